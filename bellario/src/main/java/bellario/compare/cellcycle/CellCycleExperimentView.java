package bellario.compare.cellcycle;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

import bellario.compare.IConfigEditor;
import bellario.compare.IDataGenerator;
import bellario.compare.IEditableDataGenerator;
import bellario.compare.ITypeChecker;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.type.BooleanTypeChecker;
import bellario.compare.data.type.IntegerTypeChecker;
import bellario.compare.data.type.ListTypeChecker;
import bellario.compare.data.type.RealTypeChecker;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.data.type.TypeChecker;
import bellario.compare.data.type.UntypedTypeChecker;
import bellario.compare.impl.Compare;
import bellario.compare.ui.BasicTable;
import bellario.compare.views.EditableSeriesView;

/**
 * Table of the cell-cycle experiments: each row is an experiment with its value and the name of
 * its value type. A value that its type does not accept, or a type name that is not known, is
 * shown on the type error background. The experiments are published as the data generators of
 * the application, in the selection group of the cell-cycle views.
 */
public class CellCycleExperimentView extends EditableSeriesView {

  // Constants
  public static final String CONFIG_BACKGROUNDTYPEERROR = "CellCycleExperimentView.backgroundTypeError";
  public static final Color DEFAULT_BACKGROUNDTYPEERROR = new Color(0xFF, 0xA0, 0xA0);

  /** Types offered for experiments. */
  protected static final ITypeChecker[] TYPES = {
          BooleanTypeChecker.getInstance(),
          IntegerTypeChecker.getInstance(),
          RealTypeChecker.getInstance(),
          ListTypeChecker.getInstance(),
          TimeSeriesTypeChecker.getInstance(),
          UntypedTypeChecker.getInstance(),
          BuddingYeastPhenotype.getInstance(),
          BuddingYeastNocPhenotype.getInstance()
  };

  /**
   * Table model with a column for the value type.
   */
  protected class ExperimentModel extends EditableSeriesView.EditableSeriesModel {

    public final BasicTable.BasicTableModel.Marker COLUMN_TYPE = new BasicTable.BasicTableModel.Marker(
            "ExperimentModel.type",
            "Value Type");

    public ExperimentModel() {
      super();
      setColumnMarkers(new BasicTable.BasicTableModel.Marker[]{
              COLUMN_NAME,
              COLUMN_VALUE,
              COLUMN_TYPE,
              COLUMN_COMMENT
      });
      setColumnWeights(new double[]{3, 4, 2, 3});
    }

    public void editCellAt(int row, int column) {
      if(column == findColumn(COLUMN_TYPE) && isCellEditable(row, column)) {
        Object type = manager.showInputDialog("Choose a Type", getTypeNames(), getValueAt(row, column), "Set", true);
        if(type != null) {
          setValueAt(type, row, column);
        }
      } else {
        super.editCellAt(row, column);
      }
    }

    public Object getValueAt(int row, int column) {
      if(column == findColumn(COLUMN_TYPE)) {
        return generators.get(row).getAttribute(ITypeChecker.ATTRIBUTE_TYPE);
      }
      return super.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column) {
      return super.isCellEditable(row, column)
              || (column == findColumn(COLUMN_TYPE) && row >= 0 && row < getRowCount()
                      && generators.get(row) instanceof IEditableDataGenerator);
    }

    /**
     * A blank type name removes the type.
     */
    public void setValueAt(Object value, int row, int column) {
      if(column != findColumn(COLUMN_TYPE)) {
        super.setValueAt(value, row, column);
        return;
      }
      if(value == null || !isCellEditable(row, column)) {
        return;
      }
      String type = value.toString().trim();
      ((IEditableDataGenerator)generators.get(row)).setAttribute(ITypeChecker.ATTRIBUTE_TYPE, type.length() == 0 ? null : type);
      markModified(row, column);
    }

    /**
     * A scalar value opens the plain viewer, other values the cell-cycle data dialog.
     */
    public void viewCellAt(int row, int column) {
      IDataGenerator generator = generators.get(row);
      if(column != findColumn(COLUMN_VALUE) || generator.getElement() == null || generator.getElement().isScalar()) {
        super.viewCellAt(row, column);
      } else {
        new CellCycleDataDialog(compare, generator, row, column, this).setVisible(true);
      }
    }
  }

  /**
   * Renderer coloring the value and type cells of experiments with a type error.
   */
  protected class ExperimentRenderer extends BasicTable.BasicRenderer {

    public ExperimentRenderer() {
      super(CellCycleExperimentView.this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
      Component cell = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
      ExperimentModel model = (ExperimentModel)table.getModel();
      int modelColumn = table.convertColumnIndexToModel(column);
      if(
              (modelColumn == model.findColumn(model.COLUMN_VALUE) || modelColumn == model.findColumn(model.COLUMN_TYPE))
                      && hasTypeError(generators.get(row))
      ) {
        cell.setBackground(getColor(CONFIG_BACKGROUNDTYPEERROR));
      }
      return cell;
    }

    public void readConfiguration(String root) {
      super.readConfiguration(root);
      putColor(CONFIG_BACKGROUNDTYPEERROR, getColorFromConfig(CONFIG_BACKGROUNDTYPEERROR, DEFAULT_BACKGROUNDTYPEERROR));
    }
  }

  // Functions

  /**
   * Type checker named by an experiment: one of the offered types, or a named time series.
   *
   * @return checker, or null if the experiment names no type or an unknown one
   */
  public static ITypeChecker getTypeChecker(IDataGenerator generator) {
    String name = generator.getAttribute(ITypeChecker.ATTRIBUTE_TYPE);
    for(int i = 0; name != null && i < TYPES.length; i++) {
      if(TYPES[i].getName().equals(name)) {
        return TYPES[i];
      }
    }
    return TypeChecker.getTypeCheckerForGenerator(generator);
  }

  /**
   * An experiment has a type error if it names an unknown type or its type rejects its value.
   */
  public static boolean hasTypeError(IDataGenerator generator) {
    ITypeChecker checker = getTypeChecker(generator);
    return checker == null
            ? generator.getAttribute(ITypeChecker.ATTRIBUTE_TYPE) != null
            : !TypeChecker.validate(checker, generator);
  }

  public CellCycleExperimentView(Compare compare, String root) {
    super(compare, root);

    // Set generator scan-spec
    setSelectionGroup("bellario_cellcycle");
  }

  public IConfigEditor createConfigEditor() {
    IConfigEditor editor = super.createConfigEditor();
    editor.addOption(CONFIG_BACKGROUNDTYPEERROR, "Type Error Background Color", Color.class);
    return editor;
  }

  protected IDataGeneratorList createGenerators() {
    return new DataGeneratorList();
  }

  protected void createUI() {
    ExperimentModel model = new ExperimentModel();
    super.createUI(model);
    table.setDefaultRenderer(Object.class, new ExperimentRenderer());
    JComboBox types = new JComboBox(getTypeNames());
    types.setEditable(true);
    table.getColumnModel().getColumn(table.findColumn(model.COLUMN_TYPE)).setCellEditor(new BasicTable.BasicEditor(this, types));
  }

  /**
   * The experiments are the data generators of the application.
   */
  protected void initializeData() {
    super.initializeData();
    compare.updateResourceMap(IDataGenerator.RESOURCE_GENERATORS, this, generators.asList());
  }

  protected static String[] getTypeNames() {
    String[] names = new String[TYPES.length];
    for(int i = 0; i < names.length; i++) {
      names[i] = TYPES[i].getName();
    }
    return names;
  }
}
