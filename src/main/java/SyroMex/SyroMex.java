package SyroMex;

import FiniteDifference.FiniteDifference;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The editor card: the edit tool above the grid generator. The view options go to the editor's
 * north toolbar.
 */
public class SyroMex extends JPanel {
	public FiniteDifference main;
	public SyroMexView viewOptions;
	public SyroMexEdit editOptions = new SyroMexEdit();
	public SyroMexGenerator generator;

	public SyroMex(FiniteDifference main) {
		this.main = main;
		viewOptions = new SyroMexView(this);
		generator = new SyroMexGenerator(this);
		initialise();
	}

	private void initialise() {
		setLayout(new BorderLayout());
		add(editOptions, BorderLayout.NORTH);
		add(generator, BorderLayout.CENTER);
	}
}
