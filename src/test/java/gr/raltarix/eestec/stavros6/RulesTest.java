/*
 * Checks the finer rules behind the jobs with JobsTest's helpers. It covers the uncertainties of
 * the linear and exponential fits on points off a line, the 49-point cap on the list, and what
 * clear and a finished fit do to the list. It also checks that leaving settings by back keeps the
 * stored model.
 */
package gr.raltarix.eestec.stavros6;

import static gr.raltarix.eestec.stavros6.JobsTest.fit;
import static gr.raltarix.eestec.stavros6.JobsTest.menu;
import static gr.raltarix.eestec.stavros6.JobsTest.open;
import static gr.raltarix.eestec.stavros6.JobsTest.point;
import static gr.raltarix.eestec.stavros6.JobsTest.setting;
import static gr.raltarix.eestec.stavros6.JobsTest.start;
import static gr.raltarix.eestec.stavros6.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: the fits' uncertainties, the point list's limits and the settings' return. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	// Worked by hand for x = 0, 1, 2, 3 and y (or ln y) = 0, 1, 1, 3: n = 4, Σx = 6, Σy = 5, Σxy = 12,
	// Σx² = 14, D = 20, a = 0.9, b = -0.1, residuals 0.1, 0.2, -0.7, 0.4, S = 0.7, s² = S/2 = 0.35,
	// δa = √(0.35·4/20) = √0.07, δb = √(0.35·14/20) = √0.245.
	@Test
	public void linearUncertaintiesOnScatteredPoints() {
		LinGraph l = open(fit(start(), "0", "0", "1", "1", "2", "1", "3", "3"), LinGraph.class);
		assertEquals("a = 0.9", text(l, R.id.texta));
		assertEquals("\u03b4a = 0.2645751311", text(l, R.id.textda));
		assertEquals("b = -0.1", text(l, R.id.textb));
		assertEquals("\u03b4b = 0.4949747468", text(l, R.id.textdb));
	}

	// The same sums on ln y: l = 0.9, δl = √0.07, k = e^-0.1 and δk = e^(-0.1 + √0.245) - e^-0.1.
	@Test
	public void exponentialUncertaintiesOnScatteredPoints() {
		setting("e", 1);
		// Entering 1, e, e and e³ makes ln y equal 0, 1, 1 and 3, so the exponential fit works on
		// the same sums as the linear test above.
		String e = Double.toString(Math.E), e3 = Double.toString(Math.exp(3));
		Output o = open(fit(start(), "0", "1", "1", e, "2", e, "3", e3), Output.class);
		assertEquals("l = 0.9", text(o, R.id.textl));
		assertEquals("\u03b4l = 0.2645751311", text(o, R.id.textdl));
		assertEquals("k = 0.904837418", text(o, R.id.textk));
		assertEquals("\u03b4k = 0.579509288", text(o, R.id.textdk));
	}

	@Test
	public void nextStopsAt49PointsUntilClearOrDoneFreesAPlace() {
		NewMain m = start();
		// Forty-eight points leave next clickable; the 49th point disables it.
		for (int k = 0; k < 48; k++)
			point(m, "" + k, "1");
		assertTrue(m.findViewById(R.id.next).isClickable());
		point(m, "48", "1");
		assertFalse(m.findViewById(R.id.next).isClickable());
		// Clear frees a place, so next becomes clickable again.
		menu(m, R.id.clear);
		assertTrue(m.findViewById(R.id.next).isClickable());
		point(m, "48", "1");
		assertFalse(m.findViewById(R.id.next).isClickable());
		// Done consumes the list, which re-enables next.
		m.findViewById(R.id.done).performClick();
		assertTrue(m.findViewById(R.id.next).isClickable());
	}

	@Test
	public void clearOnAnEmptyListAndAFitEmptyTheList() {
		NewMain m = start();
		// Clear on an empty list leaves it empty without failing.
		menu(m, R.id.clear);
		assertEquals("", text(m, R.id.points));
		// This fit empties the list. Had its y = 9 points stayed, the next fit could not give y =
		// 2x + 1.
		fit(m, "1", "9", "2", "9", "3", "9");
		assertEquals("", text(m, R.id.points));
		LinGraph l = open(fit(m, "1", "3", "2", "5", "3", "7"), LinGraph.class);
		assertEquals("y = 2x + 1", text(l, R.id.title1));
	}

	@Test
	public void settingsLeftWithoutSaveKeepTheModel() {
		setting("e", 1);
		NewMain m = start();
		menu(m, R.id.menu_settings);
		Intent toSettings = shadowOf(m).getNextStartedActivityForResult().intent;
		Settings s = open(new Intent(toSettings), Settings.class);
		s.findViewById(R.id.radioButton3).performClick();
		// Back leaves without the save item. The radio choice is dropped, and the exponential
		// action below shows the model did not change.
		s.onBackPressed();
		shadowOf(m).receiveResult(toSettings, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("android.intent.action.OUTPUT", fit(m, "1", "1", "2", "2", "3", "4").getAction());
	}
}
