/*
 * Checks that ErrorReportMailer.mail delivers a report over SMTP to a server socket on this
 * machine. setUp points the mail.smtp.host and mail.smtp.port properties at that socket, and
 * tearDown closes it and clears them. The sink thread plays one SMTP session and records every
 * client line in received. The test then expects the recipient, the subject with its line break
 * and indent collapsed to one space, and the body.
 */
package bellario.tests;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import junit.framework.TestCase;
import bellario.ErrorReportMailer;

/**
 * The error report reaches the SMTP server named by mail.smtp.host and mail.smtp.port.
 */
public class ErrorReportMailerTests extends TestCase
{
	private ServerSocket server;
	private StringBuffer received = new StringBuffer();

	protected void setUp() throws Exception
	{
		// Port 0 lets the system choose a free port, so the test needs no fixed one.
		server = new ServerSocket(0);
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(server.getLocalPort()));
	}

	protected void tearDown() throws Exception
	{
		server.close();
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	/** Answers one SMTP session, keeping what the client sends. */
	private Thread sink()
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				try
				{
					Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
					// The 220 greeting goes out first, because an SMTP client waits for it before
					// sending a command.
					out.printf("220 sink\r\n");
					boolean data = false;
					for (String line; (line = in.readLine()) != null;)
					{
						received.append(line).append('\n');
						if (data)
						{
							// Inside DATA every line is message text; only a lone "." ends it and
							// gets the 250 reply.
							if (line.equals("."))
							{
								data = false;
								out.printf("250 ok\r\n");
							}
						}
						else if (line.startsWith("DATA"))
						{
							data = true;
							out.printf("354 go\r\n");
						}
						else if (line.startsWith("QUIT"))
						{
							out.printf("221 bye\r\n");
							break;
						}
						else
						{
							// HELO, MAIL FROM, RCPT TO and any other command get 250, which is
							// enough for the client to go on.
							out.printf("250 ok\r\n");
						}
					}
					socket.close();
				}
				catch (Exception e)
				{
					// A failure is appended to received, so it appears in the assertion messages.
					received.append(e);
				}
			}
		};
		thread.start();
		return thread;
	}

	public void testReportIsSent() throws Exception
	{
		Thread thread = sink();
		ErrorReportMailer.mail("BellaRio (7.1.0): java.lang.IllegalStateException: boom \n  at 1",
		                       "java.lang.IllegalStateException: boom\n\tat Here.run(Here.java:1)");
		// The timeout keeps the test from hanging if the session never ends.
		thread.join(10000);
		String session = received.toString();
		assertTrue(session, session.contains("RCPT TO:<" + ErrorReportMailer.TO + ">"));
		assertTrue(session, session.contains("Subject: BellaRio (7.1.0): java.lang.IllegalStateException: boom at 1\n"));
		assertTrue(session, session.contains("at Here.run(Here.java:1)"));
	}
}
