/*
 * Base table model for one run's changes: it keeps the run file, the run id-to-name map and the
 * index of the run being edited, lets only column 1 be edited, and leaves resetValue to
 * subclasses.
 */
package bellario.runmanager;

import java.util.Map;

import javax.swing.table.AbstractTableModel;

import bellario.runsupport.Run;
import bellario.runsupport.RunFile;

public abstract class ChangesTableModel extends AbstractTableModel {

  protected RunFile runFile;
  protected Map runIdToName;
  protected int runIndex;
  /**
   * Keyed by setting id to a Changes entry; nothing here assigns it, so a subclass must fill it
   * before getParent runs.
   */
  protected Map settingsChangesMap;

  protected class Changes {
    public String math;
    public String parent;
    public boolean isChanged;
  }

  public ChangesTableModel(final RunFile runFile, final Map runIdToName, final int runIndex) {
    this.runFile = runFile;
    this.runIdToName = runIdToName;
    this.runIndex = runIndex;
  }

  public Run getCurrentRun() {
    return (Run)runFile.getRuns().get(runIndex);
  }

  public String getParent(final String settingId) {
    return ((Changes)settingsChangesMap.get(settingId)).parent;
  }

  public Object getRunName(final String runId) {
    return runIdToName.get(runId);
  }

  public boolean isCellEditable(int row, int column) {
    if (column != 1) {
      return false;
    }
    return true;
  }

  public abstract void resetValue(int row);
}
