package ColorScheme;

import java.awt.Color;

/**
 * Values to colours over a range, on a log scale unless log is false. The default range, 0.1 to
 * 100, suits resistivity in ohm metres.
 */
public class ColorScheme {

	public double min = 0.1;
	public double max = 100;
	public boolean log = true;

	ColorMapRainbow rainbow = new ColorMapRainbow();

	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * The value's place in the range, 0 at min and 1 at max, not clamped.
	 */
	double getFraction(double value) {
		if (log) {
			return Math.log(value / min) / Math.log(max / min);
		}
		return (value - min) / (max - min);
	}

	public Color getColorOfValue(double value) {
		return rainbow.getColor(getFraction(value));
	}

	/**
	 * True where the value lies outside the range.
	 */
	public boolean isHighlighted(double value) {
		return !(value >= min && value <= max);
	}
}
