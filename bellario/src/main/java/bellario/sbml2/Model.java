package bellario.sbml2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An SBML model: the lists of its elements and the lookup of elements by id or name.
 * <p>
 * The type mask of {@link #findElementWithId(String, int)} and
 * {@link #findElementWithName(String, int)} is a sum of: 1 compartments, 2 events, 4 function
 * definitions, 8 parameters, 16 reactions, 32 species, 64 unit definitions, 256 ports and 1024
 * the local parameters of kinetic laws. The lists are searched in that order and the first match
 * is returned. With 64, the predefined SBML units (substance, volume, area, length, time and the
 * base unit kinds) are found when no unit definition of the model has that id or name.
 */
public class Model extends SBaseId {

	protected List compartments = new ArrayList();
	protected List events = new ArrayList();
	protected List functionDefinitions = new ArrayList();
	protected List parameters = new ArrayList();
	protected List reactions = new ArrayList();
	protected List species = new ArrayList();
	protected List unitDefinitions = new ArrayList();
	protected List rules = new ArrayList();
	protected List ports = new ArrayList();

	public Model() {
	}

	public List getCompartments() {
		return compartments;
	}

	public List getEvents() {
		return events;
	}

	public List getFunctionDefinitions() {
		return functionDefinitions;
	}

	public List getParameters() {
		return parameters;
	}

	public List getReactions() {
		return reactions;
	}

	public List getSpecies() {
		return species;
	}

	public List getUnitDefinitions() {
		return unitDefinitions;
	}

	public List getRules() {
		return rules;
	}

	public List getPorts() {
		return ports;
	}

	public SBaseId findElementWithId(String id, int mask) {
		return findElement(id, mask, true);
	}

	public SBaseId findElementWithName(String name, int mask) {
		return findElement(name, mask, false);
	}

	private SBaseId findElement(String key, int mask, boolean byId) {
		if (key == null) return null;
		List[] lists = {compartments, events, functionDefinitions, parameters, reactions, species, unitDefinitions, null, ports};
		for (int bit = 0; bit < lists.length; bit++) {
			if (lists[bit] != null && (mask & (1 << bit)) != 0) {
				SBaseId element = find(lists[bit], key, byId);
				if (element != null) return element;
			}
		}
		if ((mask & 1024) != 0) {
			for (Iterator i = reactions.iterator(); i.hasNext();) {
				KineticLaw law = ((Reaction) i.next()).getKineticLaw();
				SBaseId element = (law == null) ? null : find(law.getParameter(), key, byId);
				if (element != null) return element;
			}
		}
		if ((mask & 64) != 0) return UnitDefinition.getBuiltInUnit(key);
		return null;
	}

	private static SBaseId find(List list, String key, boolean byId) {
		for (Iterator i = list.iterator(); i.hasNext();) {
			SBaseId element = (SBaseId) i.next();
			if (element != null && key.equals(byId ? element.getId() : element.getName())) return element;
		}
		return null;
	}

	/**
	 * Returns the distinct ids of the species that are reactants or products.
	 */
	public List getAllSpeciesAppearingInReactions() {
		List ids = new ArrayList();
		for (Iterator i = reactions.iterator(); i.hasNext();) {
			Reaction reaction = (Reaction) i.next();
			List references = new ArrayList(reaction.getReactant());
			references.addAll(reaction.getProduct());
			for (Iterator j = references.iterator(); j.hasNext();) {
				String id = ((SpeciesReference) j.next()).getSpecies();
				if (!ids.contains(id)) ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Returns true when the kinetic law of any reaction has parameters.
	 */
	public boolean hasLocalParameters() {
		for (Iterator i = reactions.iterator(); i.hasNext();) {
			KineticLaw law = ((Reaction) i.next()).getKineticLaw();
			if (law != null && law.getParameter().size() > 0) return true;
		}
		return false;
	}

}
