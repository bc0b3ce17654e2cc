package Viewer;

import DataStructures.Complex;
import DataStructures.Point3D;

import Earth.EarthModel;
import Earth.Layer;

import FDData.EHVector;

import Grid.Grid;

import Investigation.InvestigationSettingsViewer;
import Investigation.Investigation;

import Structures.EarthBody;
import Structures.Ellipses;
import Structures.LayeredEarth;
import Structures.Profile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * One viewer of the investigation: its menu over a plot of the latest results. Profiles show log10
 * of the mode's x, y, z and total amplitudes, target and background; a grid section shows the
 * layered earth, the body and the ellipses, vectors and streamlines of the mode's two in-plane
 * components of the target.
 */
public class Viewer extends JPanel
{
	/**
	 * The fields of one forward model run at its receivers (a field is null where the run gave
	 * none), with what they were modelled for. Grid nodes go across first, then down: node (i, j)
	 * is receiver i * ny + j.
	 */
	public static class Result
	{
		public Point3D[] receivers;
		public EHVector[] fields;
		public EarthModel earth;
		public double frequency;
		/** The algorithm's getType(). */
		public int algorithm;
		public int view;
		public int section;
		public int ny;
	}

	/** The resistivity taken for the air above the sea, in Ohm m. */
	public static final double AIR_RESISTIVITY = 1e8;

	/** Profile colours of the x, y, z and total components, by mode. */
	static final Color[][] COLOURS = {
		{Profile.ExColor, Profile.EyColor, Profile.EzColor, Profile.EtColor},
		{Profile.HxColor, Profile.HyColor, Profile.HzColor, Profile.HtColor},
		{Profile.SxColor, Profile.SyColor, Profile.SzColor, Profile.StColor},
		{Profile.ExColor, Profile.EyColor, Profile.EzColor, Profile.EtColor}};

	public ViewerMenu menu;
	public Grid grid = new Grid();
	/** True asks the next redraw to clear the custom streamline seeds. */
	public boolean streamlineCustomReset = false;
	/** The latest results, with and without the body. */
	public Result target, background;
	public Ellipses ellipses = new Ellipses();
	/** The section's earth, sharing the layering editor's layers; made at the first section. */
	public LayeredEarth earth;
	LayeredEarth planEarth;

	Investigation investigation;
	boolean hasEllipses = false;

	/**
	 * Called while the investigation's settings are still being built, so it reads none of them.
	 */
	public Viewer(Investigation investigation)
	{
		this.investigation = investigation;
		menu = new ViewerMenu(this);
		setLayout(new BorderLayout());
		add(menu, BorderLayout.NORTH);
		add(grid, BorderLayout.CENTER);
		setPreferredSize(new Dimension(300, 260));
		ellipses.enableStreamlines = true;
		investigation.setTheme(this);
		// A new viewer needs results of its own.
		investigation.change.setValuesChanged();
	}

	/**
	 * The streamline settings. A new seed type starts without custom seeds.
	 */
	public void setEllipseOptions(int seedType, int nHorizontal, int nVertical, int nSteps, double stepLength, boolean forwardOnly)
	{
		if (seedType != ellipses.streamlineType)
			ellipses.resetSeedLocations();
		ellipses.streamlineType = seedType;
		ellipses.streamlineNx = nHorizontal;
		ellipses.streamlineNy = nVertical;
		ellipses.streamlineNumberOfSteps = nSteps;
		ellipses.streamlineStepLength = stepLength;
		ellipses.streamlineForwardOnly = forwardOnly;
		ellipses.enableStreamlines = true;
	}

	/**
	 * Rebuilds the plot from the latest results, the menu's mode and the settings; repaint true
	 * also paints it.
	 */
	public void redraw(boolean repaint)
	{
		if (investigation.settings == null)
			return;
		if (streamlineCustomReset)
		{
			ellipses.resetSeedLocations();
			streamlineCustomReset = false;
		}
		InvestigationSettingsViewer s = investigation.settings.viewer;
		setEllipseOptions(s.streamlineSelection.getSelectedIndex(), (int) s.streamlinesHorizontal.getValue(), (int) s.streamlinesVertical.getValue(),
				(int) s.streamlinesNumberOfSteps.getValue(), s.streamlinesStepLength.getValue(), s.streamlinesForwardOnly.isSelected());

		grid.structures.clear();
		hasEllipses = false;
		int view = target != null ? target.view : menu.getView();
		if (view == 3)
			buildSection(s);
		else
			buildProfile(s, view);
		if (repaint)
			grid.redraw();
	}

	/**
	 * Repaints the structures it has, for example after new streamline settings.
	 */
	public void redrawWithoutRefresh(boolean repaint)
	{
		if (repaint)
			grid.redraw();
	}

	/**
	 * Moves a grid section's vectors to this fraction of one period.
	 */
	public void setTime(double fraction)
	{
		if (!hasEllipses)
			return;
		ellipses.setTime(fraction / target.frequency);
		grid.redraw();
	}

	private void buildProfile(InvestigationSettingsViewer s, int view)
	{
		grid.orientation = view == EarthBody.PROFILE_BROADSIDE ? Grid.BROADSIDE : Grid.INLINE;
		boolean rotate = view == EarthBody.PROFILE_BOREHOLE;
		int mode = menu.getMode();
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (Result r : new Result[]{background, target})
		{
			if (r == null || r.view != view)
				continue;
			ArrayList<ArrayList<Double>> offsets = new ArrayList<ArrayList<Double>>();
			ArrayList<ArrayList<Double>> values = new ArrayList<ArrayList<Double>>();
			for (int c = 0; c < 4; c++)
			{
				offsets.add(new ArrayList<Double>());
				values.add(new ArrayList<Double>());
			}
			for (int k = 0; k < r.receivers.length; k++)
			{
				Complex[] f = getField(r, k, mode);
				if (f == null)
					continue;
				Point3D p = r.receivers[k];
				double along = view == EarthBody.PROFILE_INLINE ? p.getX() : view == EarthBody.PROFILE_BROADSIDE ? p.getY() : p.getZ();
				double[] amplitudes = {f[0].abs(), f[1].abs(), f[2].abs(), Math.sqrt(f[0].abs() * f[0].abs() + f[1].abs() * f[1].abs() + f[2].abs() * f[2].abs())};
				for (int c = 0; c < 4; c++)
				{
					double v = Math.log10(amplitudes[c]);
					if (Double.isFinite(v))
					{
						offsets.get(c).add(along);
						values.get(c).add(v);
						min = Math.min(min, v);
						max = Math.max(max, v);
					}
				}
			}
			for (int c = 0; c < 4; c++)
			{
				Profile profile = new Profile(r == target, COLOURS[mode][c], rotate);
				profile.setData(offsets.get(c), values.get(c));
				grid.structures.add(profile);
			}
		}
		if (min > max)
		{
			min = -15;
			max = -10;
		}
		double pad = Math.max(0.1, (max - min) * 0.05);
		// The analytic investigation's lateral extents are the ones the survey panel sets.
		double[] line = investigation.analyticMode ? new double[]{grid.getLeftExtent(), grid.getRightExtent()}
				: view == EarthBody.PROFILE_INLINE ? new double[]{-s.profileWest.getValue(), s.profileEast.getValue()}
				: view == EarthBody.PROFILE_BROADSIDE ? new double[]{-s.profileSouth.getValue(), s.profileNorth.getValue()}
				: new double[]{-s.profileTop.getValue(), -s.profileBottom.getValue()};
		if (line[0] == line[1])
			line[1] += 1;
		if (rotate)
			grid.setExtents(min - pad, max + pad, line[0], line[1]);
		else
			grid.setExtents(line[0], line[1], max + pad, min - pad);
		addBody(true, view);
	}

	private void buildSection(InvestigationSettingsViewer s)
	{
		int section = target != null ? target.section : menu.getSection();
		grid.orientation = section;
		if (section == Grid.INLINE)
			grid.setExtents(-s.gridWest.getValue(), s.gridEast.getValue(), -s.gridTop.getValue(), -s.gridBottom.getValue());
		else if (section == Grid.BROADSIDE)
			grid.setExtents(-s.gridSouth.getValue(), s.gridNorth.getValue(), -s.gridTop.getValue(), -s.gridBottom.getValue());
		else
			grid.setExtents(-s.gridWest.getValue(), s.gridEast.getValue(), s.gridNorth.getValue(), -s.gridSouth.getValue());

		LayeredEarth editor = investigation.settings.earthLayering.earth;
		if (earth == null)
		{
			earth = getEarth();
			planEarth = getEarth();
			// The plan lies on the seafloor: one unfilled layer of no thickness, at y = 0, gives
			// the streamlines their seeds there and draws nothing across the plan.
			planEarth.FILL_COLOURS = false;
			planEarth.addLayer(0, 1, 1);
		}
		earth.layering = editor.layering;
		if (!editor.linked.contains(earth))
			editor.link(earth);
		grid.structures.add(section == Grid.PLAN ? planEarth : earth);
		addBody(false, 0);
		if (target != null)
			addEllipses(section);
	}

	private LayeredEarth getEarth()
	{
		LayeredEarth e = new LayeredEarth(this, investigation.settings.earthLayering.legend, investigation.change);
		e.IS_INTERACTIVE = false;
		e.LINE_MODE = false;
		e.grid = grid;
		return e;
	}

	private void addEllipses(int section)
	{
		int ny = target.ny;
		int nx = target.receivers.length / ny;
		double[] xx = new double[nx];
		double[] xy = new double[ny];
		double[][][] data = new double[nx][ny][];
		double minPeak = Double.POSITIVE_INFINITY;
		double maxPeak = 0;
		Complex zero = new Complex(0, 0);
		for (int i = 0; i < nx; i++)
		{
			for (int j = 0; j < ny; j++)
			{
				Point3D p = target.receivers[i * ny + j];
				xx[i] = section == Grid.BROADSIDE ? p.getY() : p.getX();
				xy[j] = section == Grid.PLAN ? p.getY() : p.getZ();
				Complex[] f = getField(target, i * ny + j, menu.getMode());
				Complex across = f == null ? zero : section == Grid.BROADSIDE ? f[1] : f[0];
				Complex down = f == null ? zero : section == Grid.PLAN ? f[1] : f[2];
				data[i][j] = new double[]{across.abs(), across.arg(), down.abs(), down.arg()};
				double peak = Math.hypot(across.abs(), down.abs());
				maxPeak = Math.max(maxPeak, peak);
				if (peak > 0)
					minPeak = Math.min(minPeak, peak);
			}
		}
		// Every node needs an amplitude to take a direction from: a node without field gets a tiny
		// one across.
		double floor = maxPeak > 0 ? maxPeak * 1e-12 : 1e-30;
		for (double[][] column : data)
			for (double[] node : column)
				if (Math.hypot(node[0], node[2]) < floor)
					node[0] = floor;
		ellipses.setData(xx, xy, data, target.frequency);
		ellipses.setDimensions(nx, ny);
		ellipses.colourScheme.setRange(Math.max(floor, minPeak * 0.01), Math.max(floor, maxPeak));
		ellipses.time = investigation.timeFraction / target.frequency;
		grid.structures.add(ellipses);
		hasEllipses = true;
	}

	private void addBody(boolean profile, int view)
	{
		Earth.EarthBody b = investigation.settings.earthLayering.getBody();
		if (b == null)
			return;
		EarthBody body = new EarthBody(b.centreX, b.centreY, b.topZ, b.dimension.getX(), b.dimension.getY(), b.dimension.getZ(), b.getResistivity(), 0, 0, 0);
		body.drawDiscretisation = false;
		body.setProfileMode(profile, view);
		grid.structures.add(body);
	}

	/**
	 * The mode's field at receiver k: 0 E, 1 H, 2 the Poynting vector S = E x conj(H), 3 the
	 * current density J = E / resistivity there. Null where the run gave no field.
	 */
	public static Complex[] getField(Result r, int k, int mode)
	{
		EHVector f = r.fields[k];
		if (f == null)
			return null;
		Complex[] e = {f.E.x, f.E.y, f.E.z};
		if (mode == 1)
			return new Complex[]{f.H.x, f.H.y, f.H.z};
		if (mode == 2)
		{
			Complex[] h = {f.H.x.conjugate(), f.H.y.conjugate(), f.H.z.conjugate()};
			return new Complex[]{
				e[1].multiply(h[2]).add(e[2].multiply(h[1]).multiply(-1)),
				e[2].multiply(h[0]).add(e[0].multiply(h[2]).multiply(-1)),
				e[0].multiply(h[1]).add(e[1].multiply(h[0]).multiply(-1))};
		}
		if (mode == 3)
		{
			double resistivity = getResistivity(r.earth, r.receivers[k]);
			for (int i = 0; i < 3; i++)
				e[i] = e[i].multiply(1 / resistivity);
		}
		return e;
	}

	/**
	 * The resistivity at p: the body's inside it, else the layer's (a point on an interface takes
	 * the layer above), the air's above the sea.
	 */
	public static double getResistivity(EarthModel earth, Point3D p)
	{
		if (p.getZ() > 0)
			return AIR_RESISTIVITY;
		for (Earth.EarthBody b : earth.bodies)
		{
			boolean inside = Math.abs(p.getX() - b.centreX) <= b.dimension.getX() / 2 && Math.abs(p.getY() - b.centreY) <= b.dimension.getY() / 2
					&& p.getZ() <= b.topZ && p.getZ() >= b.topZ - b.dimension.getZ();
			if (inside)
				return b.getResistivity();
		}
		double top = 0;
		ArrayList<Layer> layers = earth.getLayering();
		for (Layer l : layers)
		{
			if (l.isHalfspace() || p.getZ() >= top - l.getThickness())
				return l.getResistivity();
			top -= l.getThickness();
		}
		return layers.get(layers.size() - 1).getResistivity();
	}
}
