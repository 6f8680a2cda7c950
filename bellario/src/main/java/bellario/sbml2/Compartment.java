package bellario.sbml2;

/**
 * An SBML compartment. Without explicit units, its units are the predefined ones for its spatial
 * dimensions: volume, area, length or dimensionless.
 */
public class Compartment extends SBaseId {

	int spatialDimensions = 3;
	double size = Double.NaN;
	String outside;
	String units;
	boolean constant = true;

	public Compartment() {
	}

	/**
	 * Copies id, name and attributes, but not notes or annotations.
	 */
	public Compartment(Compartment compartment) {
		copyIdAndName(compartment);
		spatialDimensions = compartment.spatialDimensions;
		size = compartment.size;
		outside = compartment.outside;
		units = compartment.units;
		constant = compartment.constant;
	}

	public int getSpatialDimensions() {
		return spatialDimensions;
	}

	public void setSpatialDimensions(int spatialDimensions) {
		this.spatialDimensions = spatialDimensions;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	/**
	 * Returns the id of the compartment outside this one, or null.
	 */
	public String getOutside() {
		return outside;
	}

	public void setOutside(String outsideId) {
		outside = outsideId;
	}

	/**
	 * Returns the id of the units, or the predefined units for the spatial dimensions when none
	 * are set.
	 */
	public String getUnits() {
		if (units != null) return units;
		switch (spatialDimensions) {
		case 0: return "dimensionless";
		case 1: return "length";
		case 2: return "area";
		default: return "volume";
		}
	}

	public void setUnits(String unitsId) {
		units = unitsId;
	}

	/**
	 * Sets the units to the given definition; null unsets them.
	 */
	public void setUnits(UnitDefinition unitDefinition) {
		units = (unitDefinition == null) ? null : unitDefinition.getId();
	}

	public UnitDefinition getUnits(Model model) {
		return (UnitDefinition) model.findElementWithId(getUnits(), 64);
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

}
