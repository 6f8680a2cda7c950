package bellario.xpp.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

import bellario.sbml2.SBMLLevel2Document;
import bellario.xpp.SBMLToXPPTranslator;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The XPP file of a model with a function definition, two compartments, an assignment rule and
 * an event at a time.
 */
public class SBMLToXPPTranslatorTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(SBMLToXPPTranslatorTests.class);
	}

	public SBMLToXPPTranslatorTests(String name) {
		super(name);
	}

	private static String read(Reader reader) throws Exception {
		BufferedReader in = new BufferedReader(reader);
		StringBuffer text = new StringBuffer();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			text.append(line).append('\n');
		}
		in.close();
		return text.toString();
	}

	public void testOdeFile() throws Exception {
		File ode = File.createTempFile("model", ".ode");
		ode.deleteOnExit();
		SBMLToXPPTranslator.generateODEFromModelBuilder(SBMLLevel2Document.readDocument(new InputStreamReader(getClass().getResourceAsStream("two-compartments.xml"))).getModel(), ode, true);
		assertEquals(read(new InputStreamReader(getClass().getResourceAsStream("two-compartments.ode"))), read(new FileReader(ode)));
	}

}
