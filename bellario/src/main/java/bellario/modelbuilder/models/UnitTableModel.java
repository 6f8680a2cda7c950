package bellario.modelbuilder.models;

import bellario.sbml2.Model;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.jep.JEP;

/** Swing Table Model. */
public final class UnitTableModel extends SBMLTableModel {

   /** Index of selected UnitDefinition. */
   private int unitIndex;

   /** Column names for the table model. */
   private String[] columnNames = { "Unit", "Exponent", "Scale", "Multiple", "Offset" };

   /** 
     * Constructor.
     * @param newModel  SBML Model.
     * @param newInfixToMath    Infix to MathML converter.
     */
   public UnitTableModel(Model newModel, JEP newInfixToMath) {
      // unitIndex starts at 0, so until setUnitIndex is called every operation addresses the first
      // unit definition.
      super(newModel, newInfixToMath);
   }

   /** 
     * Inserts row(s) of data above selected row(s).
     * @param index Index of selected row
     */
   public void add(int index) {
      ((UnitDefinition)model.getUnitDefinitions().get(unitIndex)).getUnits().add(index, new Unit(Unit.findBaseUnit("ampere"), 1.0, 0, 1, 0.0)); //NOI18N
      // The row inserted above is an ampere unit with multiplier 1, scale 0, exponent 1 and offset
      // 0. An index equal to the row count appends it.
      fireTableDataChanged();
   }

   /**
     * Copy row(s).
     * @param copyRow   Selected rows
     */
   public void copyRows(int[] copyRow) {
      // Not Implemented
      throw new UnsupportedOperationException();
   }

   /**
     * Cut row(s).
     * @param cutRow    Selected rows
     */
   public void cutRows(int[] cutRow) {
      // Not Implemented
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
      // With no definitions the table has zero rows. Otherwise unitIndex must be a valid index
      // into the definitions, or this call throws.
      if (model.getUnitDefinitions().size() == 0) {
         return 0;
      }
      return ((UnitDefinition)model.getUnitDefinitions().get(unitIndex)).getUnits().size();
   }

   /**
     * Gets the value stored at the specified row in the table model.
     * @param   row The value's row.
     * @param   column  The value's column
     * @return  The value at the specified row.
     */
   public Object getValueAt(int row, int column) {
      UnitDefinition unitDefinition = (UnitDefinition)model.getUnitDefinitions().get(unitIndex);
      Unit unit = (Unit)unitDefinition.getUnits().get(row);
      switch (column) {
         case 0 :
            return unit.getKindName();
         case 1 :
            // Exponent and scale always render as digits. Only multiplier and offset can appear
            // blank, which happens when they are NaN.
            return (new Integer(unit.getExponent()) instanceof Integer? String.valueOf(unit.getExponent()) : "");
         case 2 :
            return (new Integer(unit.getScale()) instanceof Integer? String.valueOf(unit.getScale()) : "");
         case 3 :
            // NaN is shown blank, matching setValueAt, which stores NaN for an empty multiplier or
            // offset.
            return (Double.isNaN(unit.getMultiplier())? "" : String.valueOf(unit.getMultiplier()));
         case 4 :
            return (Double.isNaN(unit.getOffset())? "" : String.valueOf(unit.getOffset()));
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
      return true;
   }

   /**
     * Paste row(s).
     * @param pasteRow  Selected rows.
     */
   public void pasteRows(int pasteRow) {
      // Not implemented
      throw new UnsupportedOperationException();
   }

   /**
     * Removes row(s) from table model.
     * @param index Index of selected rows.
     */
   public void remove(int index) {
      ((UnitDefinition)model.getUnitDefinitions().get(unitIndex)).getUnits().remove(index);
      fireTableDataChanged();
   }

   /** 
     * Sets unit index.
     * @param newUnitIndex  Index of the selected UnitDefinition.
     */
   public void setUnitIndex(int newUnitIndex) {
      // No change event is fired here.
      unitIndex = newUnitIndex;
   }

   /**
     * Sets the specified value of the specified row and column.
     * @param   value   The value to be set.
     * @param   row The value's row.
     * @param   column  The value's column
     */
   public void setValueAt(Object value, int row, int column) {
      UnitDefinition unitDefinition = (UnitDefinition)model.getUnitDefinitions().get(unitIndex);
      Unit unit = (Unit)unitDefinition.getUnits().get(row);
      switch (column) {
         case 0 : unit.setKind(Unit.findBaseUnit((String)value));
                  break;
         // An empty exponent resets to 1 and an empty scale to 0, but an empty multiplier or
         // offset becomes NaN. A non-integer such as "2.5" for exponent or scale, or a value that
         // is not a String, raises IllegalArgumentException and leaves the unit unchanged.
         case 1 : try {
                     if (!checkForNullString((String)value).equals("")) {
                        unit.setExponent(Integer.parseInt((String)value));
                     } else {
                        unit.setExponent(1);
                     }
                  } catch (Exception e) {
                     throw new IllegalArgumentException("Exponent must be an number.");
                  }
                  break;
         case 2 : try {
                     if (!checkForNullString((String)value).equals("")) {
                        unit.setScale(Integer.parseInt((String)value));
                     } else {
                        unit.setScale(0);
                     }
                  } catch (Exception e) {
                     throw new IllegalArgumentException("Scale must be an number.");
                  }
                  break;
         case 3 : try {
                     if (!checkForNullString((String)value).equals("")) {
                        unit.setMultiplier(Double.parseDouble((String)value));
                     } else {
                        unit.setMultiplier(Double.NaN);
                     }
                  } catch (Exception e) {
                     throw new IllegalArgumentException("Multiple must be a number.");
                  }
                  break;
         case 4 : try {
                     if (!checkForNullString((String)value).equals("")) {
                        unit.setOffset(Double.parseDouble((String)value));
                     } else {
                        unit.setOffset(Double.NaN);
                     }
                  } catch (Exception e) {
                     throw new IllegalArgumentException("Offset must be a number.");
                  }
      }
      // Reached only after a successful write; a failed parse throws before this event is fired.
      fireTableDataChanged();
   }
         
   /**
     * Swap row(s).
     * @param swapRow  Selected rows.
     * @param currentRow    Current row.
     */
   public void swapRows(int swapRow, int currentRow) {
      // Not Implemented
      throw new UnsupportedOperationException();
   }
}
