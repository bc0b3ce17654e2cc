/*
 * Builds the options page as a two-column grid of labelled rows and wires each control to the
 * frame. The view-mode and display radio buttons call the frame's mode setters. The theme controls
 * write parent.themeInstance, save it and then call parent.setTheme. The cores combo box only
 * holds state, which getMaxCores reads when asked.
 */
package MainMenu;

import Main.CSEMoMatic;

import Themes.Theme;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The options page: cores for forward modelling, view mode, full screen or windowed, and the colour
 * theme (saved through the frame's ThemeInstance).
 */
public class OptionsPanel extends JPanel
{
	CSEMoMatic parent;

	/**
	 * Filled in initialise with 1 up to the processor count.
	 */
	JComboBox<Integer> cores = new JComboBox<Integer>();
	/**
	 * Built from Theme.NAMES, so a selected index is the theme number stored in themeInstance.
	 */
	JComboBox<String> theme = new JComboBox<String>(Theme.NAMES);
	JCheckBox invert = new JCheckBox("Invert");
	JCheckBox negate = new JCheckBox("Negate");

	public OptionsPanel(CSEMoMatic parent)
	{
		this.parent = parent;
		initialise();
	}

	/**
	 * The number of forward modelling runs that may go at once: 1 to the machine's processors, all
	 * of them unless the user picks fewer.
	 */
	public int getMaxCores()
	{
		// initialise always adds at least one item, since availableProcessors is at least 1, and
		// selects the last, so a selection exists to unbox.
		return (Integer) cores.getSelectedItem();
	}

	private void initialise()
	{
		int processors = Runtime.getRuntime().availableProcessors();
		for (int i = 1; i <= processors; i++)
			cores.addItem(i);
		// For example, 8 processors give the items 1 to 8 with 8 selected.
		cores.setSelectedItem(processors);

		// Standard and Windowed start selected only on screen; no listener is attached yet, so
		// nothing here changes the frame's mode.
		JRadioButton standard = new JRadioButton("Standard", true);
		JRadioButton tablet = new JRadioButton("Tablet");
		JRadioButton split = new JRadioButton("Split");
		standard.addActionListener(e -> parent.setStandardMode());
		tablet.addActionListener(e -> parent.setTabletMode());
		split.addActionListener(e -> parent.setSplitMode());

		JRadioButton windowed = new JRadioButton("Windowed", true);
		JRadioButton fullScreen = new JRadioButton("Full Screen");
		windowed.addActionListener(e -> parent.setWindowedMode());
		fullScreen.addActionListener(e -> parent.setFullScreenMode());

		// Clamps the saved number into 0 to NAMES.length - 1, so 7 with three names selects 2.
		// These values are set before the listeners are added, so loading them does not run
		// applyTheme and rewrite the file.
		theme.setSelectedIndex(Math.max(0, Math.min(Theme.NAMES.length - 1, parent.themeInstance.theme)));
		invert.setSelected(parent.themeInstance.invert);
		negate.setSelected(parent.themeInstance.negate);
		theme.addActionListener(e -> applyTheme());
		invert.addActionListener(e -> applyTheme());
		negate.addActionListener(e -> applyTheme());

		JPanel rows = new JPanel(new GridLayout(0, 2, 20, 15));
		addRow(rows, "Cores for forward modelling", cores);
		addRow(rows, "View mode", getGroup(standard, tablet, split));
		addRow(rows, "Display", getGroup(windowed, fullScreen));
		addRow(rows, "Theme", theme);
		// The empty label fills the left cell so the check boxes stay in the right-hand column.
		addRow(rows, "", getGroup(invert, negate));

		setLayout(new BorderLayout());
		// Placed at NORTH so the rows keep their preferred height instead of stretching over the
		// page.
		add(rows, BorderLayout.NORTH);
	}

	private void applyTheme()
	{
		// All three values are written whichever control fired, so the saved file always matches
		// the whole panel.
		parent.themeInstance.theme = theme.getSelectedIndex();
		parent.themeInstance.invert = invert.isSelected();
		parent.themeInstance.negate = negate.isSelected();
		parent.themeInstance.save();
		parent.setTheme();
	}

	/**
	 * The buttons side by side; radio buttons also in one group, so one is selected.
	 */
	private JPanel getGroup(AbstractButton... buttons)
	{
		JPanel panel = new JPanel(new GridLayout(1, 0));
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton b : buttons)
		{
			b.setFont(new Font(Font.DIALOG, Font.PLAIN, 16));
			panel.add(b);
			// Check boxes stay out of the group, so invert and negate can both be on.
			if (b instanceof JRadioButton)
				group.add(b);
		}
		return panel;
	}

	private void addRow(JPanel rows, String name, java.awt.Component c)
	{
		JLabel label = new JLabel(name);
		label.setFont(new Font(Font.DIALOG, Font.BOLD, 16));
		c.setFont(new Font(Font.DIALOG, Font.PLAIN, 16));
		rows.add(label);
		rows.add(c);
	}
}
