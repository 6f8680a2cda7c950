package bellario.compare.ui;

import bellario.compare.IReadableDataSource;
import bellario.compare.ITab;
import bellario.compare.IWriteableDataSource;

/**
 * Tab that edits a data set which is read from and written to data sources.
 */
public interface IDataEditorTab extends ITab {
	/**
	 * Clears the data of this tab; the current source stays.
	 */
	public void clear();


	/**
	 * Clears the data of this tab and forgets the current source, giving a new, empty data set.
	 */
	public void clearAndNew();


	/**
	 * Reads the data of this tab from a source that is already configured.
	 *
	 * @param source Source to read.
	 */
	public void loadDirect(IReadableDataSource source);


	/**
	 * Sets the source that a plain save writes to.
	 *
	 * @param source Source, or null if the data has none.
	 */
	public void setCurrentSource(IWriteableDataSource source);


} // IDataEditorTab
