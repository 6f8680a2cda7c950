package bellario.sbml2;

/**
 * An SBML parameter, global or local to a kinetic law.
 */
public class Parameter extends SBaseId {

	double value = Double.NaN;
	boolean constant = true;
	String units;

	public Parameter() {
	}

	public Parameter(String id, String name) {
		super(id, name);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	/**
	 * Returns the id of the units, or null when not set.
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Returns the units in the model, or null when not set.
	 */
	public UnitDefinition getUnits(Model model) {
		return (units == null) ? null : (UnitDefinition) model.findElementWithId(units, 64);
	}

	/**
	 * Sets the units to the given definition; null unsets them.
	 */
	public void setUnits(UnitDefinition unitDefinition) {
		units = (unitDefinition == null) ? null : unitDefinition.getId();
	}

}
