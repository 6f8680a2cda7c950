/*
 * Backs a Swing table whose rows are the model's compartment list. Cells are read and written by
 * column index 0–6, in the order of columnNames, and edits go straight into the Compartment
 * objects the model holds. Most mutations end with fireTableDataChanged so views refresh. copyRows
 * fills copyList, which pasteRows later re-copies at an insert position, so a copy or cut must
 * happen before a paste. Removal first searches species, reactions, rules, functions and events
 * for the compartment id and shows a warning dialog instead of removing when any reference exists.
 */
package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import bellario.modelbuilder.editors.UnitEditor;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.Species;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.jep.JEP;

/**
 * CompartmentTableModel contains functions required for displaying and editing
 * the JTable of compartment information.
 */
public final class CompartmentTableModel extends SBMLTableModel
{
    /**
     * Passed to the UnitEditor opened when "[New Unit]" is chosen in the units column, and
     * returned by getUnitTableModel.
     */
    private UnitDefinitionTableModel unitTableModel;

    /**
     * The order here must match the case numbers in getValueAt and setValueAt; getColumnCount uses
     * this array's length.
     */
    private String[] columnNames = { "Name", "Inside Of", "Spatial Dimensions", "Size", "Units", "Constant", "Notes" };
    /**
     * Holds the compartments captured by the last copyRows or cutRows. It is null until one of
     * them runs, and pasteRows reads it without a check.
     */
    private List copyList;
    /**
     * Owner window for the removal warning dialog and for the UnitEditor.
     */
    private Frame parent;

    /**
     * Constructor to set the model.
     */
    public CompartmentTableModel(Model newModel, JEP newInfixToMath, Frame parent, UnitDefinitionTableModel unitTableModel)
    {
        super(newModel, newInfixToMath);
        this.parent = parent;
        this.unitTableModel = unitTableModel;
        // Guarantees a model with no compartments gets one row, which getColumnClass needs because
        // it reads row 0.
        addDefaultCompartment();
    }

    /**
     * Adds a new empty compartment at the given index.
     */
    public void add(int index)
    {
        // The new compartment has no name, so isCellEditable allows only column 0 on this row
        // until it is named.
        model.getCompartments().add(index, new bellario.sbml2.Compartment());
        fireTableDataChanged();
    }

    /**
     * Adds a default compartment if the model has none yet.
     */
    public void addDefaultCompartment()
    {
        // Any existing compartment means the model already has content, so nothing is added.
        if (model.getCompartments().size() > 0)
        {
            // this is NOT a new file
            return;
        }

        // The default is named "cell" with id "cell_1" and size 1.0. No table event is fired here.
        Compartment cell = new Compartment();
        cell.setName("cell");
        cell.setId("cell_1");
        cell.setSize(1.0);
        model.getCompartments().add(cell);
    }

    /**
     * Copies all information including metadata
     */
    public void copyMetaData(Compartment compartment, Compartment copyCompartment)
    {
        // Only element 0 of each annotation and note list is added to the copy's lists.
        if (compartment.getAnnotations() != null && (compartment.getAnnotations()).size() > 0)
        {
            copyCompartment.getAnnotations().add((compartment.getAnnotations()).get(0));
        }
        if (compartment.getNotes() != null && (compartment.getNotes()).size() > 0)
        {
            copyCompartment.getNotes().add((compartment.getNotes()).get(0));
        }
    }

    /**
     * Copy method is called and copies all of the selected compartments.
     */
    public void copyRows(int[] copyRow)
    {
        copyList = new ArrayList();
        int copyListSize = copyRow.length;

        // Walks the selection from last to first, so copyList fills in reverse and the reverse
        // below restores selection order. For example, rows {1,4} give [c4,c1], which becomes
        // [c1,c4].
        for (int i = copyListSize - 1; i >= 0; i--)
        {
            Compartment compartment = (Compartment) model.getCompartments().get(copyRow[i]);
            Compartment copyCompartment = new Compartment(compartment);
            copyMetaData(compartment, copyCompartment);
            copyList.add(copyCompartment);
        }

        Collections.reverse(copyList);

        fireTableDataChanged();
    }

    /**
     * Cut method is called and copies all of the selected compartments and then removes them.
     */
    public void cutRows(int[] cutRow)
    {
        // Copying happens before any removal, because removals shift indices and the copy would
        // otherwise capture the wrong rows.
        copyRows(cutRow);
        int copyListSize = cutRow.length;

        // Removes from the last selected index down so earlier removals don't shift later ones.
        // For rows {1,4}, index 4 goes first, then 1. A compartment that is still referenced stays
        // in the table but is already in copyList.
        for (int i = copyListSize - 1; i >= 0; i--)
        {
            remove(cutRow[i]);
        }

        fireTableDataChanged();
    }

    /**
     * Returns the class of the chosen column.
     */
    public Class getColumnClass(int column)
    {
        // The class comes from row 0, so column 5 reports Boolean (the value type is Boolean) and
        // the others report String. The table needs at least one row for this call.
        return getValueAt(0, column).getClass();
    }

    /**
     * Returns the number of columns.
     */
    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * Returns the name of the chosen column.
     */
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    /**
     * Returns the number of rows, which is the number of compartments in the ArrayList.
     */
    public int getRowCount()
    {
        return model.getCompartments().size();
    }

    /**
     * Returns the UnitDefinitionTableModel.
     */
    public UnitDefinitionTableModel getUnitTableModel()
    {
        return unitTableModel;
    }

    /**
     * Returns the value of the chosen row and column.
     *
     * @param row    the row in compartment table
     * @param column the column in compartment table
     *
     * @return the value shown in the table cell
     */
    public Object getValueAt(int row, int column)
    {
        // The row index maps directly onto the model's compartment list.
        Compartment compartment = (Compartment) (model.getCompartments().get(row));

        switch (column)
        {
            case 0:
                return checkForNullString(compartment.getName());

            case 1:
                // The compartment stores the id of its outside compartment, and the cell shows
                // that compartment's name.
                return checkForNullString(convertVariableIdToName(compartment.getOutside()));

            case 2:
                return String.valueOf((compartment.getSpatialDimensions()));

            // the size column
            case 3:
                // A NaN size means the size is unset and shows as an empty cell. setValueAt maps
                // an empty cell back to NaN.
                return (Double.isNaN(compartment.getSize())) ? "" : String.valueOf(compartment.getSize());

            case 4:
                return checkForNullString(convertVariableIdToName(compartment.getUnits()));

            case 5:
                // Returns a Boolean object so getColumnClass reports Boolean for this column.
                return (compartment.isConstant()) ? Boolean.TRUE : Boolean.FALSE;

            case 6:
                if (compartment.getNotes() == null)
                {
                    return "";
                }

                // Every note entry is passed through cleanNotes and joined with no separator.
                String notes = "";
                for (int i = 0; i < compartment.getNotes().size(); i++)
                {
                    notes += cleanNotes(compartment.getNotes().get(i));
                }

                return notes;

            default:
                // Only columns 0–6 exist.
                throw new RuntimeException();
        }
    }

    /**
     * Since the table becomes non-editable if the name value is null, there should be another
     * mechanism to input a name. Therefore, setting the name property is always editable.
     */
    public boolean isCellEditable(int row, int column)
    {
        // A row with an empty name can be edited only in the name column. This keeps a blank row
        // from add usable.
        if (checkForNullString(((Compartment) model.getCompartments().get(row)).getName()).equals("") && (column != 0))
        {
            return false;
        }

        return true;
    }

    /**
     * Paste method is called and pastes all of the selected compartments.
     */
    public void pasteRows(int pasteRow)
    {
        // copyList is left intact, so the same selection can be pasted repeatedly.
        int copyListSize = copyList.size();

        for (int i = 0; i < copyListSize; i++)
        {
            Compartment copyCompartment = (Compartment) copyList.get(i);
            // Each paste builds a new Compartment from the stored copy, so pasted rows never share
            // an object with copyList or with each other.
            Compartment pasteCompartment = new Compartment(copyCompartment);
            copyMetaData(copyCompartment, pasteCompartment);

            // Renames the pasted compartment if its name clashes with one already in the model,
            // such as the original it was copied from.
            makeNameUnique(pasteCompartment, false, "");

            // Incrementing pasteRow keeps the pasted compartments in their copied order.
            model.getCompartments().add(pasteRow++, pasteCompartment);
        }

        fireTableDataChanged();
    }

    /**
     * Remove button is selected and all of the selected compartments are deleted, or a root caused warning
     * displays explaining why they cannot be deleted.
     */
    public void remove(int index)
    {
        Compartment compartment = (Compartment) model.getCompartments().get(index);
        String id = compartment.getId();

        // Without an id, nothing in the model can reference the compartment, so it is removed
        // without checks.
        if (compartment == null || id == null)
        {
            // just remove it as it has no label
            model.getCompartments().remove(index);
            fireTableDataChanged();
            return;
        }

        String name = compartment.getName();

        // Collects species whose compartment equals this id, keyed by species id.
        Map speciesDependancyMap = new HashMap();
        Iterator iterator = model.getSpecies().iterator();
        while (iterator.hasNext())
        {
            Species species = (Species) iterator.next();
            if (species == null || species.getCompartment() == null)
            {
                continue;
            }

            if (species.getCompartment().equals(id))
            {
                speciesDependancyMap.put(species.getId(), species);
            }
        }

        // Each check method returns a map of the elements whose math uses the id. Their sizes are
        // summed below.
        Map reactionDependancyMap = checkReactionMath(id);
        Map ruleDependancyMap = checkRuleMath(id);
        Map functionDependancyMap = checkFunctionMath(id);
        Map eventDependancyMap = checkEventMath(id);

        int numberOfDependancies = speciesDependancyMap.size() + reactionDependancyMap.size() + ruleDependancyMap.size() + functionDependancyMap.size() + eventDependancyMap.size();

        // Removal proceeds only when all five maps are empty. A single reference in any of them
        // blocks it.
        if (numberOfDependancies == 0)
        {
            // nothing references it, so it can be removed
            model.getCompartments().remove(index);
            fireTableDataChanged();
        }
        else
        {
            // Each helper appends one line per referencing element to the dialog text.
            String error = getRemoveErrorMessageSpecies(speciesDependancyMap);
            error += getRemoveErrorMessageReaction(reactionDependancyMap);
            error += getRemoveErrorMessageRule(ruleDependancyMap);
            error += getRemoveErrorMessageFunction(functionDependancyMap);
            error += getRemoveErrorMessageEvent(eventDependancyMap);

            JOptionPane.showMessageDialog(parent, "Cannot remove compartment <" + name + "> as it occurs in:" + error, "Cannot remove compartment", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Builds one line per species in the map, naming the species. Entries whose value is null are
     * skipped.
     */
    public String getRemoveErrorMessageSpecies(Map dependancyMap)
    {
        String error = "";

        Iterator iterator = dependancyMap.entrySet().iterator();

        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) iterator.next();

            Species species = (Species) entry.getValue();

            if (species != null)
            {
                String name = species.getName();
                error = error + "\n" + "[SPECIES] <" + name + "> refernces this compartment";
            }
        }

        return error;
    }

    /**
     * Sets the value for the specific cell and row after the editing has been stopped and then
     * it fires the table data has changed. When [New Unit] is chosen in the units column, a new
     * unit definition is created and opened in a UnitEditor.
     */
    public void setValueAt(Object value, int row, int column)
    {
        Compartment compartment = (Compartment) (model.getCompartments().get(row));

        switch (column)
        {
            case 0:
                // An id is generated from the name only when the compartment has none yet. Later
                // renames keep the id, so references by id stay valid.
                compartment.setName(checkForNullString((String) value));
                if (compartment.getId() == null)
                {
                    compartment.setId(generateId((String) value));
                }

                // May change the name just set if another element already uses it.
                makeNameUnique(compartment, false, "");
                break;

            case 1:
                // Converts the typed name to an id. An empty entry is allowed and means no outside
                // compartment.
                String outsideOf = convertVariableNameToId((String) value);

                // A non-empty name with no matching element is rejected.
                if (outsideOf == null && !((String) value).equals(""))
                {
                    throw new IllegalArgumentException("Compartment " + (String) value + " does not exist.");
                }

                // Entering the compartment's own name leaves the outside value unchanged. An empty
                // id is stored as null.
                if (!compartment.getName().equals((String) value))
                {
                    compartment.setOutside(outsideOf.equals("") ? null : outsideOf);
                }

                break;

            case 2:
                try
                {
                    String dimensions = (String) value;
                    // Only the integers 0 to 3 are accepted. For example "4", "-1" and "x" are
                    // rejected, and a parse failure is caught below and rethrown with the same
                    // message.
                    if (checkForNullString(dimensions).equals("") || Integer.parseInt(dimensions) < 0 || Integer.parseInt(dimensions) > 3)
                    {
                        throw new IllegalArgumentException("Spatial dimension can be either 0, 1, 2 or 3.");
                    }
                    else
                    {
                        compartment.setSpatialDimensions(Integer.parseInt(dimensions));
                    }
                }
                catch (Exception e)
                {
                    throw (IllegalArgumentException) new IllegalArgumentException("Spatial dimension can be either 0, 1, 2 or 3.").initCause(e);
                }

                break;

            case 3:
                try
                {
                    // An empty entry clears the size to NaN. Otherwise the value must be strictly
                    // positive, so "0" and "-2" are rejected, and parse errors are rethrown with
                    // the same message.
                    if (checkForNullString((String) value).equals(""))
                    {
                        compartment.setSize(Double.NaN);
                    }
                    else
                    {
                        if (Double.parseDouble((String) value) > 0)
                        {
                            compartment.setSize(Double.parseDouble((String) value));
                        }
                        else
                        {
                            throw new IllegalArgumentException("Size must either be a positive numeric value or not set.");
                        }
                    }
                }
                catch (Exception e)
                {
                    throw new IllegalArgumentException("Size must either be a positive numeric value or not set.");
                }

                break;

            case 4:
                try
                {
                    // An empty entry clears the compartment's units.
                    if (checkForNullString((String) value).equals(""))
                    {
                        compartment.setUnits((UnitDefinition) null);
                    }
                    else
                    {
                        UnitDefinition unitDefinition = null;
                        String unitId = "";

                        if (checkForNullString((String) value).equals("[New Unit]"))
                        {
                            // The new unit is named "<compartment name>_unit", with an id
                            // generated from that name, and is renamed if the name is taken.
                            String unitName = compartment.getName() + "_unit";
                            unitId = generateId(unitName);
                            unitDefinition = new UnitDefinition(unitId, unitName);

                            makeNameUnique(unitDefinition, false, "");
                            // Looks up the unit definition named "substance" and copies the scale
                            // of its first unit onto a new mole unit. If that definition is
                            // missing, the failure is rethrown as "Invalid Unit name".
                            UnitDefinition substanceUnitDef = (UnitDefinition) model.findElementWithName("substance", 64);
                            Unit substanceUnit = (Unit) substanceUnitDef.getUnits().get(0);
                            Unit unit = new Unit(Unit.findBaseUnit("mole"));
                            unit.setScale(substanceUnit.getScale());

                            // The mole unit is added only when the new definition has no units
                            // yet.
                            if (unitDefinition.getUnits().size() == 0)
                            {
                                unitDefinition.getUnits().add(unit);
                            }

                            // Builds an annotation that points to the substance unit definition's
                            // id, replacing any annotations already on the new definition.
                            String annotations = "<annotation xmlns:bellario=\"http://www.sbml.org/2001/ns/bellario\">\n" + "<bellario:characteristicConcentration bellario:unit=\"" + substanceUnitDef.getId();

                            annotations += "\"/>\n</annotation>";
                            unitDefinition.getAnnotations().clear();
                            unitDefinition.getAnnotations().add(annotations);
                            // The definition is appended, so index size() - 1 passed to UnitEditor
                            // refers to it.
                            model.getUnitDefinitions().add(unitDefinition);

                            UnitEditor unitEditor = new UnitEditor(parent, model.getUnitDefinitions().size() - 1, unitTableModel);
                            unitEditor.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                            // Modal, so setVisible blocks until the editor closes; the units are
                            // assigned to the compartment afterwards.
                            unitEditor.setModal(true);
                            unitEditor.setVisible(true);
                        }
                        else
                        {
                            // An existing unit is resolved from its name to an id, then looked up
                            // by that id. A failed lookup leads to the exception below.
                            unitId = convertVariableNameToId(checkForNullString((String) value));
                            unitDefinition = (UnitDefinition) model.findElementWithId(unitId, 64);
                        }

                        if (unitDefinition != null)
                        {
                            compartment.setUnits(unitId);
                        }
                        else
                        {
                            throw new IllegalArgumentException("Invalid Unit name");
                        }
                    }
                }
                catch (Exception e)
                {
                    // Every failure in this column reaches the caller as an
                    // IllegalArgumentException, with the original exception as its cause.
                    throw (IllegalArgumentException) new IllegalArgumentException("Invalid Unit name").initCause(e);
                }

                break;

            case 5:
                if (((Boolean) value).booleanValue())
                {
                    compartment.setConstant(true);
                }
                else
                {
                    compartment.setConstant(false);
                }

                break;

            case 6:
                // Replaces all notes with the single edited text. An empty edit leaves no notes.
                compartment.getNotes().clear();
                if (!checkForNullString((String) value).equals(""))
                {
                    compartment.getNotes().add((String) value);
                }

                break;

            default:
                break;
        }

        // Fires for every column, even when the edit changed nothing.
        fireTableDataChanged();
    }

    /**
     * Swaps all of the selected compartments to a new row in the table and in the ArrayList in the Model.
     */
    public void swapRows(int swapRow, int currentRow)
    {
        // When currentRow is swapRow - 1, the two adjacent rows are exchanged. For example,
        // [A,B,C] with swapRow 1 and currentRow 0 becomes [B,A,C]: the add and remove pair at
        // swapRow puts the list back to [A,B,C], then B is inserted at 0 and the old B at index 2
        // is removed.
        Object object = model.getCompartments().get(swapRow);
        model.getCompartments().add(swapRow, model.getCompartments().get(swapRow));
        model.getCompartments().remove(swapRow + 1);
        model.getCompartments().add(currentRow, (Compartment) object);
        model.getCompartments().remove(currentRow + 2);
    }
}
