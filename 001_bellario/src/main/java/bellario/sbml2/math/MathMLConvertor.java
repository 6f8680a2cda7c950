package bellario.sbml2.math;

import java.util.HashSet;
import java.util.Set;

/**
 * Converts MathML to infix text with the ids as they are.
 */
public class MathMLConvertor {

	/**
	 * Ids of the functions defined so far.
	 */
	private static final Set functions = new HashSet();

	/**
	 * Returns the infix text of the MathML; for a function definition (lambda) that of its
	 * body.
	 * @param mathml the MathML text
	 * @param lambda true for the math of a function definition
	 * @param unused not used
	 */
	public static String toNormalMath(String mathml, boolean lambda, boolean unused) throws Exception {
		MathMLExpression expression = new MathMLExpression(mathml);
		expression.setLambdaFunction(lambda);
		return new InfixExpression(new SymbolTable(), expression).getExpression();
	}

	/**
	 * Records the id of a function definition.
	 */
	public static void insertFunction(String id) {
		synchronized (functions) {
			functions.add(id);
		}
	}

}
