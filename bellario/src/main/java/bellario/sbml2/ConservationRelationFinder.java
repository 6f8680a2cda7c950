package bellario.sbml2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the conservation relations of a model: the independent weighted sums of species that
 * no reaction changes (the left null space of the stoichiometric matrix). Only species that are
 * reactants or products, and neither boundary nor constant, take part; references with
 * stoichiometry math are left out. For A -> B the relation is A + B.
 */
public class ConservationRelationFinder {

	private static final double EPSILON = 1e-9;

	private final List conservationRelations = new ArrayList();

	/**
	 * A conservation relation: coefficients of species and its dependent species.
	 */
	public static class ConservationRelation {

		private final Map conservationRelation;

		private final String dependentSpeciesId;

		ConservationRelation(Map conservationRelation, String dependentSpeciesId) {
			this.conservationRelation = conservationRelation;
			this.dependentSpeciesId = dependentSpeciesId;
		}

		/**
		 * Returns species id (String) to coefficient (Double), non-zero coefficients only, in the
		 * order of the species in the model.
		 */
		public Map getConservationRelation() {
			return conservationRelation;
		}

		/**
		 * Returns the species of the relation that belongs to no other relation.
		 */
		public String getDependentSpeciesId() {
			return dependentSpeciesId;
		}
	}

	public ConservationRelationFinder(Model model) {
		List speciesIds = new ArrayList();
		List reactions = model.getReactions();
		List inReactions = model.getAllSpeciesAppearingInReactions();
		for (Iterator i = model.getSpecies().iterator(); i.hasNext();) {
			Species species = (Species) i.next();
			if (!species.isBoundaryCondition() && !species.isConstant() && inReactions.contains(species.getId())) speciesIds.add(species.getId());
		}
		int columns = speciesIds.size();
		// rows: reactions; columns: species; entry: net stoichiometry
		double[][] matrix = new double[reactions.size()][columns];
		for (int r = 0; r < reactions.size(); r++) {
			Reaction reaction = (Reaction) reactions.get(r);
			addStoichiometries(matrix[r], speciesIds, reaction.getReactant(), -1);
			addStoichiometries(matrix[r], speciesIds, reaction.getProduct(), 1);
		}
		// reduced row echelon form
		int[] pivotColumn = new int[matrix.length];
		boolean[] isPivot = new boolean[columns];
		int rank = 0;
		for (int c = 0; c < columns && rank < matrix.length; c++) {
			int best = rank;
			for (int r = rank + 1; r < matrix.length; r++) {
				if (Math.abs(matrix[r][c]) > Math.abs(matrix[best][c])) best = r;
			}
			if (Math.abs(matrix[best][c]) < EPSILON) continue;
			double[] swap = matrix[rank];
			matrix[rank] = matrix[best];
			matrix[best] = swap;
			double pivot = matrix[rank][c];
			for (int k = 0; k < columns; k++) {
				matrix[rank][k] /= pivot;
			}
			for (int r = 0; r < matrix.length; r++) {
				double factor = matrix[r][c];
				if (r == rank || factor == 0) continue;
				for (int k = 0; k < columns; k++) {
					matrix[r][k] -= factor * matrix[rank][k];
				}
			}
			pivotColumn[rank++] = c;
			isPivot[c] = true;
		}
		// one relation for each free species, which is its dependent species
		for (int free = 0; free < columns; free++) {
			if (isPivot[free]) continue;
			double[] vector = new double[columns];
			vector[free] = 1;
			for (int r = 0; r < rank; r++) {
				vector[pivotColumn[r]] = -matrix[r][free];
			}
			toSmallIntegers(vector);
			Map relation = new LinkedHashMap();
			for (int k = 0; k < columns; k++) {
				if (Math.abs(vector[k]) > EPSILON) relation.put(speciesIds.get(k), new Double(vector[k]));
			}
			conservationRelations.add(new ConservationRelation(relation, (String) speciesIds.get(free)));
		}
	}

	private static void addStoichiometries(double[] row, List speciesIds, List references, int sign) {
		for (Iterator i = references.iterator(); i.hasNext();) {
			SpeciesReference reference = (SpeciesReference) i.next();
			int column = speciesIds.indexOf(reference.getSpecies());
			if (column != -1 && reference.getStoichiometryMath() == null) row[column] += sign * reference.getStoichiometry();
		}
	}

	/**
	 * Scales the vector to the smallest integers, when a multiplier up to 1000 gives integers.
	 */
	private static void toSmallIntegers(double[] vector) {
		for (int multiplier = 1; multiplier <= 1000; multiplier++) {
			boolean integral = true;
			for (int k = 0; k < vector.length && integral; k++) {
				integral = Math.abs(vector[k] * multiplier - Math.rint(vector[k] * multiplier)) < 1e-6;
			}
			if (integral) {
				for (int k = 0; k < vector.length; k++) {
					vector[k] = Math.rint(vector[k] * multiplier);
				}
				return;
			}
		}
	}

	/**
	 * Returns the ConservationRelations found, one for each independent relation.
	 */
	public List getConservationRelations() {
		return conservationRelations;
	}

}
