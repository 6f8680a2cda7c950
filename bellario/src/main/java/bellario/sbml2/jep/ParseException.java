/*
 * Wraps parser errors so callers catch one type; from a cause it keeps that cause's error info and
 * chains it, while a plain message serves as both.
 */
package bellario.sbml2.jep;

/**
 * An error in an infix expression.
 */
public class ParseException extends org.nfunk.jep.ParseException {

	private final String errorInfo;

	public ParseException(String message) {
		super(message);
		errorInfo = message;
	}

	public ParseException(org.nfunk.jep.ParseException cause) {
		super(cause.getMessage());
		errorInfo = cause.getErrorInfo();
		initCause(cause);
	}

	public String getErrorInfo() {
		return errorInfo;
	}

}
