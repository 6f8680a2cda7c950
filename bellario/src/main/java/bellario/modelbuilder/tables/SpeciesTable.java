/*
 * Edits species in a table whose compartment, substance unit and port cells get combo-box editors
 * built from the model's current lists whenever a cell is edited; other columns use the inherited
 * editor.
 */
package bellario.modelbuilder.tables;

import java.util.Collections;

import javax.swing.table.TableCellEditor;

import bellario.modelbuilder.models.SpeciesTableModel;
import bellario.sbml2.Model;

/**
 * The table of species. Compartment, substance units and port are chosen from lists.
 */
public class SpeciesTable extends SBMLTable
{
	/**
	 * Shared with ParameterTable, so both tables offer the same port choices after the blank entry
	 * that comboEditor adds.
	 */
	static final String[] PORTS = {"Input", "Output"};

	public SpeciesTable(SpeciesTableModel speciesTableModel)
	{
		super(speciesTableModel);
		addPopUpMenuWithUnitEditing();
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		Model model = ((SpeciesTableModel)getModel()).getSBMLModel();
		// The model column index is used, so reordered view columns still get the right editor.
		switch (convertColumnIndexToModel(column))
		{
			case 4:
				return CompartmentTable.comboEditor(model.getCompartments(), new String[0]);
			case 5:
				return CompartmentTable.comboEditor(model.getUnitDefinitions(), new String[0]);
			case 6:
				return CompartmentTable.comboEditor(Collections.EMPTY_LIST, PORTS);
			default:
				return super.getCellEditor(row, column);
		}
	}
}
