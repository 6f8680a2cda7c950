package bellario.sbml2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An SBML unit definition: a product of units.
 */
public class UnitDefinition extends SBaseId {

	private List units = new ArrayList();

	public UnitDefinition() {
	}

	public UnitDefinition(String id, String name) {
		super(id, name);
	}

	/**
	 * Copies id, name and every unit (as new units), but not notes or annotations.
	 */
	public UnitDefinition(UnitDefinition unitDefinition) {
		copyIdAndName(unitDefinition);
		for (Iterator i = unitDefinition.units.iterator(); i.hasNext();) {
			units.add(new Unit((Unit) i.next()));
		}
	}

	public List getUnits() {
		return units;
	}

	public void addUnit(Unit unit) {
		units.add(unit);
	}

	/**
	 * Returns a new definition of a predefined SBML unit (substance, volume, area, length,
	 * time) or of a base unit kind, with id and name the given one, or null for any other
	 * name.
	 */
	static UnitDefinition getBuiltInUnit(String id) {
		String[] predefined = {"substance", "volume", "area", "length", "time"};
		String[] kinds = {"mole", "litre", "metre", "metre", "second"};
		int[] exponents = {1, 1, 2, 1, 1};
		int kind = -1, exponent = 1;
		for (int i = 0; i < predefined.length; i++) {
			if (predefined[i].equals(id)) {
				kind = Unit.findBaseUnit(kinds[i]);
				exponent = exponents[i];
			}
		}
		if (kind == -1) kind = Unit.indexOfKind(id);
		if (kind == -1) return null;
		UnitDefinition unitDefinition = new UnitDefinition(id, id);
		unitDefinition.addUnit(new Unit(kind, 1.0, 0, exponent, 0.0));
		return unitDefinition;
	}

}
