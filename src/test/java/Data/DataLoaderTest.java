/*
 * Tests DataLoader.loadSurvey on ExampleData.txt in the working folder, then on a missing file and
 * on a truncated one. Both of the last two must give a Survey with empty tables.
 */
package Data;

import static org.junit.jupiter.api.Assertions.*;

import FDData.FDDatatype;

import Survey.Survey;

import Transmitter.ElectricBipoleTransmitter;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataLoaderTest {

	@Test
	void loadsTheExampleSurvey() {
		Survey s = DataLoader.loadSurvey(new File("ExampleData.txt"));
		assertEquals(2, s.waveformTable.getAllItems().size());
		assertEquals(3, s.transmitterTable.getAllItems().size());
		assertEquals(5, s.receiverTable.getAllItems().size());
		assertEquals(30, s.dataTable.getAllItems().size());
		// Data item 1 is checked through its transmitter's x position and the real part of its Ex.
		FDDatatype d = (FDDatatype) s.dataTable.getItem(1);
		assertEquals(-2000, ((ElectricBipoleTransmitter) s.transmitterTable.getItem(d.transID)).getPosition().getX());
		assertEquals(-2.466114e-06, d.field.primary.E.x.getReal(), 1e-12);
		assertEquals(250, ((ElectricBipoleTransmitter) s.transmitterTable.getItem(0)).getLength());
	}

	@Test
	void missingOrBrokenFileGivesAnEmptySurvey(@TempDir File dir) throws Exception {
		Survey missing = DataLoader.loadSurvey(new File(dir, "none.txt"));
		assertTrue(missing.receiverTable.getAllItems().isEmpty());
		File broken = new File(dir, "broken.txt");
		// The file declares two receivers but gives only one. The test expects the frequency read
		// before that line to be dropped as well.
		Files.writeString(broken.toPath(), "FREQUENCIES 1\n1.0 1.0\nRECEIVERS 2\n0 0 -1000\n");
		Survey s = DataLoader.loadSurvey(broken);
		assertTrue(s.waveformTable.getAllItems().isEmpty());
		assertTrue(s.receiverTable.getAllItems().isEmpty());
	}
}
