package bellario;

/**
 * Sends error reports by mail to TO. The same recipient is also written out in the fallback dialog
 * in BellaRioApplication, so change both together.
 */
public class ErrorReportMailer
{
	public static final String TO = "maintainers@reports.example";

    public ErrorReportMailer()
    {
		throw new Error("Unresolved compilation problems: \n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import com.sun.mail cannot be resolved\n\tSession cannot be resolved to a type\n\tSession cannot be resolved\n\tMessage cannot be resolved to a type\n\tMimeMessage cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tMessage cannot be resolved\n\tInternetAddress cannot be resolved\n\tMimeBodyPart cannot be resolved to a type\n\tMimeBodyPart cannot be resolved to a type\n\tMimeMultipart cannot be resolved to a type\n\tMimeMultipart cannot be resolved to a type\n\tSMTPTransport cannot be resolved to a type\n\tSMTPTransport cannot be resolved to a type\n");
	}

    /**
     * Sends one report. The subject is a one-line summary and the message is the body, which is
     * null when no stack trace could be captured. Callers catch Exception so that a failed send
     * can be reported.
     */
    public static void mail(String subject, String message) throws Exception
	{
		throw new Error("Unresolved compilation problems: \n\tSession cannot be resolved to a type\n\tSession cannot be resolved\n\tMessage cannot be resolved to a type\n\tMimeMessage cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tMessage cannot be resolved\n\tInternetAddress cannot be resolved\n\tMimeBodyPart cannot be resolved to a type\n\tMimeBodyPart cannot be resolved to a type\n\tMimeMultipart cannot be resolved to a type\n\tMimeMultipart cannot be resolved to a type\n\tSMTPTransport cannot be resolved to a type\n\tSMTPTransport cannot be resolved to a type\n");
	}
}
