/*
 * Builds the settings side panel of an investigation and keeps the viewer display area in step
 * with it. Three buttons switch a CardLayout between a layout page, a grid-and-streamline page and
 * a profile page. Picking an entry in any of the four layout combos discards the current Viewer
 * components, builds a fresh set inside investigation.viewer and records them in views, which
 * later streamline changes iterate over. Grid and profile extent sliders report to the
 * investigation's shared change listener, while streamline controls push their values straight to
 * every viewer in views. Other code reads the chosen resolutions back through getGridResolution
 * and getProfileResolution.
 */
package Investigation;

import GUI.ChangeListener;
import GUI.SliderPanel;

import Viewer.Viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

/**
 * A single JPanel holding the whole settings UI; it also creates the Viewer components shown in
 * investigation.viewer, so switching layout here replaces what the display area shows.
 */
public class InvestigationSettingsViewer extends JPanel{
	/** List containing all viewers in the viewer display area */
	public ArrayList<Viewer> views = new ArrayList<Viewer>();
	
	/** Modes used for cardlayout */
	public static final String LAYOUT = "Layout", GRID = "Grid", PROFILE = "Profiles";
	
	
	/**
	 * Items are strings of the form "N x N"; getGridResolution splits them on " x ", so any new
	 * entry must keep that exact form.
	 */
	public JComboBox gridResolution;
	public SliderPanel gridEast, gridWest, gridNorth, gridSouth, gridTop, gridBottom;

	/**
	 * The position in this array, not the text, is what updateStreamlineOptions hands to each
	 * viewer, so reordering entries changes what every index means to the viewers.
	 */
	public String[] streamlineSelectionOptions = new String[]{"Streamline Grid", "Ocean Bottom", "Interfaces", "Custom"};
	public JComboBox streamlineSelection = new JComboBox(streamlineSelectionOptions);
	public SliderPanel streamlinesVertical, streamlinesHorizontal,streamlinesStepLength,streamlinesNumberOfSteps;
	public JCheckBox streamlinesForwardOnly = new JCheckBox("Forward Steps Only",false);

	
	/**
	 * Items are plain numeric strings parsed by getProfileResolution; a non-numeric entry would
	 * make Integer.valueOf throw NumberFormatException.
	 */
	public JComboBox profileResolution ;
	public SliderPanel profileEast;
	public SliderPanel profileWest;
	public SliderPanel profileNorth;
	public SliderPanel profileSouth;
	public SliderPanel profileTop;
	public SliderPanel profileBottom;

	
	// icons for the view layout combos
	ImageIcon view_1_Grid_Icon, view_1_Profile_Icon;
	ImageIcon view_1_1_Profile_Profile_Icon,view_1_1_Profile_Grid_Icon, view_1_1_Grid_Grid_Icon;
	ImageIcon view_1_2_Profile_Grid_Grid_Icon, view_1_2_Grid_Grid_Grid_Icon;
	ImageIcon view_1_1_1_Profile_Profile_Profile_Icon, view_1_1_1_Grid_Grid_Grid_Icon; 

	// view dropdowns
	JComboBox viewCombo_1_0_0,viewCombo_1_1_0,viewCombo_1_2_0, viewCombo_1_1_1;

	/**
	 * Supplies the change listener for the extent sliders, the viewer container that the setView
	 * methods rebuild, and the time manager switch.
	 */
	Investigation investigation;

	JCheckBox includeTimeManager = new JCheckBox("Time Manager",false);

	/**
	 * Each image is looked up relative to this class's package under img/; a missing file makes
	 * getResource return null and the ImageIcon constructor then fails, so construction stops.
	 */
	public InvestigationSettingsViewer(Investigation investigation) {
		this.investigation = investigation;

		view_1_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_Grid.png"));
		view_1_Profile_Icon =  new ImageIcon(this.getClass().getResource("img/View_1_Profile.png"));
		view_1_1_Profile_Profile_Icon = new ImageIcon(this.getClass().getResource("img/View_1_1_Profile_Profile.png"));
		view_1_1_Profile_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_1_Profile_Grid.png"));
		view_1_1_Grid_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_1_Grid_Grid.png"));
		view_1_2_Profile_Grid_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_2_Profile_Grid_Grid.png"));
		view_1_2_Grid_Grid_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_2_Grid_Grid_Grid.png"));
		view_1_1_1_Profile_Profile_Profile_Icon = new ImageIcon(this.getClass().getResource("img/View_1_1_1_Profile_Profile_Profile.png"));
		view_1_1_1_Grid_Grid_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_1_1_Grid_Grid_Grid.png"));

		// Must come after the icons are loaded, because the layout combo setup copies these icon
		// fields into its renderers.
		initialise();
	}

	/**
	 * Instance field initialisers run before the constructor body, so these panels already exist
	 * when initialise fills them even though they are declared below the constructor.
	 */
	JPanel centrePanel = new JPanel(new CardLayout());
	JPanel viewLayouts = new JPanel(new GridLayout(0,1));
	JPanel gridPanel = new JPanel(new BorderLayout());
	JPanel streamlinePanel = new JPanel(new BorderLayout());

	JPanel profilePanel = new JPanel(new BorderLayout());
	JPanel north = new JPanel(new GridLayout(0,3));

	/**
	 * Parses the selected receiver count; with the default index 4 the item is "100", giving 100.
	 */
	public int getProfileResolution(){
		String value = (String)profileResolution.getSelectedItem();
		return Integer.valueOf(value);
	}

	/**
	 * Builds every sub-panel first, then wraps each page in a vertical-only scroll pane and
	 * registers it under its card name. setView_1_0_0 runs last because it reads viewCombo_1_0_0
	 * and fills investigation.viewer, so a single default viewer exists as soon as construction
	 * ends.
	 */
	private void initialise() {
		initialiseTopPanel();
		initialiseLayoutPanel();
		initialiseGridPanel();
		initialiseProfilePanel();

		JPanel viewLayoutPanel = new JPanel(new BorderLayout());
		viewLayoutPanel.add(viewLayouts,BorderLayout.NORTH);
		viewLayoutPanel.add(includeTimeManager,BorderLayout.SOUTH);

		JPanel gridPropertiesPanel = new JPanel(new BorderLayout());
		gridPropertiesPanel.add(gridPanel,BorderLayout.NORTH);
		gridPropertiesPanel.add(streamlinePanel,BorderLayout.CENTER);
	
		gridPanel.setBorder(new TitledBorder("Grid Properties"));
		streamlinePanel.setBorder(new TitledBorder("Streamline Properties"));

		
		JPanel profilePropertiesPanel = new JPanel(new BorderLayout());
		profilePropertiesPanel.add(profilePanel,BorderLayout.NORTH);
		
		// Only a vertical scrollbar is offered on each page; content wider than the pane is cut
		// off rather than scrolled.
		JScrollPane viewLayoutPane = new JScrollPane(viewLayoutPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		viewLayoutPane.setBorder(new TitledBorder("View Layouts"));

		JScrollPane gridScrollPane = new JScrollPane(gridPropertiesPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		JScrollPane profileScrollPane = new JScrollPane(profilePropertiesPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		profileScrollPane.setBorder(new TitledBorder("Profile Properties"));


		// CardLayout shows the first card added, so the layout page is what the user sees on
		// start.
		centrePanel.add(LAYOUT,viewLayoutPane);
		centrePanel.add(GRID,gridScrollPane);
		centrePanel.add(PROFILE,profileScrollPane);
		setLayout(new BorderLayout());

		add(centrePanel,BorderLayout.CENTER);
		add(north,BorderLayout.NORTH);
		setView_1_0_0();
	}

	/**
	 * Builds the grid extents and the streamline controls, which share the grid page but notify
	 * different listeners.
	 */
	private void initialiseGridPanel() {
		Vector<String> gridItems = new Vector<String>();
		gridItems.add("10 x 10");
		gridItems.add("15 x 15");
		gridItems.add("20 x 20");
		gridItems.add("25 x 25");
		gridItems.add("30 x 30");
		gridItems.add("35 x 35");
		gridItems.add("40 x 40");
		gridItems.add("50 x 50");
		gridItems.add("60 x 60");
		gridItems.add("80 x 80");

		gridResolution= new JComboBox(gridItems);
		gridResolution.setPreferredSize(new Dimension(30,45));
		
		
		// These sliders report to investigation.change, so moving them notifies the investigation
		// rather than calling updateStreamlineOptions.
		gridEast = new SliderPanel(investigation.change,0,10000,1,true,"East Extents (m)","",0);
		gridWest = new SliderPanel(investigation.change,0,10000,1,true,"West Extents (m)","",0);
		gridNorth = new SliderPanel(investigation.change,0,10000,1,true,"North Extents (m)","",0);
		gridSouth = new SliderPanel(investigation.change,0,10000,1,true,"South Extents (m)","",0);
		gridTop = new SliderPanel(investigation.change,-1000,1000,1,true,"Top Extents (m)","",0);
		gridBottom = new SliderPanel(investigation.change,0,5000,1,true,"Depth Extents (m)","",0);
		
		gridEast.setValue(5000);
		gridWest.setValue(5000);
		gridNorth.setValue(5000);
		gridSouth.setValue(5000);
		gridTop.setValue(0);
		gridBottom.setValue(2500);
		// Index 4 is "30 x 30", so getGridResolution returns {30, 30} until the user picks another
		// size.
		gridResolution.setSelectedIndex(4);
		
		
		JPanel resolutionPanel = new JPanel(new GridLayout(0,2));
		resolutionPanel.add(new JLabel("Grid Resolution"));
		resolutionPanel.add(gridResolution);
		
		JPanel propertyPanel = new JPanel(new GridLayout(0,1));
		propertyPanel.add(gridEast);
		propertyPanel.add(gridWest);
		propertyPanel.add(gridNorth);
		propertyPanel.add(gridSouth);
		propertyPanel.add(gridTop);
		propertyPanel.add(gridBottom);
		
		gridPanel.add(resolutionPanel,BorderLayout.NORTH);
		gridPanel.add(propertyPanel,BorderLayout.CENTER);
		
		
		// A separate listener just for the streamline sliders; the Swing listener registered on it
		// sends every slider change to the viewers without resetting custom seeds.
		ChangeListener listener = new ChangeListener();
		listener.addChangeListener(new javax.swing.event.ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateStreamlineOptions(false);
			}
		});
		
		// A new seed type is the only change that passes reset as true, forcing the full redraw
		// path and clearing custom seeds.
		streamlineSelection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateStreamlineOptions(true);
			}
		});
		
		streamlinesForwardOnly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateStreamlineOptions(false);
			}
		});
		
		// All four streamline sliders share the local listener, so any of them pushes the complete
		// option set to every current viewer.
		streamlinesHorizontal = new SliderPanel(listener,1,31,1,true,"N. Horizontal Streamlines","",0);
		streamlinesVertical = new SliderPanel(listener,1,31,1,true,"N. Vertical Streamlines","",0);
		streamlinesNumberOfSteps = new SliderPanel(listener,0,500,1,true,"Number of Steps","",0);
		streamlinesStepLength = new SliderPanel(listener,10,500,1,true,"Step Length (m)","",0);
		
		// views is still the empty list from its field initialiser here, so any update these calls
		// set off reaches no viewer; setView_1_0_0 only fills it later.
		streamlinesHorizontal.setValue(20);
		streamlinesVertical.setValue(5);
		streamlinesNumberOfSteps.setValue(50);
		streamlinesStepLength.setValue(20);
		
		streamlineSelection.setPreferredSize(new Dimension(30,45));

		JPanel streamlineInnerPanel = new JPanel(new GridLayout(0,2));
		streamlineInnerPanel.add(new JLabel("Seed Type"));
		streamlineInnerPanel.add(streamlineSelection);
		streamlineInnerPanel.add(streamlinesForwardOnly);

		
		JPanel streamlinePropertyPanel = new JPanel(new GridLayout(0,1));
		streamlinePropertyPanel.add(streamlinesHorizontal);
		streamlinePropertyPanel.add(streamlinesVertical);
		streamlinePropertyPanel.add(streamlinesNumberOfSteps);
		streamlinePropertyPanel.add(streamlinesStepLength);
		
		
		streamlinePanel.add(streamlineInnerPanel,BorderLayout.NORTH);
		streamlinePanel.add(streamlinePropertyPanel,BorderLayout.CENTER);
	}


	/**
	 * Sends the seed type index, line counts, step count, step length and forward-only flag to
	 * every viewer in the current views list. Counts are cast to int; step length is passed
	 * through as returned by the slider. Viewers discarded by an earlier layout switch are no
	 * longer in views and receive nothing.
	 */
	private void updateStreamlineOptions(boolean reset) {
		for(Viewer v : views) {
			v.setEllipseOptions(streamlineSelection.getSelectedIndex(),
					(int)streamlinesHorizontal.getValue(),
					(int)streamlinesVertical.getValue(),
					(int)streamlinesNumberOfSteps.getValue(),
					streamlinesStepLength.getValue(),
					streamlinesForwardOnly.isSelected());
			
			// The flag is written before the redraw call, so a new seed-type selection resets the
			// custom seeds in this redraw, which clears the flag again.
			v.streamlineCustomReset = reset;
			// Slider and checkbox changes call redrawWithoutRefresh; only a seed type change calls
			// redraw.
			if(!reset) {
				v.redrawWithoutRefresh(true);
			}
			else  {
				v.redraw(true);
			}
		}
	}
		
	/**
	 * Mirrors the grid extents with its own independent set of sliders, so grid and profile
	 * extents can differ.
	 */
	private void initialiseProfilePanel() {
		Vector<String> profileItems = new Vector<String>();
		profileItems.add("10");
		profileItems.add("20");
		profileItems.add("50");
		profileItems.add("75");
		profileItems.add("100");
		profileItems.add("200");
		profileItems.add("250");
		profileItems.add("500");
		profileItems.add("1000");

		profileResolution= new JComboBox(profileItems);
		profileResolution.setPreferredSize(new Dimension(30,45));
		
		
		profileEast = new SliderPanel(investigation.change,0,10000,1,true,"East Extents (m)","",0);
		profileWest = new SliderPanel(investigation.change,0,10000,1,true,"West Extents (m)","",0);
		profileNorth = new SliderPanel(investigation.change,0,10000,1,true,"North Extents (m)","",0);
		profileSouth = new SliderPanel(investigation.change,0,10000,1,true,"South Extents (m)","",0);
		profileTop = new SliderPanel(investigation.change,-1000,1000,1,true,"Top Extents (m)","",0);
		profileBottom = new SliderPanel(investigation.change,0,5000,1,true,"Depth Extents (m)","",0);
		
		profileEast.setValue(5000);
		profileWest.setValue(5000);
		profileNorth.setValue(5000);
		profileSouth.setValue(5000);
		profileTop.setValue(0);
		profileBottom.setValue(2500);
		// Index 4 is "100", the receiver count getProfileResolution returns by default.
		profileResolution.setSelectedIndex(4);
		
		JPanel resolutionPanel = new JPanel(new GridLayout(0,2));
		resolutionPanel.add(new JLabel("N Receivers"));
		resolutionPanel.add(profileResolution);
		
		JPanel propertyPanel = new JPanel(new GridLayout(0,1));
		propertyPanel.add(profileEast);
		propertyPanel.add(profileWest);
		propertyPanel.add(profileNorth);
		propertyPanel.add(profileSouth);
		propertyPanel.add(profileTop);
		propertyPanel.add(profileBottom);
		
		profilePanel.add(resolutionPanel,BorderLayout.NORTH);
		profilePanel.add(propertyPanel,BorderLayout.CENTER);
		
		
	}

	/**
	 * Expects LAYOUT, GRID or PROFILE; CardLayout.show does nothing for a name that has no card.
	 */
	public void setMode(String message) {
		CardLayout cardLayout = (CardLayout)centrePanel.getLayout();
		cardLayout.show(centrePanel,message);
	}

	/**
	 * Builds the four layout combos, stacks them in a single column and wires each one to rebuild
	 * the display with its own arrangement; the combos must exist before setView_1_0_0 reads one.
	 */
	private void initialiseLayoutPanel() {
		initialise_1_0_0();
		initialise_1_1_0();
		initialise_1_2_0();		
		initialise_1_1_1();

		viewLayouts.add(viewCombo_1_0_0);
		viewLayouts.add(viewCombo_1_1_0);
		viewLayouts.add(viewCombo_1_2_0);
		viewLayouts.add(viewCombo_1_1_1);

		// Any selection in a combo, even picking the same entry again, throws away the current
		// viewers and builds new ones.
		viewCombo_1_0_0.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setView_1_0_0();
			}
		});

		viewCombo_1_1_0.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setView_1_1_0();
			}
		});

		viewCombo_1_2_0.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setView_1_2_0();
			}
		});

		viewCombo_1_1_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setView_1_1_1();
			}
		});
		
		
		// Passes the checkbox state straight to the investigation each time it is toggled.
		includeTimeManager.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setTimeManager(includeTimeManager.isSelected());
			}
		});
	}

	private void setTimeManager(boolean selected) {
		investigation.setTimeManager(selected);
	}

	/**
	 * Replaces views with a new list of one viewer, so later streamline updates go only to this
	 * viewer.
	 */
	public void setView_1_0_0(){
		views = new ArrayList<Viewer>();

		Viewer c_1_0_0 = new Viewer(investigation);

		JPanel viewPanel = new JPanel(new GridLayout(0,1));
		viewPanel.add(c_1_0_0);

		views.add(c_1_0_0);

		// Clears the previous viewers out of the display area before adding the new scroll pane.
		investigation.viewer.removeAll();	
		investigation.viewer.setLayout(new GridLayout(0,1));
		JScrollPane scroller = new JScrollPane(viewPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Scrolls 10 pixels per wheel or arrow step instead of the default single pixel.
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		// Hiding and showing the container again makes Swing revalidate and repaint it, so the
		// newly added children appear at once.
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);

		// set view
		int selectedIndex = viewCombo_1_0_0.getSelectedIndex();
		// Index 0 ("Profile") selects view 0 and index 1 ("Grid") selects view 3; the same two
		// codes are used by every layout below.
		if(selectedIndex == 0) {
			c_1_0_0.menu.setView(0);
		}
		else if(selectedIndex == 1) {
			c_1_0_0.menu.setView(3);
		}
		c_1_0_0.menu.setNoArrows();

	}


	/**
	 * Two viewers stacked vertically; the combo picks their view and mode pairs.
	 */
	private void setView_1_1_0() {
		views = new ArrayList<Viewer>();

		Viewer c_1_0_0 = new Viewer(investigation);
		Viewer c_0_1_0 = new Viewer(investigation);

		JPanel viewPanel = new JPanel(new GridLayout(0,1));
		viewPanel.add(c_1_0_0);
		viewPanel.add(c_0_1_0);

		views.add(c_1_0_0);
		views.add(c_0_1_0);

		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0,1));
		JScrollPane scroller = new JScrollPane(viewPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);

		// set the view
		int selectedIndex = viewCombo_1_1_0.getSelectedIndex();
		// Example: "Profile-Grid" is index 1, giving the top viewer view 0 and the bottom viewer
		// view 3, both mode 0. "Profile-Profile" sets both to view 0 but modes 0 and 1;
		// "Grid-Grid" sets both to view 3 with modes 0 and 3.
		if(selectedIndex == 0) {
			c_1_0_0.menu.setView(0);
			c_1_0_0.menu.setMode(0);

			c_0_1_0.menu.setView(0);
			c_0_1_0.menu.setMode(1);

		}
		else if(selectedIndex == 1) {
			c_1_0_0.menu.setView(0);
			c_1_0_0.menu.setMode(0);

			c_0_1_0.menu.setView(3);
			c_0_1_0.menu.setMode(0);
		}
		else if(selectedIndex == 2) {
			c_1_0_0.menu.setView(3);
			c_1_0_0.menu.setMode(0);

			c_0_1_0.menu.setView(3);
			c_0_1_0.menu.setMode(3);
		}

		c_1_0_0.menu.setNoArrows();
		c_0_1_0.menu.setNoArrows();
	}


	/**
	 * One viewer across the top row and two side by side below, all three listed in views in that
	 * order.
	 */
	private void setView_1_2_0() {
		views = new ArrayList<Viewer>();

		Viewer c_1_0_0 = new Viewer(investigation);
		Viewer c_0_1_0 = new Viewer(investigation);
		Viewer c_0_2_0 = new Viewer(investigation);

		JPanel viewPanel = new JPanel(new GridLayout(0,1));
		// A two-column panel nested as the second row of the one-column viewPanel gives the
		// one-over-two arrangement.
		JPanel bottomPanel = new JPanel(new GridLayout(0,2));
		viewPanel.add(c_1_0_0);
		bottomPanel.add(c_0_1_0);	
		bottomPanel.add(c_0_2_0);	

		views.add(c_1_0_0);
		views.add(c_0_1_0);
		views.add(c_0_2_0);

		viewPanel.add(bottomPanel);

		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0,1));
		JScrollPane scroller = new JScrollPane(viewPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);

		// set the view: index 0 (Profile-Grid:Grid) puts a profile on top, index 1 all grids
		c_1_0_0.menu.setView(viewCombo_1_2_0.getSelectedIndex() == 0 ? 0 : 3);
		c_0_1_0.menu.setView(3);
		c_0_2_0.menu.setView(3);

		c_1_0_0.menu.setNoArrows();
		c_0_1_0.menu.setNoArrows();
		c_0_2_0.menu.setNoArrows();
	}

	/**
	 * Three viewers stacked in one column, all given the same view.
	 */
	private void setView_1_1_1() {
		views = new ArrayList<Viewer>();

		Viewer c_1_0_0 = new Viewer(investigation);
		Viewer c_0_1_0 = new Viewer(investigation);
		Viewer c_0_0_1 = new Viewer(investigation);


		JPanel viewPanel = new JPanel(new GridLayout(0,1));
		viewPanel.add(c_1_0_0);
		viewPanel.add(c_0_1_0);
		viewPanel.add(c_0_0_1);

		views.add(c_1_0_0);
		views.add(c_0_1_0);
		views.add(c_0_0_1);

		investigation.viewer.removeAll();
		investigation.viewer.setLayout(new GridLayout(0,1));

		JScrollPane scroller = new JScrollPane(viewPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		investigation.viewer.add(scroller,BorderLayout.CENTER);
		investigation.viewer.setVisible(false);
		investigation.viewer.setVisible(true);

		// set the view: index 0 (Profile-Profile-Profile) gives profiles, index 1 grids
		int view = viewCombo_1_1_1.getSelectedIndex() == 0 ? 0 : 3;
		c_1_0_0.menu.setView(view);
		c_0_1_0.menu.setView(view);
		c_0_0_1.menu.setView(view);

		c_1_0_0.menu.setNoArrows();
		c_0_1_0.menu.setNoArrows();
		c_0_0_1.menu.setNoArrows();
	}


	/**
	 * Builds the three page buttons in one row of the three-column north panel, each switching the
	 * centre CardLayout to its page.
	 */
	private void initialiseTopPanel() {
		ImageIcon layoutIcon =  new ImageIcon(this.getClass().getResource("img/layout_64.png"));
		ImageIcon gridIcon =  new ImageIcon(this.getClass().getResource("img/grid_properties_64.png"));
		ImageIcon profileIcon =  new ImageIcon(this.getClass().getResource("img/profile_properties_64.png"));


		// HTML with a br tag lets each button caption span two centred lines.
		JButton layout = new JButton("<html><center>Viewer<br>Layout</center></html>",layoutIcon);
		JButton grid = new JButton("<html><center>Grid<br>Settings</center></html>",gridIcon);
		JButton profile = new JButton("<html><center>Profile<br>Settings</center></html>",profileIcon);

		north.add(layout);
		north.add(grid);
		north.add(profile);

		layout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setMode(LAYOUT);
			}
		});

		grid.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setMode(GRID);
			}
		});

		profile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setMode(PROFILE);
			}
		});
		
		// Places the caption under the icon and removes the border so the buttons appear as plain
		// icons with labels.
		layout.setVerticalTextPosition(SwingConstants.BOTTOM);
		layout.setHorizontalTextPosition(SwingConstants.CENTER);
		layout.setBorder(null);
		layout.setBorderPainted(false);

		grid.setVerticalTextPosition(SwingConstants.BOTTOM);
		grid.setHorizontalTextPosition(SwingConstants.CENTER);
		grid.setBorder(null);
		grid.setBorderPainted(false);		
		
		profile.setVerticalTextPosition(SwingConstants.BOTTOM);
		profile.setHorizontalTextPosition(SwingConstants.CENTER);
		profile.setBorder(null);
		profile.setBorderPainted(false);		
	}



	/**
	 * The combo items are Integer indices 0..n-1; ComboBoxRenderer turns each index into the icon
	 * and caption at the same position in the two vectors, so both vectors must be filled in step.
	 */
	private void initialise_1_0_0() {
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile");		combinationImages.add(view_1_Profile_Icon);
		combinationStrings.add("Grid");			combinationImages.add(view_1_Grid_Icon);

		viewCombo_1_0_0 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_0_0.setBorder(new TitledBorder("1-0-0 Views"));
		viewCombo_1_0_0.setRenderer(new ComboBoxRenderer(combinationImages,combinationStrings));
		// At most three rows show in the popup before it scrolls; every layout combo here has
		// three entries or fewer.
		viewCombo_1_0_0.setMaximumRowCount(3);
	}

	private void initialise_1_2_0() {
		ImageIcon view_1_2_Profile_Grid_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_2_Profile_Grid_Grid.png"));
		ImageIcon view_1_2_Grid_Grid_Grid_Icon = new ImageIcon(this.getClass().getResource("img/View_1_2_Grid_Grid_Grid.png"));


		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile-Grid:Grid"); 		combinationImages.add(view_1_2_Profile_Grid_Grid_Icon);
		combinationStrings.add("Grid-Grid:Grid");	combinationImages.add(view_1_2_Grid_Grid_Grid_Icon);

		viewCombo_1_2_0 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_2_0.setBorder(new TitledBorder("1-2-0 Views"));
		viewCombo_1_2_0.setRenderer(new ComboBoxRenderer(combinationImages,combinationStrings));
		viewCombo_1_2_0.setMaximumRowCount(3);
	}


	private void initialise_1_1_1() {
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile-Profile-Profile");				combinationImages.add(view_1_1_1_Profile_Profile_Profile_Icon);
		combinationStrings.add("Grid-Grid-Grid");							combinationImages.add(view_1_1_1_Grid_Grid_Grid_Icon);

		viewCombo_1_1_1 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_1_1.setBorder(new TitledBorder("1-1-1 Views"));
		viewCombo_1_1_1.setRenderer(new ComboBoxRenderer(combinationImages,combinationStrings));
		viewCombo_1_1_1.setMaximumRowCount(3);
	}

	/**
	 * Entry order sets the indices that setView_1_1_0 maps to view and mode pairs, so reordering
	 * these lines changes what each choice shows.
	 */
	private void initialise_1_1_0() {
		Vector<String> combinationStrings = new Vector<String>();
		Vector<ImageIcon> combinationImages = new Vector<ImageIcon>();
		combinationStrings.add("Profile-Profile");									combinationImages.add(view_1_1_Profile_Profile_Icon);
		combinationStrings.add("Profile-Grid");							combinationImages.add(view_1_1_Profile_Grid_Icon);
		combinationStrings.add("Grid-Grid");										combinationImages.add(view_1_1_Grid_Grid_Icon);

		viewCombo_1_1_0 = new JComboBox(getIntegerArray(combinationStrings.size()));
		viewCombo_1_1_0.setBorder(new TitledBorder("1-1-0 Views"));
		viewCombo_1_1_0.setRenderer(new ComboBoxRenderer(combinationImages,combinationStrings));
		viewCombo_1_1_0.setMaximumRowCount(3);
	}


	/**
	 * Returns a centred label with its text placed under the icon.
	 */
	public JLabel getImageLabel(String title,ImageIcon icon) {
		JLabel label = new JLabel(title,icon,SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		return label;
	}


	/**
	 * Returns the Integers 0 to size-1 in order, used as combo items; a size of 0 gives an empty
	 * vector.
	 */
	public Vector<Integer> getIntegerArray(int size) {
		Vector<Integer> array = new Vector<Integer>();

		for(int i=0;i<size;i++) {
			array.add(i);
		}

		return array;
	}


	/**
	 * One JLabel reused for every cell of a combo, showing the icon and caption picked by the
	 * cell's Integer value.
	 */
	class ComboBoxRenderer extends JLabel implements ListCellRenderer{
		Vector<ImageIcon> icons;

		Vector<String> strings;

		public ComboBoxRenderer(Vector<ImageIcon> icons,Vector<String> strings){
			this.icons = icons;
			this.strings = strings;

			// JLabel is not opaque by default, and without this the selection background set below
			// would not be painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus){
			// Uses the item value rather than index, because for the closed combo box Swing passes
			// index -1 along with the selected item.
			int selectedIndex = ((Integer)value).intValue();

			// Colours are set on every call since the same label is reused for each cell and would
			// otherwise keep the last cell's highlight.
			if(isSelected){
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}else{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			ImageIcon icon = icons.get(selectedIndex);
			String string = strings.get(selectedIndex);
			setIcon(icon);
			// Caption and font are set only when an icon is present; otherwise the label keeps the
			// text from the previous cell it drew.
			if(icon != null){
				setText(string);
				setFont(list.getFont());
			}
			return this;
		}
	}



	/**
	 * Splits the selected item on " x " and parses both halves; for example "30 x 30" gives {30,
	 * 30}, with the first number at index 0.
	 */
	public int[] getGridResolution() {
		String value = (String)gridResolution.getSelectedItem();
		String[] cut = value.split(" x ");

		// convert to ints
		int x = Integer.valueOf(cut[0]);
		int y = Integer.valueOf(cut[1]);

		int[] resolution = new int[]{x,y};
		return resolution;
	}
}
