package bellario.sbml2;

/**
 * An SBML algebraic rule: 0 = math.
 */
public class AlgebraicRule extends Rule {

	public AlgebraicRule() {
	}

}
