/*
 * Drives the SETTINGS screen. TO, FROM and the password are saved by Enter in FROM and shown again
 * on return. The password label toggles whether the password is hidden. The database is backed up
 * to external storage and restored from it.
 */
package com.velnoro;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
	/**
	 * The label's full text, newline included, because label() matches whole strings.
	 */
	private static final String PASSW = "PASSW \n[tap to show pass]:";

	@Test
	public void enterSavesTheThreeFieldsAndReturnsToTheCalendar() {
		start();
		tap("SETTINGS");
		// The FROM row is a label, a field and a fixed @GMAIL.COM; the empty field gives the empty
		// middle cell.
		assertTrue(rows().contains("FROM: |  | @GMAIL.COM"));
		field("TO:").setText("boss@example.com");
		field("FROM:").setText("me");
		field(PASSW).setText("secret");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field(PASSW).getInputType());
		// Tapping the label drops the password variation, so the text shows.
		tap(PASSW);
		assertEquals(InputType.TYPE_CLASS_TEXT, field(PASSW).getInputType());
		type(field("FROM:"), "me");
		assertTrue(rows().contains("REPORT | REPORT ALL | SETTINGS | VIEW MAP"));

		tap("SETTINGS");
		assertEquals("boss@example.com", field("TO:").getText().toString());
		assertEquals("me", field("FROM:").getText().toString());
		assertEquals("secret", field(PASSW).getText().toString());
		tap("MAIN");
		assertTrue(rows().contains("REPORT | REPORT ALL | SETTINGS | VIEW MAP"));
	}

	@Test
	public void backupCopiesTheDbOutAndRestoreBringsItBack() throws Exception {
		start();
		saveEvent(10, "Meeting", "work");
		tap("SETTINGS");
		tap("BACKUP DB");
		File backup = new File(Environment.getExternalStorageDirectory(), "dB/calendarMGR.db");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup Done Succesfully"));
		assertTrue(backup.length() > 0);

		tap("MAIN");
		// The event is deleted after the backup, so a yellow cell later can only come from the
		// restored file.
		saveEvent(10, "", "work");
		assertEquals(Color.BLACK, cell(10).getCurrentTextColor());
		tap("SETTINGS");
		tap("RESTORE DB");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup Restored Succesfully"));
		restart();
		assertEquals(Color.YELLOW, cell(10).getCurrentTextColor());
	}

	@Test
	public void restoreWithNoBackupSaysTheError() {
		start();
		tap("SETTINGS");
		tap("RESTORE DB");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
	}
}
