package bellario.compare.impl;

import java.beans.ExceptionListener;

/**
    Records the last exception sent to it.  Instances of this class can either
    not report on exceptions, assert their occurrence, or log the exception.
    Optionally, the last exception can be saved, and retrieved later.
    Connecting this to an XMLEncoder/Decoder involves only a call to
    <code>setExceptionListener</code>.<br>
    <br>
    Internally used by some method calls to prevent possibly-broken classes from
    breaking "important" functions.
**/

public final class ExceptionRecorder implements ExceptionListener {
// Constants
    private static final int CHECK = 1;
    private static final int LOG = CHECK << 1;
    private static final int REPORT = LOG << 1;
    private static final int SAVE = REPORT << 1;

    private static final String MESSAGE_EXCEPTIONCAUGHT = "Exception caught by recorder.";

// Private Fields
    private final int flags;
    private final Compare compare;
    private Exception exception;
    private final String reportMessage;

// Constructor
    public ExceptionRecorder(Compare compare, String reportMessage, boolean save) {
        this.compare = compare;
        this.reportMessage = (reportMessage == null ? MESSAGE_EXCEPTIONCAUGHT : reportMessage);
        flags = REPORT | (save ? SAVE : 0);
    }

    public ExceptionRecorder(String reportMessage, boolean check, boolean log, boolean save) {
        if (log && check) throw new IllegalArgumentException("Exceptions cannot be both checked and logged.");

        this.compare = null;
        this.reportMessage = (reportMessage == null ? MESSAGE_EXCEPTIONCAUGHT : reportMessage);
        flags = (check ? CHECK : 0) | (log ? LOG : 0) | (save ? SAVE : 0);
    }

// Public Methods
    public synchronized void clear() {
        exception = null;
    }

    public synchronized void exceptionThrown(Exception e) {
        if ((flags & REPORT) != 0)
            compare.shellHandleException(Compare.MESSAGE_WARNING, reportMessage, e);
        else if ((flags & CHECK) != 0)
            Compare.assertion(reportMessage, e);
        else if ((flags & LOG) != 0)
            Compare.warning(reportMessage, e);

        if ((flags & SAVE) != 0) exception = e;
    }

    /**
        Retrieves the last exception, and clears it.
    **/
    public synchronized Exception getLastException() {
        Exception e = exception;
        clear();
        return e;
    }

    public synchronized boolean hasException() {
        return (exception != null ? true : false);
    }
}
