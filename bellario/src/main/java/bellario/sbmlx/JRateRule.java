/*
 * Rate rule whose setters notify RuleChangedListeners, with bookkeeping and dispatch done by
 * JRule's static helpers, which read this object's listenerList directly. Math and variable
 * changes carry the previous value; metaid and RDF changes send a plain change event.
 */
package bellario.sbmlx;

import javax.swing.event.EventListenerList;

import bellario.sbml2.RateRule;
import bellario.sbmlx.event.RuleChangedListener;

public class JRateRule extends RateRule{
	
	/*   uses bellario.sbmlx.event package for event notification
	 */


	protected EventListenerList listenerList = new EventListenerList();	// created upon instantiation		

	/* constructor to allow for type conversion */
	public JRateRule(RateRule rule) {
		super();
		annotations = rule.getAnnotations();		
		notes = rule.getNotes();	
		setMetaid(rule.getMetaid());
		setRDF(rule.getRDF());
		setMath(rule.getMath());
		setVariable(rule.getVariable());

	}

	public void addRuleChangedListener(RuleChangedListener rcl) {
		JRule.addRuleChangedListener(this, rcl);
	}
	
	public void removeRuleChangedListener(RuleChangedListener rcl) {
		JRule.removeRuleChangedListener(this, rcl);
	}
	
	/**
	 * The old math is captured before the superclass stores the new value, so listeners can see
	 * both.
	 */
	public void setMath(String m) {	
		String oldMath = getMath();
		super.setMath(m);
		JRule.fireRuleChangedMathChanged(this, listenerList, oldMath);
	}	
	
	public void setMetaid(String d){
		super.setMetaid(d);
		JRule.fireRuleChanged(this, listenerList);
	}
	
	public void setRDF(String d){
		super.setRDF(d);
		JRule.fireRuleChanged(this, listenerList);
	}
	
	public void setRDF(String d, String e){
		super.setRDF(d,e);
		JRule.fireRuleChanged(this, listenerList);
	}

	/**
	 * The old variable is read first for the same reason as in setMath.
	 */
	public void setVariable(String v) {	
		String oldVariable = getVariable();
		super.setVariable(v);
		JRule.fireRuleChangedVariableChanged(this, listenerList, oldVariable);
	}
	
		
}
