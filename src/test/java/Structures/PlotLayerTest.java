/*
 * Exercises the plotting layer without a window. Grids of one fixed size are given layered earths,
 * bodies, profiles, field samples and ellipses, painted into images, and their pixels are read
 * back at chosen plot coordinates. Mouse events dispatched straight to a grid drive the earth
 * editor, after which the test checks thicknesses, resistivities and the number of changes. The
 * grid's coordinate conversions, the interpolation splines and the logarithmic slider are also
 * checked. mouse is public, and the analytic investigation test uses it.
 */
package Structures;

import static org.junit.jupiter.api.Assertions.*;

import ColorScheme.ColorSchemeLegend;
import ColorScheme.ColorScheme;
import DataStructures.Point2D;
import GUI.ChangeListener;
import GUI.SliderPanel;
import Grid.Grid;
import flanagan.interpolation.BiCubicSpline;
import flanagan.interpolation.CubicSpline;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class PlotLayerTest {

	// 425 x 330 with the default margins: plot area x 60..400, y 0..300.
	static Grid grid(double left, double right, double top, double bottom) {
		// With extents 0..100 across and 0..-3000 down, one pixel row is 10 m and one column is
		// about 0.29 m.
		Grid g = new Grid();
		g.setSize(425, 330);
		g.setExtents(left, right, top, bottom);
		return g;
	}

	static LayeredEarth earth(ChangeListener change) {
		// Three layers from the top: 1000 m at 0.3 ohm m, 500 m at 20 and 1000 m at 2. That puts
		// interfaces at -1000 and -1500, and the last layer, the halfspace, has its stored bottom
		// at -2500.
		LayeredEarth e = new LayeredEarth(null, new ColorSchemeLegend(new ColorScheme()), change);
		e.addLayer(1000, 0.3, 1);
		e.addLayer(500, 20, 1);
		e.addLayer(1000, 2, 1);
		return e;
	}

	public static void mouse(Grid g, int id, int x, int y) {
		// The event goes straight to the grid with when and modifiers 0 and a click count of 1; x
		// and y are grid pixels.
		g.dispatchEvent(new MouseEvent(g, id, 0, 0, x, y, 1, false));
	}

	static BufferedImage snapshot(Grid g) {
		// Paints the whole grid, margins included, into a new RGB image of the grid's size.
		BufferedImage image = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
		g.paint(image.createGraphics());
		return image;
	}

	static int rgb(Grid g, BufferedImage image, double x, double y) {
		// Finds the pixel for a plot coordinate with the grid's own mapping.
		Point p = g.convertCoordinateToPosition(new Point2D(x, y));
		return image.getRGB(p.x, p.y);
	}

	static long count(BufferedImage image, Color c) {
		// Counts pixels exactly equal to the colour; pixels read from a TYPE_INT_RGB image carry
		// full alpha, as getRGB does for an opaque Color.
		return Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())).filter(v -> v == c.getRGB()).count();
	}

	@Test
	void mouseDragsInterfaceWithinNeighboursAndClampsResistivity() {
		// A one-element array so the listener lambda can increment the count.
		int[] changes = {0};
		ChangeListener change = new ChangeListener();
		change.addChangeListener(e -> changes[0]++);
		Grid g = grid(0, 100, 0, -3000);
		LayeredEarth e = earth(change);
		g.structures.add(e);
		g.redraw();
		Grid g2 = grid(0, 100, 0, -3000);
		LayeredEarth follower = earth(new ChangeListener());
		g2.structures.add(follower);
		g2.redraw();
		// Linking is expected to make the follower share the edited earth's layering, as
		// assertSame checks after the release.
		e.link(follower);

		// Interface 0 (water base, -1000) is at pixel row 100; 10 m a pixel, so 30 m is the
		// thinnest a neighbour may get.
		mouse(g, MouseEvent.MOUSE_PRESSED, 230, 100);
		// 20 px down is 200 m: the water grows to 1200 m and the sediment shrinks to 300 m, so
		// their sum stays 1500.
		mouse(g, MouseEvent.MOUSE_DRAGGED, 230, 120);
		assertEquals(1200, e.layering.get(0).thickness, 1e-6);
		assertEquals(300, e.layering.get(1).thickness, 1e-6);
		// Row 290 would put the interface at -2900, below the sediment's base at -1500; it stops
		// 30 m above that base, leaving 1470 and 30.
		mouse(g, MouseEvent.MOUSE_DRAGGED, 230, 290);
		assertEquals(1470, e.layering.get(0).thickness, 1e-6);
		assertEquals(30, e.layering.get(1).thickness, 1e-6);
		// At row 0 the water is clamped to 30 m, and the sediment takes the remaining 1470 m.
		mouse(g, MouseEvent.MOUSE_DRAGGED, 230, 0);
		assertEquals(30, e.layering.get(0).thickness, 1e-6);
		assertEquals(1470, e.layering.get(1).thickness, 1e-6);
		mouse(g, MouseEvent.MOUSE_RELEASED, 230, 0);
		assertSame(e.layering, follower.layering);
		// The follower's own plot shows the sediment where the water was.
		assertEquals(e.colorScheme.scheme.getColorOfValue(20).getRGB(), rgb(g2, snapshot(g2), 80, -500));

		// The sediment's resistivity line (20 ohm m, column 128), pressed inside the layer.
		mouse(g, MouseEvent.MOUSE_PRESSED, 128, 80);
		// Dragging far past either end pins the resistivity at the limits the test expects, 100
		// and 0.1.
		mouse(g, MouseEvent.MOUSE_DRAGGED, 600, 80);
		assertEquals(100, e.layering.get(1).resistivity, 1e-9);
		mouse(g, MouseEvent.MOUSE_DRAGGED, 0, 80);
		assertEquals(0.1, e.layering.get(1).resistivity, 1e-9);
		// The listener saw five changes over these three presses, five drags and one release; the
		// follower has its own listener, which is not counted.
		assertEquals(5, changes[0]);
		// The readout, a post-structure, lies over the layers 25 px above the mouse.
		assertEquals(g.colourMap.getColor("Grid Fore Primary").getRGB(), snapshot(g).getRGB(65, 45));
		// The halfspace's stored bottom, -2500, is no interface: a drag there changes nothing.
		mouse(g, MouseEvent.MOUSE_PRESSED, 230, 250);
		mouse(g, MouseEvent.MOUSE_DRAGGED, 230, 270);
		assertEquals(1000, e.layering.get(2).thickness, 1e-6);
	}

	@Test
	void sceneShowsEarthBodyProfileEllipsesAndStreamlinesWhereCoordinatesSay() {
		// 10000 m across 340 columns and 3000 m down 300 rows.
		Grid g = grid(0, 10000, 0, -3000);
		LayeredEarth e = earth(new ChangeListener());
		// With LINE_MODE off, the checks at x 9000 expect each layer filled with the colour of its
		// resistivity.
		e.LINE_MODE = false;
		EarthBody body = new EarthBody(5000, 0, -1800, 2000, 2000, 400, 50, 1, 1, 1);
		Profile profile = new Profile(true, Color.magenta, false);
		profile.setData(new ArrayList<>(Arrays.asList(2000.0, 8000.0)), new ArrayList<>(Arrays.asList(-500.0, -2500.0)));
		g.structures.addAll(Arrays.asList(e, body, profile));
		g.redraw();
		BufferedImage image = snapshot(g);
		ColorScheme scheme = e.colorScheme.scheme;
		assertEquals(scheme.getColorOfValue(0.3).getRGB(), rgb(g, image, 9000, -500));
		assertEquals(scheme.getColorOfValue(20).getRGB(), rgb(g, image, 9000, -1200));
		assertEquals(scheme.getColorOfValue(2).getRGB(), rgb(g, image, 9000, -2800));
		// Body from x 4000 to 6000, z -1800 to -2200: its edge is drawn, its cells hold the earth.
		Color axis = g.colourMap.getColor("Axis Text");
		assertEquals(axis.getRGB(), rgb(g, image, 4000, -2100));
		assertEquals(axis.getRGB(), rgb(g, image, 6000, -2100));
		assertEquals(scheme.getColorOfValue(2).getRGB(), rgb(g, image, 4500, -1900));
		assertEquals(Color.magenta.getRGB(), rgb(g, image, 2000, -500));
		assertEquals(Color.magenta.getRGB(), rgb(g, image, 8000, -2500));
		// Column 59 is just left of the plot area, which starts at 60, so it lies in the axis
		// margin.
		assertEquals(axis.getRGB(), image.getRGB(59, 150));

		// A uniform field, x 10 and z 5 at quarter phase: streamlines of amplitude 11.18.
		double[] xx = {8000, 6000, 4000, 2000};
		// Nodes from x 8000 down to 2000 and z -500 down to -2500 lie inside the plot and the
		// earth.
		double[] xy = {-500, -1000, -1500, -2000, -2500};
		double[][][] data = new double[4][5][];
		for (double[][] row : data) {
			// Arrays.fill places one shared array in all five cells of a row, so every node
			// carries the same values.
			Arrays.fill(row, new double[] {10, Math.PI / 2, 5, Math.PI / 2});
		}
		Ellipses ellipses = new Ellipses();
		ellipses.setData(xx, xy, data, 1);
		g.structures.add(ellipses);
		// The streamline colour is looked up first. With streamlines off, no pixel may have it;
		// once they are enabled, more than 200 must.
		Color stream = ellipses.colourScheme.getColorOfValue(Math.hypot(10, 5));
		g.redraw();
		image = snapshot(g);
		assertTrue(count(image, ellipses.background) > 50);
		assertEquals(0, count(image, stream));
		ellipses.enableStreamlines = true;
		g.redraw();
		assertTrue(count(snapshot(g), stream) > 200);
	}

	@Test
	void exSamplesAndBoreholeBodyMarksLieWhereCoordinatesSay() {
		// Ex is row 0, one value per offset.
		Grid g = grid(0, 10, 0, -3);
		EMField field = new EMField();
		field.ExEnabled = true;
		// Row 1, all at -3, is a second component; only ExEnabled is set, and only row 0's three
		// points are checked against ExColor.
		field.setData(new ArrayList<>(Arrays.asList(2.0, 5.0, 8.0)), new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(-1.0, -2.0, -0.5)), new ArrayList<>(Arrays.asList(-3.0, -3.0, -3.0)))));
		g.structures.add(field);
		g.redraw();
		BufferedImage image = snapshot(g);
		for (double[] p : new double[][] {{2, -1}, {5, -2}, {8, -0.5}})
			assertEquals(field.ExColor.getRGB(), rgb(g, image, p[0], p[1]));
		// Depth runs down a borehole profile: the body's top and bottom are rows across the plot.
		Grid b = grid(-15, -10, 0, -3000);
		EarthBody body = new EarthBody(5000, 0, -1800, 2000, 2000, 400, 50, 1, 1, 1);
		body.setProfileMode(true, EarthBody.PROFILE_BOREHOLE);
		b.structures.add(body);
		b.redraw();
		image = snapshot(b);
		for (double z : new double[] {-1800, -2200})
			assertEquals(b.colourMap.getColor("Axis Text").getRGB(), rgb(b, image, -12, z));
	}

	@Test
	void conversionsRoundTripAndMarginsAreAxis() {
		// 2000 m across 340 columns and 3000 m down 300 rows: pixel (230, 100) is x -1000 + 170 *
		// 2000 / 340 = 0 and z -1000, 34 px is 200 m and 30 px is 300 m.
		Grid g = grid(-1000, 1000, 0, -3000);
		assertEquals(new Point(60, 0), g.convertCoordinateToPosition(new Point2D(-1000, 0)));
		assertEquals(new Point(400, 300), g.convertCoordinateToPosition(new Point2D(1000, -3000)));
		Point p = new Point(173, 211);
		assertEquals(p, g.convertCoordinateToPosition(g.convertPositionToCoordinate(p)));
		Point2D c = g.convertPositionToCoordinate(new Point(230, 100));
		assertEquals(0, c.getX(), 1e-9);
		assertEquals(-1000, c.getY(), 1e-9);
		assertEquals(200, g.convertToHorizontalDistance(34), 1e-9);
		assertEquals(300, g.convertToVerticalDistance(30), 1e-9);
		// (30, 100) lies in the left margin and (200, 310) below the plot, while (60, 299) is the
		// plot's bottom-left pixel.
		assertTrue(g.isInAxis(new Point(30, 100)));
		assertTrue(g.isInAxis(new Point(200, 310)));
		assertFalse(g.isInAxis(new Point(60, 299)));
		assertEquals(60, g.getInsetLeft());
		// getInsetBottom gives the plot's bottom row, 300, not the height of the margin below it.
		assertEquals(300, g.getInsetBottom());
	}

	@Test
	void naturalSplinesInterpolateInRangeOnly() {
		// Natural spline through (0,0), (1,1), (3,0) given descending: S''(1) = -1.5, so on [0, 1]
		// S = 1.25x - 0.25x^3.
		CubicSpline s = new CubicSpline(new double[] {3, 1, 0}, new double[] {0, 1, 0});
		assertEquals(0.59375, s.interpolate(0.5), 1e-12);
		assertEquals(1, s.interpolate(1), 1e-12);
		// The limits come back ascending even though the points were given in descending order.
		assertArrayEquals(new double[] {0, 3}, s.getLimits());
		assertThrows(IllegalArgumentException.class, () -> s.interpolate(3.01));
		// A single point has a zero-width range, so only its own x is accepted.
		CubicSpline one = new CubicSpline(new double[] {-5}, new double[] {3});
		assertEquals(3, one.interpolate(-5));
		assertThrows(IllegalArgumentException.class, () -> one.interpolate(0));
		// A plane is reproduced exactly, on descending axes.
		double[] x1 = {3, 2, 1, 0};
		double[] x2 = {0, -1, -2};
		double[][] y = new double[4][3];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				y[i][j] = x1[i] + 2 * x2[j];
			}
		}
		BiCubicSpline b = new BiCubicSpline(x1, x2, y);
		// At x1 1.5 and x2 -1.25 the plane gives 1.5 - 2.5 = -1; x2 0.5 is above the x2 range's
		// top of 0, so it throws.
		assertEquals(1.5 - 2.5, b.interpolate(1.5, -1.25), 1e-12);
		assertThrows(IllegalArgumentException.class, () -> b.interpolate(1, 0.5));
	}

	@Test
	void logarithmicSliderMovesGeometrically() {
		int[] changes = {0};
		ChangeListener change = new ChangeListener();
		change.addChangeListener(e -> changes[0]++);
		// The range 0.01 to 10 spans three decades, so a third of the slider's travel is one
		// decade up, 0.1.
		SliderPanel s = new SliderPanel(change, 0.01, 10, 2, false, "Frequency (Hz)", "Hz", 0);
		s.slider.setValue(s.slider.getMaximum() / 3);
		assertEquals(0.1, s.getValue(), 1e-9);
		// setValue gives back exactly 1.5; the slider move and this call each send one change, for
		// a total of 2.
		s.setValue(1.5);
		assertEquals(1.5, s.getValue());
		assertEquals(2, changes[0]);
		// With the listener disabled, moving the slider still sets the value to 0.01 but sends no
		// change.
		change.setEnabled(false);
		s.slider.setValue(0);
		assertEquals(0.01, s.getValue(), 1e-9);
		assertEquals(2, changes[0]);
	}
}
