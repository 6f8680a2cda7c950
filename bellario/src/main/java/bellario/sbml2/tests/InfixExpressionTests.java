/*
 * Checks infix text to MathML through the JEP parser and back through InfixExpression, the symbols
 * SymbolTable makes, solving an expression for one variable, and the parser's error report. Each
 * test builds its own parser and tables.
 */
package bellario.sbml2.tests;

import bellario.sbml2.jep.JEP;
import bellario.sbml2.jep.ParseException;
import bellario.sbml2.jep.function.PostfixMathCommand;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.SymbolTable;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Infix text to MathML through the expression parser, and back through InfixExpression.
 */
public class InfixExpressionTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(InfixExpressionTests.class);
	}

	public InfixExpressionTests(String name) {
		super(name);
	}

	/**
	 * Wraps the parser output in a math:math element for MathMLExpression.
	 */
	private static String toMath(JEP parser, String infix) throws Exception {
		return "<math:math>\n" + parser.getSBMLString(infix) + "</math:math>\n";
	}

	public void testInfixToMathMLAndBack() throws Exception {
		JEP parser = new JEP();
		parser.addFunction("Mass_Action_2", new PostfixMathCommand(3));
		String[] expressions = {"k1*A/(K+A)", "a-(b-c)", "a-b+c", "-(a+b)*c", "a/(b*c)", "a^(b^c)", "(a+b)^2.0", "a>=b&&!(c==d)||e<1.5", "Mass_Action_2(k,A,B)", "sqrt(x)+exp(-k*@time)", "ceiling(x)", "a*(-b)"};
		for (int i = 0; i < expressions.length; i++) {
			String math = toMath(parser, expressions[i]);
			// The text must come back unchanged, so the printer must restore just the needed
			// parentheses, e.g. those of a-(b-c) but none for a-b+c.
			assertEquals(math, expressions[i], new InfixExpression(new SymbolTable(), new MathMLExpression(math)).getExpression());
		}
		// Numbers come out as doubles: 12 gives 12.0.
		assertTrue(toMath(parser, "12").indexOf("<math:cn>12.0</math:cn>") != -1);
	}

	public void testSymbols() throws Exception {
		// With a maximum length of 9, "substrate A" becomes "substrate_A" (11 characters), which
		// is cut to 8 and given the suffix 1: "substrat1".
		SymbolTable global = new SymbolTable(9);
		global.addSymbol("k1", "k1_1");
		global.addSymbol("substrate A", "S_1");
		SymbolTable local = new SymbolTable();
		local.addSymbol("k1R2", "k1");
		String math = "<math:math><math:apply><math:times/><math:ci>k1</math:ci><math:ci>k1_1</math:ci><math:ci>S_1</math:ci><math:ci>other</math:ci></math:apply></math:math>";
		// Ids resolve through the local table first (k1 to k1R2), then the global one (k1_1 to k1,
		// S_1 to substrat1); the unknown id other stays as it is.
		assertEquals("k1R2*k1*substrat1*other", new InfixExpression(local, global, new MathMLExpression(math).getExpression()).getExpression());
		try {
			global.addSymbol("k1", "k1_2");
			fail();
		} catch (IllegalArgumentException e) {
			// a name is registered once
		}
	}

	public void testSolve() throws Exception {
		String math = "<math:math><math:apply><math:minus/><math:apply><math:plus/><math:ci>A</math:ci><math:apply><math:times/><math:cn>2</math:cn><math:ci>B</math:ci></math:apply></math:apply><math:ci>T</math:ci></math:apply></math:math>";
		MathMLExpression expression = new MathMLExpression(math);
		// The math is A+2*B-T; set to zero it gives B=(T-A)/2 and A=T-2*B.
		assertEquals("(T-A)/2", new InfixExpression(new SymbolTable(), expression.solve("B")).getExpression());
		assertEquals("T-2*B", new InfixExpression(new SymbolTable(), expression.solve("A")).getExpression());
	}

	public void testParseError() {
		try {
			new JEP().getSBMLString("k1*+");
			fail();
		} catch (ParseException e) {
			assertNotNull(e.getErrorInfo());
		}
	}

}
