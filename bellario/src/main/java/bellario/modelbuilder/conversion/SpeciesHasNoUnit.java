/*
 * Unit-checking record with a message and solution from the caller; getSpecies casts its location
 * to Species, so it must be a Species.
 */
package bellario.modelbuilder.conversion;

import bellario.sbml2.SBase;
import bellario.sbml2.Species;

public class SpeciesHasNoUnit extends UnitCheckingRecord {

	public SpeciesHasNoUnit(SBase location, String errorMessage, String solution) {
		super(location, errorMessage, solution);
	}

	public Species getSpecies() {
		return (Species)getLocation();
	}
}
