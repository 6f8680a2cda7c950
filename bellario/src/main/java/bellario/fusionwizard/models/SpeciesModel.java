package bellario.fusionwizard.models;

import java.util.List;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;
import bellario.sbml2.Species;

/**
 * Table model mapping species across models. Column i lists species of submodels.get(i), column 0
 * being the resulting model, and the last column holds notes.
 */
public final class SpeciesModel extends SBMLModel
{
	public SpeciesModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		super(32);
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
	}

	protected SBase newComponent(String name)
	{
		return new Species(name + "_Composed_1", name);
	}

	public void updateFusedModel()
	{
		updateFusedModel(((Model) submodels.get(0)).getSpecies());
	}
}
