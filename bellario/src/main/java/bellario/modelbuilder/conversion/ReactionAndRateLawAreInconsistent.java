/*
 * Unit-checking record tied to a reaction, with a message and solution from the caller;
 * getReaction casts the location, so it must be a Reaction.
 */
package bellario.modelbuilder.conversion;

import java.util.HashMap;

import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBase;

public class ReactionAndRateLawAreInconsistent extends UnitCheckingRecord {

	public ReactionAndRateLawAreInconsistent(SBase location,
			String errorMessage, String solution) {
		super(location, errorMessage, solution);
	}

	public ReactionAndRateLawAreInconsistent(SBase location,
			String errorMessage, String solution, Parameter parameter) {
		super(location, errorMessage, solution);
		// Only this constructor creates markers, mapping the given parameter's id to FIXED; the
		// three-argument constructor leaves markers null.
		this.markers = new HashMap();
		this.markers.put(parameter.getId(), FIXED);
	}

	Reaction getReaction() {
		return (Reaction) getLocation();
	}

}
