package bellario.modelbuilder.tables;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import bellario.modelbuilder.models.CompartmentTableModel;
import bellario.sbml2.Model;
import bellario.sbml2.SBaseId;

/**
 * The table of compartments. The compartment a compartment is inside of and
 * its units are chosen from lists; "[New Unit]" makes a unit definition.
 */
public class CompartmentTable extends SBMLTable
{
	public CompartmentTable(CompartmentTableModel compartmentTableModel)
	{
		super(compartmentTableModel);
		addPopUpMenuWithUnitEditing();
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		Model model = ((CompartmentTableModel)getModel()).getSBMLModel();
		switch (convertColumnIndexToModel(column))
		{
			case 1:
				return comboEditor(model.getCompartments(), new String[0]);
			case 4:
				return comboEditor(model.getUnitDefinitions(), new String[] {"[New Unit]"});
			default:
				return super.getCellEditor(row, column);
		}
	}

	/**
	 * Returns an editor that offers "", the names of the elements and the extra choices.
	 */
	public static TableCellEditor comboEditor(List elements, String[] extra)
	{
		JComboBox comboBox = new JComboBox();
		comboBox.addItem("");
		for (Iterator i = elements.iterator(); i.hasNext();)
		{
			comboBox.addItem(((SBaseId)i.next()).getName());
		}
		for (int i = 0; i < extra.length; i++)
		{
			comboBox.addItem(extra[i]);
		}
		return new DefaultCellEditor(comboBox);
	}
}
