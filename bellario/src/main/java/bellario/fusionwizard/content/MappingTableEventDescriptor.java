/*
 * Wraps the event mapping page with its identifier and refreshes the page from the shared
 * submodels at construction, in aboutToDisplayPanel, and before naming the unit definition page as
 * the next one; going back leads to the rule page.
 */
package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

public class MappingTableEventDescriptor extends WizardPanelDescriptor {
	
	public static final String IDENTIFIER = "MAPPING_TABLE_EVENT_PANEL";
	private MappingTableEventPanel panel;
	
	public MappingTableEventDescriptor(JTable eventMappingTable,
									    List models,
										ResolutionSetting resolutionSettings,
										List mappingTable) {
		
		panel = new MappingTableEventPanel(eventMappingTable, models, resolutionSettings, mappingTable);
		panel.updateSubmodels();
		
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}
	
	public void aboutToDisplayPanel() {
		if (panel != null)
			panel.updateSubmodels();				}
		
	public Object getBackPanelDescriptor() {
		return "MAPPING_TABLE_RULE_PANEL";		
	}
	
	public Object getNextPanelDescriptor() {
		if (panel != null)
			panel.updateSubmodels();
		
		return "MAPPING_TABLE_UNITDEFINITION_PANEL";
	
	}

}
