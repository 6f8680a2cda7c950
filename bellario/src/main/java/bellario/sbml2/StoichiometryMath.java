package bellario.sbml2;

/**
 * The math giving the stoichiometry of a species reference.
 */
public class StoichiometryMath extends SBase {

	private String math;

	public String getMath() {
		return math;
	}

	public void setMath(String math) {
		this.math = math;
	}

}
