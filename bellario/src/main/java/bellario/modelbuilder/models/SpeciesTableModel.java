package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import bellario.modelbuilder.ModelBuilder;
import bellario.sbml2.Model;
import bellario.sbml2.Port;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBase;
import bellario.sbml2.SBaseId;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.Species;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.jep.JEP;

/**
 * SpeciesTableModel contains functions required for displaying and editing
 * the JTable of species information.
 */
public final class SpeciesTableModel extends SBMLTableModel {

    private String[] columnNames = { "Name", "Initial Amount", "Initial Concentration", "Charge", "Compartment", "Substance Units", "Port", "Has Only Substance Units", "Boundary Condition", "Constant", "Notes" };
    private UnitDefinitionTableModel unitTableModel;
    private Frame parent;

    /**
     * Constructor to set the model; parent and unitTableModel may be null.
     */
    public SpeciesTableModel(ModelBuilder modelBuilder, Model newModel, JEP newInfixToMath, Frame parent, UnitDefinitionTableModel unitTableModel) {
        super(modelBuilder, newModel, newInfixToMath);
        this.parent = parent;
        this.unitTableModel = unitTableModel;
    }

    public void add(int index) {
        model.getSpecies().add(index, new Species());
        fireTableDataChanged();
    }

    /**
     * Rows are copied through the clipboard text that SBMLTable writes; nothing is kept here.
     */
    public void copyRows(int[] copyRow) {
    }

    public void cutRows(int[] cutRow) {
        // Removing from the highest index down keeps the lower indices valid.
        for (int i = cutRow.length - 1; i >= 0; i--) {
            remove(cutRow[i]);
        }
    }

    public Class getColumnClass(int column) {
        return (column >= 7 && column <= 9) ? Boolean.class : String.class;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return model.getSpecies().size();
    }

    public UnitDefinitionTableModel getUnitTableModel() {
        return unitTableModel;
    }

    public Object getValueAt(int row, int column) {
        Species species = (Species) model.getSpecies().get(row);

        switch (column) {
            case 0:
                return checkForNullString(species.getName());
            case 1:
                return number(species.getInitialAmount());
            case 2:
                return number(species.getInitialConcentration());
            case 3:
                return species.isChargeSet() ? String.valueOf(species.getCharge()) : "";
            case 4:
                return checkForNullString(convertVariableIdToName(species.getCompartment()));
            case 5:
                return checkForNullString(convertVariableIdToName(species.getSubstanceUnits()));
            case 6:
                return portName(getPortStatus(32, row));
            case 7:
                return Boolean.valueOf(species.getHasOnlySubstanceUnits());
            case 8:
                return Boolean.valueOf(species.isBoundaryCondition());
            case 9:
                return Boolean.valueOf(species.isConstant());
            case 10:
                return notes(species, this);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Until a species has a name, only its name is editable.
     */
    public boolean isCellEditable(int row, int column) {
        return column == 0 || !checkForNullString(((Species) model.getSpecies().get(row)).getName()).equals("");
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the species, or explains in a dialog which elements still use it.
     */
    public void remove(int index) {
        Species species = (Species) model.getSpecies().get(index);
        String id = species.getId();
        Map reactions = new LinkedHashMap();

        for (Iterator i = model.getReactions().iterator(); i.hasNext() && id != null;) {
            Reaction reaction = (Reaction) i.next();
            List references = new ArrayList(reaction.getReactant());
            references.addAll(reaction.getProduct());
            references.addAll(reaction.getModifier());
            for (Iterator j = references.iterator(); j.hasNext();) {
                if (id.equals(((SimpleSpeciesReference) j.next()).getSpecies())) {
                    reactions.put(reaction.getId(), reaction);
                }
            }
        }

        String error = (id == null) ? "" : getRemoveErrorMessageReaction(reactions) + dependants(this, id, reactions.keySet());

        if (error.equals("")) {
            removePort(32, index, modelBuilder != null);
            model.getSpecies().remove(index);
            fireTableDataChanged();
        }
        else {
            JOptionPane.showMessageDialog(parent, "Cannot remove species <" + species.getName() + "> as it occurs in:" + error, "Cannot remove species", JOptionPane.WARNING_MESSAGE);
        }
    }

    public void setValueAt(Object value, int row, int column) {
        Species species = (Species) model.getSpecies().get(row);
        String text = checkForNullString(value == null ? null : value.toString());

        switch (column) {
            case 0:
                setName(species, text, this);
                break;
            case 1:
                species.setInitialAmount(parseNumber(text, "Initial amount"));
                break;
            case 2:
                species.setInitialConcentration(parseNumber(text, "Initial concentration"));
                break;
            case 3:
                // An empty entry leaves the charge as it is.
                if (!text.equals("")) {
                    try {
                        species.setCharge(Integer.parseInt(text));
                    }
                    catch (NumberFormatException e) {
                        throw (IllegalArgumentException) new IllegalArgumentException("Charge must be an integer.").initCause(e);
                    }
                }
                break;
            case 4:
                String compartmentId = convertVariableNameToId(text);
                if (compartmentId == null || model.findElementWithId(compartmentId, 1) == null && !text.equals("")) {
                    throw new IllegalArgumentException("Compartment " + text + " does not exist.");
                }
                species.setCompartment(text.equals("") ? null : compartmentId);
                break;
            case 5:
                species.setSubstanceUnits(findUnits(text, this));
                break;
            case 6:
                setPort(this, 32, row, species.getId(), species.getName(), text);
                break;
            case 7:
                species.setHasOnlySubstanceUnits(Boolean.valueOf(text).booleanValue());
                break;
            case 8:
                species.setBoundaryCondition(Boolean.valueOf(text).booleanValue());
                break;
            case 9:
                species.setConstant(Boolean.valueOf(text).booleanValue());
                break;
            case 10:
                // Notes are replaced, not appended. An empty entry leaves no notes.
                species.getNotes().clear();
                if (!text.equals("")) {
                    species.getNotes().add(text);
                }
                break;
            default:
                break;
        }

        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        model.getSpecies().add(currentRow, model.getSpecies().remove(swapRow));
    }

    //--------------------------
    // Shared by the species, parameter, reaction, rule, event and function definition tables
    //--------------------------

    /**
     * NaN marks an unset number and shows as an empty cell.
     */
    static String number(double value) {
        return Double.isNaN(value) ? "" : String.valueOf(value);
    }

    /**
     * An empty entry gives NaN; anything but a number is rejected.
     */
    static double parseNumber(String text, String what) {
        if (text.equals("")) {
            return Double.NaN;
        }
        try {
            double number = Double.parseDouble(text);
            if (!Double.isNaN(number)) {
                return number;
            }
        }
        catch (NumberFormatException e) {
            // reported below
        }
        throw new IllegalArgumentException(what + " must be a number or not set.");
    }

    /**
     * All notes are joined without their tags.
     */
    static String notes(SBase sbase, SBMLTableModel tableModel) {
        String notes = "";
        for (int i = 0; i < sbase.getNotes().size(); i++) {
            notes += tableModel.cleanNotes(sbase.getNotes().get(i));
        }
        return notes;
    }

    /**
     * Names an element. The id is generated on first naming; later renames keep it, so
     * references by id stay valid, and move the element's port along.
     */
    static void setName(SBaseId element, String name, SBMLTableModel tableModel) {
        String previousName = element.getName();
        element.setName(name);
        if (element.getId() == null) {
            element.setId(tableModel.generateId(name));
        }
        tableModel.makeNameUnique(element, false, "");
        tableModel.updatePort(element, previousName);
    }

    /**
     * Returns the unit definition of the given name, null for an empty name.
     */
    static UnitDefinition findUnits(String name, SBMLTableModel tableModel) {
        if (name.equals("")) {
            return null;
        }
        UnitDefinition unitDefinition = (UnitDefinition) tableModel.getSBMLModel().findElementWithName(name, 64);
        if (unitDefinition == null) {
            throw new IllegalArgumentException("Invalid Unit name");
        }
        return unitDefinition;
    }

    static String portName(Port port) {
        return (port == null) ? "" : (port.isInput() ? "Input" : "Output");
    }

    /**
     * "Input" or "Output" makes the element a port of that kind; anything else removes its port.
     */
    static void setPort(SBMLTableModel tableModel, int type, int row, String id, String name, String kind) {
        if (kind.equals("Input") || kind.equals("Output")) {
            tableModel.addPort(id, name, kind.equals("Input"));
        }
        else {
            tableModel.removePort(type, row, true);
        }
    }

    /**
     * Lists the rules, conservation relations, functions and events that use the id, and the
     * reactions whose kinetic law uses it (leaving out those already listed).
     */
    static String dependants(SBMLTableModel tableModel, String id, Set listedReactions) {
        Map reactions = tableModel.checkReactionMath(id);
        reactions.keySet().removeAll(listedReactions);
        return tableModel.getRemoveErrorMessageReaction(reactions)
            + tableModel.getRemoveErrorMessageRule(tableModel.checkRuleMath(id))
            + tableModel.getRemoveErrorMessageAlgebraicRule(tableModel.checkAlgebraicRuleMath(id))
            + tableModel.getRemoveErrorMessageFunction(tableModel.checkFunctionMath(id))
            + tableModel.getRemoveErrorMessageEvent(tableModel.checkEventMath(id));
    }
}
