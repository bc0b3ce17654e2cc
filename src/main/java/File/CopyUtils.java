package File;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyUtils {

	/**
	 * Copies from to to, keeping the run bit. FileExecution starts its processes under the same
	 * lock (this class), so no process forked meanwhile inherits the copy open for writing, which
	 * would make the copy's own start fail with "Text file busy".
	 */
	public static synchronized void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		to.setExecutable(from.canExecute());
	}
}
