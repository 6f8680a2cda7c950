/*
 * Records the choice between fusion and composition in the shared ResolutionSetting and keeps Next
 * enabled only while the panel reports its name field as filled. The descriptor itself listens to
 * both radio buttons and to the name field's document, and every document change rechecks Next.
 * Opening a composed model replaces submodels entry 0 and switches both the radio buttons and the
 * setting to composition. Moving forward first has the panel store the typed name, then leads to
 * the file choosing page.
 */
package bellario.fusionwizard.content;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.Wizard;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;
import bellario.sbml2.Model;
import bellario.sbml2.SBMLLevel2Document;

/**
 * Wizard step where the user picks fusion or composition and names the resulting model, the first
 * entry of submodels. For composition an existing composed model can be opened into that entry.
 * Next stays disabled while the name is empty.
 */
public class IntroductionDescriptor extends WizardPanelDescriptor implements ActionListener, DocumentListener {

	public static final String IDENTIFIER = "INTRODUCTION_PANEL";
	private NameFusionModelPanel panel;
	private Wizard wizard;
	private ResolutionSetting resolutionSettings;
	private List submodels;

	public IntroductionDescriptor(Wizard wizard, ResolutionSetting resolutionSettings, List submodels) {
		this.wizard = wizard;
		this.resolutionSettings = resolutionSettings;
		this.submodels = submodels;
		panel = new NameFusionModelPanel(submodels);
		panel.addFusionWizardActionListener(this);
		panel.addCompositionWizardActionListener(this);
		panel.addTextFieldDocumentListener(this);
		panel.addComposedModelButtonActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openComposedModel();
			}
		});
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	/**
	 * The fusion and composition buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		// True only when the panel reports the fusion button's action name; any other selection,
		// composition included, stores false.
		resolutionSettings.fusionOrComposition = panel.getRadioButtonSelected().equals("SELECT_FUSION_WIZARD");
	}

	/**
	 * All three document callbacks recheck Next, so insertions, removals and attribute changes to
	 * the name field each update the button.
	 */
	public void insertUpdate(DocumentEvent e) {
		aboutToDisplayPanel();
	}

	public void removeUpdate(DocumentEvent e) {
		aboutToDisplayPanel();
	}

	public void changedUpdate(DocumentEvent e) {
		aboutToDisplayPanel();
	}

	/**
	 * Reads the chosen file into the first entry of submodels and shows its name.
	 */
	private void openComposedModel() {
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setFileFilter(new SuffixFileFilter(".sbml", "Model file (*.sbml)"));
		if (chooser.showOpenDialog(wizard.getDialog()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				// The reader is closed in the finally block even when parsing throws.
				submodels.set(0, SBMLLevel2Document.readDocument(reader).getModel());
			} finally {
				reader.close();
			}
			// An opened composed model belongs to composition, so the radio buttons and the
			// setting are both switched to it before the model's name is shown.
			panel.setCompositionButton(true);
			resolutionSettings.fusionOrComposition = false;
			panel.updateTextField(((Model) submodels.get(0)).getName());
		} catch (Exception exception) {
			exception.printStackTrace();
			JOptionPane.showMessageDialog(wizard.getDialog(), "Could not open file: " + file.getName());
		}
	}

	public void aboutToDisplayPanel() {
		wizard.setNextFinishButtonEnabled(panel.isTextFieldSelected());
	}

	public Object getBackPanelDescriptor() {
		return WelcomeDescriptor.IDENTIFIER;
	}

	public Object getNextPanelDescriptor() {
		// Stores the typed name before leaving, so later pages see it.
		panel.updateFusedModelName();
		return FileChooseDescriptor.IDENTIFIER;
	}
}
