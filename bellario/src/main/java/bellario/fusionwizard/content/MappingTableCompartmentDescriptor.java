/*
 * Wraps the compartment mapping page with its identifier and refreshes the page from the shared
 * submodels at construction, in aboutToDisplayPanel, and again before naming the species page as
 * the next one.
 */
package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

public class MappingTableCompartmentDescriptor extends WizardPanelDescriptor {
	
	public static final String IDENTIFIER = "MAPPING_TABLE_COMPARTMENT_PANEL";
	private MappingTableCompartmentPanel panel;
	
	public MappingTableCompartmentDescriptor(JTable compartmentMappingTable,
											List models,
											ResolutionSetting resolutionSettings,
											List mappingTable) {

		panel = new MappingTableCompartmentPanel(compartmentMappingTable, models, resolutionSettings, mappingTable);
		panel.updateSubmodels();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}
	
	public void aboutToDisplayPanel() {
		if (panel != null)
			panel.updateSubmodels();				}
		
	/**
	 * These strings must match the IDENTIFIER values of the neighbouring descriptors.
	 */
	public Object getBackPanelDescriptor() {
		return "AUTOFILL_PANEL";		
	}
	
	public Object getNextPanelDescriptor() {
		if (panel != null)
			panel.updateSubmodels();
		
		return "MAPPING_TABLE_SPECIES_PANEL";
	
	}
}
