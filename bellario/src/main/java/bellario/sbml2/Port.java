package bellario.sbml2;

/**
 * A port of a model used as a module: an input or output that targets one element of the
 * model.
 */
public class Port extends SBaseId {

	private boolean input;
	private TargetObjectReference target;

	public Port() {
	}

	public boolean isInput() {
		return input;
	}

	public void setInput(boolean input) {
		this.input = input;
	}

	/**
	 * Sets the target of the port, replacing any earlier one.
	 */
	public void addTargetObject(TargetObjectReference target) {
		this.target = target;
	}

	public TargetObjectReference getTargetObjectReference() {
		return target;
	}

}
