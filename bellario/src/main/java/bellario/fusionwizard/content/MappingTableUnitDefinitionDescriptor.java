package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * The <code>MappingTableUnitDefinitionDescriptor</code> is the wizard page
 * descriptor for the unit definition section of the table.
 */
public class MappingTableUnitDefinitionDescriptor extends WizardPanelDescriptor {
	/**
	 * Other descriptors name this page by this string, so changing it breaks their back and next
	 * links.
	 */
	public static final String IDENTIFIER = "MAPPING_TABLE_UNITDEFINITION_PANEL";
	private MappingTableUnitDefinitionPanel panel;

	/**
	 * Initializer
	 * 
	 * @param unitDefinitionMappingTable
	 * @param submodels
	 * @param resolutionSettings
	 * @param mappingTable
	 */
	public MappingTableUnitDefinitionDescriptor(JTable unitDefinitionMappingTable, List submodels,
			ResolutionSetting resolutionSettings, List mappingTable) {
		this.panel = new MappingTableUnitDefinitionPanel(unitDefinitionMappingTable, submodels, resolutionSettings,
				mappingTable);
		// The panel is filled right away so the table has data the first time it is shown.
		this.panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(this.panel);
	}

	public void aboutToDisplayPanel() {
		// refresh the table when shown
		if (this.panel != null) {
			// The table is refilled each time the page is shown, so it reflects the current
			// submodels and settings.
			this.panel.updateSubmodels();
		}
	}

	public Object getBackPanelDescriptor() {
		// This must match the IDENTIFIER of the event page.
		return "MAPPING_TABLE_EVENT_PANEL";
	}

	public Object getNextPanelDescriptor() {
		// The table is refilled once more before the next page's identifier is returned.
		if (this.panel != null) {
			this.panel.updateSubmodels();
		}
		return "MAPPING_TABLE_REACTION_PANEL";
	}
}
