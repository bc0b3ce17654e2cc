package Grid;

import java.awt.Graphics2D;

/**
 * A structure that also paints after every structure and the axes, such as readouts.
 */
public interface PostStructure {

	public void paintPostStructure(Grid grid, Graphics2D g);
}
