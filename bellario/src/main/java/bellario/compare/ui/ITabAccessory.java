package bellario.compare.ui;

import javax.swing.JComponent;

import bellario.compare.ITab;

/**
 * Component shown by the window beside its tabs, such as a status display. The window installs
 * every accessory for the tab that becomes active and uninstalls it when another tab does.
 */
public interface ITabAccessory {
	/**
	 * Accessor for the component the window shows for this accessory.
	 *
	 * @return Component to display.
	 */
	public JComponent getDisplay();


	/**
	 * Called when a tab becomes active.
	 *
	 * @param compare Window showing the tab.
	 * @param tab     Tab that became active.
	 */
	public void install(CompareFrontEnd compare, ITab tab);


	/**
	 * Called when the active tab is left.
	 */
	public void uninstall();


} // ITabAccessory
