package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * Descriptor for the rule mapping table panel. Most of the work is done in the MappingTableRulePanel. 
 * This class is a descriptor for the panel, therefore it contains information about how the panel should be 
 * displayed, what string it should be identified with etc.
 * There is also some rudimentary control flow management (getNextPanelDescriptor, getBackPanelDescriptor)  
 */
public class MappingTableRuleDescriptor extends WizardPanelDescriptor {
	public static final String IDENTIFIER = "MAPPING_TABLE_RULE_PANEL";
	private MappingTableRulePanel panel;

	/**
	 * Constructor
	 */
	public MappingTableRuleDescriptor(
			JTable ruleMappingTable,
			List submodels,
			ResolutionSetting resolutionSettings,
			List mappingTable) {
		panel =
				new MappingTableRulePanel(
						ruleMappingTable,
						submodels,
						resolutionSettings,
						mappingTable);
		// Fills the table once so it has content before the panel is first shown.
		panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	/**
	 * Refreshes on every showing so that changes made in earlier steps reach the table.
	 */
	public void aboutToDisplayPanel() {
		if (panel != null)
			panel.updateSubmodels();
	}

	public Object getBackPanelDescriptor() {
		// Returned to the wizard as the identifier of the previous step.
		return "MAPPING_TABLE_FUNCTIONDEFINITION_PANEL";
	}

	/**
	 * Refreshes before moving forward, so the model holds the latest submodels. The returned
	 * string names the next step.
	 */
	public Object getNextPanelDescriptor() {
		if (panel != null) {
			panel.updateSubmodels();
		}
		return "MAPPING_TABLE_EVENT_PANEL";
	}
}
