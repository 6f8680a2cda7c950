package bellario.runmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Change;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.sbml2.math.SymbolTable;

/**
 * The parameters, or the other basal values ("Initial Conditions"), of a run: the value each has
 * in the run, the basal one or a change the run makes or inherits, and where it is set. A value
 * typed in becomes the run's own change; Reset Value takes it back.
 */
public class BasalChangesTableModel extends ChangesTableModel {

	private static final String[] COLUMN_NAMES = { "Name", "Value", "Set In" };

	private final SymbolTable symbolTable;

	/** The basal values shown, one a row. */
	private final List basals = new ArrayList();

	/**
	 * @param kind "Parameters" for the parameters, else the other basal values
	 */
	public BasalChangesTableModel(RunFile runFile, BasalFile basalFile, SymbolTable symbolTable, Map runIdToName, int runIndex, String kind) {
		super(runFile, runIdToName, runIndex);
		this.symbolTable = symbolTable;
		for (Iterator iterator = basalFile.getBasals().iterator(); iterator.hasNext();) {
			Basal basal = (Basal) iterator.next();
			if ((basal.getType() == Basal.Type.PARAMETER) == kind.equals("Parameters")) basals.add(basal);
		}
		update();
	}

	/** Works out the value of each row in the current run and the run it is set in. */
	private void update() {
		Map idToChange = new HashMap();
		Map idToRun = new HashMap();
		getCurrentRun().collect(runFile, false, idToChange, idToRun);
		settingsChangesMap = new HashMap();
		for (Iterator iterator = basals.iterator(); iterator.hasNext();) {
			Basal basal = (Basal) iterator.next();
			Change change = (Change) idToChange.get(basal.getId());
			Changes changes = new Changes();
			changes.math = (change == null) ? basal.getMath() : change.getMath();
			changes.parent = (change == null) ? "" : ((Run) idToRun.get(basal.getId())).getId();
			changes.isChanged = changes.parent.equals(getCurrentRun().getId());
			settingsChangesMap.put(basal.getId(), changes);
		}
	}

	public List getBasalFileSettings() {
		return basals;
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public int getRowCount() {
		return basals.size();
	}

	public Object getValueAt(int row, int column) {
		String id = ((Basal) basals.get(row)).getId();
		Changes changes = (Changes) settingsChangesMap.get(id);
		switch (column) {
			case 0:
				return RunTableModel.nameOf(symbolTable, id);
			case 1:
				return Basal.toInfix(changes.math);
			case 2:
				return changes.parent.equals("") ? "Basal" : getRunName(changes.parent);
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Makes the value the run's own change.
	 * @throws IllegalArgumentException when the text is not a value
	 */
	public void setValueAt(Object value, int row, int column) {
		if (column != 1 || value == null || value.toString().trim().length() == 0) return;
		Basal basal = (Basal) basals.get(row);
		getCurrentRun().addChange(new Change(basal.getType(), null, basal.getId(), Basal.toMathML(value.toString())));
		update();
		fireTableDataChanged();
	}

	/** Drops the run's own change of the row, so that its value is inherited again. */
	public void resetValue(int row) {
		if (row < 0) return;
		Run.remove(getCurrentRun().getChanges(), ((Basal) basals.get(row)).getId());
		update();
		fireTableDataChanged();
	}

}
