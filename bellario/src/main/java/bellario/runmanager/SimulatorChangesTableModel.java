package bellario.runmanager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.runsupport.SimulatorSetting;

/**
 * The simulator settings of a run: the value each has in the run, the run file's or one the run
 * sets or inherits, and where it is set. A value typed in becomes the run's own setting; Reset
 * Value takes it back.
 */
public class SimulatorChangesTableModel extends ChangesTableModel {

	private static final String[] COLUMN_NAMES = { "Name", "Value", "Set In", "Description" };

	/** The choices of the capabilities "meth", "Stepsize Selector Function", "Single Step Function" and "Store State Function". */
	private final List choices1, choices2, choices3, choices4;

	public SimulatorChangesTableModel(RunFile runFile, Map runIdToName, List choices1, List choices2, List choices3, List choices4, int runIndex) {
		super(runFile, runIdToName, runIndex);
		this.choices1 = choices1;
		this.choices2 = choices2;
		this.choices3 = choices3;
		this.choices4 = choices4;
		update();
	}

	/** Works out the value of each setting in the current run and the run it is set in. */
	private void update() {
		Map idToSetting = new HashMap();
		Map idToRun = new HashMap();
		getCurrentRun().collect(runFile, true, idToSetting, idToRun);
		settingsChangesMap = new HashMap();
		for (Iterator iterator = runFile.getSimulatorSettings().iterator(); iterator.hasNext();) {
			SimulatorSetting basal = (SimulatorSetting) iterator.next();
			SimulatorSetting setting = (SimulatorSetting) idToSetting.get(basal.getId());
			Changes changes = new Changes();
			changes.math = (setting == null) ? basal.getValue() : setting.getValue();
			changes.parent = (setting == null) ? "" : ((Run) idToRun.get(basal.getId())).getId();
			changes.isChanged = changes.parent.equals(getCurrentRun().getId());
			settingsChangesMap.put(basal.getId(), changes);
		}
	}

	public List getRunFileSimulatorSettings() {
		return runFile.getSimulatorSettings();
	}

	public List getChoices1() {
		return choices1;
	}

	public List getChoices2() {
		return choices2;
	}

	public List getChoices3() {
		return choices3;
	}

	public List getChoices4() {
		return choices4;
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public int getRowCount() {
		return runFile.getSimulatorSettings().size();
	}

	public Object getValueAt(int row, int column) {
		SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(row);
		Changes changes = (Changes) settingsChangesMap.get(setting.getId());
		switch (column) {
			case 0:
				return setting.getId();
			case 1:
				return changes.math;
			case 2:
				return changes.parent.equals("") ? "Run File" : getRunName(changes.parent);
			case 3:
				return setting.getDescription();
			default:
				throw new IllegalArgumentException();
		}
	}

	/** Makes the value the run's own setting. */
	public void setValueAt(Object value, int row, int column) {
		if (column != 1 || value == null || value.toString().trim().length() == 0) return;
		SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(row);
		Run.remove(getCurrentRun().getSimulatorSettings(), setting.getId());
		getCurrentRun().getSimulatorSettings().add(new SimulatorSetting(setting.getId(), value.toString().trim(), setting.getDescription()));
		update();
		fireTableDataChanged();
	}

	/** Drops the run's own setting of the row, so that its value is inherited again. */
	public void resetValue(int row) {
		if (row < 0) return;
		Run.remove(getCurrentRun().getSimulatorSettings(), ((SimulatorSetting) runFile.getSimulatorSettings().get(row)).getId());
		update();
		fireTableDataChanged();
	}

}
