package bellario.fusionwizard.models;

import java.util.Iterator;
import java.util.List;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;
import bellario.sbml2.SBaseId;

/**
 * Table model mapping assignment rules across models. A rule is shown, and chosen, by the name of
 * the compartment, species or parameter it assigns.
 */
public final class RuleModel extends SBMLModel
{
	/**
	 * Compartments, parameters and species.
	 */
	private static final int VARIABLE_TYPES = 1 + 8 + 32;

	public RuleModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
	}

	protected String getName(MappingObject mapObject)
	{
		SBaseId variable = getSubmodel(mapObject.submodelIndex).findElementWithId(((AssignmentRule) mapObject.sbase).getVariable(), VARIABLE_TYPES);
		return (variable == null) ? "" : variable.getName();
	}

	protected SBase findComponent(int submodelIndex, String name)
	{
		SBaseId variable = getSubmodel(submodelIndex).findElementWithName(name, VARIABLE_TYPES);
		for (Iterator i = getSubmodel(submodelIndex).getRules().iterator(); variable != null && i.hasNext();)
		{
			AssignmentRule rule = (AssignmentRule) i.next();
			if (variable.getId().equals(rule.getVariable()))
				return rule;
		}
		return null;
	}

	public void updateFusedModel()
	{
		updateFusedModel(((Model) submodels.get(0)).getRules());
	}
}
