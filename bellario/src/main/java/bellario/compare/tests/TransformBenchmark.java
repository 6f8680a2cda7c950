package bellario.compare.tests;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.cellcycle.CellCycleTransformView;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.IDataGeneratorMap;
import bellario.compare.impl.Compare;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.SelectColumnsTransform;
import bellario.compare.views.EditableSeriesView;

/**
 * Times loading a set of n transforms, one for each of n experiments, into the transform view.
 * The experiments are loaded first, untimed; the views keep both afterwards.
 */
public class TransformBenchmark extends Benchmark implements PropertyChangeListener {
	protected EditableSeriesView experimentView;
	protected EditableSeriesView transformView;
	protected FileDataSource experiments;
	protected FileDataSource source;

	/**
	 * Transforms keyed "Experiment 0" to "Experiment n-1", the names of
	 * {@link ExperimentBenchmark#generateData(int)}.
	 */
	public static IDataGeneratorMap generateData(int n) {
		IDataGeneratorMap data = new DataGeneratorMap();
		for (int i = 0; i < n; i++) {
			data.put("Experiment " + i, null, generateTransform(i));
		}
		return data;
	}

	/**
	 * A transform selecting the second column of a time series.
	 */
	public static ITransform generateTransform(int i) {
		SelectColumnsTransform transform = new SelectColumnsTransform();
		transform.setName("Transform " + i);
		transform.setColumns("(2)");
		return transform;
	}

	public TransformBenchmark(Compare compare) {
		super(compare);
		experimentView = (EditableSeriesView) compare.findTabByClass(CellCycleExperimentView.class);
		transformView = (EditableSeriesView) compare.findTabByClass(CellCycleTransformView.class);
		if ((experimentView == null) || (transformView == null)) {
			throw new IllegalStateException("Unable to find view");
		}
	}

	/**
	 * Writes n experiments and n transforms, loads the experiments, and times loading the
	 * transforms.
	 */
	public double benchmark(int n) throws Exception {
		runState(1);
		experiments = new XMLFileDataSource("test" + n + ".dat");
		experiments.write(ExperimentBenchmark.generateData(n));
		experiments.finish();
		source = new XMLFileDataSource("test" + n + ".mss");
		source.write(generateData(n));
		source.finish();

		compare.addPropertyChangeListener(this);
		timeRunState(2);
		reset();
		double time = timeRunState(3);
		compare.removePropertyChangeListener(this);
		return time;
	}

	/**
	 * The load of {@link #benchmark(int)}, then attaching a transform to the last experiment and
	 * saving the set.
	 */
	public double benchmarkAddRow(int n) throws Exception {
		double time = benchmark(n);
		return time + timeRunState(4);
	}

	/**
	 * Wakes the waiting benchmark once the experiments or the transforms are loaded.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		if ("bellario_datagenerators".equals(name) || "bellario_transforms".equals(name)) {
			synchronized (this) {
				notifyAll();
			}
		}
	}

	/**
	 * Never run: ObjectiveBenchmark calls benchmark and benchmarkAddRow directly.
	 */
	protected void runOffEventThread() throws Exception {
	}

	protected void runOnEventThread(int state) throws Exception {
		switch (state) {
		case 1:
			experimentView.clearAndNew();
			transformView.clearAndNew();
			break;
		case 2:
			loadInView(experimentView, experiments);
			break;
		case 3:
			loadInView(transformView, source);
			break;
		case 4:
			IDataGenerator generator = (IDataGenerator) transformView.getRowData(transformView.getRowCount() - 1);
			generator.addOption("ITransform.transform", IDataSource.Option.COPYONLY);
			generator.setOption("ITransform.transform", generateTransform(-1));
			transformView.saveDirect(source);
			synchronized (this) {
				notifyAll();
			}
		}
	}
}
