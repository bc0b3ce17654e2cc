/*
 * Drives the main frame in synthetic investigation mode: it picks algorithms from the menu bar,
 * changes settings panels and checks the viewers' target and background results. It also holds
 * helpers that the analytic test imports. find locates the Investigation component, edt runs a
 * task on the Swing event thread and waits for it, and waitFor polls a condition there until it
 * holds or three minutes pass. One frame is built before all tests and disposed after them, so
 * settings a test changes carry into later tests; two tests set theirs back before they end.
 */
package Investigation;

import static org.junit.jupiter.api.Assertions.*;

import Algorithm.Dipole1D;
import Algorithm.Marco3D;

import FDData.EHVector;

import Main.CSEMoMatic;

import Viewer.Viewer;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * The synthetic investigation as the main frame builds and shows it (needs a display).
 */
@Tag("display")
class InvestigationTest {
	static CSEMoMatic frame;
	static Investigation investigation;

	@BeforeAll
	static void start() throws Exception {
		frame = new CSEMoMatic();
		investigation = find(frame.getContentPane());
		SwingUtilities.invokeAndWait(frame::setInvestigationMode);
	}

	@AfterAll
	static void stop() {
		frame.dispose();
	}

	/**
	 * Depth-first search over the component tree that returns the first Investigation in child
	 * order, or null if there is none. A matching component is returned without searching inside
	 * it.
	 */
	static Investigation find(Container c) {
		for (Component child : c.getComponents()) {
			Investigation found = child instanceof Investigation ? (Investigation) child : child instanceof Container ? find((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait blocks until the task has run; an exception thrown inside the task reaches
		// the test wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** Polls the condition on the event thread, where the results are set. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		// The deadline is 180000 ms, three minutes, so a condition that is never met fails the
		// test instead of hanging it.
		long end = System.currentTimeMillis() + 180000;
		// A one-element array lets the lambda running on the event thread store its answer where
		// this thread reads it once invokeAndWait returns.
		boolean[] met = new boolean[1];
		while (System.currentTimeMillis() < end) {
			edt(() -> met[0] = condition.getAsBoolean());
			if (met[0])
				return;
			// With 200 ms between polls, there are about 900 checks at most before the deadline.
			Thread.sleep(200);
		}
		fail("timed out");
	}

	/** Algorithm menu items: Dipole1D (2), Dipole1D piped (3), Marco (1). */
	static void pickAlgorithm(int item) throws Exception {
		// Menu 1 of the menu bar is the algorithm menu. Item positions 0, 1 and 2 give algorithm
		// ids 2, 3 and 1, as the last test checks; these are the numbers in brackets in the
		// javadoc.
		edt(() -> ((JMenu) frame.getJMenuBar().getMenu(1)).getItem(item).doClick());
	}

	/**
	 * Reduces each field to |Ex| + |Ez|, one number per point, so two results can be compared as
	 * lists; equal lists need equal values in the same order.
	 */
	static ArrayList<Double> values(Viewer.Result r) {
		ArrayList<Double> v = new ArrayList<Double>();
		for (EHVector f : r.fields)
			v.add(f.E.x.abs() + f.E.z.abs());
		return v;
	}

	@Test
	void sliderChangeRecomputesThroughTheChosenAlgorithm() throws Exception {
		// Item 1 selects algorithm id 3, which both target and background must then report.
		pickAlgorithm(1);
		edt(() -> investigation.settings.survey.frequency.setValue(3.0));
		// Waits until every viewer has both results at the new frequency, so the results checked
		// are from this change and not from an earlier one.
		waitFor(() -> investigation.settings.viewer.views.stream().allMatch(v -> v.target != null && v.target.frequency == 3.0
				&& v.background != null && v.background.frequency == 3.0));
		for (Viewer v : investigation.settings.viewer.views) {
			assertEquals(3, v.target.algorithm);
			assertEquals(3, v.background.algorithm);
			for (EHVector f : v.target.fields)
				assertTrue(f.E.x.abs() > 0);
			assertFalse(v.grid.structures.isEmpty());
		}
	}

	@Test
	void bodyChangesTheTargetAndNotTheBackground() throws Exception {
		// Item 2 selects Marco3D, id 1. Index 1 of the single-viewer combo gives view 3, as the
		// layout table below also lists.
		pickAlgorithm(2);
		edt(() -> investigation.settings.viewer.viewCombo_1_0_0.setSelectedIndex(1));
		waitFor(() -> {
			Viewer v = investigation.settings.viewer.views.get(0);
			return v.target != null && v.target.algorithm == 1 && v.target.view == 3 && v.target.earth.bodies.size() == 1 && v.background != null && v.background.view == 3;
		});
		Viewer v = investigation.settings.viewer.views.get(0);
		ArrayList<Double> target = values(v.target);
		ArrayList<Double> background = values(v.background);
		// Turning the body off must empty the target earth's bodies and change the target values,
		// while the background values must stay exactly as they were.
		edt(() -> investigation.settings.earthLayering.bodyEnabled.doClick());
		waitFor(() -> v.target.earth.bodies.isEmpty() && v.background.algorithm == 1);
		assertNotEquals(target, values(v.target));
		assertEquals(background, values(v.background));
		// Turns the body back on for the tests that follow.
		edt(() -> investigation.settings.earthLayering.bodyEnabled.doClick());
	}

	@Test
	void eachLayoutGivesItsViewers() throws Exception {
		InvestigationSettingsViewer s = investigation.settings.viewer;
		// combo, index, then {view, mode} of each viewer
		Object[][] layouts = {
				{s.viewCombo_1_0_0, 0, new int[][]{{0, 0}}},
				{s.viewCombo_1_0_0, 1, new int[][]{{3, 0}}},
				{s.viewCombo_1_1_0, 0, new int[][]{{0, 0}, {0, 1}}},
				{s.viewCombo_1_1_0, 1, new int[][]{{0, 0}, {3, 0}}},
				{s.viewCombo_1_1_0, 2, new int[][]{{3, 0}, {3, 3}}},
				{s.viewCombo_1_2_0, 0, new int[][]{{0, 0}, {3, 0}, {3, 0}}},
				{s.viewCombo_1_2_0, 1, new int[][]{{3, 0}, {3, 0}, {3, 0}}},
				{s.viewCombo_1_1_1, 1, new int[][]{{3, 0}, {3, 0}, {3, 0}}},
				{s.viewCombo_1_1_1, 0, new int[][]{{0, 0}, {0, 0}, {0, 0}}}};
		// The assertions follow straight after each edt call with no waitFor, so the combo
		// selection must rebuild views within that event-thread task.
		for (Object[] layout : layouts) {
			edt(() -> ((JComboBox<?>) layout[0]).setSelectedIndex((Integer) layout[1]));
			int[][] expected = (int[][]) layout[2];
			assertEquals(expected.length, s.views.size());
			for (int i = 0; i < expected.length; i++) {
				Viewer v = s.views.get(i);
				assertEquals(expected[i][0], v.menu.getView());
				assertEquals(expected[i][1], v.menu.getMode());
				// Each viewer must be placed inside the investigation's viewer container, not
				// merely listed in views.
				assertTrue(SwingUtilities.isDescendingFrom(v, investigation.viewer));
			}
		}
	}

	@Test
	void newSeedTypeResetsTheCustomSeedsAtOnce() throws Exception {
		InvestigationSettingsViewer s = investigation.settings.viewer;
		// Once the event-thread task returns, no viewer may still have streamlineCustomReset set;
		// index 0 is selected again afterwards.
		edt(() -> s.streamlineSelection.setSelectedIndex(3));
		for (Viewer v : s.views)
			assertFalse(v.streamlineCustomReset);
		edt(() -> s.streamlineSelection.setSelectedIndex(0));
	}

	@Test
	void algorithmIdsPickTheirClasses() throws Exception {
		// The ids do not follow item order: item 2 gives id 1 with Marco3D, item 0 gives id 2 with
		// Dipole1D, and item 1 gives id 3.
		pickAlgorithm(2);
		assertEquals(1, investigation.selectedAlgorithm);
		assertInstanceOf(Marco3D.class, investigation.getAlgorithm());
		pickAlgorithm(0);
		assertEquals(2, investigation.selectedAlgorithm);
		assertInstanceOf(Dipole1D.class, investigation.getAlgorithm());
		assertEquals(2, investigation.getAlgorithm().getType());
		pickAlgorithm(1);
		assertEquals(3, investigation.selectedAlgorithm);
		assertEquals(3, investigation.getAlgorithm().getType());
	}
}
