package bellario.runsupport;

import java.beans.ConstructorProperties;

import bellario.sbml2.jep.JEP;
import bellario.sbml2.jep.ParseException;
import bellario.sbml2.math.MathMLConvertor;

/**
 * One basal value of a model: a parameter value, a species' initial amount or concentration,
 * or a compartment size. The value is MathML with the math: prefix, e.g.
 * <code>&lt;math:math&gt;&lt;math:cn&gt;0.1&lt;/math:cn&gt;&lt;/math:math&gt;</code>.
 */
public class Basal {

	/** What the value of a basal sets in the model. */
	public enum Type {
		PARAMETER, INITIALAMOUNT, INITIALCONCENTRATION, COMPARTMENT
	}

	private final Type type;

	private final String id;

	private final String math;

	@ConstructorProperties({"type", "id", "math"})
	public Basal(Type type, String id, String math) {
		this.type = type;
		this.id = id;
		this.math = math;
	}

	public Type getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getMath() {
		return math;
	}

	/**
	 * Returns the MathML of an infix value, e.g. "2*0.5".
	 * @throws IllegalArgumentException when the text is not an expression
	 */
	public static String toMathML(String infix) {
		try {
			return "<math:math>" + new JEP().getSBMLString(infix) + "</math:math>";
		} catch (ParseException e) {
			throw (IllegalArgumentException) new IllegalArgumentException("\"" + infix + "\" is not a value: " + e.getMessage()).initCause(e);
		}
	}

	/**
	 * Returns the infix text of a MathML value, or the MathML itself when it does not parse.
	 */
	public static String toInfix(String math) {
		try {
			return MathMLConvertor.toNormalMath(math, false, false);
		} catch (Exception e) {
			return math;
		}
	}

	/**
	 * Returns the number a MathML value works out to.
	 * @throws IllegalArgumentException when it names anything but numbers
	 */
	public static double evaluate(String math) {
		JEP parser = new JEP();
		parser.parseExpression(toInfix(math));
		double value = parser.getValue();
		if (parser.hasError() || Double.isNaN(value)) {
			throw new IllegalArgumentException("\"" + toInfix(math) + "\" is not a number.");
		}
		return value;
	}

}
