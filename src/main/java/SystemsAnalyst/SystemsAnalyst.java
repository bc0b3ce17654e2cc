package SystemsAnalyst;

public class SystemsAnalyst {

	/**
	 * 0 Windows, 1 Linux (and any other system), 2 Mac, from os.name.
	 */
	public static int getOSType() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("win")) {
			return 0;
		} else if (os.contains("mac")) {
			return 2;
		}
		return 1;
	}
}
