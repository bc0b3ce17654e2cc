/*
 * Builds the main tool chooser: a column of image buttons on the left and a CardLayout panel
 * beside it that shows one tool panel at a time. addMenuItem ties each button, its panel and a
 * string key together, and setMode shows the panel stored under a key. A button therefore only
 * switches to a card whose key matches the identifier it was registered with. The data panels are
 * public fields that other code reads, such as the grid generator reading bathymetry and horizons.
 */
package Toolbar;

import Editor.FDEditor;

import FiniteDifference.FiniteDifference;

import SyroMex.SyroMex;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FDToolbar extends JPanel {
    JPanel west = new JPanel(new GridLayout(0, 1));
    JPanel toolbarPanel = new JPanel(new CardLayout());
    /**
     * Icons load through Class.getResource with paths relative to this class's package. A missing
     * image gives a null URL, which makes the ImageIcon constructor throw and so stops the toolbar
     * from being built.
     */
    JButton selectExport = new JButton("Export",
            new ImageIcon(this.getClass().getResource("img/export_64.png")));
    JButton selectEditor = new JButton("Editor", new ImageIcon(this.getClass().getResource("img/finiteDifference_64.png")));
    JButton selectWaterColumn = new JButton("Water Column",
            new ImageIcon(this.getClass().getResource("img/waterColumn_64.png")));
    JButton selectBathymetry = new JButton("Bathymetry", new ImageIcon(this.getClass().getResource("img/bathymetry_64.png")));
    JButton selectHorizons = new JButton("Horizons", new ImageIcon(this.getClass().getResource("img/bathymetry_64.png")));
    JButton selectSurvey = new JButton("Survey Geom",
            new ImageIcon(this.getClass().getResource("img/surveyGeometry_64.png")));
    JButton selectLithology = new JButton("Lithology", new ImageIcon(this.getClass().getResource("img/layering_64.png")));

    /**
     * These strings are the CardLayout keys given to addMenuItem and setMode.
     */
    public static final String LITHOLOGY = "Lithology";
    public static final String WATER_COLUMN = "Water Column";
    public static final String BATHYMETRY = "Bathymetry";
    public static final String HORIZONS = "Horizons";
    public static final String SURVEY = "Survey";
    public static final String EDITOR = "EDITOR";
    public static final String EXPORT = "Export";
    /**
     * Lithology and the editor options are created in the constructor because they take the
     * FiniteDifference parent. The other panels are built at field initialisation, before the
     * constructor body runs.
     */
    public ToolbarLithology lithology;
    public ToolbarBathymetry bathymetry = new ToolbarBathymetry();
    public ToolbarHorizons horizons = new ToolbarHorizons();
    public ToolbarWaterColumn waterColumn = new ToolbarWaterColumn();
    public ToolbarSurveyGeometry surveyGeometry = new ToolbarSurveyGeometry();
    public SyroMex editorOptions;
    public ToolbarExport export = new ToolbarExport();

    /**
     * Null until setEditor is called.
     */
    FDEditor editor;

    public void addMenuItem(JPanel p, final String identifier, JButton b) {
        west.add(b);
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setMode(identifier);
            }
        });
        setImageButton(b);
        toolbarPanel.add(identifier, p);
    }

    public void setEditor(FDEditor editor) {
        this.editor = editor;
    }

    public FDToolbar(FiniteDifference parent) {
        this.lithology = new ToolbarLithology(parent);
        this.editorOptions = new SyroMex(parent);
        JPanel menu = new JPanel(new BorderLayout());

        // The order of these calls sets the top-to-bottom order of the buttons in the one-column
        // grid.
        addMenuItem(lithology, LITHOLOGY, selectLithology);
        addMenuItem(waterColumn, WATER_COLUMN, selectWaterColumn);
        addMenuItem(bathymetry, BATHYMETRY, selectBathymetry);
        addMenuItem(horizons, HORIZONS, selectHorizons);
        addMenuItem(surveyGeometry, SURVEY, selectSurvey);

        addMenuItem(editorOptions, EDITOR, selectEditor);

        menu.add(west, BorderLayout.NORTH);
        setMode(LITHOLOGY);
        this.setLayout(new BorderLayout());
        this.add(menu, BorderLayout.WEST);
        toolbarPanel.setPreferredSize(new Dimension(410, 700));
        this.add(toolbarPanel, BorderLayout.CENTER);
    }

    /**
     * CardLayout.show does nothing when no card has the given key.
     */
    public void setMode(String mode) {
        CardLayout cl = (CardLayout) (toolbarPanel.getLayout());
        cl.show(toolbarPanel, mode);
    }

    private void setImageButton(JButton b) {
        // Text is placed under the icon and the border removed, so each button shows as a plain
        // tile.
        b.setPreferredSize(new Dimension(95, 90));
        b.setBorder(null);
        b.setBorderPainted(false);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
    }
}
