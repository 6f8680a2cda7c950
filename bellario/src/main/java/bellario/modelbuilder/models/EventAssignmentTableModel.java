/*
 * Edits the event assignments of one model event, chosen by eventIndex (0 until setEventIndex is
 * called), with one row per EventAssignment. The variable column converts between the names shown
 * and the ids stored. The math column shows infix and turns edits back into tagged MathML. Each
 * row operation looks up the event again through eventIndex.
 */
package bellario.modelbuilder.models;

import java.util.regex.Matcher;

import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.Model;
import bellario.sbml2.jep.JEP;

/**
 * The data model for the event assignment table.  The table has a variable
 * column, an equals sign column and a math column for the event assignments.
 */
public final class EventAssignmentTableModel extends SBMLTableModel {
	
    private String[] columnNames = { "Variable", "=", "Math" };
	/**
	 * Index into model.getEvents(), read by every row method.
	 */
	private int eventIndex;

	/**
	 * Constructs a new table use the provided model and infix and math strings.
	 * @param newModel model which this table was based off of
	 * @param newInfixToMath JEP that will convert the infix strings to mathML
	 */
	public EventAssignmentTableModel(Model newModel, JEP newInfixToMath) {
		super(newModel, newInfixToMath);
	}

	/**
	 * Inserts an empty assignment at the given row and refreshes the table.
	 */
	public void add(int index) {
		((Event)(model.getEvents().get(eventIndex))).getEventAssignment().add(index, new EventAssignment());
		fireTableDataChanged();
	}

	public void copyRows(int[] copyRow) {
		throw new UnsupportedOperationException();
	}

	public void cutRows(int[] cutRow) {
		throw new UnsupportedOperationException();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public int getEventIndex() {
		return eventIndex;
	}

	public int getRowCount() {
		return ((Event)(model.getEvents().get(eventIndex))).getEventAssignment().size();
	}

	/**
	 * Math cells show names in place of ids, with one enclosing pair of parentheses removed. Null
	 * math shows "". The function-call check selects the one-argument infix form over the
	 * two-argument form.
	 */
	public Object getValueAt(int row, int column) {
		EventAssignment eventAssignment = (EventAssignment)(((Event)(model.getEvents().get(eventIndex))).getEventAssignment().get(row));
		switch(column) {
      case 0: // variable
            return checkForNullString(convertVariableIdToName(eventAssignment.getVariable()));
      case 1: // eq
            return " =";
      case 2: { // math
            String math = eventAssignment.getMath(); 
            String functionCall = convertMathToInfix(math);
            Matcher functionCallchecker = checkForFunctionCall.matcher(functionCall);
            if (functionCallchecker.matches())
            {
               String infix = math != null ? replaceIdWithName(functionCall) : "";
               if(isEnclosed(infix)) {	
                  infix = infix.substring(1, infix.length()-1);	
               }
               return infix;
            }
            else
            {
               String infix = math != null ? replaceIdWithName(convertMathToInfix(math, false)) : "";
               if(isEnclosed(infix)) {	
                  infix = infix.substring(1, infix.length()-1);	
               }                                
               return infix;
            }
         }
		}
		return new RuntimeException();
	}

	public boolean isCellEditable(int row, int column) {
		// The "=" column is never editable, and math stays locked until the row has a variable.
		if(column == 1 || ((((EventAssignment)(((Event)(model.getEvents().get(eventIndex))).getEventAssignment().get(row))).getVariable() == null) && (column == 2))) {
			return false;
		}
		return true;
	}

	public void pasteRows(int pasteRow) {
		throw new UnsupportedOperationException();
	}

	public void remove(int index) {
		((Event)(model.getEvents().get(eventIndex))).getEventAssignment().remove(index);
		fireTableDataChanged();
	}

	/**
	 * Fires no change event, so the caller must refresh the view after switching events.
	 */
	public void setEventIndex(int index) {
		eventIndex = index;
	}

	/**
	 * An empty string is ignored, so editing cannot clear a cell.
	 */
	public void setValueAt(Object value, int row, int column) {
		if(((String)value).equals("" )) {
			return;
		}
		switch(column) {
      case 0: // variable 
            ((EventAssignment)(((Event)(model.getEvents().get(eventIndex))).getEventAssignment().get(row))).setVariable(convertVariableNameToId((String)value));
            fireTableDataChanged();
            break;
      case 1: // eq
            // don't edit
            break;
      case 2: // math
            // Checks the edit by a round trip: infix is converted to MathML, given math tags, and
            // converted back. An empty result throws and leaves the assignment unchanged.
            if(convertMathToInfix(addMathTags(convertInfixToMath((String)value, false)),  false).equals("")) {
               throw new IllegalArgumentException("Error in expression: "+(String)value+"\nCould not convert it to valid MathML.");
            }
            ((EventAssignment)(((Event)(model.getEvents().get(eventIndex))).getEventAssignment().get(row))).setMath(addMathTags(convertInfixToMath((String)value, false)));
            break;
		}
		fireTableDataChanged();
	}

	public void swapRows(int swapRow, int currentRow) {
		throw new UnsupportedOperationException();
	}
}
