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
import bellario.fusionwizard.models.SpeciesModel;
import bellario.sbml2.Model;
import bellario.sbml2.Species;

/**
This class is the JTable that will hold all of the Species elements
to be fused.
*/
public final class SpeciesTable extends SBMLTable {
    /**
    An instance of the JComboBox class to represent possible assignments
    of a SBMLBase element to a row.
    */
    private JComboBox columnComboBox;

    /**
    An instance of the Java JComboBox class to display the various
    species selection options.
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
    public SpeciesTable(SpeciesModel model) {
	// Replaces the renderer installed by the SBMLTable constructor, so this must follow super.
	super(model);
	setDefaultRenderer(Object.class, new SBMLModel.RunCellRenderer());
    }
    public SpeciesTable() {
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
	    setupRowComboBox(getColumnModel().getColumn(column), ((SpeciesModel)getModel()).getMappingTable());
	}
	else if (column != (((SpeciesModel)getModel()).getColumnCount() - 1)) {
	    setupColumnComboBox(getColumnModel().getColumn(column), ((SpeciesModel)getModel()).getMappingTable(), column);
	    updateRowComboBox(((SpeciesModel)getModel()).getMappingTable());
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
	Model model = ((SpeciesModel)getModel()).getSubmodel(column);
	int numberOfSBaseIdInModel = model.getSpecies().size();
	// Room for the species plus "[NO MATCH]", capped at 20. For example, 5 species show 6 rows and
	// 30 show 20.
	if (numberOfSBaseIdInModel < 20) {
	    columnComboBox.setMaximumRowCount(numberOfSBaseIdInModel + 1);
	}
	else {
	    columnComboBox.setMaximumRowCount(20);
	}
	// Item 0 is "[NO MATCH]", so species k of the submodel is item k + 1.
	columnComboBox.addItem("[NO MATCH]");
	for (int i = 0; i < numberOfSBaseIdInModel; i++) {
	    Species sbase = (Species)model.getSpecies().get(i);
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
	// the submodel 0 species, then one "[i]:" item per mapped column.
	rowComboBox = new JComboBox();
	// Add the "remove" option first
	rowComboBox.addItem("[REMOVE COMPONENT]");
	// If the model for this table is in composition mode, add the delete from submodel option
	if (!((SBMLModel) getModel()).getResolutionSetting().fusionOrComposition) {
	    rowComboBox.addItem("[DELETE FROM SUBMODEL]");
	    rowComboBox.setEditable(true);
	    Model model = ((SpeciesModel) getModel()).getSubmodel(0);
	    int numberOfSBaseIdInModel = model.getSpecies().size();
	    for (int i = 0; i < numberOfSBaseIdInModel; i++) {
			Species sbase = (Species) model.getSpecies().get(i);
			rowComboBox.addItem("[0]:" + sbase.getName());
	    }
	}
	// If the model for this table is in fusion mode, make the row combo box not editable
	else {
		rowComboBox.setEditable(false);
	}
	//  Add the existing names to the combo boxes
	comboBoxMap = new LinkedHashMap();
	// comboBoxMap keys count only the "[i]:" items, from 0; values are mapping-table column
	// indexes. Entries in columns 2 and 4 give {0=2, 1=4}.
	int numberOfColumns = mappingTable.size();
	rowComboBox.setMaximumRowCount(numberOfColumns + 1);
	// Column 0 is the fused entry and is skipped. Columns with no entry or no sbase add nothing.
	for (int i = 1, mapCounter = 0; i < numberOfColumns; i++) {
	    MappingObject mapObject = (MappingObject) ((List)mappingTable.get(i)).get(row);
	    if (mapObject != null) {
		Species sbase = (Species)mapObject.sbase;
		if (sbase != null) {
		    rowComboBox.addItem("[" + i + "]:" + sbase.getName());
		    comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
		}
	    }
	}
    }
}
