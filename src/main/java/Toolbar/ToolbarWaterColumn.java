package Toolbar;

import Text.Text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Reads the water column from a text file of "thickness resistivity" rows, top layer first, and
 * lists them.
 */
public class ToolbarWaterColumn extends JPanel {
	public JTextField waterColumnPath = new JTextField("WaterColumnResistivity.txt");
	public JButton load = new JButton("Load Water Column");
	public ArrayList<ArrayList<Double>> waterColumnResistivity = new ArrayList<ArrayList<Double>>();
	JPanel listPanel = new JPanel(new GridLayout(0, 1));

	public ToolbarWaterColumn() {
		initialise();
	}

	private void initialise() {
		setName("Water Column");
		setLayout(new BorderLayout());
		JPanel north = new JPanel(new GridLayout(0, 2));
		waterColumnPath.setColumns(9);
		north.add(waterColumnPath);
		north.add(load);
		add(north, BorderLayout.NORTH);
		add(listPanel, BorderLayout.CENTER);
		load.addActionListener(e -> loadWaterColumn());
	}

	/**
	 * Replaces the rows with the file's; blank lines are skipped. A missing or broken file prints
	 * its trace and leaves the list empty.
	 */
	public void loadWaterColumn() {
		ArrayList<ArrayList<Double>> rows = new ArrayList<ArrayList<Double>>();
		Vector<String> text = new Vector<String>();
		try (BufferedReader in = new BufferedReader(new FileReader(waterColumnPath.getText()))) {
			String line;
			while ((line = in.readLine()) != null) {
				ArrayList<Double> p = Text.split(line);
				if (p.isEmpty()) {
					continue;
				}
				ArrayList<Double> row = new ArrayList<Double>(p.subList(0, 2));
				rows.add(row);
				text.add(row.get(0) + " m  " + row.get(1) + " Ohm m");
			}
		} catch (Exception e) {
			e.printStackTrace();
			rows.clear();
			text.clear();
		}
		waterColumnResistivity = rows;
		showList(listPanel, text);
	}

	/**
	 * Puts a scrolling list of the lines in place of panel's contents.
	 */
	static void showList(JPanel panel, Vector<String> lines) {
		panel.removeAll();
		JScrollPane sp = new JScrollPane(new JList<String>(lines));
		sp.setPreferredSize(new Dimension(100, 500));
		panel.add(sp);
		panel.revalidate();
		panel.repaint();
	}
}
