package bellario.compare;

import java.util.EventListener;

/**
 * A listener for the evaluation events of an object.
 */
public interface IEvaluationListener extends EventListener {
	/**
	 * Indicates a data generator has generated an error.
	 *
	 * @param object Object that caused an error.
	 * @param t      Throwable that error-ed.
	 */
	public void evaluationError(IProgrammableDataGenerator object, Throwable t);


	/**
	 * Called to indicate that a data generator has entered the running state.
	 *
	 * @param object Object in question.
	 */
	public void evaluationStart(IProgrammableDataGenerator object);


	/**
	 * Indicates that a data generator has completed evaluation.
	 *
	 * @param object Object that finishied
	 * @param result Return value from the data generator.
	 */
	public void evaluationStop(IProgrammableDataGenerator object,
	                           IDataElement result);


} // IEvaluationListener
