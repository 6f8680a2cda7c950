package bellario.sbml2;

/**
 * A reference from a reaction to a species.
 */
public class SimpleSpeciesReference extends SBase {

	private String species;

	/**
	 * Returns the id of the species.
	 */
	public String getSpecies() {
		return species;
	}

	public void setSpecies(String speciesId) {
		species = speciesId;
	}

	public Species getSpecies(Model model) {
		return (Species) model.findElementWithId(species, 32);
	}

}
