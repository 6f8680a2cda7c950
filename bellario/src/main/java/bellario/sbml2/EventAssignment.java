package bellario.sbml2;

/**
 * The assignment of a value to a variable when an event fires.
 */
public class EventAssignment extends SBase {

	private String variable;
	private String math;

	public EventAssignment() {
	}

	/**
	 * Returns the id of the variable.
	 */
	public String getVariable() {
		return variable;
	}

	public void setVariable(String variableId) {
		variable = variableId;
	}

	public String getMath() {
		return math;
	}

	public void setMath(String math) {
		this.math = math;
	}

}
