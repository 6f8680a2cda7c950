package bellario.xpp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream of a program to its end, so that the program cannot stall on a full pipe. The
 * lines of a stream tagged "stderr" are echoed to System.err after the tag; others are dropped.
 */
public class StreamGobbler extends Thread {

	private final InputStream stream;

	private final String tag;

	public StreamGobbler(InputStream stream, String tag) {
		this.stream = stream;
		this.tag = tag;
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (tag.equals("stderr")) System.err.println(tag + "> " + line);
			}
		} catch (IOException e) {
			System.err.println(tag + "> " + e);
		}
	}

}
