package bellario.fusionwizard.tables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.RuleModel;
import bellario.fusionwizard.models.SBMLModel;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Species;

/**
This class is the JTable that will hold all of the Rule elements
to be fused.
*/
public final class RuleTable extends SBMLTable {
    /**
    An instance of the JComboBox class to represent possible assignments
    of a SBMLBase element to a row.
    */
    private JComboBox columnComboBox;

    /**
    An instance of the Java JComboBox class to display the various
    Rule name selection options.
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
    public RuleTable(RuleModel model) {
	// Replaces the renderer installed by the SBMLTable constructor, so this must follow super.
	super(model);
	setDefaultRenderer(Object.class, new SBMLModel.RunCellRenderer());
    }
    public RuleTable() {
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
	if (column == 0) {
	    setupRowComboBox(getColumnModel().getColumn(column), ((RuleModel) getModel()).getMappingTable());
	}
	else if (column != (((RuleModel) getModel()).getColumnCount() - 1)) {
	    setupColumnComboBox(getColumnModel().getColumn(column), ((RuleModel) getModel()).getMappingTable(), column);
	    updateRowComboBox(((RuleModel) getModel()).getMappingTable());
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
	Model model = ((RuleModel) getModel()).getSubmodel(column);
	int numberOfSBaseIdInModel = model.getRules().size();
	// Room for the rules plus "[NO MATCH]", capped at 20. For example, 5 rules show 6 rows and 30
	// show 20.
	if (numberOfSBaseIdInModel < 20) {
	    columnComboBox.setMaximumRowCount(numberOfSBaseIdInModel + 1);
	}
	else {
	    columnComboBox.setMaximumRowCount(20);
	}
	columnComboBox.addItem("[NO MATCH]");
	for (int i = 0; i < numberOfSBaseIdInModel; i++) {
	    // Every rule in the submodel must be an AssignmentRule, or the cast throws.
	    AssignmentRule sbase = (AssignmentRule) model.getRules().get(i);
	    // Rules are listed by the name of the element they assign to, so item k + 1 is rule k.
	    columnComboBox.addItem(getVariableName(model, sbase.getVariable()));
	}
	assignmentColumn.setCellEditor(new DefaultCellEditor(columnComboBox));
    }

    /**
    Looks up the name of the compartment, species or parameter a rule assigns to.
    Element type codes: 1 compartment, 32 species, 8 parameter.
    */
    public String getVariableName(Model model, String variableId) {
	// Later matches overwrite earlier ones. A parameter wins over a species, and a species over a
	// compartment, with the same id. With no match the name stays empty.
	String name = "";
	Compartment compartment = (Compartment) model.findElementWithId(variableId, 1);
	if (compartment != null)
	    name = compartment.getName();
	Species species = (Species) model.findElementWithId(variableId, 32);
	if (species != null)
	    name = species.getName();
	Parameter parameter = (Parameter) model.findElementWithId(variableId, 8);
	if (parameter != null)
	    name = parameter.getName();
	return name;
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
	// the submodel 0 rules, then one "[i]:" item per mapped column.
	rowComboBox = new JComboBox();
	// Add the "remove" option first
	rowComboBox.addItem("[REMOVE COMPONENT]");
	if (!((SBMLModel)getModel()).getResolutionSetting().fusionOrComposition) {
	    rowComboBox.addItem("[DELETE FROM SUBMODEL]");
	    rowComboBox.setEditable(true);
	    Model model = ((RuleModel) getModel()).getSubmodel(0);
	    int numberOfSBaseIdInModel = model.getRules().size();
	    for (int i = 0; i < numberOfSBaseIdInModel; i++) {
		AssignmentRule sbase = (AssignmentRule) model.getRules().get(i);
		rowComboBox.addItem("[0]:" + getVariableName(model, sbase.getVariable()));
	    }
	}
	// If in fusion mode, set it to be "not editable".
	else
	    rowComboBox.setEditable(false);
	//  Add the existing names to the combo boxes
	comboBoxMap = new LinkedHashMap();
	// comboBoxMap keys count only the "[i]:" items, from 0; values are mapping-table column
	// indexes.
	int numberOfColumns = mappingTable.size();
	rowComboBox.setMaximumRowCount(numberOfColumns + 1);
	// Column 0 is the fused entry and is skipped. Names are looked up in the submodel for column
	// i.
	for (int i = 1, mapCounter = 0; i < numberOfColumns; i++) {
	    MappingObject mapObject = (MappingObject) ((List) mappingTable.get(i)).get(row);
	    if (mapObject != null) {
		AssignmentRule sbase = (AssignmentRule) mapObject.sbase;
		if (sbase != null) {
		    Model model = ((RuleModel) getModel()).getSubmodel(i);
		    rowComboBox.addItem("[" + i + "]:" + getVariableName(model, sbase.getVariable()));
		    comboBoxMap.put(new Integer(mapCounter++), new Integer(i));
		}
	    }
	}
    }
}
