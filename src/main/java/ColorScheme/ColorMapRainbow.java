package ColorScheme;

import java.awt.Color;

/**
 * A fraction from 0 to 1 as a rainbow colour, blue through green and yellow to red. Fractions
 * outside are clamped; NaN counts as 0.
 */
public class ColorMapRainbow {

	public Color getColor(double fraction) {
		double f = fraction > 0 ? Math.min(1, fraction) : 0;
		return Color.getHSBColor((float) ((1 - f) * 2 / 3), 1f, 1f);
	}
}
