package bellario.biopack;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import bellario.sbml2.Compartment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;

/**
 * An SBML model made ready for the Fortran 90 simulation package: the modules MODEL_MOD,
 * LSODAR_MOD, REAL_PRECISION, TRANSFORMS and {@link #modName}, and the transforms of
 * {@link TransformPreparer}.
 * <p>
 * {@link #derivative(Node)} gives the time derivative of an expression of the model, e.g. of an
 * event trigger. The derivative of a variable S is the Fortran variable S___DOT; constants
 * (numbers, and compartments, species and parameters that the model marks constant) give 0.
 * Terms that are 0 are dropped and factors of 1 are left out, so S1 + 5 gives S1___DOT.
 */
public class Biopack {

	/**
	 * Name of the module that holds the code generated for the model.
	 */
	public static String modName = "BIOPACK_MOD";

	private static final String DOT = "___DOT";

	private static final String TIME = "http://www.sbml.org/sbml/symbols/time";

	private static final Node ZERO = new Node("math:cn", "0");

	private static final Node ONE = new Node("math:cn", "1");

	private static final Node TWO = new Node("math:cn", "2");

	private final Model model;

	public Biopack(Reader sbml) throws IOException {
		model = SBMLLevel2Document.readDocument(sbml).getModel();
	}

	public Model getModel() {
		return model;
	}

	/**
	 * Returns the time derivative of the expression: d(u+v) = u'+v', d(u-v) = u'-v', d(u*v) =
	 * u'*v+v'*u, d(u/v) = u'/v-(u*v')/v^2, d(u^n) = n*u^(n-1)*u' for a constant n, else
	 * u^v*(v'*ln(u)+v*u'/u); a function f of u gives f'(u)*u' (chain rule) and a function
	 * definition is differentiated through its body.
	 * @throws Exception for an element that has no derivative (relations, logic, piecewise)
	 */
	public Node derivative(Node expression) throws Exception {
		String name = expression.getSimpleName();
		Node[] args = expression.getChildren();
		if (name.equals("cn") || name.equals("exponentiale") || name.equals("pi")) {
			return ZERO;
		} else if (name.equals("ci")) {
			return isConstant(expression.getValue()) ? ZERO : new Node("math:ci", expression.getValue() + DOT);
		} else if (name.equals("csymbol") && args.length == 0 && TIME.equals(expression.getAttributes().getValue("definitionURL"))) {
			return ONE;
		} else if (name.equals("plus")) {
			Node sum = ZERO;
			for (int i = 0; i < args.length; i++) {
				sum = plus(sum, derivative(args[i]));
			}
			return sum;
		} else if (name.equals("minus")) {
			return (args.length == 1) ? negate(derivative(args[0])) : minus(derivative(args[0]), derivative(args[1]));
		} else if (name.equals("times")) {
			Node sum = ZERO;
			for (int i = 0; i < args.length; i++) {
				Node term = derivative(args[i]);
				for (int j = 0; j < args.length; j++) {
					if (j != i) term = times(term, args[j]);
				}
				sum = plus(sum, term);
			}
			return sum;
		} else if (name.equals("divide")) {
			Node u = args[0], v = args[1];
			return minus(divide(derivative(u), v), divide(times(u, derivative(v)), power(v, TWO)));
		} else if (name.equals("power")) {
			Node u = args[0], n = args[1], dn = derivative(n);
			if (isZero(dn)) return times(times(n, power(u, decrement(n))), derivative(u));
			return times(power(u, n), plus(times(dn, apply("ln", u)), divide(times(n, derivative(u)), u)));
		} else if (name.equals("root")) {
			Node n = (args.length == 2) ? args[1] : TWO;
			return divide(derivative(args[0]), times(n, power(expression, decrement(n))));
		} else if (name.equals("log")) {
			Node u = args[args.length - 1], base = (args.length == 2) ? args[0] : new Node("math:cn", "10");
			return divide(derivative(u), times(u, apply("ln", base)));
		} else if (name.equals("function")) {
			return derivative(inline(expression));
		} else if (args.length == 1) {
			Node u = args[0], du = derivative(u);
			if (name.equals("exp")) return times(expression, du);
			if (name.equals("ln")) return divide(du, u);
			if (name.equals("sin")) return times(apply("cos", u), du);
			if (name.equals("cos")) return negate(times(apply("sin", u), du));
			if (name.equals("tan")) return divide(du, power(apply("cos", u), TWO));
			if (name.equals("sinh")) return times(apply("cosh", u), du);
			if (name.equals("cosh")) return times(apply("sinh", u), du);
			if (name.equals("tanh")) return divide(du, power(apply("cosh", u), TWO));
			if (name.equals("arcsin")) return divide(du, apply("root", minus(ONE, power(u, TWO))));
			if (name.equals("arccos")) return negate(divide(du, apply("root", minus(ONE, power(u, TWO)))));
			if (name.equals("arctan")) return divide(du, plus(ONE, power(u, TWO)));
		}
		throw new Exception("Biopack cannot differentiate " + name + ".");
	}

	/**
	 * True when the model marks the compartment, species or parameter of the id constant.
	 */
	private boolean isConstant(String id) {
		SBaseId element = model.findElementWithId(id, 1 + 8 + 32);
		if (element instanceof Compartment) return ((Compartment) element).isConstant();
		if (element instanceof Parameter) return ((Parameter) element).isConstant();
		return (element instanceof Species) && ((Species) element).isConstant();
	}

	/**
	 * Returns the body of the called function definition with the arguments of the call in
	 * place of its bound variables.
	 */
	private Node inline(Node call) throws Exception {
		FunctionDefinition definition = (FunctionDefinition) model.findElementWithId(call.getValue(), 4);
		if (definition == null) throw new Exception("Biopack cannot find the function " + call.getValue() + ".");
		MathMLExpression lambda = new MathMLExpression(definition.getMath());
		String[] variables = lambda.getFunctionArguments();
		Map arguments = new HashMap();
		for (int i = 0; i < variables.length; i++) {
			arguments.put(variables[i], call.getChild(i));
		}
		return substitute(lambda.getExpression(), arguments);
	}

	private static Node substitute(Node node, Map arguments) {
		if (node.getSimpleName().equals("ci") && arguments.containsKey(node.getValue())) return (Node) arguments.get(node.getValue());
		Node[] children = node.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i] = substitute(children[i], arguments);
		}
		return new Node(node, node.getValue(), children);
	}

	private static boolean isNumber(Node node, double value) {
		try {
			return node.getSimpleName().equals("cn") && Double.parseDouble(node.getValue()) == value;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isZero(Node node) {
		return isNumber(node, 0);
	}

	/**
	 * Returns n - 1, worked out when n is a number, e.g. 3 gives 2 and 2.5 gives 1.5.
	 */
	private static Node decrement(Node n) {
		try {
			double value = Double.parseDouble(n.getValue()) - 1;
			if (n.getSimpleName().equals("cn")) return new Node("math:cn", n.getValue().matches("-?\\d+") ? String.valueOf((long) value) : String.valueOf(value));
		} catch (NumberFormatException e) {
		}
		return minus(n, ONE);
	}

	private static Node apply(String function, Node argument) {
		return new Node("math:" + function, "", argument);
	}

	private static Node plus(Node a, Node b) {
		if (isZero(a)) return b;
		return isZero(b) ? a : new Node("math:plus", "", a, b);
	}

	private static Node minus(Node a, Node b) {
		if (isZero(b)) return a;
		return isZero(a) ? negate(b) : new Node("math:minus", "", a, b);
	}

	private static Node negate(Node a) {
		return isZero(a) ? ZERO : new Node("math:minus", "", a);
	}

	private static Node times(Node a, Node b) {
		if (isZero(a) || isZero(b)) return ZERO;
		if (isNumber(a, 1)) return b;
		return isNumber(b, 1) ? a : new Node("math:times", "", a, b);
	}

	private static Node divide(Node a, Node b) {
		if (isZero(a)) return ZERO;
		return isNumber(b, 1) ? a : new Node("math:divide", "", a, b);
	}

	private static Node power(Node a, Node n) {
		if (isZero(n)) return ONE;
		return isNumber(n, 1) ? a : new Node("math:power", "", a, n);
	}

}
