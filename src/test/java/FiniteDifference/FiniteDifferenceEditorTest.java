/*
 * Tests the finite difference application through its Swing controls. JUnit makes a new instance
 * for each test, so each test gets a fresh FiniteDifference. The constructor clicks the four load
 * buttons to read their files at the default paths, and gives the editor's plot a fixed size.
 * Helpers find buttons by text in the component tree, pick tools, send presses and drags, and
 * paint the plot into an image to read back pixels. The tests check the generated grid's sizes and
 * lithologies, which cell or line an edit under the pointer takes, colours after a lithology edit,
 * and the regular grid's block tree, water resistivity and drag painting.
 */
package FiniteDifference;

import static org.junit.jupiter.api.Assertions.*;

import ColorScheme.ColorScheme;

import DataStructures.Point2D;
import DataStructures.Point3D;

import Grid.Grid;

import Structures.PlotLayerTest;

import Toolbar.FDToolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

class FiniteDifferenceEditorTest {

	FiniteDifference app = new FiniteDifference();
	FDToolbar t = app.toolbar;
	Grid plot = app.editor.plot;

	/** The three files at their default paths, and the editor's plot given a size. */
	FiniteDifferenceEditorTest() {
		t.bathymetry.load.doClick();
		t.horizons.load.doClick();
		t.waterColumn.load.doClick();
		t.surveyGeometry.load.doClick();
		// A fixed 1000 x 600 size makes the mapping between coordinates and pixels that the tests
		// rely on definite.
		plot.setSize(1000, 600);
	}

	/**
	 * Clicks the generator's Generate Grid button and returns the grid the editor then holds.
	 */
	IrregularFiniteDifferenceGrid3D generate() {
		((AbstractButton) find(t.editorOptions.generator, AbstractButton.class, "Generate Grid").get(0)).doClick();
		return app.editor.grid;
	}

	/**
	 * Depth-first search of the component tree, matching subclasses through isInstance. A non-null
	 * text is compared with the button text, so text may only be given when type is a kind of
	 * AbstractButton, or the cast fails.
	 */
	static ArrayList<Component> find(Container c, Class<?> type, String text) {
		ArrayList<Component> found = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) found.add(child);
			if (child instanceof Container) found.addAll(find((Container) child, type, text));
		}
		return found;
	}

	static int below(Double[] lines, double v) {
		int i = 0;
		while (i + 1 < lines.length && lines[i + 1] <= v) i++;
		return i;
	}

	void tool(String name) {
		((AbstractButton) find(t.editorOptions, AbstractButton.class, name).get(0)).doClick();
	}

	/**
	 * Press, one drag to the end point, then release; with from equal to to this acts as a click.
	 */
	static void drag(Grid on, Point from, Point to) {
		PlotLayerTest.mouse(on, MouseEvent.MOUSE_PRESSED, from.x, from.y);
		PlotLayerTest.mouse(on, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
		PlotLayerTest.mouse(on, MouseEvent.MOUSE_RELEASED, to.x, to.y);
	}

	/**
	 * Paints the whole plot off screen into a new image and returns the colour at the pixel for
	 * coordinate (x, y).
	 */
	Color pixel(double x, double y) {
		BufferedImage img = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
		plot.paint(img.createGraphics());
		Point p = plot.convertCoordinateToPosition(new Point2D(x, y));
		return new Color(img.getRGB(p.x, p.y));
	}

	@Test
	void generatorBuildsTheGridFromTheLoadedFiles() {
		// The default files give 83 bathymetry points and 17 water column rows.
		assertEquals(83, t.bathymetry.bathymetry.size());
		assertEquals(17, t.waterColumn.waterColumnResistivity.size());
		IrregularFiniteDifferenceGrid3D g = generate();
		assertTrue(plot.structures.contains(g));
		assertEquals(1222, g.x.length);
		assertEquals(81, g.z.length);
		ArrayList<Component> counts = find(t.editorOptions.generator, JTextField.class, null);
		// The first count field shows the cell total: 1222 x 81 = 98982.
		assertEquals("98982", ((JTextField) counts.get(0)).getText());
		assertEquals("1222", ((JTextField) counts.get(1)).getText());
		assertEquals("81", ((JTextField) counts.get(2)).getText());
		// The horizon lies 200 m below the seafloor: lithology 0 above it, 1 below.
		for (int i = 0; i < g.x.length; i++) {
			for (int j = 0; j < g.z.length; j++) {
				// Index 0 of properties' middle axis is the only y slice of this section.
				assertSame(t.lithology.getLithology(g.z[j] < 200 ? 0 : 1), g.properties[i][0][j]);
			}
		}
	}

	@Test
	void listedHorizonDepthsAreTheStoredPoints() {
		// The list shows each stored point as x, y and z separated by two spaces, with z as
		// stored, negative.
		assertEquals(-1550.5, t.horizons.horizon.get(0).getZ());
		ListModel<?> listed = ((JList<?>) find(t.horizons, JList.class, null).get(0)).getModel();
		assertEquals(t.horizons.horizon.size(), listed.getSize());
		for (int i = 0; i < listed.getSize(); i++) {
			Point3D p = t.horizons.horizon.get(i);
			assertEquals(p.getX() + "  " + p.getY() + "  " + p.getZ(), listed.getElementAt(i));
		}
	}

	@Test
	void pressingTheMouseOnTheEditorPaintsTheCell() {
		IrregularFiniteDifferenceGrid3D g = generate();
		((AbstractButton) find(t.editorOptions, AbstractButton.class, "Paint Lithology").get(0)).doClick();
		t.lithology.list.setSelectedIndex(2);
		// A point 100 m below the seafloor at x 30025; the seafloor height comes from the grid's
		// bathymetry.
		Point p = plot.convertCoordinateToPosition(new Point2D(30025, g.bathymetry.interpolate(30025) - 100));
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			// Button 1 press and release are dispatched straight to the plot, as a real click
			// would arrive.
			plot.dispatchEvent(new MouseEvent(plot, id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		}
		// The pixel is converted back to a coordinate, because rounding to a pixel can shift it;
		// the cell is found from that coordinate, its depth taken below the seafloor.
		Point2D c = plot.convertPositionToCoordinate(p);
		int i = below(g.x, c.getX());
		int j = below(g.z, g.bathymetry.interpolate(c.getX()) - c.getY());
		assertSame(t.lithology.getLithology(2), g.properties[i][0][j]);
		// The neighbouring cells to the right and below keep lithology 0, so only one cell was
		// painted.
		assertSame(t.lithology.getLithology(0), g.properties[i + 1][0][j]);
		assertSame(t.lithology.getLithology(0), g.properties[i][0][j + 1]);
	}

	@Test
	void editToolsTakeTheLineOrCellUnderThePointer() {
		IrregularFiniteDifferenceGrid3D g = generate();
		// Zooming to 1000 m across makes a few pixels cover only a short distance, so the press
		// lands beside a chosen line.
		plot.setExtents(29000, 30000, -1100, -1600);
		t.lithology.list.setSelectedIndex(2);
		Properties selected = t.lithology.getLithology(2);
		// A press just left of the line at 29500 moves that line, not the one before it.
		int k = below(g.x, 29500);
		tool("Move Vertical Lines");
		Point p = plot.convertCoordinateToPosition(new Point2D(29500, -1400));
		// The press is 2 pixels left of the line; the drag ends 10 pixels right of it.
		drag(plot, new Point(p.x - 2, p.y), new Point(p.x + 8, p.y));
		// below() returns the line at 29500 itself, so k is the moved line and the line before it
		// stays at 29450.
		assertEquals(29450.0, g.x[k - 1]);
		assertTrue(g.x[k] > 29500);
		// The moved line lies on a pixel: a press on it paints the cell right of it.
		tool("Paint Lithology");
		p = plot.convertCoordinateToPosition(new Point2D(g.x[k], -1400));
		drag(plot, p, p);
		// The depth below the seafloor is the bathymetry height minus -1400.
		assertSame(selected, g.properties[k][0][below(g.z, g.bathymetry.interpolate(g.x[k]) + 1400)]);
		// A press in the water paints the first cell below the seafloor.
		p = plot.convertCoordinateToPosition(new Point2D(29225, -1150));
		drag(plot, p, p);
		// Depth index 0 is the first cell below the seafloor.
		assertSame(selected, g.properties[below(g.x, 29225)][0][0]);
	}

	@Test
	void deepestRowIsPainted() {
		IrregularFiniteDifferenceGrid3D g = generate();
		// With the grid lines hidden, the sampled pixel shows the cell's fill rather than a line.
		t.editorOptions.viewOptions.showHorizontalGrid.setSelected(false);
		t.editorOptions.viewOptions.showVerticalGrid.setSelected(false);
		plot.setExtents(0, 32500, 0, -6000);
		int n = g.z.length;
		// Midway between the last two depth lines, measured down from the seafloor at 30050, falls
		// inside the deepest row of cells.
		double y = g.bathymetry.interpolate(30050) - (g.z[n - 2] + g.z[n - 1]) / 2;
		assertEquals(new ColorScheme().getColorOfValue(1.0), pixel(30025, y));
	}

	@Test
	void lithologyEditReachesTheGrid() {
		IrregularFiniteDifferenceGrid3D g = generate();
		t.editorOptions.viewOptions.showHorizontalGrid.setSelected(false);
		t.editorOptions.viewOptions.showVerticalGrid.setSelected(false);
		double y = g.bathymetry.interpolate(30000) - 100;
		ColorScheme scheme = new ColorScheme();
		// Redrawn first, so the colours are current before the first pixel is read.
		g.grid.redraw();
		assertEquals(scheme.getColorOfValue(2.0), pixel(30000, y));
		t.lithology.list.setSelectedIndex(0);
		t.lithology.resistivity.setText("20");
		// The cell keeps the same Properties object, and the edit changes that object's
		// resistivity, so the painted colour follows it.
		t.lithology.apply.doClick();
		Properties p = g.properties[below(g.x, 30000)][0][below(g.z, 100)];
		assertSame(t.lithology.getLithology(0), p);
		assertEquals(20.0, p.get(0));
		assertEquals(scheme.getColorOfValue(20.0), pixel(30000, y));
	}

	@Test
	void regularGridGetsABlockTreeAndPaintsIt() {
		FiniteDifferenceGrid3D g = FiniteDifferenceGrid3D.generateGrid(app, 1.05, 1000, 100, 50, 100, t.waterColumn.waterColumnResistivity, t.bathymetry.bathymetry, t.horizons.horizon, t.surveyGeometry.s, new Point3D(0, 0, 0), new Point3D(61100, 0, -4000));
		assertEquals(62, g.x.length);
		// The root spans every x index and every z index; the assertion expects its bottom to be
		// the last index above waterColumnIndex.
		FiniteDifferenceBlock2D root = new FiniteDifferenceBlock2D(g, 0, g.x.length - 1, 0, g.z.length - 1);
		assertEquals(g.waterColumnIndex - 1, root.bottomIndex);
		ArrayList<FiniteDifferenceBlock2D> leaves = new ArrayList<FiniteDifferenceBlock2D>();
		// Breadth-first walk of the block tree; blocks without children are the leaves.
		ArrayList<FiniteDifferenceBlock2D> open = new ArrayList<FiniteDifferenceBlock2D>(java.util.List.of(root));
		while (!open.isEmpty()) {
			FiniteDifferenceBlock2D b = open.remove(0);
			if (b.tree.isEmpty()) leaves.add(b);
			open.addAll(b.tree);
		}
		// cover counts the leaves holding each cell. Each leaf must be uniform in the id at
		// properties entry 2, taken from its top-left cell.
		int[][] cover = new int[g.x.length][g.z.length];
		for (FiniteDifferenceBlock2D b : leaves) {
			Object id = g.properties[b.leftIndex][0][b.topIndex].get(2);
			for (int i = b.leftIndex; i <= b.rightIndex; i++) {
				for (int k = b.topIndex; k <= b.bottomIndex; k++) {
					cover[i][k]++;
					assertEquals(id, g.properties[i][0][k].get(2));
				}
			}
		}
		// Each cell above waterColumnIndex lies in exactly one leaf, so there are no gaps and no
		// overlaps.
		for (int i = 0; i < g.x.length; i++) {
			for (int k = 0; k < g.waterColumnIndex; k++) assertEquals(1, cover[i][k], i + " " + k);
		}
		// Fewer leaves than a quarter of the cells shows that uniform regions were merged into
		// larger blocks.
		assertTrue(leaves.size() < g.x.length * g.waterColumnIndex / 4);

		// Attaching the root lets painting draw the block outlines once showQuadTreeGrid is on.
		g.block = root;
		t.editorOptions.viewOptions.showQuadTreeGrid.setSelected(true);
		t.editorOptions.viewOptions.showHorizontalGrid.setSelected(false);
		t.editorOptions.viewOptions.showVerticalGrid.setSelected(false);
		Grid plot = new Grid();
		plot.setSize(800, 600);
		plot.setExtents(0, 61100, 0, -4000);
		plot.structures.add(g);
		plot.redraw();
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		g.paint(img.createGraphics(), plot);
		// The first leaf with a non-negative id: its corner pixel must be black, and a pixel two
		// across and two up from it must not be.
		FiniteDifferenceBlock2D leaf = leaves.stream().filter(b -> (Integer) g.properties[b.leftIndex][0][b.topIndex].get(2) >= 0).findFirst().get();
		Point corner = plot.convertCoordinateToPosition(new Point2D(g.x[leaf.leftIndex], g.z[leaf.topIndex]));
		assertEquals(Color.black.getRGB(), img.getRGB(corner.x, corner.y));
		assertNotEquals(Color.black.getRGB(), img.getRGB(corner.x + 2, corner.y - 2));
	}

	@Test
	void regularGridWaterAndDragPainting() {
		// Water below the top of its last layer (100 m down) takes that layer's resistivity.
		ArrayList<ArrayList<Double>> water = new ArrayList<ArrayList<Double>>(List.of(new ArrayList<Double>(List.of(100.0, 0.25)), new ArrayList<Double>(List.of(100.0, 0.3))));
		FiniteDifferenceGrid3D g = FiniteDifferenceGrid3D.generateGrid(app, 1.05, 1000, 100, 50, 100, water, t.bathymetry.bathymetry, t.horizons.horizon, t.surveyGeometry.s, new Point3D(0, 0, 0), new Point3D(61100, 0, -4000));
		assertEquals(0.3, (Double) g.properties[0][0][below(g.z, -500)].get(0), 1e-9);

		Grid plot = new Grid();
		plot.setSize(800, 600);
		plot.setExtents(0, 61100, 0, -4000);
		plot.structures.add(g);
		plot.redraw();
		tool("Paint Lithology");
		t.lithology.list.setSelectedIndex(2);
		Properties selected = t.lithology.getLithology(2);
		// Down one column, then across to the right: the cells under the pointer, and no others.
		Point a = plot.convertCoordinateToPosition(new Point2D(30500, -250));
		Point b = plot.convertCoordinateToPosition(new Point2D(30500, -650));
		Point c = plot.convertCoordinateToPosition(new Point2D(32500, -650));
		// The drag runs on a separate plot, but the Paint Lithology tool and lithology 2 chosen on
		// the toolbar still apply.
		PlotLayerTest.mouse(plot, MouseEvent.MOUSE_PRESSED, a.x, a.y);
		PlotLayerTest.mouse(plot, MouseEvent.MOUSE_DRAGGED, b.x, b.y);
		PlotLayerTest.mouse(plot, MouseEvent.MOUSE_DRAGGED, c.x, c.y);
		// Column 30 must be painted in every row from the one at -650 up to the one at -250.
		for (int k = below(g.z, -650); k <= below(g.z, -250); k++) assertSame(selected, g.properties[30][0][k]);
		for (int i = 30; i <= 32; i++) assertSame(selected, g.properties[i][0][below(g.z, -650)]);
		// Column 33 in the lower row lies past where the drag ended, so it stays unpainted.
		assertNotSame(selected, g.properties[33][0][below(g.z, -650)]);
	}
}
