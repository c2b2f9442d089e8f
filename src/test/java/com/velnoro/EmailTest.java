/*
 * Sends the report by mail to a GreenMail SMTP server that starts on a free local port before each
 * test and stops after it. Mail reaches the server through the velnoro.smtp system properties. The
 * settings are entered on the SETTINGS screen, and send() polls because the final toasts come some
 * time after the tap.
 */
package com.velnoro;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmailTest extends AppTestBase {
	private final GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@Before
	public void startServer() {
		server.setUser("me@gmail.com", "me", "secret");
		server.start();
		System.setProperty("velnoro.smtp.host", "127.0.0.1");
		// Set after the server starts, because dynamicPort() only fixes the port then; Mail reads
		// these at each send, so they apply even though the app is not yet started.
		System.setProperty("velnoro.smtp.port", "" + server.getSmtp().getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void saveSettings(String to, String from, String passw) {
		tap("SETTINGS");
		field("TO:").setText(to);
		field("PASSW \n[tap to show pass]:").setText(passw);
		// Enter in FROM saves all three fields, so TO and the password are set first, without a
		// key.
		type(field("FROM:"), from);
	}

	/** Taps SEND EMAIL and waits for the toasts that end the sending: the sender's and its watcher's. */
	private String send() throws InterruptedException {
		ShadowToast.reset();
		tap("SEND EMAIL");
		String toast = null;
		// && binds before ||. While fewer than two toasts have shown, the loop keeps polling every
		// 100 ms. Once two have shown, it stops at a final toast or after 150 tries (15 s).
		for (int i = 0; i < 150 && !Arrays.asList("Email was sent successfully ..", "Email was not sent !!",
				"Email was cancelled !!").contains(toast) || ShadowToast.shownToastCount() < 2; i++) {
			Thread.sleep(100);
			toast = ShadowToast.getTextOfLatestToast();
		}
		return toast;
	}

	@Test
	public void sendEmailMailsTheReportFromFromToTo() throws Exception {
		start();
		saveEvent(3, "A1", "alpha");
		saveEvent(4, "B1", "beta");
		saveSettings("boss@example.com", "me", "secret");
		tap("REPORT ALL");
		assertEquals("Email was sent successfully ..", send());

		assertTrue(server.waitForIncomingEmail(5000, 1));
		MimeMessage msg = server.getReceivedMessages()[0];
		assertEquals("me@gmail.com", msg.getFrom()[0].toString());
		assertEquals("boss@example.com", msg.getAllRecipients()[0].toString());
		assertEquals("Report", msg.getSubject());
		Calendar c = (Calendar) app.getCurrentDate().clone();
		SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yy");
		c.set(Calendar.DAY_OF_MONTH, 4);
		// Rows of number;type;date;text; follow the title, with beta first, as on the REPORT ALL
		// screen in ReportTest.
		String expected = "REPORT ALL\n1;beta;" + f.format(c.getTime()) + ";B1;\n";
		c.set(Calendar.DAY_OF_MONTH, 3);
		expected += "2;alpha;" + f.format(c.getTime()) + ";A1;";
		assertEquals(expected, GreenMailUtil.getBody(msg).replace("\r\n", "\n").trim());
	}

	@Test
	public void aRefusedLoginOrNoServerIsNotSent() throws Exception {
		start();
		saveEvent(3, "A1", "alpha");
		saveSettings("boss@example.com", "me", "wrong");
		tap("REPORT ALL");
		assertEquals("Email was not sent !!", send());
		// With no server at all, sending fails at the connection and gives the same toast as a
		// refused login.
		server.stop();
		tap("TODAY");
		saveSettings("boss@example.com", "me", "secret");
		tap("REPORT ALL");
		assertEquals("Email was not sent !!", send());
		assertEquals(0, server.getReceivedMessages().length);
	}

	@Test
	public void sendEmailWithNoToOpensSettings() {
		start();
		tap("REPORT ALL");
		tap("SEND EMAIL");
		assertNotNull(label("TO:"));
		tap("MAIN");
		tap("+ [Add]");
		assertNotNull(field("TEXT"));
		assertNotNull(field("TYPE"));
	}
}
