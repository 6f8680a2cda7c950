package bellario.sbml2;

/**
 * An SBML assignment rule: variable = math.
 */
public class AssignmentRule extends VariableRule {

	public AssignmentRule() {
	}

}
