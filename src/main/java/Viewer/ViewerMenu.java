package Viewer;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A viewer's menu: its view, the grid section (grid view only) and the mode. A new view or section
 * needs new receivers, so it asks for a recompute; a new mode only redraws.
 */
public class ViewerMenu extends JPanel
{
	/** The indices match Structures.EarthBody's PROFILE_* constants; 3 is the grid section. */
	public static final String[] VIEWS = {"Inline Profile", "Broadside Profile", "Borehole Profile", "Grid Section"};
	/** The indices match Grid's INLINE, BROADSIDE and PLAN. */
	public static final String[] SECTIONS = {"Inline (x-z)", "Broadside (y-z)", "Plan (x-y)"};
	public static final String[] MODES = {"E (V/m)", "H (A/m)", "S = E x H* (W/m2)", "J = E / resistivity (A/m2)"};

	public JComboBox<String> view = new JComboBox<String>(VIEWS);
	public JComboBox<String> section = new JComboBox<String>(SECTIONS);
	public JComboBox<String> mode = new JComboBox<String>(MODES);

	Viewer viewer;

	public ViewerMenu(Viewer viewer)
	{
		this.viewer = viewer;
		initialise();
	}

	private void initialise()
	{
		section.setEnabled(false);
		view.addActionListener(e -> {
			section.setEnabled(getView() == 3);
			viewer.investigation.change.setValuesChanged();
		});
		section.addActionListener(e -> viewer.investigation.change.setValuesChanged());
		mode.addActionListener(e -> viewer.redraw(true));

		setLayout(new GridLayout(1, 0));
		add(view);
		add(section);
		add(mode);
	}

	public void setView(int v)
	{
		view.setSelectedIndex(v);
	}

	public void setMode(int m)
	{
		mode.setSelectedIndex(m);
	}

	public int getView()
	{
		return view.getSelectedIndex();
	}

	public int getSection()
	{
		return section.getSelectedIndex();
	}

	public int getMode()
	{
		return mode.getSelectedIndex();
	}

	/**
	 * Hides the combos' arrow buttons. A new look and feel brings them back, so the main frame
	 * calls this again after one.
	 */
	public void setNoArrows()
	{
		for (JComboBox<String> combo : new JComboBox[]{view, section, mode})
			for (Component c : combo.getComponents())
				if (c instanceof AbstractButton)
					c.setVisible(false);
	}
}
