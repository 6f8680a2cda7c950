package bellario.compare;

import javax.swing.Icon;

/**
 * An interface to abstract communication with data archiving.
 */
public interface IWriteableDataSource extends IDataSource {
	/**
	 * Option for the description of what this object accepts when being
	 * written (and comparison of what the DataSource should already contain).
	 * This value may be in the configuration options
	 * of the data source (in which case it is a constant value) or determined
	 * by the tab reading in the datasource when it is loaded.  NULL is a valid
	 * value for this option if the default is being used.<br><br>
	 *
	 * <i>Design note</i>: The default value for this option should be the
	 * default class written by the data source.
	 */
	public static final String OPTION_WRITEDESCRIPTION = "IWriteableDataSource.description";

	/**
	 * The return value is an <code>Icon</code> for use by the Tab in which this
	 * interface is displayed.  The tab name itself probably exported over a
	 * URL/URI should look the same as an ITab name, so that a DataSource
	 * associated with a chemical sytem would get the same Icon as Tabs and
	 * Layouts associated with chemical systems.  Similarly, all Tabs and
	 * Layouts and DataSources associated with an SBML document should the
	 * same and are in common with the WebMaker interface.<br><br>
	 * <i>Design note:</i> The default value of this option should be null to
	 * indicate no default icon.
	 */
	public static final String OPTION_WRITEICON = "IWriteableDataSource.icon";


	/**
	 * Determine if the specified class is compatible with this data source. In
	 * some cases, the fact that an object is not compatible on one version disappears
	 * when the DataSource is freshly created.  The best way to determine compatibility
	 * is to create an object first and call getPredictedCompatibility(object).
	 *
	 * @param type Class to check for compatibility.
	 * @return True if the class should be compatible with this data source.
	 */
	public boolean getPredictedCompatibility(Class type);


	/**
	 * Determine if the transferable is compatible with this data source.
	 *
	 * @param transferable Instance of transferable object to check for
	 *                     compatibility. A good way to check this is to use
	 *                     the DataGenerator inner class TransferableObject.
	 * @return True if the transferable object is compatible with this data
	 *         source.
	 */
	public boolean getPredictedCompatibility(Object transferable);


	/**
	 * The reason for a separate option for the write description, as opposed.
	 * to the icon, is so that the object associated with the icon can be serialized
	 * and restored without any special information being associated with it.
	 *
	 * @return The current write description, or null if default.
	 */
	public String getWriteDescriptionOption();


	/**
	 * Get the currently set write icon option.
	 *
	 * @return Icon displayed for write operations, or null if no such icon.
	 */
	public Icon getWriteIconOption();


	/**
	 * The reason for a separate option for the write description, as opposed.
	 * to the icon, is so that the object associated with the icon can be serialized
	 * and restored without any special information being associated with it.
	 *
	 * @param description The new option to set, or null to indicate the default.
	 */
	public void setWriteDescriptionOption(String description);

	/**
	 * Set the write icon option to the given value.
	 *
	 * @param icon Icon to be displayed for write operations, null if none.
	 */
	public void setWriteIconOption(Icon icon);


	/**
	 * Put this object into the data source (may block).
	 *
	 * @param transferable Transferable to be serialized to the datastore.
	 * @throws Exception in case of error.
	 */
	public void write(Object transferable) throws Exception;

}
