package bellario.sbmlx.event;

import java.util.EventObject;

/**
 * A change of a rule (the source), with the math or variable it had before.
 */
public class RuleChangedEvent extends EventObject {

	private String oldMath;

	private String oldVariable;

	public RuleChangedEvent(Object source) {
		super(source);
	}

	public String getOldMath() {
		return oldMath;
	}

	public void setOldMath(String oldMath) {
		this.oldMath = oldMath;
	}

	public String getOldVariable() {
		return oldVariable;
	}

	public void setOldVariable(String oldVariable) {
		this.oldVariable = oldVariable;
	}

}
