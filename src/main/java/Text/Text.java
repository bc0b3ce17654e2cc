package Text;

import java.util.ArrayList;

public class Text {

	/**
	 * The whitespace-separated numbers of a line; a word that is not a number throws
	 * NumberFormatException.
	 */
	public static ArrayList<Double> split(String line) {
		ArrayList<Double> values = new ArrayList<Double>();
		for (String word : line.trim().split("\\s+")) {
			if (!word.isEmpty()) {
				values.add(Double.valueOf(word));
			}
		}
		return values;
	}
}
