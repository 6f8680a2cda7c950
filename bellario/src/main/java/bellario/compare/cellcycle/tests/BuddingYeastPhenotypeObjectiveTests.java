package bellario.compare.cellcycle.tests;

import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataSource;
import bellario.compare.IEvaluationListener;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.cellcycle.BuddingYeastPhenotypeObjective;
import bellario.compare.cellcycle.BuddingYeastScanTransform;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.EditableDataGenerator;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.objective.IObjective;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.ITransform;

import junit.framework.TestCase;

/**
 * The budding-yeast phenotype objective scores the phenotype of an experiment against the
 * phenotype its transform gives (here the scan of a time series made by hand), with the weights
 * and scales it shows: viability 10, G1 length 1 per 10 minutes squared, division mass 1 per
 * squared log ratio, arrest stage 1, arrest type 0.5, cycle count 1 per cycle squared.
 */
public class BuddingYeastPhenotypeObjectiveTests extends TestCase {

	/** Arrests waiting for spindle alignment (stage 3), dividing before it (type 4), no cycle. */
	private static final String EARLY = "((0, 1.0, 0, 0, 0), (10, 1.5, 1.2, 0.2, 0), (20, 2.0, 1.5, 1.2, 0), (21, 1.0, 0, 0, 0))";

	private final List errors = new ArrayList();

	/**
	 * Against the viable scan (true, 9.0, 2.4, , 2) and the arrest (false, , , 3004, 0): a
	 * viable experiment by G1 length and division mass, or the viability weight over one plus the
	 * cycles of the arrest; an inviable one by arrest stage or type and cycle count, or the
	 * viability weight over one plus its own cycles. Empty experiment slots are not scored.
	 */
	public void testExperimentPhenotypesScoredAgainstScans() {
		// ((19 - 9) / 10)^2 + ln(1.2 / 2.4)^2; G1 length in whole minutes
		assertEquals(1 + Math.log(2) * Math.log(2), score("(true, 19, 1.2)", scan(BuddingYeastScanTransformTests.CYCLES)), 1e-12);
		assertEquals(10.0, score("(true)", scan(EARLY)), 0.0);
		// same stage, other type: 0.5; (1 - 0)^2
		assertEquals(1.5, score("(false, , , 3001, 1)", scan(EARLY)), 0.0);
		// other stage; no cycle count
		assertEquals(1.0, score("(false, , , 1000)", scan(EARLY)), 0.0);
		// 10 / (1 + 2)
		assertEquals(10.0 / 3, score("(false, , , , 2)", scan(BuddingYeastScanTransformTests.CYCLES)), 1e-12);
		assertTrue(errors.toString(), errors.isEmpty());
	}

	/**
	 * A slot the score needs that the transform's phenotype lacks, a transform value that is no
	 * phenotype, an experiment without its viability and an experiment slot of the wrong type
	 * are reported, and give no score.
	 */
	public void testMissingOrWrongSlotsReported() {
		assertReported("(false, , , 3001, 1)", new ConstantTransform(SparseTreeDataElement.createElement("(false, , , , 1)")), "Arrest code");
		assertReported("(true, 19, 1.2)", new ConstantTransform(SparseTreeDataElement.createElement("((0, 1.0), (1, 2.0))")), "Viability");
		assertReported("(, 19, 1.2)", scan(BuddingYeastScanTransformTests.CYCLES), "Viability");
		assertReported("(true, false, 1.2)", scan(BuddingYeastScanTransformTests.CYCLES), "G1 length");
	}

	private void assertReported(String experiment, ITransform transform, String label) {
		errors.clear();
		IDataElement score = evaluate(experiment, transform);
		assertSame(IDataElement.Type.NONE, score.getType());
		assertEquals(1, errors.size());
		assertTrue(errors.toString(), String.valueOf(errors.get(0)).startsWith(label));
	}

	private double score(String experiment, ITransform transform) {
		return evaluate(experiment, transform).getRealValue();
	}

	/**
	 * The objective offered for the experiment, whose transform is attached the way the
	 * Transforms tab attaches it.
	 */
	private IDataElement evaluate(String experiment, ITransform transform) {
		EditableDataGenerator generator = new EditableDataGenerator(SparseTreeDataElement.createElement(experiment));
		generator.setName("mutant");
		generator.addOption("ITransform.transform", IDataSource.Option.COPYONLY);
		generator.setOption("ITransform.transform", transform);
		DataGeneratorList data = new DataGeneratorList();
		data.add(generator);
		IObjective objective = (IObjective) BuddingYeastPhenotypeObjective.getCustomizableInstances();
		objective.addEvaluationListener(new IEvaluationListener() {
			public void evaluationError(IProgrammableDataGenerator object, Throwable t) {
				errors.add(t.getMessage());
			}

			public void evaluationStart(IProgrammableDataGenerator object) {
			}

			public void evaluationStop(IProgrammableDataGenerator object, IDataElement result) {
			}
		});
		objective.setData(data);
		objective.setFunction("mutant");
		return objective.getElement();
	}

	private static ITransform scan(String series) {
		BuddingYeastScanTransform scan = new BuddingYeastScanTransform();
		scan.setPreviousStatement(BuddingYeastScanTransformTests.data(series, "Time mass BUD ORI SPN"));
		return scan;
	}
}
