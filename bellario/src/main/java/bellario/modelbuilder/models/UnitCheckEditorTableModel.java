package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import bellario.modelbuilder.conversion.UnitCheckingRecord;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.MathMLExpression;

/** Swing Table Model. */
public final class UnitCheckEditorTableModel extends SBMLTableModel {

   /** Column names for the table model. */
   private String[] columnNames = { "Name", "Type", "Unit Definitions" };

   /** UnitCheckingRecord associated with this table model. */
   private UnitCheckingRecord record;

   /** List of SBaseId objects that correspond to the UnitCheckingRecord associated with this table model. */
   private List sbaseIdList;

   /** 
     * Constructor.
     * @param newModel  SBML Model.
     * @param newInfixToMath    Infix to MathML converter.
     * @param record The UnitCheckingRecord for this table model.
     * @param parent    Parent frame.
     * @param unitDefinitionTableModel  Table model of unit definitions.
     */
   public UnitCheckEditorTableModel(Model newModel, JEP newInfixToMath, UnitCheckingRecord record, Frame parent, UnitDefinitionTableModel unitDefinitionTableModel) {
      super(newModel, newInfixToMath);
      this.record = record;
      // The record must be set first. The row list is built only once, here, so later edits to the
      // model's reactions, rules or elements do not change the rows.
      initSBaseIdList();
   }

   /** 
     * Returns UnitCheckingRecord associated with this table model.
     * @return UnitCheckingRecord.
     */
   public UnitCheckingRecord getRecord() {
      return record;
   }

   /** Initialize sbaseIdList. */
   private void initSBaseIdList() {
      // A location that is not a Reaction, Parameter, Species or Rule leaves this list empty,
      // giving a table with zero rows.
      this.sbaseIdList = new ArrayList();
      if (record.getLocation() instanceof Reaction) {
         Reaction reaction = (Reaction)record.getLocation();
         List reactants = reaction.getReactant();
         List products = reaction.getProduct();
         Iterator reactantIterator = reactants.iterator();
         while (reactantIterator.hasNext()) {
            SpeciesReference speciesRef = (SpeciesReference)reactantIterator.next();
            // Only references with stoichiometry above zero are listed. A species with zero or
            // negative stoichiometry is left out unless its id also appears in the kinetic law. A
            // species that is both reactant and product is added twice.
            if (speciesRef.getStoichiometry() > 0.) {
               this.sbaseIdList.add(speciesRef.getSpecies(model));
            }
         }
         Iterator productIterator = products.iterator();
         while (productIterator.hasNext()) {
            SpeciesReference speciesRef = (SpeciesReference)productIterator.next();
            if (speciesRef.getStoichiometry() > 0.) {
               this.sbaseIdList.add(speciesRef.getSpecies(model));
            }
         }
         // Search reaction expression for parameters.
         Set idsInReactionMath = new HashSet();
         String reactionMathML = reaction.getKineticLaw().getMath();
         try {
            MathMLExpression mathML = new MathMLExpression(reactionMathML);
            mathML.searchAndRecordIds(idsInReactionMath);
         } catch (Exception e) {
            // Any parse failure aborts construction with an IllegalArgumentException that keeps
            // the parser exception as its cause.
            throw (IllegalArgumentException)new IllegalArgumentException("Expression is not valid MathML").initCause(e); //NOI18N
         }
         // At this point the list holds only species from the references, so the cast holds.
         // Removing their ids stops the math scan from listing them a second time.
         Iterator sbaseIterator = this.sbaseIdList.iterator();
         while (sbaseIterator.hasNext()) {
            Species species = (Species)sbaseIterator.next();
            idsInReactionMath.remove(species.getId());
         }
         // Decide if IDs from reaction expression are parameters or species.
         Iterator idIterator = idsInReactionMath.iterator();
         while (idIterator.hasNext()) {
            String sbaseId = (String)idIterator.next();
            // The Parameter lookup runs before the Species lookup, so an id that matches both is
            // listed as a parameter. Ids that match neither are dropped.
            SBaseId sbase = (Parameter)model.findElementWithId(sbaseId, 8);
            if (sbase == null) {
               sbase = (Species)model.findElementWithId(sbaseId, 32);
            }
            if (sbase != null) {
               this.sbaseIdList.add(sbase);
            }
         }
      } else if (record.getLocation() instanceof Parameter) {
         Parameter parameter = (Parameter)record.getLocation();
         this.sbaseIdList.add(parameter);
      } else if (record.getLocation() instanceof Species) {
         Species species = (Species)record.getLocation();
         this.sbaseIdList.add(species);
      } else if (record.getLocation() instanceof Rule) {
         Rule rule = (Rule)record.getLocation();
         // For an assignment rule the assigned variable is listed first, using the same
         // parameter-then-species lookup.
         if (rule instanceof AssignmentRule) {
            String variableId = ((AssignmentRule)record.getLocation()).getVariable();
            SBaseId sbase = (Parameter)model.findElementWithId(variableId, 8);
            if (sbase == null) {
               sbase = (Species)model.findElementWithId(variableId, 32);
            }
            if (sbase != null) {
               this.sbaseIdList.add(sbase);
            }
         }
         // Search rule expression for parameters.
         Set idsInRuleMath = new HashSet();
         // Unlike the reaction branch, ids found here are not filtered against rows already added,
         // so a variable that also appears in its own math is listed twice.
         String ruleMathML = rule.getMath();
         try {
            MathMLExpression mathML = new MathMLExpression(ruleMathML);
            mathML.searchAndRecordIds(idsInRuleMath);
         } catch (Exception e) {
            throw (IllegalArgumentException)new IllegalArgumentException("Expression is not valid MathML").initCause(e); //NOI18N
         }
         // Decide if IDs from math expression are parameters or species.
         Iterator iterator = idsInRuleMath.iterator();
         while (iterator.hasNext()) {
            String sbaseId = (String)iterator.next();
            SBaseId sbase = (Parameter)model.findElementWithId(sbaseId, 8);
            if (sbase == null) {
               sbase = (Species)model.findElementWithId(sbaseId, 32);
            }
            if (sbase != null) {
               this.sbaseIdList.add(sbase);
            }
         }
      }
   }

   /** 
     * Inserts row(s) of data above selected row(s).
     * @param index Index of selected row
     */
   public void add(int index) {
      // Unsupported operation
      throw new UnsupportedOperationException();
   }

   /**
     * Copy row(s).
     * @param copyRow   Selected rows
     */
   public void copyRows(int[] copyRow) {
      // Unsupported in this table model
      throw new UnsupportedOperationException();
   }

   /**
     * Cut row(s).
     * @param cutRow    Selected rows
     */
   public void cutRows(int[] cutRow) {
      // Unsupported in this table model
      throw new UnsupportedOperationException();
   }

   /**
     * Gets number of columns in table model.
     * @return  Number of columns in table model.
     */
   public int getColumnCount() {
      return columnNames.length;
   }

   /** 
     * Gets the specified column's name.
     * @param   column  Column.
     * @return  Column's name.
     */
   public String getColumnName(int column) {
      return columnNames[column];
   }

   /**
     * Gets the current number of rows in the table model. Note that rows
     * are 0-based, thus the zeroth row is the initial row.
     * @return  The current number of rows in the table model.
     */
   public int getRowCount() {
      // Fixed at construction, because the list is only filled by initSBaseIdList.
      return sbaseIdList.size();
   }

   /** 
     * Gets SBML model for table model.
     * @return  SBML model.
     */
   public Model getModel() {
      return model;
   }

   /**
     * Gets the list of SBaseId objects for table model.
     * @return  List of SBaseId objects.
     */
   public List getSbaseList() {
      // Returns the backing list itself, so changes made by the caller change the rows.
      return sbaseIdList;
   }

   /**
     * Gets UnitDefinition as a String.
     * @param unitDefinition UnitDefinition.
     * @return UnitDefinition as a string.
     */
   public String getUnitString(UnitDefinition unitDefinition) {
      // A null definition gives an empty string, as does a definition with no units.
      String units = "";
      if (unitDefinition == null)
         return units;
      // Each unit becomes a parenthesised factor, and factors are joined by " * ". Default parts
      // are omitted. Multiplier 2, scale -3, kind name k, exponent 2 and offset 0 give "(2.0 *
      // 10^-3 * k^2)". Multiplier 1, scale 0, exponent 1 and offset 5 give "((k) + 5.0)".
      List unitsList = unitDefinition.getUnits();
      int numberOfUnitsInList = unitsList.size();
      for (int i = 0; i < numberOfUnitsInList; i++) {
         if (i != 0) {
            units += " * ";
         }
         units += "(";
         if (((Unit)unitsList.get(i)).getOffset() != 0.) {
            units += "(";
         }
         // The comparisons are exact, so a NaN multiplier or offset is printed as NaN rather than
         // omitted.
         if (((Unit)unitsList.get(i)).getMultiplier() != 1.) {
            units += ((Unit)unitsList.get(i)).getMultiplier() + " * ";
         }
         if (((Unit)unitsList.get(i)).getScale() != 0) {
            units += "10^" + ((Unit)unitsList.get(i)).getScale() + " * ";
         }
         units += ((Unit)unitsList.get(i)).getKindName();
         if (((Unit)unitsList.get(i)).getExponent() != 1) {
            units += "^" + ((Unit)unitsList.get(i)).getExponent();
         }
         if (((Unit)unitsList.get(i)).getOffset() != 0.) {
            units += ") + " + ((Unit)unitsList.get(i)).getOffset();
         }
         units += ")";
      }
      return units;
   }

   /**
     * Gets the value stored at the specified row in the table model.
     * @param   row The value's row.
     * @param   column  The value's column
     * @return  The value at the specified row.
     */
   public Object getValueAt(int row, int column) {
      SBaseId sbaseid = (SBaseId)sbaseIdList.get(row);
      // Rows hold only Species and Parameter objects, so anything that is not a Species is cast to
      // Parameter.
      String type = (sbaseid instanceof Species)? "Species" : "Parameter";
      UnitDefinition unitDefinition = null;
      if (type.equals("Species")) {
         // Species show their substance units; parameters show their own units.
         unitDefinition = ((Species)sbaseid).getSubstanceUnits(model);
      } else {
         unitDefinition = ((Parameter)sbaseid).getUnits(model);
      }
      switch (column) {
         case 0 :
            return checkForNullString(sbaseid.getName());
         case 1 :
            return type;
         case 2 :
            return getUnitString(unitDefinition);
         default :
            return new RuntimeException();
      }
   }

   /**
     * Returns whether the cell at row and column is editable.
     * @param   row The cell's row.
     * @param   column  The cell's column
     * @return  Whether the specified cell is editable.
     */
   public boolean isCellEditable(int row, int column) {
      // Only the unit definition column accepts edits.
      if (column == 2)
         return true;
      else
         return false;
   }

   /**
     * Sets the units of the species (its substance units) or parameter of the row to the unit
     * definition of the given name; "" unsets them.
     * @param   value   Name of a unit definition.
     * @param   row The cell's row.
     * @param   column  The cell's column, the only editable one.
     */
   public void setValueAt(Object value, int row, int column) {
      UnitDefinition unitDefinition = SpeciesTableModel.findUnits(checkForNullString(value == null ? null : value.toString()), this);
      SBaseId sbaseid = (SBaseId)sbaseIdList.get(row);
      if (sbaseid instanceof Species) {
         ((Species)sbaseid).setSubstanceUnits(unitDefinition);
      } else {
         ((Parameter)sbaseid).setUnits(unitDefinition);
      }
      fireTableCellUpdated(row, column);
   }

   /**
     * Paste row(s).
     * @param pasteRow  Selected rows.
     */
   public void pasteRows(int pasteRow) {
      // Unsupported in this table model
      throw new UnsupportedOperationException();
   }

   /**
     * Removes row(s) from table model.
     * @param index Index of selected rows.
     */
   public void remove(int index) {
      // Unsupported operation
      throw new UnsupportedOperationException();
   }

   /**
     * Swap row(s).
     * @param swapRow  Selected rows.
     * @param currentRow    Current row.
     */
   public void swapRows(int swapRow, int currentRow) {
      // Unsupported in this table model
      throw new UnsupportedOperationException();
   }
}
