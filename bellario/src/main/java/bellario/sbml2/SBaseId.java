package bellario.sbml2;

/**
 * An SBML element with an id and a name. The name is never null: an unset name reads as "".
 */
public class SBaseId extends SBase {

	private String id;

	private String name = "";

	public SBaseId() {
	}

	public SBaseId(String id, String name) {
		this.id = id;
		this.name = (name == null) ? "" : name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = (name == null) ? "" : name;
	}

	/**
	 * Copies id and name, but not notes or annotations.
	 */
	void copyIdAndName(SBaseId other) {
		id = other.id;
		name = other.name;
	}

}
