/*
 * The constructor prints the whole tree once and keeps the text, so getExpression only returns it.
 * print recurses through the Node tree by element name, and operand asks precedence about each
 * child to choose parentheses, so the two must agree on how every node prints. Only ci and
 * function names go through the symbol tables; operators, built-in functions and csymbol calls
 * never do.
 */
package bellario.sbml2.math;

/**
 * Infix text of a MathML tree, e.g. k1*A/(K+A), that the expression parser reads back. It has
 * no blanks, the fewest parentheses, the operators + - * / ^, the relations &gt; &lt; &gt;=
 * &lt;= == !=, &amp;&amp; || ! and calls name(a,b). Identifiers and called functions print as
 * their symbol in the local table, else in the global table, else as they are; the time is
 * "@time".
 */
public class InfixExpression {

	/**
	 * Binding strength, weakest first; an operand whose level is below the level its slot demands
	 * gets parentheses.
	 */
	private static final int OR = 1, AND = 2, RELATION = 3, SUM = 4, PRODUCT = 5, UNARY = 6, POWER = 7, ATOM = 8;

	private static final String[][] FUNCTIONS = {{"arcsin", "asin"}, {"arccos", "acos"}, {"arctan", "atan"}, {"arcsinh", "asinh"}, {"arccosh", "acosh"}, {"arctanh", "atanh"}};

	private static final String[][] OPERATORS = {{"eq", "=="}, {"neq", "!="}, {"gt", ">"}, {"lt", "<"}, {"geq", ">="}, {"leq", "<="}, {"and", "&&"}, {"or", "||"}, {"plus", "+"}, {"times", "*"}};

	private final SymbolTable local;

	private final SymbolTable global;

	private final String expression;

	public InfixExpression(SymbolTable local, SymbolTable global, Node node) throws Exception {
		this.local = local;
		this.global = global;
		expression = print(node);
	}

	public InfixExpression(SymbolTable symbols, Node node) throws Exception {
		this(null, symbols, node);
	}

	public InfixExpression(SymbolTable symbols, MathMLExpression mathml) throws Exception {
		this(null, symbols, mathml.getExpression());
	}

	public String getExpression() throws Exception {
		return expression;
	}

	/**
	 * Local table first, then global; a null table is skipped and an id found in neither prints
	 * unchanged.
	 */
	private String resolve(String id) {
		String symbol = (local == null) ? null : local.lookupSymbolById(id);
		if (symbol == null && global != null) symbol = global.lookupSymbolById(id);
		return (symbol == null) ? id : symbol;
	}

	private static String lookup(String[][] table, String name) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0].equals(name)) return table[i][1];
		}
		return null;
	}

	private static int precedence(Node node) {
		String name = node.getSimpleName();
		int children = node.getNumChildren();
		// A negative number counts as unary, so "-2" is parenthesized where a unary minus would
		// be, as in (-2)^2.
		if (name.equals("cn")) return node.getValue().startsWith("-") ? UNARY : ATOM;
		if (name.equals("or")) return OR;
		if (name.equals("and")) return AND;
		if (lookup(OPERATORS, name) != null && !name.equals("plus") && !name.equals("times")) return RELATION;
		if (name.equals("plus") && children > 1) return SUM;
		if (name.equals("minus")) return (children == 1) ? UNARY : SUM;
		if ((name.equals("times") && children > 1) || name.equals("divide")) return PRODUCT;
		if (name.equals("not")) return UNARY;
		// Root is POWER only when print writes it as x^(1/n); a square root prints as sqrt(...),
		// an atom.
		if (name.equals("power") || (name.equals("root") && children == 2 && !isNumber(node.getChild(1), 2))) return POWER;
		return ATOM;
	}

	private static boolean isNumber(Node node, double number) {
		try {
			return Double.parseDouble(node.getValue()) == number;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Prints the child, in parentheses when its precedence is below the given one or, with
	 * unary, when it is negative.
	 */
	private String operand(Node child, int below, boolean unary) throws Exception {
		String text = print(child);
		int precedence = precedence(child);
		return (precedence < below || (unary && precedence == UNARY)) ? "(" + text + ")" : text;
	}

	private String join(Node node, String separator, int from) throws Exception {
		StringBuffer buffer = new StringBuffer();
		for (int i = from; i < node.getNumChildren(); i++) {
			if (i > from) buffer.append(separator);
			buffer.append(print(node.getChild(i)));
		}
		return buffer.toString();
	}

	private String print(Node node) throws Exception {
		String name = node.getSimpleName();
		int n = node.getNumChildren();
		if (name.equals("csymbol") && n == 0 && String.valueOf(node.getAttributes().getValue("definitionURL")).endsWith("/symbols/time")) return "@time";
		if (name.equals("cn") || (name.equals("csymbol") && n == 0)) return node.getValue();
		if (name.equals("ci")) return resolve(node.getValue());
		if (name.equals("function")) return resolve(node.getValue()) + "(" + join(node, ",", 0) + ")";
		if (name.equals("csymbol")) return node.getValue() + "(" + join(node, ",", 0) + ")";
		String operator = lookup(OPERATORS, name);
		if (operator != null && n > 1) {
			int own = precedence(node);
			// A relation inside a relation is parenthesized: eq(lt(a,b),c) prints (a<b)==c.
			int below = (own == RELATION) ? own + 1 : own;
			StringBuffer buffer = new StringBuffer(operand(node.getChild(0), below, false));
			for (int i = 1; i < n; i++) {
				// For sums and products a unary operand is parenthesized, e.g. times(a,-2) gives
				// a*(-2); relations, and, or leave it bare.
				buffer.append(operator + operand(node.getChild(i), below, own >= SUM));
			}
			return buffer.toString();
		}
		// The right side must bind tighter than SUM, so minus(a,plus(b,c)) gives a-(b+c) while
		// minus(minus(a,b),c) gives a-b-c.
		if (name.equals("minus") && n == 2) return operand(node.getChild(0), SUM, false) + "-" + operand(node.getChild(1), SUM + 1, true);
		// Unary minus keeps a power bare, -a^2, but wraps sums and other unary operands: -(a+b),
		// -(-a).
		if (name.equals("minus")) return "-" + operand(node.getChild(0), POWER, true);
		if (name.equals("divide")) return operand(node.getChild(0), PRODUCT, false) + "/" + operand(node.getChild(1), PRODUCT + 1, true);
		// Both sides need ATOM, so nested powers, sums and negative numbers are parenthesized,
		// e.g. (a^b)^c.
		if (name.equals("power")) return operand(node.getChild(0), ATOM, false) + "^" + operand(node.getChild(1), ATOM, false);
		if (name.equals("not")) return "!" + operand(node.getChild(0), ATOM, false);
		if (name.equals("root")) {
			// MathMLExpression appends the degree last; no degree or degree 2 gives sqrt.
			if (n == 1 || isNumber(node.getChild(1), 2)) return "sqrt(" + print(node.getChild(0)) + ")";
			return operand(node.getChild(0), ATOM, false) + "^(1/" + operand(node.getChild(1), ATOM, false) + ")";
		}
		if (name.equals("log")) {
			// The base is child 0 (10 when absent); another base becomes a change of base, wrapped
			// whole because precedence calls log an atom.
			if (n == 1 || isNumber(node.getChild(0), 10)) return "log(" + print(node.getChild(n - 1)) + ")";
			return "(ln(" + print(node.getChild(1)) + ")/ln(" + print(node.getChild(0)) + "))";
		}
		if (name.equals("piecewise")) {
			StringBuffer buffer = new StringBuffer();
			// Each piece or otherwise adds its children in order, flattened into one argument
			// list.
			for (int i = 0; i < n; i++) {
				buffer.append(((i > 0) ? "," : "") + join(node.getChild(i), ",", 0));
			}
			return "piecewise(" + buffer + ")";
		}
		if (n == 1 && (name.equals("plus") || name.equals("times"))) return print(node.getChild(0));
		if (name.equals("pi")) return "pi";
		if (name.equals("exponentiale")) return "exp(1)";
		if (name.equals("true")) return "1";
		if (name.equals("false")) return "0";
		String function = lookup(FUNCTIONS, name);
		// A childless element prints as its own name; others become calls, with arc names mapped
		// to the parser's asin, acos and the like.
		if (n == 0) return name;
		return ((function == null) ? name : function) + "(" + join(node, ",", 0) + ")";
	}

}
