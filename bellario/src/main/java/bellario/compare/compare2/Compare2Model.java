package bellario.compare.compare2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import bellario.compare.data.DataElement;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IResultSetMap;
import bellario.compare.impl.Compare;
import bellario.compare.ui.BasicTable;
import bellario.compare.ui.InterfaceBuilder;
import bellario.compare.ui.ViewerDialog;
import bellario.compare.views.ObjectiveSeriesView;

/**
 * Table model of a {@link Compare2} view: one row per experiment key, with the experiment, its
 * criterion and its threshold, then one column per result set, named as the set, holding the
 * experiment's result in it. Data column <i>k</i> is model column
 * {@link #getFixedColumnCount()} + <i>k</i> and shows set <i>k</i> of the comparisons. The model
 * works on the lists and maps of the view, which the view changes in place.
 */
public class Compare2Model extends BasicTable.BasicTableModel {

  /** Column of the experiment key */
  public static final Marker COLUMN_NAME = new Marker("Compare2Model.name", "Experiment");

  /** Column of the criterion, an {@link ObjectiveSeriesView.Comparison} */
  public static final Marker COLUMN_COMPARISONTYPE = new Marker("Compare2Model.comparisonType", "Criterion");

  /** Column of the threshold */
  public static final Marker COLUMN_THRESHOLD = new Marker("Compare2Model.threshold", "Acceptable");

  /** <code>Compare</code> application of the view */
  protected final Compare compare;

  /** <code>InterfaceBuilder</code> of the dialogs of the cells */
  protected final InterfaceBuilder manager;

  /** <code>List</code> of the experiment keys, one a row */
  protected final List experimentNames;

  /** <code>Map</code> of experiment keys to the names of their criteria */
  protected final Map experimentComparisons;

  /** <code>Map</code> of experiment keys to their thresholds, as text */
  protected final Map experimentThresholds;

  /** <code>List</code> of the <code>IResultSetMap</code>s, one a data column */
  protected final List comparisons;

  /** <code>Map</code> of the result sets to their names */
  protected final Map comparisonNames;

  /** <code>boolean</code> (<code>true</code> while criteria and thresholds may be edited) */
  protected boolean allowThresholdEdit;

  /**
   * @param compare <code>Compare</code> application of the view
   * @param experimentNames <code>List</code> of the experiment keys
   * @param experimentComparisons <code>Map</code> of the criteria by key
   * @param experimentThresholds <code>Map</code> of the thresholds by key
   * @param comparisons <code>List</code> of the result sets
   * @param comparisonNames <code>Map</code> of the names of the result sets
   */
  public Compare2Model(Compare compare, List experimentNames, Map experimentComparisons, Map experimentThresholds, List comparisons,
      Map comparisonNames) {
    this.compare = compare;
    this.experimentNames = experimentNames;
    this.experimentComparisons = experimentComparisons;
    this.experimentThresholds = experimentThresholds;
    this.comparisons = comparisons;
    this.comparisonNames = comparisonNames;
    manager = new InterfaceBuilder(this, compare.getDisplayFrame());
    setColumnMarkers(new Marker[] { COLUMN_NAME, COLUMN_COMPARISONTYPE, COLUMN_THRESHOLD });
    updateColumnWeights();
  }

  /**
   * Chooses the criterion, or asks for the threshold, of an editable cell.
   */
  public void editCellAt(int row, int column) {
    if (!isCellEditable(row, column)) {
      return;
    }
    Object value = (column == findColumn(COLUMN_COMPARISONTYPE))
        ? manager.showInputDialog(getColumnName(column), ObjectiveSeriesView.Comparison.getTypes().toArray(), getValueAt(row, column), "Set")
        : manager.showInputDialog(getColumnName(column), getValueAt(row, column), "Set");
    setValueAt(value, row, column);
  }

  public int getColumnCount() {
    return markers.length + comparisons.size();
  }

  /**
   * A data column is named as its result set.
   */
  public String getColumnName(int column) {
    return isDataColumn(column) ? String.valueOf(comparisonNames.get(comparisons.get(column - markers.length))) : super.getColumnName(column);
  }

  /**
   * @return <code>int</code> number of columns before the data columns
   */
  public int getFixedColumnCount() {
    return markers.length;
  }

  public int getRowCount() {
    return experimentNames.size();
  }

  /**
   * The experiment key, its criterion (Ignore when it has none), its threshold text, or its
   * result in a set (<code>null</code> when the set has none).
   */
  public Object getValueAt(int row, int column) {
    Object key = experimentNames.get(row);
    if (isDataColumn(column)) {
      return ((IResultSetMap) comparisons.get(column - markers.length)).get((IDataGeneratorCollection.Key) key);
    }
    if (column == findColumn(COLUMN_COMPARISONTYPE)) {
      return ObjectiveSeriesView.Comparison.findInstance((String) experimentComparisons.get(key));
    }
    return (column == findColumn(COLUMN_THRESHOLD)) ? experimentThresholds.get(key) : key;
  }

  /**
   * Criterion and threshold are editable while threshold editing is allowed.
   */
  public boolean isCellEditable(int row, int column) {
    return allowThresholdEdit && (row >= 0) && (row < getRowCount())
        && ((column == findColumn(COLUMN_COMPARISONTYPE)) || (column == findColumn(COLUMN_THRESHOLD)));
  }

  /**
   * @param column <code>int</code> model column
   * @return <code>true</code> if the column holds a result set
   */
  public boolean isDataColumn(int column) {
    return (column >= markers.length) && (column < getColumnCount());
  }

  public void setAllowThresholdEdit(boolean allowThresholdEdit) {
    this.allowThresholdEdit = allowThresholdEdit;
  }

  /**
   * Sets a criterion, by its name, or a threshold, kept in the form <code>Double.toString</code>
   * gives; a blank or non-numeric word removes the threshold, and text that is no number is
   * reported and leaves it as it was.
   */
  public void setValueAt(Object value, int row, int column) {
    if ((value == null) || !isCellEditable(row, column)) {
      return;
    }
    Object key = experimentNames.get(row);
    String text = value.toString().trim();
    if (column == findColumn(COLUMN_COMPARISONTYPE)) {
      experimentComparisons.put(key, ObjectiveSeriesView.Comparison.findInstance(text).toString());
    } else if ((text.length() == 0) || DataElement.isSpecialNonNumeric(text)) {
      experimentThresholds.remove(key);
    } else {
      try {
        experimentThresholds.put(key, String.valueOf(Double.parseDouble(text)));
      } catch (NumberFormatException exception) {
        compare.shellHandleException(Compare.MESSAGE_ERROR, Compare.formatString("Compare2Model.thresholdFormatError", text));
        return;
      }
    }
    fireTableRowsUpdated(row, row);
  }

  /**
   * Sizes the fixed columns and one unit of weight for each data column.
   */
  public void updateColumnWeights() {
    weights = new double[getColumnCount()];
    Arrays.fill(weights, 1);
    weights[0] = 3;
  }

  /**
   * Shows the whole text of a cell.
   */
  public void viewCellAt(int row, int column) {
    new ViewerDialog(compare, String.valueOf(experimentNames.get(row)), row, column, this).setVisible(true);
  }

}
