package SyroMex;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The edit tool the grid's mouse handling reads: 0 paints cells with the selected lithology, 1
 * moves horizontal grid lines, 2 moves vertical grid lines.
 */
public class SyroMexEdit extends JPanel {
	public static final String[] TOOLS = {"Paint Lithology", "Move Horizontal Lines", "Move Vertical Lines"};
	public int currentTool = 0;
	public JRadioButton[] toolButtons = new JRadioButton[TOOLS.length];

	public SyroMexEdit() {
		initialise();
	}

	private void initialise() {
		setLayout(new GridLayout(0, 1));
		setBorder(new TitledBorder("Edit Tool"));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < TOOLS.length; i++) {
			final int tool = i;
			toolButtons[i] = new JRadioButton(TOOLS[i], i == currentTool);
			toolButtons[i].addActionListener(e -> currentTool = tool);
			group.add(toolButtons[i]);
			add(toolButtons[i]);
		}
	}
}
