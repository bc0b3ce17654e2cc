package Themes;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/**
 * The chosen theme, kept in a small properties file in the user's home folder.
 */
public class ThemeInstance {
	public int theme = 0;
	public boolean invert = false;
	public boolean negate = false;

	static File getFile() {
		return new File(System.getProperty("user.home"), ".csem-modeller-theme.properties");
	}

	/**
	 * The saved theme, or the defaults when there is none.
	 */
	public static ThemeInstance load() {
		ThemeInstance t = new ThemeInstance();
		if (getFile().exists()) {
			try (FileReader in = new FileReader(getFile())) {
				Properties p = new Properties();
				p.load(in);
				t.theme = Integer.parseInt(p.getProperty("theme", "0"));
				t.invert = Boolean.parseBoolean(p.getProperty("invert", "false"));
				t.negate = Boolean.parseBoolean(p.getProperty("negate", "false"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public void save() {
		Properties p = new Properties();
		p.setProperty("theme", "" + theme);
		p.setProperty("invert", "" + invert);
		p.setProperty("negate", "" + negate);
		try (FileWriter out = new FileWriter(getFile())) {
			p.store(out, "Theme");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
