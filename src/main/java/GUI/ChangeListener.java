package GUI;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

/**
 * Gathers the "values changed" calls of many controls and passes each on, as stateChanged, to
 * its listeners while enabled.
 */
public class ChangeListener {

	public boolean enabled;

	ArrayList<javax.swing.event.ChangeListener> listeners = new ArrayList<javax.swing.event.ChangeListener>();

	public ChangeListener() {
		this(true);
	}

	public ChangeListener(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addChangeListener(javax.swing.event.ChangeListener l) {
		listeners.add(l);
	}

	public void setValuesChanged() {
		if (!enabled) {
			return;
		}
		ChangeEvent e = new ChangeEvent(this);
		for (javax.swing.event.ChangeListener l : new ArrayList<javax.swing.event.ChangeListener>(listeners)) {
			l.stateChanged(e);
		}
	}
}
