package bellario.fusionwizard.models;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;
import bellario.sbml2.SBaseId;

/**
 * Table model over a mapping table: a list of columns, one per entry of submodels, each a list with
 * one MappingObject (or null) per row. Column 0 is the fused or composed model; the table shows one
 * more column, the notes of the row's fused component. Components are shown by name.
 * <p>
 * setValueAt here serves the models that name their components through findComponent; the
 * others override it.
 */
public abstract class SBMLModel extends AbstractTableModel
{
	/**
	 * Matches the row combo box items "[i]:name": group 1 is the submodel index, group 2 the name.
	 */
	protected static final Pattern removeColumnInfo = Pattern.compile("^\\[(\\d+)\\]:(.*)$");

	protected List submodels;
	protected ResolutionSetting resolutionSettings;
	protected List mappingTable;

	/**
	 * The element type code of Model.findElementWithName for the components of this table.
	 */
	private int elementType;

	protected SBMLModel()
	{
	}

	protected SBMLModel(int elementType)
	{
		this.elementType = elementType;
	}

	/**
	 * The lists are kept by reference, so edits here change the caller's lists.
	 */
	public void setModelsAndSettings(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		this.submodels = submodels;
		this.resolutionSettings = resolutionSettings;
		this.mappingTable = mappingTable;
	}

	/**
	 * Rebuilds the fused model's list of this component type from column 0 in row order.
	 */
	public abstract void updateFusedModel();

	/**
	 * Replaces the components with those of column 0 in row order; empty rows and deleted markers
	 * are left out.
	 */
	protected void updateFusedModel(List components)
	{
		components.clear();
		for (Iterator i = ((List) mappingTable.get(0)).iterator(); i.hasNext();)
		{
			MappingObject mapObject = (MappingObject) i.next();
			if (mapObject != null && mapObject.sbase != null)
				components.add(mapObject.sbase);
		}
	}

	public List getMappingTable()
	{
		return mappingTable;
	}

	public Model getSubmodel(int i)
	{
		return (Model) submodels.get(i);
	}

	public ResolutionSetting getResolutionSetting()
	{
		return resolutionSettings;
	}

	public int getRowCount()
	{
		return mappingTable.isEmpty() ? 0 : ((List) mappingTable.get(0)).size();
	}

	public int getColumnCount()
	{
		return mappingTable.size() + 1;
	}

	public String getColumnName(int col)
	{
		return (col == getColumnCount() - 1) ? "Notes" : getSubmodel(col).getName();
	}

	public boolean isCellEditable(int row, int col)
	{
		return true;
	}

	public Object getValueAt(int row, int col)
	{
		MappingObject fused = (MappingObject) ((List) mappingTable.get(0)).get(row);
		if (col == getColumnCount() - 1)
		{
			String notes = "";
			if (fused != null && fused.sbase != null)
				for (Iterator i = fused.sbase.getNotes().iterator(); i.hasNext();)
					notes += ((String) i.next()).replaceAll("<[^>]*>", "");
			return notes;
		}
		if (col == 0)
		{
			if (fused == null)
				return "";
			return (fused.sbase == null) ? "[DELETE FROM SUBMODEL]" : "[" + fused.submodelIndex + "]:" + getName(fused);
		}
		MappingObject mapObject = (MappingObject) ((List) mappingTable.get(col)).get(row);
		return (mapObject == null || mapObject.sbase == null) ? "" : getName(mapObject);
	}

	/**
	 * The text that shows the component of mapObject in the table and its combo boxes.
	 */
	protected String getName(MappingObject mapObject)
	{
		return ((SBaseId) mapObject.sbase).getName();
	}

	/**
	 * The component of submodels.get(submodelIndex) shown as name, or null.
	 */
	protected SBase findComponent(int submodelIndex, String name)
	{
		return getSubmodel(submodelIndex).findElementWithName(name, elementType);
	}

	/**
	 * A new component for the composed model, named as the user typed it, or null where typed
	 * names are not taken.
	 */
	protected SBase newComponent(String name)
	{
		return null;
	}

	/**
	 * Edits made through the combo boxes. In column 0 an item "[i]:name" makes that component the
	 * row's fused one; in a submodel column a name moves that component into this row, and
	 * "[NO MATCH]" gives the cell's component a row of its own.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		List fusedColumn = (List) mappingTable.get(0);
		if (col == getColumnCount() - 1)
		{
			MappingObject mapObject = (MappingObject) fusedColumn.get(row);
			if (mapObject != null && mapObject.sbase != null)
			{
				mapObject.sbase.getNotes().clear();
				if (!checkForNullString((String) value).equals(""))
					mapObject.sbase.getNotes().add((String) value);
			}
		}
		else if (value == null || value.equals("") || value.equals("[NO MATCH]"))
		{
			SBase oldComponent = getComponent(row, col);
			((List) mappingTable.get(col)).set(row, null);
			clearFusedColumn(oldComponent, oldComponent);
			removeRow(row);
			// In fusion mode the freed component is its own fused component; in composition mode
			// the fused cell stays empty.
			if (oldComponent != null)
				appendRow(oldComponent, col, resolutionSettings.fusionOrComposition);
		}
		else if (col == 0)
		{
			Matcher m = removeColumnInfo.matcher((String) value);
			if (value.equals("[REMOVE COMPONENT]"))
				fusedColumn.set(row, null);
			else if (value.equals("[DELETE FROM SUBMODEL]"))
			{
				if (!resolutionSettings.fusionOrComposition)
					fusedColumn.set(row, new MappingObject(null, -999999));
			}
			else if (m.find())
			{
				int submodelIndex = Integer.parseInt(m.group(1));
				fusedColumn.set(row, new MappingObject(findComponent(submodelIndex, m.group(2)), submodelIndex));
			}
			// Typed text counts in composition mode only: it renames the fused component, or
			// creates one with the id "<name>_Composed_1".
			else if (!resolutionSettings.fusionOrComposition)
			{
				MappingObject fused = (MappingObject) fusedColumn.get(row);
				SBase component = newComponent((String) value);
				if (fused != null && fused.sbase instanceof SBaseId)
					((SBaseId) fused.sbase).setName((String) value);
				else if (fused == null && component != null)
					fusedColumn.set(row, new MappingObject(component, 0));
			}
		}
		else
		{
			SBase oldComponent = getComponent(row, col);
			SBase fusedComponent = getComponent(row, 0);
			SBase newComponent = findComponent(col, (String) value);
			if (newComponent == oldComponent)
				return;
			clearFusedColumn(newComponent, oldComponent);
			// The row that held the new component in this column loses it, and is removed at the
			// end if nothing is left in it.
			int rowIndex = -1;
			for (int i = 0; i < getRowCount(); i++)
			{
				if (getComponent(i, col) == newComponent)
				{
					rowIndex = i;
					((List) mappingTable.get(col)).set(i, null);
				}
			}
			((List) mappingTable.get(col)).set(row, new MappingObject(newComponent, col));
			if (oldComponent == fusedComponent && oldComponent != null)
				fusedColumn.set(row, new MappingObject(newComponent, col));
			if (oldComponent != null)
				appendRow(oldComponent, col, true);
			if (rowIndex >= 0)
				removeRow(rowIndex);
		}
		fireTableDataChanged();
	}

	private SBase getComponent(int row, int col)
	{
		MappingObject mapObject = (MappingObject) ((List) mappingTable.get(col)).get(row);
		return (mapObject == null) ? null : mapObject.sbase;
	}

	/**
	 * Empties the fused cells that hold either component; deleted markers stay.
	 */
	private void clearFusedColumn(SBase component, SBase otherComponent)
	{
		List fusedColumn = (List) mappingTable.get(0);
		for (int i = 0; i < fusedColumn.size(); i++)
		{
			MappingObject mapObject = (MappingObject) fusedColumn.get(i);
			if (mapObject != null && mapObject.sbase != null && (mapObject.sbase == component || mapObject.sbase == otherComponent))
				fusedColumn.set(i, null);
		}
	}

	/**
	 * Adds a last row holding component in column col, and in column 0 if fused.
	 */
	private void appendRow(SBase component, int col, boolean fused)
	{
		for (int i = 0; i < mappingTable.size(); i++)
			((List) mappingTable.get(i)).add((i == col) ? new MappingObject(component, col) : null);
		if (fused)
			((List) mappingTable.get(0)).set(getRowCount() - 1, new MappingObject(component, col));
	}

	/**
	 * Removes the row from every column, but only when none of its cells holds anything, so the
	 * other submodels' components of the row stay mapped.
	 */
	protected void removeRow(int row)
	{
		for (int i = 0; i < mappingTable.size(); i++)
			if (((List) mappingTable.get(i)).get(row) != null)
				return;
		for (int i = 0; i < mappingTable.size(); i++)
			((List) mappingTable.get(i)).remove(row);
	}

	protected String checkForNullString(String value)
	{
		return (value == null) ? "" : value;
	}

	/**
	 * Shows in grey the components that are not in the fused or composed model: those whose row
	 * takes its fused component from another submodel, or has none.
	 */
	public static class RunCellRenderer extends DefaultTableCellRenderer
	{
		private final static Color COLOR_EDITABLE = Color.WHITE;
		private final static Color COLOR_SELECTED = new Color(94, 172, 255);
		private final static Color COLOR_UNEDITABLE = new Color(230, 230, 230);

		public RunCellRenderer()
		{
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
		{
			Component cell = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			Color background = selected ? COLOR_SELECTED : COLOR_EDITABLE;
			if (table.getModel() instanceof SBMLModel && column > 0 && column < table.getColumnCount() - 1)
			{
				List mappingTable = ((SBMLModel) table.getModel()).getMappingTable();
				MappingObject mapObject = (MappingObject) ((List) mappingTable.get(column)).get(row);
				MappingObject mapObjectFused = (MappingObject) ((List) mappingTable.get(0)).get(row);
				if (mapObject != null && (mapObjectFused == null || mapObject.submodelIndex != mapObjectFused.submodelIndex))
					background = COLOR_UNEDITABLE;
			}
			cell.setBackground(background);
			return cell;
		}
	}
}
