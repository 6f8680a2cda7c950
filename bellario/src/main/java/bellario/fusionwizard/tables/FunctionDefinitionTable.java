/*
 * Supplies combo-box editors for the function-definition mapping grid. It reads the
 * FunctionDefinitionModel's submodels and mapping table afresh whenever a cell editor is
 * requested. getCellEditor stores the row, then puts a fused-column box on column 0 or a box of
 * the submodel's function definition names on a data column, and lets JTable return that column's
 * editor. The last column receives no combo box from this class.
 */
package bellario.fusionwizard.tables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.FunctionDefinitionModel;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.SBMLModel;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;

public final class FunctionDefinitionTable extends SBMLTable {

  private JComboBox columnComboBox;
  private JComboBox rowComboBox;
  /**
   * Recreated in updateRowComboBox. It pairs the position of each [i]:name entry, counted from 0
   * among the data-column entries, with the column i it came from.
   */
  private Map comboBoxMap;
  /**
   * Shared between getCellEditor, which sets it, and updateRowComboBox, which reads mapping
   * entries at this row.
   */
  private int row;
  
  public FunctionDefinitionTable(FunctionDefinitionModel model) {
    super(model);
    setDefaultRenderer(Object.class, new bellario.fusionwizard.models.SBMLModel.RunCellRenderer());
  }
  
  public FunctionDefinitionTable() {
    super();
    setDefaultRenderer(Object.class, new bellario.fusionwizard.models.SBMLModel.RunCellRenderer());
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    // Stored first because both box builders below depend on it.
    this.row = row;
    if (column == 0) {
      //FUSED COLUMN
      setupRowComboBox(getColumnModel().getColumn(column), ((FunctionDefinitionModel)getModel()).getMappingTable());
    }
    else if (column != ((FunctionDefinitionModel)getModel()).getColumnCount()-1){
      //DATA COLUMNS
      setupColumnComboBox(getColumnModel().getColumn(column), ((FunctionDefinitionModel)getModel()).getMappingTable(), column);
      // Also refreshes the fused-column box for this row; only the data column's box is attached
      // here.
      updateRowComboBox(((FunctionDefinitionModel)getModel()).getMappingTable());
    }
    // The TableColumn editor installed above is what JTable hands back; columns without one fall
    // back to the default editor.
    return super.getCellEditor(row, column);
  }

  @Override
  public void setupColumnComboBox(TableColumn assignmentColumn, List mappingTable, int column) {
    columnComboBox = new JComboBox();
    Model mModel = ((FunctionDefinitionModel)getModel()).getSubmodel(column);
    int numberOfSBaseIdInMModel = mModel.getFunctionDefinitions().size();
    // Offers [NO MATCH] ahead of all function definition names found in this column's submodel.
    columnComboBox.addItem("[NO MATCH]");
    for (int i=0; i<numberOfSBaseIdInMModel; i++) {
      FunctionDefinition sbase = (FunctionDefinition)mModel.getFunctionDefinitions().get(i);
      columnComboBox.addItem(sbase.getName());
    }
    assignmentColumn.setCellEditor(new DefaultCellEditor(columnComboBox));
  }

  @Override
  public void setupRowComboBox(TableColumn assignmentColumn, List mappingTable) {
    updateRowComboBox(mappingTable);
    assignmentColumn.setCellEditor(new DefaultCellEditor(rowComboBox));
  }

  @Override
  public void updateRowComboBox(List mappingTable) {
    rowComboBox = new JComboBox();
    rowComboBox.addItem("[REMOVE COMPONENT]");
    // With fusionOrComposition false, the user may delete from the submodel, type a new name, or
    // pick one of submodel 0's function definitions shown as [0]:name.
    if (!((SBMLModel)getModel()).getResolutionSetting().fusionOrComposition) {
      rowComboBox.addItem("[DELETE FROM SUBMODEL]");
      rowComboBox.setEditable(true);
      Model mModel = ((FunctionDefinitionModel)getModel()).getSubmodel(0);
      int numberOfSBaseIdInMModel = mModel.getFunctionDefinitions().size();
      for (int i=0; i<numberOfSBaseIdInMModel; i++) {
        FunctionDefinition sbase = (FunctionDefinition)mModel.getFunctionDefinitions().get(i);
        rowComboBox.addItem(new StringBuilder().append("[0]:").append(sbase.getName()).toString());
      }
    }
    else {
      rowComboBox.setEditable(false);
    }
    comboBoxMap = new LinkedHashMap();
    int numberOfColumns = mappingTable.size();
    int mapCounter=0;
    // Each column from 1 up whose entry in this row has a function definition adds [i]:name. With
    // entries in columns 1 and 2, for instance, comboBoxMap becomes {0=1, 1=2}.
    for (int i=1; i<numberOfColumns; i++) {
      MappingObject mapObject = (MappingObject)((List)mappingTable.get(i)).get(row);
      if (mapObject != null) {
        FunctionDefinition sbase = (FunctionDefinition)mapObject.sbase;
        if (sbase != null) {
          rowComboBox.addItem(new StringBuilder().append("[").append(i).append("]:").append(sbase.getName()).toString());
          comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
        }
      }
    }
  }

}
