/*
 * Recursively walks a directory tree and totals the files, lines and characters of each file whose
 * name contains ".java" and whose absolute path lacks "Theme". The constructor fills the public
 * counters, and main prints them.
 */
package WordCount;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class WordCount {

	public int nChars 	= 0;
	public int nLines 	= 0;
	public int nClasses	= 0;
	
	public WordCount(File dir) {
		update(dir);
	}

	public void update (File file) {
		if (file.isDirectory()) {
			// A folder that cannot be read lists null, and is skipped.
			File[] files = file.listFiles();
			for(File f: files == null ? new File[0] : files) {
				update(f);
			}
		} else {
			try {
				// The name test ignores case, but the "Theme" path test is case-sensitive.
				if ((file.getName().toLowerCase().contains(".java") == true) && (file.getAbsolutePath().contains("Theme") == false) ) {
					nClasses++;
					String text;
					try (BufferedReader in = new BufferedReader(new FileReader(file))) {
						while ((text = in.readLine()) != null) {
							nLines++;
							// readLine strips line terminators, so newlines are not counted.
							nChars += text.length();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		// Uses the first argument as the root, or a fixed default path when there is none.
		WordCount w = new WordCount(new File(args.length > 0 ? args[0] : "f:\\CSEMoMatic"));
		System.out.println("Characters = " + w.nChars);
		System.out.println("Lines = " + w.nLines);
		System.out.println("Classes = " + w.nClasses);
	}
}
