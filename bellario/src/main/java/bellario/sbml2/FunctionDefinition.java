package bellario.sbml2;

/**
 * An SBML function definition; its math is a lambda.
 */
public class FunctionDefinition extends SBaseId {

	private String math;

	public FunctionDefinition() {
	}

	/**
	 * Copies id, name and math, but not notes or annotations.
	 */
	public FunctionDefinition(FunctionDefinition functionDefinition) {
		copyIdAndName(functionDefinition);
		math = functionDefinition.math;
	}

	public String getMath() {
		return math;
	}

	public void setMath(String math) {
		this.math = math;
	}

}
