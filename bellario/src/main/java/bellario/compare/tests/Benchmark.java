package bellario.compare.tests;

import java.awt.EventQueue;
import java.util.List;

import bellario.compare.IDataGenerator;
import bellario.compare.IEditableDataElement;
import bellario.compare.IReadableDataSource;
import bellario.compare.data.EditableDataGenerator;
import bellario.compare.data.PackedDoubleDataElement;
import bellario.compare.data.PackedTreeDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.impl.ProxyBuilder;
import bellario.compare.ui.CompareFrontEnd;
import bellario.compare.ui.IDataEditorTab;

/**
 * Base implementation for simple benchmarkes. Benchmarks can be created by
 * localizing potentially time consuming operations in an implementation of
 * {@link #runOffEventThread} and interactions with the compare application in
 * {@link #runOnEventThread}.
 */
public abstract class Benchmark {

	/***************************************************************************
	 * Platform neutral (hopefully) timer for benchmarking.
	 */
	protected static double currentTime() {
		// Milliseconds are converted to seconds, so 1500 ms becomes 1.5; the resolution is that of
		// the millisecond clock.
		return System.currentTimeMillis() / 1000.0;
	}

	/***************************************************************************
	 * Timing is unreliable if garbage collections are occuring. Thus it is
	 * necessary to allow some memory consolidation in-between tests.
	 */
	protected static void reset() {
		// A collection is requested before and after a 50 ms pause, so garbage from an earlier run
		// is less likely to be collected while the next one is being timed.
		System.gc();
		try {
			Thread.sleep(10*5);
		} catch (Exception e) {
			// An interruption of the pause is handed on rather than ignored.
			Compare.throwUncheckedException(e);
		}
		System.gc();
	}

	/***************************************************************************
	 * The compare instance to run this test off of. The benchmark will attempt
	 * to send updates to any compare application but this reference should be
	 * instantiated to the largest and most complex application to provide the
	 * best test. This instance will also be used as the GUI for dialogues.
	 */
	protected Compare compare;
	/***************************************************************************
	 * The runnable for instance methods that exercise one of the testing
	 * methods.
	 */
	protected final Runnable benchmarkRunnable = ProxyBuilder.proxyRunnable(this, "startBenchmark");
	/***************************************************************************
	 * State variable needed by the benchmarking runnable to pass arguments as
	 * it can only be used to pass an array of objects.
	 */
	private int state;

	/***************************************************************************
	 * Constructor needs the compare instance to use for this benchmark.
	 *
	 * @param compare
	 *            Compare instance for all generated data.
	 */
	protected Benchmark(Compare compare) {
		this.compare = compare;
	}

	/***************************************************************************
	 * Utility function to create data generators for result data and pass the
	 * results back for serialization. The object is a DataElement array and the
	 * IDataElement follows the specification of being of the form: <code><pre>
	 * ((x,y),(x,y),...(x,y))
	 * </pre></code>
	 * <p>
	 * The results has an attribute of the generators typeChecker name.
	 *
	 * @param name
	 *            The descriptive name of the test.
	 * @param comment
	 *            The descriptive comment.
	 * @param typeChecker
	 *            The type to be used by all results.
	 * @param xyData
	 *            The list of results.
	 * @return Results as a DataGenerator array.
	 */
 	protected IDataGenerator createBenchmarkReport(String name, String comment, String typeChecker, List xyData) {
		// Each entry of xyData must be a double[]; any other type fails the cast below with a
		// ClassCastException.
		IEditableDataElement element = new PackedTreeDataElement();
		EditableDataGenerator generator = new EditableDataGenerator(element);
		generator.setName(name);
		generator.setComment(comment);
		generator.setAttribute("ITypeChecker.typeName", typeChecker);
		for(int i = 0, l = xyData.size(); i < l; i++) {
			double[] pair = (double[]) xyData.get(i);
			IEditableDataElement subElement = new PackedDoubleDataElement();
			// Element indices start at 1, so list entry i is stored at i + 1. For example, [[0,
			// 0.5], [500, 1.2]] becomes ((0.0, 0.5), (500.0, 1.2)).
			element.setValue(i + 1, subElement);
			for(int z = 0, zl = pair.length; z < zl; z++) {
				subElement.setValue(z + 1, pair[z]);
			}
		}
		return generator;
	}

	/***************************************************************************
	 * Helper method that loads the specified data into the specified view while
	 * selecting the view as the current tab.
	 *
	 * @param view
	 *            The view to select and load.
	 * @param data
	 *            The data source to load.
	 */
	protected void loadInView(IDataEditorTab view, IReadableDataSource data) {
		// Tabs can only be selected on a CompareFrontEnd. For any other Compare the data is loaded
		// without changing the tab.
		if (compare instanceof CompareFrontEnd) {
			((CompareFrontEnd)compare).selectTab(view);
		}
		view.loadDirect(data);
	}

	/***************************************************************************
	 * Test method that runs off the event dispatch thread.
	 */
	protected abstract void runOffEventThread() throws Exception;

	/***************************************************************************
	 * Test method that runs the given state on the event dispatch thread. This
	 * will often include opening new dialogues for display to the compare GUI.
	 *
	 * @param state
	 *            The state to run.
	 */
	protected abstract void runOnEventThread(int state) throws Exception;

	/***************************************************************************
	 * Runs the specified state synchronously.
	 *
	 * @param state
	 *            The state to run, which cannot equal zero or lower.
	 */
	protected final void runState(int state) throws Exception {
		// State 0 is reserved: startBenchmark runs runOffEventThread for it, which must not run on
		// the event thread.
		assert state > 0;
		this.state = state;
		// This blocks until the state has run. invokeAndWait throws an Error if called on the
		// event thread, so callers must be off it.
		EventQueue.invokeAndWait(benchmarkRunnable);
	}

	/***************************************************************************
	 * Utility method that runs the specified state as swiftly as possible. The
	 * state should be non-modal (no dialogues) and wont return till this
	 * benchmark is notified.
	 *
	 * @param state
	 *            The state to run, which cannot equal zero or lower.
	 * @return The time it took to run the state, less the synchronization pause.
	 */
	protected double timeRunState(int state) throws Exception {
		assert state > 0;
		// The clock starts before the state is queued, so queueing delay counts in the result.
		double time = currentTime();
		this.state = state;
		EventQueue.invokeLater(benchmarkRunnable);
		synchronized(this) {
			// This returns only when something calls notify on this benchmark. The state run by
			// timeRunState must cause that, or this thread waits forever.
			wait();
		}
		// 0.75/15 = 0.05 s, which is the 10*5 = 50 ms pause startBenchmark takes before every
		// event-thread state.
		return currentTime() - time - (0.75/15);
	}

	/***************************************************************************
	 * The runnable state switch that actually begins the benchmark.
	 */
	private void startBenchmark() {
		try {
			// state stays 0 until runState or timeRunState sets it, so the first run of
			// benchmarkRunnable runs the off-thread part.
			if (state == 0) {
				runOffEventThread();
			} else {
				// Wait for the event queue to actually finish repainting
				try {
					// This pause is included in the measured time and removed again by
					// timeRunState; if it changes, change the 0.75/15 there too.
					Thread.sleep(10*5);
				} catch (InterruptedException ie) {
					// The interruption itself is not attached to this exception.
					throw new RuntimeException("Unable to pause benchmark for synchronization.");
				}
				runOnEventThread(state);
			}
		} catch (Exception e) {
			Compare.throwUncheckedException(e);
		}
	}

}
