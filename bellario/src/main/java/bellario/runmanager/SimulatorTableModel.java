package bellario.runmanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bellario.runsupport.RunFile;
import bellario.runsupport.SimulatorSetting;

/**
 * The data model for the specification of a run/simulation adjusting simulator settings.
 */
public final class SimulatorTableModel extends RunManagerTableModel {

	/** Column names. */
	private static final String[] COLUMN_NAMES = { "Name", "Setting", "Description" };

	private RunFile runFile;
	
	/** SimulatorSettings that are part of this run. */
	private List simulatorSettings;

	/** The changes to the simulator settings of this run, keyed by setting id. */
	private Map simulatorSettingsChanges;

	/** The possible choices for the first capability combobox */
	private List capabilityChoices1;

	/** The possible choices for the second capability combobox */
	private List capabilityChoices2;
	
	/** The possible choices for the third capability combobox */
	private List capabilityChoices3;
	
	/** The possible choices for the fourth capability combobox */
	private List capabilityChoices4;

/**
 * Creates a new model around an existing run file.
 * @param runFile the existing run file.
 */
	public SimulatorTableModel(RunFile runFile) {
		// Builds the change map and fires a structure change, so the model is usable before any
		// caller sets choices.
		setRunFileSimulatorSettings(runFile);
	}
	
	/**
	 * Creates/updates the map of changes to the simulator settings for the run.
	 */
	public void createRunSimulatorSettingsMap() {
		// The map is rebuilt from scratch, so any unsaved edits are discarded. Each entry starts
		// with value equal to basalValue, taken from the setting as it is now.
		simulatorSettingsChanges = new HashMap();
		for (int i = 0; i < runFile.getSimulatorSettings().size(); i++) {
			SimulatorSetting simulatorSetting = (SimulatorSetting) runFile.getSimulatorSettings().get(i);
			RunManagerTableModel.Changes myChange = new RunManagerTableModel.Changes();
			myChange.basalValue = simulatorSetting.getValue();
			myChange.value = simulatorSetting.getValue();
			myChange.isChanged = false;
			// Settings that share an id share one entry, because the later put replaces the
			// earlier one.
			simulatorSettingsChanges.put(simulatorSetting.getId(), myChange);
		}
	}

	/** Simulator settings may not be added. */
	public void addRow() {
		throw new UnsupportedOperationException("Cannot add new simulator settings.");
	}

	/**
	 * Returns the capability combobox 1 choices.
	 * @return The capability combobox choices.
	 */
	public List getChoices1() {
		return capabilityChoices1;
	}

	/**
	 * Sets the capability combobox 1 choices.
	 * @param capabilityChoices The capability combobox choices.
	 */
	public void setChoices1(List capabilityChoices) {
		this.capabilityChoices1 = capabilityChoices;
	}

	/**
	 * Returns the capability combobox 2 choices.
	 * @return The capability combobox choices.
	 */
	public List getChoices2() {
		return capabilityChoices2;
	}

	/**
	 * Sets the capability combobox 2 choices.
	 * @param capabilityChoices The capability combobox choices.
	 */
	public void setChoices2(List capabilityChoices) {
		this.capabilityChoices2 = capabilityChoices;
	}
	
	/**
	 * Returns the capability combobox 3 choices.
	 * @return The capability combobox choices.
	 */
	public List getChoices3() {
		return capabilityChoices3;
	}

	/**
	 * Sets the capability combobox 3 choices.
	 * @param capabilityChoices The capability combobox choices.
	 */
	public void setChoices3(List capabilityChoices) {
		this.capabilityChoices3 = capabilityChoices;
	}
	
	/**
	 * Returns the capability combobox 4 choices.
	 * @return The capability combobox choices.
	 */
	public List getChoices4() {
		return capabilityChoices4;
	}

	/**
	 * Sets the capability combobox 4 choices.
	 * @param capabilityChoices The capability combobox choices.
	 */
	public void setChoices4(List capabilityChoices) {
		this.capabilityChoices4 = capabilityChoices;
	}
	
	/**
	 * Returns the number of columns in the table model.
	 * @return 3
	 */
	public int getColumnCount() {
		return 3;
	}

	/**
	 * Returns the column name at a specified column.
	 * @param column the column index.
	 * @return the column name.
	 */
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	/**
	 * Returns the number of rows (simulatorSettings) in the table model.
	 */
	public int getRowCount() {
		return runFile.getSimulatorSettings().size();
	}

	/**
	 * Returns the cell contents at a specified row and column. No cell check is done to
	 * make sure that a valid cell exists, as the behaviour of the {@link TableModel} interface
	 * is undefined in this case anyway.
	 * @param row the row to use.
	 * @param column the column to use.
	 */
	public Object getValueAt(int row, int column) {
		SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(row);
		switch (column) {
			case 0:
				return setting.getId();
			case 1:
				if (setting != null && setting.getId() != null)
					return ((RunManagerTableModel.Changes) simulatorSettingsChanges.get(setting.getId())).value;
			case 2:
				return setting.getDescription();
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns true if we've altered the selected row
	 * @param row The row selected
	 * @return true if changed from basal value.
	 */
	public boolean isChanged(int row) {
		SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(row);
		// A row whose id has no entry counts as unchanged instead of failing.
		if((RunManagerTableModel.Changes) (simulatorSettingsChanges.get(setting.getId())) != null) 
			return ((RunManagerTableModel.Changes) (simulatorSettingsChanges.get(setting.getId()))).isChanged;
		return false;
	}

	/**
	 * Returns <code>true</code> if the specified cell is editable in the GUI. Every column
	 * except the name column is editable.
	 * @param col the column to check.
	 * @param row the row to check.
	 * @return <code>true</code> if the cell is editable.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col == 0 ) {
			return false;
		}
		
		return true;
	}

	/**
	 * Removes a SimulatorSetting from a particular index.
	 * @param index the index of the SimulatorSetting to remove.
	 */
	public void removeRow(int index) {
		// Only the run file list shrinks. The id's entry stays in the change map, and other rows
		// shift up by one index.
		runFile.getSimulatorSettings().remove(index);
		fireTableStructureChanged();
	}
	
	/**
	 * Sets the value of the simulatorSettings.
	 * @param runFile The runfile with the new simulatorSettings.
	 */
	public void setRunFileSimulatorSettings(RunFile runFile) {
		this.runFile = runFile;
		createRunSimulatorSettingsMap();
		fireTableStructureChanged();
	}
	
	/**
	 * Saves the adjusted simulator settings of the run.
	 */
	public void saveSimulatorSettings() {
		for (int i = 0; i < getRowCount(); i++) { 
			SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(i);
			// Every row's id must have an entry in the map, or this throws NullPointerException.
			setting.setValue(((RunManagerTableModel.Changes) simulatorSettingsChanges.get(setting.getId())).value);
			((RunManagerTableModel.Changes) simulatorSettingsChanges.get(setting.getId())).isChanged = false;
		}
		// Rebuilding the map makes the saved values the new basal values and clears every changed
		// flag.
		createRunSimulatorSettingsMap();
	}
	
	/**
	 * Resets a value at a specified row to the basal value.
	 * @param row the row to use.
	 */
	public void resetValue(int row) {
		SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(row);
		String settingId = setting.getId();
		((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).value = ((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).basalValue;
		((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).isChanged = false;
		// Writes the basal value straight back into the setting, so the run file no longer holds
		// the edit.
		setting.setValue(((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).value);
	}
	
	/**
	 * Sets the cell contents at a specified row and column. No cell check is done to
	 * make sure that a valid cell exists, as the behaviour of the {@link TableModel} interface
	 * is undefined in this case anyway.
	 * @param value the new value to use.
	 * @param row the row to use.
	 * @param column the column to use.
	 */
	public void setValueAt(final Object value, final int row, final int column) {
		// Column 0 is rejected here, so only setting and description edits reach the switch.
		if (!isCellEditable(row, column))
			return;
		SimulatorSetting setting = (SimulatorSetting) runFile.getSimulatorSettings().get(row);
		switch (column) {
			case 0:
				setting.setId((String) value);
				break;
			case 1:
				String settingId = setting.getId();
				String settingValue = (String) value;
				String basalValue = ((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).basalValue;
				// Null or empty input is ignored and the cell keeps its current value.
				if (settingValue != null && !settingValue.equals("")) {
					// mathFlag is set only if both strings parse. If the new value is numeric but
					// the basal one is not, the two are compared as strings.
					double newValue = -1, oldValue = -1;
					boolean mathFlag = false, stringFlag = false;
					try {
						newValue = Double.parseDouble(settingValue);
						oldValue = Double.parseDouble(basalValue);
						mathFlag = true;
					} catch (Exception e) {
						// setting is not a number, so compare as strings.
						stringFlag = true;
					}
					// With numeric comparison, "1.0" or "1e0" against a basal value of "1" counts
					// as unchanged, and the stored text becomes "1".
					if ((mathFlag && newValue == oldValue) || (stringFlag && basalValue.equals(settingValue))) {
						// new value matches basal value, so set settingValue = basalValue
						settingValue = basalValue;
						((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).isChanged = false;
					} else {
						((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).isChanged = true;
					}
					// The setting itself is updated at once; saving only rebases the change map.
					setting.setValue(settingValue);
					((RunManagerTableModel.Changes) simulatorSettingsChanges.get(settingId)).value = settingValue;
				}
				break;
			case 2:
				setting.setDescription((String) value);
				break;
			default:
				break;
		}
		// Fired for the whole table even when the input was ignored.
		fireTableDataChanged();
	}
}
