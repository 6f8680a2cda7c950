package bellario.sbml2;

/**
 * The id of the element a port targets.
 */
public class TargetObjectReference {

	private String object;

	public TargetObjectReference(String object) {
		this.object = object;
	}

	public String getObject() {
		return object;
	}

}
