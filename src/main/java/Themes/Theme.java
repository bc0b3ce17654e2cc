package Themes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

/**
 * Colour themes: a background and a foreground set over a whole component tree.
 */
public class Theme {
	public static final String[] NAMES = {"Dark", "Light", "Ocean"};
	static final Color[][] COLOURS = {
			{new Color(40, 40, 40), new Color(230, 230, 230)},
			{new Color(235, 235, 235), new Color(20, 20, 20)},
			{new Color(20, 40, 70), new Color(210, 230, 250)}};

	/**
	 * Sets the theme's background and foreground over root and everything in it. invert swaps the
	 * two, negate takes their negatives. An unknown theme number gives the first theme.
	 */
	public static void setDefaultTheme(int theme, boolean invert, boolean negate, Component root) {
		Color[] c = COLOURS[(theme >= 0 && theme < COLOURS.length) ? theme : 0];
		Color background = invert ? c[1] : c[0];
		Color foreground = invert ? c[0] : c[1];
		if (negate) {
			background = negative(background);
			foreground = negative(foreground);
		}
		apply(root, background, foreground);
		root.repaint();
	}

	static Color negative(Color c) {
		return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
	}

	static void apply(Component c, Color background, Color foreground) {
		c.setBackground(background);
		c.setForeground(foreground);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				apply(child, background, foreground);
			}
		}
	}
}
