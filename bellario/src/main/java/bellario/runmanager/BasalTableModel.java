/*
 * Shows the basal file's values, read only, one row per Basal in the order of
 * basalFile.getBasals(): the name the symbol table gives the id (else the id itself), the type and
 * the value as infix text. Every cell is read from that list on each call, so the table follows
 * the list, and adding or removing a row always throws.
 */
package bellario.runmanager;

import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.sbml2.math.SymbolTable;

/**
 * The basal values, which the runs change: name, type and value of each.
 */
public class BasalTableModel extends RunManagerTableModel {

	private static final String[] COLUMN_NAMES = { "Name", "Type", "Value" };

	private final BasalFile basalFile;

	private final SymbolTable symbolTable;

	public BasalTableModel(BasalFile basalFile, SymbolTable symbolTable) {
		this.basalFile = basalFile;
		this.symbolTable = symbolTable;
	}

	/** The basal values come from the model and may not be added. */
	public void addRow() {
		throw new UnsupportedOperationException("Basal values come from the model.");
	}

	public void removeRow(int index) {
		throw new UnsupportedOperationException("Basal values come from the model.");
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public int getRowCount() {
		// The count is read from the basal file's list on each call, so the row indexes used in
		// getValueAt match its current size.
		return basalFile.getBasals().size();
	}

	public Object getValueAt(int row, int column) {
		Basal basal = (Basal) basalFile.getBasals().get(row);
		switch (column) {
			case 0:
				return RunTableModel.nameOf(symbolTable, basal.getId());
			case 1:
				return basal.getType();
			case 2:
				return Basal.toInfix(basal.getMath());
			default:
				throw new IllegalArgumentException();
		}
	}

}
