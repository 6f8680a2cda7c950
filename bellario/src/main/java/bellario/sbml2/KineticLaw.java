package bellario.sbml2;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinetic law of a reaction: its math and its local parameters.
 */
public class KineticLaw extends SBase {

	private String math;
	private List parameter = new ArrayList();
	private String timeUnits;
	private String substanceUnits;

	public KineticLaw() {
	}

	public String getMath() {
		return math;
	}

	public void setMath(String math) {
		this.math = math;
	}

	/**
	 * Returns the local parameters (Parameter).
	 */
	public List getParameter() {
		return parameter;
	}

	public String getTimeUnits() {
		return timeUnits;
	}

	public void setTimeUnits(String timeUnits) {
		this.timeUnits = timeUnits;
	}

	public String getSubstanceUnits() {
		return substanceUnits;
	}

	public void setSubstanceUnits(String substanceUnits) {
		this.substanceUnits = substanceUnits;
	}

}
