/*
 * Hosts the function definition mapping panel between the species and rule mapping pages. The
 * panel refreshes from the submodels when it is built, each time the page is shown and again on
 * Next, so the table follows submodels chosen or changed on earlier pages.
 */
package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * Wizard step that wraps the function definition mapping panel and refreshes it from the shared
 * models list.
 */
public class MappingTableFunctionDefinitionDescriptor extends WizardPanelDescriptor {

	public static final String IDENTIFIER = "MAPPING_TABLE_FUNCTIONDEFINITION_PANEL";
	private MappingTableFunctionDefinitionPanel panel;

	public MappingTableFunctionDefinitionDescriptor(JTable functionDefinitionMappingTable, List models,
			ResolutionSetting resolutionSettings, List mappingTable) {
		panel = new MappingTableFunctionDefinitionPanel(functionDefinitionMappingTable, models, resolutionSettings, mappingTable);
		panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	public void aboutToDisplayPanel() {
		panel.updateSubmodels();
	}

	public Object getBackPanelDescriptor() {
		return MappingTableSpeciesDescriptor.IDENTIFIER;
	}

	public Object getNextPanelDescriptor() {
		// Refreshed again on Next, whereas Back leaves without a refresh.
		panel.updateSubmodels();
		return MappingTableRuleDescriptor.IDENTIFIER;
	}
}
