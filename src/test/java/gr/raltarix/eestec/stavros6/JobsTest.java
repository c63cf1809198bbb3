/*
 * Drives the app through Robolectric the way a user does: start() opens NewMain from the launcher
 * intent, point() and fit() type coordinates and press next and done, and open() resolves the
 * intent NewMain started through the manifest and builds the result screen it names. The tests
 * then read labels with text() and the plotted data with graph(), curve() and points(). The model
 * choice and the shown digits live in the default shared preferences under "e" and "maxdis", which
 * setting() writes before start(). RulesTest reuses these helpers.
 */
package gr.raltarix.eestec.stavros6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;
import com.jjoe64.graphview.series.Series;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One test for each of the app's jobs, each run from the launcher as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * These are parallel arrays indexed by the "e" setting: 0 is the linear fit, 1 the exponential
	 * and 2 the parabolic. ACTIONS[e] is the action NewMain fires, and SCREENS[e] is the screen
	 * that action must resolve to.
	 */
	static final String[] ACTIONS = {"android.intent.action.LINGRAPH", "android.intent.action.OUTPUT", "android.intent.action.PAROUT"};
	/**
	 * The annotation is needed because a raw Class[] is assigned to a generic array type, which
	 * Java cannot create directly.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] SCREENS = new Class[] {LinGraph.class, Output.class, ParOut.class};

	/** Starts the app as the launcher does. */
	static NewMain start() {
		// Asking the package manager, rather than naming NewMain, makes the test fail if the
		// manifest's launcher entry points at another activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("gr.raltarix.eestec.stavros6");
		assertEquals(NewMain.class.getName(), launch.getComponent().getClassName());
		// setup() runs the lifecycle through resume, so the views and the options menu exist when
		// the helpers use them.
		return Robolectric.buildActivity(NewMain.class, launch).setup().get();
	}

	static void setting(String key, int value) {
		// commit() writes synchronously, so the value is in place before the next activity is
		// built; the tests call this before start().
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, value).commit();
	}

	static String text(Activity a, int id) {
		// The cast also covers EditText and Button, which are TextView subclasses, so one helper
		// reads fields, labels and button captions.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types x and y into the fields and presses next. */
	static void point(NewMain m, String x, String y) {
		((EditText) m.findViewById(R.id.editText1)).setText(x);
		((EditText) m.findViewById(R.id.editText2)).setText(y);
		// On a valid pair the click appends " (x,y) " to the points view and empties both fields;
		// on an empty field or a bare sign it only shows a toast.
		m.findViewById(R.id.next).performClick();
	}

	/** Enters the points x0, y0, x1, y1, ..., presses done and returns the intent that NewMain started. */
	static Intent fit(NewMain m, String... xy) {
		// xy is read in pairs; an odd count throws ArrayIndexOutOfBoundsException at xy[k + 1].
		for (int k = 0; k < xy.length; k += 2)
			point(m, xy[k], xy[k + 1]);
		m.findViewById(R.id.done).performClick();
		// This returns null when done started nothing, as with fewer than three points. It also
		// removes the intent from the shadow's queue, so a later call sees only later starts.
		return shadowOf(m).getNextStartedActivity();
	}

	/** Starts the screen that the manifest resolves the intent to, after checking that it is c. */
	static <T extends Activity> T open(Intent i, Class<? extends T> c) {
		// resolveActivity matches the implicit action against the manifest's intent filters; if
		// nothing matches it returns null and this line throws NullPointerException.
		assertEquals(c.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
		// The screen is built from i itself, so its extras, such as "m", reach it.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Selects the item of the activity's inflated options menu. */
	static void menu(Activity a, int id) {
		// performIdentifierAction returns false when the id is not in the inflated menu, so a
		// missing item fails here instead of doing nothing.
		assertTrue(shadowOf(a).getOptionsMenu().performIdentifierAction(id, 0));
	}

	static List<Series> graph(Activity a) {
		// The tests rely on the order: index 0 is the fitted curve and index 1 the entered points.
		return ((GraphView) a.findViewById(R.id.graph)).getSeries();
	}

	static String points(Series<?> s) {
		StringBuilder b = new StringBuilder();
		// The ±1e9 window takes every point. Each point is written as " (x,y)" with Java's double
		// formatting, so 1 prints as 1.0.
		for (Iterator<? extends DataPointInterface> it = s.getValues(-1e9, 1e9); it.hasNext();) {
			DataPointInterface p = it.next();
			b.append(" (").append(p.getX()).append(',').append(p.getY()).append(')');
		}
		return b.toString();
	}

	/** Checks that the curve spans the points' x range widened by 20% each side, from (x0, y0) to (x1, y1). */
	static void curve(Series<?> s, double x0, double y0, double x1, double y1) {
		assertTrue(s instanceof LineGraphSeries);
		Iterator<? extends DataPointInterface> it = s.getValues(-1e9, 1e9);
		// Only the first and last points are compared. For x from 1 to 3 the range is 2, widened
		// by 0.4 each side to 0.6 and 3.4, where y = 2x + 1 gives 2.2 and 7.8.
		DataPointInterface p = it.next();
		assertEquals(x0, p.getX(), 1e-9);
		assertEquals(y0, p.getY(), 1e-9);
		while (it.hasNext())
			p = it.next();
		assertEquals(x1, p.getX(), 1e-9);
		assertEquals(y1, p.getY(), 1e-9);
	}

	@Test
	public void launcherOpensNewMainWithItsFields() {
		NewMain m = start();
		EditText x = (EditText) m.findViewById(R.id.editText1);
		// All three flags must be set: signed allows the minus sign and decimal allows the point.
		int signedDecimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		assertEquals(signedDecimal, x.getInputType());
		assertEquals(signedDecimal, ((EditText) m.findViewById(R.id.editText2)).getInputType());
		assertEquals("Next", text(m, R.id.next));
		assertEquals("Done", text(m, R.id.done));
		assertEquals("", text(m, R.id.points));
	}

	@Test
	public void nextAppendsThePointAndRejectsEmptyOrBareSign() {
		NewMain m = start();
		point(m, "1.5", "-2");
		// Input is shown as typed, and both fields are emptied after a good point.
		assertEquals(" (1.5,-2) ", text(m, R.id.points));
		assertEquals("", text(m, R.id.editText1));
		assertEquals("", text(m, R.id.editText2));
		point(m, "", "3");
		assertEquals("Please complete the fields!", ShadowToast.getTextOfLatestToast());
		point(m, "-", "3");
		assertEquals("Not a valid number!", ShadowToast.getTextOfLatestToast());
		// Neither rejected pair reached the list.
		assertEquals(" (1.5,-2) ", text(m, R.id.points));
	}

	@Test
	public void clearDropsOnlyTheLastPoint() {
		NewMain m = start();
		point(m, "1", "3");
		point(m, "2", "5");
		point(m, "3", "7");
		point(m, "4", "100");
		// Clear removes the outlier (4,100), so the fit over the three remaining points is exact.
		menu(m, R.id.clear);
		assertEquals(" (1,3)  (2,5)  (3,7) ", text(m, R.id.points));
		LinGraph l = open(fit(m), LinGraph.class);
		assertEquals("y = 2x + 1", text(l, R.id.title1));
	}

	@Test
	public void doneNeedsThreePointsThenStartsTheChosenModel() {
		NewMain m = start();
		// Two points start nothing; only the toast appears.
		assertNull(fit(m, "1", "1", "2", "2"));
		assertEquals("No reason to give 0 or 1 or 2 points.", ShadowToast.getTextOfLatestToast());
		for (int e = 0; e < 3; e++) {
			setting("e", e);
			// Each model gets a fresh NewMain, built after its setting is written.
			Intent i = fit(start(), "1", "1", "2", "2", "3", "4");
			assertEquals(ACTIONS[e], i.getAction());
			open(i, SCREENS[e]);
		}
	}

	@Test
	public void linearResult() {
		// The points are entered out of order, but the plotted points come back sorted by x. The
		// exact fit gives zero uncertainties.
		LinGraph l = open(fit(start(), "3", "7", "1", "3", "2", "5"), LinGraph.class);
		assertEquals("a = 2", text(l, R.id.texta));
		assertEquals("\u03b4a = 0", text(l, R.id.textda));
		assertEquals("b = 1", text(l, R.id.textb));
		assertEquals("\u03b4b = 0", text(l, R.id.textdb));
		assertEquals("y = 2x + 1", text(l, R.id.title1));
		List<Series> g = graph(l);
		curve(g.get(0), 0.6, 2.2, 3.4, 7.8);
		assertTrue(g.get(1) instanceof PointsGraphSeries);
		assertEquals(" (1.0,3.0) (2.0,5.0) (3.0,7.0)", points(g.get(1)));
	}

	@Test
	public void exponentialResult() {
		setting("e", 1);
		Output o = open(fit(start(), "0", "1", "1", "2", "2", "4", "3", "8"), Output.class);
		// The points lie on y = 2^x, so l = ln 2, rounded here to ten decimals, and k = 1.
		assertEquals("l = 0.6931471806", text(o, R.id.textl));
		assertEquals("\u03b4l = 0", text(o, R.id.textdl));
		assertEquals("k = 1", text(o, R.id.textk));
		assertEquals("\u03b4k = 0", text(o, R.id.textdk));
		assertEquals("y = 1 * exp(0.6931471806x)", text(o, R.id.title1));
		List<Series> g = graph(o);
		// x spans 0 to 3 and is widened by 0.6 each side to -0.6 and 3.6, where the curve equals
		// 2^x.
		curve(g.get(0), -0.6, Math.pow(2, -0.6), 3.6, Math.pow(2, 3.6));
		assertEquals(" (0.0,1.0) (1.0,2.0) (2.0,4.0) (3.0,8.0)", points(g.get(1)));
	}

	@Test
	public void parabolicResult() {
		setting("e", 2);
		ParOut p = open(fit(start(), "0", "3", "1", "2", "2", "3", "3", "6"), ParOut.class);
		// The points lie on y = x² - 2x + 3; the title keeps the sign of b as "+ -2x".
		assertEquals("a = 1", text(p, R.id.textView2));
		assertEquals("b = -2", text(p, R.id.textView3));
		assertEquals("c = 3", text(p, R.id.textView4));
		assertEquals("y = 1x^2 + -2x + 3", text(p, R.id.title1));
		List<Series> g = graph(p);
		// At -0.6 the curve gives 0.36 + 1.2 + 3 = 4.56; at 3.6 it gives 12.96 - 7.2 + 3 = 8.76.
		curve(g.get(0), -0.6, 4.56, 3.6, 8.76);
		assertEquals(" (0.0,3.0) (1.0,2.0) (2.0,3.0) (3.0,6.0)", points(g.get(1)));
	}

	/** Robolectric keeps no task, so the test stops where the framework hands the parent's intent to navigateUpTo. */
	@Test
	public void upOnEachResultScreenLeadsToNewMain() {
		for (int e = 0; e < 3; e++) {
			setting("e", e);
			Activity r = open(fit(start(), "1", "1", "2", "2", "3", "4"), SCREENS[e]);
			// The assertion needs the screen to handle the home item.
			assertTrue(shadowOf(r).clickMenuItem(android.R.id.home));
			assertEquals(NewMain.class.getName(), r.getParentActivityIntent().getComponent().getClassName());
		}
	}

	@Test
	public void settingsSaveReturnsModelAndDigitsToNewMain() {
		NewMain m = start();
		menu(m, R.id.menu_settings);
		// The original intent is kept unchanged for receiveResult, which matches the result to the
		// request; the screen is built from a copy.
		Intent toSettings = shadowOf(m).getNextStartedActivityForResult().intent;
		Settings s = open(new Intent(toSettings), Settings.class);
		// radioButton3 picks the parabolic model and progress 3 sets the digits, as the asserted
		// PAROUT action and extra "m" show.
		s.findViewById(R.id.radioButton3).performClick();
		((SeekBar) s.findViewById(R.id.seekBar1)).setProgress(3);
		menu(s, R.id.save);
		// Save must finish the screen and leave a result for NewMain.
		assertTrue(s.isFinishing());
		shadowOf(m).receiveResult(toSettings, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		Intent i = fit(m, "1", "1", "2", "2", "3", "4");
		assertEquals("android.intent.action.PAROUT", i.getAction());
		assertEquals(3, i.getIntExtra("m", -1));

		// A new NewMain still picks the parabolic model, so save also stored the choice in
		// preferences.
		assertEquals("android.intent.action.PAROUT", fit(start(), "1", "1", "2", "2", "3", "4").getAction());
		Settings again = open(new Intent("android.intent.action.SETTINGS"), Settings.class);
		assertEquals(R.id.radioButton3, ((RadioGroup) again.findViewById(R.id.equtype)).getCheckedRadioButtonId());
		assertEquals(3, ((SeekBar) again.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void maxdisSetsTheDigitsOnEachResultScreen() {
		setting("maxdis", 2);
		// Each set fits with a leading coefficient of 1/3 or ln 2, so two digits show 0.33 or
		// 0.69.
		String[][] points = {{"0", "0", "3", "1", "6", "2"}, {"0", "1", "1", "2", "2", "4"}, {"0", "0", "3", "3", "6", "12"}};
		int[] ids = {R.id.texta, R.id.textl, R.id.textView2};
		String[] shown = {"a = 0.33", "l = 0.69", "a = 0.33"};
		for (int e = 0; e < 3; e++) {
			setting("e", e);
			assertEquals(shown[e], text(open(fit(start(), points[e]), SCREENS[e]), ids[e]));
		}
	}
}
