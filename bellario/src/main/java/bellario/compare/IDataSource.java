package bellario.compare;

import java.awt.datatransfer.Transferable;

/**
 * A read/write interface to abstract communication with data archiving.
 */
public interface IDataSource extends Cloneable, Transferable {
	/** Configuration option name for data source name. */
	public static final String OPTION_NAME = "IDataSource.name";


	/**
	 * Indicator for how an option of a data source may be activated.
	 */
	public static final class Option {
		/**
		 * Same pattern as IDataElement.Type. There are exactly three fixed instances, and they are
		 * compared by identity.
		 */
		private final String type;

		/**
		 * Its toString gives "copyonly". SAFE and UNSAFE likewise give their lowercase labels.
		 */
		public static final Option COPYONLY = new Option("copyonly");

		public static final Option SAFE = new Option("safe");

		public static final Option UNSAFE = new Option("unsafe");

		// Disallow default constructor.
		private Option() {
			// This constructor is private, so it cannot be called from outside. Throwing also
			// stops code inside this class from building an Option without a type label.
			throw new UnsupportedOperationException();

		} // Option()


		// Constructor for Option singletons.
		private Option(String type) {
			this.type = type;

		} // Option(String)


		public String toString() {
			return type;

		} // Option.toString()

	} // Option


	/**
	 * Add an option to this datasource.
	 *
	 * @param name Name of the option.
	 * @param type Method for how this option is safely and unsafely activated.
	 */
	public void addOption(String name, Option type);


	/**
	 * Clone this object.
	 *
	 * @return Newly allocated clone of this object, or NULL if a clone cannot
	 *         be created.
	 */
	public Object clone();


	/**
	 * Determine if the data source can be configured, and if so, allow the
	 * user to change configuration (may block).
	 *
	 * @return True if data source is configurable.
	 */
	public boolean configure();


	/**
	 * Accessor for a user-facing name for this datasource.
	 *
	 * @return Name for user identification/differentiation.
	 */
	public String getName();


	/**
	 * Access the current value of a particular option.
	 *
	 * @param name Name of the option to retrieve.
	 * @return Association of that option string, or NULL if not found.
	 */
	public Object getOption(String name);


	/**
	 * Get the tab state at which this component remains configured to place
	 * its contents into an external file. This will vary from data source
	 * to data source and can sometimes be configured.
	 *
	 * @return Tab state at which the datasource file will be stable and
	 *         moveable.
	 */
	public String getState();


	/**
	 * Set the value of a particular option.
	 *
	 * @param name  Name of the option to set.
	 * @param value Value to assign to that option.
	 * @return Success indicator for the assignment.
	 */
	public boolean setOption(String name, Object value);


	/**
	 * Set the tab state at which this component should place its remaining
	 * contents into an external file. This will vary from data source to
	 * data source and can be configured.
	 *
	 * @param state State to set as the safe state.
	 */
	public void setState(String state);


}
