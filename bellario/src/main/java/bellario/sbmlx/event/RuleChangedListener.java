package bellario.sbmlx.event;

import java.util.EventListener;

/**
 * Listens to the changes of a rule of the sbmlx package.
 */
public interface RuleChangedListener extends EventListener {

	/** The metaid or RDF of the rule changed. */
	public void ruleChanged(RuleChangedEvent e);

	public void ruleMathChanged(RuleChangedEvent e);

	public void ruleVariableChanged(RuleChangedEvent e);

}
