package bellario.compare.cellcycle;

import bellario.compare.IDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.objective.Objective;

/**
 * Base of the phenotype objectives: the experiment's phenotype (input 1) is scored against the
 * phenotype of its transform (input 2), slot 1 of both telling whether the cell is viable. A
 * viable experiment is scored by {@link #evaluateViable}, an inviable one by
 * {@link #evaluateInviable}; the score is a sum of penalties, each a weight times the square of a
 * difference divided by its scale, and 0 when the phenotypes agree.
 */
public abstract class GenericPhenotypeObjective
		extends Objective {

	/**
	 * Evaluation of the phenotypes: the viability of the experiment chooses the measure. A slot
	 * that the measure needs and that is missing or of the wrong type is reported as an
	 * evaluation error, and the result is then an error.
	 *
	 * @param input List of the experiment's phenotype and the transform's phenotype.
	 * @return Value of the fitness function, or ERROR.
	 */
	protected IDataElement evaluate(IDataElement input) {
		IDataElement experiment = input.getListValue(1);
		IDataElement transform = input.getListValue(2);
		if (experiment == null || transform == null) {
			fireEvaluationError("An input is missing or empty");
			return ERROR;
		}
		try {
			checkPhenotype(experiment, 1, IDataElement.Type.BOOLEAN, false, "Viability");
			return SparseTreeDataElement.createScalarElement(experiment.getBooleanValue(1)
					? evaluateViable(experiment, transform) : evaluateInviable(experiment, transform));
		}
		catch (IllegalArgumentException exception) {
			fireEvaluationError(exception.getMessage());
			return ERROR;
		}

	} // GenericPhenotypeObjective.evaluate(IDataElement)


	/**
	 * Checks a slot of a phenotype. A real slot may hold an integral value, as the phenotype
	 * types accept.
	 *
	 * @param e        Phenotype.
	 * @param index    Slot checked.
	 * @param type     Type the slot must hold.
	 * @param optional True if the slot may be empty (as the experiment's may).
	 * @param label    Name of the slot in the error.
	 * @return True if the slot holds a value of the type, false if it is empty and optional.
	 * @throws IllegalArgumentException if the slot holds another type, or is empty and required.
	 */
	protected boolean checkPhenotype(IDataElement e, int index, IDataElement.Type type, boolean optional, String label) {
		IDataElement.Type found = e.getType(index);
		if (found == type || (type == IDataElement.Type.REAL && found == IDataElement.Type.INTEGRAL)) {
			return true;
		}
		if (optional && found == IDataElement.Type.NONE) {
			return false;
		}
		throw new IllegalArgumentException(label + " (slot " + index + ") is not " + type + " in the phenotype " + e);

	} // GenericPhenotypeObjective.checkPhenotype(IDataElement,int,IDataElement.Type,boolean,String)


	/**
	 * Evaluation for an inviable experiment.
	 *
	 * @param experiment Data measured from the investigated system.
	 * @param transform  Data produced by the system transform function.
	 * @return Value of the fitness function.
	 */
	protected abstract double evaluateInviable(IDataElement experiment, IDataElement transform);


	/**
	 * Evaluation for a viable experiment.
	 *
	 * @param experiment Data measured from the investigated system.
	 * @param transform  Data produced by the system transform function.
	 * @return Value of the fitness function.
	 */
	protected abstract double evaluateViable(IDataElement experiment, IDataElement transform);


	/** @return Divisor of the difference in cycle counts. */
	public double getScaleCycleCount() {
		return 1.0;
	}

	/** @return Divisor of the log of the ratio of division masses. */
	public double getScaleDivisionMass() {
		return 1.0;
	}

	/** @return Divisor of the difference in G1 lengths (minutes). */
	public double getScaleG1Length() {
		return 10.0;
	}

	/** @return Penalty of arrests in different stages. */
	public double getWeightArrestStage() {
		return 1.0;
	}

	/** @return Penalty of arrests of different types in one stage. */
	public double getWeightArrestType() {
		return 0.5;
	}

	/** @return Weight of the squared, scaled difference in cycle counts. */
	public double getWeightCycleCount() {
		return 1.0;
	}

	/** @return Weight of the squared, scaled log ratio of division masses. */
	public double getWeightDivisionMass() {
		return 1.0;
	}

	/** @return Weight of the squared, scaled difference in G1 lengths. */
	public double getWeightG1Length() {
		return 1.0;
	}

	/** @return Penalty of a transform whose viability differs from the experiment's. */
	public double getWeightViability() {
		return 10.0;
	}

}
