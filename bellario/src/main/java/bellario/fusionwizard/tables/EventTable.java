/*
 * Builds the combo-box editors for the event mapping grid from the EventModel's submodels and
 * mapping table, fresh on each edit. getCellEditor remembers the row and installs one editor
 * before JTable returns it. Column 0 gets fused-column choices, and each data column gets the
 * event names of its own submodel. The notes column is left to the default editor.
 */
package bellario.fusionwizard.tables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.EventModel;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.SBMLModel;
import bellario.sbml2.Event;
import bellario.sbml2.Model;

public final class EventTable extends SBMLTable {

  private JComboBox columnComboBox;
  private JComboBox rowComboBox;
  /**
   * Filled by updateRowComboBox; each key counts the data-column entries added so far, and its
   * value is the column that entry came from.
   */
  private Map comboBoxMap;
  /**
   * The row last passed to getCellEditor, which updateRowComboBox uses to read the mapping lists.
   */
  private int row;
  
  public EventTable(EventModel model) {
    super(model);
    setDefaultRenderer(Object.class, new bellario.fusionwizard.models.SBMLModel.RunCellRenderer());
  }
  
  public EventTable() {
    super();
    setDefaultRenderer(Object.class, new bellario.fusionwizard.models.SBMLModel.RunCellRenderer());
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    this.row = row;
    if (column == 0) {
      //FUSED COLUMN
      setupRowComboBox(getColumnModel().getColumn(column), ((EventModel)getModel()).getMappingTable());
    }
    else if (column != ((EventModel)getModel()).getColumnCount()-1){
      //DATA COLUMNS
      setupColumnComboBox(getColumnModel().getColumn(column), ((EventModel)getModel()).getMappingTable(), column);
      // The row box is refreshed here as well, but it is not installed on a data column.
      updateRowComboBox(((EventModel)getModel()).getMappingTable());
    }
    return super.getCellEditor(row, column);
  }

  @Override
  public void setupColumnComboBox(TableColumn assignmentColumn, List mappingTable, int column) {
    columnComboBox = new JComboBox();
    Model mModel = ((EventModel)getModel()).getSubmodel(column);
    int numberOfSBaseIdInMModel = mModel.getEvents().size();
    // The first item lets the user clear the cell; the rest are the submodel's events in list
    // order.
    columnComboBox.addItem("[NO MATCH]");
    for (int i=0; i<numberOfSBaseIdInMModel; i++) {
      Event sbase = (Event)mModel.getEvents().get(i);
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
    // When fusionOrComposition is false, the box also offers deletion, accepts typed names and
    // lists submodel 0's events as [0]:name.
    if (!((SBMLModel)getModel()).getResolutionSetting().fusionOrComposition) {
      rowComboBox.addItem("[DELETE FROM SUBMODEL]");
      rowComboBox.setEditable(true);
      Model mModel = ((EventModel)getModel()).getSubmodel(0);
      int numberOfSBaseIdInMModel = mModel.getEvents().size();
      for (int i=0; i<numberOfSBaseIdInMModel; i++) {
        Event sbase = (Event)mModel.getEvents().get(i);
        rowComboBox.addItem(new StringBuilder().append("[0]:").append(sbase.getName()).toString());
      }
    }
    else {
      rowComboBox.setEditable(false);
    }
    comboBoxMap = new LinkedHashMap();
    int numberOfColumns = mappingTable.size();
    int mapCounter=0;
    // Starts at column 1, adding [i]:name for each non-null event in this row. For example, an
    // event only in column 2 gives one entry and the map {0=2}.
    for (int i=1; i<numberOfColumns; i++) {
      MappingObject mapObject = (MappingObject)((List)mappingTable.get(i)).get(row);
      if (mapObject != null) {
        Event sbase = (Event)mapObject.sbase;
        if (sbase != null) {
          rowComboBox.addItem(new StringBuilder().append("[").append(i).append("]:").append(sbase.getName()).toString());
          comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
        }
      }
    }
  }

  
}
