/*
 * Registers the reaction mapping page in the wizard under IDENTIFIER. It builds the panel once and
 * refreshes the panel's data whenever the page is shown or left forward.
 */
package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

public class MappingTableReactionDescriptor extends WizardPanelDescriptor {
	public static final String IDENTIFIER = "MAPPING_TABLE_REACTION_PANEL";
	private MappingTableReactionPanel panel;

	public MappingTableReactionDescriptor(
			JTable reactionMappingTable,
			List submodels,
			ResolutionSetting resolutionSettings,
			List mappingTable) {
		panel =
				new MappingTableReactionPanel(
						reactionMappingTable,
						submodels,
						resolutionSettings,
						mappingTable);
		// Fills the table once before the page is first shown.
		panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	public void aboutToDisplayPanel() {
		if (panel != null)
			panel.updateSubmodels();
	}

	public Object getBackPanelDescriptor() {
		return "MAPPING_TABLE_UNITDEFINITION_PANEL";
	}

	/**
	 * Moving forward refreshes the panel before naming the parameter page as the next page.
	 */
	public Object getNextPanelDescriptor() {
		if (panel != null)
			panel.updateSubmodels();
		return "MAPPING_TABLE_PARAMETER_PANEL";
	}
}
