package bellario.compare.transform;

import bellario.compare.data.IDataGeneratorList;

/**
 * Transform whose value is worked out by the transforms it contains.
 */
public interface ITransformContainer extends ITransform {

	/**
	 * Called when the last statement of a contained chain was cleared.
	 *
	 * @param child Last statement of the contained chain.
	 */
	public void childClear(ITransform child);

	/**
	 * Called when the first statement of a contained chain was flushed.
	 *
	 * @param child Last statement of the contained chain.
	 */
	public void childFlush(ITransform child);

	/**
	 * Get the source of a contained transform that starts a chain.
	 *
	 * @param child Contained transform without a previous statement.
	 * @return Transform whose element is the input of the child, or NULL.
	 */
	public ITransform getChildSource(ITransform child);

	/**
	 * Get the transforms this container holds.
	 *
	 * @return List of the contained transforms.
	 */
	public IDataGeneratorList getContainedTransforms();

} // ITransformContainer
