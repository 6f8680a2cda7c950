package bellario.sbml2.math;

/**
 * Converts MathML to infix text with the ids as they are.
 */
public class MathMLConvertor {

	/**
	 * Returns the infix text of the MathML; for a function definition (lambda) that of its
	 * body.
	 * @param mathml the MathML text
	 * @param lambda true for the math of a function definition (a lambda gives its body either way)
	 * @param unused not used
	 */
	public static String toNormalMath(String mathml, boolean lambda, boolean unused) throws Exception {
		return new InfixExpression(new SymbolTable(), new MathMLExpression(mathml)).getExpression();
	}

	/**
	 * Takes the id of a function definition. Nothing is kept: MathML marks every call of a
	 * function as one, so the conversion needs no list of them.
	 */
	public static void insertFunction(String id) {
	}

}
