/*
 * Wraps a RunManager in a comparison-tool tab so that benchmarks can open, save, reset, edit and
 * execute run files. Table edits go through the manager's current table model, while execution
 * reads the runs straight from the loaded run file.
 */
package bellario.compare.tests;

import bellario.compare.impl.Compare;
import bellario.compare.ui.PanelTab;
import bellario.runmanager.RunManager;
import bellario.runmanager.RunTableModel;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;

public class RunManagerPlugin extends PanelTab {
	protected RunManager runManager;

	public RunManagerPlugin(final Compare compare, final String arg) {
		super(compare, arg);
		this.runManager = new RunManager();
	}

	/**
	 * The row index is read before addRow, so it points at the appended row: with 3 rows, the new
	 * run is written to row 3. Columns 0 to 4 receive the name, the flattened parents, changes and
	 * settings, and the description.
	 */
	public void addRun(final Run run) {
		final RunTableModel model = (RunTableModel) this.runManager.getCurrentTable().getModel();
		final int row = model.getRowCount();

		model.addRow();

		model.setValueAt(run.getName(), row, 0);
		model.setValueAt(model.flattenParents(run.getParents()), row, 1);
		model.setValueAt(model.flattenChanges(run.getChanges()), row, 2);
		model.setValueAt(model.flattenSettings(run.getSimulatorSettings()), row, 3);
		model.setValueAt(run.getDescription(), row, 4);
	}

	public void closeRunFile() {
		this.runManager.reset();
	}

	/**
	 * Takes the run from the file's own run list by index, not from the table, and runs it against
	 * that file.
	 */
	public void executeRun(final int row) throws Exception {
		final RunFile file = this.runManager.getRunFile();

		((Run) file.getRuns().get(row)).run(file);
	}

	public void modifyRunChanges(final int row, final String changes) {
		((RunTableModel) this.runManager.getCurrentTable().getModel()).setValueAt(changes, row, 2);
	}

	public void openRunFile(final String filename) throws Exception {
		this.runManager.open(filename);
	}

	public void saveRunFile(final String filename) throws Exception {
		this.runManager.save(filename);
	}
}
