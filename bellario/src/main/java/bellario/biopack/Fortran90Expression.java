package bellario.biopack;

import java.util.ArrayList;

import bellario.xpp.CPPExpression;

/**
 * Fortran 90 text of the code BioPack generates. It is written as {@link CPPExpression} writes
 * C++, but in free form: a line broken inside a statement ends with the continuation mark &amp;,
 * and a real literal has the kind R8 of the module REAL_PRECISION.
 */
public class Fortran90Expression {

	private static final String CONTINUATION = "&";

	private static final String KIND = "_R8";

	/**
	 * Returns the number as a real literal of kind R8, e.g. "3" gives "3.0_R8" and "1e-6" gives
	 * "1e-6_R8".
	 */
	public static String formatReal(String number) {
		return CPPExpression.formatReal(number) + KIND;
	}

	/**
	 * Joins the tokens into lines of at most the width; a broken line ends with &amp; and the next
	 * starts with the indent. The prefix starts the first line.
	 */
	public static String mergeExpression(ArrayList expression, String indent, int width, String prefix) {
		return CPPExpression.mergeExpression(expression, indent, width, prefix, CONTINUATION);
	}

}
