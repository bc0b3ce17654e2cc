/*
 * Holds one frequency in Hz and its amplitude as a table item. Pairs order by frequency alone, so
 * two pairs with the same frequency and different amplitudes compare as equal.
 */
package Waveform;

import Table.EMItem;

public class FrequencyAmplitudePair extends EMItem implements Comparable<FrequencyAmplitudePair> {
	double frequency;
	double amplitude;

	public FrequencyAmplitudePair(double frequency, double amplitude) {
		this.frequency = frequency;
		this.amplitude = amplitude;
	}

	public double getFrequency() {
		return frequency;
	}

	public double getAmplitude() {
		return amplitude;
	}

	@Override
	public int compareTo(FrequencyAmplitudePair o) {
		return Double.compare(frequency, o.frequency);
	}

	@Override
	public String toString() {
		return frequency + " Hz";
	}
}
