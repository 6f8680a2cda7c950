package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;

import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.MathMLExpression;

/**
 * FunctionDefinitionTableModel contains functions required for displaying and
 * editing the JTable of function definitions. Every function is registered
 * with the parser, so reactions, rules and events may call it.
 */
public final class FunctionDefinitionTableModel extends SBMLTableModel {

    private String[] columnNames = { "Name", "Arguments", "Equation", "Type", "Notes" };
    private Frame parent;

    public FunctionDefinitionTableModel(Model newModel, JEP newInfixToMath, Frame parent) {
        super(newModel, newInfixToMath);
        this.parent = parent;
        for (int i = 0; i < model.getFunctionDefinitions().size(); i++) {
            addFunctionToJEP((FunctionDefinition) model.getFunctionDefinitions().get(i));
        }
    }

    public void add(int index) {
        model.getFunctionDefinitions().add(index, new FunctionDefinition());
        fireTableDataChanged();
    }

    /**
     * Rows are copied through the clipboard text that SBMLTable writes; nothing is kept here.
     */
    public void copyRows(int[] copyRow) {
    }

    public void cutRows(int[] cutRow) {
        for (int i = cutRow.length - 1; i >= 0; i--) {
            remove(cutRow[i]);
        }
    }

    /**
     * Returns the bound variables of the function, in order.
     */
    public List getArguments(FunctionDefinition function) {
        try {
            return (function.getMath() == null) ? new ArrayList() : new ArrayList(Arrays.asList(new MathMLExpression(function.getMath()).getFunctionArguments()));
        }
        catch (Exception e) {
            throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return model.getFunctionDefinitions().size();
    }

    public Object getValueAt(int row, int column) {
        FunctionDefinition function = (FunctionDefinition) model.getFunctionDefinitions().get(row);

        switch (column) {
            case 0:
                return checkForNullString(function.getName());
            case 1:
                String arguments = getArguments(function).toString();
                return arguments.substring(1, arguments.length() - 1);
            case 2:
                return getFunctionEquation(function);
            case 3:
                return getFunctionType(row);
            case 4:
                return SpeciesTableModel.notes(function, this);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * The type is derived; until a function has a name, only its name is editable.
     */
    public boolean isCellEditable(int row, int column) {
        return column == 0 || (column != 3 && !checkForNullString(((FunctionDefinition) model.getFunctionDefinitions().get(row)).getName()).equals(""));
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the function, or explains in a dialog which elements still call it.
     */
    public void remove(int index) {
        FunctionDefinition function = (FunctionDefinition) model.getFunctionDefinitions().get(index);
        String error = (function.getId() == null) ? "" : SpeciesTableModel.dependants(this, function.getId(), Collections.EMPTY_SET);

        if (error.equals("")) {
            model.getFunctionDefinitions().remove(index);
            fireTableDataChanged();
        }
        else {
            JOptionPane.showMessageDialog(parent, "Cannot remove function <" + function.getName() + "> as it occurs in:" + error, "Cannot remove function", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Sets the math of the function from its arguments and equation and registers it with the
     * parser. Names in the equation that are not arguments refer to elements of the model.
     */
    public void setFunction(FunctionDefinition function, List arguments, String equation) {
        if (equation.equals("")) {
            function.setMath(null);
            return;
        }
        String body = replaceNameWithId(RuleTableModel.parseInfix(equation, true, this));
        function.setMath(addFunctionTags(arguments, body));
        addFunctionToJEP(function);
    }

    public void setValueAt(Object value, int row, int column) {
        FunctionDefinition function = (FunctionDefinition) model.getFunctionDefinitions().get(row);
        String text = checkForNullString(value == null ? null : value.toString());

        switch (column) {
            case 0:
                SpeciesTableModel.setName(function, text, this);
                addFunctionToJEP(function);
                break;
            case 1:
                List arguments = new ArrayList();
                String[] names = text.split(",");
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].trim().equals("")) {
                        arguments.add(names[i].trim());
                    }
                }
                setFunction(function, arguments, getFunctionEquation(function));
                break;
            case 2:
                // A function without arguments yet takes the variables of its equation, in order.
                List bvars = getArguments(function);
                if (bvars.isEmpty() && !text.equals("")) {
                    try {
                        for (Enumeration e = infixToMath.getVariablesInExpression(text); e.hasMoreElements();) {
                            bvars.add(e.nextElement());
                        }
                    }
                    catch (Exception e) {
                        // reported by setFunction
                    }
                }
                setFunction(function, bvars, text);
                break;
            case 4:
                function.getNotes().clear();
                if (!text.equals("")) {
                    function.getNotes().add(text);
                }
                break;
            default:
                break;
        }

        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        model.getFunctionDefinitions().add(currentRow, model.getFunctionDefinitions().remove(swapRow));
    }
}
