/*
 * Builds a finite-difference grid from five slider settings and the point and resistivity data
 * held in the main toolbar's panels, then shows the cell counts and passes the grid to the editor.
 * Any slider change or a press of the button reruns the whole build, each time reading whatever
 * data the toolbar panels hold at that moment. The constructor sets the starting slider values
 * before any listener is attached, so setting them does not start a build.
 */
package SyroMex;

import DataStructures.Point3D;

import FiniteDifference.IrregularFiniteDifferenceGrid3D;

import GUI.ChangeListener;
import GUI.SliderPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class SyroMexGenerator extends JPanel {
    /**
     * One shared GUI.ChangeListener instance is handed to all five slider panels; the rebuild
     * hooks are attached separately in addSliderListener.
     */
    ChangeListener listener = new ChangeListener(false);
    SliderPanel xDiscretisation = new SliderPanel(listener, 1, 5000, 2, true, "X Discretisation", "", 0);
    SliderPanel zDiscretisation = new SliderPanel(listener, 1, 5000, 2, true, "Z Discretisation", "", 0);
    SliderPanel logIncreaseWithDepth = new SliderPanel(listener, 1, 2.5, 2, true, "Log Increase With Depth", "", 0);
    SliderPanel zDiscretisationBathymetry = new SliderPanel(listener, 1, 5000, 2, true, "Z Bathymetry Discretisation", "", 0);
    SliderPanel zDiscretisationWater = new SliderPanel(listener, 1, 5000, 2, true, "Z Water Column Discretisation", "", 0);
    JButton generateGrid = new JButton("Generate Grid");
    JTextField numberOfCells = new JTextField("0");
    JTextField numberXCells = new JTextField("0");
    JTextField numberZCells = new JTextField("0");
    /**
     * Used only to reach parent.main, whose toolbar supplies the input data and whose editor
     * receives the grid, so both must exist before the first build.
     */
    SyroMex parent;

    public SyroMexGenerator(SyroMex parent) {
        this.parent = parent;
        JPanel discretisationTools = new JPanel(new BorderLayout());

        JPanel discretisationOptions = new JPanel(new GridLayout(0, 1));
        JPanel south = new JPanel(new BorderLayout());

        xDiscretisation.setValue(50);
        zDiscretisation.setValue(20);
        zDiscretisationBathymetry.setValue(10);
        zDiscretisationWater.setValue(15);
        logIncreaseWithDepth.setValue(1.02);

        discretisationOptions.add(xDiscretisation);
        discretisationOptions.add(zDiscretisation);
        discretisationOptions.add(zDiscretisationBathymetry);
        discretisationOptions.add(zDiscretisationWater);
        discretisationOptions.add(logIncreaseWithDepth);

        discretisationTools.add(discretisationOptions, BorderLayout.CENTER);

        south = new JPanel(new GridLayout(0, 1));
        JPanel cellCountPanel = new JPanel(new GridLayout(0, 2));
        cellCountPanel.add(new JLabel("Number of Cells"));
        cellCountPanel.add(numberOfCells);
        cellCountPanel.add(new JLabel("Number of X Cells"));
        cellCountPanel.add(numberXCells);
        cellCountPanel.add(new JLabel("Number of Z Cells"));
        cellCountPanel.add(numberZCells);
        south.add(generateGrid);
        south.add(cellCountPanel);
        discretisationTools.add(south, BorderLayout.SOUTH);

        this.setLayout(new BorderLayout());
        this.add(discretisationTools, BorderLayout.NORTH);

        // Runs after the setValue calls above, so the initial values do not each trigger a build.
        addListeners();

    }

    /**
     * Hooks the panel's inner slider directly, so every change event, including those fired while
     * dragging, runs a full rebuild.
     */
    private void addSliderListener(SliderPanel s) {
        s.slider.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent arg0) {
                generateGrid();
            }
        });
    }

    private void addListeners() {
        addSliderListener(xDiscretisation);
        addSliderListener(zDiscretisation);
        addSliderListener(zDiscretisationBathymetry);
        addSliderListener(zDiscretisationWater);
        addSliderListener(logIncreaseWithDepth);
        setGenerateGridButton();
    }

    private void setGenerateGridButton() {
        generateGrid.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                generateGrid();
            }
        });
    }

    private void generateGrid() {
        // The lists are fetched from the toolbar on every call because the load methods replace
        // the list objects rather than filling them, so a copy kept in a field would go stale.
        // Lists that were never loaded are empty and are passed on as they are.
        ArrayList<Point3D> bathymetry = parent.main.toolbar.bathymetry.bathymetry;
        ArrayList<Point3D> horizon = parent.main.toolbar.horizons.horizon;
        ArrayList<ArrayList<Double>> waterColumnResistivity = parent.main.toolbar.waterColumn.waterColumnResistivity;

        // The two fixed Point3D values are passed on unchanged along with the slider readings and
        // the data.
        IrregularFiniteDifferenceGrid3D grid = IrregularFiniteDifferenceGrid3D.generateGrid(parent.main, logIncreaseWithDepth.getValue(), xDiscretisation.getValue(), zDiscretisation.getValue(), zDiscretisationBathymetry.getValue(), zDiscretisationWater.getValue(), waterColumnResistivity, bathymetry, horizon, parent.main.toolbar.surveyGeometry.s,
                new Point3D(0, 0, 0), new Point3D(61100, 0, -4000));
        numberOfCells.setText("" + grid.getNumberOfCells());
        // The X and Z counts are the lengths of the grid's x and z arrays.
        numberXCells.setText("" + grid.x.length);
        numberZCells.setText("" + grid.z.length);
        // Only this call shows the new grid; the fields above only report its size.
        parent.main.editor.refreshGrid(grid);

    }

}
