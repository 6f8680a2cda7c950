package bellario.modelbuilder.conversion;

import java.util.HashMap;

import bellario.sbml2.SBase;

public class UnitCheckingRecord {
	private SBase location;

	private String errorMessage;

	private String solution;

	// markers maps the ids of the elements associated with this record
	// to FIXED or NOTSOLVABLE; protected so subclasses can fill it
	protected HashMap markers;

	public static final String FIXED = "FIXED";

	/**
	 * UnitsInconsistent compares solutions to this with ==, so pass this constant itself, not an
	 * equal string.
	 */
	final static public String NOTSOLVABLE = "Can't be resolved.";

	public UnitCheckingRecord(SBase location, String errorMessage,
			String solution) {
		this.location = location;
		this.errorMessage = errorMessage;
		this.solution = solution;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public SBase getLocation() {
		return this.location;
	}

	/**
	 * Null unless a subclass constructor created the map.
	 */
	public HashMap getMarkers() {
		return this.markers;
	}
	
	public String getSolution() {
		return this.solution;
	}

}
