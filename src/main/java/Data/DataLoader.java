/*
 * Reads the file line by line: any line that is neither blank nor a comment is a header of section
 * name and row count, and that many following rows are parsed as numbers into the survey's tables.
 * The ids returned by each table's addItem are kept per section in file order, so DATA rows, which
 * name rows by their position, map onto those ids. A DATA section must therefore come after the
 * sections it refers to, or its lookups fail.
 */
package Data;

import DataStructures.Complex;
import DataStructures.Orientation2D;
import DataStructures.Point3D;

import FDData.EHVector;
import FDData.FDDatatype;
import FDData.FDVector;

import Receiver.GenericReceiver;

import Survey.Survey;

import Text.Text;

import Transmitter.ElectricBipoleTransmitter;

import Waveform.FrequencyAmplitudePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads a survey in the project's plain text format (see the README): sections headed FREQUENCIES,
 * TRANSMITTERS, RECEIVERS and DATA, each with its row count, '#' starting a comment line.
 */
public class DataLoader {

	/**
	 * A missing or broken file prints its trace and gives an empty survey.
	 */
	public static Survey loadSurvey(File file) {
		Survey survey = new Survey();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			ArrayList<Integer> frequencies = new ArrayList<Integer>();
			ArrayList<Integer> transmitters = new ArrayList<Integer>();
			ArrayList<Integer> receivers = new ArrayList<Integer>();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] header = line.split("\\s+");
				// A header without a second word, or one that is not an integer, throws, and the
				// whole load then gives an empty survey.
				int count = Integer.parseInt(header[1]);
				for (int i = 0; i < count; i++) {
					ArrayList<Double> v = Text.split(nextRow(in));
					if (header[0].equals("FREQUENCIES")) {
						frequencies.add(survey.waveformTable.addItem(new FrequencyAmplitudePair(v.get(0), v.get(1))));
					} else if (header[0].equals("TRANSMITTERS")) {
						// Columns 3 and 4 go to Orientation2D as declination then inclination, and
						// column 5 is passed as the constructor's third argument.
						transmitters.add(survey.transmitterTable.addItem(new ElectricBipoleTransmitter(new Point3D(v.get(0), v.get(1), v.get(2)), new Orientation2D(v.get(3), v.get(4)), v.get(5))));
					} else if (header[0].equals("RECEIVERS")) {
						receivers.add(survey.receiverTable.addItem(new GenericReceiver(new Point3D(v.get(0), v.get(1), v.get(2)))));
					} else if (header[0].equals("DATA")) {
						// Receiver, transmitter and frequency are row numbers, from 1, of their sections.
						FDDatatype d = new FDDatatype(receivers.get(v.get(0).intValue() - 1), transmitters.get(v.get(1).intValue() - 1), frequencies.get(v.get(2).intValue() - 1), -1);
						// From column 3 on, a DATA row holds real and imaginary pairs: Ex, Ey, Ez
						// here, then Hx, Hy, Hz.
						FDVector E = new FDVector(new Complex(v.get(3), v.get(4)), new Complex(v.get(5), v.get(6)), new Complex(v.get(7), v.get(8)));
						FDVector H = new FDVector(new Complex(v.get(9), v.get(10)), new Complex(v.get(11), v.get(12)), new Complex(v.get(13), v.get(14)));
						d.field.primary = new EHVector(E, H);
						survey.dataTable.addItem(d);
					} else {
						throw new IllegalArgumentException("Unknown section " + header[0]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A new survey is returned rather than the partly filled one, so a failure part way
			// through leaves no half-loaded tables.
			return new Survey();
		}
		return survey;
	}

	/**
	 * Skips blank and '#' lines as the outer loop does, so comments may sit inside a section
	 * between its rows.
	 */
	private static String nextRow(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				return line;
			}
		}
		throw new IllegalArgumentException("The file ends inside a section");
	}
}
