/*
 * Runs WordCount.main on a temporary tree and compares its printed totals. System.out is captured
 * and then restored in finally, even if main throws.
 */
package WordCount;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WordCountTest {

	@Test
	void countsJavaFilesOutsideThemeFolders(@TempDir File dir) throws Exception {
		new File(dir, "sub").mkdir();
		new File(dir, "Themes").mkdir();
		Files.writeString(new File(dir, "A.java").toPath(), "class A {\n}\n");
		Files.writeString(new File(dir, "sub/B.java").toPath(), "class B {}\n");
		Files.writeString(new File(dir, "Themes/C.java").toPath(), "class C {}\n");
		Files.writeString(new File(dir, "notes.txt").toPath(), "text\n");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			WordCount.main(new String[] {dir.getPath()});
		} finally {
			System.setOut(out);
		}
		// Only A.java and sub/B.java count. Each has 10 characters without line breaks, making 20;
		// they have 2 and 1 lines, making 3. The Themes folder and the text file are left out, and
		// %n matches the platform line separator.
		assertEquals(String.format("Characters = 20%nLines = 3%nClasses = 2%n"), printed.toString());
	}
}
