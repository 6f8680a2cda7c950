package bellario.compare.tests;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataGenerator;
import bellario.compare.IEditableDataElement;
import bellario.compare.IEditableDataGenerator;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.EditableDataGenerator;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.PackedDoubleDataElement;
import bellario.compare.data.PackedTreeDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.views.EditableSeriesView;

/**************************************************************************
 * Benchmark for compare that tests the loading of files and displaying of
 * results.
 */
public class ExperimentBenchmark extends Benchmark implements PropertyChangeListener {

	/***************************************************************************
	 * This method is compatibility with the compare driver. It will get called
	 * from within compare.
	 */
	public static void test(Compare compare) {
		// This runs on a new thread with state 0, so the whole benchmark stays off the event
		// thread.
		new Thread(new ExperimentBenchmark(compare).benchmarkRunnable).start();
	}

	/***************************************************************************
	 * Generates a list of the given number of experiment data generators.
	 */
	public static IDataGeneratorList generateData(int size) {
		IDataGeneratorList generators = new DataGeneratorList();
		for(int i = 0; i < size; i++) {
			generators.add(generateGenerator(null, i));
		}
		return generators;
	}

	/***************************************************************************
	 * Generates a single data generator from a start point. If the generator is
	 * null it creates a new data generator.
	 */
	public static IDataGenerator generateGenerator(IEditableDataGenerator generator, int j) {
		if (generator == null) {
			generator = new EditableDataGenerator();
		}
		// A generator that is passed in has its element replaced, so a row's earlier content is
		// overwritten.
		IEditableDataElement main = new PackedTreeDataElement();
		generator.setElement(main);
		generator.setName("Experiment " + j);
		generator.setAttribute("ITypeChecker.typeName", "X-Y Time Series");
		generator.setComment("Experiment " + j + " comment");
		IEditableDataElement series;
		// This writes four points (k + j, k). For j = 2 they are (3,1), (4,2), (5,3) and (6,4);
		// for j = -1 they are (0,1), (1,2), (2,3) and (3,4).
		for(int k = 1; k < 5; k++) {
			series = new PackedDoubleDataElement();
			main.setValue(k, series);
			series.setValue(1L, k + 1.0 * j);
			series.setValue(2L, 1.0 * k);
		}
		return generator;
	}

	/***************************************************************************
	 * The view to benchmark for this test.
	 */
	protected EditableSeriesView experimentView;
	/***************************************************************************
	 * The files to load as part of the test.
	 */
	protected FileDataSource source;
	/***************************************************************************
	 * The data generator results of the test.
	 */
	protected IDataGenerator result;

	/***************************************************************************
	 * Constructor only needs the compare instance.
	 *
	 * @param compare
	 *            Compare instance for all generated data.
	 */
	public ExperimentBenchmark(Compare compare) {
		super(compare);
		// The tab must also be an EditableSeriesView, or this cast fails.
		this.experimentView = (EditableSeriesView)compare.findTabByClass(CellCycleExperimentView.class);
		if (experimentView == null) {
			throw new IllegalStateException("Unable to find experiment view");
		}
	}

	/***************************************************************************
	 * Takes in the specific parameters for a test and;
	 * <ol>
	 * <li>
	 * initializes the view to the correct state for benchmark comparison;
	 * <li>
	 * writes the experiments to a file; and
	 * <li>
	 * times the actual experiment loading.
	 * </ol>
	 */
	public double benchmark(int size) throws Exception {

		// Initialize the experiment view to the correct state
		runState(1);
		// Each size writes its own file; size 500 gives test500.dat.
		source = new XMLFileDataSource("test" + size + ".dat");
		source.write(generateData(size));
		// The file is completed before state 2 loads it.
		source.finish();

		// Add a property change listener and task to time the load
		compare.addPropertyChangeListener(this);

		// Time the actual loading of the data
		reset();
		// The listener is registered first, so the generator change caused by the load wakes
		// timeRunState.
		double time = timeRunState(2);
		// The listener is removed so later changes do not notify a benchmark that is no longer
		// waiting.
		compare.removePropertyChangeListener(this);
		return time;
	}

	/***************************************************************************
	 * Creates and runs core experiment set benchmark for a given data size.
	 */
	public double benchmarkAddRow(int size) throws Exception {
		// First time the standard loading
		double time = benchmark(size);
		// Add a row and save the contents back to the source
		time += timeRunState(4);
		// The total is the load time plus the add-row time.
		return time;
	}

	/***************************************************************************
	 * Wakes the waiting benchmark once the data generators of compare change.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
				// The experiment view gets redrawn
		if ("bellario_datagenerators".equals(propertyName)) {
			// The monitor must be held to call notifyAll, and it is the same one that timeRunState
			// waits on.
			synchronized(this) {
				notifyAll();
			}
		}
	}

	/***************************************************************************
	 * Iterates through the data loader activity.
	 *
	 * @return A two point dataset where x = experiment size, y = time (s).
	 */
	public IDataGenerator runBenchmark() throws Exception {
		List results = new ArrayList();
		int preMultiplication = 1;
		// Loop over the data sizes to include in the test
		for(int i = 0; i <= 10000; i += 500) {
			// The sizes run from 0 to 10000 in steps of 500, which is 21 loads.
			Compare.message("Benchmarking experiment loading: " + i);
			int size = preMultiplication * i;
			// Run the benchmark and record the data
			results.add(new double[] { size, benchmark(size)});
		}
		IDataGenerator results2 = createBenchmarkReport("Experiment Load Benchmark", "Time to load a set of experiments", "Experiments-Time(s) Time Series", results);
		Compare.message(results2.getName() + ": " + results2.getElement().toString());
		return results2;
	}

	/***************************************************************************
	 * Iterates through the experiment entry activity.
	 *
	 * @return A two point dataset where x = experiment size, y = time (s).
	 */
	public IDataGenerator runBenchmarkAddRow() throws Exception {
		List results = new ArrayList();
		// Loop over the data sizes to include in the test
		for(int size = 0; size <= 2000; size += 100) {
			// The sizes run from 0 to 2000 in steps of 100, which is 21 runs.
			Compare.message("Benchmarking experiment entry: " + size);
			// Run the benchmark and record the data
			results.add(new double[] { size, benchmarkAddRow(size)});
		}
		IDataGenerator results2 = createBenchmarkReport("Experiment Add Benchmark", "Time to add a new experiment", "Experiments-Time(s) Time Series", results);
		Compare.message(results2.getName() + ": " + results2.getElement().toString());
		return results2;
	}

	/***************************************************************************
	 * This executes the test off the event thread so it can be timed
	 * correctly. After completion the event thread is issued none modal tasks
	 * that get asynchronously computed and reported back by the timers.
	 */
	protected void runOffEventThread() throws Exception {

		result = runBenchmark();

		// Make sure the restart event is executed on the event thread
		runState(1);
		// State 1 clears the view first, so only the report is shown.
		runState(3);

	}

	/***************************************************************************
	 * This executes the test on the event thread so that it can update the GUI.
	 */
	protected void runOnEventThread(int state) throws Exception {
		switch (state) {
		case 1:
			experimentView.clearAndNew();
			break;
		case 2:
			loadInView(experimentView, source);
			break;
		case 3:
			IDataGeneratorList list = new DataGeneratorList();
			list.add(result);
			experimentView.loadDirect(new ConstantDataSource(list));
			break;
		case 4:
			// This is from EditableSeriesView.actionAdd
			experimentView.addRow();

			// The new row is the last one, and its data must be editable for the fill below.
			IEditableDataGenerator generator = (IEditableDataGenerator)experimentView.getRowData(experimentView.getRowCount() - 1);
			// j = -1 gives the new row the same four points every time.
			generateGenerator(generator, -1);
			// The row is saved back to the file that was just loaded.
			experimentView.saveDirect(source);
			// State 4 is timed by timeRunState, but the listener is no longer registered, so the
			// waiting thread is woken here.
			synchronized(this) {
				this.notifyAll();
			}
		}
	}
}
