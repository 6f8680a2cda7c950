package bellario.compare.tests;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IEditableDataElement;
import bellario.compare.IReadableDataSource;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.PackedTreeDataElement;
import bellario.compare.data.PackedTreeDataElement2;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.SparseTreeDataElement2;
import bellario.compare.impl.Compare;
import bellario.compare.ui.IDataEditorTab;

/**************************************************************************
 * Benchmark for Compare that tests the memory and time performance of elements.
 * <p>
 * Memory statistics are inherently flawed as garbage collection will not occur
 * instantaneously. Method parameters are used to increase the size over which
 * the garbage collection wont be much of an issue.
 */
public class ElementBenchmark extends Benchmark {

	/***************************************************************************
	 * This method is compatibility with the compare driver. It will get called
	 * from within compare.
	 */
	public static void test(Compare compare) {
		// This runs on a new thread with state 0, so runOffEventThread stays off the event thread,
		// where runState could not block.
		new Thread(new ElementBenchmark(compare).benchmarkRunnable).start();
	}

	/***************************************************************************
	 * main driver for this test. This checks the two element classes named by
	 * the arguments and prints their benchmarks side by side.
	 */
	public static void main(String[] args) {
		try {
			// Two element class names are required. A missing argument ends up in the catch below,
			// which only prints the error.
			Class tree = Class.forName(args[0]);
			Class treeCompare = Class.forName(args[1]);

			// Each class must pass the string round trip before it is timed.
			test(tree);
			System.out.println(tree + " passes all tests");
			test(treeCompare);
			System.out.println(treeCompare + " passes all tests");

			// An optional third argument multiplies every element count in SIZES.
			int preMultiplication = 1;
			if (args.length > 2) {
				preMultiplication = Integer.parseInt(args[2]);
			}
			for(int i = 0, l = SIZES.length; i < l; i++) {
				int[] sample = SIZES[i];
				int size = preMultiplication * sample[0];
				fillPrint(size + " x ", 9);
				int spread = sample[1];
				// The column shows the spread times four; for example, 30 is printed as 120.
				fillPrint((spread << 2) + "  ", 8);
				// Array Creation
				double[] timeMemory = medianBenchmark(tree, size, spread);
				fillPrint((int)(timeMemory[0] * 1000) + "ms ", 9);
				fillPrint((int)timeMemory[1] + "b        ", 18);
				timeMemory = medianBenchmark(treeCompare, size, spread);
				fillPrint((int)(timeMemory[0] * 1000) + "ms ", 9);
				fillPrint((int)timeMemory[1] + "b", 10);
				System.out.println();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * Checks a set of values against their string format of an IDataElement to
	 * ensure that correct includes all values.
	 */
	public static void test(Class dataElement) throws Exception {
		// Each class must declare a public static createElement(String), because it is invoked
		// with a null receiver.
		Method tester = dataElement.getMethod("createElement", new Class[] {String.class});
		String test, element;
		for(int i = 0; i < TESTS.length; i++) {
			test = TESTS[i];
			element = tester.invoke(null, new Object[] { test }).toString();
			// clean up NoValues
			element = element.replaceAll("No Value", "");
			if (!test.equals(element)) {
				throw new RuntimeException(test + " " + element);
			}
		}
	} protected static final String[] TESTS = {
		"",
		"0.0",
		"NaN",
		"Infinity",
		"-Infinity",
		"true",
		"false",
		"\"\"",
		"\"test\"",
		"\"test, (-Ifninity, 0..7, :\"",
		"37",
		"()",
		"(3.141592654)",
		"(true, false, true)",
		"((0.0, 0.0, 0.0), (0.1, 0.2, 0.3), (0.2, 0.4, 0.3))",
		"((\"Time\", \"X\", \"MPF\"), (0.0, 0.0, 0.0), (0.1, 0.2, 0.3), (0.2, 0.4, 0.3))",
		"((0, 0.0), (1, , 0.1), (2, , , 0.2), (3, , , , 0.3))",
		"(, (0.0, NaN, Infinity, -Infinity, (true, false, (\"\", \"test\", (37, ())))))",
	};

	/***************************************************************************
	 * Benchmark of array creation
	 */
	public static double[] benchmarkType(Class type, int size, int spread) throws Exception {
		// A public no-argument constructor is required.
		Constructor c = type.getConstructor(new Class[0]);
		IEditableDataElement base = (IEditableDataElement)c.newInstance(new Object[0]);
		Runtime runtime = Runtime.getRuntime();
		// This is the free-memory baseline. Memory per element is measured against it after the
		// run.
		long total = runtime.freeMemory();
		double time = currentTime();
		IEditableDataElement main = (IEditableDataElement)c.newInstance(new Object[0]);
		IEditableDataElement current = null;
		for(int index = 1; index <= size; index++) {
			current = (IEditableDataElement)c.newInstance(new Object[0]);
			main.setValue(index, current);
			for(int i = 0; i < spread; i++) {
				// Every pass rewrites the same four slots, so the spread sets the number of
				// writes, not the number of slots. With a spread of 0 the elements stay empty.
				current.setValue(1L, i);
				current.setValue(2L, 1.0 * i);
				current.setValue(3L, "foo");
				current.setValue(4L, ((i % 2) == 0));
			}
		}
		// Test the state of the data elements has been correctly transferred
		IDataElement cariable;
		for(int index = 1; index <= size; index++) {
			cariable = main.getListValue(index);
			for(int i = Math.max(0, spread - 1); i < spread; i++) {
				if (cariable.getIntegralValue(1L) != i || cariable.getRealValue(2L) != 1.0 * i || cariable.getLiteralValue(3L) != "foo" || cariable.getBooleanValue(4L) != ((i % 2) == 0)) {
					throw new RuntimeException("Creation failed");
				}
			}
		}
		double[] results = new double[2];
		// The time covers both building and reading back the tree.
		results[0] = currentTime() - time;
		// Collection runs before free memory is read, so garbage from building is less likely to
		// be counted. For example, 2,000,000 bytes less free memory with 10000 elements gives 200
		// b per element.
		reset();
		results[1] = Math.abs(((double)total) - runtime.freeMemory()) / size;
		// The tree is emptied before the next of the seven runs.
		main.clear();
		return results;
	}

	/***************************************************************************
	 * Sizes to test for: the element count and the values set per element.
	 */
	protected static final int[][] SIZES = {
		{	50000,	0  },
		{	20000,	1  },
		{	10000,	2  },
		{	5000,	6  },
		{	1000,	30	},
		{	250,	125	},
		{	50,	500	},
		{	10,	3000	},
		{	2,	12500	},
		{	1,	25000	},
	};

	/**
	 * This right-aligns the string in a column of the given width. Longer strings are printed
	 * without padding.
	 */
	protected static void fillPrint(String string, int size) {
		size -= string.length();
		for(int i = 0; i < size; i++) {
			System.out.print(" ");
		}
		System.out.print(string);
	}

	/**
	 * Seven runs are made, and each series is sorted on its own before index 3, the median, is
	 * taken. The time and memory medians may therefore come from different runs.
	 */
	protected static double[] medianBenchmark(Class type, int a, int b) throws Exception {
		int size = 7;
		double[] times = new double[size];
		double[] mems = new double[size];
		double[] results;
		for(int i = 0; i < size; i++) {
			reset();
			results = benchmarkType(type, a, b);
			times[i] = results[0];
			mems[i] = results[1];
		}
		Arrays.sort(times);
		Arrays.sort(mems);
		int index = (size >> 1);
		return new double[] {times[index], mems[index] };
	}

	/***************************************************************************
	 * We need access to the experiment view so that we can benchmark loading.
	 */
	protected IDataEditorTab view;
	/***************************************************************************
	 * A coordinated data source for the benchmark.
	 */
	protected IReadableDataSource source;

	/***************************************************************************
	 * Constructor only needs the compare instance.
	 *
	 * @param compare
	 *            Compare instance for all generated data.
	 */
	public ElementBenchmark(Compare compare) {
		super(compare);
		// A CellCycleExperimentView tab is required, otherwise construction fails.
		this.view = (IDataEditorTab)compare.findTabByClass(CellCycleExperimentView.class);
		if (view == null) {
			throw new IllegalStateException("Unable to find experiment view");
		}
	}

	/***************************************************************************
	 * Runs the median benchmark for the given element type and returns the
	 * count, size, time and memory of the run.
	 */
	public double[] benchmark(Class type, int size, int spread) throws Exception {
		double[] results = medianBenchmark(type, size, spread);
		// The result is one (count, spread, time, memory) entry for createBenchmarkReport.
		return new double[] { size, spread, results[0], results[1] };
	}

	/***************************************************************************
	 * This executes the test off the event thread so it can be timed
	 * correctly.
	 */
	protected void runOffEventThread() throws Exception {
		// Data elements to benchmark
		final Class[] trees = { SparseTreeDataElement.class, SparseTreeDataElement2.class, PackedTreeDataElement.class, PackedTreeDataElement2.class };
		int preMultiplication = 1;
		// Temporary holder for the results
		List results = new ArrayList();
 		IDataGeneratorList generators = new DataGeneratorList();
		// Loop over the data elements to include another set of data.
		for(int i = 0, l = trees.length; i < l; i++) {
			Class type = trees[i];
			results = new ArrayList();
			
			for(int j = 0, sl = SIZES.length; j < sl; j++) {
				int[] sample = SIZES[j];
				int a = preMultiplication * sample[0];
				int b = sample[1];
				// Run the state and save the data
				results.add(benchmark(type, a, b));
			}

			// Plot all generators at once on the view ending with a set being displayed
			String name = type.getName();
			IDataGenerator results2 = createBenchmarkReport(name, "Generates and loads sets of elements", "Count-Size-Time(s)-Memory(b) Series", results);
			generators.add(results2);
			// The generator list keeps growing, so each load shows every element type finished so
			// far.
			source = new ConstantDataSource(generators);

			// This blocks until the view has loaded, before the next type is measured.
			runState(1);
		}
	}

	/***************************************************************************
	 * This executes the test on the event thread so that it can update the GUI.
	 */
	protected void runOnEventThread(int state) throws Exception {
		if (state == 1) {
			loadInView(view, source);
		}
	}
}
