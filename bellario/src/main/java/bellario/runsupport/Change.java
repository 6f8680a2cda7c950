package bellario.runsupport;

import java.beans.ConstructorProperties;

/**
 * A change a run makes to one basal value: the id of the value, its type and the new value as
 * MathML with the math: prefix.
 */
public class Change {

	private final Basal.Type type;

	private final String reaction;

	private final String id;

	private final String math;

	/**
	 * @param reaction the reaction whose local parameter is changed, null for a value of the
	 *                 model itself
	 */
	@ConstructorProperties({"type", "reaction", "id", "math"})
	public Change(Basal.Type type, String reaction, String id, String math) {
		this.type = type;
		this.reaction = reaction;
		this.id = id;
		this.math = math;
	}

	public Basal.Type getType() {
		return type;
	}

	public String getReaction() {
		return reaction;
	}

	public String getId() {
		return id;
	}

	public String getMath() {
		return math;
	}

}
