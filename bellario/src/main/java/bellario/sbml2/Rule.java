/*
 * Holds an SBML rule's math as text, which its subclasses share.
 */
package bellario.sbml2;

/**
 * An SBML rule.
 */
public class Rule extends SBase {

	private String math;

	public Rule() {
	}

	public String getMath() {
		return math;
	}

	public void setMath(String math) {
		this.math = math;
	}

}
