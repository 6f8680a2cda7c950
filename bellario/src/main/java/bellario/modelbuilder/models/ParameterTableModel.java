/*
 * Shows the model's global parameters as table rows with name, value, units, constant flag, notes
 * and port. Edits are parsed through helpers in SpeciesTableModel and written straight into the
 * parameter objects, then a full table change is fired. Removal first asks which elements still
 * refer to the parameter's id. If any do, the parameter stays and a warning dialog names them.
 * Port status is read, set and removed through base-class methods keyed by the code 8 and the row.
 */
package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.Collections;

import javax.swing.JOptionPane;

import bellario.modelbuilder.ModelBuilder;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.jep.JEP;

/**
 * ParameterTableModel contains functions required for displaying and editing
 * the JTable of global parameter information.
 */
public final class ParameterTableModel extends SBMLTableModel {

    /**
     * The array index is the column number used by the switches; column 3 must stay the constant
     * flag to match getColumnClass.
     */
    private String[] columnNames = { "Name", "Value", "Units", "Constant", "Notes", "Port" };
    /**
     * Only kept and handed out by getUnitTableModel; it may be null.
     */
    private UnitDefinitionTableModel unitTableModel;
    /**
     * This is the owner of the warning dialog; JOptionPane falls back to a default frame when it
     * is null.
     */
    private Frame parent;

    /**
     * Constructor to set the model; parent and unitTableModel may be null.
     */
    public ParameterTableModel(ModelBuilder modelBuilder, Model newModel, JEP newInfixToMath, Frame parent, UnitDefinitionTableModel unitTableModel) {
        super(modelBuilder, newModel, newInfixToMath);
        this.parent = parent;
        this.unitTableModel = unitTableModel;
    }

    public void add(int index) {
        // The new blank parameter is inserted at index, and later rows shift down.
        model.getParameters().add(index, new Parameter());
        fireTableDataChanged();
    }

    /**
     * Rows are copied through the clipboard text that SBMLTable writes; nothing is kept here.
     */
    public void copyRows(int[] copyRow) {
    }

    public void cutRows(int[] cutRow) {
        // Removing from the highest index down keeps lower indices valid, as long as cutRow is
        // ascending. Each call can still refuse and leave its row in place.
        for (int i = cutRow.length - 1; i >= 0; i--) {
            remove(cutRow[i]);
        }
    }

    public Class getColumnClass(int column) {
        // Boolean makes JTable's default renderer and editor show column 3 as a check box.
        return (column == 3) ? Boolean.class : String.class;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return model.getParameters().size();
    }

    public UnitDefinitionTableModel getUnitTableModel() {
        return unitTableModel;
    }

    public Object getValueAt(int row, int column) {
        Parameter parameter = (Parameter) model.getParameters().get(row);

        switch (column) {
            case 0:
                return checkForNullString(parameter.getName());
            case 1:
                return SpeciesTableModel.number(parameter.getValue());
            case 2:
                return checkForNullString(convertVariableIdToName(parameter.getUnits()));
            case 3:
                return Boolean.valueOf(parameter.isConstant());
            case 4:
                return SpeciesTableModel.notes(parameter, this);
            case 5:
                // The port column shows the name for the port status that getPortStatus returns
                // for code 8 at this row.
                return SpeciesTableModel.portName(getPortStatus(8, row));
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Until a parameter has a name, only its name is editable.
     */
    public boolean isCellEditable(int row, int column) {
        // Column 0 is always editable; other columns are editable only once the name is non-empty.
        return column == 0 || !checkForNullString(((Parameter) model.getParameters().get(row)).getName()).equals("");
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the parameter, or explains in a dialog which elements still use it.
     */
    public void remove(int index) {
        Parameter parameter = (Parameter) model.getParameters().get(index);
        // A parameter without an id skips the dependants search and counts as unused.
        String error = (parameter.getId() == null) ? "" : SpeciesTableModel.dependants(this, parameter.getId(), Collections.EMPTY_SET);

        // An empty error string means no element refers to the id.
        if (error.equals("")) {
            // The port entry is removed while index still names this parameter, before the list
            // shifts; the last argument is true only when a ModelBuilder was supplied.
            removePort(8, index, modelBuilder != null);
            model.getParameters().remove(index);
            fireTableDataChanged();
        }
        else {
            // The text from dependants is appended right after "occurs in:", so it carries its own
            // separators.
            JOptionPane.showMessageDialog(parent, "Cannot remove parameter <" + parameter.getName() + "> as it occurs in:" + error, "Cannot remove parameter", JOptionPane.WARNING_MESSAGE);
        }
    }

    public void setValueAt(Object value, int row, int column) {
        Parameter parameter = (Parameter) model.getParameters().get(row);
        String text = checkForNullString(value == null ? null : value.toString());

        switch (column) {
            case 0:
                SpeciesTableModel.setName(parameter, text, this);
                break;
            case 1:
                parameter.setValue(SpeciesTableModel.parseNumber(text, "Value"));
                break;
            case 2:
                parameter.setUnits(SpeciesTableModel.findUnits(text, this));
                break;
            case 3:
                // Boolean.valueOf gives true only for "true" in any case; any other text,
                // including empty, sets the flag false.
                parameter.setConstant(Boolean.valueOf(text).booleanValue());
                break;
            case 4:
                parameter.getNotes().clear();
                if (!text.equals("")) {
                    parameter.getNotes().add(text);
                }
                break;
            case 5:
                // The port is set from both the id and the name, with the same code 8 used for
                // reading and removal.
                SpeciesTableModel.setPort(this, 8, row, parameter.getId(), parameter.getName(), text);
                break;
            default:
                break;
        }

        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        // This moves the row rather than swapping it: the element at swapRow is taken out and
        // inserted at currentRow. No table event is fired.
        model.getParameters().add(currentRow, model.getParameters().remove(swapRow));
    }
}
