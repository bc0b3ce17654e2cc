/*
 * Builds the menu as a CardLayout panel whose four cards are registered under the MAIN, OPTIONS,
 * ABOUT and HELP names, and the set…Mode methods flip between cards by those same names. The main
 * page's three buttons pass control to the frame's mode methods. The Options card is the
 * OptionsPanel built in the constructor, which also acts on the frame. The About and Help cards
 * are fixed text placed in the titled layout that getPage gives every card except the main one.
 */
package MainMenu;

import Main.CSEMoMatic;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The main menu card of the main frame: four pages (Main, Options, About, Help), one shown at a
 * time. The frame builds it before the investigation, so nothing here touches parent.investigation
 * while it is built.
 */
public class FrontMainMenu extends JPanel
{
	/**
	 * Each name is both the key a page is added under in initialise and the key setMode shows, so
	 * one constant serves both ends; a card added under any other string could not be reached by
	 * these methods.
	 */
	static final String MAIN = "Main", OPTIONS = "Options", ABOUT = "About", HELP = "Help";

	/**
	 * Shown read-only in a JTextArea with no wrapping set, so the newlines and leading spaces are
	 * the only layout this text gets.
	 */
	static final String HELP_TEXT =
		"Synthetic Investigation\n"
		+ "  Models the fields of a towed electric bipole over a layered earth with an optional resistive body.\n"
		+ "  Survey: the transmitter's frequency, dip, azimuth, bipole length, offsets and height above the seafloor.\n"
		+ "  Earth: drag a layer's interface to change its thickness and its resistivity line to change its\n"
		+ "  resistivity; the body sliders place and size the body, the check box switches it on and off.\n"
		+ "  Viewer: pick one of the layouts; each viewer's menu picks its view (inline, broadside or borehole\n"
		+ "  profile, or a grid section: inline, broadside or plan) and its mode (E, H, Poynting vector S or\n"
		+ "  current density J). Profiles show log10 of the x, y, z and total amplitudes, target bright and\n"
		+ "  background (no body) dark. Sections show the layers, the body and the field's ellipses and vectors,\n"
		+ "  with streamlines as the Grid Settings say (with the Custom seed type, click a section to seed one).\n"
		+ "  Grid Settings and Profile Settings set the extents and resolution; Time Manager adds a slider that\n"
		+ "  moves the vectors through one period. Every change recomputes through the algorithm that the\n"
		+ "  Algorithm menu picks, then redraws every viewer.\n\n"
		+ "Analytic Investigation\n"
		+ "  Loads a survey file (LOAD, ExampleData.txt by default) and lists its receivers and transmitters;\n"
		+ "  selecting them picks the data to show.\n\n"
		+ "Finite Difference Editor\n"
		+ "  The toolbar cards load the bathymetry and the horizon, the water column and the survey geometry,\n"
		+ "  and edit the lithologies. The Editor card generates the grid (Generate Grid, or any slider) and\n"
		+ "  picks the edit tool: paint cells with the selected lithology, or drag horizontal or vertical grid\n"
		+ "  lines.\n\n"
		+ "Options\n"
		+ "  The number of cores used for forward modelling runs at once, the view mode (standard, tablet, or\n"
		+ "  split with a movable divider), full screen or windowed, and the colour theme.";

	/**
	 * The frame whose mode methods the main page's buttons call.
	 */
	CSEMoMatic parent;

	/**
	 * Kept as a field and public so the same OptionsPanel that sits on the Options card can be
	 * reached from outside this class.
	 */
	public OptionsPanel optionPanel;

	public FrontMainMenu(CSEMoMatic parent)
	{
		this.parent = parent;
		// Created before initialise because initialise places this panel on the Options card.
		optionPanel = new OptionsPanel(parent);
		initialise();
	}

	private void initialise()
	{
		// CardLayout shows the first card added, so adding MAIN first makes the menu open on the
		// main page.
		setLayout(new CardLayout());
		add(getMainPage(), MAIN);
		add(getPage("Options", optionPanel), OPTIONS);
		add(getPage("About", getAboutPage()), ABOUT);
		JTextArea help = new JTextArea(HELP_TEXT);
		help.setEditable(false);
		help.setFont(new Font(Font.DIALOG, Font.PLAIN, 14));
		// The scroll pane lets the long help text scroll when it does not fit the card.
		add(getPage("Help", new JScrollPane(help)), HELP);
	}

	private JPanel getMainPage()
	{
		JButton synthetic = getButton("Synthetic Investigation");
		JButton analytic = getButton("Analytic Investigation");
		JButton finiteDifference = getButton("Finite Difference Editor");
		// Each button only delegates to the frame; what each mode shows is decided there.
		synthetic.addActionListener(e -> parent.setInvestigationMode());
		analytic.addActionListener(e -> parent.setAnalyticMode());
		finiteDifference.addActionListener(e -> parent.setFiniteDifferenceMode());

		// One column, any number of rows, 20 pixels between rows; GridLayout gives every cell the
		// same size, so the title's row is as tall as a button row.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 20));
		JLabel title = new JLabel("MCSEM Modeller", SwingConstants.CENTER);
		title.setFont(new Font(Font.DIALOG, Font.BOLD, 40));
		buttons.add(title);
		buttons.add(synthetic);
		buttons.add(analytic);
		buttons.add(finiteDifference);

		// A GridBagLayout with one unconstrained child keeps the column at its preferred size and
		// centres it, rather than stretching it across the page.
		JPanel page = new JPanel(new GridBagLayout());
		page.add(buttons);
		return page;
	}

	private JButton getButton(String text)
	{
		JButton b = new JButton(text);
		b.setFont(new Font(Font.DIALOG, Font.BOLD, 20));
		// With the GridLayout above, each cell takes the largest preferred size, so these 400 by
		// 70 pixels size the whole column, the title included.
		b.setPreferredSize(new Dimension(400, 70));
		return b;
	}

	private JPanel getAboutPage()
	{
		JPanel about = new JPanel(new GridLayout(0, 2, 20, 10));
		// Each row is a name and value pair; the two-column GridLayout fills left to right, so
		// each name lands beside its value.
		String[][] rows = {{"Version", CSEMoMatic.VERSION.trim()}, {"Release date", CSEMoMatic.RELEASE_DATE},
				{"Developer", CSEMoMatic.DEVELOPER}, {"Website", CSEMoMatic.WEBSITE}};
		for (String[] row : rows)
		{
			// Right-aligned names against left-aligned values meet at the 20 pixel column gap.
			JLabel name = new JLabel(row[0], SwingConstants.RIGHT);
			JLabel value = new JLabel(row[1]);
			name.setFont(new Font(Font.DIALOG, Font.BOLD, 18));
			value.setFont(new Font(Font.DIALOG, Font.PLAIN, 18));
			about.add(name);
			about.add(value);
		}
		JPanel page = new JPanel(new GridBagLayout());
		page.add(about);
		return page;
	}

	/**
	 * A 28-point title above the content with 20 pixels between them, inside a 30 pixel top and
	 * bottom, 40 pixel side margin.
	 */
	private JPanel getPage(String title, java.awt.Component content)
	{
		JLabel label = new JLabel(title);
		label.setFont(new Font(Font.DIALOG, Font.BOLD, 28));
		JPanel page = new JPanel(new BorderLayout(0, 20));
		page.setBorder(BorderFactory.createEmptyBorder(30, 40, 30, 40));
		page.add(label, BorderLayout.NORTH);
		page.add(content, BorderLayout.CENTER);
		return page;
	}

	/**
	 * Relies on the layout still being the CardLayout set in initialise; a name matching no card
	 * makes CardLayout show nothing new.
	 */
	private void setMode(String mode)
	{
		((CardLayout) getLayout()).show(this, mode);
	}

	public void setMainMode()
	{
		setMode(MAIN);
	}

	public void setOptionsMode()
	{
		setMode(OPTIONS);
	}

	public void setAboutMode()
	{
		setMode(ABOUT);
	}

	public void setHelpMode()
	{
		setMode(HELP);
	}
}
