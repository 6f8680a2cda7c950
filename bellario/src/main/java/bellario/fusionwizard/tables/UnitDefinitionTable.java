/*
 * Builds the combo-box cell editors for a table that matches unit definitions across submodels.
 * When an editor is requested, getCellEditor stores the row and picks an editor by column: column
 * 0 gets a row combo box, and each other column except the last gets a combo box of that column's
 * submodel unit definition names. The row combo box lists fixed actions, then the definitions
 * mapped at the stored row, so the row field must be set before it is rebuilt. comboBoxMap records
 * which mapping column each mapped entry came from.
 */
package bellario.fusionwizard.tables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.SBMLModel;
import bellario.fusionwizard.models.UnitDefinitionModel;
import bellario.sbml2.Model;
import bellario.sbml2.UnitDefinition;

public final class UnitDefinitionTable extends SBMLTable
{
	private JComboBox columnComboBox;
	private JComboBox rowComboBox;
	private Map comboBoxMap;
	private int row;
	
	/* 
	 * Create a new UnitDefinitionTable with a UnitDefinitionModel.
	 */
	public UnitDefinitionTable(UnitDefinitionModel model) {
		super(model);
		setDefaultRenderer(Object.class, new SBMLModel.RunCellRenderer());
	}
	 
	public UnitDefinitionTable()
	{
		super();
		setDefaultRenderer(Object.class, new SBMLModel.RunCellRenderer());
	}

	public TableCellEditor getCellEditor(int row, int column) {
		// Stored in a field because updateRowComboBox reads it to choose the mapping entries for
		// this row, so it must be set before either setup call.
		this.row = row;
		if (column == 0) {
			setupRowComboBox(getColumnModel().getColumn(column), ((UnitDefinitionModel) getModel()).getMappingTable());
		}
		else if (column != ((UnitDefinitionModel) getModel()).getColumnCount() - 1){
			setupColumnComboBox(getColumnModel().getColumn(column), 
					((UnitDefinitionModel) getModel()).getMappingTable(), column);
			// Rebuilds the rowComboBox field for the new row; the editor installed on column 0 is
			// left as it is.
			updateRowComboBox(((UnitDefinitionModel) getModel()).getMappingTable());
		}
		return super.getCellEditor(row, column);
	}
	
	public void setupColumnComboBox(TableColumn assignmentColumn, List mappingTable, int column) {
		columnComboBox = new JComboBox();

		// The table column index is used directly as the submodel index.
		Model model = ((UnitDefinitionModel) getModel()).getSubmodel(column);
		int numberOfSBaseIdInModel = model.getUnitDefinitions().size();
		// Index 0 is the no-match choice, so the i-th unit definition appears at combo index i+1.
		columnComboBox.addItem("[NO MATCH]");
		for (int i = 0; i < numberOfSBaseIdInModel; i++) {
			UnitDefinition sbase = (UnitDefinition) model.getUnitDefinitions().get(i);
			columnComboBox.addItem(sbase.getName());
		}
		
		assignmentColumn.setCellEditor(new DefaultCellEditor(columnComboBox));
	}
	
	public void setupRowComboBox(TableColumn assignmentColumn, List mappingTable)
	{
		updateRowComboBox(mappingTable);
		assignmentColumn.setCellEditor(new DefaultCellEditor(rowComboBox));
	}
	
	public void updateRowComboBox(List mappingTable)
	{
		
		rowComboBox = new JComboBox();
		rowComboBox.addItem("[REMOVE COMPONENT]");
		// When fusionOrComposition is false, the box is editable and adds a delete option plus
		// every submodel 0 definition, each prefixed "[0]:".
		if (!((SBMLModel) getModel()).getResolutionSetting().fusionOrComposition) {
			rowComboBox.addItem("[DELETE FROM SUBMODEL]");
			rowComboBox.setEditable(true);

			Model model = ((UnitDefinitionModel) getModel()).getSubmodel(0);
			int numberOfSBaseIdInModel = model.getUnitDefinitions().size();
			for (int i = 0; i < numberOfSBaseIdInModel; i++) {
				UnitDefinition sbase = (UnitDefinition) model.getUnitDefinitions().get(i);
				rowComboBox.addItem("[" + 0 + "]:" + sbase.getName());
			}
		}
		else {
			rowComboBox.setEditable(false);
		}
		comboBoxMap = new LinkedHashMap();
		int numberOfColumns = mappingTable.size();
		int mapCounter = 0;
		// mappingTable is a list of columns, each a list indexed by row; column 0 is skipped. For
		// example, if only columns 1 and 3 hold a unit definition at this row, the entries
		// "[1]:name" and "[3]:name" are added and comboBoxMap becomes 0→1, 1→3.
		for (int i=1; i<numberOfColumns; i++) {
			MappingObject mapObject = (MappingObject) ((List) mappingTable.get(i)).get(row);
			if (mapObject != null) {
				UnitDefinition sbase = (UnitDefinition) mapObject.sbase;
				if (sbase != null) {
					rowComboBox.addItem("[" + i + "]:" + sbase.getName());
					comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
				}
			} 
		}
	}
}
