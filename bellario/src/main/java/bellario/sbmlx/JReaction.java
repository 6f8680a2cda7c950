/*
 * Reaction that holds its kinetic law as a JKineticLaw and passes its JModel down to it, so
 * kinetic-law math changes reach the model. The constructor converts a plain Reaction.
 * getReducedReactants and getReducedProducts net out species that appear on both sides.
 */
package bellario.sbmlx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import bellario.sbml2.KineticLaw;
import bellario.sbml2.ModifierSpeciesReference;
import bellario.sbml2.Reaction;
import bellario.sbml2.SpeciesReference;

public class JReaction extends Reaction{

	 private JModel jmodel = null;

 	/* constructor to allow for type conversion */
	public JReaction(Reaction reaction) {
		super();
		annotations = reaction.getAnnotations();
		notes = reaction.getNotes();
		setId(reaction.getId());
		setName(reaction.getName());
		setMetaid(reaction.getMetaid());
		setRDF(reaction.getRDF());
		setFast(reaction.isFast());
		setReversible(reaction.isReversible());
		// Without a kinetic law the field is left unset rather than wrapping null.
		if (reaction.getKineticLaw() != null) {
			setKineticLaw(new JKineticLaw(reaction.getKineticLaw()));
		}
		addAllModifiers(reaction.getModifier());
		addAllProducts(reaction.getProduct());
		addAllReactants(reaction.getReactant());
	}
	
    /**
     * Elements are cast to SpeciesReference, so a collection holding anything else throws
     * ClassCastException partway through.
     */
    private void addAllSpeciesReferencesToList(List list, Collection speciesReferences) {
        Iterator i = speciesReferences.iterator();
        while (i.hasNext()) {
        	SpeciesReference speciesReference = (SpeciesReference) i.next();
            list.add(speciesReference);
        }
    }
	
    public void addAllModifiers(Collection modifiers) {
    	Iterator i = modifiers.iterator();
        while (i.hasNext()) {
            ModifierSpeciesReference speciesReference = (ModifierSpeciesReference) i.next();
			modifier.add(speciesReference);
        }
    }

    public void addAllProducts(Collection products) {
    	addAllSpeciesReferencesToList(product, products);
    }

    public void addAllReactants(Collection reactants) {
    	addAllSpeciesReferencesToList(reactant, reactants);
    }

	
	/**
	 * For each entry of srList without stoichiometry math, subtracts the stoichiometry of every
	 * math-free entry in reduceBy with the same species id. For example, reactant A at 2 and
	 * product A at 1 give reduced reactants with A at 1, and reduced products without A, since 1 -
	 * 2 = -1 is not positive. Entries with stoichiometry math are kept as they are and never
	 * reduce the other side.
	 */
	private List getReducedSpeciesReferences(List srList, List reduceBy) {
		// srList could be reactant or product list
		// reduce by is the opposite list
		
        List reduced = new ArrayList();        
   
        Iterator i = srList.iterator();
        while (i.hasNext()) {
			SpeciesReference sr = (SpeciesReference) i.next();
			String id = sr.getSpecies();			
			double stoichiometry = sr.getStoichiometry();
			if (sr.getStoichiometryMath() != null) {
				// stoichiometry math is not reduced - keep as is
				reduced.add(sr);
			} else {
				Iterator j = reduceBy.iterator();
				while (j.hasNext()) {
					SpeciesReference srReduceBy = (SpeciesReference) j.next();
					String idReduceBy = srReduceBy.getSpecies();
					if (srReduceBy.getStoichiometryMath() == null) {
						if (idReduceBy.equals(id)) {
							stoichiometry -= srReduceBy.getStoichiometry();
						}
					}
				}
				// Zero also drops the entry, so equal amounts on both sides cancel out completely.
				if (stoichiometry <= 0.0) {
					// completely reduced... don't add
				} else {
					// The result is a new reference built from sr, so the reaction's own lists
					// keep their original stoichiometries.
					SpeciesReference srNew = new SpeciesReference(sr);
					srNew.setStoichiometry(stoichiometry);
					reduced.add(srNew);
				}
			}
        }
	    
        return reduced;
	}
	
	public List getReducedProducts() {
		return getReducedSpeciesReferences(product, reactant);
	}
	
	public List getReducedReactants() {
		return getReducedSpeciesReferences(reactant, product);
	}
	
	/**
	 * The cast relies on the law having been stored through the overloads below, which only ever
	 * pass a JKineticLaw to the superclass.
	 */
	protected void setJModel(JModel j) {
		jmodel = j;
		if (getKineticLaw() != null) ((JKineticLaw) getKineticLaw()).setJModel(jmodel);
	}
	
	/**
	 * Even an argument that is already a JKineticLaw is wrapped anew when its static type is
	 * KineticLaw.
	 */
	public void setKineticLaw(KineticLaw kL) {
		if (kL == null) {
			// The cast selects the JKineticLaw overload; without it this call would resolve to
			// this method again and recurse.
			setKineticLaw((JKineticLaw) null);
		} else {
			// has to convert object type
			setKineticLaw(new JKineticLaw(kL));
		}
	}
	
	public void setKineticLaw(JKineticLaw kL) {
		super.setKineticLaw(kL);
		// Binds the new law to the current model; in the constructor jmodel is still null, and the
		// binding is filled in later by setJModel.
		if (kL != null) kL.setJModel(jmodel);
	}
	
}
