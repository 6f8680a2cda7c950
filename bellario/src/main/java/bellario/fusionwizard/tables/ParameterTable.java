package bellario.fusionwizard.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.ParameterModel;
import bellario.fusionwizard.models.SBMLModel;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;

/**
This class is the JTable that will hold all of the Parameter elements
to be fused.
*/
public final class ParameterTable extends SBMLTable {
    /**
    The renderer for the cells in a global parameter JTable.
    */
    private static class RunCellRenderer extends DefaultTableCellRenderer {
	/**
	The color to display the background for editable cells.
	*/
	private final static Color COLOR_EDITABLE = Color.WHITE;

	/**
	The color to display the text for cells not represented on the output model.
	*/
	private final static Color COLOR_NORMAL_TEXT = Color.BLACK;

	/**
	The color to display the text for cells represented on the output model.
	*/
	private final static Color COLOR_USED_TEXT = Color.BLUE;

	/**
	The color to display the background for currently selected cells.
	*/
	private final static Color COLOR_SELECTED = new Color(94, 172, 255);

	/**
	The color to display the background for uneditable cells.
	*/
	private final static Color COLOR_UNEDITABLE = new Color(230, 230, 230);

	/**
	 * The same renderer component is reused for every cell, so each branch below must set the
	 * foreground, font and background. Otherwise one cell's style would show on the next.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
	    Component cell = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
	    Font cellFont = cell.getFont();
	    //Highlight text (name of the global parameter) to indicate represented on the output model
	    if(column > 0 && column < (table.getColumnCount() - 1) &&  value != null && !((String) value).equals("")) {
		// Only middle columns with a non-empty value get here. The value must be a String; it is
		// mapped to an id through this column's name-to-id map, then tested against the used set.
		Set setOfUsedIds = ((ParameterModel)table.getModel()).getSetOfUsedIds();// get the list of usedIds
		List nameToIdList = ((ParameterModel)table.getModel()).getNameToIdList();// get name to id map list
		if(setOfUsedIds.contains((String)(((HashMap)nameToIdList.get(column)).get((String)value)))) {
		    cell.setForeground(COLOR_USED_TEXT);
		    cell.setFont(new Font(cellFont.getFontName(), Font.BOLD, cellFont.getSize()));
		}
		else {
		    cell.setForeground(COLOR_NORMAL_TEXT);
		    cell.setFont(new Font(cellFont.getFontName(), Font.PLAIN, cellFont.getSize()));
		}
	    }
	    else  { // a name or total column, or an empty cell
		cell.setForeground(COLOR_NORMAL_TEXT);
		cell.setFont(new Font(cellFont.getFontName(), Font.PLAIN, cellFont.getSize()));
	    }
		

	    //Highlighting background of cell to indicate whether or not it is editable
	    List mappingTable = ((ParameterModel) table.getModel()).getMappingTable();// get the list of mapping objects
	    //if not the first (name) or last (row total) column
	    if (column > 0 && column < (((ParameterModel) table.getModel()).getColumnCount() - 1)) {
		// Entry 0 of the mapping table is the fused entry. An empty cell stays editable. A cell is
		// grey when the fused entry is missing or came from a different submodel than this cell's
		// entry, and it stays grey even when selected.
		MappingObject mapObject = (MappingObject) ((List) mappingTable.get(column)).get(row);
		MappingObject mapObjectFused = (MappingObject) ((List) mappingTable.get(0)).get(row);
		if (mapObject == null) {
		    if (selected) {
			cell.setBackground(COLOR_SELECTED);
		    }
		    else {
			cell.setBackground(COLOR_EDITABLE);
		    }
		}
		else if (mapObjectFused == null) {
		    cell.setBackground(COLOR_UNEDITABLE);
		}
		else if (mapObject.submodelIndex != mapObjectFused.submodelIndex) {
		    cell.setBackground(COLOR_UNEDITABLE);
		}
		else if (selected) {
		    cell.setBackground(COLOR_SELECTED);
		}
		else {
		    cell.setBackground(COLOR_EDITABLE);
		}
	    }
	    else { // first or last colum
		// The name and total columns are always painted as editable.
		if (selected) {
		    cell.setBackground(COLOR_SELECTED);
		}
		else {
		    cell.setBackground(COLOR_EDITABLE);
		}
	    }
	    return cell;
	}
    }
    /**
    An instance of the JComboBox class to represent possible assignments
    of a SBMLBase element to a row.
    */
    private JComboBox columnComboBox;

    /**
    An instance of the Java JComboBox class to display the various
    Parameter name selection options.
    */
    private JComboBox rowComboBox;

    /**
    Maps the indexes of the elements in the rowComboBox to the indexes
    of the elements in the mapping table row.
    */
    private Map comboBoxMap;

    /**
    Represents the number of the row currently being edited.
    */
    private int row;

    /**
    This constructor constructs a JTable with the specified model.
    @param model An instance of the SBMLModel class that helds the information to be displayed
    in this JTable.
    */
    public ParameterTable(ParameterModel model) {
	// Replaces the renderer installed by the SBMLTable constructor, so this must follow super.
	super(model);
	setDefaultRenderer(Object.class, new RunCellRenderer());
    }

    public ParameterTable() {
	super();
	setDefaultRenderer(Object.class, new RunCellRenderer());
    }
    /**
    This method returns the appropriate cell editor to be used for the specified row
    and column (based on users' click on the cell) of the selected cell for this table.
    @param row The row of the selected cell.
    @param column The column of the selected cell.
    */
    public TableCellEditor getCellEditor(int row, int column) {
	// Stored first because updateRowComboBox reads it to pick this row's mapping entries.
	this.row = row;
	if (column == 0) {
	    // Column 0 gets the row combo box. The last (total) column gets no combo box and goes
	    // straight to the default editor lookup.
	    setupRowComboBox(getColumnModel().getColumn(column), ((ParameterModel) getModel()).getMappingTable());
	}
	else if (column != (((ParameterModel) getModel()).getColumnCount() - 1)) {
	    setupColumnComboBox(getColumnModel().getColumn(column), ((ParameterModel) getModel()).getMappingTable(), column);
	    //The row combo box may be changed too
	    updateRowComboBox(((ParameterModel) getModel()).getMappingTable());
	}
	return super.getCellEditor(row, column);
    }
    /**
    This method sets up the combo boxes as cell editors for a column.
    @param assignmentColumn The column where the combo box cell editor will be.
    @param mappingTable The current mapping table
    @param column The column of the selected cell
    */
    public void setupColumnComboBox(TableColumn assignmentColumn, List mappingTable, int column) {
	// A new combo box and editor are built on every call, so the items match the submodel's
	// current parameters.
	columnComboBox = new JComboBox();
	Model model = ((ParameterModel) getModel()).getSubmodel(column);
	int numberOfSBaseIdInModel = model.getParameters().size();
	// Room for the parameters plus "[NO MATCH]", capped at 20 rows. For example, 5 parameters show
	// 6 rows and 30 show 20.
	if (numberOfSBaseIdInModel < 20) {
	    columnComboBox.setMaximumRowCount(numberOfSBaseIdInModel + 1);
	}
	else {
	    columnComboBox.setMaximumRowCount(20);
	}
	// Item 0 is "[NO MATCH]", so parameter k of the submodel is item k + 1.
	columnComboBox.addItem("[NO MATCH]");
	for (int i = 0; i < numberOfSBaseIdInModel; i++) {
	    Parameter sbase = (Parameter) model.getParameters().get(i);
	    columnComboBox.addItem(sbase.getName());
	}
	assignmentColumn.setCellEditor(new DefaultCellEditor(columnComboBox));
    }
    /**
    This method sets up the combo boxes as cell editors for a row.
    @param assignmentColumn The column where the combo box cell editor will be.
    @param mappingTable The current mapping table.
    */
    public void setupRowComboBox(TableColumn assignmentColumn, List mappingTable) {
	updateRowComboBox(mappingTable);
	assignmentColumn.setCellEditor(new DefaultCellEditor(rowComboBox));
    }
    /**
    This method updates the row combo box assigned as a cell editor.
    @param mappingTable The current mapping table.
    */
    public void updateRowComboBox(List mappingTable) {
	// Item order is "[REMOVE COMPONENT]", then, in composition mode, "[DELETE FROM SUBMODEL]" and
	// the submodel 0 names, then one "[i]:" item per mapped column.
	rowComboBox = new JComboBox();
	// Add the "remove" option first
	rowComboBox.addItem("[REMOVE COMPONENT]");
	// If in composition mode, add the "delete from submodel" option and make the combo box editable
	if (!((SBMLModel) getModel()).getResolutionSetting().fusionOrComposition) {
	    rowComboBox.addItem("[DELETE FROM SUBMODEL]");
	    rowComboBox.setEditable(true);
	    Model model = ((ParameterModel) getModel()).getSubmodel(0);
	    int numberOfSBaseIdInModel = model.getParameters().size();
	    for (int i = 0; i < numberOfSBaseIdInModel; i++) {
		Parameter sbase = (Parameter) model.getParameters().get(i);
		rowComboBox.addItem("[0]:" + sbase.getName());
	    }
	}
	// If in fusion mode, make the combo box not editable
	else {
	    rowComboBox.setEditable(false);
	}
	//  Add the existing names to the combo boxes
	comboBoxMap = new LinkedHashMap();
	// comboBoxMap keys count only the "[i]:" items, from 0, not their combo box position; values
	// are mapping-table column indexes. Entries in columns 1 and 3 give {0=1, 1=3}.
	int numberOfColumns = mappingTable.size();
	rowComboBox.setMaximumRowCount(numberOfColumns + 1);
	// Column 0 holds the fused entry and is skipped. A column with no entry, or an entry without
	// an sbase, adds nothing and does not advance mapCounter.
	for (int i = 1, mapCounter = 0; i < numberOfColumns; i++) {
	    MappingObject mapObject = (MappingObject) ((List) mappingTable.get(i)).get(row);
	    if (mapObject != null) {
		Parameter sbase = (Parameter) mapObject.sbase;
		if (sbase != null) {
		    rowComboBox.addItem("[" + i + "]:" + sbase.getName());
		    comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
		}
	    }
	}
    }
}
