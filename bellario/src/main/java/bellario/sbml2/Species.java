package bellario.sbml2;

import java.util.Iterator;

/**
 * An SBML species. Initial amount and initial concentration exclude each other: setting one to
 * a number unsets the other.
 */
public class Species extends SBaseId {

	double initialAmount = Double.NaN;
	double initialConcentration = Double.NaN;
	int charge;
	boolean chargeSet;
	String compartment;
	boolean hasOnlySubstanceUnits;
	boolean boundaryCondition;
	boolean constant;
	String substanceUnits;
	String spatialSizeUnits;

	public Species() {
	}

	public Species(String id, String name) {
		super(id, name);
	}

	public double getInitialAmount() {
		return initialAmount;
	}

	public void setInitialAmount(double amount) {
		initialAmount = amount;
		if (!Double.isNaN(amount)) initialConcentration = Double.NaN;
	}

	public double getInitialConcentration() {
		return initialConcentration;
	}

	public void setInitialConcentration(double concentration) {
		initialConcentration = concentration;
		if (!Double.isNaN(concentration)) initialAmount = Double.NaN;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
		chargeSet = true;
	}

	public boolean isChargeSet() {
		return chargeSet;
	}

	/**
	 * Returns the id of the compartment.
	 */
	public String getCompartment() {
		return compartment;
	}

	public void setCompartment(String compartmentId) {
		compartment = compartmentId;
	}

	public boolean getHasOnlySubstanceUnits() {
		return hasOnlySubstanceUnits;
	}

	public void setHasOnlySubstanceUnits(boolean hasOnlySubstanceUnits) {
		this.hasOnlySubstanceUnits = hasOnlySubstanceUnits;
	}

	public boolean isBoundaryCondition() {
		return boundaryCondition;
	}

	public void setBoundaryCondition(boolean boundaryCondition) {
		this.boundaryCondition = boundaryCondition;
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	/**
	 * Returns the id of the substance units, or null when not set.
	 */
	public String getSubstanceUnits() {
		return substanceUnits;
	}

	/**
	 * Returns the substance units in the model; when not set, the model's "substance".
	 */
	public UnitDefinition getSubstanceUnits(Model model) {
		return (UnitDefinition) model.findElementWithId((substanceUnits == null) ? "substance" : substanceUnits, 64);
	}

	/**
	 * Sets the substance units to the given definition; null unsets them.
	 */
	public void setSubstanceUnits(UnitDefinition unitDefinition) {
		substanceUnits = (unitDefinition == null) ? null : unitDefinition.getId();
	}

	public String getSpatialSizeUnits() {
		return spatialSizeUnits;
	}

	/**
	 * Returns true when an assignment or rate rule of the model sets this species.
	 */
	public boolean isSetByRule(Model model) {
		for (Iterator i = model.getRules().iterator(); i.hasNext();) {
			Object rule = i.next();
			if (rule instanceof VariableRule && getId() != null && getId().equals(((VariableRule) rule).getVariable())) return true;
		}
		return false;
	}

}
