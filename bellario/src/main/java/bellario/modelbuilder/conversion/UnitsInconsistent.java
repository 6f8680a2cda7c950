/*
 * Unit-checking record for a group of variables whose units disagree, remembering whether they
 * occur in a rate law. Each constructor fills markers in its own way: the first two key them by
 * the ids of the listed Species, and only when isInRateLaw is false, while the third keys them by
 * a separate id list in either case. getReaction casts the location, so it must be a Reaction.
 */
package bellario.modelbuilder.conversion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import bellario.sbml2.Reaction;
import bellario.sbml2.SBase;
import bellario.sbml2.Species;

public class UnitsInconsistent extends UnitCheckingRecord {

	private boolean isInRateLaw; // if this is false, markers are keyed by species id

	private List variableList; // this is the list of variables that have

	// inconsistent units

	public UnitsInconsistent(SBase location, String errorMessage,
			List variableList, boolean isInRateLaw) {
		super(location, errorMessage, NOTSOLVABLE);
		this.variableList = variableList;
		this.isInRateLaw = isInRateLaw;
		// For a rate law, markers stays null; otherwise every element of variableList must be a
		// Species or the cast fails.
		if (!isInRateLaw) {
			this.markers = new HashMap();
			Iterator it = variableList.iterator();
			while (it.hasNext()) {
				Species s = (Species) it.next();
				this.markers.put(s.getId(), NOTSOLVABLE);
			}
		}
	}

	public UnitsInconsistent(SBase location, String errorMessage,
			String solution, List variableList, boolean isInRateLaw) {
		super(location, errorMessage, solution);
		this.variableList = variableList;
		this.isInRateLaw = isInRateLaw;
		if (!isInRateLaw) {
			this.markers = new HashMap();
			Iterator it = variableList.iterator();
			while (it.hasNext()) {
				Species s = (Species) it.next();
				// The solution is compared by reference with the NOTSOLVABLE constant; any other
				// value marks each species FIXED.
				this.markers.put(s.getId(), solution == NOTSOLVABLE ? NOTSOLVABLE
						: FIXED);
			}
		}
	}

	public UnitsInconsistent(SBase location, String errorMessage,
			String solution, List variableList, boolean isInRateLaw, List ids) {
		super(location, errorMessage, solution);
		this.variableList = variableList;
		this.isInRateLaw = isInRateLaw;

		this.markers = new HashMap();
		Iterator it = ids.iterator();
		while (it.hasNext()) {
			String id = (String) it.next();
			this.markers.put(id, solution == NOTSOLVABLE ? NOTSOLVABLE : FIXED);
		}
	}

	public Reaction getReaction() {
		return (Reaction) this.getLocation();
	}

	public List getVariableList() {
		return variableList;
	}

	public boolean isInRateLaw() {
		return isInRateLaw;
	}

}
