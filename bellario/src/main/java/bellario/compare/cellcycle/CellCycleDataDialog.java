package bellario.compare.cellcycle;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IStructuredTypeChecker;
import bellario.compare.ITypeChecker;
import bellario.compare.data.DataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.Transform;
import bellario.compare.transform.annotation.ColumnNameAnnotationDescriptor;
import bellario.compare.transform.annotation.ITransformAnnotation;

/**
 * Dialog showing the value of an experiment, or in the transform value column of the Transforms
 * tab the value of its transform, as a table: a value whose entries are lists (a time series) one
 * row an entry, any other value one row an entry with the entry's name. Columns and entries are
 * named by the experiment's type where it names them; a transform value's columns by its own
 * column names.
 */
public class CellCycleDataDialog extends JDialog {

  /**
   * Table model over the entries of a value.
   */
  protected static class ElementModel extends AbstractTableModel {

    protected final IDataElement element;
    protected final ITypeChecker type;
    protected final ITransformAnnotation names;
    protected final boolean rows;
    protected int columns;

    public ElementModel(IDataElement element, ITypeChecker type, ITransformAnnotation names) {
      this.element = element;
      this.type = type;
      this.names = names;
      boolean lists = element.getLength() > 0;
      for(long i = 1; i <= element.getLength(); i++) {
        lists &= element.getType(i) == IDataElement.Type.MULTIPLE;
        columns = (int)Math.max(columns, lists ? element.getListValue(i).getLength() : 0);
      }
      rows = lists;
      columns = lists ? columns : 2;
    }

    public int getColumnCount() {
      return columns;
    }

    /**
     * Rows of a time series are named by the given column names, else the type's column names;
     * entries by the type's names.
     */
    public String getColumnName(int column) {
      if(!rows) {
        return column == 0 ? "Entry" : "Value";
      }
      String name = names == null ? null : names.getAnnotationValue(ColumnNameAnnotationDescriptor.KEY, column + 1);
      return name != null ? name : type instanceof IStructuredTypeChecker ? ((IStructuredTypeChecker)type).getName(column + 1) : super.getColumnName(column);
    }

    public int getRowCount() {
      return (int)Math.max(element.getLength(), 1);
    }

    public Object getValueAt(int row, int column) {
      if(element.getLength() == 0) {
        return column == 0 ? "" : DataElement.toString(element, true, Integer.MAX_VALUE);
      }
      if(rows) {
        IDataElement entry = element.getListValue(row + 1);
        return column < entry.getLength() ? DataElement.toString(entry, column + 1) : null;
      }
      if(column == 1) {
        return DataElement.toString(element, row + 1);
      }
      return type instanceof IStructuredTypeChecker ? ((IStructuredTypeChecker)type).getName(row + 1) : String.valueOf(row + 1);
    }
  }

  public CellCycleDataDialog(Compare compare, IDataGenerator generator, int row, int column, TableModel model) {
    super(compare.getDisplayFrame(), generator.getName() + " - " + model.getColumnName(column), false);
    ITransform transform = Transform.getTransformForGenerator(generator);
    setContentPane(new JScrollPane(new JTable(new ElementModel(
            getElement(generator, column, model),
            CellCycleExperimentView.getTypeChecker(generator),
            transform == null || !isTransformValue(column, model) ? null : transform.getAnnotation()
    ))));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setSize(500, 300);
    setLocationRelativeTo(getOwner());
  }

  /**
   * The transform's value as far as it is evaluated, in the transform value column.
   */
  protected static IDataElement getElement(IDataGenerator generator, int column, TableModel model) {
    if(!isTransformValue(column, model)) {
      return generator.getElement();
    }
    ITransform transform = Transform.getTransformForGenerator(generator);
    IDataElement element = transform == null ? null : transform.peekElement();
    return element == null ? new SparseTreeDataElement() : element;
  }

  protected static boolean isTransformValue(int column, TableModel model) {
    return model instanceof CellCycleTransformView.TransformModel
            && column == ((CellCycleTransformView.TransformModel)model).findColumn(((CellCycleTransformView.TransformModel)model).COLUMN_MODELVALUE);
  }
}
