package bellario.compare.cellcycle;

import bellario.compare.IDataElement;

/**
 * Production of normalized phenotype profiles, built against a known normalized phenotype.
 */
public class BuddingYeastPhenotypeObjective
		extends GenericPhenotypeObjective {
	/** Objective name. */
	protected final static String NAME_OBJECTIVE = "Budding Yeast Cell Cycle Phenotype";


	/**
	 * Creates a new instance of the objective function.
	 *
	 * @return Newly created instance of an objective function.
	 */
	public static Object getCustomizableInstances() {
		// The name of this method matches IProgrammableDataGenerator.METHOD_GENERATE. Renaming it
		// breaks creation through that name.
		return new BuddingYeastPhenotypeObjective();

	} // BuddingYeastPhenotypeObjective.getCustomizableInstances()


	/**
	 * Constructor/initializer.
	 */
	public BuddingYeastPhenotypeObjective() {
		// Assign data:
		setName(NAME_OBJECTIVE);
		// The interface class is given by its fully qualified name as a string. Moving or renaming
		// BuddingYeastPhenotypeInterface requires updating this text.
		setInterfaceClass("bellario.compare.cellcycle.BuddingYeastPhenotypeInterface");
		// The slot numbers used in the evaluate methods follow BuddingYeastPhenotype's layout,
		// with slots 1 to 5.
		setInputTypeChecker(BuddingYeastPhenotype.getInstance());

	} // BuddingYeastPhenotypeObjective()


	/**
	 * Evaluation of the IDataElement's for the objective function given
	 * that the experiment is inviable. The experimental data may contain
	 * the following elements:
	 * [5] Cycle count if predicted viable.
	 * [4] Arrest code if predicted inviable.
	 *
	 * @param experiment Data measured from the investigated system.
	 * @param transform  Data produced by the system transform function.
	 * @return Value of the fitness function.
	 */
	protected double evaluateInviable(IDataElement experiment, IDataElement transform) {
		checkPhenotype(transform, 1, IDataElement.Type.BOOLEAN, false, "Viability");
		if (transform.getBooleanValue(1)) {
			// Penalty shrinks with the number of cycles the experiment completed before arresting.
			if (checkPhenotype(experiment, 5, IDataElement.Type.INTEGRAL, true, "Cycle count")) {
				// With 3 completed cycles, the penalty is a quarter of the viability weight. With
				// 0 cycles, it is the full weight.
				return getWeightViability() / (1 + experiment.getIntegralValue(5));
			}
			// When the experiment gives no cycle count, the full viability weight applies.
			return getWeightViability();
		} // if()

		//--System is inviable -- test for arrest conditions:
		//[4] Arrest code test:
		double fitness = 0;
		checkPhenotype(transform, 4, IDataElement.Type.INTEGRAL, false, "Arrest code");
		if (checkPhenotype(experiment, 4, IDataElement.Type.INTEGRAL, true, "Arrest code")) {
			// Integer-divide by 1000 to get the stage number, and take the
			// remainder to get the arrest type within that stage.
			long experimentError = experiment.getIntegralValue(4);
			long transformError = transform.getIntegralValue(4);
			// For example, 2003 and 2005 share stage 2, so only the type test applies. 2003
			// against 3003 adds the stage weight alone, without the type weight.
			if (experimentError / 1000 != transformError / 1000) {
				fitness += getWeightArrestStage();
			}
			else {
				// A type of 0 leaves the arrest type unspecified.
				long id = experimentError % 1000;
				// An experimental code such as 2000 therefore matches any transform code in stage
				// 2.
				if (id != 0 && id != transformError % 1000) {
					fitness += getWeightArrestType();
				}
			}
		} // if()

		//[5] Cycle count test:
		checkPhenotype(transform, 5, IDataElement.Type.INTEGRAL, false, "Cycle count");
		if (checkPhenotype(experiment, 5, IDataElement.Type.INTEGRAL, true, "Cycle count")) {
			// For example, counts of 5 and 3 with a scale of 2 give a test value of 1, which adds
			// exactly one times the weight.
			double test = (experiment.getIntegralValue(5) - transform.getIntegralValue(5)) / getScaleCycleCount();
			fitness += getWeightCycleCount() * test * test;
		}

		// The result is 0 when every supplied experimental value matches, or when the experiment
		// supplies none.
		return fitness;

	} // BuddingYeastPhenotypeObjective.evaluateInviable(IDataElement,IDataElement)


	/**
	 * Evaluation of the IDataElement's for the objective function given
	 * that the experiment is viable. The experimental data may contain
	 * the following elements:
	 * [2] G1 length if predicted viable.<br><br>
	 * [3] Division mass if predicted viable (compared in log-space).
	 *
	 * @param experiment Data measured from the investigated system.
	 * @param transform  Data produced by the system transform function.
	 * @return Value of the fitness function.
	 */
	protected double evaluateViable(IDataElement experiment, IDataElement transform) {
		//--Normal behaviour path:
		//[1] Viability test:
		checkPhenotype(transform, 1, IDataElement.Type.BOOLEAN, false, "Viability");
		if (transform.getBooleanValue(1)) {
			double fitness = 0;

			//[2] G1 length test:
			checkPhenotype(transform, 2, IDataElement.Type.REAL, false, "G1 length");
			checkPhenotype(transform, 3, IDataElement.Type.REAL, false, "Division mass");
			if (checkPhenotype(experiment, 2, IDataElement.Type.REAL, true, "G1 length")) {
				// For example, 100 versus 90 with a scale of 10 gives a test value of 1.
				double test = (experiment.getRealValue(2) - transform.getRealValue(2)) / getScaleG1Length();
				fitness += getWeightG1Length() * test * test;
			}

			//[3] Division mass test:
			if (checkPhenotype(experiment, 3, IDataElement.Type.REAL, true, "Division mass")) {
				// Comparing the log of the ratio makes double and half equally bad. For example,
				// 2.0 against 1.0 gives ln 2, about 0.693, before scaling.
				double test = Math.log(experiment.getRealValue(3) / transform.getRealValue(3)) / getScaleDivisionMass();
				fitness += getWeightDivisionMass() * test * test;
			}
			return fitness;
		} // if()

		//--System is viable but transform arrests -- penalty shrinks with the cycle count reached:
		checkPhenotype(transform, 5, IDataElement.Type.INTEGRAL, false, "Cycle count");
		// A transform that arrests after 1 cycle costs half the viability weight, and one that
		// arrests after 0 cycles costs the full weight.
		return getWeightViability() / (1 + transform.getIntegralValue(5));

	} // BuddingYeastPhenotypeObjective.evaluateViable(IDataElement,IDataElement)


}
