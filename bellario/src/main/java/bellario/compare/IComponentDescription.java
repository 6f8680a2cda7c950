package bellario.compare;

/**
 * Returned by type checkers, per offset for structured ones, to build a display.
 */
public interface IComponentDescription {
	/**
	 * Create a user-facing component for this description.
	 *
	 * @return Newly created component for display.
	 */
	public Object createDisplay();


} // IComponentDescription
