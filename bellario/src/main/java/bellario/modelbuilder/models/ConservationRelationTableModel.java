package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;

import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Rule;
import bellario.sbml2.SBaseId;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbmlx.ConservationRelationRule;
import bellario.sbmlx.event.RuleChangedEvent;
import bellario.sbmlx.event.RuleChangedListener;

/**
 * ConservationRelationTableModel contains functions required for displaying and editing
 * the JTable of Conservation Relation information.
 */
public final class ConservationRelationTableModel extends SBMLTableModel implements RuleChangedListener
{
    private String[] columnNames = { "Conservation Relation", "Constant Total Name", "Dependent Species" };
    /**
     * Rows by columns adjacency matrix. MATCH marks an edge in the current matching and
     * NOT_A_MATCH an edge outside it. Any other value means no edge.
     */
    int[][] maximumBipartiteMatching;
    private static final int MATCH = 2;
    private static final int NOT_A_MATCH = 1;
    private static final int NOT_LABELED = -1;
    /**
     * Column labels: POUND_LABELED marks a column with no match, where a path can end. NOT_LABELED
     * marks a matched column not reached yet. Any other label is the row that reached the column.
     */
    private static final int POUND_LABELED = -2;
    private int rows;
    private int columns;
    private int[] columnLabel;
    private int[] rowLabel;
    private boolean[] columnScan;
    private boolean[] rowScan;
    private List previouslyValidatedRelations;
    private Frame parentFrame;
    private boolean backupOnce = false;

    /**
     * Constructor to set the model.
     */
    public ConservationRelationTableModel(Model newModel, JEP newInfixToMath, Frame parentFrame)
    {
        super(newModel, newInfixToMath);
        this.parentFrame = parentFrame;

        previouslyValidatedRelations = new ArrayList();
        // backupOnce is set just before the test, so construction always takes the backup.
        backupOnce = true;
        if (backupOnce)
        {
            backupPreviouslyValidatedRelations();
        }
    }

    /**
     * Does nothing; conservation relations are not added through this table.
     */
    public void add(int index)
    {
    }

    public void backupPreviouslyValidatedRelations()
    {
        backupOnce = false;
        previouslyValidatedRelations.clear();
        List crRules = model.getConservationRelationRules();
        for (int i = 0; i < crRules.size(); i++)
        {
            try
            {
                ConservationRelationRule rule = ConservationRelationRule.parseFromAnnotatedAlgebraicRule((AlgebraicRule) crRules.get(i), model);
                previouslyValidatedRelations.add(rule);
            }
            catch (Exception e)
            {
                // A rule that fails to parse is skipped, so this list can be shorter than the
                // model's rules and its indices need not line up.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copying is not supported.
     */
    public void copyRows(int[] copyRow)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Cutting is not supported.
     */
    public void cutRows(int[] cutRow)
    {
        throw new UnsupportedOperationException();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public List getDependentSpecies(int row)
    {
        List dependentSpecies = new ArrayList();
        // Works from the displayed infix text. A name that occurs twice in the relation is listed
        // twice.
        String conservationRelation = (String) getValueAt(row, 0); // get the value of this conservation relation
        Matcher getSpeciesNames = cleanName.matcher(conservationRelation);
        while (getSpeciesNames.find())
        {
            if (!getSpeciesNames.group().equals("") && convertVariableNameToId(getSpeciesNames.group()) != null)
            {
                dependentSpecies.add(getSpeciesNames.group());
            }
        }

        return dependentSpecies;
    }

    public List getSpeciesNamesFromMath(int row)
    {
        List dependentSpecies = new ArrayList();
        String mathML = ((ConservationRelationRule) model.getConservationRelationRules().get(row)).getMath();

        try
        {
            MathMLExpression mathMLExpression = new MathMLExpression(mathML);
            String[] identifiers = MathMLExpression.getIdentifiers(mathMLExpression.getExpression());
            for (int i = 0; i < identifiers.length; i++)
            {
                // A lookup that finds nothing throws here, and the catch then returns the names
                // collected so far.
                SBaseId element = model.findElementWithId(identifiers[i], 1087);
                dependentSpecies.add(element.getName());
            }

            return dependentSpecies;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return dependentSpecies;
    }

    /**
     * Returns the number of rows, which is the number of conservation relation rules in the model.
     */
    public int getRowCount()
    {
        return model.getConservationRelationRules().size();
    }

    /**
     * Returns the value of the chosen row and column.
     *
     * @param row    the row in rule table
     * @param column the column in rule table
     *
     * @return the value shown in the table cell
     */
    public Object getValueAt(int row, int column)
    {
        List conservationRelationRules = model.getConservationRelationRules();

        // An out-of-range row shows an error dialog and yields null instead of throwing.
        if (row >= conservationRelationRules.size())
        {
            JOptionPane.showMessageDialog(parentFrame, "Could Not Find Conservation Relation.", "Could not find algebraic rule for row " + row + " because there are only " + conservationRelationRules.size() + " algebraic rules.  (row count starts at 0).", JOptionPane.ERROR_MESSAGE);

            return null;
        }

        ConservationRelationRule rule = (ConservationRelationRule) conservationRelationRules.get(row);

        // Subscribes to the rule on each read, so changes made to it elsewhere refresh this table
        // through the listener methods.
        rule.addRuleChangedListener(this);

        switch (column)
        {
            case 0:
                return convertMathToInfix(rule.getConservedExpressionMath());

            case 1:
                return convertVariableIdToName(rule.getConstantTotalParameterId());

            case 2:
                return convertVariableIdToName(rule.getDependentSpeciesId());

            default:
                throw new RuntimeException();
        }
    }

    /**
     * All cells of the conservation relation table are editable.
     */
    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    protected void maximumBipartiteFlipping(int freeRow)
    {
        // Walks an augmenting path backwards. The free row takes the column that labeled it, and
        // that column's previous partner row gives it up and continues the walk. A POUND_LABELED
        // column, which had no partner, ends the path. Each completed path adds one pair to the
        // matching, after which labels are reset and the search restarts.
        int column = rowLabel[freeRow];
        maximumBipartiteMatching[freeRow][column] = MATCH;

        int row = columnLabel[column];

        if (row == POUND_LABELED)
        {
            maximumBipartiteResettingFlags();
            maximumBipartiteLabeling();
        }
        else
        {
            maximumBipartiteMatching[row][column] = NOT_A_MATCH;
            maximumBipartiteFlipping(row);
        }
    }

    protected void maximumBipartiteLabeling()
    {
        // Alternating search that starts from the free columns. A labeled column labels every
        // unlabeled row joined to it by an unmatched edge, and a labeled row labels its matched
        // column.
        boolean colScanDone = true; // Succeeds unless new labels added.

        for (int i = 0; i < columns; i++) // Scan columns with label and not scanned.
        {
            if (columnLabel[i] != NOT_LABELED && (columnScan[i] != true))
            {
                colScanDone = false;
                for (int j = 0; j < rows; j++)
                {
                    if (maximumBipartiteMatching[j][i] == NOT_A_MATCH && rowLabel[j] == NOT_LABELED)
                    {
                        rowLabel[j] = i;
                    }
                }

                columnScan[i] = true;
            }
        }

        boolean rowScanDone = true; // Succeeds unless free vertex needs flipping.
        int freeRow = -1;

        for (int i = 0; i < rows; i++) //  Scan rows with label and not scanned.
        {
            if (rowLabel[i] != NOT_LABELED && (rowScan[i] != true))
            {
                rowScanDone = false;

                boolean foundMatch = false;

                for (int j = 0; j < columns; j++)
                {
                    if (maximumBipartiteMatching[i][j] == MATCH)
                    {
                        columnLabel[j] = i;
                        foundMatch = true;

                        break;
                    }
                }

                rowScan[i] = true;

                // A labeled row with no match is where an augmenting path starts.
                if (!foundMatch)
                {
                    freeRow = i; // Free vertex found: need to flip.

                    break;
                }
            }
        }

        // Each relabel round and each flip recurses, so stack depth grows with the number of
        // rounds and augmentations.
        if (freeRow != -1)
        {
            // Free vertex found: need to flip.
            maximumBipartiteFlipping(freeRow);
        }
        else if (colScanDone && rowScanDone)
        {
            // No free vertex left and no change in labels.
            return;
        }
        else
        {
            // No free vertex left but changes in labels happens.
            maximumBipartiteLabeling(); // Repeats until none.
        }
    }

    public void maximumBipartiteMatching()
    {
        // Greedy start: each row takes its first edge to a column no earlier row has taken. The
        // matrix and the label and scan arrays must already be sized to rows and columns. Example:
        // row 0 has edges to columns 0 and 1, and row 1 only to column 0. Greedy gives row 0
        // column 0 and leaves row 1 unmatched. Labeling then reroutes to row 0 with column 1 and
        // row 1 with column 0.
        Set usedIds = new HashSet();

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // Column indices are kept as strings; only their equality matters.
                if (maximumBipartiteMatching[i][j] == NOT_A_MATCH)
                {
                    // id is the variable number, which everything matches against
                    String idx = String.valueOf(j);
                    // if id/variable id unused
                    if (!usedIds.contains(idx))
                    {
                        // this entry can be a match
                        maximumBipartiteMatching[i][j] = MATCH;
                        // update set of used id's
                        usedIds.add(idx);

                        break;
                    }
                }
            }
        }

        maximumBipartiteResettingFlags();
        maximumBipartiteLabeling();
    }

    protected void maximumBipartiteResettingFlags()
    {
        // Free columns get POUND_LABELED so they seed the search. Matched columns start unlabeled.
        for (int i = 0; i < rows; i++) // Set all rows to not yet having been scanned.
        {
            rowLabel[i] = NOT_LABELED;
            rowScan[i] = false;
        }

        for (int i = 0; i < columns; i++)
        {
            columnScan[i] = false;
            columnLabel[i] = POUND_LABELED;

            for (int j = 0; j < rows; j++)
            {
                if (maximumBipartiteMatching[j][i] == MATCH)
                {
                    columnLabel[i] = NOT_LABELED;

                    break;
                }
            }
        }
    }

    /**
     * Pasting is not supported.
     */
    public void pasteRows(int pasteRow)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the conservation relation rule at the given index from the model.
     */
    public void remove(int index)
    {
        model.remove((Rule) model.getConservationRelationRules().get(index));
        fireTableDataChanged();
    }

    /**
     * Any change to a listened rule redraws the whole table.
     */
    public void ruleChanged(RuleChangedEvent e)
    {
        fireTableDataChanged();
    }

    public void ruleMathChanged(RuleChangedEvent e)
    {
        fireTableDataChanged();
    }

    public void ruleVariableChanged(RuleChangedEvent e)
    {
        fireTableDataChanged();
    }

    /**
     * Sets the value for the specific cell and row after the editing has been stopped.
     */
    public void setValueAt(Object value, int row, int column)
    {
        String newValue = (String) value;

        List rules = model.getConservationRelationRules();
        int numberOfRules = rules.size();

        if (numberOfRules <= row)
        {
            throw new IllegalArgumentException("Conservation relation table has more rows than there are AlgebraicRules for conservation relations.");
        }

        ConservationRelationRule rule = (ConservationRelationRule) rules.get(row);

        switch (column)
        {
            case 0:

                try
                {
                    // On a parse error, the dialog is shown and the old math is kept.
                    rule.setConservedExpressionMath(addMathTags(convertInfixToMathWithException(newValue, false)));
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(parentFrame, "Could not parse math expression: '" + newValue + "'", "ERROR: Could not parse math", JOptionPane.ERROR_MESSAGE);

                    return;
                }

                break;

            case 1:

                // An existing parameter's name rebinds the rule to that parameter. A name not yet
                // in the model renames the current constant total parameter.
                if (model.findElementWithName(newValue, 8) != null) // if the name belongs to a parameter
                {
                    Parameter constantTotalParameter = (Parameter) model.findElementWithName(newValue, 8);
                    rule.setConstantTotalParameterId(constantTotalParameter.getId());
                }
                else
                {
                    if (model.findElementWithName(newValue, 1087) != null) // if id is not a Parameter
                    {
                        JOptionPane.showMessageDialog(parentFrame, "Name already exists and is not a parameter: '" + newValue + "'.  Try a different name.  Only names that are parameters or " + "don't already exist in the model can be used.", "ERROR: Name Already Exists", JOptionPane.ERROR_MESSAGE);
                        throw new IllegalArgumentException("Name already exists and is not a parameter: '" + newValue + "'");
                    }
                    else // this must be a new name, so set the name of the parameter
                    {
                        String constantTotalId = rule.getConstantTotalParameterId();
                        String constantTotalName = convertVariableIdToName(constantTotalId);
                        // Renaming keeps the parameter's id, so the rule stays linked to the same
                        // parameter.
                        Parameter constantTotalParameter = (Parameter) model.findElementWithId(constantTotalId, 8);
                        if (constantTotalParameter != null) // if param with ID exists, then just rename it
                        {
                            constantTotalParameter.setName(newValue);
                            fireTableDataChanged();
                        }
                        else
                        {
                            throw new RuntimeException("Parameter not found: '" + constantTotalName + "', while trying to rename.");
                        }
                    }
                }

                break;

            case 2:
                rule.setDependentSpeciesId(convertVariableNameToId(newValue));
                break;

            default:
                break;
        } // end switch
    }

    /**
     * Swaps all of the selected rules to a new row in the table and in the ArrayList in the Model.
     */
    public void swapRows(int swapRow, int currentRow)
    {
        // Algebraic and Assignment rules are never swapped with each other. Such a request is
        // ignored.
        if ((getRuleType(currentRow).equals("Algebraic") && getRuleType(swapRow).equals("Assignment")) || (getRuleType(swapRow).equals("Algebraic") && getRuleType(currentRow).equals("Assignment")))
        {
            return;
        }
        else
        {
            Object object = model.getRules().get(swapRow);
            model.getRules().add(swapRow, model.getRules().get(currentRow));
            model.getRules().remove(swapRow + 1);
            model.getRules().add(currentRow, (Rule) object);
            model.getRules().remove(currentRow + 1);
        }
    }

    public List getConservationRelationRules()
    {
        return model.getConservationRelationRules();
    }
}
