package bellario.compare;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Description of a user interface to expose capable components to the user.
 */
public interface ICustomizableInterface {
	/** Default size for help windows. */
	public static final Dimension DIMENSION_HELP = new Dimension(600, 500);

	/** Option for the input contents description. */
	public static final String OPTION_INPUTDESCRIPTION = "IProgrammableDataGenerator.inputDescription";

	/** Option for the output contents description. */
	public static final String OPTION_OUTPUTDESCRIPTION = "IProgrammableDataGenerator.outputDescription";


	/**
	 * Create a customizable display for this interface. The display will be
	 * inserted into the specified <code>ICellContext</code>.<br><br>
	 *
	 * This method should register all of the necessary half-size buttons.
	 *
	 * @param key Unique identifer for accessing the customizable interface.
	 * @return Component to be displayed in the cell.
	 */
	public JComponent createCustomizer(String key);

	/**
	 * Discard references to the customizable interface that were previously
	 * inserted into the specified <code>ICellContext</code>.
	 *
	 * @param key Unique identifer for accessing the customizable interface.
	 */
	public void destroyCustomizer(String key);


	/**
	 * Get the description of the input contents used in programming this
	 * generator.
	 *
	 * @return User-facing description of the input contents.
	 */
	public IComponentDescription getInputDescription();


	/**
	 * Get the description of the output contents used in programming this
	 * generator.
	 *
	 * @return User-facing description of the output contents.
	 */
	public IComponentDescription getOutputDescription();


	/**
	 * Determine whether or not this interface uses multiple views for
	 * data display.
	 * @return True if multiple views are available.
	 */
	public boolean hasMultipleViewSupport();

	
	/**
	 * Update the display of the interface associated with a particular key.
	 *
	 * @param key Unique identifer for accessing the customizable interface.
	 */
	public void updateInterface(String key);


} // ICustomizableInterface
