package bellario;

import java.util.Date;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.sun.mail.smtp.SMTPTransport;

/**
 * Sends error reports by mail to TO. The same recipient is also written out in the fallback dialog
 * in BellaRioApplication, so change both together. The SMTP server is named by the standard
 * system properties mail.smtp.host and mail.smtp.port (default localhost:25).
 */
public class ErrorReportMailer
{
	public static final String TO = "maintainers@reports.example";

    public ErrorReportMailer()
    {
	}

    /**
     * Sends one report. The subject is a one-line summary and the message is the body, which is
     * null when no stack trace could be captured. Callers catch Exception so that a failed send
     * can be reported.
     */
    public static void mail(String subject, String message) throws Exception
	{
		Session session = Session.getInstance(System.getProperties());
		Message report = new MimeMessage(session);
		report.setFrom();
		report.setRecipients(Message.RecipientType.TO, InternetAddress.parse(TO, false));
		report.setSubject(subject.replaceAll("\\s*\\R\\s*", " ")); // one header line
		report.setSentDate(new Date());

		MimeBodyPart body = new MimeBodyPart();
		body.setText(message == null ? "" : message);
		MimeMultipart content = new MimeMultipart();
		content.addBodyPart(body);
		report.setContent(content);

		SMTPTransport transport = (SMTPTransport) session.getTransport("smtp");
		try
		{
			transport.connect();
			transport.sendMessage(report, report.getAllRecipients());
		}
		finally
		{
			transport.close();
		}
	}
}
