/*
 * Builds and edits a grid for a vertical section, stored as a 3D grid. generateGrid lays out x
 * lines at a fixed step and z lines below the seabed with steps that grow by a factor. It then
 * gives each node one of two lithologies by comparing its height with a horizon spline. paint
 * draws the water column from the resistivity spline, then each cell under the seabed coloured by
 * the chosen property, and keeps the Graphics2D and Grid for redraw and the mouse handlers. A
 * press picks a cell or grid line for the current tool, held in n and isActive; later drags paint
 * lithology along a run of cells or move the picked line between its neighbours.
 */
package FiniteDifference;

import ColorScheme.ColorScheme;

import DataStructures.Point2D;
import DataStructures.Point3D;

import Grid.Grid;
import Grid.Interactive;
import Grid.Structure;

import Survey.Survey;

import flanagan.interpolation.CubicSpline;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

public class IrregularFiniteDifferenceGrid3D implements Structure, Interactive {

	/**
	 * Grid line positions: x across and z as depth below the seabed. generateGrid leaves y as the
	 * single value 0.0, and only index 0 along y is drawn or edited.
	 */
	public Double[] x, y, z;
	
	/**
	 * Indexed [x][y][z] with one entry per line crossing; each drawn cell reads the entry at its
	 * left and upper line.
	 */
	Properties[][][] properties;
	FiniteDifference parent;
	
	public FiniteDifferenceBlock2D block;
	
	/**
	 * Keys looked up in each Properties entry: resistivity and anisotropy are read as Double, the
	 * lithology id as Integer.
	 */
	public static final int
	RESISTIVITY = 0,
	ANISOTROPY = 1,
	LITHOLOGY_ID = 2;
	
	
	/**
	 * oceanDepth is the seabed depth paint uses when there is no bathymetry spline.
	 */
	public double oceanDepth = 1500, oceanResistivity = 0.3;
	
	CubicSpline bathymetry = null;
	CubicSpline oceanResistivitySpline = null;
	
	public IrregularFiniteDifferenceGrid3D(FiniteDifference parent, Double[] x, Double[] y, Double[] z, Properties[][][] properties, CubicSpline bathymetry, CubicSpline oceanResistivitySpline) {
		this.parent = parent; 
		this.x = x;
		this.y = y;
		this.z = z;
		this.properties = properties;
		this.bathymetry = bathymetry;
		this.oceanResistivitySpline = oceanResistivitySpline;
	}
	
	public static IrregularFiniteDifferenceGrid3D generateGrid(FiniteDifference parent, double logIncreaseWithDepth, double XDiscretisationLevel, double ZDiscretisationLevel, double ZDiscretisationLevelBathymetry, double ZDiscretisationLevelWaterColumn, ArrayList<ArrayList<Double>> waterColumnResistivity, ArrayList<Point3D> bathymetry, ArrayList<Point3D> horizon, Survey survey, Point3D topBackLeft, Point3D bottomFrontRight) {
		
		ArrayList<Double> x = new ArrayList<Double>();
		ArrayList<Double> y = new ArrayList<Double>();
		ArrayList<Double> z = new ArrayList<Double>();
		// x
		for (double X = topBackLeft.getX(); X < bottomFrontRight.getX(); X += XDiscretisationLevel) {
			x.add(X);
		}
		
		// z
		for (double depth = 0; depth <= -bottomFrontRight.getZ(); depth += ZDiscretisationLevel) {
			// The step grows before each line is added, so even the first gap is scaled: a step of
			// 10 and a factor of 1.5 give lines at 0, 15, 37.5, 71.25.
			ZDiscretisationLevel *= logIncreaseWithDepth;
			z.add(depth);
		}
		
		// y is never filled here, so it always ends as the single 0.0. These fallbacks also keep x
		// and z non-empty, which paint relies on when it reads x[0].
		if (x.size() == 0) x.add(0.0);
		if (y.size() == 0) y.add(0.0);
		if (z.size() == 0) z.add(0.0);
		
		// Creating bathymetry spline for later
		double[] bathymetryX = new double[bathymetry.size()];
		double[] bathymetryZ = new double[bathymetry.size()];
		for (int i = 0; i < bathymetry.size(); i++) {
			Point3D p = bathymetry.get(i);
			bathymetryX[i] = p.getX();
			bathymetryZ[i] = p.getZ();
		}
		CubicSpline bathymetrySpline = new CubicSpline(bathymetryX, bathymetryZ);
		
		// Creating horizon spline for later
		double[] horizonX = new double[horizon.size()];
		double[] horizonZ = new double[horizon.size()];
		for (int i = 0; i < horizon.size(); i++) {
			Point3D p = horizon.get(i);
			horizonX[i] = p.getX();
			horizonZ[i] = p.getZ();
		}
		CubicSpline horizonSpline = new CubicSpline(horizonX, horizonZ);
		
		// Getting water column resistivity
		double[] waterDepth = new double[waterColumnResistivity.size()];
		double[] waterRes = new double[waterColumnResistivity.size()];
		double start = 0;
		int wci = 0;
		// Each entry is {thickness, resistivity}. Depths start at 0 and go more negative by each
		// thickness, so waterDepth is descending. Entries of any other size are skipped, and
		// leave no slot behind.
		for (ArrayList<Double> p : waterColumnResistivity) {
			if (p.size() == 2) {
				double res = p.get(1);
				double thickness = p.get(0);
				waterDepth[wci] = start;
				waterRes[wci] = res;
				start -= thickness;
				wci++;
			}
		}
		// Trimmed to the entries actually filled.
		waterDepth = Arrays.copyOf(waterDepth, wci);
		waterRes = Arrays.copyOf(waterRes, wci);
		
		CubicSpline waterColumnResistivitySpline = new CubicSpline(waterDepth, waterRes);
		
		Collections.sort(x);
		Collections.sort(y);
		Collections.sort(z);
		
		int nX = x.size();
		int nY = y.size();
		int nZ = z.size();
		Properties[][][] properties = new Properties[nX][nY][nZ];	
		
		for (int i = 0; i < nX; i++) {
			double X = x.get(i);
			for (int j = 0; j < nY; j++) {
				double Y = y.get(j);
				for (int k = 0; k < nZ; k++) {
					double Z = z.get(k);
					// Nodes at or below the horizon get lithology 1, and those above it get
					// lithology 0.
					Properties p = getProperties(parent, X, Y, Z, waterColumnResistivitySpline, bathymetrySpline, horizonSpline, parent.toolbar.lithology.getLithology(1), parent.toolbar.lithology.getLithology(0));
					properties[i][j][k] = p;
				}
			}
		}
		
		// The water column spline becomes oceanResistivitySpline, which paint draws; the horizon
		// spline is not kept.
		return new IrregularFiniteDifferenceGrid3D(parent, x.toArray(new Double[x.size()]), y.toArray(new Double[y.size()]), z.toArray(new Double[z.size()]), properties, bathymetrySpline, waterColumnResistivitySpline);
		
	}
	
	private static Properties getProperties(FiniteDifference parent, double x, double y, double z, CubicSpline waterColumnSpline, CubicSpline bathymetrySpline, CubicSpline horizonSpline, Properties horizonLithology, Properties defaultProperties) {
		double oceanDepth = bathymetrySpline.interpolate(x);
		double horizonDepth = horizonSpline.interpolate(x);
		// z is depth below the seabed, so subtracting it gives a height on the splines' axis: a
		// seabed at -1500 and z 100 give -1600. A horizon at -1700 lies below that, so the node
		// gets the default; at z 300 (-1800) it gets the horizon lithology, as does a node exactly
		// on the horizon.
		double absoluteZPosition = oceanDepth - z;
		if (horizonDepth < absoluteZPosition) return defaultProperties;
		return horizonLithology;
	}
	
	/**
	 * Kept from the last paint call and used by redraw, drawCell and the mouse handlers, so paint
	 * must run before any of them.
	 */
	Graphics2D g;
	public Grid grid;
	
	@Override
	public void paint(Graphics2D g, Grid grid) {
		
		this.grid = grid;
		this.g = g;

		if (oceanResistivitySpline != null) {			
			// Water is drawn in 20-unit bands from 0 down to two steps short of the spline's first
			// limit, each band coloured by the resistivity at its top. The last colour then fills
			// everything below, and the cells painted afterwards cover the part under the seabed.
			double zMax = oceanResistivitySpline.getLimits()[0];

			// First paint water column
			double step = 20;
			int lastZ = 0; 
			for (double d = 0; d > zMax + 2*step; d = d - step) {
				double res = oceanResistivitySpline.interpolate(d);
				
				Color c = scheme.getColorOfValue(res);
				g.setColor(c);
								
				int nextZ = grid.convertCoordinateToPosition(new Point2D(0, d)).y;
				
				g.fillRect(0, lastZ, grid.getWidth(), nextZ-lastZ);
				
				lastZ = new Integer(nextZ);
			}
			
			g.fillRect(0, lastZ, grid.getWidth(), grid.getHeight());
		}
		
		double left = x[0];
	
		try {			
			for (int i = 0; i < x.length-1; i++) {
				
				double right = x[i+1];			
				// Each column hangs from the seabed at its right edge, or from oceanDepth when
				// there is no bathymetry spline.
				double depth = bathymetry == null ? oceanDepth  : bathymetry.interpolate(right);
				for (int j = 0; j < z.length-1; j++) {					
					double top = depth - z[j];
					double bottom = depth - z[j+1];
					double thickness = Math.abs(bottom - top);
					
					// Each rectangle starts at the running depth and is one row thick, so rows
					// stack down from the seabed in z order.
					Point topLeft = grid.convertCoordinateToPosition(new Point2D(left, depth));
					Point bottomRight = grid.convertCoordinateToPosition(new Point2D(right, depth - thickness));
					
					// Only the y = 0 slice is drawn.
					Color c = getColor(properties[i][0][j], left, right, top, bottom);
					
					drawCell(c, topLeft, bottomRight, true, parent.toolbar.editorOptions.viewOptions.showHorizontalGrid.isSelected(), parent.toolbar.editorOptions.viewOptions.showVerticalGrid.isSelected());
					
					depth -= thickness;
				} // j
				
				left = new Double(right);
					
			} // i
			
		} catch (Exception e) {
			// Any failure skips the remaining cells, but the exception does not reach the caller.
			e.printStackTrace();
		}
		
	}

	private void drawCell(Color c, Point topLeft, Point bottomRight, boolean fill, boolean drawHorizontal, boolean drawVertical) {
		
		// abs keeps the height positive whichever way the grid maps depth to screen y.
		g.drawRect(topLeft.x, topLeft.y, bottomRight.x-topLeft.x, Math.abs(bottomRight.y-topLeft.y));
		
		if (fill) {
			g.setColor(c);
			g.fillRect(topLeft.x, topLeft.y, bottomRight.x-topLeft.x, Math.abs(bottomRight.y-topLeft.y));
		}
		
		if (drawHorizontal) {
			g.setColor(Color.black);
			g.drawLine(topLeft.x,topLeft.y,bottomRight.x,topLeft.y);
			g.drawLine(topLeft.x,bottomRight.y,bottomRight.x,bottomRight.y);
		}
		
		if (drawVertical) {
			g.setColor(Color.black);
			g.drawLine(topLeft.x,topLeft.y,topLeft.x,bottomRight.y);
			g.drawLine(bottomRight.x,topLeft.y,bottomRight.x,bottomRight.y);
		}
		
	}
	
	private Color getColor(Properties p, double left, double right, double top, double bottom) {
		
		// Index 2 colours by width over height and 3 by its inverse: a cell 100 wide and 20 thick
		// gives 5 or 0.2. Any other index falls back to resistivity.
		switch (parent.toolbar.editorOptions.viewOptions.colourView.getSelectedIndex()) {
		case 0:
			return scheme.getColorOfValue((Double)p.get(RESISTIVITY));
		case 1:
			return scheme.getColorOfValue((Double)p.get(ANISOTROPY));
		case 2:
			return scheme.getColorOfValue(Math.abs(right - left)/Math.abs(bottom - top));
		case 3:
			return scheme.getColorOfValue(Math.abs(bottom - top)/Math.abs(right - left));
		}
		
		return scheme.getColorOfValue((Double)p.get(RESISTIVITY));
		
	}
	
	public int getNumberOfCells() {
		// Multiplies line counts rather than counting cells between lines: 10, 1 and 20 lines give
		// 200.
		return x.length*y.length*z.length;
	}
	
	public void updateLitholgies() {
		// Each y = 0 entry with a lithology id of 0 or more is replaced by the current lithology
		// of that id, so edits to the lithology list show in the grid; other entries stay. This
		// uses grid, which only paint sets.
		for (int i = 0; i < properties.length; i++) {
			for (int j = 0; j < properties[i][0].length; j++) {
				properties[i][0][j] = (Integer)properties[i][0][j].get(LITHOLOGY_ID) > -1 ? parent.toolbar.lithology.getLithology((Integer)properties[i][0][j].get(LITHOLOGY_ID)) : properties[i][0][j]; 						
			}
		}
		
		grid.redraw();
	}
	
	ColorScheme scheme = new ColorScheme();
	
	public void setColorScheme(ColorScheme scheme) {
		this.scheme = scheme;
	} 
	
	@Override
	public void redraw() {
		paint(g, grid);
	}

	// Interactive methods:
	public static final Cursor VERTICAL_RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR), HORIZONTAL_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * Pixel distance within which a grid line counts as hit. It is also the smallest gap kept
	 * between lines when one is dragged.
	 */
	public static final int PIXEL_INTERACTIVE = 3;

	public boolean isOverVerticalLine(Point2D p) {
		Point pM = grid.convertCoordinateToPosition(p);
		for (double x : this.x) {
			Point pT = grid.convertCoordinateToPosition(new Point2D(x, 0));
			if (Math.abs(pM.x - pT.x) <= PIXEL_INTERACTIVE) {return true;}
		}
		return false;
	}

	public boolean isOverHorizontalLine(Point2D p) {
		Point pM = grid.convertCoordinateToPosition(p);
		// Horizontal lines follow the seabed, so their screen position is taken at the pointer's
		// own x; this needs a bathymetry spline.
		double b = bathymetry.interpolate(p.getX());
		for (double z : this.z) {

			Point pT = grid.convertCoordinateToPosition(new Point2D(0, b-z));
			if (Math.abs(pM.y - pT.y) <= PIXEL_INTERACTIVE) {return true;}
		}
		return false;
	}

	@Override
	public boolean setMouseOver(Point2D p) {
		try {
			double bath = bathymetry.interpolate(p.getX());
			double depthBelowSurface = p.getY() - bath;
			boolean isVertical;
			// Tool 1 moves horizontal lines and tool 2 vertical ones; other tools show no hover
			// state. Exceptions, such as one from a missing bathymetry spline, report no hover.
			switch (getCurrentTool()) {
			case 1:
				boolean isHorizontal;
				isHorizontal = isOverHorizontalLine(p);
				if (isHorizontal) grid.setCursor(VERTICAL_RESIZE_CURSOR);
				return isHorizontal;
			case 2:
				isVertical = isOverVerticalLine(p);
				if (isVertical) grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
				return isVertical;
			default:
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Column and row of the cell or line picked by the last press. isActive says whether a drag
	 * may move that line, and lastActivePoint is where lithology painting continues from.
	 */
	int[] n = new int[2];
	boolean isActive = true;
	Point2D lastActivePoint;
	@Override
	public boolean setMousePressed(Point2D p) {
		isActive = false;
		lastActivePoint = p;
		// Presses on the axis area are ignored.
		if (!grid.isInAxis(grid.convertCoordinateToPosition(p))) {
			n = convertPointToIndex(p);			
		}
		else {
			isActive = false;
			return false;
		}
						
		switch (getCurrentTool()) {
		case 0:
			int[] pos = convertPointToIndex(p);
			int i = pos[0];
			int j = pos[1];
			// Tool 0 paints the selected lithology into the pressed cell.
			properties[i][0][j] = parent.toolbar.lithology.getSelectedLithology();
			grid.redraw();
			return true;
		case 1:
			if (isOverHorizontalLine(p)) {
				Point pM = grid.convertCoordinateToPosition(p);
				double b = bathymetry.interpolate(p.getX());
				int zIndex = 0;
				// The first z line within PIXEL_INTERACTIVE of the pointer becomes the row to
				// drag.
				for (double z : this.z) {
					Point pT = grid.convertCoordinateToPosition(new Point2D(0, b-z));
					if (Math.abs(pM.y - pT.y) <= PIXEL_INTERACTIVE) {
						n[1] = zIndex; 
						isActive = true;  
						return true;
					}
					zIndex++;
				}
				isActive = true;
				return true;
			}
			else return false;
		case 2:
			// n[0] is the line left of the press; the line right of it is taken when nearer.
			if (isOverVerticalLine(p)) {
				// For x = {0, 10, 20} and a press at 18, n[0] starts at 1 and becomes 2, since 2
				// is less than 8.
				if (n[0] + 1 < x.length && x[n[0]+1] - p.getX() < p.getX() - x[n[0]]) n[0]++;
				isActive = true; return true;
			}
			else return false; 
		default:
			isActive = false;
			return false;
		}
	}

	@Override
	public boolean setMouseReleased() {
		// After a line has been moved, the grid is repainted once more on release.
		if (isActive) {
			redraw();
			return true;
		}
		else return false;
	}

	public int getCurrentTool() {
		return parent.toolbar.editorOptions.editOptions.currentTool;
	}

	@Override
	public boolean setMouseClicked(Point2D p, MouseEvent e) {
				
		Point pM = grid.convertCoordinateToPosition(p);
		
		switch (getCurrentTool()) {
		case 4:

			int i = 0, j = 0;
			for (i = 0; i < x.length; i++) {
				double xPosition = x[i];
				Point pT = grid.convertCoordinateToPosition(new Point2D(xPosition, 0));
				if (pM.x - pT.x < 0) break; 
			}
			for (j = 0; j < z.length; j++) {
				double zPosition = z[j];
				Point pT = grid.convertCoordinateToPosition(new Point2D(0, zPosition));
				if (pM.y - pT.y > 0) break;
			}
			// Both searches stop at the first line past the pointer, so stepping back one gives
			// the cell index, or 0 when the pointer precedes every line.
			i = Math.max(0, i-1);
			j = Math.max(0, j-1);
			
			parent.toolbar.lithology.getSelectedLithology();
			grid.redraw();
			return true;

		default:
			return false;
		}

	}

	
	@Override
	public boolean setMouseDrag(Point2D original, Point2D current) {
		
		int xIndex = n[0], zIndex = n[1];
		
		switch (getCurrentTool()) {
		case 0:
			
			// Cells are filled between the previous drag point and this one, so a fast move leaves
			// a stroke rather than scattered cells.
			int[] indexLast = convertPointToIndex(lastActivePoint);
			int[] indexCurrent = convertPointToIndex(current);
			
			// Draw a line between the two
			double gradient = (indexLast[1]-indexCurrent[1]) / ((indexLast[0]-(double)indexCurrent[0]));
			double intercept = indexCurrent[1] - gradient * indexCurrent[0];
			
			// Draw the line
			if (indexCurrent[0] == indexLast[0]) {
				for (int yIndex = Math.min(indexCurrent[1], indexLast[1]); yIndex <= Math.max(indexCurrent[1], indexLast[1]); yIndex++) {
					properties[indexCurrent[0]][0][yIndex] = parent.toolbar.lithology.getSelectedLithology();
				}
			}
			else {
				for (int xi = Math.min(indexCurrent[0], indexLast[0]); xi <= Math.max(indexCurrent[0], indexLast[0]); xi++) {
					int yi = (int)(gradient * xi + intercept);
					properties[xi][0][yi] = parent.toolbar.lithology.getSelectedLithology();
				}
			}
			
			// The next drag segment starts from here.
			lastActivePoint = current;
			grid.redraw();
			return true;
		case 1:
			if (isActive) {
				
				// The first and last lines stay fixed, so an inner line always has both neighbours
				// to be clamped between.
				if (zIndex == 0 || zIndex == z.length-1) return true;
				
				double b = bathymetry.interpolate(current.getX());
				double top = z[zIndex-1];
				double bottom = z[zIndex+1];
				
				Point bp = grid.convertCoordinateToPosition(new Point2D(0,b-bottom)),
					  tp = grid.convertCoordinateToPosition(new Point2D(0,b-top)),
					  cp = grid.convertCoordinateToPosition(new Point2D(0,current.getY()));
					
				int nextY = cp.y;
				// The new position stays at least PIXEL_INTERACTIVE pixels inside both
				// neighbouring lines. This keeps z sorted, which the binary search in
				// convertPointToIndex needs.
				if (tp.y+PIXEL_INTERACTIVE > cp.y) nextY = tp.y+PIXEL_INTERACTIVE;
				if (bp.y-PIXEL_INTERACTIVE < cp.y) nextY = bp.y-PIXEL_INTERACTIVE;
				
				// Stored back as depth below the seabed at the pointer's x.
				z[zIndex] = Math.abs(grid.convertPositionToCoordinate(new Point(0,nextY)).getY()-b);
				grid.redraw();
				return true;
			}
			else return false;
		case 2:
			if (isActive) {
				
				if (xIndex == 0 || xIndex == x.length-1) return true;
				
				double left = x[xIndex-1];
				double right = x[xIndex+1];
				
				Point lp = grid.convertCoordinateToPosition(new Point2D(left, 0)),
					  rp = grid.convertCoordinateToPosition(new Point2D(right, 0)),
					  cp = grid.convertCoordinateToPosition(new Point2D(current.getX(), 0));
				
				int nextX = cp.x;
				// Clamped the same way as rows, which keeps x sorted.
				if (lp.x+PIXEL_INTERACTIVE > cp.x) nextX = lp.x+PIXEL_INTERACTIVE;
				if (rp.x-PIXEL_INTERACTIVE < cp.x) nextX = rp.x-PIXEL_INTERACTIVE;
				
				x[xIndex] = grid.convertPositionToCoordinate(new Point(nextX,0)).getX();
				grid.redraw();
				return true;
			}
			else return false;
		default:
			return false;
		}
		
	}

	private int[] convertPointToIndex(Point2D current) {
		// Both arrays must be sorted; z is searched with the pointer's depth below the seabed.
		int xIndex = Arrays.binarySearch(x, current.getX());
		int yIndex = Arrays.binarySearch(z, bathymetry.interpolate(current.getX())-current.getY());
		int[] n = new int[2];
		// For a value not in the array, binarySearch returns -(insertion point)-1, so this gives
		// the index of the line just below the value. For x = {0, 10, 20} and 15, the search
		// returns -3 and this gives 1; 10 itself gives 1 too. A value before the first line (left
		// of it, or above the seabed) takes the first cell.
		n[0] = Math.max(0, xIndex < 0 ? -xIndex-2 : xIndex);
		n[1] = Math.max(0, yIndex < 0 ? -yIndex-2 : yIndex);
		return n;
	}

}
