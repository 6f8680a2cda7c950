package bellario.runmanager;

import javax.swing.table.AbstractTableModel;

/**
 * A table of the Run Manager's window: the runs, the basal values or the simulator settings.
 */
public abstract class RunManagerTableModel extends AbstractTableModel {

	/** A value of a row: the one it started from, the one it has and whether they differ. */
	public static class Changes {
		public String basalValue;
		public String value;
		public boolean isChanged;
	}

	/** Adds a row at the end. */
	public abstract void addRow();

	public abstract void removeRow(int index);

}
