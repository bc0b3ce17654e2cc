/*
 * Plots a series of data values against offsets as small filled squares on a Grid, swapping the
 * axes when isRotateAxis is set. setData stores the two lists, and paint draws one marker per data
 * entry at the grid position of its offset and value, caching the graphics and grid for redraw.
 * Non-target profiles are drawn in a darker colour with its channels rotated.
 */
package Structures;

import DataStructures.Point2D;

import Grid.Grid;
import Grid.Structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

public class Profile implements Structure {
	
	public static final Color EtColor = new Color(0,0,100);
	public static final Color ExColor = Color.blue;
	public static final Color EyColor = Color.green;
	public static final Color EzColor = Color.cyan;
	public static final Color HtColor = new Color(100,0,0);
	public static final Color HxColor = Color.red;
	public static final Color HyColor = Color.orange;
	public static final Color HzColor = Color.yellow;
	public static final Color StColor = new Color(0,0,0);
	public static final Color SxColor = new Color(20,20,20);
	public static final Color SyColor = new Color(100,100,100);
	public static final Color SzColor = new Color(200,200,200);
	
	Color background = Color.blue;
	Color foreground = Color.blue;
	
	Graphics2D g;
	Grid grid;
	
	ArrayList<Double> offset;
	ArrayList<Double> data;
	
	int markerSize = 4;
	boolean isTarget;
	
	public boolean isRotateAxis = false;
	
	public Profile(boolean isTarget, Color c, boolean rotate){
		this.isRotateAxis = rotate;
		this.isTarget = isTarget;
		this.foreground = getColour(c);
	}

	/**
	 * Non-target colours take half of blue as red, half of red as green and half of green as blue;
	 * e.g. red (255,0,0) becomes (0,127,0).
	 */
	public Color getColour(Color c) {
		if(!this.isTarget){
			int r = (int)(c.getBlue()/2.0);
			int g = (int)(c.getRed()/2.0);
			int b = (int)(c.getGreen()/2.0);
			return new Color(r, g, b);
		}
		else{
			return c;
		}
		
	}

	public void setData(ArrayList<Double> offset, ArrayList<Double> data){
		this.offset = offset;
		this.data = data;
	}

	@Override
	public void paint(Graphics2D g, Grid grid) {
		
		
		g.setColor(this.foreground);
		
		this.g = g;
		this.grid = grid;
		
		// Nothing is drawn until setData has supplied both lists.
		if (offset == null || data == null){
			return;
		}
		
		if (offset.size() != data.size()){
			System.out.println("We hava a problem here!");
		}
		
		for(int i = 0; i < data.size(); i++){
			double offset = this.offset.get(i);
			double value = data.get(i);
			
			Point p = isRotateAxis ? grid.convertCoordinateToPosition(new Point2D(value, offset)) : grid.convertCoordinateToPosition(new Point2D(offset, value));
			// Markers are centred on the point: with markerSize 4 the square starts 2 pixels left
			// of and above it.
			g.fillRect(p.x - markerSize/2, p.y - markerSize/2, markerSize, markerSize);
			
		}
		
	}
	
	@Override
	public void redraw() {
		paint(g, grid);
	}
	
}
