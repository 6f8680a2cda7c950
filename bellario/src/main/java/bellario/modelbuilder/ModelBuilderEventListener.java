package bellario.modelbuilder;

import java.util.EventListener;

/**
 * Listener for ModelBuilder Events.
 */
public interface ModelBuilderEventListener extends EventListener
{
	/*
	 * Called for each port change made in the ModelBuilder.
	 */
	void modelBuilderEventOccurred(ModelBuilderEvent evt);
}
