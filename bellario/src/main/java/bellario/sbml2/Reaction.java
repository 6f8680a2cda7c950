package bellario.sbml2;

import java.util.ArrayList;
import java.util.List;

/**
 * An SBML reaction: reactants and products (SpeciesReference), modifiers
 * (ModifierSpeciesReference) and a kinetic law.
 */
public class Reaction extends SBaseId {

	protected List reactant = new ArrayList();
	protected List product = new ArrayList();
	protected List modifier = new ArrayList();
	private KineticLaw kineticLaw;
	private boolean reversible = true;
	private boolean fast = false;

	public Reaction() {
	}

	public List getReactant() {
		return reactant;
	}

	public List getProduct() {
		return product;
	}

	public List getModifier() {
		return modifier;
	}

	/**
	 * Returns the kinetic law, or null when there is none.
	 */
	public KineticLaw getKineticLaw() {
		return kineticLaw;
	}

	public void setKineticLaw(KineticLaw kineticLaw) {
		this.kineticLaw = kineticLaw;
	}

	public boolean isReversible() {
		return reversible;
	}

	public void setReversible(boolean reversible) {
		this.reversible = reversible;
	}

	public boolean isFast() {
		return fast;
	}

	public void setFast(boolean fast) {
		this.fast = fast;
	}

}
