package bellario.fusionwizard.tables;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import bellario.fusionwizard.models.SBMLModel;

/**
This class is the abstract class that all other tables will extend from
to represent SBML elements to be fused.
*/
public abstract class SBMLTable extends JTable {
    /**
    The renderer for the cells in a JTable.
    */
    private static class FusionCellRenderer extends DefaultTableCellRenderer {
	/**
	The color to display the background for editable cells.
	*/
	private final static Color COLOR_EDITABLE = Color.WHITE;

	/**
	The color to display the background for uneditable cells.
	*/
	private final static Color COLOR_UNEDITABLE = new Color(240, 240, 240);

	/**
	 * When a cell is selected, the selection background from the superclass is kept. Otherwise the
	 * background follows the table's isCellEditable for that cell.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
	    Component cell = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
	    if (!selected) {
		cell.setBackground(table.isCellEditable(row, column) ? COLOR_EDITABLE : COLOR_UNEDITABLE);
	    }
	    return cell;
	}
    }
    /**
    This constructor constructs a JTable with the specified model.
    @param model An instance of the SBMLModel class that helds the information to be displayed
    in this JTable.
    */
    public SBMLTable(SBMLModel model) {
	// Subclasses call this and then replace this default renderer with their own.
	super(model);
	setDefaultRenderer(Object.class, new FusionCellRenderer());
    }
    public SBMLTable() {
	super();
	setDefaultRenderer(Object.class, new FusionCellRenderer());
    }
    /**
    This method sets up the combo boxes as cell editors for a column.
    @param assignmentColumn The column where the combo box cell editor will be.
    @param mappingTable The current mapping table.
    @param column The column of the selected cell.
    */
    public abstract void setupColumnComboBox(TableColumn assignmentColumn, List mappingTable, int column);

    /**
    This method sets up the combo boxes as cell editors for a row.
    @param assignmentColumn The column where the combo box cell editor will be.
    @param mappingTable The current mapping table.
    */
    public abstract void setupRowComboBox(TableColumn assignmentColumn, List mappingTable);

    /**
    This method updates the row combo box assigned as a cell editor.
    @param mappingTable The current mapping table.
    */
    public abstract void updateRowComboBox(List mappingTable);
}
