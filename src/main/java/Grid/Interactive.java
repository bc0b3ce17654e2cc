package Grid;

import java.awt.event.MouseEvent;

import DataStructures.Point2D;

/**
 * A structure that takes the grid's mouse events, with points in data coordinates.
 */
public interface Interactive {

	public boolean setMouseOver(Point2D p);

	public boolean setMousePressed(Point2D p);

	public boolean setMouseReleased();

	public boolean setMouseClicked(Point2D p, MouseEvent e);

	/**
	 * original is the point where the mouse was pressed.
	 */
	public boolean setMouseDrag(Point2D original, Point2D current);
}
