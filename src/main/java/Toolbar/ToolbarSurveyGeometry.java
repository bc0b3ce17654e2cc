/*
 * Holds a path field, a load button and two list panels. Pressing load replaces the whole survey
 * in s and rebuilds both lists from its tables through ToolbarWaterColumn.showList.
 */
package Toolbar;

import Data.DataLoader;

import Survey.Survey;

import Table.EMItem;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Loads a survey in the project's text format and lists its transmitters and receivers.
 */
public class ToolbarSurveyGeometry extends JPanel {
	public JTextField surveyPath = new JTextField("ExampleData.txt");
	public JButton load = new JButton("Load Survey");
	/**
	 * Public and replaced on every load, so anyone holding the old reference keeps the previous
	 * survey; read s again after loadSurvey.
	 */
	public Survey s = new Survey();
	JPanel transmitterPanel = new JPanel(new GridLayout(0, 1));
	JPanel receiverPanel = new JPanel(new GridLayout(0, 1));

	public ToolbarSurveyGeometry() {
		initialise();
	}

	private void initialise() {
		setName("Survey Geometry");
		setLayout(new BorderLayout());
		JPanel north = new JPanel(new GridLayout(0, 2));
		surveyPath.setColumns(9);
		north.add(surveyPath);
		north.add(load);
		transmitterPanel.setBorder(new TitledBorder("Transmitters"));
		receiverPanel.setBorder(new TitledBorder("Receivers"));
		JPanel lists = new JPanel(new GridLayout(0, 1));
		lists.add(transmitterPanel);
		lists.add(receiverPanel);
		add(north, BorderLayout.NORTH);
		add(lists, BorderLayout.CENTER);
		load.addActionListener(e -> loadSurvey());
	}

	/**
	 * A missing or broken file gives an empty survey and empty lists (DataLoader prints why).
	 */
	public void loadSurvey() {
		// A relative path such as the default resolves against the working directory.
		s = DataLoader.loadSurvey(new File(surveyPath.getText()));
		// Lines come in id order, because getAllItems walks the table's TreeMap, and each line is
		// the item's toString.
		ToolbarWaterColumn.showList(transmitterPanel, lines(s.transmitterTable.getAllItems()));
		ToolbarWaterColumn.showList(receiverPanel, lines(s.receiverTable.getAllItems()));
	}

	private static Vector<String> lines(Iterable<EMItem> items) {
		Vector<String> v = new Vector<String>();
		for (EMItem item : items) {
			v.add(item.toString());
		}
		return v;
	}
}
