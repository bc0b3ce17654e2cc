package Execution;

import File.CopyUtils;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileExecution {

	/**
	 * Runs exe in cwd and waits for it; its output goes to this process's.
	 */
	public static void runProcess(File exe, File cwd) {
		try {
			ProcessBuilder pb = new ProcessBuilder(exe.getAbsolutePath());
			pb.directory(cwd);
			pb.inheritIO();
			Process p;
			synchronized (CopyUtils.class) { // no copy in progress while the process forks
				p = pb.start();
			}
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs exe in cwd with input on its standard input, waits for it and returns what it wrote to
	 * its standard output ("" when it could not be run); its error output goes to this process's.
	 * The input is written from its own thread, so a program that answers before it has read
	 * everything cannot block on a full pipe.
	 */
	public static String runProcess(File exe, File cwd, String input) {
		try {
			ProcessBuilder pb = new ProcessBuilder(exe.getAbsolutePath());
			pb.directory(cwd);
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process p;
			synchronized (CopyUtils.class) { // no copy in progress while the process forks
				p = pb.start();
			}
			Thread feeder = new Thread(() -> {
				try (Writer w = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
					w.write(input);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			feeder.start();
			String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			feeder.join();
			p.waitFor();
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
