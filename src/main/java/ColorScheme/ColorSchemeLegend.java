/*
 * Paints the legend from its scheme's rainbow and range, reading min, max and log at every paint,
 * so a changed range shows on the next repaint without building a new legend.
 */
package ColorScheme;

import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * A vertical colour bar of its scheme, the maximum at the top, labelled with the range's ends and
 * middle.
 */
public class ColorSchemeLegend extends JPanel {

	public ColorScheme scheme;

	DecimalFormat df = new DecimalFormat("0.###");

	public ColorSchemeLegend(ColorScheme scheme) {
		this.scheme = scheme;
		setPreferredSize(new Dimension(70, 200));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int top = 10;
		int bottom = getHeight() - 10;
		int barWidth = 20;
		for (int y = top; y <= bottom; y++) {
			// Fraction runs from 1 at the top row to 0 at the bottom; at a height of 20 pixels top
			// equals bottom, and the guard gives 0 rather than dividing by zero.
			double f = bottom == top ? 0 : (double) (bottom - y) / (bottom - top);
			g.setColor(scheme.rainbow.getColor(f));
			g.drawLine(5, y, 5 + barWidth, y);
		}
		// On a log scale the middle label is the geometric mean: 0.1 to 100 gives about 3.1623,
		// shown as 3.162; linearly it would be 50.05.
		double middle = scheme.log ? Math.sqrt(scheme.min * scheme.max) : (scheme.min + scheme.max) / 2;
		g.setColor(getForeground());
		g.drawString(df.format(scheme.max), 30, top + 5);
		g.drawString(df.format(middle), 30, (top + bottom) / 2 + 5);
		g.drawString(df.format(scheme.min), 30, bottom + 5);
	}
}
