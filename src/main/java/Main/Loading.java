package Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * The loading screen: the program's name, a progress bar and the current step.
 */
public class Loading extends JPanel
{
	volatile int percent = 0;
	volatile String message = "";

	/**
	 * Shows the percent and message at once, then sleeps. It runs off the event thread: the
	 * values are set, a repaint is queued and the event thread paints them during the sleep.
	 */
	public void update(int percent, String message, int sleepMillis)
	{
		this.percent = Math.max(0, Math.min(100, percent));
		this.message = message;
		repaint();
		try
		{
			Thread.sleep(sleepMillis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void paintComponent(Graphics g1)
	{
		Graphics2D g = (Graphics2D) g1;
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int w = getWidth();
		int h = getHeight();
		g.setColor(new Color(10, 20, 40));
		g.fillRect(0, 0, w, h);

		g.setColor(Color.white);
		g.setFont(new Font(Font.DIALOG, Font.BOLD, 48));
		g.drawString("MCSEM Modeller", w / 2 - g.getFontMetrics().stringWidth("MCSEM Modeller") / 2, h / 2 - 60);
		g.setFont(new Font(Font.DIALOG, Font.PLAIN, 16));
		String subtitle = "Marine controlled-source electromagnetic modelling";
		g.drawString(subtitle, w / 2 - g.getFontMetrics().stringWidth(subtitle) / 2, h / 2 - 25);

		int barWidth = w / 2;
		int x = (w - barWidth) / 2;
		int y = h / 2 + 10;
		g.setColor(new Color(60, 70, 90));
		g.fillRect(x, y, barWidth, 16);
		g.setColor(new Color(80, 160, 255));
		g.fillRect(x, y, barWidth * percent / 100, 16);

		g.setColor(Color.lightGray);
		g.setFont(new Font(Font.DIALOG, Font.PLAIN, 14));
		g.drawString(message + "  " + percent + "%", x, y + 40);
	}
}
