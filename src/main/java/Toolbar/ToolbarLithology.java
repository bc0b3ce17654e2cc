package Toolbar;

import FiniteDifference.FiniteDifference;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * The lithologies the grid's cells refer to, as Properties {0 resistivity (Double), 1 anisotropy
 * (Double), 2 id (Integer)}; the id is the index in the list. Cells share these objects, so an
 * edit reaches every cell of that lithology. The selected one is what the paint tool lays down.
 */
public class ToolbarLithology extends JPanel {
	public static final int RESISTIVITY = 0, ANISOTROPY = 1, LITHOLOGY_ID = 2;

	public ArrayList<Properties> lithologies = new ArrayList<Properties>();
	public JList<String> list = new JList<String>();
	public JTextField resistivity = new JTextField();
	public JTextField anisotropy = new JTextField();
	public JButton apply = new JButton("Apply");
	FiniteDifference parent;

	public ToolbarLithology(FiniteDifference parent) {
		this.parent = parent;
		// 0 lies above the horizon, 1 below it; 2 is for painting.
		addLithology(2, 1);
		addLithology(1, 1);
		addLithology(50, 1);
		initialise();
	}

	private void initialise() {
		setName("Lithology");
		setLayout(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		showLithologies();
		list.setSelectedIndex(0);
		list.addListSelectionListener(e -> showSelected());
		showSelected();

		JPanel edit = new JPanel(new GridLayout(0, 2));
		edit.setBorder(new TitledBorder("Selected Lithology"));
		edit.add(new JLabel("Resistivity (Ohm m)"));
		edit.add(resistivity);
		edit.add(new JLabel("Anisotropy"));
		edit.add(anisotropy);
		edit.add(new JLabel());
		edit.add(apply);
		apply.addActionListener(e -> applyEdit());
		resistivity.addActionListener(e -> applyEdit());
		anisotropy.addActionListener(e -> applyEdit());

		add(new JScrollPane(list), BorderLayout.CENTER);
		add(edit, BorderLayout.SOUTH);
	}

	private void addLithology(double res, double aniso) {
		Properties p = new Properties();
		p.put(RESISTIVITY, res);
		p.put(ANISOTROPY, aniso);
		p.put(LITHOLOGY_ID, lithologies.size());
		lithologies.add(p);
	}

	public Properties getLithology(int id) {
		return lithologies.get(id);
	}

	public Properties getSelectedLithology() {
		return lithologies.get(Math.max(0, list.getSelectedIndex()));
	}

	/**
	 * Sets the lithology's values in place and has the current grid take them up.
	 */
	public void setLithology(int id, double res, double aniso) {
		Properties p = getLithology(id);
		p.put(RESISTIVITY, res);
		p.put(ANISOTROPY, aniso);
		int selected = list.getSelectedIndex();
		showLithologies();
		list.setSelectedIndex(selected);
		try {
			if (parent.editor.grid != null) {
				parent.editor.grid.updateLitholgies();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyEdit() {
		try {
			Properties p = getSelectedLithology();
			setLithology((Integer) p.get(LITHOLOGY_ID), Double.parseDouble(resistivity.getText().trim()), Double.parseDouble(anisotropy.getText().trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showSelected();
		}
	}

	private void showSelected() {
		Properties p = getSelectedLithology();
		resistivity.setText("" + p.get(RESISTIVITY));
		anisotropy.setText("" + p.get(ANISOTROPY));
	}

	private void showLithologies() {
		Vector<String> v = new Vector<String>();
		for (Properties p : lithologies) {
			v.add("Lithology " + p.get(LITHOLOGY_ID) + ":  " + p.get(RESISTIVITY) + " Ohm m, anisotropy " + p.get(ANISOTROPY));
		}
		list.setListData(v);
	}
}
