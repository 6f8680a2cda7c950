package bellario.sbml2;

/**
 * A rule that sets a variable: assignment or rate rule.
 */
public class VariableRule extends Rule {

	private String variable;

	/**
	 * Returns the id of the variable.
	 */
	public String getVariable() {
		return variable;
	}

	public void setVariable(String variableId) {
		variable = variableId;
	}

}
