/*
 * Checks REPORT for the picked day's type, REPORT ALL for every type, a type label that opens its
 * own report, and the font buttons, whose size outlives a restart. Report rows read number | type
 * | date | text, with the type written only on the first row of its group.
 */
package com.velnoro;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class ReportTest extends AppTestBase {
	private String date(int day) {
		Calendar c = (Calendar) app.getCurrentDate().clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		// Same dd-MMM-yy form as the report's date cells, for a day of the shown month.
		return new SimpleDateFormat("dd-MMM-yy").format(c.getTime());
	}

	private void saveThreeEvents() {
		start();
		saveEvent(3, "A1", "alpha");
		saveEvent(4, "B1", "beta");
		saveEvent(5, "A2", "alpha");
	}

	@Test
	public void reportListsThePickedTypeAndReportAllEveryType() {
		saveThreeEvents();
		pickDay(3);
		tap("REPORT");
		List<String> rows = rows();
		assertTrue(rows.contains("1 | alpha | " + date(3) + " | A1"));
		assertTrue(rows.contains("2 |  | " + date(5) + " | A2"));
		assertFalse(rows.toString().contains("B1"));
		assertTrue(rows.contains("SEND EMAIL"));

		tap("TODAY");
		tap("REPORT ALL");
		rows = rows();
		assertTrue(rows.contains("1 | beta | " + date(4) + " | B1"));
		assertTrue(rows.contains("2 | alpha | " + date(3) + " | A1"));
		assertTrue(rows.contains("3 |  | " + date(5) + " | A2"));

		tap("beta"); // a type's label opens that type's report
		rows = rows();
		assertTrue(rows.contains("1 | beta | " + date(4) + " | B1"));
		assertFalse(rows.toString().contains("A1"));
	}

	@Test
	public void reportWithNoTypeDoesNothingAndTodayLeavesAReport() {
		saveThreeEvents();
		pickDay(20);
		tap("REPORT");
		assertFalse(rows().contains("SEND EMAIL"));
		tap("REPORT ALL");
		assertTrue(rows().contains("SEND EMAIL"));
		tap("TODAY");
		assertFalse(rows().contains("SEND EMAIL"));
		assertTrue(rows().contains("REPORT | REPORT ALL | SETTINGS | VIEW MAP"));
	}

	@Test
	public void fontChangesWrapAndAreKeptAfterARestart() throws Exception {
		start();
		tap("REPORT ALL");
		// Down from 10 wraps to 30, and up from 30 wraps to 10; up from 10 then gives 11, so each
		// step is 1.
		tap("- [10]");
		assertTrue(rows().get(0).endsWith("- [30] | + [30]"));
		tap("+ [30]");
		tap("+ [10]");
		assertTrue(rows().get(0).endsWith("- [11] | + [11]"));
		// newProcess() resets reportFont to 10, so 11 after the restart must come from storage.
		restart();
		tap("REPORT ALL");
		assertTrue(rows().get(0).endsWith("- [11] | + [11]"));
	}
}
