/*
 * Unit-checking record with a message and solution from the caller; getParameter casts the stored
 * location, so the location must be a Parameter.
 */
package bellario.modelbuilder.conversion;

import bellario.sbml2.Parameter;
import bellario.sbml2.SBase;

public class ParameterHasNoUnit extends UnitCheckingRecord {

	public ParameterHasNoUnit(SBase location, String errorMessage, String solution) {
		super(location, errorMessage, solution);
	}

	public Parameter getParameter() {
		return (Parameter)getLocation();
	}
}
