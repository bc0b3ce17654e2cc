/*
 * Draws a one-dimensional layered resistivity model on a Grid and lets the user edit it with the
 * mouse. Layers are stacked from depth 0 downward, with depth growing more negative, and the last
 * entry of layering acts as an unbounded halfspace. paint fills each layer by colour and traces
 * the resistivity-against-depth step line, and paintPostStructure overlays a readout bar for the
 * value under the mouse. The mouse handlers form a cycle: setMouseOver sets the readout,
 * setMousePressed picks a layer and whether its bottom interface or its resistivity is edited,
 * setMouseDrag applies the change, and setMouseReleased notifies the listener in semi-interactive
 * mode. Edits reach linked earths by handing them the same layering list.
 */
package Structures;

import ColorScheme.ColorSchemeLegend;

import DataStructures.Point2D;

import GUI.ChangeListener;

import Grid.Grid;
import Grid.Interactive;
import Grid.PostStructure;
import Grid.Structure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JPanel;

public class LayeredEarth implements Structure, Interactive, PostStructure{
	
	/**
	 * Graphics context and grid cached by paint so redraw can repaint without arguments; both stay
	 * null until the first paint.
	 */
	private Graphics2D g;
	public Grid grid;
	public Grid linkedScale;
	
	public boolean FILL_COLOURS = true;
	public boolean LINE_MODE = true;
	public boolean IS_INTERACTIVE = true;
	public boolean SEMI_INTERACTIVE = false;
	
	/**
	 * Horizontal span in grid coordinates; infinite values make the layers fill from the left
	 * inset to the right inset edge, and mouse hits are only accepted strictly between these
	 * bounds.
	 */
	public double startX = Double.NEGATIVE_INFINITY;
	public double endX = Double.POSITIVE_INFINITY;
	
	ColorSchemeLegend colorScheme;
	ChangeListener changeListener;
	boolean valuesChanged = false;
	
	/**
	 * Layers from top to bottom; the last one is the halfspace, which paint extends to the grid's
	 * bottom inset whatever its thickness.
	 */
	public ArrayList<GraphicsLayer> layering = new ArrayList<GraphicsLayer>();
	public LayeredEarth gridLinkedEarth;
	public ArrayList<LayeredEarth> linked = new ArrayList<LayeredEarth>();
	
	public void gridLinkEarth(LayeredEarth l) {
		this.gridLinkedEarth = l;
	}
	
	DecimalFormat df = new DecimalFormat("0.##");

	@Override
	public void paint(Graphics2D g, Grid grid){
		
		this.g = g;
		this.grid = grid;
		int startX = Double.isInfinite(this.startX) ? grid.insetLeft ? grid.insetLeftSize : 0 : grid.convertCoordinateToPosition(new Point2D(this.startX, 0)).x;
		int endX = Double.isInfinite(this.endX) ? grid.getWidth() - (grid.insetRight ? grid.insetRightSize : 0) : grid.convertCoordinateToPosition(new Point2D(this.endX, 0)).x;
		
		double depth = 0;
		// Seeding with the first layer's resistivity makes the first horizontal step zero length;
		// it also means layering must hold at least one layer.
		double startRes = layering.get(0).resistivity;
		for (int i = 0; i < layering.size(); i++) {
			GraphicsLayer layer = layering.get(i);
			
			//fill
			int d1 = grid.convertCoordinateToPosition(new Point2D(0, depth)).y;
			int d2 = grid.convertCoordinateToPosition(new Point2D(0, depth - layer.thickness)).y;
			
			// The halfspace has no drawn bottom of its own, so its fill runs to the bottom of the
			// plotting area.
			d2 = i == layering.size() - 1 ? grid.getHeight() - (grid.insetBottom ? grid.insetBottomSize : 0) : d2;
			
			if(FILL_COLOURS){
				Color c = colorScheme.scheme.getColorOfValue(layer.resistivity);
				g.setColor(c);
				g.fillRect(startX, d1, endX - startX, d2 - d1);
				
				if(layer.subLayering.size() > 0) {
					// Sub-layers are painted from the top of their parent over its fill, so the
					// parent's own colour shows only below the depth the sub-layer thicknesses
					// reach.
					double depth2 = new Double(depth);
					for(GraphicsLayer layer2 : layer.subLayering) {
						int d1S = grid.convertCoordinateToPosition(new Point2D(0, depth2)).y;
						int d2S = grid.convertCoordinateToPosition(new Point2D(0, depth2 - layer2.thickness)).y;
						if(FILL_COLOURS){
							Color c2 = colorScheme.scheme.getColorOfValue(layer2.resistivity);
							g.setColor(c2);
							g.fillRect(startX, d1S, endX - startX, d2S - d1S);
						}
						depth2 -= layer2.thickness;
					}
				}
				
			}
			
			g.setColor(grid.colourMap.getColor("Grid Fore Secondary"));
			Grid.drawThickLine(startX, d2, endX, d2, 2, g);
			//line draw
			if(LINE_MODE) {
				g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
				// Each layer adds a horizontal segment at its top from the previous resistivity to
				// its own and a vertical segment down its thickness, giving a stepped profile;
				// sub-layers continue the same chain, so the next layer's step starts from the
				// last sub-layer's resistivity.
				int r1 = grid.convertCoordinateToPosition(new Point2D(startRes, 0)).x;
				int r2 = grid.convertCoordinateToPosition(new Point2D(layer.resistivity, 0)).x;
				Grid.drawThickLine(r1, d1, r2, d1, 2, g);
				Grid.drawThickLine(r2, d1, r2, d2, 2, g);
				startRes = layer.resistivity;
				
				if(layer.subLayering.size() > 0) {
					double depth2 = new Double(depth);
					for(GraphicsLayer layer2 : layer.subLayering) {
						int d1S = grid.convertCoordinateToPosition(new Point2D(0, depth2)).y;
						int d2S = grid.convertCoordinateToPosition(new Point2D(0, depth2 - layer2.thickness)).y;
						
						g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
						int r1S = grid.convertCoordinateToPosition(new Point2D(startRes, 0)).x;
						int r2S = grid.convertCoordinateToPosition(new Point2D(layer2.resistivity, 0)).x;
						Grid.drawThickLine(r1S, d1S, r2S, d1S, 2, g);
						Grid.drawThickLine(r2S, d1S, r2S, d2S, 2, g);
						startRes = layer2.resistivity;
						depth2 -= layer2.thickness;
					}
				}
				
			}

			depth -= layer.thickness;
		
		}
		
	}
	
	@Override
	public void paintPostStructure(Grid grid, Graphics2D g){
		
		//info panels 
		int offset = 25;
		// A value of -1 in currentResistivity or currentInterfaceDepth means no readout; the bar
		// sits 25 px above the mouse, or 10 px below it when that would leave the panel, e.g.
		// mouse y 10 gives -15 and then 20.
		if(currentResistivity != -1){
			int x = currentMouse.x + 5;
			int y = currentMouse.y-offset;
			y = y < 0 ? y+offset+10 : y;
			// Text is placed at half the difference between getInsetRight and getInsetLeft,
			// independent of the mouse x.
			x = (grid.getInsetRight() - grid.getInsetLeft())/2;
			g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
			g.fillRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			g.setColor(grid.colourMap.getColor("Grid Back"));
			g.drawRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			Font font = new Font("Dialog", Font.BOLD, 10);
			g.setFont(font);
			g.drawString(df.format(currentResistivity) + "Ωm", x + 5, y-4);
		}
		
		if(currentInterfaceDepth != -1){
			int x = currentMouse.x + 5;
			int y = currentMouse.y-offset;
			y = y < 0 ? y+offset+10 : y;
			x = (grid.getInsetRight() - grid.getInsetLeft())/2;
			g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
			g.fillRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			g.setColor(grid.colourMap.getColor("Grid Back"));
			g.drawRect(grid.getInsetLeft(), y-15, grid.getInsetRight() - grid.getInsetLeft(), 15);
			Font font = new Font("Dialog", Font.BOLD, 10);
			g.setFont(font);
			g.drawString(df.format(currentInterfaceDepth) + "m", x, y - 4);
		}
		
	}
	
	@Override
	public void redraw() {
		// Relies on the g and grid cached by an earlier paint call.
		paint(g, grid);
		paintPostStructure(grid, g);
	}
	
	public LayeredEarth(JPanel settingsPanel, ColorSchemeLegend colorScheme, ChangeListener changeListener) {
		this.colorScheme = colorScheme;
		this.changeListener = changeListener;
	}
	
	/**
	 * The layer index must already exist in layering; values are stored as given, without
	 * clamping.
	 */
	public void addSubLayer(int layer, double thickness, double resistivity, double anisotropy) {
		layering.get(layer).subLayering.add(new GraphicsLayer(new Double(thickness), new Double(resistivity), new Double(anisotropy)));
	}

	public void addLayer(double thickness, double resistivity, double anisotropy) {
		layering.add(new GraphicsLayer(new Double(thickness), new Double(resistivity), new Double(anisotropy)));
	}
	
	public class GraphicsLayer {
		
		public double thickness;
		public double resistivity;
		public double anisotropy;
		
		public ArrayList<GraphicsLayer> subLayering = new ArrayList<GraphicsLayer>();
		
		public GraphicsLayer(double thickness, double resistivity, double anisotropy) {
			this.thickness = thickness;
			this.resistivity = resistivity;
			this.anisotropy = anisotropy;
		}
		
	}


	
	public static final Cursor VERTICAL_RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
	public static final Cursor HORIZONTAL_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
	public static final int PIXEL_INTERACTIVE = 3;
	
	/**
	 * With getDepthArray, entry layerNumber is the layer top and layerNumber + 1 its bottom;
	 * bounds are strict, so a point exactly on an interface is in neither layer, and the halfspace
	 * bottom is negative infinity.
	 */
	public boolean isWithinLayer(Point2D p, int layerNumber) {
		
		ArrayList<Double> depths = getDepthArray();
		double depth1 = depths.get(layerNumber).doubleValue();
		double depth2 = depths.get(layerNumber + 1).doubleValue();
		
		if(p.getY() < depth1 && p.getY() > depth2){
			return true;
		}
		return false;
	}
	
	/**
	 * Hit-tests layers top to bottom and stops at the first match: for each layer the pixel
	 * distance to its bottom interface is checked before the distance to its resistivity line in
	 * LINE_MODE, both within PIXEL_INTERACTIVE. While a layer is selected only the cursor changes,
	 * and the readout is left to setMouseDrag.
	 */
	@Override
	public boolean setMouseOver(Point2D p) {
		if(IS_INTERACTIVE && grid != null){
			double currentDepth = 0;
			double x = p.getX();
			if( x > startX && x < endX) {
				double y = p.getY();
				Point mousePoint = grid.convertCoordinateToPosition(new Point2D(x,y));
				int mouseY = mousePoint.y;
				int mouseX = mousePoint.x;
				for(int i = 0; i < layering.size(); i++) {
					GraphicsLayer l = layering.get(i);
					currentDepth -= l.thickness;
					
					Point layerPoint = grid.convertCoordinateToPosition(new Point2D(l.resistivity, currentDepth));
					
					int depthY = layerPoint.y;
					int verticalDistance = mouseY - depthY;
					
					if(Math.abs(verticalDistance) <= PIXEL_INTERACTIVE){
						grid.setCursor(VERTICAL_RESIZE_CURSOR);
						if(selectedLayer == -1) {
							// The depth is read back from the interface pixel row, so the readout
							// snaps to the interface rather than the exact mouse y.
							currentInterfaceDepth = grid.convertPositionToCoordinate(new Point(0, layerPoint.y)).getY();
							currentMouse = mousePoint;
							grid.redraw();
						}
						return true;
					}
					else if(LINE_MODE){
						int layerX = layerPoint.x;
						int horizontalDistance = mouseX - layerX;
						
						if(Math.abs(horizontalDistance) <= PIXEL_INTERACTIVE && isWithinLayer(p, i)){
							grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
							if(selectedLayer == -1){
								currentResistivity = grid.convertPositionToCoordinate(new Point(layerPoint.x, 0)).getX();
								currentMouse = mousePoint;
								grid.redraw();
							}
							return true;
						}
					}
				}
			}		
		}
		// No hit: repaint to clear an old readout unless a layer is selected, then reset both
		// readout values to -1.
		if(selectedLayer == -1){
			grid.redraw();
		}
		
		currentResistivity = -1;
		currentInterfaceDepth = -1;
		return false;
	}

	/**
	 * Index into layering chosen by setMousePressed, or -1 when nothing is selected; the thickness
	 * and resistivity flags tell setMouseDrag which value a drag edits.
	 */
	public int selectedLayer = -1;
	public boolean selectedBorder = false;
	public boolean selectedLayerThickness = false;
	public boolean selectedLayerResistivity = false;
	
	/**
	 * Sum of every thickness except the halfspace's, as a negative depth; e.g. thicknesses 10, 20
	 * and 5 give -30.
	 */
	public double getHalfspaceDepth() {
		double depth = 0;
		for(int i = 0; i < layering.size() - 1; i++){
			depth -= layering.get(i).thickness;
		}
		return depth;
	}
	
	/**
	 * Per layer this checks the resistivity line first, then the bottom interface (never for the
	 * halfspace), then a press inside the layer, which selects it with neither flag set; reaching
	 * the halfspace selects it unconditionally. Any exception, such as one from a null grid before
	 * the first paint, is reported as no hit.
	 */
	@Override
	public boolean setMousePressed(Point2D p) {
		try{
			if(IS_INTERACTIVE) {
				double currentDepth = 0;
				double x = p.getX();
				if( x > startX && x < endX) {
					double y = p.getY();
					Point mousePoint = grid.convertCoordinateToPosition(new Point2D(x,y));
					int mouseY = mousePoint.y;
					int mouseX = mousePoint.x;
					for(int i = 0; i < layering.size(); i++) {
						GraphicsLayer l = layering.get(i);
						boolean isHalfspaceLayer = (i == (layering.size() - 1));
						
						currentDepth -= l.thickness;
						
						Point layerPoint = grid.convertCoordinateToPosition(new Point2D(l.resistivity, currentDepth));
						
						int depthY = layerPoint.y;
						int layerX = layerPoint.x;
						
						int horizontalDistance = mouseX - layerX;
						int verticalDistance = mouseY - depthY;
						
						selectedLayerThickness = false;
						selectedLayerResistivity = false;
						
						if(LINE_MODE && Math.abs(horizontalDistance) <= PIXEL_INTERACTIVE && isWithinLayer(p, i)){
							grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
							selectedLayer = i;
							selectedLayerThickness = false;
							selectedLayerResistivity = true;
							return true;
						}
						
						if(Math.abs(verticalDistance) <= PIXEL_INTERACTIVE && !isHalfspaceLayer){
							grid.setCursor(VERTICAL_RESIZE_CURSOR);
							selectedLayer = i;
							selectedLayerThickness = true;
							selectedLayerResistivity = false;
							
							return true;
						}
						else if(isWithinLayer(p, i) || isHalfspaceLayer){
							selectedLayer = i;
							selectedLayerThickness = false;
							selectedLayerResistivity = false;
							return true;
						}
					}
				}		
			}
			// With selectedLayer at -1, setMouseDrag returns at once, whatever the flags hold.
			selectedLayer = -1;
			selectedLayerThickness = true;
			return false;
		}catch(Exception e){
			return false;
		}
	}

	@Override
	public boolean setMouseClicked(Point2D p, MouseEvent e) {
		return false;
	}

	/**
	 * Returns layering.size() + 1 interface depths starting at 0, with the halfspace bottom as
	 * negative infinity; e.g. thicknesses 10, 20 and 5 give 0, -10, -30 and negative infinity.
	 */
	public ArrayList<Double> getDepthArray() {
		ArrayList<Double> depths = new ArrayList<Double>();
		double depth = 0;
		depths.add(new Double(depth));
		for(int i = 0; i < layering.size(); i++) {
			depth -= layering.get(i).thickness;
			if(i == layering.size() - 1){
				depths.add(Double.NEGATIVE_INFINITY);
			}
			else {
				depths.add(new Double(depth));
			}
		}
		
		return depths;
	}
	
	/**
	 * -1 means no readout for paintPostStructure; currentMouse is the pixel point the readout bar
	 * is positioned from.
	 */
	public double currentInterfaceDepth = -1;
	public double currentResistivity = -1;
	public Point currentMouse;
	
	@Override
	public boolean setMouseDrag(Point2D original, Point2D current) {
		currentMouse = grid.convertCoordinateToPosition(current);
		valuesChanged = false;
		
		if(IS_INTERACTIVE) {
			// The minimum layer thickness is the magnitude of the depth the grid maps to pixel row
			// PIXEL_INTERACTIVE.
			double minThickness = Math.abs(grid.convertPositionToCoordinate(new Point(0, PIXEL_INTERACTIVE)).getY());
			
			if(selectedLayer == -1) {
				return true;
			}
			
			//get current GraphicsLayer
			GraphicsLayer l = layering.get(selectedLayer);
			
			if(selectedLayerThickness){
				ArrayList<Double> depths = getDepthArray();
				// Only non-halfspace layers get the thickness flag, so selectedLayer + 2 stays
				// within the depth array; l2l3 is negative infinity when the layer below is the
				// halfspace, leaving downward movement unlimited.
				double l1l2 = depths.get(selectedLayer + 1).doubleValue();
				double l2l3 = depths.get(selectedLayer + 2).doubleValue();
				double y = current.getY();
				currentInterfaceDepth = y;
				//calculate the limits for movement , the interface can move between it's bounding GraphicsLayers
				double scalar = l1l2 - y;

				double topThick = l.thickness;
				double bottomThick = Math.abs(l2l3 - l1l2);
				// scalar is how far the interface moves down; it is clamped so the selected layer
				// and the one below each keep at least minThickness while their summed thickness
				// is unchanged. E.g. thickness 10 over 20, mouse at -35, minThickness 0.5: scalar
				// 25 is cut to 19.5, giving 29.5 and 0.5.
				if(scalar < 0){
					if(Math.abs(scalar) > topThick - minThickness){
						scalar = -(topThick - minThickness);
					}
				}else{
					if(scalar > bottomThick - minThickness){
						scalar = bottomThick - minThickness;
					}
				}
				l.thickness += scalar;
				
				GraphicsLayer l2 = layering.get(selectedLayer + 1);
				l2.thickness -= scalar;
				
				valuesChanged  = true;
				
				grid.redraw();
				
				if(linked != null){
					for(LayeredEarth link : linked){
						// Linked earths are given this same list object, so later edits on either
						// side show in both; each is then repainted on its own grid.
						link.layering = this.layering;
						link.grid.redraw();
					}
				}
				
				// In SEMI_INTERACTIVE mode the listener is told once on release instead of on
				// every drag step.
				if(!SEMI_INTERACTIVE){
					changeListener.setValuesChanged();
				}
				
				return true;
				
			}else if(selectedLayerResistivity){
				// Resistivity is clamped to the range 0.1 to 100, so a drag to 250 stores 100 and
				// one to 0.02 stores 0.1.
				l.resistivity = Math.min(100, current.getX());
				l.resistivity = Math.max(0.1, l.resistivity);
				
				currentResistivity = l.resistivity;
				
				valuesChanged  = true;
				
				if(!SEMI_INTERACTIVE){
					changeListener.setValuesChanged();
				}
				
				grid.redraw();
				
				if(linked != null){
					for(LayeredEarth link : linked){
						link.layering = this.layering;
						link.grid.redraw();
					}
				}
				
				return true;
			}else if(selectedLayer == layering.size() - 1){
				resize(original, current);
			}
			
			
		}
		
		return false;
		
	}

	private void resize(Point2D original, Point2D current) {
	}
	
	/**
	 * Sets the vertical extents from 0 down to the halfspace top plus one average share of that
	 * depth, keeping the horizontal extents; e.g. thicknesses 10, 20 and a halfspace give -30 plus
	 * -10, so -40. gridLinkedEarth's grid gets the same extents.
	 */
	public void resetEarthExtents() {
		double depth = 0;
		for(int i = 0; i < layering.size() - 1; i++) {
			GraphicsLayer l = layering.get(i);
			
			depth -= l.thickness;
			
		}
		double additional = depth/layering.size();
		depth = depth + additional;
		grid.setExtents(grid.getLeftExtent(), grid.getRightExtent(), 0, depth);
		
		if(gridLinkedEarth != null){
			gridLinkedEarth.grid.setExtents(grid.getLeftExtent(), grid.getRightExtent(), 0, depth);
		}
		
		//Compute average block thickness
		//add it to base
		
	}

	/**
	 * Linked earths receive this earth's layering list on each drag step in setMouseDrag.
	 */
	public void link(LayeredEarth e) {
		linked.add(e);
	}
	
	public void unlink(LayeredEarth e) {
		linked.remove(e);
	}
	
	@Override
	public boolean setMouseReleased() {
		// Outside SEMI_INTERACTIVE, or when no drag changed a value, the selection and readouts
		// are left as they are.
		if(SEMI_INTERACTIVE){
			if(valuesChanged){
				changeListener.setValuesChanged();
				valuesChanged = false;
				currentInterfaceDepth = -1;
				currentResistivity = -1;
				selectedLayer = -1;
				currentMouse = null;
				grid.redraw();
			}
		}
		return true;
	}

	/**
	 * These setters write the value directly, with no clamping, notification or redraw; the index
	 * must exist.
	 */
	public void setLayerThickness(int selectedIndex, double thickness) {
		layering.get(selectedIndex).thickness = thickness;
	}
	
	public void setLayerResistivity(int selectedIndex, double resistivity) {
		layering.get(selectedIndex).resistivity = resistivity;
	}

}
