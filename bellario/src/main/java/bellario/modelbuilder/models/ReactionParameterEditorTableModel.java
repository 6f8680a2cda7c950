/*
 * Pairs each argument of a function definition with the expression a reaction passes for it. The
 * caller sets the function id, calls setFunctionParameters to read the arguments, sets the
 * reaction index, and then calls initLists. initLists needs both to be set first, because it
 * indexes reactions and compares against functionId. Edits change only the list returned by
 * getReactionParameterList, not the model. Adding, removing, copying, pasting and moving rows all
 * throw.
 */
package bellario.modelbuilder.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.Reaction;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;

/**
 * The data model of the parameters/modifiers editor: one row for each argument of the rate
 * law function of a reaction, with the species or parameter passed for it.
 */
public final class ReactionParameterEditorTableModel extends SBMLTableModel {

    /**
     * Column 1 is a fixed separator; column 2 is the only editable one.
     */
    private String[] columnNames = { "Parameter", "=", "Species or Parameter" };
    /**
     * This id is looked up by setFunctionParameters and matched against the kinetic law's call in
     * initLists.
     */
    private String functionId;
    /**
     * The two lists are parallel: index i of reactionParameters is what is passed for argument i.
     * The row count comes from this list.
     */
    private List functionParameters = new ArrayList();
    private List reactionParameters = new ArrayList();
    private int reactionIndex;

    public ReactionParameterEditorTableModel(Model newModel, JEP newInfixToMath) {
        super(newModel, newInfixToMath);
    }

    public void add(int index) {
        throw new UnsupportedOperationException();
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

    /**
     * Returns the names passed for the arguments, in the order of the arguments.
     */
    public List getReactionParameterList() {
        return reactionParameters;
    }

    public int getRowCount() {
        return functionParameters.size();
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return functionParameters.get(row);
            case 1:
                return " =";
            case 2:
                return reactionParameters.get(row);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Fills the names passed for the arguments from the reaction's kinetic law when it calls the
     * function; otherwise each argument is passed itself.
     */
    public void initLists() {
        // A fresh copy, so each argument defaults to its own name without aliasing
        // functionParameters. For arguments [S, k], this starts as [S, k].
        reactionParameters = new ArrayList(functionParameters);
        KineticLaw kineticLaw = ((Reaction) model.getReactions().get(reactionIndex)).getKineticLaw();
        // Without a kinetic law or its math, the defaults stay.
        if (kineticLaw == null || kineticLaw.getMath() == null) {
            return;
        }
        try {
            Node call = new MathMLExpression(kineticLaw.getMath()).getExpression();
            // Values are taken only when the whole rate law is a call to this function; any other
            // expression keeps the defaults.
            if (call.getSimpleName().equals("function") && call.getValue().equals(functionId)) {
                // This fills symbolTable, which InfixExpression below reads to render each passed
                // argument as text.
                createSymbolTable();
                // Both sizes bound the loop. If the function has 3 arguments and the call passes
                // 2, the third keeps its own name; extra call children are ignored.
                for (int i = 0; i < call.getNumChildren() && i < reactionParameters.size(); i++) {
                    reactionParameters.set(i, new InfixExpression(symbolTable, call.getChild(i)).getExpression());
                }
            }
        }
        catch (Exception e) {
            // The defaults set above are already in place when this is thrown.
            throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
        }
    }

    public boolean isCellEditable(int row, int column) {
        return column == 2;
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    public void remove(int index) {
        throw new UnsupportedOperationException();
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    /**
     * Reads the arguments (bound variables) of the function.
     */
    public void setFunctionParameters() {
        // If no element matches, function is null; the resulting exception is caught below and
        // surfaces as the same IllegalArgumentException.
        FunctionDefinition function = (FunctionDefinition) model.findElementWithId(functionId, 4);
        try {
            functionParameters = new ArrayList(Arrays.asList(new MathMLExpression(function.getMath()).getFunctionArguments()));
        }
        catch (Exception e) {
            throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
        }
    }

    public void setReactionIndex(int row) {
        reactionIndex = row;
    }

    public void setValueAt(Object value, int row, int column) {
        String text = checkForNullString(value == null ? null : value.toString()).trim();
        // Blank input is ignored, keeping the previous entry, and edits to other columns are
        // dropped; the table still refreshes.
        if (column == 2 && !text.equals("")) {
            reactionParameters.set(row, text);
        }
        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        throw new UnsupportedOperationException();
    }
}
