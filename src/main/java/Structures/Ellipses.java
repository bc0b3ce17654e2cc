package Structures;

import ColorScheme.ColorScheme;

import DataStructures.Orientation2D;
import DataStructures.Point2D;
import DataStructures.Point3D;

import Grid.Grid;
import Grid.Interactive;
import Grid.Structure;

import flanagan.interpolation.BiCubicSpline;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Draws one orbit ellipse and/or direction arrow per data node, plus optional streamlines traced
 * through a bicubic fit of the displacement field at the current time. setData must run before any
 * paint or setTime, because every loop here walks xx, xy and data.
 */
public class Ellipses implements Structure, Interactive {
    public Color foreground;
    public Color background;
    public Graphics2D g;
    public Grid grid;
    public int ellipseSize;
    public int nTimesteps;
    public int streamlineNumberOfSteps;
    public double streamlineStepLength;
    double[] xx;
    double[] xy;
    double[][][] data;
    double freq;
    public double time;
    int nX;
    int nY;
    public boolean enableStreamlines;
    public boolean enableEllipses;
    public boolean realVector;
    public boolean imagVector;
    public boolean enableVectors;
    public boolean negate;
    public Point2D streamlinePoint;
    public boolean streamlinePointActive;
    public ColorScheme colourScheme;
    BiCubicSpline splineX;
    BiCubicSpline splineY;
    BiCubicSpline splineAmpX;
    BiCubicSpline splineAmpY;
    BiCubicSpline splinePhaseX;
    BiCubicSpline splinePhaseY;
    // Ellipse size in grid coordinates
    double xEllipseSize = 1.0;
    double zEllipseSize = 1.0;
    
    public int streamlineNx = 20;
    public int streamlineNy = 5;
    
    /**
     * 0 seeds a grid, 1 a row at the first layer's base, 2 along bodies and layers, 3 the clicked
     * or dragged seeds. Any other value draws no streamlines.
     */
    public int streamlineType = 0;
    public boolean streamlineForwardOnly = false;

    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);

    public void setEllipseSize(int ellipseSize) {
        // Never below 10, but paintStreamlines replaces it on the next paint.
        this.ellipseSize = Math.max(10, ellipseSize);
    }

    public Ellipses() {
        // Default colors
        foreground = new Color(180,180,180);
        background = new Color(50, 50, 50);

        // Default parameters
        nTimesteps = 15;
        streamlineNumberOfSteps = 30;
        streamlineStepLength = 30.0f;
        time = 0;
        
        nX = 10;
        nY = 10;

        enableStreamlines = false;
        enableEllipses = true;
        realVector = false;
        imagVector = false;
        enableVectors = true;
        negate = false;
        
        streamlinePoint = new Point2D(0, -1500);
        streamlinePointActive = false;
        
    	// Initialise the default ColourScheme
    	colourScheme = new ColorScheme();
    }

    // Store a timestep to display on the grid
    public void setTime(double time) {
        this.time = time;
        
        double[][] xArray = new double[xx.length][xy.length];
        double[][] yArray = new double[xx.length][xy.length];
        
        // Evaluate the displacement at the current time at each node
        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {
                // negate flips only the x amplitude; z is never negated.
                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];

                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];
            	
            		double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
                	double zT = zAmp * Math.sin(2 * Math.PI * freq * time + zPhase);
                	
                	xArray[i][j] = xT;
                    // The vertical component keeps its sign (z up, as the grid draws it), so the
                    // streamlines follow the vectors.
                    yArray[i][j] = zT;
            }
        }
        
        // Bicubic Spline
        splineX = new BiCubicSpline(xx, xy, xArray);
        splineY = new BiCubicSpline(xx, xy, yArray);
    }

    /**
     * These only size the ellipses and space the EarthBody seeds; they are not checked against the
     * lengths of xx and xy.
     */
    public void setDimensions(int nX, int nY) {
        this.nX = nX;
        this.nY = nY;
    }

    // Store the data to display on the grid
    // data[x][y][0] = x amplitude
    // data[x][y][1] = x phase
    // data[x][y][2] = z amplitude
    // data[x][y][3] = z phase
    public void setData(double[] xx, double[] xy, double[][][] data, double freq) {
        // The arrays are kept by reference, so later changes to them show up in paints and
        // setTime. The amplitude and phase fits below use negate as it is now; changing negate
        // later does not refit them until setData runs again.
        this.xx = xx;
        this.xy = xy;
        this.data = data;
        this.freq = freq;

        double[][] xAmpArray = new double[xx.length][xy.length];
        double[][] yAmpArray = new double[xx.length][xy.length];
        double[][] xPhaseArray = new double[xx.length][xy.length];
        double[][] yPhaseArray = new double[xx.length][xy.length];
        
        // Collect the amplitudes and phases at each node
        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {
                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];

                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];
            	
            	xAmpArray[i][j] = xAmp;
                yAmpArray[i][j] = zAmp;
            	
                xPhaseArray[i][j] = xPhase;
                yPhaseArray[i][j] = zPhase;
            }
        }
        
        // Bicubic Spline
        splineAmpX = new BiCubicSpline(xx, xy, xAmpArray);
        splineAmpY = new BiCubicSpline(xx, xy, yAmpArray);
        splinePhaseX = new BiCubicSpline(xx, xy, xPhaseArray);
        splinePhaseY = new BiCubicSpline(xx, xy, yPhaseArray);
    }

    /**
     * Uses the g and grid kept by the last paint; both are null before the first one.
     */
    @Override
    public void redraw() {
        // Draw the current time step onto the graphics buffer
        paint(g, grid);
    }

    @Override
    public void paint(Graphics2D g, Grid grid) {
        this.g = g;
        this.grid = grid;

        // Draw the streamlines (if required)
        paintStreamlines();

        // Draw the ellipses and vectors
        paintEllipsesAndVectors();
    }

    private void paintStreamlines() {
        // Set the period of the signal
        double T = 1.0f / freq;
        double nT = (T / (double) nTimesteps);

        int width = grid.getWidth();
        int height = grid.getHeight();

        // Recomputed on every paint, so a value given to setEllipseSize lasts only until the next
        // paint. Example: width 800, nX 10 gives 800 / 13 = 61; height 600, nY 10 gives 46; the
        // smaller, 46 pixels, is used.
        ellipseSize = Math.min(width / (2 + (nX + 1)), height / (2 + (nY + 1)));

        if (enableStreamlines) {
        	if (streamlineType == 0) {
        		paintStreamlineGrid(T, nT, width, height, ellipseSize);
        	}
        	else if (streamlineType == 1) {
        		paintStreamlineOceanBottom(T, nT, width, height, ellipseSize);
        	}
        	else if (streamlineType == 2) {
        		paintStreamlineInterfaces(T, nT, width, height, ellipseSize);
        	}
        	else if (streamlineType == 3) {
        		paintStreamlineCustom(T, nT, width, height, ellipseSize);
        	}
        }
    }
    
    /**
     * Grows by one point on every click and every drag event while streamlines are enabled. Only
     * resetSeedLocations clears it.
     */
    private ArrayList<Point2D> customSeedLocations = new ArrayList<Point2D>();
    
    public void resetSeedLocations() {
    	customSeedLocations = new ArrayList<Point2D>();
    }
    
    // Create a new spline representative of the current orbits
    public void setSpline() {
    	double[][] xArray = new double[xx.length][xy.length];
        double[][] yArray = new double[xx.length][xy.length];
        
        // Evaluate the displacement at the current time at each node
        for (int i = 0; i < xx.length; i++) {
        	for (int j = 0; j < xy.length; j++) {
            	double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];

                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];
            	
            		double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
                	double zT = zAmp * Math.sin(2 * Math.PI * freq * time + zPhase);
                	
                	xArray[i][j] = xT;
                    yArray[i][j] = zT;
            	}
        }
        
        // Bicubic Spline
        splineX = new BiCubicSpline(xx, xy, xArray);
        splineY = new BiCubicSpline(xx, xy, yArray);
    }
    
    private void paintStreamlineCustom(double t, double nT, int width, int height, int ellipseSize) {
    	setSpline();
    	
    	for (Point2D p : customSeedLocations) {
    		paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, this.g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, this.g);
    	}
    }

    private void paintStreamlineInterfaces(double t, double nT, int width, int height, int ellipseSize) {
    	setSpline();
    	
    	// Store the locations of the streamline seeds
        ArrayList<Point2D> seedLocations = new ArrayList<Point2D>();
        
        // Calculate the corners of the window
        double xMin = Math.min(xx[0], xx[xx.length - 1]);
        // Bounds come from the first and last entries, so xx and xy may be ascending or
        // descending.
        double xMax = Math.max(xx[0], xx[xx.length - 1]);
        double yMin = Math.min(xy[0], xy[xy.length - 1]);
        double yMax = Math.max(xy[0], xy[xy.length - 1]);
        
        // Calculate the spacing between the streamline seeds
        double widthArea = Math.abs(xx[xx.length - 1] - xx[0]);
        double heightArea = Math.abs(xy[xy.length - 1] - xy[0]);
        double xStep = (widthArea / streamlineNx);
        double yStep = (heightArea / streamlineNy);

        // Iterate through all the structures in the grid
        for (Structure s : grid.structures) {
            // Check if the structure has well-defined area (i.e. streamlines should be drawn here)
        	if (s instanceof EarthBody || s instanceof LayeredEarth) {
        		if (s instanceof EarthBody) {
        			EarthBody b = (EarthBody)s;
	        		
	                b.grid = grid;
	        		
	        		Point2D pos = b.getProjectedPosition();
		        	Point2D size = b.getProjectedSize();
		        	
		        	// Seeds start and end 500 grid units beyond each side of the body.
		        	double start = pos.getX() - (size.getX() / 2.0) - 500;
		        	double end = pos.getX() + (size.getX() / 2.0) + 500;
		        	
		        	double step = (end - start) / nX;
		        	double x = start;
		        	
		        	// nX * 1.5 runs past end: nX 10 gives 16 columns, the last 5 steps beyond end.
		        	// Each column adds one seed height + 10 above and one below the body's centre.
		        	for (int i = 0; i <= nX * 1.5; i++) {
		        		seedLocations.add(new Point2D(x, pos.getY() + b.height + 10));
		        		seedLocations.add(new Point2D(x, pos.getY() - b.height - 10));
		        		
		        		x += step;
		        	}
        		}
        		else {
        			LayeredEarth l = (LayeredEarth)s;
        			
        			double depth = 0;
        			
        			// With only a few layers, seed along each layer
        			if (l.layering.size() <= 4) {
	        			// Subtracting before seeding makes depth the bottom of layer i, so depth +
	        			// thickness / 2 is its middle. The last layer is taken as 50 units deep
	        			// rather than its own thickness.
	        			for (int i = 0; i < l.layering.size(); i++) {
	        				LayeredEarth.GraphicsLayer layer = l.layering.get(i);
	        				
	        				if (i != l.layering.size() - 1) {
	        					depth -= layer.thickness;
	        				}
	        				else {
	        					depth -= 50;
	        				}
	        				
	        				double x = xMin;
	        				// j runs to streamlineNx inclusive, so columns span xMin to xMax.
	        				// Example: width 2000, streamlineNx 20 gives xStep 100 and 21 columns.
	        				for (int j = 0; j <= streamlineNx; j++) {
	        					seedLocations.add(new Point2D(x + (xStep / 2.0), (depth + (layer.thickness / 2.0))));
		                        seedLocations.add(new Point2D(x, (depth + (10.0))));
        			
	        					x += xStep;
	        				}
	        			}
        			}
        			else {
	        			// Place a regular grid of seed points
	                    double x = xMin;
	                    // (streamlineNx + 1) * (streamlineNy + 1) seeds; the defaults give 126.
	                    // Each is traced in both directions.
	                    double y = yMin;
	                    for (int j = 0; j <= streamlineNx; j++) {
	                        for (int k = 0; k <= streamlineNy; k++) {
	                            seedLocations.add(new Point2D(x, y));
	
	                            // Increment the y position
	                            y += yStep;
	                        }
	
	                        // Reset the y position
	                        y = yMin;
	
	                        // Increment the x position
	                        x += xStep;
	                    }
        			}
        		}
        	}
        }

        // Draw the streamlines
        for (Point2D p : seedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, this.g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, this.g);
        }
    }
    
    private void paintStreamlineOceanBottom(double t, double nT, int width, int height, int ellipseSize) {
    	setSpline();
    	
    	double waterDepth = 1000;
        
        // Store the locations of the streamline seeds
        ArrayList<Point2D> seedLocations = new ArrayList<Point2D>();

        // Calculate the corners of the window
        double xMin = Math.min(xx[0], xx[xx.length - 1]);

        // Calculate the spacing between the streamline seeds
        double widthArea = Math.abs(xx[xx.length - 1] - xx[0]);
        double xStep = (widthArea / streamlineNx);

        // Iterate through all the structures in the grid
        for (Structure s : grid.structures) {
        	// Check if the structure has well-defined area (i.e. streamlines should be drawn here)
        	if (s instanceof LayeredEarth) {
        		LayeredEarth l = (LayeredEarth)s;
        		// Layer 0's thickness, negated. Seeds are added only for LayeredEarth structures,
        		// so the 1000 default never reaches a seed. Each LayeredEarth adds its own row.
        		waterDepth = -l.layering.get(0).thickness;
        		
        		// Place a row of seed points just below the water layer
                double x = xMin;
                // One grid unit above y = -thickness of the first layer.
                double y = waterDepth + 1;
                for (int j = 0; j <= streamlineNx; j++) {
                	seedLocations.add(new Point2D(x, y));

                    // Increment the x position
                    x += xStep;
                }
        	}
        }

        // Draw the streamlines
        for (Point2D p : seedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, this.g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, this.g);
        }
    }
    
    private void paintStreamlineGrid(double t, double nT, int width, int height, int ellipseSize) {
    	setSpline();
    	
    	double waterDepth = 1000;
        
        // Store the locations of the streamline seeds
        ArrayList<Point2D> seedLocations = new ArrayList<Point2D>();

        // Calculate the corners of the window
        double xMin = Math.min(xx[0], xx[xx.length - 1]);
        double xMax = Math.max(xx[0], xx[xx.length - 1]);
        double yMin = Math.min(xy[0], xy[xy.length - 1]);
        double yMax = Math.max(xy[0], xy[xy.length - 1]);

        // Calculate the spacing between the streamline seeds
        double widthArea = Math.abs(xx[xx.length - 1] - xx[0]);
        double heightArea = Math.abs(xy[xy.length - 1] - xy[0]);
        double widthStep = (widthArea / streamlineNx);
        double heightStep = (heightArea / streamlineNy);

        // Iterate through all the structures in the grid
        for (Structure s : grid.structures) {
        	// Check if the structure has well-defined area (i.e. streamlines should be drawn here)
        	if (s instanceof LayeredEarth) {
        		LayeredEarth l = (LayeredEarth)s;
        		waterDepth = -l.layering.get(0).thickness;
        		
        		// Place a grid of seed points, each column from yMin up to yMax
                double x = xMin;
                double y = yMin;
                for (int i = 0; i < streamlineNx; i++) {
	                for (int j = 0; j <= streamlineNy; j++) {
	                	seedLocations.add(new Point2D(x, y));
	                    y += heightStep;
	                }
	                
	                // Reset the y position
	                y = yMin;
                	
	                x += widthStep;
                }
        	}
        }

        // Draw the streamlines
        for (Point2D p : seedLocations) {
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, false, Color.gray, this.g);
            paintStreamline(p, streamlineStepLength, streamlineNumberOfSteps, true, Color.gray, this.g);
        }
    }
    
    public void paintStreamline(Point2D seedPoint, double stepLength, int nSteps, boolean streamBackwards, Color c, Graphics2D g) {
            // Given a seed point, follow the field along a certain number of steps
            // and draw the path coloured by the field magnitude
    	if (streamlineForwardOnly) {
    		// Backward traces are skipped entirely, so each seed gives only its forward half.
    		if (streamlineForwardOnly && streamBackwards) {
    			return;
    		}
    	}
    	
    	double currentX = seedPoint.getX();
        double currentY = seedPoint.getY();
        int nChanges = 0;
        boolean lastDirectionPositive = true;
        
        // Zero steps still draws the first segment.
        int nAlpha = 255 / Math.max(1, nSteps);

        // n runs from 0 to nSteps inclusive, so up to nSteps + 1 segments are drawn.
        for (int n = 0; n <= nSteps; n++) {
            try {
            	// Convert the current point to a position for drawing
	            Point p1 = grid.convertCoordinateToPosition(new Point2D(currentX, currentY));
	            
	            // Calculate the angle of the streamline from the bicubic splines
	            double x = splineX.interpolate(currentX, currentY);
	            double y = splineY.interpolate(currentX, currentY);
                // Only the direction of the fitted field is used; every step has the same length
                // whatever the field magnitude. Tracing backwards turns the direction by half a
                // turn.
                double angle = Math.atan2(y, x) + (streamBackwards ? Math.PI : 0);
	
	            // Obtain the change in x, y coordinates from the angle and step length
	            double dx = stepLength * Math.cos(angle);
	            double dy = stepLength * Math.sin(angle);
	
	            // Change the current point and convert that to a position
	            Point p2 = grid.convertCoordinateToPosition(new Point2D(currentX + dx, currentY + dy));
	
	            // Update the current point
	            currentX += dx;
	            currentY += dy;
	            
	            // Colour the streamline by the field magnitude
	            c = Color.black;
	            
	            double amp = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	            
	            // Stop the streamline where the magnitude is highlighted
	            if (colourScheme.isHighlighted(amp)) {
	            	// The line stops at the first point whose magnitude the colour scheme
	            	// highlights; segments already drawn stay.
	            	return;
	            }
	            
	            Color col = colourScheme.getColorOfValue(amp);
	            // Outline colour is the fill colour darkened by 100 per channel, floored at 0,
	            // with alpha 200. Example: (200,150,50) gives (100,50,0,200). It is drawn 6 pixels
	            // wide, then the 2-pixel fill on top.
	            Color colBack = new Color(Math.max(0, col.getRed() - 100), Math.max(0, col.getGreen() - 100), Math.max(0, col.getBlue() - 100), 200 );
		        
		        drawThickLine(p1.x, p1.y, p2.x, p2.y, 6, colBack, g);
		        drawThickLine(p1.x, p1.y, p2.x, p2.y, 2, col, g);
	
	            g.setColor(Color.black);
            }
            catch (Exception e) {
            	// Any exception while tracing, such as from interpolating or converting a point,
            	// ends this streamline by pushing n past the loop bound.
            	n = nSteps + 1;
            }
        }
    }

    private void paintEllipsesAndVectors() {
    	// Set the period of the signal
        double T = 1.0f / freq;
        double nT = (T / (double) nTimesteps);

        // Draw ellipses representing the field at each node
        int width = grid.getWidth();
        int height = grid.getHeight();

        // Turns the pixel ellipseSize into grid distances, so ellipses keep the same on-screen
        // size at any zoom.
        xEllipseSize = grid.convertToHorizontalDistance(ellipseSize);
        zEllipseSize = grid.convertToVerticalDistance(ellipseSize);
        
        for (int i = 0; i < xx.length; i++) {
            for (int j = 0; j < xy.length; j++) {
            	Point2D p = new Point2D(xx[i], xy[j]);
                
                double xAmp = (negate ? -1 : 1) * data[i][j][0];
                double xPhase = data[i][j][1];

                double zAmp = data[i][j][2];
                double zPhase = data[i][j][3];

                Point centre = grid.convertCoordinateToPosition(p);
                paintEllipseVector(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT);
            }
        }
    }

    private void paintEllipseVector(double xAmp, double xPhase, double zAmp, double zPhase, Point2D p, Point centre, double T, double nT) {
        double maxAmp = Math.sqrt(xAmp * xAmp + zAmp * zAmp);
        
        // Turning on either the real or imaginary vector replaces both the ellipse and the time
        // vector.
        if (!realVector && !imagVector) {
        	// Draw the ellipse
            if (enableEllipses) {
                paintEllipse(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
            }
            
            // Draw the time vector
            if (enableVectors) {
            	paintTimeVector(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
            }
        }
        else {
        	paintRealImagVector(xAmp, xPhase, zAmp, zPhase, p, centre, T, nT, maxAmp);
        }
    }
    
    private void paintRealImagVector(double xAmp, double xPhase, double zAmp, double zPhase, Point2D p, Point centre, double t, double nT, double maxAmp) {
    	if (realVector) {
    		// Real part of each component: amplitude times cos(phase). The imaginary branch uses
    		// sin(phase).
    		double xReal = xAmp * Math.cos(xPhase);
            double zReal = zAmp * Math.cos(zPhase);
            
            double amp = Math.sqrt((xReal * xReal) + (zReal * zReal));
            
            g.setColor(foreground);
            
            double xT = xReal;
            double zT = zReal;
            
            // Get the offset in grid coordinates
            double dx = xT / amp * (xEllipseSize);
            double dy = zT / amp * (zEllipseSize);

            double xPos = dx + p.getX();
            double yPos = dy + p.getY();

            Point2D currentOffset = new Point2D(xPos, yPos);
            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);
            
            // End point of the vector
            double phase = Math.atan2(zT, xT);

        	double xPosEnd = p.getX() + (xEllipseSize) * Math.cos(phase);
            double zPosEnd = p.getY() + (-zEllipseSize) * Math.sin(phase);

            // Draw the vector
            Color streamColor = new Color(0,0,0, 20);
            drawThickLine(centre.x, centre.y, currentPoint.x, currentPoint.y, 2, (!enableEllipses ? streamColor : background), g);
            // The triangle is built pointing along +y, so a quarter turn is subtracted to point it
            // along the vector.
            drawTriangle(ellipseSize / 5, ellipseSize / 3, currentPoint.x, currentPoint.y, Math.atan2(zT / amp, xT / amp) - (Math.PI / 2.0f) , (!enableEllipses ? streamColor : background), g);
    	}
    	if (imagVector) {
    		double xImag = xAmp * Math.sin(xPhase);
            double zImag = zAmp * Math.sin(zPhase);
            
            double amp = Math.sqrt((xImag * xImag) + (zImag * zImag));
            
            g.setColor(foreground);
            
            double xT = xImag;
            double zT = zImag;
            
            // Get the offset in grid coordinates
            double dx = xT / amp * (xEllipseSize);
            double dy = zT / amp * (zEllipseSize);

            double xPos = dx + p.getX();
            double yPos = dy + p.getY();

            Point2D currentOffset = new Point2D(xPos, yPos);
            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);
            
            // End point of the vector
            double phase = Math.atan2(zT, xT);

        	double xPosEnd = p.getX() + (xEllipseSize) * Math.cos(phase);
            double zPosEnd = p.getY() + (-zEllipseSize) * Math.sin(phase);

            // Draw the vector
            Color streamColor = new Color(0,0,0, 20);
            // When the real vector is also drawn, the imaginary one uses foreground so the two can
            // be told apart.
            drawThickLine(centre.x, centre.y, currentPoint.x, currentPoint.y, 2, ((realVector ? foreground : streamColor)), g);
            drawTriangle(ellipseSize / 5, ellipseSize / 3, currentPoint.x, currentPoint.y, Math.atan2(zT / amp, xT / amp) - (Math.PI / 2.0f) , ((realVector ? foreground : streamColor)), g);
    	}
	}

	private void paintEllipse(double x, double y, boolean showVector, boolean showEllipse, double sizeMultiplier) {
    	double xAmp = splineAmpX.interpolate(x, y);
        double yAmp = splineAmpY.interpolate(x, y);
        double xPhase = splinePhaseX.interpolate(x,  y);
        double yPhase = splinePhaseY.interpolate(x, y);

        // Set the period of the signal
        double T = 1.0f / freq;
        
        int nTimestepsE = 20;
        double nT = (T / (double) nTimestepsE);
        
        double xTS = xAmp * Math.sin(2 * Math.PI * freq * (0) + xPhase);
    	double zTS = yAmp * Math.sin(2 * Math.PI * freq * (0) + yPhase);
        
        double phaseS = Math.atan2(zTS, xTS);
        
        double xPosS = (sizeMultiplier * xEllipseSize) * Math.cos(phaseS);
        double yPosS = (sizeMultiplier * zEllipseSize) * Math.sin(phaseS);
        
        Point2D lastOffset = new Point2D(xPosS + x, yPosS + y);
        Point lastPoint = grid.convertCoordinateToPosition(lastOffset);
        
        Point centre = grid.convertCoordinateToPosition(new Point2D(x, y));
        
        grid.gb.setColor(Color.black);
        if (showEllipse) {
        	// Draw the ellipse
            for (double t = 0; t <= T + 3 * nT / 2.0f; t += nT) {
                double xT = xAmp * Math.sin(2 * Math.PI * freq * t + xPhase);
                double zT = -yAmp * Math.sin(2 * Math.PI * freq * t + yPhase);

                double phase = Math.atan2(zT, xT);

                double xPos = (sizeMultiplier * xEllipseSize) * Math.cos(phase) + x;
                double yPos = (sizeMultiplier * zEllipseSize) * Math.sin(phase) + y;

                Point2D currentOffset = new Point2D(xPos, yPos);
                Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

                if (t != 0) {
                    grid.gb.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
                }

                lastPoint = new Point(currentPoint);
            }
        }


        // Draw the vector
        double amp = Math.sqrt(Math.pow(xAmp, 2.0f) + Math.pow(yAmp, 2.0f));
        if (showVector) {
            double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
            double zT = yAmp * Math.sin(2 * Math.PI * freq * time + yPhase);
            double xPos = ((xT / amp) * (sizeMultiplier * xEllipseSize)) + x;
            double yPos = ((zT / amp) * (sizeMultiplier * zEllipseSize)) + y;

            Point2D currentOffset = new Point2D(xPos, yPos);
            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

            grid.gb.drawLine(centre.x, centre.y, currentPoint.x, currentPoint.y);
        }
    }

    private void paintEllipse(double xAmp, double xPhase, double zAmp, double zPhase, Point2D p, Point centre, double T, double nT, double maxAmp) {
        g.setColor(background);

        Point lastPoint = null;

        double amp = Math.sqrt(Math.pow(xAmp, 2.0f) + Math.pow(zAmp, 2.0f));

        // With nTimesteps 15, t takes 0, nT, ..., 16nT (16nT is within 16.5nT), giving 16
        // segments. The last one retraces the first, closing the curve. The extra half step keeps
        // t = T from being dropped by rounding as nT is added up.
        for (double t = 0; t <= T + 3 * nT / 2.0f; t += nT) {
            double xT = xAmp * Math.sin(2 * Math.PI * freq * t + xPhase);
            double zT = zAmp * Math.sin(2 * Math.PI * freq * t + zPhase);

            // Both offsets are divided by the full amplitude, so neither can exceed the ellipse
            // size and the x:z shape of the orbit is kept.
            double xPos = (xT / amp) * (xEllipseSize) + p.getX();
            double yPos = (zT / amp) * (zEllipseSize) + p.getY();
            
            Point2D currentOffset = new Point2D(xPos, yPos);
            Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

            // The first sample only sets lastPoint, which is null until then.
            if (t != 0) {
            	// Draw the ellipse
            	g.drawLine(currentPoint.x, currentPoint.y, lastPoint.x, lastPoint.y);
            }

            lastPoint = new Point(currentPoint);
        }
    }

    private void paintTimeVector(double xAmp, double xPhase, double zAmp, double zPhase, Point2D p, Point centre, double T, double nT, double maxAmp) {
    	// Calculate the vector amplitude
    	double amp = Math.sqrt((xAmp * xAmp) + (zAmp * zAmp));
    	
    	g.setColor(background);
    	
    	// Position of the node at the current time, divided by the full amplitude so the longest
    	// arrow equals the ellipse size.
    	double xT = xAmp * Math.sin(2 * Math.PI * freq * time + xPhase);
        double zT = zAmp * Math.sin(2 * Math.PI * freq * time + zPhase);
        
    	// Get the offset in grid coordinates
        double dx = xT / amp * (xEllipseSize);
        double dy = zT / amp * (zEllipseSize);
        
        double xPos = dx + p.getX();
        double yPos = dy + p.getY();

        Point2D currentOffset = new Point2D(xPos, yPos);
        Point currentPoint = grid.convertCoordinateToPosition(currentOffset);

        // End point of the vector
        double phase = Math.atan2(zT, xT);

    	double xPosEnd = p.getX() + (xEllipseSize) * Math.cos(phase);
        double zPosEnd = p.getY() + (-zEllipseSize) * Math.sin(phase);
        
        Color streamColor = new Color(0,0,0, 60);
        Color ellipseColor = new Color(0,0,0, 128);
        // Arrow colour: translucent black, alpha 60, when streamlines are on. Alpha 128 when only
        // ellipses are on. Otherwise background.
        Color c = (enableStreamlines ? streamColor : (enableEllipses ? ellipseColor : background));
        
        drawThickLine(centre.x, centre.y, currentPoint.x, currentPoint.y, 2, c, g);
        
        // Note that phi = atan2(y/x)
        drawTriangle(ellipseSize / 5, ellipseSize / 3, currentPoint.x, currentPoint.y, Math.atan2(zT / amp, xT / amp) - (Math.PI / 2.0f) , c, g);
    }
    
    
    // Draw a triangle on the graphics buffer
    public void drawTriangle(int width, int height, int x, int y, double rotationAngle, Color c, Graphics2D g) {
        // Minimum size of 6 by 8 pixels, so arrowheads stay visible when ellipseSize is small.
        width = Math.max(6, width);
        height = Math.max(8, height);

        int x1 = 0;
        int x2 = width;
        int x3 = (x1 + x2) / 2;

        int y1 = 0;
        int y2 = 0;
        int y3 = height;

        // Rotation pivot is the middle of the triangle. y3 / 2 is integer division: height 8 gives
        // pivot (3,4) for width 6.
        Point3D pc = new Point3D(x3, y3 / 2, 0);

        Point3D p1 = new Point3D(x1, y1, 0);
        Point3D p2 = new Point3D(x2, y2, 0);
        Point3D p3 = new Point3D(x3, y3, 0);

        Orientation2D o = new Orientation2D(rotationAngle, 0);
        p1 = p1.rotateAroundPoint(pc, o);
        p2 = p2.rotateAroundPoint(pc, o);
        p3 = p3.rotateAroundPoint(pc, o);

        // Shifting by the pivot centres the rotated triangle on (x,y).
        x -= (int)pc.getX();
        y -= (int)pc.getY();

        Polygon p = new Polygon();
        p.addPoint((int)(x + p1.getX()), (int)(y + p1.getY()));
        p.addPoint((int)(x + p2.getX()), (int)(y + p2.getY()));
        p.addPoint((int)(x + p3.getX()), (int)(y + p3.getY()));

        g.setColor(c);
        g.fillPolygon(p);
    }
    
    // Draws a thick line as a filled polygon
    public void drawThickLine(int x1, int y1, int x2, int y2, int thickness, Color c, Graphics2D g) {
    	// The thick line is in fact a filled polygon
        g.setColor(c);
        int dX = x2 - x1;
        int dY = y2 - y1;

        // line length
        double lineLength = Math.sqrt(dX * dX + dY * dY);

        double scale = thickness / (2 * lineLength);

        // The x,y increments from an endpoint needed to create a rectangle...
        double ddx = -scale * dY;
        // The offset is perpendicular to the line, (-dY, dX), scaled to half the thickness.
        // Example: dX 10, dY 0, thickness 6 gives scale 0.3, ddy 3 and ddx 0. That is a band 6
        // pixels tall.
        double ddy = scale * dX;
        // Rounds half away from zero before the int cast. A zero-length line gives NaN offsets,
        // which cast to 0, so the polygon collapses to a point.
        ddx += (ddx > 0) ? 0.5 : -0.5;
        ddy += (ddy > 0) ? 0.5 : -0.5;
        int dx = (int) ddx;
        int dy = (int) ddy;

        // Now we can compute the corner points...
        int[] xPoints = new int[4];
        int[] yPoints = new int[4];

        xPoints[0] = x1 + dx;
        yPoints[0] = y1 + dy;
        xPoints[1] = x1 - dx;
        yPoints[1] = y1 - dy;
        xPoints[2] = x2 - dx;
        yPoints[2] = y2 - dy;
        xPoints[3] = x2 + dx;
        yPoints[3] = y2 + dy;

        g.fillPolygon(xPoints, yPoints, 4);
    }

    @Override
    public boolean setMouseOver(Point2D p) {
        // A method used when the mouse cursor is over this structure
        return false;
    }

    @Override
    public boolean setMousePressed(Point2D p) {
        // A method used when the mouse is pressed over this structure
        return false;
    }

    @Override
    public boolean setMouseReleased() {
        // A method used when the mouse is released over this structure
        return false;
    }

    @Override
    public boolean setMouseClicked(Point2D p, MouseEvent e) {
    	// Returns true only when streamlines are enabled. Only the forward half is traced here,
    	// with five times the usual steps.
    	if (enableStreamlines) {
	        streamlinePoint = p;
	        
	        // Kept so later paints with streamlineType 3 trace it again.
	        customSeedLocations.add(streamlinePoint);
	        
	        paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps * 5, false, Color.gray, grid.gb);
	        
	        // Redraw the structures over the streamline
	        for (Structure s : grid.structures) {
	        	// Check if the structure has well-defined area (i.e. streamlines should be drawn here)
	        	if (s instanceof EarthBody || s instanceof LayeredEarth) {
	        		if (s instanceof EarthBody) {
	        			EarthBody b = (EarthBody)s;
	        			
	        			// EarthBody is repainted filled so it covers the part of the line inside
	        			// it; its own fillBody setting is restored afterwards.
	        			Boolean fill = new Boolean(b.fillBody);
	        			
	        			b.fillBody = true;
	        			s.paint(grid.gb, grid);
	        			b.fillBody = new Boolean(fill.booleanValue());
	        		}
	        		else {
	        			s.paint(grid.gb, grid);
	        		}
	        	}
	        }

	        // Redraw the buffer smoothly
	        grid.refreshOnScreenImage();

	        // Repaint the screen
	        grid.repaint();
	        
	        return true;
    	}
    	return false;
    }

    @Override
    public boolean setMouseDrag(Point2D original, Point2D current) {
        streamlinePoint = current;
        
        // This sticks after the drag and sets the step count for all later paints, even when
        // streamlines are disabled.
        streamlineNumberOfSteps = 40;
        double maxStep = 50;
        
        if (enableStreamlines) {
	        customSeedLocations.add(streamlinePoint);
	        
	        // Drag traces both directions at five times the step count, 200 steps each.
	        paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps * 5, false, Color.gray, grid.gb);
	        paintStreamline(streamlinePoint, streamlineStepLength, streamlineNumberOfSteps * 5, true, Color.gray, grid.gb);
	        
	        // Redraw the structures over the streamline
	        for (Structure s : grid.structures) {
	        	// Check if the structure has well-defined area (i.e. streamlines should be drawn here)
	        	if (s instanceof EarthBody || s instanceof LayeredEarth) {
	        		if (s instanceof EarthBody) {
	        			EarthBody b = (EarthBody)s;
	        			
	        			Boolean fill = new Boolean(b.fillBody);
	        			
	        			b.fillBody = true;
	        			s.paint(grid.gb, grid);
	        			b.fillBody = new Boolean(fill.booleanValue());
	        		}
	        		else {
	        			s.paint(grid.gb, grid);
	        		}
	        	}
	        }

	        // Redraw the buffer smoothly
	        grid.refreshOnScreenImage();

	        // Repaint the screen
	        grid.repaint();

	        return enableStreamlines;
        }
        
        return false;
    }
}
