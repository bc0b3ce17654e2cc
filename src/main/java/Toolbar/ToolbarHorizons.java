/*
 * Loads horizon points the same way the bathymetry panel loads its points. Every third row of the
 * named file is kept, its third value is negated and then lowered by 200, and the results are
 * listed in a scrolling panel. The public horizon list is what the grid generator reads.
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
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Same layout and file format as the bathymetry panel.
 */
public class ToolbarHorizons extends JPanel {
    public JCheckBox enableHorizons = new JCheckBox("Enable Horizons", true);
    /**
     * The default path is the bathymetry panel's default file, so loading without editing it gives
     * the bathymetry surface lowered by 200.
     */
    public JTextField horizonPath = new JTextField("SortedProjectedBathymetry.txt");
    public JButton load = new JButton("Load Horizon");
    public ArrayList<Point3D> horizon = new ArrayList<Point3D>();
    JPanel horizonPanel = new JPanel(new GridLayout(0, 1));

    public ToolbarHorizons() {
        this.setName("Bathymetry");
        this.setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel north = new JPanel(new GridLayout(0, 1));
        north.add(enableHorizons);
        JPanel p = new JPanel(new GridLayout(0, 2));
        p.add(horizonPath);
        p.add(load);
        horizonPath.setColumns(9);
        north.add(p);
        mainPanel.add(north, BorderLayout.NORTH);
        mainPanel.add(horizonPanel, BorderLayout.CENTER);
        this.add(mainPanel, BorderLayout.CENTER);
        load.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                loadHorizons();
            }
        });
    }

    /**
     * The stored point has z = -z - 200, so a file depth of 150 becomes -350. The listed text
     * shows the same z.
     */
    public void loadHorizons() {
        // Replaced rather than cleared, so a caller holding the old list keeps the old points.
        horizon = new ArrayList<Point3D>();
        Vector<String> horizonVec = new Vector<String>();
        try (BufferedReader in = new BufferedReader(new FileReader(horizonPath.getText()))) {
            // Printed only once the file has opened, showing where the relative path was resolved.
            System.out.println(new File(horizonPath.getText()).getAbsolutePath());
            String line = "";
            int i = 0;
            while ((line = in.readLine()) != null) {
                ArrayList<Double> p = Text.split(line);
                // Rows 0, 3, 6 and so on are kept. Any failure, such as a missing file or a short
                // row, ends reading with the points gathered so far.
                if (i % 3 == 0)
                    horizon.add(new Point3D(p.get(0), p.get(1), -p.get(2) - 200));
                if (i % 3 == 0)
                    horizonVec.add(p.get(0) + "  " + p.get(1) + "  " + (-p.get(2) - 200));
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilt even after a failed read; the visibility toggle below makes Swing lay out and
        // repaint the new list.
        horizonPanel.removeAll();
        JList l = new JList(horizonVec);
        JScrollPane sp = new JScrollPane(l);
        sp.setPreferredSize(new Dimension(100, 500));
        horizonPanel.add(sp);
        horizonPanel.setVisible(false);
        horizonPanel.setVisible(true);
    }
}
