package Grid;

import java.awt.Graphics2D;

/**
 * Something a Grid paints, in data coordinates converted through the grid.
 */
public interface Structure {

	public void paint(Graphics2D g, Grid grid);

	/**
	 * Paints again with the graphics and grid of the last paint.
	 */
	public void redraw();
}
