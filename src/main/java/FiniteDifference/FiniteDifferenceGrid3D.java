/*
 * Holds a rectilinear grid of node coordinates x, y and z with one Properties object per node, and
 * builds it from bathymetry, horizon and water-column layers through cubic splines. It paints the
 * y index 0 slice as coloured cells on a Grid and edits that slice with the mouse. paint stores
 * the Graphics2D and Grid, which redraw and every mouse handler then use, so paint must run before
 * them. A press records the grabbed line index n, whether anything was hit (isActive) and
 * lastActivePoint; drag and release read these. Which action runs depends on the toolbar's current
 * tool number: 0 paints cells, 1 moves x lines, 2 moves z lines and 4 handles clicks.
 */
package FiniteDifference;

import ColorScheme.ColorScheme;

import DataStructures.Point2D;
import DataStructures.Point3D;

import Grid.Grid;
import Grid.Interactive;
import Grid.Structure;

import Receiver.GenericReceiver;

import Survey.Survey;

import Table.EMItem;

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

public class FiniteDifferenceGrid3D implements Structure, Interactive
{
    /**
     * Node coordinates, ascending after generateGrid. Only y index 0 is painted or edited.
     */
    public Double[] x;
    Double[] y;
    public Double[] z;
    /**
     * After generateGrid this is the index, in ascending z, of the deepest water-column node.
     */
    public int waterColumnIndex = 0;
    /**
     * Indexed [x][y][z]. The entry at a node describes the cell that spans from that node to the
     * next one.
     */
    Properties[][][] properties;
    FiniteDifference parent;
    public FiniteDifferenceBlock2D block;
    /**
     * Integer keys under which values are stored in each cell's Properties.
     */
    public static final int RESISTIVITY = 0;
    public static final int ANISOTROPY = 1;
    public static final int LITHOLOGY_ID = 2;
    /**
     * Kept from the last paint so that redraw and the mouse handlers can reuse them.
     */
    Graphics2D g;
    public Grid grid;

    public FiniteDifferenceGrid3D(FiniteDifference parent, Double[] x, Double[] y, Double[] z, Properties[][][] properties)
    {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.z = z;
        this.properties = properties;
    }

    /**
     * Evenly spaced nodes starting at startX, startY and startZ. Resistivity is 0.3 + random * i *
     * k, so cells in column 0 or row 0 get exactly 0.3 and the values grow with i and k. No
     * LITHOLOGY_ID is set.
     */
    public FiniteDifferenceGrid3D(FiniteDifference parent, int nX, int nY, int nZ, double startX, double startY, double startZ, double incX, double incY, double incZ)
    {
        super();
        this.parent = parent;
        x = new Double[nX];
        y = new Double[nY];
        z = new Double[nZ];
        properties = new Properties[nX][nY][nZ];
        for (int i = 0; i < nX; i++) {
            x[i] = startX + (i * incX);
        }
        for (int i = 0; i < nY; i++) {
            y[i] = startY + (i * incY);
        }
        for (int i = 0; i < nZ; i++) {
            z[i] = startZ + (i * incZ);
        }
        for (int i = 0; i < nX; i++) {
            for (int j = 0; j < nY; j++) {
                for (int k = 0; k < nZ; k++) {
                    Properties p = new Properties();
                    p.put(RESISTIVITY, 0.3 + Math.random() * i * k);
                    p.put(ANISOTROPY, 1d);
                    properties[i][j][k] = p;
                }
            }
        }
    }

    /**
     * z starts at 0 and becomes more negative with depth, built in three bands: water column,
     * seafloor relief, then geometrically widening steps below it. x and y are both stepped by
     * XDiscretisationLevel, from the corner topBackLeft up to but excluding bottomFrontRight. The
     * bathymetry and horizon are treated as z over x only, so every y shares the same section.
     */
    public static FiniteDifferenceGrid3D generateGrid(FiniteDifference parent, double logIncreaseWithDepth, double XDiscretisationLevel, double ZDiscretisationLevel, double ZDiscretisationLevelBathymetry, double ZDiscretisationLevelWaterColumn, ArrayList<ArrayList<Double>> waterColumnResistivity, ArrayList<Point3D> bathymetry, ArrayList<Point3D> horizon, Survey survey, Point3D topBackLeft, Point3D bottomFrontRight)
    {

        ArrayList<Double> x = new ArrayList<Double>();
        ArrayList<Double> y = new ArrayList<Double>();
        ArrayList<Double> z = new ArrayList<Double>();

        int waterColumnIndex = 0;

        // maxBathymetryDepth ends up as the shallowest seafloor point, because depths are
        // negative.
        double minBathymetryDepth = Double.POSITIVE_INFINITY;
        double maxBathymetryDepth = Double.NEGATIVE_INFINITY;

        // depth range of the bathymetry
        for (int i = 0; i < bathymetry.size(); i++) {
            Point3D p = bathymetry.get(i);

            minBathymetryDepth = Math.min(p.getZ(), minBathymetryDepth);
            maxBathymetryDepth = Math.max(p.getZ(), maxBathymetryDepth);

        }

        //GENERATE x
        for (double X = topBackLeft.getX(); X < bottomFrontRight.getX(); X += XDiscretisationLevel) {
            x.add(X);
        }
        //GENERATE y
        for (double Y = topBackLeft.getY(); Y < bottomFrontRight.getY(); Y += XDiscretisationLevel) {
            y.add(Y);
        }

        //GENERATE z, water column
        double depth;
        // Steps down from 0 while a full water step still fits above the shallowest seafloor.
        // Example: shallowest -100 and step 20 give 0, -20, -40, -60, -80, so waterColumnIndex is
        // 4.
        for (depth = 0; depth >= (maxBathymetryDepth + ZDiscretisationLevelWaterColumn); depth -= ZDiscretisationLevelWaterColumn) {
            z.add(depth);
        }

        waterColumnIndex = z.size() - 1;

        // depth range of the bathymetry
        for (; depth >= minBathymetryDepth; depth -= ZDiscretisationLevelBathymetry) {
            z.add(depth);
        }

        // below the bathymetry
        for (; depth >= bottomFrontRight.getZ(); depth -= ZDiscretisationLevel) {
            // Depth is already below the deepest seafloor when this loop starts, so the step grows
            // on every pass. With step 10 and factor 1.5, the gaps after the first node are 15,
            // 22.5 and so on.
            if (minBathymetryDepth > depth) {
                ZDiscretisationLevel *= logIncreaseWithDepth;
            }
            z.add(depth);
        }


        //add z values for the receiver depths
        boolean MOVE_BATHYMETRY = false;

        if (MOVE_BATHYMETRY) {

            for (EMItem r : survey.receiverTable.getAllItems()) {
                GenericReceiver rec = (GenericReceiver) r;
                z.add(rec.getPosition().getZ());
            }



        }

        // GENERATE lithology and interpolate where necessary
        //ensure that there is at least one value in each list
        if (x.size() == 0) {
            x.add(0d);
        }
        if (y.size() == 0) {
            y.add(0d);
        }
        if (z.size() == 0) {
            z.add(0d);
        }

        double[] bathymetryX = new double[bathymetry.size()];
        double[] bathymetryZ = new double[bathymetry.size()];

        double[] horizonX = new double[horizon.size()];
        double[] horizonZ = new double[horizon.size()];

        double[] waterDepth = new double[waterColumnResistivity.size()];
        double[] waterRes = new double[waterColumnResistivity.size()];

        for (int i = 0; i < bathymetry.size(); i++) {
            Point3D p = bathymetry.get(i);
            bathymetryX[i] = p.getX();
            bathymetryZ[i] = p.getZ();
        }

        for (int i = 0; i < horizon.size(); i++) {
            Point3D p = horizon.get(i);
            horizonX[i] = p.getX();
            horizonZ[i] = p.getZ();
        }

        // start holds the running depth of the next layer's top.
        double start = 0d;

        int wci = 0;
        // Each entry is [thickness, resistivity], and each layer's resistivity is placed at the
        // depth of its top. With thicknesses 50 and 100 the depths are 0 and -50. Entries of any
        // other size are skipped, and leave no slot behind.
        for (ArrayList<Double> p : waterColumnResistivity) {
            if (p.size() == 2) {
                double res = p.get(1);
                double thickness = p.get(0);
                waterDepth[wci] = start;
                waterRes[wci] = res;
                start -= thickness;
                wci += 1;
            }
        }
        // Trims the arrays to the entries actually filled.
        waterDepth = Arrays.copyOf(waterDepth, wci);
        waterRes = Arrays.copyOf(waterRes, wci);

        CubicSpline bathymetrySpline = new CubicSpline(bathymetryX, bathymetryZ);
        CubicSpline waterColumnSpline = new CubicSpline(waterDepth, waterRes);
        CubicSpline horizonSpline = new CubicSpline(horizonX, horizonZ);

        // Ascending order puts the deepest z first. paint, the index searches and the line-drag
        // clamping all rely on this order.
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
                    Properties p;
                    // Cells above the horizon get the object returned by getLithology(1); cells
                    // below it get getLithology(0).
                    p = getProperties(parent, X, Y, Z, waterColumnSpline, bathymetrySpline, horizonSpline, parent.toolbar.lithology.getLithology(1), parent.toolbar.lithology.getLithology(0));
                    properties[i][j][k] = p;
                }
            }
        }

        FiniteDifferenceGrid3D g = new FiniteDifferenceGrid3D(parent, x.toArray(new Double[x.size()]), y.toArray(new Double[y.size()]), z.toArray(new Double[z.size()]), properties);
        // Converts the water index from the descending build order to ascending order. Example: nZ
        // 10 and index 4 give 5.
        g.setMaxWaterIndex(nZ - waterColumnIndex - 1);
        return g;
    }

    private void setMaxWaterIndex(int waterColumnIndex)
    {
        this.waterColumnIndex = waterColumnIndex;
    }

    /**
     * Chooses the material at (x, z): water if z is above the seafloor spline at x, otherwise the
     * horizon lithology if z is above the horizon spline, otherwise the default.
     */
    private static Properties getProperties(FiniteDifference parent, double x, double y, double z, CubicSpline waterColumnSpline, CubicSpline bathymetrySpline, CubicSpline horizonSpline, Properties horizonLithology, Properties defaultProperties)
    {

        double oceanDepth = bathymetrySpline.interpolate(x);
        if (oceanDepth < z) {
            Properties p = null;
            try {

                p = new Properties();
                // The negative id marks water, and updateLitholgies only replaces cells whose id
                // is above -1.
                p.put(LITHOLOGY_ID, -1000);
                p.put(RESISTIVITY, waterColumnSpline.interpolate(z));
                p.put(ANISOTROPY, 100d);
                return p;
            }
            catch (Exception e) {
                // depth below the top of the last water layer: use that layer's resistivity
                p = new Properties();
                p.put(LITHOLOGY_ID, -1000);
                p.put(RESISTIVITY, waterColumnSpline.interpolate(waterColumnSpline.getLimits()[0]));
                p.put(ANISOTROPY, 100d);
                return p;
            }

        }
        else {
            double horizonDepth = horizonSpline.interpolate(x);
            if (horizonDepth < z) {

                return horizonLithology;
            }
            else {
                return defaultProperties;
            }
        }
    }
    /**
     * Can be replaced through setColorScheme.
     */
    ColorScheme scheme = new ColorScheme();

    @Override
    public void paint(Graphics2D g, Grid grid)
    {
        this.g = g;
        this.grid = grid;

        boolean breakLoopX = false;
        boolean breakLoopZ = false;
        // Cell (i, k) runs from node x[i] to x[i+1] and from z[k] up to z[k+1]. The first and last
        // columns and rows are stretched to the grid extents, so the slice fills the view.
        for (int i = 0; i < x.length; i++) {
            double right = ((i == x.length - 1) ? grid.getRightExtent() : x[i + 1]);
            for (int k = 0; k < z.length; k++) {
                Properties p = properties[i][0][k];
                double top = (k == z.length - 1) ? grid.getTopExtent() : z[k + 1];
                double left = (i == 0) ? grid.getLeftExtent() : x[i];
                double bottom = (k == 0) ? grid.getBottomExtent() : z[k];

                Point topLeft = grid.convertCoordinateToPosition(new Point2D(left, top));
                Point bottomRight = grid.convertCoordinateToPosition(new Point2D(right, bottom));
                Color c = getColor(p, left, right, top, bottom);
                g.setColor(c);
                // Assumes topLeft lies above and left of bottomRight on screen, which holds when
                // higher z maps to a smaller pixel y.
                g.fillRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
            }
        }

        // DRAW GRID
        if (parent.toolbar.editorOptions.viewOptions.showVerticalGrid.isSelected()) {
            for (double xPos : x) {
                Point xT = grid.convertCoordinateToPosition(new Point2D(xPos, 0));
                int xPixel = xT.x;

                g.setColor(Color.black);

                g.drawLine(xPixel, 0, xPixel, grid.getHeight());
            }
        }

        if (parent.toolbar.editorOptions.viewOptions.showHorizontalGrid.isSelected()) {
            for (double zPos : z) {
                Point zT = grid.convertCoordinateToPosition(new Point2D(0, zPos));
                int zPixel = zT.y;
                g.setColor(Color.black);
                g.drawLine(0, zPixel, grid.getWidth(), zPixel);
            }
        }

        if (block != null && parent.toolbar.editorOptions.viewOptions.showQuadTreeGrid.isSelected()) {
            block.paint(g, grid);
        }

    }

    /**
     * The view index picks the value to colour: 0 resistivity, 1 anisotropy, 2 width over height,
     * 3 height over width. Example: a cell 20 wide and 10 high gives 2 in view 2. Any other index
     * falls back to resistivity.
     */
    private Color getColor(Properties p, double left, double right, double top, double bottom)
    {

        switch (parent.toolbar.editorOptions.viewOptions.colourView.getSelectedIndex()) {
            case 0:
                return scheme.getColorOfValue((Double) p.get(RESISTIVITY));
            case 1:
                return scheme.getColorOfValue((Double) p.get(ANISOTROPY));
            case 2:
                return scheme.getColorOfValue(Math.abs(right - left) / Math.abs(bottom - top));
            case 3:
                return scheme.getColorOfValue(Math.abs(bottom - top) / Math.abs(right - left));
            default:
                return scheme.getColorOfValue((Double) p.get(RESISTIVITY));

        }
    }

    @Override
    public void redraw()
    {
        paint(g, grid);
    }
    public static final Cursor VERTICAL_RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
    public static final Cursor HORIZONTAL_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
    /**
     * Pixel tolerance for grabbing a grid line. Moved lines are also kept this far from their
     * neighbours.
     */
    public static final int PIXEL_INTERACTIVE = 3;

    @Override
    public boolean setMouseOver(Point2D p)
    {
        Point pM = grid.convertCoordinateToPosition(p);

        switch (getCurrentTool()) {
            case 1:
                for (double xPosition : x) {
                    Point pT = grid.convertCoordinateToPosition(new Point2D(xPosition, 0));
                    if (Math.abs(pM.x - pT.x) <= PIXEL_INTERACTIVE) {
                        grid.setCursor(HORIZONTAL_RESIZE_CURSOR);
                        return true;
                    }
                }
                break;
            case 2:

                for (double zPosition : z) {
                    Point pT = grid.convertCoordinateToPosition(new Point2D(0, zPosition));
                    if (Math.abs(pM.y - pT.y) <= PIXEL_INTERACTIVE) {
                        grid.setCursor(VERTICAL_RESIZE_CURSOR);
                        return true;
                    }
                }
                break;
            default:
        }

        return false;
    }
    /**
     * n is the index of the line grabbed by the last press. isActive is whether that press hit
     * anything. lastActivePoint is where the last paint stroke ended.
     */
    int n = 0;
    boolean isActive = true;
    Point2D lastActivePoint;

    @Override
    public boolean setMousePressed(Point2D p)
    {

        isActive = true;

        // selected point
        Point pM = grid.convertCoordinateToPosition(p);

        lastActivePoint = p;

        switch (getCurrentTool()) {
            case 0: {
                int i = 0;
                int j = 0;
                // Stops at the first node to the right of the click, and the cell is the one
                // before it. Example: x = 0, 10, 20 and a click at 15 stop at i 2, giving cell 1.
                // A click past the last node gives the last cell.
                for (i = 0; i < x.length; i++) {
                    double xPosition = x[i];

                    Point pT = grid.convertCoordinateToPosition(new Point2D(xPosition, 0));


                    if (pM.x - pT.x < 0) {
                        break;
                    }
                }

                // With z ascending, nodes go up the screen as j grows. The loop stops at the first
                // node above the click, so j - 1 is the row containing it.
                for (j = 0; j < z.length; j++) {
                    double zPosition = z[j];
                    Point pT = grid.convertCoordinateToPosition(new Point2D(0, zPosition));


                    if (pM.y - pT.y > 0) {

                        break;
                    }

                }
                // Clicks before the first node clamp to cell 0, matching the stretched first
                // column and row.
                i = Math.max(0, i - 1);
                j = Math.max(0, j - 1);
                properties[i][0][j] = parent.toolbar.lithology.getSelectedLithology();
                grid.redraw();
                return true;
            }
            case 1:
                // n records which line was grabbed so that setMouseDrag can move it.
                n = 0;
                for (double xPosition : x) {
                    Point pT = grid.convertCoordinateToPosition(new Point2D(xPosition, 0));
                    if (Math.abs(pM.x - pT.x) <= PIXEL_INTERACTIVE) {
                        System.out.println("HORIZONTAL PRESSED " + n);
                        return true;
                    }
                    n++;
                }
                break;
            case 2:
                n = 0;
                for (double zPosition : z) {
                    Point pT = grid.convertCoordinateToPosition(new Point2D(0, zPosition));
                    if (Math.abs(pM.y - pT.y) <= PIXEL_INTERACTIVE) {
                        System.out.println("VERTICAL PRESSED " + n);
                        return true;
                    }
                    n++;
                }
                break;
            default:
        }
        // A press that hits nothing deactivates dragging and the release redraw.
        isActive = false;
        return false;
    }

    @Override
    public boolean setMouseReleased()
    {
        // Redraws only after a press that hit a cell or line.
        if (isActive) {
            redraw();
            return true;
        }
        else {
            return false;
        }


    }

    public int getCurrentTool()
    {
        return parent.toolbar.editorOptions.editOptions.currentTool;
    }

    @Override
    public boolean setMouseClicked(Point2D p, MouseEvent e)
    {
        // For tool 4, locates the clicked cell the same way as setMousePressed and then redraws.
        Point pM = grid.convertCoordinateToPosition(p);
        
        switch (getCurrentTool()) {
            case 4:{
                int i = 0;
                int j = 0;
                for (i = 0; i < x.length; i++) {
                    double xPosition = x[i];

                    Point pT = grid.convertCoordinateToPosition(new Point2D(xPosition, 0));


                    if (pM.x - pT.x < 0) {
                        break;
                    }
                }

                for (j = 0; j < z.length; j++) {
                    double zPosition = z[j];
                    Point pT = grid.convertCoordinateToPosition(new Point2D(0, zPosition));


                    if (pM.y - pT.y > 0) {

                        break;
                    }

                }
                i = Math.max(0, i - 1);
                j = Math.max(0, j - 1);
                parent.toolbar.lithology.getSelectedLithology();
                grid.redraw();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setMouseDrag(Point2D original, Point2D current)
    {
        switch (getCurrentTool()) {
            case 0: {
                // The cells under the last and the current point.
                int[] indexLast = convertPointToIndex(lastActivePoint);
                int[] indexCurrent = convertPointToIndex(current);

                // use a straight line
                double gradient = ((double) indexLast[1] - indexCurrent[1]) / ((double) indexLast[0] - indexCurrent[0]);
                double intercept = indexCurrent[1] - (gradient * indexCurrent[0]);

                // Within one column the line is vertical: every cell between the two is painted.
                if (indexCurrent[0] == indexLast[0]) {
                    for (int yi = Math.min(indexCurrent[1], indexLast[1]); yi <= Math.max(indexCurrent[1], indexLast[1]); yi++) {
                        properties[indexCurrent[0]][0][yi] = parent.toolbar.lithology.getSelectedLithology();
                    }
                }
                else {
                    // One cell is painted per column on the line. Example: last (2, 3) and current
                    // (5, 9) give gradient 2 and intercept -1, so rows 3, 5, 7 and 9 are painted.
                    for (int xi = Math.min(indexCurrent[0], indexLast[0]); xi <= Math.max(indexCurrent[0], indexLast[0]); xi++) {

                        int yi = (int) (gradient * xi + intercept);
                        properties[xi][0][yi] = parent.toolbar.lithology.getSelectedLithology();
                    }
                }
                // The next drag segment starts from where this one ended.
                lastActivePoint = current;
                grid.redraw();

                return true;
            }
            case 1:
                if (isActive) {
                    // The first and last lines cannot be moved.
                    if (n == 0 || n == x.length - 1) {
                        return true;
                    }
                    double left = x[n - 1];
                    double right = x[n + 1];
                    Point lp = grid.convertCoordinateToPosition(new Point2D(left, 0));
                    Point rp = grid.convertCoordinateToPosition(new Point2D(right, 0));
                    Point cp = grid.convertCoordinateToPosition(new Point2D(current.getX(), 0));
                    int nextX = cp.x;
                    // Keeps the moved line at least the tolerance inside its neighbours, so x
                    // stays ascending. Example: neighbours at pixels 100 and 200 and the cursor at
                    // 50 give 103.
                    if (lp.x + PIXEL_INTERACTIVE > cp.x) {
                        nextX = lp.x + PIXEL_INTERACTIVE;
                    }
                    if (rp.x - PIXEL_INTERACTIVE < cp.x) {
                        nextX = rp.x - PIXEL_INTERACTIVE;
                    }
                    x[n] = grid.convertPositionToCoordinate(new Point(nextX, 0)).getX();
                    System.out.println("\tHORIZONTAL DRAG " + nextX);
                    grid.redraw();
                    return true;


                }
                break;
            case 2:
                if (isActive) {
                    if (n == 0 || n == z.length - 1) {
                        return true;
                    }
                    // The neighbour with the larger z is higher on screen and bounds the upward
                    // move, so z stays ascending.
                    double top = z[n + 1];
                    double bottom = z[n - 1];
                    Point tp = grid.convertCoordinateToPosition(new Point2D(0, top));
                    Point bp = grid.convertCoordinateToPosition(new Point2D(0, bottom));
                    Point cp = grid.convertCoordinateToPosition(new Point2D(0, current.getY()));
                    int nextY = cp.y;
                    if (tp.y + PIXEL_INTERACTIVE > cp.y) {
                        nextY = tp.y + PIXEL_INTERACTIVE;
                    }
                    if (bp.y - PIXEL_INTERACTIVE < cp.y) {
                        nextY = bp.y - PIXEL_INTERACTIVE;
                    }

                    z[n] = grid.convertPositionToCoordinate(new Point(0, nextY)).getY();
                    grid.redraw();
                    return true;

                }
                break;
            default:
        }

        return false;
    }

    private int[] convertPointToIndex(Point2D current)
    {
        // Needs x and z sorted ascending. A coordinate between nodes gives a negative binarySearch
        // result, -(insertion point)-1, turned here into the cell whose node lies at or before
        // it; before the first node it is cell 0, as the first column and row stretch to the
        // extents.
        int xIndex = Arrays.binarySearch(x, current.getX());
        int yIndex = Arrays.binarySearch(z, current.getY());
        int[] indexes = {Math.max(0, xIndex < 0 ? -xIndex - 2 : xIndex), Math.max(0, yIndex < 0 ? -yIndex - 2 : yIndex)};
        return indexes;
    }

    public void setColorScheme(ColorScheme scheme)
    {
        this.scheme = scheme;
    }

    /**
     * Counts every node in all three axes. Example: 10 by 1 by 20 gives 200.
     */
    public int getNumberOfCells()
    {
        return x.length * y.length * z.length;
    }

    /**
     * Replaces each y 0 cell that has a non-negative LITHOLOGY_ID with the toolbar's current
     * lithology for that id, so that changed lithology definitions appear. Water cells keep their
     * own values. The inner bound is the z count.
     */
    public void updateLitholgies()
    {
        for (int i = 0; i < properties.length; i++) {
            for (int j = 0; j < properties[i][0].length; j++) {
                properties[i][0][j] = (((Integer) properties[i][0][j].get(LITHOLOGY_ID)) > -1) ? parent.toolbar.lithology.getLithology((Integer) properties[i][0][j].get(LITHOLOGY_ID)) : properties[i][0][j];
            }
        }
        grid.redraw();
    }
}
