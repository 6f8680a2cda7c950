package bellario.sbmlx.event;

import java.util.EventObject;

/**
 * A change of a rule (the source). No listener reads the math or variable it had before, so the
 * event keeps neither.
 */
public class RuleChangedEvent extends EventObject {

	public RuleChangedEvent(Object source) {
		super(source);
	}

	public void setOldMath(String oldMath) {
	}

	public void setOldVariable(String oldVariable) {
	}

}
