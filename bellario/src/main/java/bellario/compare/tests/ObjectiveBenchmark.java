/*
 * Times how long the objective view takes to load files of generated objectives, and how long it
 * takes to add one objective to the last row of a view and save it. Each measurement writes a file
 * "test<i>.obs", clears the view and loads the file while this object listens for the comparison
 * tool's property changes. Those events call notifyAll on this object, which wakes any thread
 * waiting on its monitor. The numbered cases in runOnEventThread match the state numbers passed to
 * runState and timeRunState. runOffEventThread runs the load sweep and then shows its report in
 * the experiment view.
 */
package bellario.compare.tests;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.cellcycle.CellCycleObjectiveView;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.IDataGeneratorMap;
import bellario.compare.impl.Compare;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.MetricObjective;
import bellario.compare.objective.WOSSObjective;
import bellario.compare.ui.CompareFrontEnd;
import bellario.compare.ui.IDataEditorTab;
import bellario.compare.views.EditableSeriesView;
import bellario.compare.views.ObjectiveSeriesView;

public class ObjectiveBenchmark extends Benchmark implements PropertyChangeListener {
	protected EditableSeriesView objectiveView;
	protected FileDataSource source;
	protected IDataEditorTab experimentView;
	protected IDataGenerator result;

	/**
	 * Returns n entries named "Experiment 0" to "Experiment n-1", and every one wraps the same
	 * linear-interpolation WOSS objective. When n is zero or negative the map is empty.
	 */
	public static IDataGeneratorMap generateData(final int n) {

		final IDataGeneratorMap data = new DataGeneratorMap();
		final WOSSObjective wossObjective = new WOSSObjective();

		wossObjective.setInterpolation("Linear");

		for (int i = 0; i < n; i++) {
			data.put("Experiment " + i, null, generateObjective(wossObjective, i));
		}
		return data;
	}

	/**
	 * The threshold grows with the square of i: i = 3 stores "36.0", and i = -1 stores "4.0" under
	 * the name "Objective -1".
	 */
	public static IObjective generateObjective(final IObjective base, final int i) {
		final MetricObjective objective = new MetricObjective();

		objective.setName("Objective " + i);
		objective.setMetric(base);
		objective.setAttribute("ObjectiveSeriesView.comparisonType", ObjectiveSeriesView.Comparison.LESSTHANEQUAL.toString());
		objective.setAttribute("ObjectiveSeriesView.threshold", String.valueOf(4.0 * i * i));

		return objective;
	}

	public static void test(final Compare compare) {
		new Thread(new ObjectiveBenchmark(compare).benchmarkRunnable).start();
	}

	/**
	 * Both tabs must already be registered with the tool, otherwise construction fails.
	 */
	public ObjectiveBenchmark(final Compare compare) {
		super(compare);

		this.experimentView = (IDataEditorTab) compare.findTabByClass(CellCycleExperimentView.class);
		this.objectiveView = (EditableSeriesView) compare.findTabByClass(CellCycleObjectiveView.class);

		if ( (this.experimentView == null) || (this.objectiveView == null)) {
			throw new IllegalStateException("Unable to find view");
		}
	}

	/**
	 * Only the load in state 2 is timed. The transform benchmark, the file writing and the
	 * clearing in state 1 stay outside the measured time.
	 */
	public double benchmark(final int i) throws Exception {
		runState(1);

		new TransformBenchmark(this.compare).benchmark(i);

		this.source = new XMLFileDataSource("test" + i + ".obs");

		this.source.write(generateData(i));
		this.source.finish();

		// The listener is attached only for the load, so the property events it raises release the
		// wait inside timeRunState(2).
		this.compare.addPropertyChangeListener(this);
		reset();

		final double time = timeRunState(2);

		this.compare.removePropertyChangeListener(this);

		return time;
	}

	/**
	 * The file holds i-1 experiments, for example 99 when i = 100. The result adds the transform
	 * add-row time, the load time and the time for state 4.
	 */
	public double benchmarkAddRow(final int i) throws Exception {
		runState(1);

		final double time = new TransformBenchmark(this.compare).benchmarkAddRow(i);

		this.source = new XMLFileDataSource("test" + i + ".obs");

		this.source.write(generateData(i - 1));
		this.source.finish();

		this.compare.addPropertyChangeListener(this);
		reset();

		final double time2 = timeRunState(2);

		// The listener is removed before state 4 runs, so that state calls notifyAll itself.
		this.compare.removePropertyChangeListener(this);

		return time + time2 + timeRunState(4);
	}

	/**
	 * Any of the three named properties counts as the load being done. Other property changes are
	 * ignored.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
		final String name = e.getPropertyName();

		if ("bellario_datagenerators".equals(name) || "bellario_transforms".equals(name) || "bellario_objectives".equals(name)) {
			synchronized (this) {
				this.notifyAll();
			}
		}
	}

	public IDataGenerator runBenchmark() throws Exception {
		final List data = new ArrayList();

		// Sweeps 0 to 2000 objectives in steps of 100, which gives 21 {count, time} pairs for the
		// report.
		for (int i = 0; i <= 2000; i += 100) {
			Compare.message("Benchmarking objective loading: " + i);
			data.add(new double[]{i, benchmark(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Objective Load Benchmark", "Time to load a set of objectives", "Objectives-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	public IDataGenerator runBenchmarkAddRow() throws Exception {
		final List data = new ArrayList();

		for (int i = 100; i <= 2000; i += 100) {
			Compare.message("Benchmarking experiment configuration: " + i);
			data.add(new double[]{i, benchmarkAddRow(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Configure Benchmark", "Time to configure an experiment", "Experiments-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	/**
	 * Returns the view to an empty state before showing the result, so the last test file does not
	 * stay loaded.
	 */
	protected void runOffEventThread() throws Exception {
		this.result = runBenchmark();
		runState(1);
		runState(3);
	}

	protected void runOnEventThread(final int state) throws Exception {
		switch (state) {
			case 1:
				this.objectiveView.clearAndNew();
				break;
			case 2:
				loadInView(this.objectiveView, this.source);
				break;
			case 3: {
				final IDataGeneratorList list = new DataGeneratorList();

				list.add(this.result);

				if (this.compare instanceof CompareFrontEnd) {
					((CompareFrontEnd) this.compare).selectTab(this.experimentView);
				}

				this.experimentView.loadDirect(new ConstantDataSource(list));
				break;
			}
			// Replaces the objective option of the view's last row with a fresh threshold-4.0
			// objective, then saves the view back over the same source file.
			case 4: {
				final IDataGenerator generator = (IDataGenerator) this.objectiveView.getRowData(this.objectiveView.getRowCount() - 1);

				generator.addOption("IObjective.objective", IDataSource.Option.SAFE);
				generator.setOption("IObjective.objective", generateObjective(new WOSSObjective(), -1));

				this.objectiveView.saveDirect(this.source);

				synchronized (this) {
					this.notifyAll();
				}
			}
		}
	}
}
