package bellario.compare.compare2;

import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import bellario.compare.impl.Compare;

/**
 * Window listing the threshold of every experiment of a {@link Compare2} view, to be edited in
 * place; an edit goes to the thresholds of the view through its model, which reads and keeps
 * them. The constructor shows the window.
 */
public class ThresholdEditor extends JDialog implements TableModelListener {

  /** <code>Compare2Model</code> of the view */
  protected final Compare2Model model;

  /** <code>Map</code> of the thresholds of the view, by experiment key */
  protected final Map experimentThresholds;

  /** <code>AbstractTableModel</code> of the experiments and their thresholds */
  protected final AbstractTableModel thresholds = new AbstractTableModel() {

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int column) {
      return model.getColumnName(model.findColumn((column == 0) ? Compare2Model.COLUMN_NAME : Compare2Model.COLUMN_THRESHOLD));
    }

    public int getRowCount() {
      return model.getRowCount();
    }

    public Object getValueAt(int row, int column) {
      Object key = model.getValueAt(row, model.findColumn(Compare2Model.COLUMN_NAME));
      return (column == 0) ? key : experimentThresholds.get(key);
    }

    public boolean isCellEditable(int row, int column) {
      return (column == 1) && model.isCellEditable(row, model.findColumn(Compare2Model.COLUMN_THRESHOLD));
    }

    public void setValueAt(Object value, int row, int column) {
      model.setValueAt(value, row, model.findColumn(Compare2Model.COLUMN_THRESHOLD));
    }
  };

  /**
   * Creates and shows the window.
   * @param compare <code>Compare</code> application whose window owns this one
   * @param model <code>Compare2Model</code> of the view
   * @param experimentThresholds <code>Map</code> of the thresholds of the view
   */
  public ThresholdEditor(Compare compare, Compare2Model model, Map experimentThresholds) {
    super(compare.getDisplayFrame(), "Thresholds", false);
    this.model = model;
    this.experimentThresholds = experimentThresholds;
    model.addTableModelListener(this);
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    JTable table = new JTable(thresholds);
    table.setPreferredScrollableViewportSize(table.getPreferredSize());
    setContentPane(new JScrollPane(table));
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /**
   * Shows the thresholds of the view as they are now.
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent event) {
    thresholds.fireTableDataChanged();
  }

}
