/*
 * Shows the model's events as table rows, one per event, reading and writing the model held by the
 * base class. Trigger and delay are shown as infix text and, when edited, parsed back into math
 * with math tags; empty text clears them. The assignments column is built from each event's
 * assignments but cannot be edited here. Every edit and every insert or removal fires a full table
 * change.
 */
package bellario.modelbuilder.models;

import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.Model;
import bellario.sbml2.jep.JEP;

/**
 * EventTableModel contains functions required for displaying and editing the
 * JTable of events. The assignments are shown here and edited in the
 * AssignmentEditor.
 */
public final class EventTableModel extends SBMLTableModel {

    /**
     * The index of each name is the column number the switches in getValueAt and setValueAt use,
     * so reordering this array needs both switches changed.
     */
    private String[] columnNames = { "Name", "Trigger", "Delay", "Assignments", "Notes" };

    public EventTableModel(Model newModel, JEP newInfixToMath) {
        super(newModel, newInfixToMath);
    }

    public void add(int index) {
        // A blank event goes in at index, and the rows from index onward move down by one.
        model.getEvents().add(index, new Event());
        fireTableDataChanged();
    }

    /**
     * Rows are copied through the clipboard text that SBMLTable writes; nothing is kept here.
     */
    public void copyRows(int[] copyRow) {
    }

    public void cutRows(int[] cutRow) {
        // Indices are removed from last to first so that a removal does not shift the rows still
        // to be removed. For cutRow {1, 3}, row 3 goes first and then row 1; in ascending order,
        // the second removal would hit what was row 4. This only holds when the array is
        // ascending.
        for (int i = cutRow.length - 1; i >= 0; i--) {
            remove(cutRow[i]);
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return model.getEvents().size();
    }

    public Object getValueAt(int row, int column) {
        Event event = (Event) model.getEvents().get(row);

        switch (column) {
            case 0:
                return checkForNullString(event.getName());
            case 1:
                return convertMathToInfix(event.getTrigger());
            case 2:
                return convertMathToInfix(event.getDelay());
            case 3:
                // e.g. "A = 0.0; k = 2.0*k"
                String assignments = "";
                for (int i = 0; i < event.getEventAssignment().size(); i++) {
                    EventAssignment assignment = (EventAssignment) event.getEventAssignment().get(i);
                    // Assignments are joined with "; " and the first has no separator; each
                    // variable id is shown by its name.
                    assignments += ((i == 0) ? "" : "; ") + checkForNullString(convertVariableIdToName(assignment.getVariable())) + " = " + convertMathToInfix(assignment.getMath());
                }
                return assignments;
            case 4:
                return SpeciesTableModel.notes(event, this);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * The assignments are edited in the AssignmentEditor.
     */
    public boolean isCellEditable(int row, int column) {
        // The assignments column is read-only; every other column takes edits.
        return column != 3;
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing refers to an event, so it is always removed.
     */
    public void remove(int index) {
        model.getEvents().remove(index);
        fireTableDataChanged();
    }

    public void setValueAt(Object value, int row, int column) {
        Event event = (Event) model.getEvents().get(row);
        // A null value goes to checkForNullString as null, so toString is never called on it.
        String text = checkForNullString(value == null ? null : value.toString());

        switch (column) {
            case 0:
                SpeciesTableModel.setName(event, text, this);
                break;
            case 1:
                // Empty text removes the trigger; any other text is parsed with the second
                // parseInfix argument false and then wrapped in math tags.
                event.setTrigger(text.equals("") ? null : addMathTags(RuleTableModel.parseInfix(text, false, this)));
                break;
            case 2:
                event.setDelay(text.equals("") ? null : addMathTags(RuleTableModel.parseInfix(text, false, this)));
                break;
            case 4:
                // The notes are replaced by at most one entry holding the whole text; empty text
                // leaves none.
                event.getNotes().clear();
                if (!text.equals("")) {
                    event.getNotes().add(text);
                }
                break;
            default:
                break;
        }

        // This is reached for ignored columns too, such as 3, so the table refreshes after any
        // edit.
        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        // The row is moved, not swapped. With [A, B, C], swapRow 0 and currentRow 2 gives [B, C,
        // A]. No table event is fired here.
        model.getEvents().add(currentRow, model.getEvents().remove(swapRow));
    }
}
