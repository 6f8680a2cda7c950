/*
 * Maintains the unit-definition mapping grid. mappingTable holds one list per column, each indexed
 * by row: list 0 holds the fused result, and list k holds elements picked from submodels.get(k).
 * setValueAt turns a user edit into moves within these lists. An element pushed out of a cell is
 * re-added as a new row at the end, and other fused entries that point to the moved elements are
 * cleared. The last table column holds notes stored on the fused element. updateFusedModel then
 * rebuilds the unit definitions of submodels.get(0) from column 0, so it must run after edits for
 * them to reach that model.
 */
package bellario.fusionwizard.models;

import java.util.List;
import java.util.regex.Matcher;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;
import bellario.sbml2.UnitDefinition;

public final class UnitDefinitionModel extends SBMLModel {

   public UnitDefinitionModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable) {
      setModelsAndSettings(submodels, resolutionSettings, mappingTable);
   }
   
   /**
    * Stores the references as given, so setValueAt and updateFusedModel change the caller's lists
    * and the fused submodel in place.
    */
   public void setModelsAndSettings(List submodels, ResolutionSetting resolutionSettings, List mappingTable) {
      this.submodels = submodels;
      this.resolutionSettings = resolutionSettings;
      this.mappingTable = mappingTable;
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      // The last column is the notes column. Its text replaces all notes of the fused element in
      // this row, and text that checkForNullString reduces to empty only clears them.
      if (column == getColumnCount() - 1) {
         MappingObject mapObject = (MappingObject)((List)mappingTable.get(0)).get(row);
         if (mapObject != null && mapObject.sbase != null) {
            SBase sbase = mapObject.sbase;
            sbase.getNotes().clear();
            if (!checkForNullString((String)value).equals("")) sbase.getNotes().add((String)value);
         }
         fireTableDataChanged();
         return;
      }
      // Clearing a data cell, with an empty value or [NO MATCH], detaches its element from this
      // row and keeps it available in a row of its own.
      if (value == null || value.equals("") || value.equals("[NO MATCH]")) {
         //THE EMPTY CELL IS FOR THE COLUMNS.  IT CLEARS THE PREVIOUSLY SELECTED VALUE IN A COLUMN AND THEN DELETES THAT VALUE FROM THE FUSED COLUMN
         MappingObject mapObject = (MappingObject)((List)mappingTable.get(column)).get(row);
         // The element is read before the cell is emptied so it can be re-added further down.
         UnitDefinition sbaseID=null;
         if(mapObject!=null)
            sbaseID = (UnitDefinition)mapObject.sbase;
         ((List)mappingTable.get(column)).set(row, null);
         int rowNumber = getRowCount();
         // Drops the fused entry of any row that points to the same object; matching is by
         // identity, not by name.
         for (int j=0; j<rowNumber; j++) {
           MappingObject tempMapObject = (MappingObject)((List)mappingTable.get(0)).get(j);
           UnitDefinition sbaseCheck=null;
           if(tempMapObject!=null)
            sbaseCheck = (UnitDefinition)tempMapObject.sbase;
           if (sbaseID!=null && sbaseCheck==sbaseID) ((List)mappingTable.get(0)).set(j,null);          
         }
         // The whole edited row is removed, not just the one cell.
         removeRow(row);
         if (sbaseID!=null) {
            // Appends one row across every column except the notes column, with the freed element
            // in its old column and null elsewhere.
            int columnNumber = getColumnCount()-1;
            for (int k=0; k<columnNumber; k++) {
              if (k == column) {
                 MappingObject mapObject2 = new MappingObject(sbaseID, k);
                 ((List)mappingTable.get(k)).add(mapObject2);
                 // List 0 already has its new slot at this point, added at k = 0. The freed
                 // element becomes that row's fused entry only when fusionOrComposition is true.
                 if (resolutionSettings.fusionOrComposition) ((List)mappingTable.get(0)).set(getRowCount()-1,mapObject2);
                 else ((List)mappingTable.get(0)).set(getRowCount()-1,null);
              }
              else ((List)mappingTable.get(k)).add(null);
            }
         }
      }
      else {
         if (column == 0) {   //FUSED COLUMN
            // Only the fused cell is emptied; the data columns keep their elements.
            if (value.equals("[REMOVE COMPONENT]")) {
               ((List)mappingTable.get(0)).set(row, null);
               fireTableDataChanged();
               return;
            }
            else if (value.equals("[DELETE FROM SUBMODEL]")) {
               // A null element with submodel index -999999 marks the row for deletion. It is set
               // only when fusionOrComposition is false, and the duplicate check further down
               // skips it.
               if (!resolutionSettings.fusionOrComposition) ((List)mappingTable.get(0)).set(row, new MappingObject(null, -999999));
               fireTableDataChanged();
               return;
            }
            else {
               // Each match of removeColumnInfo gives a submodel index in group 1 and an element
               // name in group 2, which is looked up in that submodel. With several matches, the
               // last one is kept.
               Matcher getSBaseIdName = removeColumnInfo.matcher((String)value);
               boolean doOneOptionFlag = false;
               while(getSBaseIdName.find()) {
                  doOneOptionFlag = true;
                  int comboBoxIndex = Integer.parseInt(getSBaseIdName.group(1));
                  UnitDefinition sbase = (UnitDefinition)((Model)submodels.get(comboBoxIndex)).findElementWithName(getSBaseIdName.group(2), 64);
                  ((List)mappingTable.get(0)).set(row, new MappingObject(sbase, comboBoxIndex));
               }
               // No match means free text was typed into the editable box. It is applied only when
               // fusionOrComposition is false; otherwise the edit is dropped.
               if (!doOneOptionFlag) {
                  if (!resolutionSettings.fusionOrComposition) {
                     MappingObject mapObject = (MappingObject)((List)mappingTable.get(0)).get(row);
                     if (mapObject != null && mapObject.sbase != null) {
                        // The rename is applied to a new UnitDefinition built from the fused one,
                        // not to the fused element itself.
                        UnitDefinition sbase = new UnitDefinition((UnitDefinition)mapObject.sbase);
                        sbase.setName((String)value);
                        ((List)mappingTable.get(0)).set(row, new MappingObject(sbase, mapObject.submodelIndex));
                      }
                      else {
                        UnitDefinition sbase = new UnitDefinition();
                        sbase.setName((String)value);
			// Example: typing mmol with no fused element gives name mmol and id mmol_Composed_1,
			// tied to submodel index 0.
			sbase.setId((String)value+"_Composed_1");
                        ((List)mappingTable.get(0)).set(row, new MappingObject(sbase,0));
                      }
                  }
                  fireTableDataChanged();
                  return;
               }
            }
         }
         else {
            // For a data column, old is the element now in this cell, fused is the row's fused
            // element, and new is the element of submodels.get(column) with the chosen name.
            MappingObject mapObject = (MappingObject)((List)mappingTable.get(column)).get(row);
            UnitDefinition oldSBaseId;
            if (mapObject == null)
               oldSBaseId = null;
            else
               oldSBaseId = ((UnitDefinition)mapObject.sbase);
            MappingObject mapObject2 = (MappingObject)((List)mappingTable.get(0)).get(row);
            UnitDefinition fusedSBaseId;
            if (mapObject2 == null)
               fusedSBaseId = null;
            else
               fusedSBaseId = ((UnitDefinition)mapObject2.sbase);
            
            UnitDefinition newSBaseId = (UnitDefinition)((Model)submodels.get(column)).findElementWithName((String)value,
                            64);
            // Choosing the element already in the cell changes nothing and skips the table
            // refresh.
            if (newSBaseId==oldSBaseId) return;
           //DO NOT ALLOW FOR THE INCLUSION OF TWO MAPPING OBJECTS ASSOCIATED WITH THE SAME MODEL AND SBASE ID
           int rowNumber = getRowCount();
           // Clears every fused entry pointing to the new or the old element, skipping deletion
           // markers. The edited row's fused entry is set again below if it was the old element.
           for (int i=0; i<rowNumber; i++) {
              MappingObject tempMapObject = (MappingObject)((List)mappingTable.get(0)).get(i);
              UnitDefinition sbaseCheck=null;
              if (tempMapObject!=null) {
                if (tempMapObject.sbase==null && tempMapObject.submodelIndex==-999999) continue;
                sbaseCheck = (UnitDefinition)tempMapObject.sbase;
              }
              if (sbaseCheck==newSBaseId || sbaseCheck==oldSBaseId) ((List)mappingTable.get(0)).set(i, null);
           }
           rowNumber = getRowCount();
           int rowIndex = -1;
           boolean foundFlag = false;
           // Empties the cells of this column that already hold the new element; rowIndex ends at
           // the last such row.
           for (int i=0; i<rowNumber; i++) {
              MappingObject tempMapObject = (MappingObject)((List)mappingTable.get(column)).get(i);
              UnitDefinition sbaseCheck=null;
              if (tempMapObject!=null)
                sbaseCheck = (UnitDefinition)tempMapObject.sbase;
              if (sbaseCheck==newSBaseId) {
                 rowIndex=i;
                 ((List)mappingTable.get(column)).set(rowIndex,null);
                 foundFlag=true;
              }
           }
           ((List)mappingTable.get(column)).set(row, new MappingObject(newSBaseId, column));
           // If the old element was this row's fused entry, the new one takes its place.
           if (oldSBaseId==fusedSBaseId && oldSBaseId!=null) ((List)mappingTable.get(0)).set(row, new MappingObject(newSBaseId, column));
           // The displaced old element moves to a new last row, where it also becomes the fused
           // entry.
           if (oldSBaseId != null) {
             int columnNumber = getColumnCount()-1;
             for (int k=0; k<columnNumber; k++) {
               if (k == column ) {
                  ((List)mappingTable.get(k)).add(new MappingObject(oldSBaseId, column));
                  ((List)mappingTable.get(0)).set(getRowCount()-1, new MappingObject(oldSBaseId, column));
               }
               else
                  ((List)mappingTable.get(k)).add(null);
             }
           }
           // The row the new element came from is removed only after all writes that use row and
           // the last-row index.
           if (foundFlag) removeRow(rowIndex);
         }
      }
      fireTableDataChanged();
   }

   /**
    * Rebuilds the unit definitions of submodels.get(0) from column 0 in row order, adding the
    * mapped objects themselves. Empty rows and deletion markers, which carry no element, are
    * skipped.
    */
   public void updateFusedModel() {
        ((Model)submodels.get(0)).getUnitDefinitions().clear();
        int numberOfRows = getRowCount();
        for (int i=0; i<numberOfRows; i++) {
            MappingObject mapObject = (MappingObject)((List)mappingTable.get(0)).get(i);
            if (mapObject != null && mapObject.sbase != null) {
                ((Model)submodels.get(0)).getUnitDefinitions().add((UnitDefinition)mapObject.sbase);
            }
        }
   }
   
}
