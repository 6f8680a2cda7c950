package bellario.sbml2;

/**
 * A reactant or product of a reaction. With stoichiometry math the stoichiometry is NaN.
 */
public class SpeciesReference extends SimpleSpeciesReference {

	private double stoichiometry = 1.0;
	private StoichiometryMath stoichiometryMath;

	public SpeciesReference() {
	}

	/**
	 * Copies species, stoichiometry and stoichiometry math, but not notes or annotations.
	 */
	public SpeciesReference(SpeciesReference reference) {
		setSpecies(reference.getSpecies());
		stoichiometry = reference.stoichiometry;
		stoichiometryMath = reference.stoichiometryMath;
	}

	public double getStoichiometry() {
		return (stoichiometryMath != null) ? Double.NaN : stoichiometry;
	}

	public void setStoichiometry(double stoichiometry) {
		this.stoichiometry = stoichiometry;
	}

	/**
	 * Returns the stoichiometry math, or null when there is none.
	 */
	public StoichiometryMath getStoichiometryMath() {
		return stoichiometryMath;
	}

	public void setStoichiometryMath(StoichiometryMath stoichiometryMath) {
		this.stoichiometryMath = stoichiometryMath;
	}

}
