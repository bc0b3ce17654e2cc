/*
 * Drives the main frame in analytic mode through its survey settings panel and checks what the
 * first viewer shows after each selection. One frame, its Investigation and the survey panel are
 * static state built once before all tests, so each test loads its survey file first. Every Swing
 * action runs on the event thread through edt. select waits on the investigation's recompute
 * counter so that assertions read finished results.
 */
package Investigation;

import static Investigation.InvestigationTest.edt;
import static Investigation.InvestigationTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import DataStructures.Point2D;

import Main.CSEMoMatic;

import Structures.PlotLayerTest;

import Viewer.Viewer;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * The analytic investigation as the main frame builds and shows it (needs a display).
 */
@Tag("display")
class AnalyticInvestigationTest {
	static CSEMoMatic frame;
	static Investigation investigation;
	static InvestigationSettingsSurvey survey;

	@BeforeAll
	static void start() throws Exception {
		// Building the frame already places the Investigation in its content pane, where find
		// locates it; analytic mode is then switched on, on the event thread.
		frame = new CSEMoMatic();
		investigation = InvestigationTest.find(frame.getContentPane());
		survey = investigation.settings.survey;
		edt(frame::setAnalyticMode);
	}

	@AfterAll
	static void stop() {
		frame.dispose();
	}

	static void load(String path) throws Exception {
		// Setting the path and clicking load happen in one event-thread task, so the path is in
		// the field before the click.
		edt(() -> {
			survey.loadPath.setText(path);
			survey.loadSurvey.doClick();
		});
	}

	/** Clicks the button and waits for the recompute it starts. */
	static Viewer select(javax.swing.JButton b) throws Exception {
		// The counter is read before the click, so only a recompute started by this click
		// satisfies the wait; also requiring running to be false means that recompute has
		// finished, not just begun.
		int before = investigation.recomputations;
		edt(b::doClick);
		waitFor(() -> investigation.recomputations > before && !investigation.running);
		// The tests inspect only the first viewer.
		return investigation.settings.viewer.views.get(0);
	}

	@Test
	void receiverSelectionShowsItsDataBesideTheModel() throws Exception {
		load("ExampleData.txt");
		// R2 at x = -2000 and the first frequency, 0.25 Hz: one datum per transmitter.
		Viewer v = select(survey.receiverButtons.get(1));
		// Three transmitters give three target fields, at offsets -2000, 0 and 2000; the
		// background holds the modelled field at the same points, each with nonzero Ex.
		assertEquals(3, v.target.fields.length);
		double[] offsets = {-2000, 0, 2000};
		for (int k = 0; k < 3; k++) {
			assertEquals(offsets[k], v.target.receivers[k].getX());
			assertTrue(v.background.fields[k].E.x.abs() > 0);
		}
		assertEquals(-2.466114e-06, v.target.fields[0].E.x.getReal(), 1e-12);
		assertEquals(investigation.getAlgorithm().getType(), v.background.algorithm);
		// The horizontal extent spans all five receivers, -4000 to 4000, as the transmitter test's
		// receiver positions show.
		assertEquals(-4000, v.grid.getLeftExtent());
		assertEquals(4000, v.grid.getRightExtent());
		// Observed and modelled: x, y, z and total each.
		assertEquals(8, v.grid.structures.stream().filter(st -> st instanceof Structures.Profile).count());
		// Clicks the selected receiver again; select waits for the recompute this starts, so none
		// is still running when the next test loads.
		select(survey.receiverButtons.get(1));
	}

	@Test
	void transmitterSelectionWithoutForwardModelShowsOnlyItsData() throws Exception {
		load("ExampleData.txt");
		// Turns forward modelling off, which the next two assertions expect to disable the earth
		// panel's body controls.
		edt(survey.enableForwardModelling::doClick);
		InvestigationSettingsEarth earth = investigation.settings.earthLayering;
		assertFalse(earth.bodyEnabled.isEnabled());
		assertFalse(earth.bodyResistivity.slider.isEnabled());
		// A drag of the water base, 20 px down, leaves the disabled layering as it was.
		double water = earth.earth.layering.get(0).thickness;
		edt(() -> {
			Point p = earth.grid.convertCoordinateToPosition(new Point2D(50, -water));
			PlotLayerTest.mouse(earth.grid, MouseEvent.MOUSE_PRESSED, p.x, p.y);
			PlotLayerTest.mouse(earth.grid, MouseEvent.MOUSE_DRAGGED, p.x, p.y + 20);
			PlotLayerTest.mouse(earth.grid, MouseEvent.MOUSE_RELEASED, p.x, p.y + 20);
		});
		assertEquals(water, earth.earth.layering.get(0).thickness);
		// T3 at x = 2000: one datum per receiver, at the receivers' x.
		Viewer v = select(survey.transmitterButtons.get(2));
		// With forward modelling off, no background result is produced.
		assertNull(v.background);
		assertEquals(5, v.target.fields.length);
		for (int k = 0; k < 5; k++)
			assertEquals(-4000 + 2000 * k, v.target.receivers[k].getX());
		assertEquals(-1.285601e-14, v.target.fields[0].E.x.getReal(), 1e-20);
		// A second click restores forward modelling, and the earth panel's slider and grid are
		// enabled again for later tests.
		edt(survey.enableForwardModelling::doClick);
		assertTrue(earth.bodyResistivity.slider.isEnabled());
		assertTrue(earth.grid.isEnabled());
	}

	@Test
	void missingFileGivesEmptyLists() throws Exception {
		load("ExampleData.txt");
		// A transmitter is selected first, so the failed load must clear an existing selection
		// rather than merely find none.
		select(survey.transmitterButtons.get(0));
		// No waiting is needed here: load's event-thread task has returned before the survey state
		// is read.
		load("no-such-survey.txt");
		assertNull(survey.selectedTransmitter);
		assertTrue(survey.getSelectedSurveys().isEmpty());
		assertTrue(survey.receiverButtons.isEmpty());
		assertTrue(survey.transmitterButtons.isEmpty());
		assertNull(survey.selectedFrequency);
	}
}
