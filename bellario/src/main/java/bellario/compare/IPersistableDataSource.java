package bellario.compare;

/**
 * A read/write interface to abstract communication with data archiving.
 */
public interface IPersistableDataSource extends IDataSource {
	/**
	 * Accessor for the writing location of this datasource. This is used
	 * when creating and restoring the datasource between file locations
	 * (i.e. to load/save in the new location).
	 *
	 * @return Location string of user defined type.
	 */
	public String getLocation();
	
	
	/**
	 * Set the file defining this particular datasource. This will only be used
	 * when trying to restore a datasource and will only update the value if
	 * it looks reasonable and appears to point to an existing file.
	 *
	 * @param name Name of the file used to contain this datasource.
	 */
	public void setLocation(String name);


} // IPersistableDataSource
