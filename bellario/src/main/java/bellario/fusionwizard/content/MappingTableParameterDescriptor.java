/*
 * Hosts the parameter mapping panel as the last page, reached from the reaction mapping page.
 * Besides the mapping table, the panel gets the shared set of used ids and the per-submodel
 * name-to-id list. It refreshes from the submodels when built and every time the page is shown.
 */
package bellario.fusionwizard.content;

import java.util.List;
import java.util.Set;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * The last wizard step: the parameter mapping table. Next finishes the wizard.
 */
public class MappingTableParameterDescriptor extends WizardPanelDescriptor {

	public static final String IDENTIFIER = "MAPPING_TABLE_PARAMETER_PANEL";
	private MappingTableParameterPanel panel;

	public MappingTableParameterDescriptor(JTable parameterMappingTable, List submodels, ResolutionSetting resolutionSettings,
			List mappingTable, Set setOfUsedIds, List nameToIdMap) {
		panel = new MappingTableParameterPanel(parameterMappingTable, submodels, resolutionSettings, mappingTable, setOfUsedIds, nameToIdMap);
		// Refreshed at construction as well as in aboutToDisplayPanel, as on the other mapping
		// pages.
		panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	public void aboutToDisplayPanel() {
		panel.updateSubmodels();
	}

	public Object getBackPanelDescriptor() {
		return MappingTableReactionDescriptor.IDENTIFIER;
	}

	public Object getNextPanelDescriptor() {
		return FINISH;
	}

	public boolean isLastPanel() {
		return true;
	}
}
