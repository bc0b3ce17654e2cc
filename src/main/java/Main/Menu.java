/*
 * Builds the main frame's menu bar with a File menu and an Algorithm menu. Each File item first
 * switches the frame to the main card and then tells the front menu which page to show, while Exit
 * ends the process. The three Algorithm items act as a single-choice group, with a leading "> "
 * marking the chosen one. Each click rewrites all three labels and sends the frame an algorithm
 * code.
 */
package Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menu extends JMenuBar
{
	/**
	 * The listeners use this back-reference, so the frame's mainMenu and investigation must exist
	 * before any click; CSEMoMatic creates this bar only after building both.
	 */
	CSEMoMatic parent;

	public Menu(CSEMoMatic parent)
	{
		this.parent = parent;
		initialise();
	}

	private void initialise()
	{
		JMenu file = new JMenu("File");

		JMenuItem mainMenu = new JMenuItem("Main Menu");
		file.add(mainMenu);
		mainMenu.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
		mainMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The main card is shown first so that the page chosen on the front menu is the
				// one visible.
				parent.setMainFrontScreen();
				parent.mainMenu.setMainMode();
			}
		});

		JMenuItem options = new JMenuItem("Options");
		file.add(options);
		options.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
		options.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				parent.setMainFrontScreen();
				parent.mainMenu.setOptionsMode();
			}
		});

		JMenuItem about = new JMenuItem("About");
		file.add(about);
		about.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
		about.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				parent.setMainFrontScreen();
				parent.mainMenu.setAboutMode();
			}
		});

		JMenuItem help = new JMenuItem("Help");
		file.add(help);
		help.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
		help.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				parent.setMainFrontScreen();
				parent.mainMenu.setHelpMode();
			}
		});

		JMenuItem exit = new JMenuItem("Exit");
		exit.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
		file.add(exit);
		exit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// This ends the process straight away, without going through the frame's close
				// operation.
				System.exit(0);
			}
		});

		// Each item except Main Menu gets its own background colour; Main Menu keeps the default.
		options.setBackground(new Color(40, 40, 200));
		about.setBackground(new Color(40, 200, 200));
		help.setBackground(new Color(40, 200, 40));
		exit.setBackground(new Color(200, 40, 40));

		mainMenu.setPreferredSize(new Dimension(200, 50));
		options.setPreferredSize(new Dimension(200, 50));
		about.setPreferredSize(new Dimension(200, 50));
		help.setPreferredSize(new Dimension(200, 50));
		exit.setPreferredSize(new Dimension(200, 50));

		add(file);

        JMenu algorithm = new JMenu("Algorithm");

        // The first item starts marked with "> ", but the frame's algorithm code is only set when
        // an item is clicked.
        final JMenuItem dipole1D = new JMenuItem("> Kerry Key's Dipole1D");
        final JMenuItem dipole1DPiped = new JMenuItem("Kerry Key's Dipole1D (Piped Input)");
        final JMenuItem marco = new JMenuItem("Marco (AMIRA)");

        dipole1D.setPreferredSize(new Dimension(350, 50));
        dipole1DPiped.setPreferredSize(new Dimension(350, 50));
        marco.setPreferredSize(new Dimension(350, 50));

        algorithm.add(dipole1D);
        algorithm.add(dipole1DPiped);
        algorithm.add(marco);

        dipole1D.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
        dipole1DPiped.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
        marco.setFont(new Font(Font.DIALOG, Font.BOLD, 14));

        // The codes are 2 for this item, 3 for the piped item and 1 for the third item. Each
        // listener resets every label so that exactly one item carries the marker.
        dipole1D.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
			    marco.setText("Marco");
                dipole1D.setText("> Kerry Key's Dipole1D");
                dipole1DPiped.setText("Kerry Key's Dipole1D (Piped Input)");
				parent.setSelectedAlgoritm(2);
			}
		});

        dipole1DPiped.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
                marco.setText("Marco");
                dipole1D.setText("Kerry Key's Dipole1D");
                dipole1DPiped.setText("> Kerry Key's Dipole1D (Piped Input)");
				parent.setSelectedAlgoritm(3);
			}
		});

        marco.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
                marco.setText("> Marco");
                dipole1D.setText("Kerry Key's Dipole1D");
                dipole1DPiped.setText("Kerry Key's Dipole1D (Piped Input)");
				parent.setSelectedAlgoritm(1);
			}
		});

        add(algorithm);

		// The menu headings get the same 14-point bold Dialog font as their items.
		file.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
        algorithm.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
	}

}
