package bellario.modelbuilder.models;

import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Model;
import bellario.sbml2.RateRule;
import bellario.sbml2.Rule;
import bellario.sbml2.VariableRule;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.jep.ParseException;

/**
 * RuleTableModel contains functions required for displaying and editing
 * the JTable of rules. Row i is the i-th rule of the model; algebraic rules
 * (conservation relations) are shown but edited in their own tab.
 */
public final class RuleTableModel extends SBMLTableModel {

    private String[] columnNames = { "Variable", "Type", "Equation", "Notes" };

    public RuleTableModel(Model newModel, JEP newInfixToMath) {
        super(newModel, newInfixToMath);
    }

    /**
     * Adds a new assignment rule at the given index.
     */
    public void add(int index) {
        model.getRules().add(index, new AssignmentRule());
        fireTableDataChanged();
    }

    /**
     * Rows are copied through the clipboard text that SBMLTable writes; nothing is kept here.
     */
    public void copyRows(int[] copyRow) {
    }

    public void cutRows(int[] cutRow) {
        for (int i = cutRow.length - 1; i >= 0; i--) {
            if (!getRuleType(cutRow[i]).equals("Algebraic")) {
                remove(cutRow[i]);
            }
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return model.getRules().size();
    }

    public Object getValueAt(int row, int column) {
        Rule rule = (Rule) model.getRules().get(row);

        switch (column) {
            case 0:
                return (rule instanceof VariableRule) ? checkForNullString(convertVariableIdToName(((VariableRule) rule).getVariable())) : "";
            case 1:
                return getRuleType(row);
            case 2:
                return convertMathToInfix(rule.getMath());
            case 3:
                return SpeciesTableModel.notes(rule, this);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Algebraic rules are read only here. The equation of a rule without a variable is not
     * editable yet.
     */
    public boolean isCellEditable(int row, int column) {
        Rule rule = (Rule) model.getRules().get(row);
        if (!(rule instanceof VariableRule)) {
            return false;
        }
        return column != 2 || ((VariableRule) rule).getVariable() != null;
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    public void remove(int index) {
        model.getRules().remove(index);
        fireTableDataChanged();
    }

    public void setValueAt(Object value, int row, int column) {
        Rule rule = (Rule) model.getRules().get(row);
        String text = checkForNullString(value == null ? null : value.toString());

        if (!(rule instanceof VariableRule)) {
            return;
        }

        switch (column) {
            case 0:
                // A name no species or parameter has becomes a new species.
                String id = convertVariableNameToId(text);
                if (id == null || id.equals("")) {
                    id = addNewSpecies(text);
                }
                ((VariableRule) rule).setVariable(id);
                break;
            case 1:
                // A rule changes between assignment and rate rule, keeping variable, math and notes.
                if (!text.equals(getRuleType(row)) && (text.equals("Assignment") || text.equals("Rate"))) {
                    VariableRule changed = text.equals("Rate") ? (VariableRule) new RateRule() : new AssignmentRule();
                    changed.setVariable(((VariableRule) rule).getVariable());
                    changed.setMath(rule.getMath());
                    changed.getNotes().addAll(rule.getNotes());
                    model.getRules().set(row, changed);
                }
                break;
            case 2:
                rule.setMath(text.equals("") ? null : addMathTags(parseInfix(text, false, this)));
                break;
            case 3:
                rule.getNotes().clear();
                if (!text.equals("")) {
                    rule.getNotes().add(text);
                }
                break;
            default:
                break;
        }

        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        model.getRules().add(currentRow, model.getRules().remove(swapRow));
    }

    /**
     * Converts infix to MathML without the math element (names become ids, unknown names new
     * parameters, unless kineticLaw); text that does not parse is refused.
     */
    static String parseInfix(String infix, boolean kineticLaw, SBMLTableModel tableModel) {
        try {
            return tableModel.convertInfixToMathWithException(infix, kineticLaw);
        }
        catch (ParseException e) {
            throw (IllegalArgumentException) new IllegalArgumentException("Error in expression: " + infix + "\nCould not convert it to valid MathML.\n" + e.getMessage().split("\n")[0]).initCause(e);
        }
    }
}
