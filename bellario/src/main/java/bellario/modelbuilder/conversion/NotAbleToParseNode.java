/*
 * Unit-checking record whose solution is always NOTSOLVABLE; getReaction casts its location, so
 * that location must be a Reaction.
 */
package bellario.modelbuilder.conversion;

import bellario.sbml2.Reaction;
import bellario.sbml2.SBase;

public class NotAbleToParseNode extends UnitCheckingRecord {

	public NotAbleToParseNode(SBase location, String errorMessage) {
		super(location, errorMessage, NOTSOLVABLE);
	}
	
	Reaction getReaction() {
		return (Reaction)getLocation();
	}

}
