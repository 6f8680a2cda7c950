/*
 * Unit-checking record with a message and solution from the caller, and no typed accessor for its
 * location.
 */
package bellario.modelbuilder.conversion;

import java.util.HashMap;

import bellario.sbml2.Parameter;
import bellario.sbml2.SBase;

public class TwoSidesAreInconsistent extends UnitCheckingRecord {

	public TwoSidesAreInconsistent(SBase location, String errorMessage,
			String solution) {
		super(location, errorMessage, solution);
	}

	public TwoSidesAreInconsistent(SBase location, String errorMessage,
			String solution, Parameter parameter) {
		super(location, errorMessage, solution);
		// Only the four-argument constructor creates markers, holding the given parameter's id
		// mapped to FIXED; the other constructor leaves markers null.
		this.markers = new HashMap();
		this.markers.put(parameter.getId(), FIXED);
	}
}
