/*
 * Registers a WelcomePanel under "WELCOME_PANEL" as the wizard's first step: there is no back step
 * (null), and the next step is "INTRODUCTION_PANEL".
 */
package bellario.fusionwizard.content;

import bellario.fusionwizard.wizard.WizardPanelDescriptor;

public class WelcomeDescriptor extends WizardPanelDescriptor {

    public static final String IDENTIFIER = "WELCOME_PANEL";
    private WelcomePanel panel;

 	public WelcomeDescriptor() {

        panel = new WelcomePanel();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(panel);
    }

    public Object getBackPanelDescriptor() {

        return null;
    }

    public Object getNextPanelDescriptor() {

        return "INTRODUCTION_PANEL";
    }
}
