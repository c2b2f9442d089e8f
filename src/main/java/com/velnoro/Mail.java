/*
 * Holds one plain-text message: the setters only store fields, and send() builds a session with
 * SMTP authentication and STARTTLS on, sets the sender, each TO address, subject and text, and
 * logs in as user with pass.
 */
package com.velnoro;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** Письмо, отправляемое через SMTP (по умолчанию Gmail) с входом как user / pass.
 * Сервер задают свойства velnoro.smtp.host и velnoro.smtp.port.
 */
public class Mail {
	private final String user;
	private final String pass;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/** @return true, когда SMTP-сервер принял письмо */
	public boolean send() throws MessagingException {
		Properties props = new Properties();
		// Read at each send(), so a property set after construction still picks the server; 587 is
		// the default port.
		props.put("mail.smtp.host", System.getProperty("velnoro.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("velnoro.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");

		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		msg.setFrom(new InternetAddress(from));
		// A null to array throws NullPointerException here, before anything is sent.
		for (String addr : to)
			msg.addRecipient(Message.RecipientType.TO, new InternetAddress(addr));
		msg.setSubject(subject);
		msg.setText(body);
		Transport.send(msg, user, pass);
		// Never false: a refused login or message comes out of Transport.send as a
		// MessagingException instead.
		return true;
	}
}
