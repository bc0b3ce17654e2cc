package GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A titled slider over min to max showing its value with decimalPlaces decimals. A linear slider
 * steps by one unit of the last decimal place; a logarithmic one (linear false) spreads
 * LOG_POSITIONS positions evenly over log(min) to log(max). Every change, from the user or from
 * setValue, calls listener.setValuesChanged().
 */
public class SliderPanel extends JPanel {

	public static final int LOG_POSITIONS = 1000;

	public JSlider slider;

	ChangeListener listener;
	double min;
	double max;
	double scale;
	boolean linear;
	String units;
	double value;
	boolean setting = false;
	JLabel valueLabel = new JLabel();
	DecimalFormat df;

	public SliderPanel(ChangeListener listener, double min, double max, int decimalPlaces, boolean linear, String title, String units, int initialValue) {
		this.listener = listener;
		this.min = min;
		this.max = max;
		this.linear = linear;
		this.units = units;
		scale = Math.pow(10, decimalPlaces);
		df = new DecimalFormat(decimalPlaces > 0 ? "0." + "0".repeat(decimalPlaces) : "0");
		value = clamp(initialValue);
		initialise(title);
		showValue();
	}

	private void initialise(String title) {
		int positions = linear ? (int) Math.round((max - min) * scale) : LOG_POSITIONS;
		slider = new JSlider(0, positions, toPosition(value));
		slider.addChangeListener(e -> {
			if (!setting) {
				showValue();
				listener.setValuesChanged();
			}
		});
		valueLabel.setPreferredSize(new Dimension(90, 20));
		setLayout(new BorderLayout());
		add(new JLabel(title), BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
	}

	private double clamp(double v) {
		return Math.max(min, Math.min(max, v));
	}

	private double toValue(int position) {
		if (linear) {
			return min + position / scale;
		}
		double v = min * Math.pow(max / min, (double) position / LOG_POSITIONS);
		return Math.round(v * scale) / scale;
	}

	private int toPosition(double v) {
		if (linear) {
			return (int) Math.round((v - min) * scale);
		}
		return (int) Math.round(LOG_POSITIONS * Math.log(v / min) / Math.log(max / min));
	}

	private void showValue() {
		valueLabel.setText(df.format(getValue()) + " " + units);
	}

	/**
	 * Keeps the value exactly, within min to max, moves the slider to it and notifies the
	 * listener.
	 */
	public void setValue(double v) {
		value = clamp(v);
		setting = true;
		slider.setValue(toPosition(value));
		setting = false;
		showValue();
		listener.setValuesChanged();
	}

	/**
	 * The value last set while the slider stays at its position, else the slider position's value
	 * (read from the position, so the slider's own listeners see it whatever their order).
	 */
	public double getValue() {
		int position = slider.getValue();
		return position == toPosition(value) ? value : toValue(position);
	}
}
