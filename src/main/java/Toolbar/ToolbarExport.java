package Toolbar;

import javax.swing.JPanel;

/**
 * The export card: FDToolbar builds it but shows no button for it, so it stays bare.
 */
public class ToolbarExport extends JPanel {
}
