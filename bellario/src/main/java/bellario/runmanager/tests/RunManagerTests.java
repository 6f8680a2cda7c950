/*
 * Drives the Run Manager end to end on copies of the example files. Before each test, setUp makes
 * a fresh temporary folder, copies the run, basal and model files into it and opens the run file
 * in a new RunManager. The tests then edit runs through the run table model and check one of
 * several things: a save and reopen, simulator results, or the changes editors. The helpers runs()
 * and plotterSettings(row) reach the current run table and a run's plotter settings. After each
 * test, tearDown disposes of every frame left open.
 */
package bellario.runmanager.tests;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;

import bellario.BellaRioApplication;
import bellario.compare.IDataElement;
import bellario.runmanager.BasalChangesTableModel;
import bellario.runmanager.ChangesEditor;
import bellario.runmanager.PlotterSettings;
import bellario.runmanager.RunManager;
import bellario.runmanager.RunTableModel;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.runsupport.SimulatorSetting;
import bellario.sbml2.math.SymbolTable;
import bellario.tests.Suites;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The Run Manager on a copy of the example run file: A decays to B at rate k; the run "wild
 * type" starts with A = 100, k = 0.1, the run "fast decay", its child, with A = 50, k = 0.2.
 */
public class RunManagerTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(RunManagerTests.class);
	}

	public RunManagerTests(String name) {
		super(name);
	}

	private File folder;

	private RunManager runManager;

	protected void setUp() throws Exception {
		// Each test gets its own folder, so the files it saves or edits are copies and never the
		// installation's examples.
		folder = Files.createTempDirectory("runs").toFile();
		String[] names = { "decay.run", "decay.basal", "decay.xml" };
		for (int i = 0; i < names.length; i++) {
			// The three files are copied side by side; testSaveAndReopen later expects the saved
			// basal file in this same folder.
			Files.copy(new File(BellaRioApplication.getInstallationDirectory(), "examples/" + names[i]).toPath(), new File(folder, names[i]).toPath());
		}
		runManager = new RunManager(new String[] { new File(folder, "decay.run").getPath() });
	}

	protected void tearDown() throws Exception {
		// Frame.getFrames returns every frame the application created, including windows opened by
		// RunManager or ChangesEditor, so none carry over into the next test.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
		}
	}

	private RunTableModel runs() {
		// The cast holds only while the current table's model is a RunTableModel.
		return (RunTableModel) runManager.getCurrentTable().getModel();
	}

	private PlotterSettings plotterSettings(int row) {
		RunFile runFile = runManager.getRunFile();
		// The row indexes the run file's list of runs, but plotter settings are keyed by the run's
		// id, so the id is looked up first.
		return (PlotterSettings) runFile.getPlotterSettings().get(((Run) runFile.getRuns().get(row)).getId());
	}

	/** A at row, column 2; B, column 3. */
	private static void assertDecay(IDataElement result, double a0, double b0, double k, double tolerance) {
		// Row r of the result must hold time r - 1, so 51 rows cover t = 0 to 50; rows are 1-based
		// and column 1 is time. For example, with a0 = 100 and k = 0.3, at t = 10 A must be near
		// 100 exp(-3) ≈ 4.98 and B near 95.02.
		assertEquals(51, result.getLength());
		for (long row = 1; row <= result.getLength(); row++) {
			IDataElement values = result.getListValue(row);
			double a = a0 * Math.exp(-k * values.forceRealValue(1));
			assertEquals(row - 1, values.forceRealValue(1), 1e-9);
			assertEquals(a, values.forceRealValue(2), tolerance);
			assertEquals(a0 + b0 - a, values.forceRealValue(3), tolerance);
		}
	}

	/** Runs added and edited in the table, saved and reopened, come back the same. */
	public void testSaveAndReopen() throws Exception {
		RunTableModel model = runs();
		// addRow appends row 2 after the two example runs; the calls below fill its columns 0 to
		// 4.
		model.addRow();
		model.setValueAt("slow", 2, 0);
		model.setValueAt("fast decay", 2, 1);
		model.setValueAt("k=0.05", 2, 2);
		model.setValueAt("total=20", 2, 3);
		model.setValueAt("k halved", 2, 4);
		plotterSettings(2).variablesToPlot[1] = true;
		plotterSettings(2).setTimeseries = true;
		plotterSettings(2).timeseriesFile = "slow.txt";
		File copy = new File(folder, "copy.run");
		runManager.save(copy.getPath());
		// Every cell is copied before reset, so the reopened table can be compared cell by cell.
		Object[][] cells = new Object[model.getRowCount()][model.getColumnCount()];
		for (int row = 0; row < cells.length; row++) {
			for (int column = 0; column < cells[row].length; column++) {
				cells[row][column] = model.getValueAt(row, column);
			}
		}

		// reset comes before open, so the compared values can only come from the saved file.
		runManager.reset();
		runManager.open(copy.getPath());
		model = runs();
		assertEquals(3, model.getRowCount());
		for (int row = 0; row < cells.length; row++) {
			for (int column = 0; column < cells[row].length; column++) {
				assertEquals(cells[row][column], model.getValueAt(row, column));
			}
		}
		assertEquals("fast decay", model.getValueAt(2, 1));
		assertEquals("k=0.05", model.getValueAt(2, 2));
		assertTrue(plotterSettings(2).variablesToPlot[1]);
		assertFalse(plotterSettings(2).variablesToPlot[0]);
		assertEquals("slow.txt", plotterSettings(2).timeseriesFile);
		// The saved run file names a basal file next to copy.run, and that file must still hold
		// the four basal values.
		assertEquals(new File(folder, "copy.basal").getPath(), runManager.getRunFile().getBasals());
		assertEquals(4, BasalFile.readFile(runManager.getRunFile().getBasals()).getBasals().size());
	}

	/**
	 * Through XPP, each run follows A = A0 exp(-k t), B = A0 + B0 - A, with the changes it
	 * makes and those it inherits; the time series file holds the same.
	 */
	public void testXPPRun() throws Exception {
		RunTableModel model = runs();
		// Wild type's k becomes 0.3, but fast decay keeps its own k = 0.2, because a run's own
		// change wins over its parent's. The new row 2 is a child of fast decay: it inherits A =
		// 50 and k = 0.2 and adds B = 10.
		model.setValueAt("k=0.3", 0, 2);
		model.addRow();
		model.setValueAt("fast decay", 2, 1);
		model.setValueAt("B=10", 2, 2);
		File timeseries = new File(folder, "child.txt");
		plotterSettings(2).setTimeseries = true;
		plotterSettings(2).timeseriesFile = timeseries.getPath();

		IDataElement[] results = runManager.runRuns(new int[] { 0, 1, 2 });
		assertDecay(results[0], 100, 0, 0.3, 0.01);
		assertDecay(results[1], 50, 0, 0.2, 0.01);
		assertDecay(results[2], 50, 10, 0.2, 0.01);

		BufferedReader in = new BufferedReader(new FileReader(timeseries));
		// The file holds a header, then one tab-separated line per time point with values equal to
		// the result's, and then ends.
		assertEquals("Time\tA\tB", in.readLine());
		for (long row = 1; row <= results[2].getLength(); row++) {
			String[] values = in.readLine().split("\t");
			for (int column = 0; column < 3; column++) {
				assertEquals(results[2].getListValue(row).forceRealValue(column + 1), Double.parseDouble(values[column]), 0);
			}
		}
		assertNull(in.readLine());
		in.close();
	}

	private void useSimulator(String simulator, String[] settings) {
		RunFile runFile = runManager.getRunFile();
		runFile.setSimulator(simulator);
		// The run file's settings are cleared first, so only the given pairs apply; the array
		// alternates name and value and must have even length.
		runFile.getSimulatorSettings().clear();
		for (int i = 0; i < settings.length; i += 2) {
			runFile.getSimulatorSettings().add(new SimulatorSetting(settings[i], settings[i + 1], ""));
		}
	}

	/**
	 * A StochKit run keeps A + B = 50 and is near the mean; the mean of an ensemble of 400
	 * nearer; Oscill8 gives the solution of the equations.
	 */
	public void testStochKitAndOscill8() throws Exception {
		String[] stochastic = { "Final Time", "50", "Progress Interval", "50", "Simulation Times", "400" };
		useSimulator("stochkit", stochastic);
		// Index 1 is fast decay, where k = 0.2, so at t = 5 (row 6) k t = 1. The tolerance is five
		// standard deviations, 17 molecules.
		IDataElement single = runManager.runRuns(new int[] { 1 })[0];
		assertEquals(51, single.getLength());
		for (long row = 1; row <= single.getLength(); row++) {
			IDataElement values = single.getListValue(row);
			assertEquals(row - 1, values.forceRealValue(1), 1e-9);
			assertEquals(50, values.forceRealValue(2) + values.forceRealValue(3), 0);
		}
		// at t = 5, A is binomial: 50 molecules that each remain with p = exp(-1); sd 3.4
		double mean = 50 * Math.exp(-1);
		assertEquals(mean, single.getListValue(6).forceRealValue(2), 5 * 3.4);

		useSimulator("ensemble", stochastic);
		IDataElement ensemble = runManager.runRuns(new int[] { 1 })[0];
		// The mean of 400 runs has a standard deviation sqrt(400) = 20 times smaller, hence the
		// tolerance divided by 20.
		assertEquals(mean, ensemble.getListValue(6).forceRealValue(2), 5 * 3.4 / 20);
		assertEquals(50 - mean, ensemble.getListValue(6).forceRealValue(3), 5 * 3.4 / 20);

		useSimulator("oscill8", new String[] { "total", "50" });
		assertDecay(runManager.runRuns(new int[] { 1 })[0], 50, 0, 0.2, 0.01);
	}

	/**
	 * A value typed in the changes editor becomes the run's own change; reset brings back the
	 * inherited one.
	 */
	public void testChangesEditor() throws Exception {
		// Wild type's k is set to 0.3 so that it differs from fast decay's 0.2, which lets the
		// reset below show a change.
		runs().setValueAt("k=0.3", 0, 2);
		RunFile runFile = runManager.getRunFile();
		java.util.Map idToName = new java.util.HashMap();
		for (Iterator iterator = runFile.getRuns().iterator(); iterator.hasNext();) {
			Run run = (Run) iterator.next();
			idToName.put(run.getId(), run.getName());
		}
		// The model is for run index 1, fast decay. Row 0 is k, since parameters come first among
		// the basals.
		BasalChangesTableModel parameters = new BasalChangesTableModel(runFile, BasalFile.readFile(runFile.getBasals()), new SymbolTable(), idToName, 1, "Parameters");
		assertEquals("0.2", parameters.getValueAt(0, 1));
		assertEquals("fast decay", parameters.getValueAt(0, 2));
		// With its own change dropped, fast decay inherits wild type's k = 0.3.
		parameters.resetValue(0);
		assertEquals("0.3", parameters.getValueAt(0, 1));
		assertEquals("wild type", parameters.getValueAt(0, 2));
		parameters.setValueAt("0.4", 0, 1);
		assertEquals("fast decay", parameters.getValueAt(0, 2));
		// The new value is fast decay's own change again and appears in its run table row beside
		// A.
		assertEquals("A=50.0,k=0.4", runs().getValueAt(1, 2));
	}

	/** The changes editor shows the run's stored time series setting. */
	public void testChangesEditorTimeseries() throws Exception {
		plotterSettings(1).setTimeseries = true;
		RunFile runFile = runManager.getRunFile();
		// Only the run file, basal file, plotter settings, run table and run index 1 matter here;
		// the other collaborators are null or empty.
		ChangesEditor editor = new ChangesEditor(null, runFile, runFile.getSimulatorSettings(), BasalFile.readFile(runFile.getBasals()), new HashMap(), new HashMap(), new SymbolTable(), null, null, null, null, 1, runFile.getPlotterSettings(), runs());
		// The checkbox is found by its label within the editor.
		assertTrue(((JCheckBox) Suites.find(editor, JCheckBox.class, "Save Timeseries Data")).isSelected());
	}

}
