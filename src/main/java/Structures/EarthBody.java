/*
 * Draws a rectangular body on a Grid, showing two of its three dimensions chosen from the grid
 * orientation or, in profile mode, from the view set by setProfileMode. paint projects the body to
 * a rectangle in data space, turns two opposite corners into pixels and then either outlines it
 * with discretisation cell lines or, in profile mode, draws lines across the whole plot at its
 * edges. getProjectedPosition and getProjectedSize repeat the same projection using the grid saved
 * by the last paint, so they depend on paint having run first.
 */
package Structures;

import DataStructures.Point2D;

import Grid.Grid;
import Grid.Structure;

import java.awt.Graphics2D;
import java.awt.Point;

public class EarthBody implements Structure
{

  /**
   * The projection subtracts half the length or width from x and y, so they act as horizontal
   * centres, while z is used as one vertical edge, with the other at z minus height.
   */
  double x;
  double y;
  double z;

  double length;
  double width;
  double height;

  double resistivity;

  int discretisationX;
  int discretisationY;
  int discretisationZ;

  /**
   * Only applies outside profile view; when true, paint draws the interior cell lines and a triple
   * outline.
   */
  public boolean drawDiscretisation=true;
  public boolean fillBody=false;

  boolean isProfileView;
  int view;

  /**
   * These are view codes for setProfileMode. INLINE and BOREHOLE project the same way (x against
   * z) and differ only in which edges paint marks.
   */
  public static final int PROFILE_INLINE=0;
  public static final int PROFILE_BROADSIDE=1;
  public static final int PROFILE_BOREHOLE=2;

  Graphics2D g;
  Grid grid;


  public EarthBody(double x, double y, double z, double length, double width, double height, double resistivity, int discretisationX, int discretisationY, int discretisationZ)
  {
    this.x=x;
    this.y=y;
    this.z=z;
    this.length = length;
    this.width = width;
    this.height = height;
    this.resistivity = resistivity;
    this.height = height;
    this.discretisationX = discretisationX;
    this.discretisationY = discretisationY;
    this.discretisationZ = discretisationZ;

  }

  public Point2D getProjectedPosition()
  {
    double x=0;
    double y=0;
    // The grid orientation is tested before the profile view in each condition, so an INLINE grid
    // takes this branch even when the profile view is broadside. If nothing matches, the position
    // stays (0,0).
    if(grid.orientation==Grid.INLINE||(isProfileView&&view==PROFILE_INLINE)||(isProfileView&&view==PROFILE_BOREHOLE))
    {
       x=this.x-length/2;
       y=z;
    }
    else if(grid.orientation==Grid.BROADSIDE||(isProfileView&&view==PROFILE_BROADSIDE))
    {
       x=this.y-width/2;
       y=z;
    }
    else if(grid.orientation==Grid.PLAN)
    {
       x=this.x-length/2;
       y=this.y-width/2;
    }

    return new Point2D(x,y);
  }

  public Point2D getProjectedSize()
  {
    // If no orientation or view matches, the size falls back to 100 by 100.
    double dx=100;
    double dy=100;
    if(grid.orientation==Grid.INLINE||(isProfileView&&view==PROFILE_INLINE)||(isProfileView&&view==PROFILE_BOREHOLE))
    {
      dx=length;
      dy=height;
    }
    else if(grid.orientation==Grid.BROADSIDE||(isProfileView&&view==PROFILE_BROADSIDE))
    {
       dx=width;
       dy=height;
    }
    else if(grid.orientation==Grid.PLAN)
    {
       dx=length;
       // In plan view the size is negative, so y minus dy lies above y; for example, this.y=10 and
       // width=4 give a span from 8 to 12.
       dy=-width;
    }
    return new Point2D(dx,dy);
  }

  public void paint(Graphics2D g,Grid grid)
  {
    this.g=g;
    this.grid=grid;

    double x=0;
    double y=0;
    double dx=0;
    double dy=0;
    int nx=0;
    int ny=0;
    if(grid.orientation==Grid.INLINE||(isProfileView&&view==PROFILE_INLINE)||(isProfileView&&view==PROFILE_BOREHOLE))
    {
       x=this.x-length/2;
       y=z;
       dx=length;
       dy=height;
       nx=discretisationX+1;
       ny=discretisationZ+1;
    }
    else if(grid.orientation==Grid.BROADSIDE||(isProfileView&&view==PROFILE_BROADSIDE))
    {
       x=this.y-width/2;
       y=z;
       dx=width;
       dy=height;
       nx=discretisationY+1;
       ny=discretisationZ+1;
    }
    else if(grid.orientation==Grid.PLAN)
    {
       x=this.x-length/2;
       y=this.y-width/2;
       dx=length;
       dy=-width;
       nx=discretisationX+1;
       ny=discretisationY+1;
    }

    Point p1=grid.convertCoordinateToPosition(new Point2D(x,y));
    // The second corner is at y-dy, so in the side views the body extends from z down to z minus
    // height.
    Point p2=grid.convertCoordinateToPosition(new Point2D(x+dx,y-dy));

    // Taking the minimum and maximum of the corners keeps left, top, right and bottom ordered,
    // however the grid flips its axes.
    int left=Math.min(p1.x,p2.x);
    int right=Math.max(p1.x,p2.x);
    int top=Math.min(p1.y,p2.y);
    int bottom=Math.max(p1.y,p2.y);

    if(!isProfileView)
    {
      // The double outline in the Axis Text colour is drawn only when fillBody is false.
      if(!fillBody)
      {
        g.setColor(grid.colourMap.getColor("Axis Text"));
        g.drawRect(left, top, right - left, bottom - top);
        g.drawRect(left-1, top-1, right - left+2, bottom - top+2);
      }

      if(drawDiscretisation)
      {

        // Cell widths use integer division by the number of cells, which is the discretisation
        // plus one. For example, 103 pixels and discretisationX 4 give nx 5 and ndx 20, so lines
        // fall at left, left+20 and so on up to left+80, and the last cell takes the extra 3
        // pixels up to the right edge.
        int ndx=(p2.x-p1.x)/nx;
        int ndy=Math.abs((p2.y-p1.y)/ny);

        for(int i=0;i<nx;i++)
        {
          g.setColor(grid.colourMap.getColor("Axis Text"));
          // Each line is drawn in the Axis Text colour with a Grid Fore Primary line one pixel
          // before it, which gives a two-tone line; the loop starts at i=0, so the left and top
          // edges are included.
          g.drawLine(left+i*ndx,top,left+i*ndx,bottom);

         g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
         g.drawLine(left+i*ndx-1,top,left+i*ndx-1,bottom);
        }
        for(int i=0;i<ny;i++)
       {
          g.setColor(grid.colourMap.getColor("Axis Text"));
          g.drawLine(left,top+i*ndy,right,top+i*ndy);

          g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
          g.drawLine(left,top+i*ndy-1,right,top+i*ndy-1);
        }

       // The closing rectangles cover the right and bottom edges, which the loops do not reach,
       // and add two outer rings in the primary grid colour.
       g.setColor(grid.colourMap.getColor("Axis Text"));
       g.drawRect(left, top, right - left, bottom - top);

       g.setColor(grid.colourMap.getColor("Grid Fore Primary"));
       g.drawRect(left-1, top-1, right - left+2, bottom - top+2);

       g.drawRect(left-2, top-2, right - left+4, bottom - top+4);

      }
    }
    else
    {
      // In profile view only the body's extent along the profile is marked, by lines across the
      // plot: vertical at its horizontal edges, or horizontal at its top and bottom in a borehole.
      if(view==PROFILE_INLINE)
      {
         g.setColor(grid.colourMap.getColor("Axis Text"));
         // The insets give the plot area's vertical extent, so these lines run the full height of
         // the plot at the body's pixel edges.
         g.drawLine(left,grid.getInsetTop(),left,grid.getInsetBottom());
         g.drawLine(right,grid.getInsetTop(),right,grid.getInsetBottom());
      }
      else if(view==PROFILE_BROADSIDE)
      {
         g.setColor(grid.colourMap.getColor("Axis Text"));
         g.drawLine(left,grid.getInsetTop(),left,grid.getInsetBottom());
         g.drawLine(right,grid.getInsetTop(),right,grid.getInsetBottom());
      }
      else if(view==PROFILE_BOREHOLE)
      {
        g.setColor(grid.colourMap.getColor("Axis Text"));
        // In a borehole view the body's top and bottom depths are marked as horizontal lines
        // across the full plot width.
        g.drawLine(grid.getInsetLeft(),top,grid.getInsetRight(),top);
        g.drawLine(grid.getInsetLeft(),bottom,grid.getInsetRight(),bottom);
      }
    }
  }

  public void redraw()
  {
    paint(g,grid);
  }

  /**
   * This must be called before paint for profile drawing to take effect. With a view code other
   * than the PROFILE constants, the projection follows the grid orientation alone and the profile
   * branch of paint draws nothing.
   */
  public void setProfileMode(boolean isProfileView,int view)
  {
    this.isProfileView=isProfileView;
    this.view=view;
  }
}
