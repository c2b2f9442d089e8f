/*
 * Drives the calendar screen through AppTestBase: the first screen with today in red, month and
 * year swipes, picking a day, saving, editing and deleting events, moving into the next year, and
 * alarms. Saved events are checked by the text colour of their day cell and by the rows shown.
 */
package com.velnoro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.widget.TextView;

import android.app.AlarmManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class CalendarTest extends AppTestBase {
	private static String monthName(Calendar c) {
		return new SimpleDateFormat("MMMM").format(c.getTime());
	}

	@Test
	public void startShowsTheCurrentMonthWithTodayInRed() {
		start();
		Calendar today = Calendar.getInstance();
		assertEquals("TODAY | " + monthName(today) + " | " + today.get(Calendar.YEAR) + " | + [Add]", rows().get(0));
		assertTrue(rows().get(1).startsWith("w / day | Mon | Tue"));
		assertTrue(rows().contains("REPORT | REPORT ALL | SETTINGS | VIEW MAP"));
		// The banner AdView is the bottom row, and its text is AD.
		assertEquals("AD", rows().get(rows().size() - 1));
		TextView todayCell = cell(today.get(Calendar.DAY_OF_MONTH));
		assertEquals(String.format("%02d", today.get(Calendar.DAY_OF_MONTH)), todayCell.getText().toString());
		assertEquals(Color.RED, ((ShapeDrawable) todayCell.getBackground()).getPaint().getColor());
		assertTrue(app.getDatabasePath("calendarMGR").exists());
	}

	@Test
	public void swipesMoveMonthOrYearAndTodayComesBack() {
		start();
		Calendar c = (Calendar) app.getCurrentDate().clone();
		// A drag to the right on the month label goes one month forward; the drag to the left on
		// the year label below goes one year back.
		swipe(label(monthName(c)), 5, 60);
		c.add(Calendar.MONTH, 1);
		assertEquals(monthName(c), monthName(app.getCurrentDate()));
		swipe(label("" + c.get(Calendar.YEAR)), 60, 5);
		c.add(Calendar.YEAR, -1);
		assertEquals(c.get(Calendar.YEAR), app.getCurrentYear());
		// across the grid: to the left is the next month, to the right the previous one
		swipe(cell(15), 20, -300);
		// This drag is only 10 px to the left against 295 px down. Yet the + 2 below counts it as
		// a second move to the next month, after the 320 px drag above.
		swipe(cell(15), 20, 10, 300); // down, drifting left
		c.add(Calendar.MONTH, 2);
		assertEquals(monthName(c), monthName(app.getCurrentDate()));
		swipe(cell(15), 5, 300);
		c.add(Calendar.MONTH, -1);
		assertEquals(monthName(c), monthName(app.getCurrentDate()));
		tap("TODAY");
		// getCurrentMonth() counts from 1 and Calendar.MONTH from 0, hence the - 1.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), app.getCurrentMonth() - 1);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), app.getCurrentYear());
	}

	@Test
	public void pickingADayShowsItsEventAndColoursReport() {
		start();
		saveEvent(10, "Meeting", "work");
		pickDay(11);
		assertFalse(rows().contains("Meeting | work"));
		assertEquals(Color.WHITE, label("REPORT").getCurrentTextColor());
		pickDay(10);
		assertTrue(rows().contains("Meeting | work"));
		assertEquals(Color.BLUE, label("REPORT").getCurrentTextColor());
	}

	@Test
	public void addSavesEditsAndEmptyTextDeletes() throws Exception {
		start();
		saveEvent(10, "Meeting", "work");
		// Yellow text marks a day that has an event; black, further on, marks one without.
		assertEquals(Color.YELLOW, cell(10).getCurrentTextColor());
		pickDay(10);
		tap("+ [Add]");
		assertEquals("Meeting", field("TEXT").getText().toString());
		assertEquals("work", field("TYPE").getText().toString());
		type(field("TEXT"), "Meeting at 10");
		restart();
		pickDay(10);
		assertTrue(rows().contains("Meeting at 10 | work"));
		saveEvent(10, "", "work");
		assertEquals(Color.BLACK, cell(10).getCurrentTextColor());
		assertFalse(rows().contains("Meeting at 10 | work"));
	}

	@Test
	public void enterInAnEmptyTypeSavesNothing() {
		start();
		pickDay(12);
		tap("+ [Add]");
		field("TEXT").setText("Lunch");
		// A type of one space counts as empty: Enter in TYPE saves nothing and the form stays
		// open, so the TEXT field is still found.
		type(field("TYPE"), " ");
		assertEquals(Color.BLACK, cell(12).getCurrentTextColor());
		assertNotNull(field("TEXT"));
	}

	@Test
	public void aDayOfTheNextYearPickedInDecemberKeepsItsEvent() {
		start();
		// The month is 0-based, as Calendar.DECEMBER is 11.
		app.goToYearMonthDay(2026, Calendar.DECEMBER, 1);
		swipe(cellAt(5, 6), 5, 5); // 10 January 2027, the last cell of December's grid
		assertEquals("January", monthName(app.getCurrentDate()));
		tap("+ [Add]");
		field("TYPE").setText("trip");
		type(field("TEXT"), "Skiing");
		// Cell 10 of the January now shown turns yellow, so the event was saved under the picked
		// cell's month and year, not December's.
		assertEquals(Color.YELLOW, cell(10).getCurrentTextColor());
	}

	@Test
	public void anEventWithAlarmSetsAnAlarmThreeSecondsAhead() {
		start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		saveEvent(12, "call mum", "home");
		assertNull(alarms.peekNextScheduledAlarm());
		long now = System.currentTimeMillis();
		saveEvent(12, "alarm: call mum", "home");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// A delta of 1000 ms allows for the time the save takes between now and the moment the
		// alarm is set.
		assertEquals(now + 3000, alarm.getTriggerAtMs(), 1000);
		// fireAlarm sends the alarm's intent; idle() then runs what that queues on the main
		// looper, which ends in the toast.
		alarms.fireAlarm(alarm);
		idle();
		assertEquals("Alarm Received", ShadowToast.getTextOfLatestToast());
	}
}
