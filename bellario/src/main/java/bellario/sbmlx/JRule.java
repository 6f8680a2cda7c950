/*
 * Shared listener support for the sbmlx rule types. Add and remove find a rule's listenerList by
 * its type, and the three fire methods deliver one RuleChangedEvent to each registered
 * RuleChangedListener. The rule classes call the fire methods from their setters, passing their
 * own listener list.
 */
package bellario.sbmlx;

import javax.swing.event.EventListenerList;

import bellario.sbml2.Rule;
import bellario.sbmlx.event.RuleChangedEvent;
import bellario.sbmlx.event.RuleChangedListener;

public class JRule {

	public static void addRuleChangedListener(Rule r, RuleChangedListener rcl) {
		EventListenerList listenerList = null;
		if (r instanceof ConservationRelationRule) listenerList = ((ConservationRelationRule) r).listenerList;
		if (r instanceof JAssignmentRule) listenerList = ((JAssignmentRule) r).listenerList;
		if (r instanceof JAlgebraicRule) listenerList = ((JAlgebraicRule) r).listenerList;
		if (r instanceof JRateRule) listenerList = ((JRateRule) r).listenerList;
		// Only the four listed rule types are supported, so a null or any other Rule gets an
		// IllegalArgumentException.
		if (listenerList == null) {
			throw new IllegalArgumentException("Rule is not of a type from the sbmlx package.  It does not support the addRuleChangedListener method."); 
		} else {
		    // Guaranteed to return a non-null array
		    Object[] listeners = listenerList.getListenerList();
		    // The listener array stores pairs of class and listener, hence the step of two. A
		    // listener already registered by identity is not added again, so repeated registration
		    // does not cause duplicate events.
		    for (int i = listeners.length-2; i>=0; i-=2) {
				if (listeners[i]==RuleChangedListener.class) {
				    // check if the listener is already listening...
				    if (listeners[i+1] == rcl)
						// if so dont add it again
						return;
				}
		    }
			listenerList.add(RuleChangedListener.class, rcl);

		}
	}
	
	public static void fireRuleChanged(Rule r, EventListenerList listenerList) {
		RuleChangedEvent rce = null;
	    Object[] listeners = listenerList.getListenerList();
	    // Walking from the end delivers to the most recently added listener first. The event is
	    // built only once a RuleChangedListener is found, and that same instance goes to every
	    // listener.
	    for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==RuleChangedListener.class) {
			    // Lazily create the event:
			    if (rce == null) {
      				rce = new RuleChangedEvent(r);
			    }
			    ((RuleChangedListener)listeners[i+1]).ruleChanged(rce);
			}
	    }
	}

	public static void fireRuleChangedMathChanged(Rule r, EventListenerList listenerList, String oldMath) {
		RuleChangedEvent rce = null;
	    Object[] listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==RuleChangedListener.class) {
			    // Lazily create the event:
			    if (rce == null) {
      				rce = new RuleChangedEvent(r);
      				// The old value is set once on the shared event, so every listener sees the
      				// same prior math.
      				rce.setOldMath(oldMath);
			    }
			    ((RuleChangedListener)listeners[i+1]).ruleMathChanged(rce);
			}
	    }
	}

	public static void fireRuleChangedVariableChanged(Rule r, EventListenerList listenerList, String oldVariable) {
		RuleChangedEvent rce = null;
	    Object[] listeners = listenerList.getListenerList();
	    for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==RuleChangedListener.class) {
			    // Lazily create the event:
			    if (rce == null) {
      				rce = new RuleChangedEvent(r);
      				// Like the old math above, the prior variable is stored once on the shared
      				// event.
      				rce.setOldVariable(oldVariable);
			    }
			    ((RuleChangedListener)listeners[i+1]).ruleVariableChanged(rce);
			}
	    }
	}

	public static void removeRuleChangedListener(Rule r, RuleChangedListener rcl) {
		EventListenerList listenerList = null;
		if (r instanceof ConservationRelationRule) listenerList = ((ConservationRelationRule) r).listenerList;
		if (r instanceof JAssignmentRule) listenerList = ((JAssignmentRule) r).listenerList;
		if (r instanceof JAlgebraicRule) listenerList = ((JAlgebraicRule) r).listenerList;
		if (r instanceof JRateRule) listenerList = ((JRateRule) r).listenerList;
		if (listenerList == null) {
			throw new IllegalArgumentException("Rule is not of a type from the sbmlx package.  It does not support the removeRuleChangedListener method."); 
		} else {
			// Removing a listener that is not registered leaves the list unchanged.
			listenerList.remove(RuleChangedListener.class, rcl);
		}
	}	
	
}
