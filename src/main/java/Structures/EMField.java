/*
 * Plots electromagnetic field components as coloured squares on a Grid. setData supplies a shared
 * list of offsets and rows of component values. paint then goes through the enabled components in
 * a fixed order, turns each (offset, value) pair into a pixel through the grid and fills a small
 * square there. paint keeps the Graphics2D and Grid it was given so that redraw can repeat the
 * last drawing, which means redraw depends on an earlier paint call.
 */
package Structures;

import DataStructures.Complex;
import DataStructures.Point2D;

import Grid.Grid;
import Grid.Structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

/**
 * Draws each enabled field component as small squares on a Grid plot, one square per offset
 * sample, with offsets on the horizontal axis and component values on the vertical.
 */
public class EMField implements Structure
{
  public boolean EtEnabled=false;
  public boolean ExEnabled=false;
  public boolean EyEnabled=false;
  public boolean EzEnabled=false;
  public boolean HtEnabled=false;
  public boolean HxEnabled=false;
  public boolean HyEnabled=false;
  public boolean HzEnabled=false;
  public boolean StEnabled=false;
  public boolean SxEnabled=false;
  public boolean SyEnabled=false;
  public boolean SzEnabled=false;

  public Color EtColor=new Color(0,0,100);
  public Color ExColor=Color.blue;
  public Color EyColor=Color.green;
  public Color EzColor=Color.cyan;
  public Color HtColor=new Color(100,0,0);
  public Color HxColor=Color.red;
  public Color HyColor=Color.orange;
  public Color HzColor=Color.yellow;
  public Color StColor=new Color(0,0,0);
  public Color SxColor=new Color(20,20,20);
  public Color SyColor=new Color(100,100,100);
  public Color SzColor=new Color(200,200,200);

  public boolean isBackgroundColouring=false;

  // Background colouring rotates the colour channels and halves their intensity
  public Color getColour(Color c)
  {
    // When background colouring is on, red takes half of blue, green half of red and blue half of
    // green; for example, EtColor (0,0,100) becomes (50,0,0) and Color.blue (0,0,255) becomes
    // (127,0,0) after integer division.
    if(isBackgroundColouring)
    {
      int r=c.getBlue()/2;
      int g=c.getRed()/2;
      int b=c.getGreen()/2;

      return new Color(r,g,b);
    }
    return c;

  }


  /**
   * These are the horizontal coordinates of the samples; its size sets how many squares each
   * enabled component draws, so every row of values that is used must hold at least this many
   * entries or the get calls throw.
   */
  public ArrayList<Double> offset=new ArrayList<Double>();
  /**
   * Ex, Ey, Ez, Hx, Hy, Hz, Sx, Sy and Sz read rows 0 to 8 in that order, each row indexed by the
   * sample's position in offset.
   */
  public ArrayList<ArrayList<Double>> values=new ArrayList<ArrayList<Double>>();

  public void setData(ArrayList<Double> offset,ArrayList<ArrayList<Complex>> target,ArrayList<ArrayList<Complex>> background)
  {

  }

  public void setData(ArrayList<Double> offset,ArrayList<ArrayList<Double>> values)
  {
    // The references are kept rather than copied, so later changes the caller makes to these lists
    // appear on the next paint or redraw.
    this.offset=offset;
    this.values=values;
  }

  /**
   * These hold the last arguments given to paint, so that redraw can paint again without new ones.
   */
  Grid grid;
  Graphics2D g;

  /**
   * The side of each square in pixels; subtracting SQUARE_SIZE/2 = 2 from the converted point
   * centres the square on the sample.
   */
  public static final int SQUARE_SIZE=4;


  public EMField()
  {
  }

  /**
   * Components are drawn in the order Ex, Ey, Ez, Hx, Hy, Hz, Sx, Sy, Sz, so a later component
   * covers an earlier one where squares overlap. Each block also sets the grid foreground, which
   * leaves it at the colour of the last enabled component.
   */
  public void paint(Graphics2D g, Grid grid)
  {
    this.g=g;
    this.grid=grid;


    if(ExEnabled)
    {
      grid.setForeground(getColour(ExColor));
      g.setColor(getColour(ExColor));


      for(int i=0;i<offset.size();i++)
      {
        // This local variable hides the offset field, which is why the list is read through
        // this.offset.
        double offset=this.offset.get(i);
        // Only the Ex block writes each index, value and pixel position to standard output, once
        // per sample on every paint.
        System.out.print(i+" ");
        System.out.println(values.get(0).get(i));
        double value=values.get(0).get(i);
        // The grid maps data coordinates to a pixel position, so the square follows the grid's
        // current axes and scaling.
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        System.out.println(p+" : "+values.get(0).get(i));
        // For a converted point (50,80) this fills pixels 48 to 51 across and 78 to 81 down.
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }
    // Ey reads row 1; the remaining blocks follow the same pattern, with Ez on row 2, Hx to Hz on
    // rows 3 to 5 and Sx to Sz on rows 6 to 8.
    if(EyEnabled)
    {
      grid.setForeground(getColour(EyColor));
      g.setColor(getColour(EyColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(1).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }
    if(EzEnabled)
    {
      grid.setForeground(getColour(EzColor));
      g.setColor(getColour(EzColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(2).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }




    if(HxEnabled)
    {
      grid.setForeground(getColour(HxColor));
      g.setColor(getColour(HxColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(3).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }
    if(HyEnabled)
    {
      grid.setForeground(getColour(HyColor));
      g.setColor(getColour(HyColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(4).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }
    if(HzEnabled)
    {
      grid.setForeground(getColour(HzColor));
      g.setColor(getColour(HzColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(5).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }


    if(SxEnabled)
    {
      grid.setForeground(getColour(SxColor));
      g.setColor(getColour(SxColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(6).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }
    if(SyEnabled)
    {
      grid.setForeground(getColour(SyColor));
      g.setColor(getColour(SyColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(7).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }
    if(SzEnabled)
    {
      grid.setForeground(getColour(SzColor));
      g.setColor(getColour(SzColor));


      for(int i=0;i<offset.size();i++)
      {
        double offset=this.offset.get(i);
        double value=values.get(8).get(i);
        Point p=grid.convertCoordinateToPosition(new Point2D(offset,value));
        g.fillRect(p.x-SQUARE_SIZE/2,p.y-SQUARE_SIZE/2,SQUARE_SIZE,SQUARE_SIZE);
      }
    }

  }



  public void redraw()
  {
    // This repeats the drawing with the graphics context and grid saved by the most recent paint.
    paint(g,grid);
  }

}
