/*
 * Tests the Marco3D algorithm three ways: a full run on a layered earth with one body, a run that
 * imports two frequencies for one receiver and transmitter, and the input file written for two
 * bodies. The first two tests give the algorithm a Survey, a SurveyConfiguration and the temporary
 * folder, then run its execution thread and read the data table. The third test only calls
 * writeInputFile and reads the rows of Marco.cfl.
 */
package Algorithm;

import static org.junit.jupiter.api.Assertions.*;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.Layer;

import FDData.FDDatatype;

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
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Marco3DTest {

	@TempDir
	File dir;

	@Test
	void executionThreadRunsMarcoAndImportsOneDatumPerReceiverAndTransmitter() throws Exception {
		Survey survey = new Survey();
		SurveyConfiguration c = new SurveyConfiguration();
		c.receiverIdentifiers.add(survey.receiverTable.addItem(new GenericReceiver(new Point3D(-1000, 0, -1000))));
		c.receiverIdentifiers.add(survey.receiverTable.addItem(new GenericReceiver(new Point3D(3000, 0, -1000))));
		c.transmitterIdentifiers.add(survey.transmitterTable.addItem(new ElectricBipoleTransmitter(new Point3D(0, 0, -950), new Orientation2D(0, 0), 100)));
		// Receivers sit at x -1000 and 3000 and transmitters at 0 and 2000, so each receiver sees
		// one transmitter at 1000 m and the other at 3000 m.
		c.transmitterIdentifiers.add(survey.transmitterTable.addItem(new ElectricBipoleTransmitter(new Point3D(2000, 0, -950), new Orientation2D(0, 0), 100)));
		c.frequencyAmplitudePairIdentifiers.add(survey.waveformTable.addItem(new FrequencyAmplitudePair(1.0, 1.0)));
		EarthModel earth = new EarthModel(new ArrayList<Layer>(Arrays.asList(new Layer(1000, 0.3, false), new Layer(500, 1, false), new Layer(0, 10, true))));
		// The body's top at -1200 lies inside the second layer, which spans -1000 to -1500.
		earth.bodies.add(new EarthBody(0, 0, -1200, new Point3D(2000, 2000, 100), 100));
		c.earthModelID = survey.earthTable.addItem(earth);

		Marco3D marco = new Marco3D();
		marco.setSurvey(survey);
		marco.setConfiguration(c);
		marco.setExecutionDirectory(dir);
		Thread t = marco.getExecutionThread();
		t.start();
		t.join();

		// A non-empty Marco.cfl shows the input file was written to the execution folder before
		// the run.
		assertTrue(new File(dir, "Marco.cfl").length() > 0);
		ArrayList<EMItem> data = survey.dataTable.getAllItems();
		// One frequency gives 2 receivers x 2 transmitters = 4 rows: the receiver changes fastest
		// (i % 2) and the transmitter slowest (i / 2).
		assertEquals(4, data.size());
		double[] ex = new double[4];
		for (int i = 0; i < 4; i++) {
			FDDatatype d = (FDDatatype) data.get(i);
			assertEquals(c.receiverIdentifiers.get(i % 2), d.recID);
			assertEquals(c.transmitterIdentifiers.get(i / 2), d.transID);
			assertEquals(c.earthModelID, d.earthID);
			ex[i] = d.field.primary.E.x.abs();
			assertTrue(ex[i] > 0 && d.field.primary.H.y.abs() > 0);
		}
		// Rows 0 and 2 are receiver 0 at offsets 1000 and 3000; rows 1 and 3 are receiver 1 at
		// offsets 3000 and 1000. In each pair the amplitudes must therefore differ.
		assertNotEquals(ex[0], ex[2]);
		assertNotEquals(ex[1], ex[3]);
	}

	@Test
	void importReadsEveryFrequencyIntoItsOwnRow() throws Exception {
		Survey survey = new Survey();
		SurveyConfiguration c = new SurveyConfiguration();
		c.receiverIdentifiers.add(survey.receiverTable.addItem(new GenericReceiver(new Point3D(1000, 0, -1000))));
		c.transmitterIdentifiers.add(survey.transmitterTable.addItem(new ElectricBipoleTransmitter(new Point3D(0, 0, -950), new Orientation2D(0, 0), 100)));
		c.frequencyAmplitudePairIdentifiers.add(survey.waveformTable.addItem(new FrequencyAmplitudePair(0.1, 1.0)));
		c.frequencyAmplitudePairIdentifiers.add(survey.waveformTable.addItem(new FrequencyAmplitudePair(3.0, 1.0)));
		c.earthModelID = survey.earthTable.addItem(new EarthModel(new ArrayList<Layer>(Arrays.asList(new Layer(1000, 0.3, false), new Layer(0, 1, true)))));
		Marco3D marco = new Marco3D();
		marco.setSurvey(survey);
		marco.setConfiguration(c);
		marco.setExecutionDirectory(dir);
		// Calling run() directly does the thread's work on the test thread and returns when it has
		// finished.
		marco.getExecutionThread().run();

		ArrayList<EMItem> data = survey.dataTable.getAllItems();
		// With one receiver and one transmitter, each frequency gives one row, in the order the
		// pairs were added.
		assertEquals(2, data.size());
		FDDatatype low = (FDDatatype) data.get(0);
		FDDatatype high = (FDDatatype) data.get(1);
		assertEquals(c.frequencyAmplitudePairIdentifiers.get(0), low.freqAmpID);
		assertEquals(c.frequencyAmplitudePairIdentifiers.get(1), high.freqAmpID);
		// The higher frequency is attenuated more over the same path.
		assertTrue(low.field.primary.E.x.abs() > high.field.primary.E.x.abs());
	}

	@Test
	void eachBodyRefersToItsOwnLithologyRow() throws Exception {
		Survey survey = new Survey();
		SurveyConfiguration c = new SurveyConfiguration();
		EarthModel earth = new EarthModel(new ArrayList<Layer>(Arrays.asList(new Layer(1000, 0.3, false), new Layer(500, 1, false), new Layer(0, 10, true))));
		earth.bodies.add(new EarthBody(0, 0, -1200, new Point3D(2000, 2000, 100), 100));
		earth.bodies.add(new EarthBody(5000, 0, -1300, new Point3D(2000, 2000, 100), 30));
		c.earthModelID = survey.earthTable.addItem(earth);
		Marco3D marco = new Marco3D();
		marco.setSurvey(survey);
		marco.setConfiguration(c);
		// Only the input file is written here; nothing runs, so the configuration needs no
		// receivers, transmitters or frequencies.
		marco.writeInputFile(dir);

		// readAllLines drops line ends, so contains() must match a whole row exactly, tabs
		// included.
		List<String> lines = Files.readAllLines(new File(dir, "Marco.cfl").toPath());
		// Three layer rows, then one lithology row per body: 4 and 5.
		assertTrue(lines.contains("4\t0.0\t0.0\t-1200.0"));
		assertTrue(lines.contains("5\t5000.0\t0.0\t-1300.0"));
	}
}
