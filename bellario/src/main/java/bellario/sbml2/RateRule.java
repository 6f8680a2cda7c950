package bellario.sbml2;

/**
 * An SBML rate rule: d(variable)/dt = math.
 */
public class RateRule extends VariableRule {

	public RateRule() {
	}

}
