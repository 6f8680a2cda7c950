package bellario.compare.transform;

import bellario.compare.IEvaluationListener;

/**
 * Context in which transforms evaluate: the transforms registered in it are found by name, and
 * its evaluation listeners hear the evaluations of each of them.
 */
public interface ITransformContext {

	/**
	 * Add a listener to the evaluations of every transform registered, now or later.
	 *
	 * @param listener Entity to be notified.
	 */
	public void addEvaluationListener(IEvaluationListener listener);

	/**
	 * Find a registered transform by name; of several with one name, the last registered.
	 *
	 * @param name Name looked up.
	 * @return Transform, or NULL if none is registered under the name.
	 */
	public ITransform getTransform(String name);

	/**
	 * Register a transform under its name.
	 *
	 * @param transform Transform to register.
	 */
	public void registerTransform(ITransform transform);

	/**
	 * Register a transform under a name.
	 *
	 * @param transform Transform to register.
	 * @param name      Name the transform is found by.
	 */
	public void registerTransform(ITransform transform, String name);

	/**
	 * Remove a transform from the context.
	 *
	 * @param transform Transform registered before; another is ignored.
	 */
	public void unregisterTransform(ITransform transform);

} // ITransformContext
