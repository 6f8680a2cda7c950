package bellario.fusionwizard.content;

import java.util.List;

import javax.swing.JTable;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.models.FunctionDefinitionModel;

/**
 * Function definition mapping page: the event mapping page over a table of function definitions.
 */
public class MappingTableFunctionDefinitionPanel extends MappingTableEventPanel {

	public MappingTableFunctionDefinitionPanel(JTable functionDefinitionMappingTable, List submodels,
	                                           ResolutionSetting resolutionSettings, List mappingTable) {
		// The passed table's model must be a FunctionDefinitionModel, or this cast throws.
		super(functionDefinitionMappingTable, (FunctionDefinitionModel)functionDefinitionMappingTable.getModel(),
		      submodels, resolutionSettings, mappingTable, "Function Definition Mapping Table",
		      new String[] {"Function definitions in grey", "are NOT INCLUDED in the fused"});
	}
}
