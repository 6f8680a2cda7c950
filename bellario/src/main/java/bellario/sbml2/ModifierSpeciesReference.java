package bellario.sbml2;

/**
 * A modifier of a reaction.
 */
public class ModifierSpeciesReference extends SimpleSpeciesReference {

	public ModifierSpeciesReference() {
	}

	public ModifierSpeciesReference(Species species) {
		setSpecies(species.getId());
	}

}
