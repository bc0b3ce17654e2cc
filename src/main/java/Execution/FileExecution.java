package Execution;

import java.io.File;

public class FileExecution {

	/**
	 * Runs exe in cwd and waits for it; its output goes to this process's.
	 */
	public static void runProcess(File exe, File cwd) {
		try {
			ProcessBuilder pb = new ProcessBuilder(exe.getAbsolutePath());
			pb.directory(cwd);
			pb.inheritIO();
			pb.start().waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
