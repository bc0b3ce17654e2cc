package Editor;

import FiniteDifference.IrregularFiniteDifferenceGrid3D;

import Grid.Grid;

import Toolbar.FDToolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The editor: view controls along the top (northToolbar, filled by SyroMexView) and the plot of
 * the current grid in the centre, 0 to 32500 m across and 0 to -1800 m down.
 */
public class FDEditor extends JPanel {
	public JPanel northToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public Grid plot = new Grid();
	/**
	 * The current grid, null until one is generated.
	 */
	public IrregularFiniteDifferenceGrid3D grid;
	FDToolbar toolbar;

	public FDEditor() {
		initialise();
	}

	private void initialise() {
		setLayout(new BorderLayout());
		plot.setExtents(0, 32500, 0, -1800);
		add(northToolbar, BorderLayout.NORTH);
		add(plot, BorderLayout.CENTER);
	}

	public void setToolbar(FDToolbar toolbar) {
		this.toolbar = toolbar;
	}

	/**
	 * Shows the new grid in place of the old one.
	 */
	public void refreshGrid(IrregularFiniteDifferenceGrid3D newGrid) {
		plot.structures.remove(grid);
		grid = newGrid;
		plot.structures.add(newGrid);
		plot.redraw();
	}
}
