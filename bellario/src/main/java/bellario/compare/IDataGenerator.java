package bellario.compare;

/**
 * "Canned" source of data elements.
 */
public interface IDataGenerator extends IReadableDataSource {
	/**
	 * Attribute name for an optional comment to be associated with the
	 * data source.
	 */
	public static final String ATTRIBUTE_COMMENT = "IDataGenerator.comment";

	/** Attribute name for tagging a data source with its GUID. */
	public static final String ATTRIBUTE_GUID = "IDataGenerator.guid";

	/** Resource name for accessing all contained IDataGenerators. */
	public static final String RESOURCE_GENERATORS = "bellario_datagenerators";

	/** Property name for the edit flag to be set on 'edited' generators. */
	public static final String PROPERTY_GENERATOR_EDIT = "bellario_datagenerator_edited";


	/**
	 * Create a cache-associated clone of this generator and copy its
	 * cache into a new generator.
	 *
	 * @return New IDataGenerator containing a cache, or NULL if copy
	 *         not possible.
	 */
	public IDataGenerator copy(boolean keepGuid);


	/**
	 * Get the attribute of this data source with a particular name.
	 *
	 * @param name Name of the attribute to retrieve.
	 * @return Association of that attribute string, or NULL if not found.
	 */
	public String getAttribute(String name);


	/**
	 * Accessor for the description of what this object returns
	 * when read. This is the value returned by
	 * IReadableDataSource.getReadDescriptionOption().
	 *
	 * @return User-facing description of the read contents.
	 */
	public String getComment();


	/**
	 * Get the IDataSource that this data source was copied from.
	 *
	 * @return IDataGenerator that was copied to make this one, or
	 *         NULL if this one was not copied.
	 */
	public IDataGenerator getCopiedFrom();


	/**
	 * Get an instance of IDataElement associated with this data
	 * generator.
	 *
	 * @return Newly created instance of IDataElement, or NULL if an
	 *         error occured.
	 */
	public IDataElement getElement();


	/**
	 * Determine if a cache file exists for this generator.
	 *
	 * @return True if the file backing exists.
	 */
	public boolean isCached();


	/**
	 * Determine if this generator was copied from another generator.
	 *
	 * @return True if this generator resulted from a data cache copy.
	 */
	public boolean isCopy();


	/**
	 * Determine if this generator shared a copy type with another
	 * generator.
	 *
	 * @return True if this generator is a copy of another.
	 */
	public boolean isCopyRelated(IDataGenerator other);


	/**
	 * Set an attribute of this data source, creating (from string) as
	 * necessary.
	 *
	 * @param name Name of the attribute to set.
	 * @param data Data to be associated with the attribute in string form.
	 * @return True if data was successfully associated.
	 */
	public boolean setAttribute(String name, String data);


} // IDataGenerator
