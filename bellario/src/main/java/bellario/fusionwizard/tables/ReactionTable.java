package bellario.fusionwizard.tables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.ReactionModel;
import bellario.fusionwizard.models.SBMLModel;
import bellario.sbml2.Model;
import bellario.sbml2.Reaction;

/**
This class is the JTable that will hold all of the Reaction elements
to be fused.
*/
public final class ReactionTable extends SBMLTable {
    /**
    An instance of the JComboBox class to represent possible assignments
    of a SBMLBase element to a row.
    */
    private JComboBox columnComboBox;

    /**
    An instance of the Java JComboBox class to display the various
    Reaction name selection options.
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
    public ReactionTable(ReactionModel model) {
	// Replaces the renderer installed by the SBMLTable constructor, so this must follow super.
	super(model);
	setDefaultRenderer(Object.class, new SBMLModel.RunCellRenderer());
    }
    public ReactionTable() {
	super();
	setDefaultRenderer(Object.class, new SBMLModel.RunCellRenderer());
    }
    /**
    This method returns the appropriate cell editor to be used for the specified row
    and column (based on users' click on the cell) of the selected cell for this table.
    @param row The row of the selected cell.
    @param column The column of the selected cell.
    */
    public TableCellEditor getCellEditor(int row, int column) {
	// Stored before the editors are built because updateRowComboBox reads it.
	this.row = row;
	// Column 0 gets the row combo box. Middle columns get a column combo box plus a refreshed row
	// combo box, and the last (total) column gets neither.
	if (column == 0) {
	    setupRowComboBox(getColumnModel().getColumn(column), ((ReactionModel) getModel()).getMappingTable());
	}
	else if (column != (((ReactionModel) getModel()).getColumnCount() - 1)) {
	    setupColumnComboBox(getColumnModel().getColumn(column), ((ReactionModel) getModel()).getMappingTable(), column);
	    updateRowComboBox(((ReactionModel) getModel()).getMappingTable());
	}
	return super.getCellEditor(row, column);
    }
    /**
    This method sets up the combo boxes as cell editors for a column.
    @param assignmentColumn The column where the combo box cell editor will be.
    @param mappingTable The current mapping table.
    @param column The column of the selected cell.
    */
    public void setupColumnComboBox(TableColumn assignmentColumn, List mappingTable, int column) {
	columnComboBox = new JComboBox();
	Model model = ((ReactionModel) getModel()).getSubmodel(column);
	int numberOfSBaseIdInModel = model.getReactions().size();
	// Room for the reactions plus "[NO MATCH]", capped at 20. For example, 5 reactions show 6 rows
	// and 30 show 20.
	if (numberOfSBaseIdInModel < 20) {
	    columnComboBox.setMaximumRowCount(numberOfSBaseIdInModel + 1);
	}
	else {
	    columnComboBox.setMaximumRowCount(20);
	}
	columnComboBox.addItem("[NO MATCH]");
	for (int i = 0; i < numberOfSBaseIdInModel; i++) {
	    Reaction sbase = (Reaction) model.getReactions().get(i);
	    // Items are equations built against this column's submodel; item 0 is "[NO MATCH]", so
	    // reaction k is item k + 1.
	    columnComboBox.addItem(((ReactionModel)getModel()).getReactionEquation(sbase, column));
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
	rowComboBox = new JComboBox();
	// Add the "remove" option first
	rowComboBox.addItem("[REMOVE COMPONENT]");
	// Keys count only the "[i]:" items, from 0; values are mapping-table column indexes.
	comboBoxMap = new LinkedHashMap();
	// If in composition mode, add the delete from model option
	if (!((SBMLModel) getModel()).getResolutionSetting().fusionOrComposition) {
	    rowComboBox.addItem("[DELETE FROM SUBMODEL]");
	    // The reaction row box is not editable in either mode.
	    rowComboBox.setEditable(false);
	    Model model = ((ReactionModel) getModel()).getSubmodel(0);
	    int numberOfSBaseIdInModel = model.getReactions().size();
	    for (int i = 0; i < numberOfSBaseIdInModel; i++) {
		Reaction sbase = (Reaction) model.getReactions().get(i);
		rowComboBox.addItem("[0]:" + ((ReactionModel)getModel()).getReactionEquation(sbase, 0));
	    }
	} else
	    rowComboBox.setEditable(false);
	/* Add the existing names to the combo boxes */
	int numberOfColumns = mappingTable.size();
	rowComboBox.setMaximumRowCount(numberOfColumns + 1);
	// Column 0 is the fused entry and is skipped. Equations use the submodel index stored on the
	// entry, not the column index.
	for (int i = 1, mapCounter = 0; i < numberOfColumns; i++) {
	    MappingObject mapObject = (MappingObject) ((List) mappingTable.get(i)).get(row);
	    if (mapObject != null) {
		Reaction sbase = (Reaction) mapObject.sbase;
		int submodelIndex = mapObject.submodelIndex;
		if (sbase != null) {
		    rowComboBox.addItem("[" + i + "]:" + ((ReactionModel)getModel()).getReactionEquation(sbase, submodelIndex));
		    comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
		}
	    }
	}
    }
}
