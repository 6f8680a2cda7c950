/*
 * Splits a character stream into tokens: each delimiter character becomes a one-character token,
 * and each run of other characters becomes one token. The constructor reads one character ahead
 * into next. Each next() call returns the token that starts there and leaves next holding the
 * first character of the following token, with haveDelimiter recording whether it is a delimiter.
 * Read failures are reported through Compare.warning and treated as end of stream.
 */
package bellario.compare.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Splits a character stream into tokens, returning each delimiter character as a token of its own.
 */
public final class StreamingStringTokenizer {
    private final Reader reader;
    private final String delimiters;
    /**
     * Look-ahead character, or -1 once the stream has ended or a read has failed.
     */
    private int next;
    private boolean haveDelimiter;

    public StreamingStringTokenizer(Reader reader, String delimiters) {
        assert reader != null && delimiters != null;
        this.reader = reader instanceof BufferedReader ? new BufferedReader(reader) : reader;
        this.delimiters = delimiters;
        // Initialize state.
        try {
            next = reader.read();
        }
        catch (IOException e) {
            Compare.warning("Unable to read token from stream.", e);
            next = -1;
        }
        // Classify the first character so that the first next() call knows which kind of token to
        // build.
        haveDelimiter = (next != -1) && delimiters.indexOf((char) next) >= 0;

    }

    public boolean hasNext() {
        if (next != -1) return true;
        else return false;
    }

    public String next() {
        // At end of stream an empty string is returned rather than an exception, so callers should
        // check hasNext() first.
        if (next == -1) return "";
        else if (haveDelimiter) {
            // Get delimiter.
            final String token = String.valueOf((char)next);
            // Read up to next delimiter.
            try {
                next = reader.read();
                haveDelimiter = delimiters.indexOf((char)next) >= 0;
            }
            catch (IOException e) {
                Compare.warning("Unable to read token from stream.", e);
                next = -1;
                haveDelimiter = false;
            }
            return token;
        }
        else {
            final StringBuffer token = new StringBuffer();
            // Read up to delimiter.
            try {
                // Collects non-delimiter characters. For example, with delimiters "," and input
                // "ab,c", this returns "ab" and leaves next at ','.
                for (;;) {
                    token.append((char) next);
                    next = reader.read();
                    if (next == -1) return token.toString();
                    if (delimiters.indexOf((char) next) >= 0) {
                        haveDelimiter = true;
                        return token.toString();
                    }
                }
            }
            catch (IOException e) {
                Compare.warning("Unable to read token from stream.", e);
                next = -1;
                haveDelimiter = false;
                // The characters collected before the failure are still returned as a token.
                return token.toString();
            }
        }
    }
}
