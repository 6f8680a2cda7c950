/*
 * JUnit tests for Biopack.derivative, each naming an event in the differentiator.sbml resource and
 * giving the expected derivative tree. compareDerivatives reads the event's trigger, rewrites its
 * two operands as the first minus the second, differentiates that difference and compares the
 * result with the expected Node. The expected results write the derivative of a variable such as
 * S1 as the identifier S1___DOT.
 */
package bellario.biopack.tests;

import java.io.InputStreamReader;

import bellario.biopack.Biopack;
import bellario.sbml2.Event;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class DifferentiatorTests extends TestCase {

	/**
	 * JUnit creates one test instance per test method, so a new Biopack is built from the resource
	 * for every test. If the resource is missing, getResourceAsStream returns null and
	 * construction fails.
	 */
	private Biopack biopack = new Biopack(new InputStreamReader(DifferentiatorTests.class
			.getResourceAsStream("differentiator.sbml")));

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(DifferentiatorTests.class);
	}

	public DifferentiatorTests(String name) throws Exception {
		super(name);
	}

	public void setUp() {
	}

	public void tearDown() {

	}

	private void compareDerivatives(String eventId, Node expected) throws Exception {
		Event e = (Event) biopack.getModel().findElementWithId(eventId, 2);
		assertNotNull(e);

		// Differentiate
		String math = e.getTrigger();
		Node temp = new MathMLExpression(math).getExpression();
		// Only the first two children of the trigger's root are used, so for a trigger comparing a
		// with b, the expression that gets differentiated is a - b.
		Node expression = new Node("minus", "", temp.getChild(0), temp.getChild(1));

		Node derivative = biopack.derivative(expression);

		// Test
		assertNotNull(derivative);
		// The failure message prints both trees, so a mismatch in structure or operand order can
		// be read off directly.
		if (!derivative.equals(expected))
			fail("\n-----\nGot: \n" + derivative + "\nExpected: \n" + expected + "\n-----\n");
	}

	/***************************************************************************
	 * Tests This section contains test cases for the various nodes and node
	 * types that differentiation must handle.
	 **************************************************************************/

	public void testConstant() throws Exception {
		compareDerivatives("constant", new Node("cn", "0"));
	}

	public void testVariable() throws Exception {
		compareDerivatives("variable", new Node("ci", "S1___DOT"));
	}

	public void testAddition0() throws Exception {
		compareDerivatives("addition0", new Node("ci", "S1___DOT"));
	}

	public void testAddition1() throws Exception {
		compareDerivatives("addition1", new Node("plus", "", new Node("ci", "S1___DOT"),
				new Node("ci", "S2___DOT")));
	}

	public void testAddition2() throws Exception {
		compareDerivatives("addition2", new Node("cn", "0"));
	}

	public void testSubtraction0() throws Exception {
		compareDerivatives("subtraction0", new Node("ci", "S1___DOT"));
	}

	public void testSubtraction1() throws Exception {
		compareDerivatives("subtraction1", new Node("minus", "", new Node("ci", "S1___DOT"), new Node(
				"ci", "S2___DOT")));
	}

	public void testSubtraction2() throws Exception {
		compareDerivatives("subtraction2", new Node("cn", "0"));
	}

	public void testMultiplication0() throws Exception {
		// The constant factor stays in the result: S1___DOT times 10 is not simplified any
		// further.
		compareDerivatives("multiplication0", new Node("times", "", new Node("ci", "S1___DOT"),
				new Node("cn", "10")));
	}

	public void testMultiplication1() throws Exception {
		// This expects the product-rule form S1___DOT*S2 + S2___DOT*S1, with the operands in
		// exactly this order.
		compareDerivatives("multiplication1", new Node("plus", "", new Node("times", "", new Node("ci",
				"S1___DOT"), new Node("ci", "S2")), new Node("times", "", new Node("ci", "S2___DOT"),
				new Node("ci", "S1"))));
	}

	public void testMultiplication2() throws Exception {
		compareDerivatives("multiplication2", new Node("cn", "0"));
	}

	public void testDivision0() throws Exception {
		compareDerivatives("division0", new Node("divide", "", new Node("ci", "S1___DOT"), new Node(
				"cn", "10")));
	}

	public void testDivision1() throws Exception {
		// This expects the quotient-rule form S1___DOT/S2 - (S1*S2___DOT)/S2^2.
		compareDerivatives("division1", new Node("minus", "", new Node("divide", "", new Node("ci",
				"S1___DOT"), new Node("ci", "S2")), new Node("divide", "", new Node("times", "",
				new Node("ci", "S1"), new Node("ci", "S2___DOT")), new Node("power", "", new Node("ci",
				"S2"), new Node("cn", "2")))));
	}

	public void testDivision2() throws Exception {
		compareDerivatives("division2", new Node("cn", "0"));
	}

	public void testDivision3() throws Exception {
		// This expects a minus node with a single child, (10*S1___DOT)/S1^2, unlike the
		// two-operand minus in division1.
		compareDerivatives("division3", new Node("minus", "", new Node("divide", "", new Node("times",
				"", new Node("cn", "10"), new Node("ci", "S1___DOT")), new Node("power", "", new Node(
				"ci", "S1"), new Node("cn", "2")))));
	}

}
