package Grid;

import ColourMapping.ColourMappings;

import DataStructures.Point2D;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A plot: data extents mapped onto the plot area, with axes and tick labels in the left and bottom
 * margins. Data y grows upwards on screen when the top extent is above the bottom one. Drawing
 * goes into a buffer (gb) that redraw() repaints; the panel shows a copy of it.
 * While the panel is disabled its structures get no presses or drags.
 */
public class Grid extends JPanel {

	public static final int INLINE = 0;
	public static final int BROADSIDE = 1;
	public static final int PLAN = 2;

	public int orientation = INLINE;
	public ColourMappings colourMap = new ColourMappings();
	public ArrayList<Structure> structures = new ArrayList<Structure>();
	public Graphics2D gb;

	public boolean insetLeft = true;
	public boolean insetRight = true;
	public boolean insetBottom = true;
	public int insetLeftSize = 60;
	public int insetRightSize = 25;
	public int insetBottomSize = 30;

	double leftExtent = 0;
	double rightExtent = 1000;
	double topExtent = 0;
	double bottomExtent = -1000;

	BufferedImage buffer;
	BufferedImage onScreen;
	boolean dirty = true;
	Point2D pressed;

	DecimalFormat df = new DecimalFormat("0.###");

	public Grid() {
		initialise();
	}

	private void initialise() {
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!isEnabled())
					return;
				pressed = convertPositionToCoordinate(e.getPoint());
				for (Interactive i : getInteractives()) {
					i.setMousePressed(pressed);
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!isEnabled())
					return;
				Point2D current = convertPositionToCoordinate(e.getPoint());
				for (Interactive i : getInteractives()) {
					i.setMouseDrag(pressed, current);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				for (Interactive i : getInteractives()) {
					i.setMouseReleased();
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				Point2D p = convertPositionToCoordinate(e.getPoint());
				for (Interactive i : getInteractives()) {
					i.setMouseClicked(p, e);
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				Point2D p = convertPositionToCoordinate(e.getPoint());
				for (Interactive i : getInteractives()) {
					i.setMouseOver(p);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				redraw();
			}
		});
	}

	/**
	 * A copy, so a structure may change the list while it handles an event.
	 */
	private ArrayList<Interactive> getInteractives() {
		ArrayList<Interactive> list = new ArrayList<Interactive>();
		for (Structure s : new ArrayList<Structure>(structures)) {
			if (s instanceof Interactive) {
				list.add((Interactive) s);
			}
		}
		return list;
	}

	/**
	 * Extents in data units. The view is redrawn when next shown.
	 */
	public void setExtents(double left, double right, double top, double bottom) {
		leftExtent = left;
		rightExtent = right;
		topExtent = top;
		bottomExtent = bottom;
		changed();
	}

	public void setLeftExtent(double left) {
		leftExtent = left;
		changed();
	}

	public void setRightExtent(double right) {
		rightExtent = right;
		changed();
	}

	private void changed() {
		dirty = true;
		repaint();
	}

	public double getLeftExtent() {
		return leftExtent;
	}

	public double getRightExtent() {
		return rightExtent;
	}

	public double getTopExtent() {
		return topExtent;
	}

	public double getBottomExtent() {
		return bottomExtent;
	}

	/**
	 * The pixel column of the plot area's left edge. The plot area runs from the left and top edges
	 * up to, not including, the right and bottom ones.
	 */
	public int getInsetLeft() {
		return insetLeft ? insetLeftSize : 0;
	}

	/**
	 * The pixel column of the plot area's right edge.
	 */
	public int getInsetRight() {
		return getWidth() - (insetRight ? insetRightSize : 0);
	}

	/**
	 * The pixel row of the plot area's top edge; there is no top margin.
	 */
	public int getInsetTop() {
		return 0;
	}

	/**
	 * The pixel row of the plot area's bottom edge.
	 */
	public int getInsetBottom() {
		return getHeight() - (insetBottom ? insetBottomSize : 0);
	}

	public Point convertCoordinateToPosition(Point2D p) {
		double fx = (p.getX() - leftExtent) / (rightExtent - leftExtent);
		double fy = (topExtent - p.getY()) / (topExtent - bottomExtent);
		int x = (int) Math.round(getInsetLeft() + fx * (getInsetRight() - getInsetLeft()));
		int y = (int) Math.round(getInsetTop() + fy * (getInsetBottom() - getInsetTop()));
		return new Point(x, y);
	}

	public Point2D convertPositionToCoordinate(Point p) {
		double fx = (double) (p.x - getInsetLeft()) / (getInsetRight() - getInsetLeft());
		double fy = (double) (p.y - getInsetTop()) / (getInsetBottom() - getInsetTop());
		return new Point2D(leftExtent + fx * (rightExtent - leftExtent), topExtent - fy * (topExtent - bottomExtent));
	}

	/**
	 * The data distance of px pixels to the right.
	 */
	public double convertToHorizontalDistance(int px) {
		return px * (rightExtent - leftExtent) / (getInsetRight() - getInsetLeft());
	}

	/**
	 * The data distance of px pixels upwards.
	 */
	public double convertToVerticalDistance(int px) {
		return px * (topExtent - bottomExtent) / (getInsetBottom() - getInsetTop());
	}

	/**
	 * True in the margins, outside the plot area.
	 */
	public boolean isInAxis(Point p) {
		return p.x < getInsetLeft() || p.x >= getInsetRight() || p.y < getInsetTop() || p.y >= getInsetBottom();
	}

	/**
	 * Repaints the buffer: background and grid lines, the structures in order (within the plot
	 * area), the axes in the margins, then the structures that are also PostStructures. Nothing
	 * happens while the panel has no size. Synchronized, as the event thread redraws on resizes
	 * while other threads redraw after changes.
	 */
	public synchronized void redraw() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			gb = buffer.createGraphics();
			gb.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		dirty = false;
		ArrayList<Structure> list = new ArrayList<Structure>(structures);
		gb.setClip(null);
		gb.setColor(colourMap.getColor("Grid Back"));
		gb.fillRect(0, 0, w, h);
		drawAxes(true);
		gb.clipRect(getInsetLeft(), getInsetTop(), getInsetRight() - getInsetLeft(), getInsetBottom() - getInsetTop());
		for (Structure s : list) {
			try {
				s.paint(gb, this);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		gb.setClip(null);
		drawAxes(false);
		for (Structure s : list) {
			if (s instanceof PostStructure) {
				try {
					((PostStructure) s).paintPostStructure(this, gb);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		refreshOnScreenImage();
		repaint();
	}

	/**
	 * gridLines true draws the tick lines across the plot area; false fills the margins and
	 * draws the axis lines, ticks and labels there.
	 */
	private void drawAxes(boolean gridLines) {
		int left = getInsetLeft();
		int right = getInsetRight();
		int top = getInsetTop();
		int bottom = getInsetBottom();
		if (!gridLines) {
			gb.setColor(colourMap.getColor("Grid Back"));
			gb.fillRect(0, 0, left, getHeight());
			gb.fillRect(right, 0, getWidth() - right, getHeight());
			gb.fillRect(0, bottom, getWidth(), getHeight() - bottom);
			gb.setColor(colourMap.getColor("Axis Text"));
			gb.drawRect(left - 1, top - 1, right - left + 1, bottom - top + 1);
		}
		double step = tickStep(rightExtent - leftExtent, right - left);
		for (double v = Math.ceil(Math.min(leftExtent, rightExtent) / step) * step; v <= Math.max(leftExtent, rightExtent); v += step) {
			int x = convertCoordinateToPosition(new Point2D(v, 0)).x;
			if (gridLines) {
				gb.setColor(colourMap.getColor("Grid Fore Secondary"));
				gb.drawLine(x, top, x, bottom);
			}
			else if (insetBottom) {
				String label = df.format(Math.abs(v) < step / 1e6 ? 0 : v);
				gb.drawLine(x, bottom, x, bottom + 4);
				gb.drawString(label, x - gb.getFontMetrics().stringWidth(label) / 2, bottom + 17);
			}
		}
		step = tickStep(topExtent - bottomExtent, bottom - top);
		for (double v = Math.ceil(Math.min(topExtent, bottomExtent) / step) * step; v <= Math.max(topExtent, bottomExtent); v += step) {
			int y = convertCoordinateToPosition(new Point2D(0, v)).y;
			if (gridLines) {
				gb.setColor(colourMap.getColor("Grid Fore Secondary"));
				gb.drawLine(left, y, right, y);
			}
			else if (insetLeft) {
				String label = df.format(Math.abs(v) < step / 1e6 ? 0 : v);
				gb.drawLine(left - 5, y, left - 1, y);
				gb.drawString(label, left - 6 - gb.getFontMetrics().stringWidth(label), y + 5);
			}
		}
	}

	/**
	 * A step of 1, 2 or 5 times a power of ten giving about one tick per 80 pixels.
	 */
	private static double tickStep(double range, int pixels) {
		double raw = Math.abs(range) / Math.max(2, pixels / 80);
		if (!(raw > 0) || Double.isInfinite(raw)) {
			return Double.POSITIVE_INFINITY;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / magnitude;
		return (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * magnitude;
	}

	/**
	 * Copies the buffer to the image the panel shows.
	 */
	public synchronized void refreshOnScreenImage() {
		if (buffer == null) {
			return;
		}
		if (onScreen == null || onScreen.getWidth() != buffer.getWidth() || onScreen.getHeight() != buffer.getHeight()) {
			onScreen = new BufferedImage(buffer.getWidth(), buffer.getHeight(), BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D g = onScreen.createGraphics();
		g.drawImage(buffer, 0, 0, null);
		g.dispose();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dirty || buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			redraw();
		}
		synchronized (this) {
			if (onScreen != null) {
				g.drawImage(onScreen, 0, 0, null);
			}
		}
	}

	/**
	 * A line of the given thickness in pixels, in g's colour.
	 */
	public static void drawThickLine(int x1, int y1, int x2, int y2, int thickness, Graphics2D g) {
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(thickness));
		g.drawLine(x1, y1, x2, y2);
		g.setStroke(old);
	}
}
