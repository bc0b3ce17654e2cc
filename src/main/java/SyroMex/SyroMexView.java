/*
 * Builds the grid-view controls (a colour-mode combo box, three grid check boxes and a reset
 * button) and mounts them in the editor's north toolbar rather than in this panel, which stays
 * empty. Each check box or combo selection only asks the editor grid to redraw, and reset sets
 * fixed view extents. The constructor needs parent.main.editor to exist already.
 */
package SyroMex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SyroMexView extends JPanel {
    public JCheckBox showHorizontalGrid = new JCheckBox("Show Horizontal Grid", true);
    public JCheckBox showVerticalGrid = new JCheckBox("Show Vertical Grid", true);
    public JCheckBox showQuadTreeGrid = new JCheckBox("Show Quad Tree Grid", false);
    /**
     * The combo box offers these mode names in this order; this class itself never reads which one
     * is chosen.
     */
    String views[] = {"Resistivity", "Anisotropy", "Width to Height Aspect", "Height to Width Aspect", "Number of Cells"};
    public JComboBox colourView = new JComboBox(views);
    SyroMex parent;
    JButton reset = new JButton("Reset View");

    public SyroMexView(SyroMex parent) {
        this.parent = parent;

        JPanel viewPanel = new JPanel(new GridLayout(0, 1));
        JPanel gridOptions = new JPanel(new GridLayout(0, 1));
        gridOptions.add(showHorizontalGrid);
        gridOptions.add(showVerticalGrid);
        gridOptions.add(showQuadTreeGrid);
        gridOptions.add(reset);

        viewPanel = new JPanel(new GridLayout(0, 1));
        viewPanel.add(colourView);
        viewPanel.setBorder(new TitledBorder("Grid View"));

        parent.main.editor.northToolbar.add(viewPanel);
        parent.main.editor.northToolbar.add(gridOptions);
        colourView.setPreferredSize(new Dimension(60, 60));

        this.setLayout(new BorderLayout());
        setListeners();
    }

    private void setListeners() {
        setViewButton(showHorizontalGrid);
        setViewButton(showVerticalGrid);
        setViewButton(showQuadTreeGrid);
        setViewButton(colourView);

        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The extents are fixed numbers, applied whatever data has been loaded.
                parent.main.editor.grid.grid.setExtents(0, 32500, 0, -1800);
            }
        });
    }

    /**
     * This overload and the JComboBox one attach the same action, a redraw with no arguments, so
     * no selection is passed along.
     */
    private void setViewButton(JCheckBox b) {
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                parent.main.editor.grid.grid.redraw();
            }
        });
    }

    private void setViewButton(JComboBox b) {
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                parent.main.editor.grid.grid.redraw();
            }
        });
    }

}
