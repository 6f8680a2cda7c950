package bellario.sbml2.jep;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;
import org.nfunk.jep.TokenMgrError;
import org.nfunk.jep.function.Ceil;

/**
 * The infix expression parser of the Model Builder: reads infix text, such as k1*A/(K+A) or
 * Mass_Action_1(k1,A), and gives its MathML with the math: prefix. Names are kept as they are;
 * "@time" stands for the simulation time.
 */
public class JEP extends org.nfunk.jep.JEP {

	/** Stands in for @time, which the parser cannot read. */
	private static final String TIME = "bellario_time_";

	private static final String[][] FUNCTIONS = {{"sin", "sin"}, {"cos", "cos"}, {"tan", "tan"}, {"asin", "arcsin"}, {"acos", "arccos"}, {"atan", "arctan"}, {"sinh", "sinh"}, {"cosh", "cosh"}, {"tanh", "tanh"}, {"asinh", "arcsinh"}, {"acosh", "arccosh"}, {"atanh", "arctanh"}, {"ln", "ln"}, {"log", "log"}, {"exp", "exp"}, {"abs", "abs"}, {"floor", "floor"}, {"ceil", "ceiling"}, {"ceiling", "ceiling"}, {"sqrt", "root"}, {"pow", "power"}, {"mod", "rem"}};

	private static final String[][] OPERATORS = {{"+", "plus"}, {"-", "minus"}, {"UMinus", "minus"}, {"*", "times"}, {"/", "divide"}, {"^", "power"}, {"%", "rem"}, {">", "gt"}, {"<", "lt"}, {">=", "geq"}, {"<=", "leq"}, {"==", "eq"}, {"!=", "neq"}, {"&&", "and"}, {"||", "or"}, {"!", "not"}};

	public JEP() {
		setAllowUndeclared(true);
		setImplicitMul(false);
		addStandardFunctions();
	}

	/**
	 * Adds the standard functions, and ceiling, the name of ceil in MathML.
	 */
	public void addStandardFunctions() {
		super.addStandardFunctions();
		addFunction("ceiling", new Ceil());
	}

	public boolean isFunction(String name) {
		return getFunctionTable().containsKey(name);
	}

	private Node parseInfix(String infix) throws ParseException {
		try {
			return parse(infix.replace("@time", TIME));
		} catch (org.nfunk.jep.ParseException e) {
			throw new ParseException(e);
		} catch (TokenMgrError e) {
			throw new ParseException(e.getMessage());
		}
	}

	/**
	 * Returns the MathML of the infix text, without the math element, e.g. "12" gives
	 * &lt;math:cn&gt;12.0&lt;/math:cn&gt;.
	 */
	public String getSBMLString(String infix) throws ParseException {
		StringBuffer buffer = new StringBuffer();
		write(parseInfix(infix), buffer);
		return buffer.toString();
	}

	private static String lookup(String[][] table, String key) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0].equals(key)) return table[i][1];
		}
		return null;
	}

	private void write(Node node, StringBuffer out) throws ParseException {
		if (node instanceof ASTConstant) {
			Object value = ((ASTConstant) node).getValue();
			if (!(value instanceof Double)) throw new ParseException("Not a number: " + value);
			out.append("<math:cn>" + value + "</math:cn>\n");
		} else if (node instanceof ASTVarNode) {
			String name = ((ASTVarNode) node).getName();
			out.append("<math:ci>" + (name.equals(TIME) ? "@time" : name) + "</math:ci>\n");
		} else if (node instanceof ASTFunNode) {
			ASTFunNode function = (ASTFunNode) node;
			String element = function.isOperator() ? lookup(OPERATORS, function.getOperator().getName()) : lookup(FUNCTIONS, function.getName());
			if (element == null && function.isOperator()) throw new ParseException("Operator " + function.getName() + " is not supported.");
			out.append("<math:apply>\n" + ((element == null) ? "<math:ci>" + function.getName() + "</math:ci>" : "<math:" + element + "/>") + "\n");
			for (int i = 0; i < node.jjtGetNumChildren(); i++) {
				write(node.jjtGetChild(i), out);
			}
			out.append("</math:apply>\n");
		} else {
			throw new ParseException("Expression not supported.");
		}
	}

	/**
	 * Returns the distinct variable names of the infix text.
	 */
	public Enumeration getVariablesInExpression(String infix) throws Exception {
		Set names = new LinkedHashSet();
		collectVariables(parseInfix(infix), names);
		return Collections.enumeration(names);
	}

	private static void collectVariables(Node node, Set names) {
		if (node instanceof ASTVarNode) {
			String name = ((ASTVarNode) node).getName();
			names.add(name.equals(TIME) ? "@time" : name);
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			collectVariables(node.jjtGetChild(i), names);
		}
	}

}
