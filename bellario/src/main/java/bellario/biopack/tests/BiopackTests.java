package bellario.biopack.tests;

import java.io.InputStreamReader;

import bellario.biopack.Biopack;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.jep.function.PostfixMathCommand;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbml2.math.SymbolTable;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The derivative rules that the event triggers of DifferentiatorTests do not reach: powers, the
 * chain rule through functions and function definitions, the time. S1 and S2 are species, k a
 * constant parameter and sq(x) = x*x a function definition of differentiator.sbml.
 */
public class BiopackTests extends TestCase {

	private Biopack biopack = new Biopack(new InputStreamReader(BiopackTests.class.getResourceAsStream("differentiator.sbml")));

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(BiopackTests.class);
	}

	public BiopackTests(String name) throws Exception {
		super(name);
	}

	private String derivative(String infix) throws Exception {
		JEP parser = new JEP();
		parser.addFunction("sq", new PostfixMathCommand(1));
		// the Model Builder writes @time as the time csymbol
		String time = "<math:csymbol definitionURL=\"http://www.sbml.org/sbml/symbols/time\">time</math:csymbol>";
		Node expression = new MathMLExpression(parser.getSBMLString(infix).replace("<math:ci>@time</math:ci>", time)).getExpression();
		return new InfixExpression(new SymbolTable(), biopack.derivative(expression)).getExpression();
	}

	public void testRules() throws Exception {
		String[][] cases = {{"S1^3", "3.0*S1^2.0*S1___DOT"}, {"S1^2", "2.0*S1*S1___DOT"},
				{"S1^S2", "S1^S2*(S2___DOT*ln(S1)+S2*S1___DOT/S1)"}, {"k^2", "0"},
				{"sin(S1*S2)", "cos(S1*S2)*(S1___DOT*S2+S2___DOT*S1)"}, {"cos(S1)", "-(sin(S1)*S1___DOT)"},
				{"exp(k*S1)", "exp(k*S1)*S1___DOT*k"}, {"ln(S1)", "S1___DOT/S1"}, {"log(S1)", "S1___DOT/(S1*ln(10))"},
				{"sqrt(S1)", "S1___DOT/(2*sqrt(S1))"}, {"sq(S1+S2)", "(S1___DOT+S2___DOT)*(S1+S2)+(S1___DOT+S2___DOT)*(S1+S2)"},
				{"@time*S1", "S1+S1___DOT*@time"}};
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][0], cases[i][1], derivative(cases[i][0]));
		}
	}

	public void testNoDerivative() throws Exception {
		try {
			derivative("S1>1");
			fail("A relation has no derivative.");
		} catch (Exception e) {
			assertEquals("Biopack cannot differentiate gt.", e.getMessage());
		}
	}

}
