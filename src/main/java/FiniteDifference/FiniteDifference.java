/*
 * Builds the editor's main Swing panel, with the toolbar on the left and the editor in the centre,
 * each holding a reference to the other. It also provides a main method that shows the panel in a
 * window and then applies a saved theme.
 */
package FiniteDifference;

import ColorScheme.ColorMapRainbow;

import Editor.FDEditor;

import Themes.Theme;
import Themes.ThemeInstance;

import Toolbar.FDToolbar;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FiniteDifference extends JPanel
{

    public static final int PAINT = 1;
    public static final int POLYGON = 2;
    public static final int FINITE_DIFFERENCE = 3;
    public FDToolbar toolbar;
    public FDEditor editor;
    ColorMapRainbow r = new ColorMapRainbow();

    public FiniteDifference()
    {
        super();
        editor = new FDEditor();
        // The toolbar receives this panel, and toolbar and editor are then linked both ways so
        // that each can call the other.
        toolbar = new FDToolbar(this);
        toolbar.setEditor(editor);
        editor.setToolbar(toolbar);
        setLayout(new BorderLayout());

        add(toolbar, BorderLayout.WEST);
        add(editor, BorderLayout.CENTER);
    }

    public static void main(String[] args)
    {
        JFrame f = new JFrame();

        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(1024, 768);
        f.setLayout(new GridLayout(0, 1));
        f.add(new FiniteDifference());
        f.setVisible(true);
        // The saved theme is loaded and applied to the frame only after the frame has been made
        // visible.
        ThemeInstance themeInstance = ThemeInstance.load();
        Theme.setDefaultTheme(themeInstance.theme, themeInstance.invert, themeInstance.negate, f);



    }
}
