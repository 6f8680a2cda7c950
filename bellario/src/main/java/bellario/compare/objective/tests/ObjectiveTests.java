package bellario.compare.objective.tests;

import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.EditableDataGenerator;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.MetricObjective;
import bellario.compare.objective.WOSSObjective;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Evaluates each objective the way the objective view does: the function is the GUID of an
 * experiment among the data, whose element is input 1 and whose attached transform gives input 2.
 */
public class ObjectiveTests extends TestCase {
	/** Experimental time series, rows of (time, value). */
	protected static final String EXPERIMENT = "((0.0, 1.0), (1.0, 2.0), (2.0, 3.0))";

	/** Simulated time series. */
	protected static final String SIMULATION = "((0.0, 1.5), (1.0, 2.0), (2.0, 4.0))";

	public static void main(final String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(ObjectiveTests.class);
	}

	public ObjectiveTests(final String name) {
		super(name);
	}

	/**
	 * A list of two experiments, each with a transform result attached; only the second carries
	 * the GUID the objective is given.
	 */
	protected static IDataGeneratorList createData(final String experiment, final String simulation) {
		final IDataGeneratorList data = new DataGeneratorList();
		data.add(createExperiment("guid-0", "((0.0, 100.0))", "((0.0, -100.0))"));
		data.add(createExperiment("guid-1", experiment, simulation));
		return data;
	}

	protected static IDataGenerator createExperiment(final String guid, final String experiment, final String simulation) {
		final EditableDataGenerator generator = new EditableDataGenerator(SparseTreeDataElement.createElement(experiment));
		generator.setName("Experiment");
		generator.setAttribute(IDataGenerator.ATTRIBUTE_GUID, guid);
		generator.addOption("ITransform.transform", IDataSource.Option.COPYONLY);
		generator.setOption("ITransform.transform", new EditableDataGenerator(SparseTreeDataElement.createElement(simulation)));
		return generator;
	}

	protected static double evaluate(final IObjective objective, final IDataGeneratorList data) {
		objective.setData(data);
		objective.setFunction("guid-1");
		return objective.getElement().getRealValue();
	}

	public void testMetricObjective() throws Exception {
		final WOSSObjective woss = new WOSSObjective();
		woss.setInterpolation("Linear");
		final MetricObjective metric = new MetricObjective();
		metric.setMetric(woss);

		// A view row holds a copy of the metric. With linear interpolation the nearest points lie
		// on the simulated segments: (0,1) to (0,1.5) gives 0.25, (1,2) lies on the first segment,
		// and (2,3) is nearest to (1.6,3.2) on the second, giving 0.16 + 0.04.
		final IObjective row = (IObjective) metric.copy(true);
		assertEquals(0.45, evaluate(row, createData(EXPERIMENT, SIMULATION)), 1e-12);
	}
}
