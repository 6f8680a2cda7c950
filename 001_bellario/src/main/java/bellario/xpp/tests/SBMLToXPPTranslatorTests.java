package bellario.xpp.tests;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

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

	public void testOdeFile() throws Exception {
		File ode = File.createTempFile("model", ".ode");
		ode.deleteOnExit();
		SBMLToXPPTranslator.generateODEFromModelBuilder(SBMLLevel2Document.readDocument(new InputStreamReader(getClass().getResourceAsStream("two-compartments.xml"))).getModel(), ode, true);
		assertEquals(Files.readAllLines(Path.of(getClass().getResource("two-compartments.ode").toURI())), Files.readAllLines(ode.toPath()));
	}

}
