package bellario.fusionwizard.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SBase;
import bellario.sbml2.math.MathMLExpression;

/**
 * Table model mapping global parameters across models. It also keeps the set of ids used in the
 * math of the submodels' functions, rules, events and kinetic laws, so that the table can show
 * which parameters are used.
 */
public final class ParameterModel extends SBMLModel
{
	private Set setOfUsedIds;
	/**
	 * One name-to-id map per submodel, indexed like submodels.
	 */
	private List nameToIdMap;

	public ParameterModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable, Set setOfUsedIds, List nameToIdMap)
	{
		super(8);
		setModelsAndSettings(submodels, resolutionSettings, mappingTable, setOfUsedIds, nameToIdMap);
	}

	/**
	 * Refills setOfUsedIds from the math of every submodel; ids are unique across submodels once
	 * the resolution page has run.
	 */
	public void setModelsAndSettings(List submodels, ResolutionSetting resolutionSettings, List mappingTable, Set setOfUsedIds, List nameToIdMap)
	{
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
		this.setOfUsedIds = setOfUsedIds;
		this.nameToIdMap = nameToIdMap;
		setOfUsedIds.clear();
		for (Iterator i = submodels.iterator(); i.hasNext();)
		{
			Model model = (Model) i.next();
			List math = new ArrayList();
			for (Iterator j = model.getFunctionDefinitions().iterator(); j.hasNext();)
				math.add(((FunctionDefinition) j.next()).getMath());
			for (Iterator j = model.getRules().iterator(); j.hasNext();)
				math.add(((Rule) j.next()).getMath());
			for (Iterator j = model.getReactions().iterator(); j.hasNext();)
			{
				Reaction reaction = (Reaction) j.next();
				if (reaction.getKineticLaw() != null)
					math.add(reaction.getKineticLaw().getMath());
			}
			for (Iterator j = model.getEvents().iterator(); j.hasNext();)
			{
				Event event = (Event) j.next();
				math.add(event.getTrigger());
				math.add(event.getDelay());
				for (Iterator k = event.getEventAssignment().iterator(); k.hasNext();)
					math.add(((EventAssignment) k.next()).getMath());
			}
			for (Iterator j = math.iterator(); j.hasNext();)
				recordIds((String) j.next());
		}
	}

	private void recordIds(String math)
	{
		if (math == null || math.equals(""))
			return;
		try
		{
			new MathMLExpression(math).searchAndRecordIds(setOfUsedIds);
		}
		catch (Exception e)
		{
			throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
		}
	}

	public Set getSetOfUsedIds()
	{
		return setOfUsedIds;
	}

	public List getNameToIdList()
	{
		return nameToIdMap;
	}

	protected SBase newComponent(String name)
	{
		return new Parameter(name + "_Composed_1", name);
	}

	public void updateFusedModel()
	{
		updateFusedModel(((Model) submodels.get(0)).getParameters());
	}
}
