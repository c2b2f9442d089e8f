/*
 * Launches VELNORO from the manifest's launch intent under Robolectric and works it as a user
 * would: labels are found by text and clicked, swipes are raw touch events, typing ends in Enter,
 * and the screen reads back as one string per row. Before each test and in restart(), the statics
 * of Settings are reset, and those of VELNORO by reflection. Each action ends in idle(), so the
 * app has reacted before the next assertion. start() must run before any helper that reads app.
 */
package com.velnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts VELNORO as its launcher does and drives it as a user: taps, swipes, Enter. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<VELNORO> controller;
	protected VELNORO app;

	/** The app's statics live as long as the process; each test is a new process. */
	@Before
	public void newProcess() throws Exception {
		CloseGuard.setEnabled(false); // a test ends with the app's DB still open: no warning for each
		// Looked up by name: renaming one of these fields in VELNORO makes getDeclaredField throw
		// NoSuchFieldException before every test.
		for (String name : new String[] {"eventDate", "eventMsg", "typeMsg", "mapFragment"})
			setStatic(name, null);
		for (String name : new String[] {"editMode", "reportMode"})
			setStatic(name, 0);
		setStatic("reportFont", 10);
		Settings.state = 0;
		Settings.email_stat = 0;
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field f = VELNORO.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the launcher activity of the manifest. */
	protected VELNORO start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velnoro");
		// getLaunchIntentForPackage gives null when there is no launcher activity, and
		// getComponent() then throws; otherwise a launcher other than VELNORO fails here.
		assertEquals(VELNORO.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(VELNORO.class, launch).setup();
		app = controller.get();
		return app;
	}

	/** Closes the app and starts it in a new process on the same device. */
	protected void restart() throws Exception {
		controller.pause().stop().destroy();
		newProcess();
		start();
	}

	/** The texts of each row on the screen, cells joined by " | ". */
	protected List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < app.MainLayout.getChildCount(); i++) {
			View r = app.MainLayout.getChildAt(i);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; r instanceof ViewGroup && j < ((ViewGroup) r).getChildCount(); j++) {
				View c = ((ViewGroup) r).getChildAt(j);
				sb.append(j > 0 ? " | " : "").append(c instanceof TextView ? ((TextView) c).getText() : "");
			}
			// A bare TextView row gives its own text, and a group row only its direct children's
			// texts, with other children as empty cells; any other view gives an empty string.
			rows.add(r instanceof TextView ? ((TextView) r).getText().toString() : sb.toString());
		}
		return rows;
	}

	protected TextView label(String text) {
		TextView v = find(app.MainLayout, text);
		assertNotNull("no label " + text, v);
		return v;
	}

	private static TextView find(View v, String text) {
		// EditTexts are passed over, so typed text never matches a label; the search is
		// depth-first and the first match wins.
		if (v instanceof TextView && !(v instanceof EditText)
				&& text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (null != found)
					return found;
			}
		return null;
	}

	protected void tap(String text) {
		label(text).performClick();
		idle();
	}

	/** The cell of the given day of the shown month. */
	protected TextView cell(int day) {
		Calendar c = app.getCurrentDate();
		// Row and column come from a Monday-first grid of the shown month: if the 1st is a
		// Wednesday, day 1 is at row 0, column 2.
		MonthDisplayHelper h = new MonthDisplayHelper(c.get(Calendar.YEAR), c.get(Calendar.MONTH), Calendar.MONDAY);
		return cellAt(h.getRowOf(day), h.getColumnOf(day));
	}

	/** The date cell at a row and column of the grid, counted from 0. */
	protected TextView cellAt(int row, int column) {
		// row + 1 and column + 1 step past the grid's header row and first column, so day 1 above
		// gets tag NUM_COLUMNS + 3, autoboxed to an Integer for findViewWithTag.
		return (TextView) app.MainLayout.findViewWithTag((row + 1) * VELNORO.NUM_COLUMNS + column + 1);
	}

	protected void swipe(View v, float fromX, float toX) {
		swipe(v, fromX, toX, 5);
	}

	protected void swipe(View v, float fromX, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Both events have the same downTime t. The up comes 100 ms later at (toX, toY), while the
		// down is at y 5. With fromX equal to toX and the default toY, this is a tap, which
		// pickDay uses.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		idle();
	}

	protected void pickDay(int day) {
		TextView cell = cell(day);
		swipe(cell, 5, 5);
	}

	protected void type(EditText field, String text) {
		// Only the key-down of Enter is dispatched, with no key-up, so whatever saves must react
		// on key-down.
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	/** The TEXT and TYPE fields that + [Add] opens. */
	protected EditText field(String label) {
		ViewGroup row = (ViewGroup) label(label).getParent();
		return (EditText) row.getChildAt(1);
	}

	/** Picks the day, opens + [Add] and saves text and type with Enter in TEXT. */
	protected void saveEvent(int day, String text, String type) {
		pickDay(day);
		tap("+ [Add]");
		field("TYPE").setText(type);
		type(field("TEXT"), text);
	}

	protected static void idle() {
		// Runs the tasks already due on the paused main looper; delayed tasks wait, which is why
		// MapTest moves time forward with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
