/*
 * Times the run-manager plugin: loading generated run files of three kinds, and adding, executing
 * or changing a run after a load. Each benchmark method writes "test<i>.run", opens it in the
 * plugin inside a timed state and closes it again with state 3. The plugin is looked up or created
 * once, in state 1, and later calls reuse it. runOnEventThread handles the numbered states that
 * runState and timeRunState receive. Every timed state calls notifyAll on this object when its
 * work is finished, which wakes any thread waiting on its monitor. runOffEventThread runs only the
 * plain load sweep and then loads its report into the experiment view.
 */
package bellario.compare.tests;

import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataGenerator;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.impl.Compare;
import bellario.compare.ui.CompareFrontEnd;
import bellario.compare.ui.IDataEditorTab;
import bellario.runsupport.Basal;
import bellario.runsupport.Change;
import bellario.runsupport.Run;
import bellario.runsupport.tests.RunFileGenerator;

public class RunManagerBenchmark extends Benchmark {
	/**
	 * The experiment tab that receives the final report; it must exist when the benchmark is
	 * built.
	 */
	protected IDataEditorTab view;
	protected IDataGenerator result;
	/**
	 * Null until state 1 runs, which is why each benchmark method checks it before doing anything
	 * else.
	 */
	protected RunManagerPlugin plugin;
	/**
	 * Shared between the benchmark method, which writes the file, and the state handlers that open
	 * and save it.
	 */
	protected String fileName;

	public static void test(final Compare compare) {
		new Thread(new RunManagerBenchmark(compare).benchmarkRunnable).start();
	}

	public RunManagerBenchmark(final Compare compare) {
		super(compare);

		view = (IDataEditorTab) compare.findTabByClass(CellCycleExperimentView.class);
		if (view == null) {
			throw new IllegalStateException("Unable to find experiment view");
		}
	}

	/**
	 * Only the opening of the file is timed. Generating it beforehand and closing it afterwards
	 * stay outside the measured time.
	 */
	public double benchmark(final int i) throws Exception {
		if (plugin == null) {
			runState(1);
		}

		fileName = "test" + i + ".run";

		RunFileGenerator.generate1(i, fileName);

		reset();

		final double time = timeRunState(2);

		runState(3);

		return time;
	}

	/**
	 * The same steps as benchmark, except that the file comes from generate2.
	 */
	public double benchmark2(final int i) throws Exception {
		if (plugin == null) {
			runState(1);
		}

		fileName = "test" + i + ".run";

		RunFileGenerator.generate2(i, fileName);

		reset();

		final double time = timeRunState(2);

		runState(3);

		return time;
	}

	/**
	 * The same steps as benchmark, except that the file comes from generate3.
	 */
	public double benchmark3(final int i) throws Exception {
		if (plugin == null) {
			runState(1);
		}

		fileName = "test" + i + ".run";

		RunFileGenerator.generate3(i, fileName);

		reset();

		final double time = timeRunState(2);

		runState(3);

		return time;
	}

	/**
	 * Adds the time to load the file to the time to append a new run and save the file (state 5).
	 */
	public double benchmarkAddRow(final int i) throws Exception {
		if (plugin == null) {
			runState(1);
		}

		fileName = "test" + i + ".run";

		RunFileGenerator.generate1(i, fileName);

		reset();

		final double time = timeRunState(2);
		final double time2 = timeRunState(5);

		runState(3);

		return time + time2;
	}

	/**
	 * Adds the load time to the time taken to execute the first run in the file.
	 */
	public double benchmarkExecute(final int i) throws Exception {
		if (plugin == null) {
			runState(1);
		}

		fileName = "test" + i + ".run";

		RunFileGenerator.generate1(i, fileName);

		reset();

		final double time = timeRunState(2);
		final double time2 = timeRunState(6);

		runState(3);

		return time + time2;
	}

	/**
	 * Adds the load time to the time taken to rewrite the changes of the first run and save the
	 * file.
	 */
	public double benchmarkModify(final int i) throws Exception {
		if (plugin == null) {
			runState(1);
		}

		fileName = "test" + i + ".run";

		RunFileGenerator.generate1(i, fileName);

		reset();

		final double time = timeRunState(2);
		final double time2 = timeRunState(7);

		runState(3);

		return time + time2;
	}

	public IDataGenerator runBenchmark() throws Exception {
		final List data = new ArrayList();

		// Sweeps 0 to 10000 runs in steps of 500, which gives 21 {count, time} pairs.
		for (int i = 0; i <= 10000; i += 500) {
			Compare.message("Benchmarking run set loading (runs): " + i);
			data.add(new double[]{i, benchmark(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Run Benchmark", "Time to load a run set", "Runs-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	public IDataGenerator runBenchmark2() throws Exception {
		final List data = new ArrayList();

		for (int i = 0; i <= 10000; i += 500) {
			Compare.message("Benchmarking run set loading (deep inheritance): " + i);
			data.add(new double[]{i, benchmark2(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Run Benchmark", "Time to load a run set", "Runs-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	public IDataGenerator runBenchmark3() throws Exception {
		final List data = new ArrayList();

		for (int i = 0; i <= 10000; i += 500) {
			Compare.message("Benchmarking run set loading (many changes): " + i);
			data.add(new double[]{i, benchmark3(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Run Benchmark", "Time to load a run set", "Runs-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	public IDataGenerator runBenchmarkAddRow() throws Exception {
		final List data = new ArrayList();

		for (int i = 0; i <= 2000; i += 100) {
			Compare.message("Benchmarking run entry: " + i);
			data.add(new double[]{i, benchmarkAddRow(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Reaction Add Benchmark", "Time to add a new reaction", "Runs-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	public IDataGenerator runBenchmarkExecute() throws Exception {
		final List data = new ArrayList();

		// Starts at 100 because state 6 executes row 0, so the file must contain at least one run.
		for (int i = 100; i <= 2000; i += 100) {
			Compare.message("Benchmarking run execution: " + i);
			data.add(new double[]{i, benchmarkExecute(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Run Execution Benchmark", "Time to execute a run", "Runs-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	public IDataGenerator runBenchmarkModify() throws Exception {
		final List data = new ArrayList();

		// Starts at 100 for the same reason: state 7 edits row 0.
		for (int i = 100; i <= 2000; i += 100) {
			Compare.message("Benchmarking run modification: " + i);
			data.add(new double[]{i, benchmarkModify(i)});
		}

		final IDataGenerator generator = createBenchmarkReport("Run Modification Benchmark", "Time to modify a run", "Runs-Time(s) Time Series", data);
		Compare.message(generator.getName() + ": " + generator.getElement().toString());

		return generator;
	}

	protected void runOffEventThread() throws Exception {
		this.result = runBenchmark();
		runState(4);
	}

	protected void runOnEventThread(final int state) throws Exception {
		switch (state) {
			case 1:
				// Reuses a plugin tab that is already registered and only builds a new one when
				// none is found.
				this.plugin = (RunManagerPlugin) this.compare.findTabByClass(bellario.compare.tests.RunManagerPlugin.class);
				if (this.plugin == null) {
					this.plugin = new RunManagerPlugin(this.compare, "");
				}

				if (this.compare instanceof CompareFrontEnd) {
					((CompareFrontEnd) this.compare).selectTab(this.plugin);
				}
				break;
			case 2:
				this.plugin.openRunFile(this.fileName);

				synchronized (this) {
					this.notifyAll();
				}
				break;
			// Resets the run manager so that the next benchmark opens its file in an empty
			// manager.
			case 3:
				this.plugin.closeRunFile();
				break;
			// Clears the experiment view first, then loads the report's single generator into it
			// as a constant source.
			case 4: {
				this.view.clearAndNew();

				final IDataGeneratorList list = new DataGeneratorList();

				list.add(this.result);

				if (this.compare instanceof CompareFrontEnd) {
					((CompareFrontEnd) this.compare).selectTab(this.view);
				}

				this.view.loadDirect(new ConstantDataSource(list));
			}
			break;
			// Builds a run with one initial-concentration change that sets "Source" to the MathML
			// constant 0, appends it as the last table row, and saves over the file that was just
			// opened.
			case 5: {
				final Run run = new Run();

				run.setName("New");
				run.setId("New");
				run.addChange(new Change(Basal.Type.INITIALCONCENTRATION, null, "Source", "<math:math><math:cn>0</math:cn></math:math>"));

				this.plugin.addRun(run);

				this.plugin.saveRunFile(this.fileName);

				synchronized (this) {
					this.notifyAll();
				}
			}
			break;
			case 6:
				this.plugin.executeRun(0);

				synchronized (this) {
					this.notifyAll();
				}
				break;
			case 7:
				// Writes the changes text into column 2 of row 0, the changes column, and then
				// saves the result.
				this.plugin.modifyRunChanges(0, "Compartment=1.0,Source=0.0");
				this.plugin.saveRunFile(this.fileName);

				synchronized (this) {
					this.notifyAll();
				}
				break;
		}
	}
}
