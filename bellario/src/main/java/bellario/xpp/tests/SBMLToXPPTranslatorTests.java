package bellario.xpp.tests;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.MathMLExpression;
import bellario.xpp.CPPExpression;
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

	/**
	 * A stoichiometry given as math multiplies the rate, pi is renamed wherever it stands, and a
	 * stoichiometry of 2 in a compartment set by a rule is written too.
	 */
	public void testStoichiometryMathAndRenamedIds() throws Exception {
		File ode = File.createTempFile("model", ".ode");
		ode.deleteOnExit();
		SBMLToXPPTranslator.generateODEFromModelBuilder(SBMLLevel2Document.readDocument(new InputStreamReader(getClass().getResourceAsStream("stoichiometry.xml"))).getModel(), ode, false);
		String text = new String(Files.readAllBytes(ode.toPath()));
		assertTrue(text, text.contains("dA/dt=-((n)*_pi*_pi*A)\n"));
		assertTrue(text, text.contains("dB/dt=((n+1)*_pi*_pi*A)+(kc*C)\n"));
		assertTrue(text, text.contains("dC/dt=-(2.0*kc*C)\n"));
	}

	/**
	 * The C++ propensities of StochKit keep the parentheses that a minus, a divide or a unary minus
	 * needs on its right.
	 */
	public void testPropensityParentheses() throws Exception {
		String[] cases = {"k1*A/(cell*n)", "a-(a-k2*B)", "a-(b+c)", "a/(b/c)", "a/(b*c)*n", "-(a+b)"};
		for (int i = 0; i < cases.length; i++) {
			MathMLExpression math = new MathMLExpression(new JEP().getSBMLString(cases[i]));
			assertEquals(cases[i], new CPPExpression(math.getExpression(), CPPExpression.DONT_LOOKUP_SYMBOLS).getExpression());
		}
		MathMLExpression atanh = new MathMLExpression(new JEP().getSBMLString("atanh(a-b)"));
		assertEquals("1/2.0*(log(1+a-b)-log(1-(a-b)))", new CPPExpression(atanh.getExpression(), CPPExpression.DONT_LOOKUP_SYMBOLS).getExpression());
	}

}
