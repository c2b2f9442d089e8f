/*
 * Calls SREZSQL directly on the application's database, without the UI. createReport returns one
 * flat array of type, date and text triples, and selectEvent returns two values for a date.
 */
package com.velnoro;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SREZSQLTest extends AppTestBase {
	private SREZSQL sql;

	@Before
	public void openDb() {
		sql = new SREZSQL(RuntimeEnvironment.getApplication());
	}

	@Test
	public void eventsAreKeptOnePerDateAndTypeAndAnEmptyTextDeletesTheDate() {
		sql.addCalendarEvent("20261201", "first", "work");
		sql.addCalendarEvent("20261201", "second", "work");
		sql.addCalendarEvent("20261201", "party", "home");
		sql.addCalendarEvent("20261205", "gym", "home");
		// The second work event on the first date replaced the first one; within home, the later
		// date comes first.
		assertEquals(Arrays.asList("home", "20261205", "gym", "home", "20261201", "party", "work", "20261201", "second"),
				Arrays.asList(sql.createReport(2, null)));
		assertEquals(Arrays.asList("work", "20261201", "second"), Arrays.asList(sql.createReport(1, "work")));

		// Empty text clears the whole date: its work event goes too, not only the home one.
		sql.addCalendarEvent("20261201", "", "home");
		assertArrayEquals(new String[2], sql.selectEvent("20261201"));
		assertEquals(Arrays.asList("home", "20261205", "gym"), Arrays.asList(sql.createReport(2, null)));

		sql.addCalendarEvent("20261207", "no type", null);
		sql.addCalendarEvent("20261207", "still none", null);
		// A null type reads back as an empty string and still keeps one event per date.
		assertEquals(Arrays.asList("", "20261207", "still none"), Arrays.asList(sql.createReport(1, null)));
	}

	@Test
	public void settingsAreUpdatedInPlaceAndAnUnknownOneIsNull() {
		assertNull(sql.selectData("EMAIL"));
		sql.addData("EMAIL", " a@b.c ");
		sql.addData("EMAIL", "d@e.f");
		assertEquals("d@e.f", sql.selectData("EMAIL"));
		// VERSION is 1 without any addData call.
		assertEquals("1", sql.selectData("VERSION"));
	}

	@Test
	public void anInstanceStillWorksAfterAnotherIsDestroyed() {
		SREZSQL other = new SREZSQL(RuntimeEnvironment.getApplication());
		sql.onDestroy();
		other.addData("EMAIL", "a@b.c");
		assertEquals("a@b.c", other.selectData("EMAIL"));
	}
}
