package Investigation;

import Algorithm.Algorithm;
import Algorithm.Dipole1D;
import Algorithm.Marco3D;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthModel;

import FDData.EHVector;
import FDData.FDDatatype;

import GUI.ChangeListener;
import GUI.SliderPanel;

import Grid.Grid;

import Main.CSEMoMatic;

import Receiver.GenericReceiver;

import Structures.EarthBody;

import Themes.Theme;

import Survey.SurveyConfiguration;
import Survey.Survey;

import Table.EMItem;

import Transmitter.ElectricBipoleTransmitter;

import Viewer.Viewer;

import Waveform.FrequencyAmplitudePair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The investigation card of the main frame: its settings beside the viewers. Every change of a
 * setting recomputes the forward model in the background (a burst of changes gives one
 * recompute), through the algorithm selectedAlgorithm names, at most the frame's getMaxCores() runs
 * at once, then every viewer redraws.
 */
public class Investigation extends JPanel
{
	/** Every setting reports its changes here. */
	public ChangeListener change = new ChangeListener();
	/** The viewers' area; the viewer settings fill it. */
	public JPanel viewer = new JPanel(new GridLayout(0, 1));
	public InvestigationSettings settings;
	/** The layering and body editors, for setEnabled. */
	public JPanel layering;
	public JPanel body;
	/** 1 Marco3D, 2 Dipole1D, 3 Dipole1D with piped input. */
	public int selectedAlgorithm = 2;
	public boolean analyticMode = false;
	/** The number of recomputes finished, each followed by a redraw of every viewer. */
	public volatile int recomputations = 0;
	/** The time manager's time as a fraction of one period. */
	public double timeFraction = 0;

	CSEMoMatic parent;
	JPanel viewerArea = new JPanel(new BorderLayout());
	ChangeListener timeChange = new ChangeListener();
	SliderPanel time = new SliderPanel(timeChange, 0, 1, 2, true, "Time (fraction of one period)", "T", 0);
	Timer delay = new Timer(250, e -> recompute());
	boolean running = false;
	boolean pending = false;

	public Investigation(CSEMoMatic parent)
	{
		this.parent = parent;
		settings = new InvestigationSettings(this);
		layering = settings.earthLayering.layeringPanel;
		body = settings.earthLayering.bodyPanel;
		initialise();
	}

	private void initialise()
	{
		viewerArea.add(viewer, BorderLayout.CENTER);
		timeChange.addChangeListener(e -> setTime(time.getValue()));
		delay.setRepeats(false);
		setViewMode(1);
		// Only now that every setting exists does anything listen to the changes.
		change.addChangeListener(e -> delay.restart());
	}

	public void setSyntheticMode()
	{
		analyticMode = false;
		settings.survey.setSyntheticMode();
		// The synthetic earth is always edited, whatever the analytic Forward Model box says.
		layering.setEnabled(true);
		body.setEnabled(true);
		settings.revalidate();
		change.setValuesChanged();
	}

	public void setAnalyticMode()
	{
		analyticMode = true;
		settings.survey.setAnalyticMode();
		layering.setEnabled(settings.survey.enableForwardModelling.isSelected());
		body.setEnabled(settings.survey.enableForwardModelling.isSelected());
		settings.setMode(InvestigationSettings.SURVEY);
	}

	/**
	 * 1 puts the settings beside the viewers, 2 puts a movable divider between them.
	 */
	public void setViewMode(int mode)
	{
		removeAll();
		setLayout(new BorderLayout());
		if (mode == 2)
		{
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, settings, viewerArea);
			split.setOneTouchExpandable(true);
			add(split, BorderLayout.CENTER);
		}
		else
		{
			add(settings, BorderLayout.WEST);
			add(viewerArea, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	/**
	 * Shows or hides the time slider below the viewers. Hidden, the time goes back to 0.
	 */
	public void setTimeManager(boolean show)
	{
		if (show)
		{
			setTheme(time);
			viewerArea.add(time, BorderLayout.SOUTH);
		}
		else
			viewerArea.remove(time);
		viewerArea.revalidate();
		viewerArea.repaint();
		setTime(show ? time.getValue() : 0);
	}

	/**
	 * Moves every grid view's vectors to this fraction of one period.
	 */
	public void setTime(double fraction)
	{
		timeFraction = fraction;
		for (Viewer v : settings.viewer.views)
			v.setTime(fraction);
	}

	/**
	 * Gives a component built after the frame's theme was set (a new viewer) the same theme.
	 */
	public void setTheme(Component c)
	{
		Theme.setDefaultTheme(parent.themeInstance.theme, parent.themeInstance.invert, parent.themeInstance.negate, c);
	}

	/**
	 * A new instance of the chosen algorithm (an instance runs once).
	 */
	public Algorithm getAlgorithm()
	{
		if (selectedAlgorithm == 1)
			return new Marco3D();
		return new Dipole1D(selectedAlgorithm == 3);
	}

	/**
	 * On the event thread. While a recompute runs, a new one waits until it has finished.
	 */
	void recompute()
	{
		if (running)
		{
			pending = true;
			return;
		}
		pending = false;
		running = true;
		if (analyticMode)
		{
			recomputeAnalytic();
			return;
		}
		ArrayList<Run> runs = new ArrayList<Run>();
		for (Viewer v : settings.viewer.views)
		{
			Point3D[] receivers = getReceivers(v);
			runs.add(new Run(v, true, receivers));
			runs.add(new Run(v, false, receivers));
		}
		execute(runs, () -> finish(runs));
	}

	/**
	 * Runs each at most getMaxCores() at once, off the event thread, then whenDone on it.
	 */
	private void execute(ArrayList<? extends Runnable> runs, Runnable whenDone)
	{
		int cores = parent.getMaxCores();
		new Thread(() -> {
			ExecutorService pool = Executors.newFixedThreadPool(cores);
			for (Runnable r : runs)
				pool.submit(r);
			pool.shutdown();
			try
			{
				pool.awaitTermination(1, TimeUnit.DAYS);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			SwingUtilities.invokeLater(whenDone);
		}).start();
	}

	/**
	 * The analytic investigation's recompute: the data of each survey the survey panel selects,
	 * modelled over its earth model by the chosen algorithm when Forward Model is ticked. The
	 * data of a selected receiver lie along the transmitters' x, those of a selected transmitter
	 * along the receivers' x.
	 */
	void recomputeAnalytic()
	{
		boolean byReceiver = !settings.survey.selectedReceivers.isEmpty();
		boolean model = settings.survey.enableForwardModelling.isSelected();
		ArrayList<AnalyticRun> runs = new ArrayList<AnalyticRun>();
		for (Survey[] pair : settings.survey.getSelectedSurveys())
			runs.add(new AnalyticRun(pair[0], model));
		execute(runs, () -> finishAnalytic(runs, byReceiver, model));
	}

	private void finishAnalytic(ArrayList<AnalyticRun> runs, boolean byReceiver, boolean model)
	{
		ArrayList<Point3D> points = new ArrayList<Point3D>();
		ArrayList<EHVector> observed = new ArrayList<EHVector>();
		ArrayList<EHVector> modelled = new ArrayList<EHVector>();
		Viewer.Result target = null, background = null;
		for (AnalyticRun r : runs)
		{
			for (EMItem item : r.observed.dataTable.getAllItems())
			{
				FDDatatype d = (FDDatatype) item;
				Point3D receiver = ((GenericReceiver) r.observed.receiverTable.getItem(d.recID)).getPosition();
				Point3D along = byReceiver ? ((ElectricBipoleTransmitter) r.observed.transmitterTable.getItem(d.transID)).getPosition() : receiver;
				points.add(new Point3D(along.getX(), receiver.getY(), receiver.getZ()));
				observed.add(d.field.primary);
				modelled.add(r.modelled.get(d.recID + " " + d.transID + " " + d.freqAmpID));
			}
			if (target == null)
			{
				double frequency = settings.survey.selectedFrequency == null ? 0 : settings.survey.selectedFrequency.getFrequency();
				target = getAnalyticResult(r.earth, frequency, 0);
				background = model ? getAnalyticResult(r.earth, frequency, r.algorithm.getType()) : null;
			}
		}
		Point3D[] receivers = points.toArray(new Point3D[points.size()]);
		if (target != null)
		{
			target.receivers = receivers;
			target.fields = observed.toArray(new EHVector[observed.size()]);
		}
		if (background != null)
		{
			background.receivers = receivers;
			background.fields = modelled.toArray(new EHVector[modelled.size()]);
		}
		for (Viewer v : settings.viewer.views)
		{
			v.target = target;
			v.background = background;
			v.redraw(true);
		}
		done();
	}

	private Viewer.Result getAnalyticResult(EarthModel earth, double frequency, int algorithm)
	{
		Viewer.Result r = new Viewer.Result();
		r.earth = earth;
		r.frequency = frequency;
		r.algorithm = algorithm;
		r.ny = 1;
		return r;
	}

	private void finish(ArrayList<Run> runs)
	{
		for (Run r : runs)
		{
			if (r.isTarget)
				r.viewer.target = r.result;
			else
				r.viewer.background = r.result;
		}
		// Earths of viewers no longer shown stop following the layering editor; the others link
		// theirs again as they redraw.
		settings.earthLayering.earth.linked.clear();
		for (Viewer v : settings.viewer.views)
			v.redraw(true);
		done();
	}

	private void done()
	{
		running = false;
		recomputations++;
		if (pending)
			recompute();
	}

	/**
	 * The receivers of a viewer's view: its profile line, or the nodes of its grid section (across
	 * first, then down: node (i, j) is receiver i * ny + j).
	 */
	Point3D[] getReceivers(Viewer v)
	{
		InvestigationSettingsViewer s = settings.viewer;
		double seafloor = -settings.earthLayering.earth.layering.get(0).thickness;
		int view = v.menu.getView();
		if (view < 3)
		{
			int n = s.getProfileResolution();
			Point3D[] receivers = new Point3D[n];
			for (int k = 0; k < n; k++)
			{
				double f = n == 1 ? 0 : (double) k / (n - 1);
				if (view == EarthBody.PROFILE_INLINE)
					receivers[k] = new Point3D(-s.profileWest.getValue() + f * (s.profileEast.getValue() + s.profileWest.getValue()), 0, seafloor);
				else if (view == EarthBody.PROFILE_BROADSIDE)
					receivers[k] = new Point3D(0, -s.profileSouth.getValue() + f * (s.profileNorth.getValue() + s.profileSouth.getValue()), seafloor);
				else
					receivers[k] = new Point3D(0, 0, -s.profileTop.getValue() - f * (s.profileBottom.getValue() - s.profileTop.getValue()));
			}
			return receivers;
		}
		int[] resolution = s.getGridResolution();
		int nx = resolution[0];
		int ny = resolution[1];
		int section = v.menu.getSection();
		double[] across = section == Grid.BROADSIDE ? new double[]{-s.gridSouth.getValue(), s.gridNorth.getValue()} : new double[]{-s.gridWest.getValue(), s.gridEast.getValue()};
		double[] down = section == Grid.PLAN ? new double[]{s.gridNorth.getValue(), -s.gridSouth.getValue()} : new double[]{-s.gridTop.getValue(), -s.gridBottom.getValue()};
		Point3D[] receivers = new Point3D[nx * ny];
		for (int i = 0; i < nx; i++)
		{
			for (int j = 0; j < ny; j++)
			{
				double a = across[0] + (i + 0.5) * (across[1] - across[0]) / nx;
				double b = down[0] + (j + 0.5) * (down[1] - down[0]) / ny;
				if (section == Grid.INLINE)
					receivers[i * ny + j] = new Point3D(a, 0, b);
				else if (section == Grid.BROADSIDE)
					receivers[i * ny + j] = new Point3D(0, a, b);
				else
					receivers[i * ny + j] = new Point3D(a, b, seafloor);
			}
		}
		return receivers;
	}

	/**
	 * One forward model run: the survey is built on the event thread when the run is made, the
	 * algorithm runs in a new temporary folder on a pool thread.
	 */
	class Run implements Runnable
	{
		Viewer viewer;
		boolean isTarget;
		Viewer.Result result = new Viewer.Result();
		Algorithm algorithm = getAlgorithm();
		Survey survey = new Survey();
		SurveyConfiguration configuration = new SurveyConfiguration();

		Run(Viewer viewer, boolean isTarget, Point3D[] receivers)
		{
			this.viewer = viewer;
			this.isTarget = isTarget;
			InvestigationSettingsSurvey s = settings.survey;
			EarthModel earth = settings.earthLayering.getEarth(isTarget);
			double seafloor = -earth.getLayering().get(0).getThickness();
			Point3D position = new Point3D(s.transmitterOffsetX.getValue(), s.transmitterOffsetY.getValue(), seafloor + s.transmitterHeight.getValue());
			ElectricBipoleTransmitter transmitter = new ElectricBipoleTransmitter(position, new Orientation2D(s.transmitterDip.getValue(), s.transmitterAzimuth.getValue()), s.transmitterLength.getValue());

			result.receivers = receivers;
			result.fields = new EHVector[receivers.length];
			result.earth = earth;
			result.frequency = s.frequency.getValue();
			result.algorithm = algorithm.getType();
			result.view = viewer.menu.getView();
			result.section = viewer.menu.getSection();
			result.ny = result.view == 3 ? settings.viewer.getGridResolution()[1] : 1;

			configuration.transmitterIdentifiers.add(survey.transmitterTable.addItem(transmitter));
			configuration.frequencyAmplitudePairIdentifiers.add(survey.waveformTable.addItem(new FrequencyAmplitudePair(result.frequency, 1)));
			configuration.earthModelID = survey.earthTable.addItem(earth);
			for (Point3D p : receivers)
				configuration.receiverIdentifiers.add(survey.receiverTable.addItem(new GenericReceiver(p)));
		}

		@Override
		public void run()
		{
			runAlgorithm(algorithm, survey, configuration);
			HashMap<Integer, EHVector> fields = new HashMap<Integer, EHVector>();
			for (EMItem item : survey.dataTable.getAllItems())
			{
				FDDatatype d = (FDDatatype) item;
				fields.put(d.recID, d.field.primary);
			}
			for (int k = 0; k < result.fields.length; k++)
				result.fields[k] = fields.get(configuration.receiverIdentifiers.get(k));
		}
	}

	/**
	 * Runs the algorithm over the survey's configuration in a new temporary folder, deleted
	 * afterwards; the fields land in survey.dataTable.
	 */
	static void runAlgorithm(Algorithm algorithm, Survey survey, SurveyConfiguration configuration)
	{
		File folder = null;
		try
		{
			folder = Files.createTempDirectory("csem-run").toFile();
			algorithm.setSurvey(survey);
			algorithm.setConfiguration(configuration);
			algorithm.setExecutionDirectory(folder);
			Thread thread = algorithm.getExecutionThread();
			thread.start();
			thread.join();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		delete(folder);
	}

	private static void delete(File f)
	{
		if (f == null)
			return;
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/**
	 * The forward model of one selected survey: its transmitters, receivers and frequency over its
	 * earth model, in a survey of its own so that the observed data stay. Modelled fields are kept
	 * by "receiver transmitter frequency" ids.
	 */
	class AnalyticRun implements Runnable
	{
		Survey observed;
		boolean model;
		EarthModel earth;
		Algorithm algorithm = getAlgorithm();
		Survey survey = new Survey();
		SurveyConfiguration configuration = new SurveyConfiguration();
		HashMap<String, EHVector> modelled = new HashMap<String, EHVector>();

		AnalyticRun(Survey observed, boolean model)
		{
			this.observed = observed;
			this.model = model;
			survey.waveformTable = observed.waveformTable;
			survey.transmitterTable = observed.transmitterTable;
			survey.receiverTable = observed.receiverTable;
			survey.earthTable = observed.earthTable;
			earth = (EarthModel) observed.earthTable.getAllItems().get(0);
			configuration.earthModelID = earth.getID();
			for (EMItem i : observed.receiverTable.getAllItems())
				configuration.receiverIdentifiers.add(i.getID());
			for (EMItem i : observed.transmitterTable.getAllItems())
				configuration.transmitterIdentifiers.add(i.getID());
			for (EMItem i : observed.waveformTable.getAllItems())
				configuration.frequencyAmplitudePairIdentifiers.add(i.getID());
		}

		@Override
		public void run()
		{
			if (!model || configuration.receiverIdentifiers.isEmpty())
				return;
			runAlgorithm(algorithm, survey, configuration);
			for (EMItem item : survey.dataTable.getAllItems())
			{
				FDDatatype d = (FDDatatype) item;
				modelled.put(d.recID + " " + d.transID + " " + d.freqAmpID, d.field.primary);
			}
		}
	}
}
