/*
 * Edits global parameters in a table whose unit and port cells get combo-box editors filled from
 * the model each time editing starts, so new unit definitions show up at once.
 */
package bellario.modelbuilder.tables;

import java.util.Collections;

import javax.swing.table.TableCellEditor;

import bellario.modelbuilder.models.ParameterTableModel;
import bellario.sbml2.Model;

/**
 * The table of global parameters. Units and port are chosen from lists.
 */
public class ParameterTable extends SBMLTable
{
	public ParameterTable(ParameterTableModel parameterTableModel)
	{
		super(parameterTableModel);
		addPopUpMenuWithUnitEditing();
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		Model model = ((ParameterTableModel)getModel()).getSBMLModel();
		// Switching on the model column keeps each editor tied to its data even if the user
		// reorders the view's columns.
		switch (convertColumnIndexToModel(column))
		{
			case 2:
				return CompartmentTable.comboEditor(model.getUnitDefinitions(), new String[0]);
			case 5:
				// An empty list leaves only the blank entry and the two port names.
				return CompartmentTable.comboEditor(Collections.EMPTY_LIST, SpeciesTable.PORTS);
			default:
				return super.getCellEditor(row, column);
		}
	}
}
