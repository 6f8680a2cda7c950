package bellario.fusionwizard.wizard;

import java.awt.Component;

/**
 * One page of a {@link Wizard}: the component it shows and the identifiers of the pages before and
 * after it. Pages name each other by these identifiers.
 */
public class WizardPanelDescriptor {

	/**
	 * Returned by getNextPanelDescriptor of the last page: the wizard then closes with
	 * {@link Wizard#FINISH_RETURN_CODE}.
	 */
	public static final String FINISH = "FINISH";

	private Component component;

	public WizardPanelDescriptor() {
	}

	/**
	 * The wizard finds a page by the identifier it was registered under; the page keeps none.
	 */
	public void setPanelDescriptorIdentifier(Object identifier) {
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
