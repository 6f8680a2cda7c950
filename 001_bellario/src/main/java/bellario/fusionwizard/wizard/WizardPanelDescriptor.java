package bellario.fusionwizard.wizard;

import java.awt.Component;

/**
 * One page of a {@link Wizard}: the component it shows, the identifier it is registered under and
 * the identifiers of the pages before and after it. Pages name each other by these identifiers.
 */
public class WizardPanelDescriptor {

	/**
	 * Returned by getNextPanelDescriptor of the last page: the wizard then closes with
	 * {@link Wizard#FINISH_RETURN_CODE}.
	 */
	public static final String FINISH = "FINISH";

	private Object identifier;
	private Component component;

	public WizardPanelDescriptor() {
	}

	public Object getPanelDescriptorIdentifier() {
		return identifier;
	}

	public void setPanelDescriptorIdentifier(Object identifier) {
		this.identifier = identifier;
	}

	public Component getPanelComponent() {
		return component;
	}

	public void setPanelComponent(Component component) {
		this.component = component;
	}

	/**
	 * Called once each time the user moves forward from this page; it may do the work of the page.
	 * Null keeps the wizard on this page.
	 */
	public Object getNextPanelDescriptor() {
		return null;
	}

	/**
	 * Null disables the back button on this page.
	 */
	public Object getBackPanelDescriptor() {
		return null;
	}

	/**
	 * Called just before the page is shown.
	 */
	public void aboutToDisplayPanel() {
	}

	/**
	 * True for the page whose next button finishes the wizard.
	 */
	public boolean isLastPanel() {
		return false;
	}
}
