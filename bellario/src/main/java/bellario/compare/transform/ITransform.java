package bellario.compare.transform;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.transform.annotation.ITransformAnnotation;

/**
 * Programmable data generator that is one statement of a chain: its input is the element of the
 * statement before it, or of the source its container gives it, and it evaluates in a context
 * where transforms are found by name.
 */
public interface ITransform extends IProgrammableDataGenerator {

	/**
	 * Clear the value of this transform and of each transform before it in the chain.
	 */
	public void flush();

	/**
	 * Get the description of the element this transform generates (column names and the like).
	 *
	 * @return Annotation of the output, never NULL.
	 */
	public ITransformAnnotation getAnnotation();

	/**
	 * Get the container holding this transform.
	 *
	 * @return Container, or NULL if there is none.
	 */
	public ITransformContainer getContainer();

	/**
	 * Get the generators this transform needs evaluated besides its chain.
	 *
	 * @return List of dependencies, or NULL for none.
	 */
	public IDataGeneratorList getDependencies();

	/**
	 * Get the context in which this transform evaluates.
	 *
	 * @return Context of evaluation.
	 */
	public ITransformContext getEvaluationContext();

	/**
	 * Get the statement following this one.
	 *
	 * @return Next transform, or NULL at the end of the chain.
	 */
	public ITransform getNextStatement();

	/**
	 * Get the statement preceding this one.
	 *
	 * @return Previous transform, or NULL at the start of the chain.
	 */
	public ITransform getPreviousStatement();

	/**
	 * Determine if a statement follows this one.
	 *
	 * @return True if there is a next statement.
	 */
	public boolean hasNextStatement();

	/**
	 * Determine if the statements of the chain may be put in another order.
	 *
	 * @return True if the transform can be reordered.
	 */
	public boolean isReorderable();

	/**
	 * Determine if the transform has what it needs to evaluate.
	 *
	 * @return True if the transform can run.
	 */
	public boolean isRunnable();

	/**
	 * Set the list of the transforms this one may be combined with.
	 *
	 * @param list List shared by the statements of a chain.
	 */
	public void setCompatibleTransforms(IDataGeneratorList list);

	/**
	 * Set the container holding this transform.
	 *
	 * @param container Container, or NULL for none.
	 */
	public void setContainer(ITransformContainer container);

	/**
	 * Set the context in which this transform evaluates; the transform registers in it.
	 *
	 * @param context Context of evaluation, not NULL.
	 */
	public void setEvaluationContext(ITransformContext context);

	/**
	 * Set the statement following this one.
	 *
	 * @param next Next transform, or NULL to end the chain here.
	 */
	public void setNextStatement(ITransform next);

	/**
	 * Set the statement preceding this one, whose element becomes the input of this one.
	 *
	 * @param statement Previous transform, or NULL to start the chain here.
	 */
	public void setPreviousStatement(ITransform statement);

} // ITransform
