package bellario.runmanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Change;
import bellario.runsupport.Parent;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.runsupport.SimulatorSetting;
import bellario.sbml2.math.SymbolTable;

/**
 * The runs of a run file, one a row: name, parents, changes, simulator settings and description.
 * Parents, changes and settings read as text, e.g. "Run 1,Run 2", "k=0.2,A=50" and "total=100";
 * the same text sets them.
 */
public class RunTableModel extends RunManagerTableModel {

	private static final String[] COLUMN_NAMES = { "Name", "Parents", "Changes", "Simulator Settings", "Description" };

	private final RunFile runFile;

	private final BasalFile basalFile;

	private final SymbolTable symbolTable;

	public RunTableModel(RunFile runFile, BasalFile basalFile, SymbolTable symbolTable) {
		this.runFile = runFile;
		this.basalFile = basalFile;
		this.symbolTable = symbolTable;
	}

	/** Returns the name of the id in the table, else the id. */
	static String nameOf(SymbolTable symbolTable, String id) {
		String name = symbolTable.lookupName(id);
		return (name == null) ? id : name;
	}

	private Run findRun(String name) {
		for (Iterator iterator = runFile.getRuns().iterator(); iterator.hasNext();) {
			Run run = (Run) iterator.next();
			if (run.getName().equals(name)) return run;
		}
		return null;
	}

	/** Adds a run "Run n" of id "runn", for the first n that is free. */
	public void addRow() {
		int n = 1;
		while (runFile.getRun("run" + n) != null || findRun("Run " + n) != null) {
			n++;
		}
		Run run = new Run();
		run.setId("run" + n);
		run.setName("Run " + n);
		runFile.getRuns().add(run);
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	/** Removes the run, and it from the parents of the others. */
	public void removeRow(int index) {
		Run removed = (Run) runFile.getRuns().remove(index);
		for (Iterator runs = runFile.getRuns().iterator(); runs.hasNext();) {
			for (Iterator parents = ((Run) runs.next()).getParents().iterator(); parents.hasNext();) {
				if (((Parent) parents.next()).getId().equals(removed.getId())) parents.remove();
			}
		}
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public int getRowCount() {
		return runFile.getRuns().size();
	}

	public Object getValueAt(int row, int column) {
		Run run = (Run) runFile.getRuns().get(row);
		switch (column) {
			case 0:
				return run.getName();
			case 1:
				return flattenParents(run.getParents());
			case 2:
				return flattenChanges(run.getChanges());
			case 3:
				return flattenSettings(run.getSimulatorSettings());
			case 4:
				return run.getDescription();
			default:
				throw new IllegalArgumentException();
		}
	}

	/** Name and description are edited in the table, the rest in the editors. */
	public boolean isCellEditable(int row, int column) {
		return column == 0 || column == 4;
	}

	/**
	 * Sets a cell from its text.
	 * @throws IllegalArgumentException when the text names an unknown run or value
	 */
	public void setValueAt(Object value, int row, int column) {
		Run run = (Run) runFile.getRuns().get(row);
		String text = (value == null) ? "" : value.toString();
		List items = new ArrayList();
		switch (column) {
			case 0:
				run.setName(text);
				break;
			case 1:
				for (Iterator iterator = split(text).iterator(); iterator.hasNext();) {
					String name = (String) iterator.next();
					Run parent = findRun(name);
					if (parent == null) throw new IllegalArgumentException("No run is named " + name + ".");
					items.add(new Parent(parent.getId()));
				}
				run.setParents(items);
				break;
			case 2:
				for (Iterator iterator = split(text).iterator(); iterator.hasNext();) {
					Object item = iterator.next();
					if (!(item instanceof String[])) throw new IllegalArgumentException("No value is given for " + item + ".");
					String[] change = (String[]) item;
					String id = (symbolTable.lookupId(change[0]) == null) ? change[0] : symbolTable.lookupId(change[0]);
					Basal basal = findBasal(id);
					if (basal == null) throw new IllegalArgumentException("No basal value is named " + change[0] + ".");
					items.add(new Change(basal.getType(), null, id, Basal.toMathML(change[1])));
				}
				run.setChanges(items);
				break;
			case 3:
				for (Iterator iterator = split(text).iterator(); iterator.hasNext();) {
					Object item = iterator.next();
					if (!(item instanceof String[])) throw new IllegalArgumentException("No value is given for " + item + ".");
					String[] setting = (String[]) item;
					items.add(new SimulatorSetting(setting[0], setting[1], ""));
				}
				run.setSimulatorSettings(items);
				break;
			case 4:
				run.setDescription(text);
				break;
		}
		fireTableRowsUpdated(row, row);
	}

	private Basal findBasal(String id) {
		for (Iterator iterator = basalFile.getBasals().iterator(); iterator.hasNext();) {
			Basal basal = (Basal) iterator.next();
			if (basal.getId().equals(id)) return basal;
		}
		return null;
	}

	/**
	 * Splits text at commas into the trimmed names, or for "name=value" items into pairs.
	 */
	private static List split(String text) {
		List items = new ArrayList();
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.length() == 0) continue;
			int equals = part.indexOf('=');
			items.add((equals == -1) ? (Object) part : new String[] { part.substring(0, equals).trim(), part.substring(equals + 1).trim() });
		}
		return items;
	}

	/** Returns the parents' names, e.g. "Run 1,Run 2". */
	public String flattenParents(List parents) {
		StringBuffer text = new StringBuffer();
		for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
			Run parent = runFile.getRun(((Parent) iterator.next()).getId());
			text.append(((text.length() > 0) ? "," : "") + ((parent == null) ? "?" : parent.getName()));
		}
		return text.toString();
	}

	/** Returns the changes as "name=value,...". */
	public String flattenChanges(List changes) {
		StringBuffer text = new StringBuffer();
		for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
			Change change = (Change) iterator.next();
			text.append(((text.length() > 0) ? "," : "") + nameOf(symbolTable, change.getId()) + "=" + Basal.toInfix(change.getMath()));
		}
		return text.toString();
	}

	/** Returns the settings as "id=value,...". */
	public String flattenSettings(List settings) {
		StringBuffer text = new StringBuffer();
		for (Iterator iterator = settings.iterator(); iterator.hasNext();) {
			SimulatorSetting setting = (SimulatorSetting) iterator.next();
			text.append(((text.length() > 0) ? "," : "") + setting.getId() + "=" + setting.getValue());
		}
		return text.toString();
	}

}
