package bellario.fusionwizard.models;

import java.util.Iterator;
import java.util.List;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Model;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBase;
import bellario.sbml2.SBaseId;
import bellario.sbml2.SpeciesReference;

/**
 * Table model mapping reactions across models. Reactions are shown, and chosen, by their equation.
 */
public final class ReactionModel extends SBMLModel
{
	public ReactionModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
	}

	/**
	 * Returns "reactants -> products" with the species names of submodels.get(submodelIndex), or ""
	 * when the reaction has neither. A stoichiometry other than 1 is written "2.0*A", and for a
	 * reactant also "^2.0" after the name.
	 */
	public String getReactionEquation(Reaction reaction, int submodelIndex)
	{
		String reactants = getSide(reaction.getReactant(), submodelIndex, true);
		String products = getSide(reaction.getProduct(), submodelIndex, false);
		return (reactants.length() == 0 && products.length() == 0) ? "" : reactants + " -> " + products;
	}

	private String getSide(List speciesReferences, int submodelIndex, boolean reactants)
	{
		String side = "";
		for (int i = 0; i < speciesReferences.size(); i++)
		{
			SpeciesReference reference = (SpeciesReference) speciesReferences.get(i);
			double stoichiometry = reference.getStoichiometry();
			SBaseId species = getSubmodel(submodelIndex).findElementWithId(reference.getSpecies(), 32);
			side += ((i == 0) ? "" : " + ") + ((stoichiometry != 1.0) ? stoichiometry + "*" : "")
				+ ((species == null) ? "" : species.getName()) + ((reactants && stoichiometry != 1.0) ? "^" + stoichiometry : "");
		}
		return side;
	}

	protected String getName(MappingObject mapObject)
	{
		return getReactionEquation((Reaction) mapObject.sbase, mapObject.submodelIndex);
	}

	protected SBase findComponent(int submodelIndex, String equation)
	{
		for (Iterator i = getSubmodel(submodelIndex).getReactions().iterator(); i.hasNext();)
		{
			Reaction reaction = (Reaction) i.next();
			if (getReactionEquation(reaction, submodelIndex).equals(equation))
				return reaction;
		}
		return null;
	}

	public void updateFusedModel()
	{
		updateFusedModel(((Model) submodels.get(0)).getReactions());
	}
}
