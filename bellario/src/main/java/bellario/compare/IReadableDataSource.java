package bellario.compare;

import java.awt.datatransfer.Transferable;

import javax.swing.Icon;

/**
 * A "read-only" view to abstract communication with data archiving.
 */
public interface IReadableDataSource extends IDataSource, Transferable {
	/**
	 * Option for the expected output of this data generator as a generic
	 * description. This relates to the 'return type' of the data generator
	 * on 'normal' method calls, e.g. the content that would be returned from
	 * <code>Object generator.read()</code> if the generator wasn't asked
	 * to do anything exotic (like generate a set of data generators). This
	 * description should describe the contents of the generated data (e.g.
	 * "real number").  This value may be in the configuration options
	 * of the data source (in which case it is a constant value) or determined
	 * by the tab reading in the datasource when it is loaded. NULL is a valid
	 * return value if no type is known.<br><br>
	 * 
	 * Default value should never be NULL.
	 */
	public static final String OPTION_READDESCRIPTION = "IReadableDataSource.description";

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
	public static final String OPTION_READICON = "IReadableDataSource.icon";


	/**
	 * Determine what classes can be received from the read() method call of
	 * this data source. This may change over time in the tab's and data
	 * source's lifetimes.
	 *
	 * @return Class instances supported by this data source.  May be NULL if
	 *         the data source has not read the data and does not know what
	 *         data it contains.
	 */
	public Class getPredictedContents();


	/**
	 * The reason for a separate option for the read description, as opposed to the
	 * icon, is so that the object associated with the icon can be serialized and
	 * restored without any special information being associated with it.
	 *
	 * @return The the current read description, or null if default.
	 */
	public String getReadDescriptionOption();


	/**
	 * Get the currently set read icon option.
	 *
	 * @return Icon displayed for read operations, or null if default.
	 */
	public Icon getReadIconOption();


	/**
	 * Get construct from data source (may block). The value returned by this
	 * method need not be the value returned on the transfer stream.
	 *
	 * @return New instance of object contained in data source.
	 * @throws Exception in case of error.
	 */
	public Object read()
			throws Exception;


	/**
	 * The reason for a separate option for the read description, as opposed.
	 * to the icon, is so that the object associated with the icon can be serialized
	 * and restored without any special information being associated with it.
	 *
	 * @param description The new option to set, or null to indicate the default.
	 */
	public void setReadDescriptionOption(String description);

	/**
	 * Set the read icon option to the given value.
	 *
	 * @param icon Icon to be displayed for read operations, null if none.
	 */
	public void setReadIconOption(Icon icon);


} // IReadableDataSource
