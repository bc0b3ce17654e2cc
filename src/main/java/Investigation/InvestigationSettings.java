package Investigation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The investigation's settings: viewer, survey and earth, one shown at a time under a row of
 * buttons. The viewer settings are built first, as they build the viewers into
 * investigation.viewer.
 */
public class InvestigationSettings extends JPanel
{
	public static final String VIEWER = "Viewer", SURVEY = "Survey", EARTH = "Earth";

	public InvestigationSettingsViewer viewer;
	public InvestigationSettingsSurvey survey;
	public InvestigationSettingsEarth earthLayering;

	JPanel cards = new JPanel(new CardLayout());

	public InvestigationSettings(Investigation investigation)
	{
		viewer = new InvestigationSettingsViewer(investigation);
		survey = new InvestigationSettingsSurvey(investigation);
		earthLayering = new InvestigationSettingsEarth(investigation);
		initialise();
	}

	private void initialise()
	{
		cards.add(viewer, VIEWER);
		cards.add(survey, SURVEY);
		cards.add(earthLayering, EARTH);

		JPanel buttons = new JPanel(new GridLayout(1, 0));
		for (String name : new String[]{VIEWER, SURVEY, EARTH})
		{
			JButton b = new JButton(name);
			b.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
			b.addActionListener(e -> setMode(name));
			buttons.add(b);
		}

		setLayout(new BorderLayout());
		add(buttons, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		setPreferredSize(new Dimension(380, 600));
		setMinimumSize(new Dimension(250, 300));
	}

	/**
	 * Shows VIEWER, SURVEY or EARTH.
	 */
	public void setMode(String name)
	{
		((CardLayout) cards.getLayout()).show(cards, name);
	}
}
