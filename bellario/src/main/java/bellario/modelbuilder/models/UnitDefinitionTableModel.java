package bellario.modelbuilder.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bellario.sbml2.Model;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.jep.JEP;

/** Swing Table Model. */
public final class UnitDefinitionTableModel extends SBMLTableModel {

   /** List containing UnitDefinition objects copied by the user. */
   private List copyList;

   /** Column names for the table model. */
   private String[] columnNames = { "Name", "Unit Definition", "Notes" };

   /** TableModel for units. */
   private UnitTableModel unitTableModel;

   /** 
     * Constructor.
     * @param newModel  SBML Model.
     * @param newInfixToMath    Infix to MathML converter.
     */
   public UnitDefinitionTableModel(Model newModel, JEP newInfixToMath) {
      super(newModel, newInfixToMath);
      // The unit table shares this SBML model, so both tables edit the same definitions.
      unitTableModel = new UnitTableModel(newModel, newInfixToMath);
      // Construction changes the model: any missing built-in definitions are appended to it.
      addBuiltInUnits();
   }

   /** 
     * Inserts row(s) of data above selected row(s).
     * @param index Index of selected row.
     */
   public void add(int index) {
      // An index equal to the row count appends at the end.
      model.getUnitDefinitions().add(index, new UnitDefinition());
      fireTableDataChanged();
   }

   /**
     * Adds built-in units to unit definitions in model.
     */
   public void addBuiltInUnits() {
      // Constants for built in unit names
      String areaUnit = "area"; //NOI18N
      String lengthUnit = "length"; //NOI18N
      String substanceUnit = "substance"; //NOI18N
      String timeUnit = "time"; //NOI18N
      String volumeUnit = "volume"; //NOI18N
      // Create five built in units
      UnitDefinition area = new UnitDefinition(areaUnit, areaUnit);
      UnitDefinition length = new UnitDefinition(lengthUnit, lengthUnit);
      UnitDefinition substance = new UnitDefinition(substanceUnit, substanceUnit);
      UnitDefinition time = new UnitDefinition(timeUnit, timeUnit);
      UnitDefinition volume = new UnitDefinition(volumeUnit, volumeUnit);
      // Area is metre squared. The other four use exponent 1, and all five use multiplier 1, scale
      // 0 and offset 0.
      area.getUnits().add(new Unit(Unit.findBaseUnit("metre"), 1., 0, 2, 0.)); //NOI18N
      length.getUnits().add(new Unit(Unit.findBaseUnit("metre"), 1., 0, 1, 0.)); //NOI18N
      substance.getUnits().add(new Unit(Unit.findBaseUnit("mole"), 1., 0, 1, 0.)); //NOI18N
      time.getUnits().add(new Unit(Unit.findBaseUnit("second"), 1., 0, 1, 0.)); //NOI18N
      volume.getUnits().add(new Unit(Unit.findBaseUnit("litre"), 1., 0, 1, 0.)); //NOI18N
      List builtInUnits = new ArrayList();
      builtInUnits.add(area);
      builtInUnits.add(length);
      builtInUnits.add(substance);
      builtInUnits.add(time);
      builtInUnits.add(volume);
      int numberOfUnitDefinitions = model.getUnitDefinitions().size();
      // Remove built in units already present in unit definition list
      for (int i = 0; i < numberOfUnitDefinitions; i++) {
         String unitDefinitionName = ((UnitDefinition)model.getUnitDefinitions().get(i)).getName();
         if (unitDefinitionName.equals(areaUnit)) {
            builtInUnits.remove(builtInUnits.indexOf(area));
         }
         else if (unitDefinitionName.equals(lengthUnit)) {
            builtInUnits.remove(builtInUnits.indexOf(length));
         }
         else if (unitDefinitionName.equals(substanceUnit)) {
            builtInUnits.remove(builtInUnits.indexOf(substance));
         }
         else if (unitDefinitionName.equals(timeUnit)) {
            builtInUnits.remove(builtInUnits.indexOf(time));
         }
         else if (unitDefinitionName.equals(volumeUnit)) {
            builtInUnits.remove(builtInUnits.indexOf(volume));
         }
      }
      numberOfUnitDefinitions = builtInUnits.size();
      // Add remaining built in units to unit definition list
      for (int i = 0; i < numberOfUnitDefinitions; i++) {
         // Missing built-ins are appended after the existing definitions in the order area,
         // length, substance, time, volume.
         model.getUnitDefinitions().add(model.getUnitDefinitions().size(), (UnitDefinition)builtInUnits.get(i));
      }
   }

   /** 
     * Copies notes and annotations from one unit definition to another.
     * @param   unitDefinition   UnitDefinition object from whom metadata is copied
     * @param   copyUnitDefinition  UnitDefinition object to whom metadata is copied.
     */
   public void copyMetaData(UnitDefinition unitDefinition, UnitDefinition copyUnitDefinition) {
      // Only the first annotation and the first note are carried over. The element itself is added
      // to the target list, not duplicated.
      if (unitDefinition.getAnnotations() != null && unitDefinition.getAnnotations().size() > 0) {
         copyUnitDefinition.getAnnotations().add(unitDefinition.getAnnotations().get(0));
      }
      if (unitDefinition.getNotes() != null && unitDefinition.getNotes().size() > 0) {
         copyUnitDefinition.getNotes().add(unitDefinition.getNotes().get(0));
      }
   }

   /**
     * Copy row(s).
     * @param copyRow   Selected rows
     */
   public void copyRows(int[] copyRow) {
      // Each copy replaces the previous clipboard contents.
      copyList = new ArrayList();
      // Deep copy copyRow's UnitDefinitions to copyList
      int copyListSize = copyRow.length;
      // The loop walks backward and the list is then reversed, so copyList ends in copyRow order:
      // copyRow {1, 4} builds [row4, row1], which is reversed to [row1, row4]. Copies are taken
      // now, so later edits to those rows do not reach the clipboard.
      for (int i = copyListSize - 1; i >= 0; i--) {
         UnitDefinition unitDefinition = (UnitDefinition)model.getUnitDefinitions().get(copyRow[i]);
         UnitDefinition copyUnitDefinition = new UnitDefinition(unitDefinition);
         copyMetaData(unitDefinition, copyUnitDefinition);
         copyList.add(copyUnitDefinition);
      }
      Collections.reverse(copyList);
      fireTableDataChanged();
   }

   /**
     * Cut row(s).
     * @param cutRow    Selected rows
     */
   public void cutRows(int[] cutRow) {
      copyRows(cutRow);
      int copyListSize = cutRow.length;
      // Rows are removed from the last index back so that earlier indices stay valid. This assumes
      // cutRow is ascending; for example, {1, 4} removes row 4 and then row 1. Each remove also
      // fires its own change event.
      for (int i = copyListSize - 1; i >= 0; i--) {
         remove(cutRow[i]);
      }
      fireTableDataChanged();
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
      return model.getUnitDefinitions().size();
   }

   /** 
     * Gets SBML model for table model.
     * @return  SBML model.
     */
   public Model getSBMLModel() {
      return model;
   }

   /**
     * Gets UnitTableModel associated with this UnitDefinitionTableModel.
     * @return UnitTableModel UnitTableModel associated with this UnitDefinitionTableModel.
     */
   public UnitTableModel getUnitTableModel() {
      return unitTableModel;
   }

   /**
     * Gets the value stored at the specified row in the table model.
     * @param   row The value's row.
     * @param   column  The value's column
     * @return  The value at the specified row.
     */
   public Object getValueAt(int row, int column) {
      UnitDefinition unitDefinition = (UnitDefinition)model.getUnitDefinitions().get(row);
      switch (column) {
         case 0 :
            return unitDefinition.getName();
         case 1 :
            // Same format as UnitCheckEditorTableModel.getUnitString; keep the two in step.
            String units = "";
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
         case 2 :
            if (unitDefinition.getNotes() == null) {
               return "";
            }
            String notes = "";
            // Notes are concatenated with no separator.
            for (int i = 0; i < unitDefinition.getNotes().size(); i++) {
               notes += cleanNotes(unitDefinition.getNotes().get(i));
            }
            return notes;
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
      // Every column reports editable, including the derived unit column, whose writes are
      // ignored.
      return true;
   }

   /**
     * Paste row(s).
     * @param pasteRow  Selected rows.
     */
   public void pasteRows(int pasteRow) {
      // copyList is null until copyRows has run. Each paste makes fresh copies, so repeated pastes
      // never share objects with the clipboard or with each other.
      int copyListSize = copyList.size();
      for (int i = 0; i < copyListSize; i++) {
         UnitDefinition copyUnitDefinition = (UnitDefinition)copyList.get(i);
         UnitDefinition pasteUnitDefinition = new UnitDefinition(copyUnitDefinition);
         copyMetaData(copyUnitDefinition, pasteUnitDefinition);
         // Names are made unique before insertion. pasteRow++ keeps clipboard order, so two items
         // pasted at row 2 land at rows 2 and 3.
         makeNameUnique(pasteUnitDefinition, false, "");
         model.getUnitDefinitions().add(pasteRow++, pasteUnitDefinition);
      }
      fireTableDataChanged();
   }

   /**
     * Removes row(s) from table model.
     * @param index Index of selected rows.
     */
   public void remove(int index) {
      model.getUnitDefinitions().remove(index);
      fireTableDataChanged();
   }

   /**
     * Swap row(s).
     * @param swapRow  Selected rows.
     * @param currentRow    Current row.
     */
   public void swapRows(int swapRow, int currentRow) {
      // With currentRow = swapRow - 1, for example [A,B,C,D] with swapRow 2 and currentRow 1,
      // inserting C at 1 gives [A,C,B,C,D], and removing index 3 gives [A,C,B,D].
      Object object = model.getUnitDefinitions().get(swapRow);
      model.getUnitDefinitions().add(swapRow, (UnitDefinition)model.getUnitDefinitions().get(swapRow));
      model.getUnitDefinitions().remove(swapRow + 1);
      model.getUnitDefinitions().add(currentRow, (UnitDefinition)object);
      model.getUnitDefinitions().remove(currentRow + 2);
   }

   /**
     * Sets the specified value of the specified row and column.
     * @param   value   The value to be set.
     * @param   row The value's row.
     * @param   column  The value's column
     */
   public void setValueAt(Object value, int row, int column) {
      UnitDefinition unitDefinition = (UnitDefinition)model.getUnitDefinitions().get(row);
      switch (column) {
         // The value passes through checkForNullString, a new definition takes its id from its
         // first name (units are referred to by id), and the name is made unique after it is set.
         case 0 : unitDefinition.setName(checkForNullString((String)value));
                  if (unitDefinition.getId() == null) {
                     unitDefinition.setId(generateId(unitDefinition.getName()));
                  }
                  makeNameUnique(unitDefinition, false, "");
                  break;
         // The unit string is derived, so writes to this column are ignored; units are edited
         // through the unit table.
         case 1 : break;
         // Notes are replaced by at most one entry; an empty or null value leaves them empty.
         case 2 : unitDefinition.getNotes().clear();
                  if (!checkForNullString((String)value).equals("")) {
                     unitDefinition.getNotes().add((String)value);
                  }
                  break;
      }
      fireTableDataChanged();
   }
}
