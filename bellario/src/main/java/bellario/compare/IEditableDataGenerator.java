package bellario.compare;

/**
 * "Canned" source of data elements with caching.
 */
public interface IEditableDataGenerator extends IDataGenerator, IWriteableDataSource {
	/** Clear the data cached by this generator. */
	public void clear();
	
	
	/**
	 * Modify the description of what this object returns when read.
	 * This can be false after a write if the written option denies it.
	 *
	 * @param desc New description of the read contents.
	 */
	public void setComment(String desc);


	/**
	 * Set the source of the name of the data source (whether or not
	 * it should be copied from the backing file.
	 *
	 * @param copy New state of the "copy" boolean.
	 */
	public void setCopyName(boolean copy);


	/**
	 * Set the element contained in this generator. This will
	 * overwrite any element already set and discard the underlying
	 * cache file.
	 *
	 * @param data New instance of data to be associated with this
	 *             generator.
	 */
	public void setElement(IDataElement data);


	/**
	 * Manually set the name of this datasources. This is typically
	 * called only after a copy, and one must exert great control
	 * over the name... as it is used as an ID, the method should
	 * throw a RuntimeException if the name has been used by another
	 * cache or has already been set.
	 *
	 * @param name New name for the data source.
	 */
	public void setName(String name);


} // IEditableDataGenerator
