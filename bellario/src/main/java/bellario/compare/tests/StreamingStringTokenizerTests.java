/*
 * Checks how StreamingStringTokenizer splits text read from a stream when the delimiters are
 * parentheses, commas and double quotes. Each delimiter comes back as a token of its own. The text
 * between two delimiters also comes back as a token, and checkToken compares tokens after trimming
 * them.
 */
package bellario.compare.tests;

import java.io.StringReader;

import bellario.compare.impl.StreamingStringTokenizer;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class StreamingStringTokenizerTests extends TestCase {
	public static void main(final String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(StreamingStringTokenizerTests.class);
	}

	public StreamingStringTokenizerTests(final String name) {
		super(name);
	}

	/**
	 * Empty input yields no tokens at all.
	 */
	public void testEmptyString() throws Exception {
		final StreamingStringTokenizer tokenizer = new StreamingStringTokenizer(new StringReader(""), "(,)\"");

		assertFalse(tokenizer.hasNext());
	}

	/**
	 * The lone space between "," and "(" comes back as a token that trims to "". No such token
	 * appears between delimiters that touch, such as "(," or "))". The empty quoted string gives
	 * two quote tokens with nothing between them.
	 */
	public void testMultipleTokenString() throws Exception {
		final StreamingStringTokenizer tokenizer = new StreamingStringTokenizer(new StringReader("(, (0.0, NaN, Infinity, -Infinity, (true, false, (\"\", \"test\", (37, ())))))"), "(,)\"");

		checkToken(tokenizer, "(");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "");
		checkToken(tokenizer, "(");
		checkToken(tokenizer, "0.0");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "NaN");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "Infinity");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "-Infinity");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "");
		checkToken(tokenizer, "(");
		checkToken(tokenizer, "true");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "false");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "");
		checkToken(tokenizer, "(");
		checkToken(tokenizer, "\"");
		checkToken(tokenizer, "\"");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "");
		checkToken(tokenizer, "\"");
		checkToken(tokenizer, "test");
		checkToken(tokenizer, "\"");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "");
		checkToken(tokenizer, "(");
		checkToken(tokenizer, "37");
		checkToken(tokenizer, ",");
		checkToken(tokenizer, "");
		checkToken(tokenizer, "(");
		checkToken(tokenizer, ")");
		checkToken(tokenizer, ")");
		checkToken(tokenizer, ")");
		checkToken(tokenizer, ")");
		checkToken(tokenizer, ")");
		checkToken(tokenizer, ")");

		assertFalse(tokenizer.hasNext());
	}

	/**
	 * A string with no delimiters comes back whole as one token.
	 */
	public void testOneTokenString() throws Exception {
		final StreamingStringTokenizer tokenizer = new StreamingStringTokenizer(new StringReader("Infinity"), "(,)\"");

		checkToken(tokenizer, "Infinity");

		assertFalse(tokenizer.hasNext());
	}

	/**
	 * Fails when the input runs out before the expected token. Both sides are trimmed, so a
	 * whitespace-only token matches "".
	 */
	protected void checkToken(final StreamingStringTokenizer tokenizer, final String token) throws Exception {
		if (!tokenizer.hasNext()) {
			throw new Exception("No more tokens");
		}

		assertTrue(tokenizer.next().trim().equals(token.trim()));
	}
}
