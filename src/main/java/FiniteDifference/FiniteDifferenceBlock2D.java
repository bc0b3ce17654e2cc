/*
 * Builds a quadtree over a rectangle of cell indices in the y=0 slice of a finite-difference
 * grid's property array. It splits recursively until each leaf holds cells of one lithology ID.
 * The constructor does all the work: it clips the bottom index above the water column, checks
 * uniformity, and otherwise calls quad() to create children, merging adjacent halves that share
 * one lithology. The tree can be printed with one tab of indent per depth, or painted by
 * converting each block's x/z bounds to screen positions. paint stores its arguments so redraw can
 * repeat the last paint.
 */
package FiniteDifference;

import DataStructures.Point2D;

import Grid.Grid;
import Grid.Structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Properties;

public class FiniteDifferenceBlock2D implements Structure{
	public int leftIndex = 0;
	public int rightIndex = 0;
	public int topIndex = 0;
	public int bottomIndex = 0;
	/**
	 * Children of this block. The list is empty for a leaf, which means all its cells share one
	 * lithology or it is a single cell.
	 */
	public ArrayList<FiniteDifferenceBlock2D> tree = new ArrayList<FiniteDifferenceBlock2D>();
	private FiniteDifferenceGrid3D grid;
	/**
	 * g and gr hold the arguments of the last paint call, and redraw reuses them, so redraw needs
	 * paint to have run first.
	 */
	Graphics2D g;
	Grid gr;

	public FiniteDifferenceBlock2D(FiniteDifferenceGrid3D grid, int left, int right, int top, int bottom){
		this.grid = grid;
		this.leftIndex = left;
		this.rightIndex = right;
		this.topIndex = top;
		this.bottomIndex = bottom;
		// Children are built inside the constructor, so the whole subtree exists once the root's
		// constructor returns.
		setBlocks();
	}
	
	/**
	 * A leaf prints its index ranges and the lithology, resistivity and anisotropy of its top-left
	 * cell, which stands for the whole uniform leaf.
	 */
	public void printTree(int level){
		
		for(int i = 0; i<level; i++)
			System.out.print("\t");
			
		if(tree.size() == 0){
			System.out.println("Level "+(level+1));
			for(int i = 0; i<level; i++)
				System.out.print("\t");
			System.out.println(leftIndex+"-"+rightIndex+" "+topIndex+"-"+bottomIndex+" "+grid.properties[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID)+": "+grid.properties[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.RESISTIVITY)+" ("+grid.properties[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.ANISOTROPY)+")");
			return;
		}
		System.out.println("Level "+(level+1));
		for(FiniteDifferenceBlock2D b : tree){
			b.printTree(level+1);
		}
		
	}
	
	
	private void setBlocks(){
		
		// Clips the block to end above the water-column row: with waterColumnIndex 10, a bottom of
		// 12 becomes 9. A bottom exactly equal to waterColumnIndex is left unchanged.
		if(bottomIndex > grid.waterColumnIndex){
			bottomIndex = grid.waterColumnIndex-1;
		}
		
		if(isAllSingleLithology()){	
			return;
		}else{
			quad();
		}
		
	}
	
	// Splits the block into halves or quadrants, merging neighbours of equal lithology
	private void quad(){
		// Integer division gives the midpoint rounded down. For left 0 and right 5, cx is 2, so
		// the children span 0-2 and 3-5.
		int cx = leftIndex+(int)Math.floor((rightIndex - leftIndex))/2;
		int cy = topIndex+(int)Math.floor((bottomIndex  - topIndex))/2;

		// A one-column block can only be split into top and bottom, and a one-row block only into
		// left and right.
		if(leftIndex == rightIndex){
			tree.add(new FiniteDifferenceBlock2D(grid, leftIndex, rightIndex, topIndex, cy));
			tree.add(new FiniteDifferenceBlock2D(grid, leftIndex, rightIndex, cy+1, bottomIndex));
		}else if(topIndex == bottomIndex){
			tree.add(new FiniteDifferenceBlock2D(grid, leftIndex, cx, topIndex, bottomIndex));
			tree.add(new FiniteDifferenceBlock2D(grid, cx+1, rightIndex, topIndex, bottomIndex));
		}else{
			FiniteDifferenceBlock2D topLeft =  new FiniteDifferenceBlock2D(grid, leftIndex, cx, topIndex, cy);
			FiniteDifferenceBlock2D topRight =  new FiniteDifferenceBlock2D(grid, cx+1, rightIndex, topIndex, cy);
			FiniteDifferenceBlock2D bottomLeft =  new FiniteDifferenceBlock2D(grid, leftIndex, cx, cy+1, bottomIndex);
			FiniteDifferenceBlock2D bottomRight =  new FiniteDifferenceBlock2D(grid, cx+1, rightIndex, cy+1, bottomIndex);
			
			boolean topLeftRightMerged = false;
			boolean bottomLeftRightMerged = false;
			boolean leftTopBottomMerged = false;
			boolean rightTopBottomMerged = false;
				
			
			// Row pairs are merged first, and column pairs are tried only if neither row pair
			// merged, so no quadrant lands in two merged blocks. Any quadrant not absorbed is
			// added on its own. For example, if only the top pair merges, the children are the
			// merged top block, bottomLeft and bottomRight.
			if( isMergeable(topLeft, topRight) ){
				tree.add(merge(topLeft, topRight));
				topLeftRightMerged = true;
			}
			if( isMergeable(bottomLeft, bottomRight) ){
				tree.add(merge(bottomLeft, bottomRight));
				bottomLeftRightMerged = true;
			}
			if(!topLeftRightMerged && !bottomLeftRightMerged){
				if( isMergeable(topLeft, bottomLeft) ){
					tree.add(merge(topLeft, bottomLeft));
					leftTopBottomMerged = true;
				}
				if( isMergeable(topRight, bottomRight) ){
					tree.add(merge(topRight, bottomRight));
					rightTopBottomMerged = true;
				}
			}
			if(!topLeftRightMerged && !leftTopBottomMerged){
				tree.add(topLeft);
			}
			if(!topLeftRightMerged && !rightTopBottomMerged){
				tree.add(topRight);
			}
			if(!bottomLeftRightMerged && !leftTopBottomMerged){
				tree.add(bottomLeft);
			}
			if(!bottomLeftRightMerged && !rightTopBottomMerged){
				tree.add(bottomRight);
			}
			
		
		}
		return;
	}
	
	private FiniteDifferenceBlock2D merge(FiniteDifferenceBlock2D b1, FiniteDifferenceBlock2D b2){
		// Returns null when the blocks share neither rows nor columns, but isMergeable only
		// returns true in those same two cases. The result goes through the constructor again,
		// which rechecks its lithology.
		if(b1.topIndex==b2.topIndex && b1.bottomIndex==b2.bottomIndex){
			return new FiniteDifferenceBlock2D(grid, Math.min(b1.leftIndex, b2.leftIndex), Math.max(b1.rightIndex, b2.rightIndex), b1.topIndex, b1.bottomIndex);
		}
		else if(b1.leftIndex==b2.leftIndex && b1.rightIndex==b2.rightIndex){
			return new FiniteDifferenceBlock2D(grid, b1.leftIndex, b1.rightIndex,  Math.min(b1.topIndex, b2.topIndex), Math.max(b1.bottomIndex,b2.bottomIndex));
		}
		return null;
	}
	
	/**
	 * Comparing only the top-left cells is valid because both blocks are first checked to be
	 * uniform.
	 */
	private boolean isMergeable(FiniteDifferenceBlock2D b1, FiniteDifferenceBlock2D b2){
		if(b1.topIndex==b2.topIndex && b1.bottomIndex==b2.bottomIndex){
			boolean b1Same = b1.isAllSingleLithology();
			boolean b2Same =  b2.isAllSingleLithology();
			
			int lithology1 = (Integer) b1.grid.properties[b1.leftIndex][0][b1.topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			int lithology2 = (Integer) b2.grid.properties[b2.leftIndex][0][b2.topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			if(lithology1 == lithology2 && b1Same && b2Same){
				
				return true;
			}
		}
		
		if(b1.leftIndex==b2.leftIndex && b1.rightIndex==b2.rightIndex){
			boolean b1Same = b1.isAllSingleLithology();
			boolean b2Same =  b2.isAllSingleLithology();
			
			int lithology1 = (Integer) b1.grid.properties[b1.leftIndex][0][b1.topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			int lithology2 = (Integer) b2.grid.properties[b2.leftIndex][0][b2.topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
			if(lithology1 == lithology2 && b1Same && b2Same){
					return true;
			}
		}
		return false;
	}
	
	private boolean isAllSingleLithology(){
		// A single cell is uniform without reading any properties.
		if(leftIndex==rightIndex && topIndex==bottomIndex)
			return true;
		
		Properties lastProperties = grid.properties[leftIndex][0][topIndex];
		// The cast assumes LITHOLOGY_ID holds an Integer for every cell in the range.
		int lastLithologyID = (Integer) lastProperties.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
		

		for(int i = leftIndex; i<=rightIndex; i++){
			for(int j = topIndex; j<=bottomIndex; j++){
				Properties p = grid.properties[i][0][j];
				int lithologyID = (Integer) p.get(FiniteDifferenceGrid3D.LITHOLOGY_ID);
				if(lastLithologyID != lithologyID)
					return false; 
			}			
		}
		for(int i = leftIndex; i<=rightIndex; i++){
			for(int j = 0; j<=bottomIndex; j++){
				Properties properties = grid.properties[i][0][j];
			}			
		}

		return true; 
	}

	@Override
	public void paint(Graphics2D g, Grid grid) {
		gr = grid;
		this.g = g;
		double left = this.grid.x[leftIndex];
		// The right and bottom edges come from the grid line after the last index, capped at the
		// array's last entry, so the rectangle covers the whole last cell.
		double right = this.grid.x[ Math.min((leftIndex==rightIndex?(rightIndex+1):(rightIndex+1)), this.grid.x.length-1)];
		double top =  this.grid.z[topIndex];
		double bottom =  this.grid.z[ Math.min((bottomIndex==topIndex?(bottomIndex+1):(bottomIndex+1)), this.grid.z.length-1)];
		
		Point p1 = grid.convertCoordinateToPosition(new Point2D( left, top));
		Point p2 = grid.convertCoordinateToPosition(new Point2D( right, bottom));
		
		// min and abs keep the rectangle valid whichever way the coordinate conversion orients the
		// screen axes.
		int x = Math.min(p1.x,p2.x);
		int y = Math.min(p1.y,p2.y);
		int width = Math.abs(p2.x-p1.x);
		int height = Math.abs(p2.y-p1.y);
		
		int nCells = Math.abs((this.rightIndex-this.leftIndex+1)*(this.bottomIndex-this.topIndex+1));
		
		g.setColor(this.grid.scheme.getColorOfValue(nCells));
		
		g.setColor(new Color(0, 0, 0));
		
		// Outline leaf blocks that have a lithology
		if((Integer) this.grid.properties[leftIndex][0][topIndex].get(FiniteDifferenceGrid3D.LITHOLOGY_ID) > -1 && (tree.size()==0)){
			g.drawRect(x, y, width, height);
		}
		
		// Children are painted after the parent, and each stores the same g and gr for its own
		// redraw.
		for(FiniteDifferenceBlock2D b : tree){
			b.paint(g, gr);
		}
		
	}

	@Override
	public void redraw() {
		// Repaints with the graphics and grid from the last paint call, including every child.
		paint(this.g, gr);
		
	}
	
	
	
}
