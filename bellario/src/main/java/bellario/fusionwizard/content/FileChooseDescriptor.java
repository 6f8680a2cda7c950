/*
 * Hands the shared submodels list to its panel and keeps the wizard's Next button enabled only
 * while the panel reports at least one submodel. Two listeners, one on the file chooser and one on
 * the submodel list, each let the panel update itself and then recheck the button, so it follows
 * edits made while the page is open, not only on entry.
 */
package bellario.fusionwizard.content;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import bellario.fusionwizard.wizard.Wizard;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * Wizard step for choosing the submodel files. Next stays disabled until a submodel is listed.
 */
public class FileChooseDescriptor extends WizardPanelDescriptor {

	public static final String IDENTIFIER = "FILE_CHOOSE_PANEL";
	private FileChooserPanel panel;
	private Wizard wizard;

	public FileChooseDescriptor(Wizard wizard, List submodels) {
		this.wizard = wizard;
		panel = new FileChooserPanel(wizard, submodels);
		panel.addFileChooserActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.addToSubmodelList();
				// Called here and not only by the wizard, so Next reacts at once to a newly added
				// file.
				aboutToDisplayPanel();
			}
		});
		panel.addSubModelListActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.updateSubmodelListIndices();
				aboutToDisplayPanel();
			}
		});
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	public void aboutToDisplayPanel() {
		wizard.setNextFinishButtonEnabled(panel.getNumberOfSubmodels() > 0);
	}

	public Object getBackPanelDescriptor() {
		return IntroductionDescriptor.IDENTIFIER;
	}

	public Object getNextPanelDescriptor() {
		return ResolutionTypeDescriptor.IDENTIFIER;
	}
}
