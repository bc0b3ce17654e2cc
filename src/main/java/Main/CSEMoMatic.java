/*
 * Builds the application's main window, whose central panel uses a CardLayout to switch between an
 * investigation view, a finite-difference view, the front menu and a loading screen, inside a
 * scroll pane that only scrolls horizontally. Startup follows a fixed order: set the system look
 * and feel and shrink some fonts, create the front menu and the investigation (each handed this
 * frame), and show an undecorated window on the loading card while progress updates run. The frame
 * is then disposed and shown again as a decorated 1280x800 window on the main card, with the saved
 * theme applied. Public mode methods either swap the visible card or pass view and algorithm
 * choices on to the investigation, and the menu bar calls them.
 */
package Main;

import ColourMapping.ColourMappings;

import Investigation.Investigation;

import MainMenu.FrontMainMenu;

import Themes.Theme;
import Themes.ThemeInstance;

import Viewer.Viewer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.FontUIResource;

public class CSEMoMatic extends JFrame
{
	private static final String MAIN = "Main";

	/**
	 * These are the CardLayout keys for the cards added in initialise. Both synthetic and analytic
	 * modes show the INVESTIGATION_SYNTHETIC card and let the investigation tell the two apart.
	 */
	private static final String INVESTIGATION_SYNTHETIC = "Investigation Synthetic";
	private static final String FINITE_DIFFERENCE = "Finite Difference";
	private static final String INVESTIGATION_ANALYTIC = "Investigation Analytic";
	private static final String LOADING = "Loading";

	/**
	 * The trailing tab becomes part of the title-bar text built in setFrameProperties.
	 */
	public static final String VERSION = "1.03\t";
	public static final String RELEASE_DATE = "1st September 2010";
	public static final String DEVELOPER = "Sam Example";
	public static final String WEBSITE = "www.modeller.example";

	private static final int DEFAULT_FONT_SIZE = 14;

	private static final int WIDTH = 1280;
	private static final int HEIGHT = 800;

	private static final int SPLASH_WIDTH = 1366;
	private static final int SPLASH_HEIGHT = 768;

	private static final int MINIMUM_WIDTH = 1024;
	private static final int MINIMUM_HEIGHT = 600;

	public ColourMappings colourMappings = new ColourMappings();

	/**
	 * Field initialisers run before the constructor body, so the theme is already loaded when
	 * initialise runs; setTheme applies it later.
	 */
	public ThemeInstance themeInstance = ThemeInstance.load();

	Investigation investigation;
	public FrontMainMenu mainMenu;

	/**
	 * CardLayout.show does nothing for a name that was never added, so every mode key must match a
	 * name used in initialise.
	 */
	JPanel mainPanel = new JPanel(new CardLayout());

	Loading loading = new Loading();

	public static void main(String[] args)
	{
		new CSEMoMatic();
	}

	public CSEMoMatic()
	{
		initialise();
	}

	public int getMaxCores()
	{
		// This throws a NullPointerException if called before initialiseStructures has assigned
		// mainMenu.
		return mainMenu.optionPanel.getMaxCores();
	}

	private void initialise()
	{
		setFrameProperties();

	    // The look and feel and font defaults are set before any component is built, so the menu
	    // and investigation panels pick up the reduced fonts.
	    setDefaultTheme();
		initialiseStructures();

		//Load Software Graphics
		loading.update(0, "Loading MCSEM Modeller", 400);

		// investigation and mainMenu must already exist here, which is why initialiseStructures
		// runs first.
		mainPanel.add(investigation		, INVESTIGATION_SYNTHETIC);
		mainPanel.add(new FiniteDifference.FiniteDifference(), FINITE_DIFFERENCE);
		mainPanel.add(mainMenu			, MAIN);
		mainPanel.add(loading			, LOADING);

        setMinimumSize(new Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));
		setLayout(new GridLayout(0, 1));

		// The horizontal bar appears when the frame is narrower than the panel's preferred width
		// of 1124 (1024 + 100).
		JScrollPane mainScrollPane = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        mainScrollPane.setSize(new Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));
        mainPanel.setPreferredSize(new Dimension(MINIMUM_WIDTH + 100, MINIMUM_HEIGHT - 50));

        add(mainScrollPane);
		SwingUtilities.updateComponentTreeUI(this);

		// setUndecorated is only allowed while the frame is not displayable. It works here because
		// the frame has not been shown yet, and later only after dispose.
		setUndecorated(true);
        setSize(MINIMUM_WIDTH + 110, MINIMUM_HEIGHT - 40);

        setVisible(true);
        // Centring reads the frame's current size, so it must come after setSize (1134x560 here).
        setCentreScreen();
        setLoadingScreen();

		int sleepLength = 500;
		// Progress rises through 50, 60, 70 and 80, and the last step passes three times
		// sleepLength (1500) with 100.
		loading.update(50, "Loading Graphics Module", sleepLength);
		loading.update(60, "Loading Datastructures", sleepLength);
		loading.update(70, "Loading Interactive Interface", sleepLength);
		loading.update(80, "Loading Pushing Pixel theme pack", sleepLength);

		loading.update(100, "Buffering", 3 * sleepLength);

        // The menu bar is set before pack so that its height is counted in the layout.
        setJMenuBar(new Menu(this));

		setVisible(false);

		pack();
		// dispose makes the frame non-displayable, which lets setUndecorated(false) succeed on the
		// next lines before it is shown again at full size on the main card.
		dispose();
		setSize(WIDTH, HEIGHT);
		setUndecorated(false);
		setMainFrontScreen();
		setVisible(true);

		setTheme();

        // The viewers belong to the investigation, so this runs only after it is built; it is
        // queued on the event thread after a 100 ms pause, and any exception from the pause is
        // ignored.
        Runnable r = new Runnable()
        {
            public void run()
            {
                for(Viewer view : investigation.settings.viewer.views)
                    view.menu.setNoArrows();
            }
        };

        try
        {
 			Thread.sleep(100);
 			SwingUtilities.invokeLater(r);
		}

		catch (Exception e1) { }

		addComponentListener(new ComponentListener()
		{
			public void componentShown(ComponentEvent e) {}

			public void componentResized(ComponentEvent e) {repaint();}

			public void componentMoved(ComponentEvent e) {}

			public void componentHidden(ComponentEvent e) {}
		});
	}

	private void initialiseStructures()
	{
		// Both receive this partly built frame; they can already use colourMappings and
		// themeInstance because field initialisers have run.
		mainMenu = new FrontMainMenu(this);

		investigation = new Investigation(this);
	}

	private void setFrameProperties()
	{
		// The icon path is resolved relative to the Main package of this class.
		setIconImage(new ImageIcon(getClass().getResource("img/icon.gif")).getImage());
		setSize(SPLASH_WIDTH, SPLASH_HEIGHT);
		setTitle("CSEMoMatic " + VERSION + "  Developed by " + DEVELOPER + " - " + WEBSITE);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	private void setMode(String mode)
	{
		CardLayout cl = (CardLayout)mainPanel.getLayout();
        cl.show(mainPanel, mode);
	}

	public void setTheme()
	{
		Theme.setDefaultTheme(themeInstance.theme, themeInstance.invert, themeInstance.negate, this);
	}

	public void setMainFrontScreen()
	{
		setMode(MAIN);
	}

	public void setInvestigationMode()
	{
		setMode(INVESTIGATION_SYNTHETIC);
		investigation.setSyntheticMode();
	}

	private void setLoadingScreen()
	{
		setMode(LOADING);
	}

	public void setAnalyticMode()
	{
		setMode(INVESTIGATION_SYNTHETIC);
		investigation.setAnalyticMode();
	}

	public void setFiniteDifferenceMode()
	{
		setMode(FINITE_DIFFERENCE);
	}

	public void setCentreScreen()
	{
		// Example: on a 1920x1080 screen a 1280x800 frame gets x = (1920 - 1280) / 2 = 320 and y =
		// (1080 - 800) / 2 = 140.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        this.setLocation(x, y);
	}

	public void setStandardMode()
	{
		investigation.setViewMode(1);
	}

	public void setTabletMode()
	{
		investigation.setViewMode(1);
	}

	public void setSplitMode()
	{
		// View mode 2 is passed for the split layout and 1 for the standard layout.
		investigation.setViewMode(2);
	}

	public void setFullScreenMode()
	{

        // The frame must be hidden and disposed before the decoration can change; the bounds then
        // cover the whole screen from the origin.
        setVisible(false);
        dispose();
        setUndecorated(true);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		setBounds(0, 0, dim.width, dim.height);
		setVisible(true);
	}

	public void setWindowedMode()
	{
        setVisible(false);
        dispose();
        setUndecorated(false);

        // Restores the 1280x800 startup size and centres it, reversing setFullScreenMode.
        setSize(WIDTH, HEIGHT);
        setCentreScreen();
		setVisible(true);
	}

	private void clear(JComponent component)
	{
		try {remove(component);}
		catch(Exception e) {}
	}

    private void setDefaultTheme()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            UIDefaults defaults = UIManager.getDefaults();

            for (Enumeration keys = defaults.keys(); keys.hasMoreElements(); )
            {
                Object key = keys.nextElement();
                Object value = defaults.get(key);
                if (value != null && value instanceof Font)
                {
                    // Setting the developer default to null makes getFont return the look and
                    // feel's own font, so fonts are reset before any is resized. Only keys whose
                    // names contain Button, Combo, Menu, CheckBox or Tabbed get the 11.2-point
                    // size.
                    UIManager.put(key, null);
                    Font font = UIManager.getFont(key);
                    if (font == null)
                        continue;
                    String ks = key.toString();
                    if (!ks.contains("Button") && !ks.contains("Combo") && !ks.contains("Menu") && !ks.contains("CheckBox") && !ks.contains("Tabbed"))
                        continue;
                    float newSize = 11.2F;
                    // Wrapping the font in FontUIResource marks it as a look-and-feel value, so
                    // updateComponentTreeUI can replace it.
                    UIManager.put(key, new FontUIResource(font.deriveFont(newSize)));
                }
            }

            UIManager.put("Panel.background", Color.black);
		}

        catch (Exception e)
        {
			// On failure the stack trace is printed and startup continues with whatever defaults
			// were already in place.
			e.printStackTrace();
		}
	}

    public void setSelectedAlgoritm(int algorithm)
    {
        // The menu bar sends code 1, 2 or 3 here; the investigation reads the code.
        investigation.selectedAlgorithm = algorithm;
    }

}
