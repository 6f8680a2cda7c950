/*
 * Wraps an assignment rule so that each change of its math, metaid, RDF or variable is reported to
 * the rule's listeners through JRule.
 */
package bellario.sbmlx;

import javax.swing.event.EventListenerList;

import bellario.sbml2.AssignmentRule;

/**
 * Assignment rule that reports its changes to RuleChangedListeners.
 */
public class JAssignmentRule extends AssignmentRule {

	protected EventListenerList listenerList = new EventListenerList();

	/* constructor to allow for type conversion */
	public JAssignmentRule(AssignmentRule rule) {
		super();
		annotations = rule.getAnnotations();
		notes = rule.getNotes();
		setMetaid(rule.getMetaid());
		setRDF(rule.getRDF());
		setMath(rule.getMath());
		setVariable(rule.getVariable());
	}

	public void setMath(String m) {
		// Read before the change, so the event carries the math being replaced.
		String oldMath = getMath();
		super.setMath(m);
		JRule.fireRuleChangedMathChanged(this, listenerList, oldMath);
	}

	public void setMetaid(String d) {
		super.setMetaid(d);
		JRule.fireRuleChanged(this, listenerList);
	}

	public void setRDF(String d) {
		super.setRDF(d);
		JRule.fireRuleChanged(this, listenerList);
	}

	public void setRDF(String d, String e) {
		super.setRDF(d, e);
		JRule.fireRuleChanged(this, listenerList);
	}

	public void setVariable(String v) {
		// The variable is read first for the same reason, so listeners learn what it was before
		// the change.
		String oldVariable = getVariable();
		super.setVariable(v);
		JRule.fireRuleChangedVariableChanged(this, listenerList, oldVariable);
	}

}
