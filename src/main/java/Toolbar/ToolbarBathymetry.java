/*
 * Holds the bathymetry points for the rest of the program. The load button reads the file named in
 * the text field, keeps every third row as a Point3D with its third value negated, and shows the
 * kept points as text in a scrolling list. Other code reads the public bathymetry list, which
 * stays empty until a load.
 */
package Toolbar;

import DataStructures.Point3D;

import Text.Text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ToolbarBathymetry extends JPanel {
    public JCheckBox enableBathymetry = new JCheckBox("Enable Bathymetry", true);
    /**
     * A relative path like this default is resolved by FileReader against the working directory.
     */
    public JTextField bathymetryPath = new JTextField("SortedProjectedBathymetry.txt");
    public JButton load = new JButton("Load Bathymetry");
    public ArrayList<Point3D> bathymetry = new ArrayList<Point3D>();
    JPanel bathymetryPanel = new JPanel(new GridLayout(0, 1));

    public ToolbarBathymetry() {
        this.setName("Bathymetry");
        this.setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel north = new JPanel(new GridLayout(0, 1));
        north.add(enableBathymetry);
        JPanel p = new JPanel(new GridLayout(0, 2));
        p.add(bathymetryPath);
        p.add(load);
        bathymetryPath.setColumns(9);
        north.add(p);
        mainPanel.add(north, BorderLayout.NORTH);
        mainPanel.add(bathymetryPanel, BorderLayout.CENTER);
        this.add(mainPanel, BorderLayout.CENTER);
        load.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                loadBathymetry();
            }
        });
    }

    /**
     * Reading stops at the first exception, such as a missing file or a row with fewer than three
     * numbers, and its trace is printed. Points read before that stay.
     */
    public void loadBathymetry() {
        // A new list replaces the old one instead of clearing it, so a caller still holding the
        // earlier list keeps the earlier points.
        bathymetry = new ArrayList<Point3D>();
        Vector<String> bathVec = new Vector<String>();
        try (BufferedReader in = new BufferedReader(new FileReader(bathymetryPath.getText()))) {

            String line = "";
            int i = 0;
            // keep only every third point, with depth negated
            while ((line = in.readLine()) != null) {
                ArrayList<Double> p = Text.split(line);
                // Rows are counted from zero, so rows 0, 3, 6 and so on are kept; a 10-line file
                // yields 4 points.
                if (i % 3 == 0)
                    bathymetry.add(new Point3D(p.get(0), p.get(1), -p.get(2)));
                if (i % 3 == 0)
                    bathVec.add(p.get(0) + "  " + p.get(1) + "  " + -p.get(2));
                // The counter advances on every row, kept or not.
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is rebuilt even after a failed read, showing only what was read.
        bathymetryPanel.removeAll();
        JList l = new JList(bathVec);
        JScrollPane sp = new JScrollPane(l);
        sp.setPreferredSize(new Dimension(100, 500));
        bathymetryPanel.add(sp);
        // Hiding and showing the panel again makes Swing lay out and repaint the new list.
        bathymetryPanel.setVisible(false);
        bathymetryPanel.setVisible(true);
    }
}
