package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * The <code>MappingTableSpeciesDescriptor</code> is the wizard page
 * descriptor for the species section of the table.
 */
public class MappingTableSpeciesDescriptor extends WizardPanelDescriptor {
	/**
	 * Other descriptors name this page by this string, so changing it breaks their back and next
	 * links.
	 */
	public static final String IDENTIFIER = "MAPPING_TABLE_SPECIES_PANEL";
	private MappingTableSpeciesPanel panel;

	/**
	 * Initializer
	 * @param speciesMappingTable
	 * @param submodels
	 * @param resolutionSettings
	 * @param mappingTable
	 */
	public MappingTableSpeciesDescriptor(JTable speciesMappingTable, List submodels, ResolutionSetting resolutionSettings, List mappingTable) {
		// The panel is filled right away so the table already has data the first time it is shown.
		this.panel = new MappingTableSpeciesPanel(speciesMappingTable, submodels, resolutionSettings, mappingTable);
		this.panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(this.panel);
	}

	/* (non-Javadoc)
	 * @see bellario.fusionwizard.wizard.WizardPanelDescriptor#aboutToDisplayPanel()
	 */
	public void aboutToDisplayPanel() {
		// refresh the table when shown
		if (this.panel != null) {
			// The table is refilled each time the page is shown, so it reflects the current
			// submodels and settings.
			this.panel.updateSubmodels();
		}
	}

	/* (non-Javadoc)
	 * @see bellario.fusionwizard.wizard.WizardPanelDescriptor#getBackPanelDescriptor()
	 */
	public Object getBackPanelDescriptor() {
		// This must match the IDENTIFIER of the compartment page.
		return "MAPPING_TABLE_COMPARTMENT_PANEL";
	}

	/* (non-Javadoc)
	 * @see bellario.fusionwizard.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
	 */
	public Object getNextPanelDescriptor() {
		if (this.panel != null) {
			// The table is refilled once more before the next page's identifier is returned.
			this.panel.updateSubmodels();
		}
		return "MAPPING_TABLE_FUNCTIONDEFINITION_PANEL";
	}
}
