/*
 * Tests the Dipole1D algorithm in its file and piped variants on one small survey. survey() builds
 * the tables and replaces the configuration c. run() executes the algorithm's thread in a
 * temporary folder and returns the data table's items.
 * checkOneDatumPerReceiverTransmitterAndFrequency then checks that there is one row for each
 * combination, with the right identifiers and plausible amplitudes. Because run and the checks
 * read c, survey() must be called before them. The last test runs both variants on the same Survey
 * and compares their fields exactly.
 */
package Algorithm;

import static org.junit.jupiter.api.Assertions.*;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthModel;
import Earth.Layer;

import FDData.FDDatatype;
import FDData.FDVector;

import Receiver.GenericReceiver;

import Survey.SurveyConfiguration;
import Survey.Survey;

import Table.EMItem;

import Transmitter.ElectricBipoleTransmitter;

import Waveform.FrequencyAmplitudePair;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Dipole1DTest {

	@TempDir
	File fileDir;

	@TempDir
	File pipedDir;

	/**
	 * Replaced by each survey() call; run and the checks use whichever configuration the latest
	 * survey() made.
	 */
	SurveyConfiguration c = new SurveyConfiguration();

	/**
	 * Two receivers on the seafloor, two transmitters above it, over water, sediment and a
	 * halfspace; frequencies 0.25 Hz and 1 Hz at 1 A, then 0.25 Hz again at 2 A.
	 */
	Survey survey() {
		Survey s = new Survey();
		c = new SurveyConfiguration();
		// Identifiers go into the configuration in the order they are added, so
		// receiverIdentifiers.get(r) is receiver r in row().
		c.receiverIdentifiers.add(s.receiverTable.addItem(new GenericReceiver(new Point3D(-1000, 0, -1000))));
		c.receiverIdentifiers.add(s.receiverTable.addItem(new GenericReceiver(new Point3D(3000, 500, -1000))));
		c.transmitterIdentifiers.add(s.transmitterTable.addItem(new ElectricBipoleTransmitter(new Point3D(0, 0, -950), new Orientation2D(0, 0), 100)));
		// The second transmitter's Orientation2D(10, 30) shows up in the run file after its
		// position as 30.0, then 10.0.
		c.transmitterIdentifiers.add(s.transmitterTable.addItem(new ElectricBipoleTransmitter(new Point3D(1500, 0, -950), new Orientation2D(10, 30), 100)));
		c.frequencyAmplitudePairIdentifiers.add(s.waveformTable.addItem(new FrequencyAmplitudePair(0.25, 1.0)));
		c.frequencyAmplitudePairIdentifiers.add(s.waveformTable.addItem(new FrequencyAmplitudePair(1.0, 1.0)));
		// A third pair repeats 0.25 Hz at twice the amplitude, which the checks use to test that
		// the field scales with current.
		c.frequencyAmplitudePairIdentifiers.add(s.waveformTable.addItem(new FrequencyAmplitudePair(0.25, 2.0)));
		// Water, sediment and a halfspace; the run file lists their tops as 0, -1000 and -1500,
		// from the thicknesses 1000 and 500.
		c.earthModelID = s.earthTable.addItem(new EarthModel(new ArrayList<Layer>(Arrays.asList(new Layer(1000, 0.3, false), new Layer(500, 1, false), new Layer(0, 10, true)))));
		return s;
	}

	ArrayList<EMItem> run(boolean piped, Survey s, File dir) throws Exception {
		// getType() is 3 for the piped variant and 2 for the file variant; the Viewer's
		// Result.algorithm stores this value.
		Dipole1D d = new Dipole1D(piped);
		assertEquals(piped ? 3 : 2, d.getType());
		d.setSurvey(s);
		d.setConfiguration(c);
		d.setExecutionDirectory(dir);
		// start followed by join runs the algorithm on its own thread but waits for it to finish
		// before the data table is read.
		Thread t = d.getExecutionThread();
		t.start();
		t.join();
		// The algorithm's file must be in the execution folder with permission to execute.
		assertTrue(new File(dir, d.getAlgorithmFilename()).canExecute());
		return s.dataTable.getAllItems();
	}

	/** Row of receiver r, transmitter t, frequency f: receiver fastest, then transmitter. */
	static FDDatatype row(ArrayList<EMItem> data, int r, int t, int f) {
		// Index r + 2t + 4f assumes two receivers and two transmitters: receiver 1, transmitter 1,
		// frequency 2 gives 1 + 2 + 8 = 11, the last of twelve rows.
		return (FDDatatype) data.get(r + 2 * t + 4 * f);
	}

	void checkOneDatumPerReceiverTransmitterAndFrequency(ArrayList<EMItem> data) {
		// 2 receivers x 2 transmitters x 3 frequency pairs = 12 rows.
		assertEquals(12, data.size());
		for (int f = 0; f < 3; f++) {
			for (int t = 0; t < 2; t++) {
				for (int r = 0; r < 2; r++) {
					FDDatatype d = row(data, r, t, f);
					assertEquals(c.receiverIdentifiers.get(r), d.recID);
					assertEquals(c.transmitterIdentifiers.get(t), d.transID);
					assertEquals(c.frequencyAmplitudePairIdentifiers.get(f), d.freqAmpID);
					assertEquals(c.earthModelID, d.earthID);
					assertTrue(d.field.primary.E.x.abs() > 0 && d.field.primary.H.y.abs() > 0);
				}
			}
		}
		// Reference row: receiver 0, transmitter 0, first pair; each check below changes one of
		// these.
		double ex = row(data, 0, 0, 0).field.primary.E.x.abs();
		assertNotEquals(ex, row(data, 1, 0, 0).field.primary.E.x.abs());
		assertNotEquals(ex, row(data, 0, 1, 0).field.primary.E.x.abs());
		// The higher frequency is attenuated more over the same path.
		assertTrue(ex > row(data, 0, 0, 1).field.primary.E.x.abs());
		// Twice the current gives twice the field.
		assertEquals(2 * ex, row(data, 0, 0, 2).field.primary.E.x.abs(), 1e-12 * ex);
	}

	@Test
	void fileVariantWritesRunFileAndImportsEveryDatum() throws Exception {
		ArrayList<EMItem> data = run(false, survey(), fileDir);
		// The file variant leaves its run file in the folder; the header carries the dipole length
		// of 100.
		String runFile = Files.readString(new File(fileDir, "RUNFILE").toPath());
		assertTrue(runFile.startsWith("Version: DIPOLE1D_1.0\nOutput Filename: Dipole1D.out\nDipole Length: 100.0\n"));
		assertTrue(runFile.contains("# LAYERS: 3\n0.0\t0.3\n-1000.0\t1.0\n-1500.0\t10.0\n"));
		assertTrue(runFile.contains("1500.0\t0.0\t-950.0\t30.0\t10.0\n"));
		assertTrue(new File(fileDir, "Dipole1D.out").exists());
		checkOneDatumPerReceiverTransmitterAndFrequency(data);
	}

	@Test
	void pipedVariantImportsEveryDatumFromStandardOutput() throws Exception {
		ArrayList<EMItem> data = run(true, survey(), pipedDir);
		// The piped variant takes its results from standard output, so it must leave neither the
		// run file nor the output file.
		assertFalse(new File(pipedDir, "RUNFILE").exists());
		assertFalse(new File(pipedDir, "Dipole1D.out").exists());
		checkOneDatumPerReceiverTransmitterAndFrequency(data);
	}

	@Test
	void fileAndPipedVariantsGiveTheSameFields() throws Exception {
		Survey s = survey();
		ArrayList<EMItem> file = run(false, s, fileDir);
		ArrayList<EMItem> piped = run(true, s, pipedDir);
		assertEquals(file.size(), piped.size());
		for (int i = 0; i < file.size(); i++) {
			FDDatatype a = (FDDatatype) file.get(i);
			FDDatatype b = (FDDatatype) piped.get(i);
			// Joining the three ids into one string makes a mismatch report all of them at once.
			assertEquals(a.recID + " " + a.transID + " " + a.freqAmpID, b.recID + " " + b.transID + " " + b.freqAmpID);
			// assertEquals on doubles with no tolerance demands that both variants give
			// bit-identical E and H.
			for (FDVector[] v : new FDVector[][] {{a.field.primary.E, b.field.primary.E}, {a.field.primary.H, b.field.primary.H}}) {
				assertEquals(v[0].x.getReal(), v[1].x.getReal());
				assertEquals(v[0].x.getImag(), v[1].x.getImag());
				assertEquals(v[0].y.getReal(), v[1].y.getReal());
				assertEquals(v[0].y.getImag(), v[1].y.getImag());
				assertEquals(v[0].z.getReal(), v[1].z.getReal());
				assertEquals(v[0].z.getImag(), v[1].z.getImag());
			}
		}
	}
}
