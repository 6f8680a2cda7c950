/*
 * Drives the function-definition page of a table mapping definitions from several SBML submodels
 * onto one resulting model. mappingTable is shared state holding one list per column, indexed by
 * row. Column 0 is the result, column c is a definition of submodels.get(c), and the last column
 * carries notes. setValueAt keeps rows consistent when a cell changes. updateFusedModel then
 * copies column 0 into submodels.get(0).
 */
package bellario.fusionwizard.models;

import java.util.List;
import java.util.regex.Matcher;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;

public final class FunctionDefinitionModel extends SBMLModel
{	
	public FunctionDefinitionModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
	}
	
	/**
	 * Assigns the given references directly; nothing is copied, so the table and its caller share
	 * the lists.
	 */
	public void setModelsAndSettings(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		this.submodels = submodels;
		this.resolutionSettings = resolutionSettings;
		this.mappingTable = mappingTable;
	}	
	
	/**
	 * Sets the value.
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
    {
    	// The notes cell edits the notes of the row's resulting definition, and only text that
    	// checkForNullString leaves non-empty is kept.
    	if (col == getColumnCount()-1)
    	{
    		MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
    		if (mapObject != null)
    		{
	    		if (mapObject.sbase != null)
	    		{
	    			SBase sbase = mapObject.sbase;
	    			sbase.getNotes().clear();
	    			if (!checkForNullString((String)value).equals(""))
	    				sbase.getNotes().add((String)value);
	    		}
    		}
    		
    		fireTableDataChanged();
    		return;
    	}
		// Blank input or [NO MATCH] unmaps the cell. Column-0 entries for that same definition are
		// dropped, the row is removed, and the definition is re-added alone at the end.
		if (value == null || value.equals("") || value.equals("[NO MATCH]"))
		{
			MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(col))).get(row)));
			FunctionDefinition oldSBaseId = null;

			if (mapObject != null)
				oldSBaseId = ((FunctionDefinition)(mapObject.sbase));

			((List)(mappingTable.get(col))).set(row, null);

			int rowNumber = getRowCount();
			for (int i=0; i<rowNumber; i++)
			{
				mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
				FunctionDefinition sbase = null;

				if (mapObject != null)
					sbase = ((FunctionDefinition)(mapObject.sbase));
				

				if (oldSBaseId != null && sbase == oldSBaseId)
					((List)(mappingTable.get(0))).set(i, null);
			} 
			
			
			removeRow(row);

			if (oldSBaseId != null)
			{
				int columnNumber = getColumnCount() - 1;
				for (int i=0; i<columnNumber; i++)
				{
					if (i==col)	
					{			
						MappingObject newMapObject = new MappingObject(oldSBaseId, i);
						((List)(mappingTable.get(i))).add(newMapObject);
						// Fusion mode relinks the re-added row's result; composition mode leaves
						// it null.
						if (resolutionSettings.fusionOrComposition)
							((List)(mappingTable.get(0))).set(getRowCount()-1, newMapObject);
						else
							((List)(mappingTable.get(0))).set(getRowCount()-1, null);
					}
					else 
						((List)(mappingTable.get(i))).add(null);
				}
			}

			fireTableDataChanged();
			return;
		}
		else if (col == 0)
		{
			if (value.equals("[REMOVE COMPONENT]"))
			{
				((List)mappingTable.get(0)).set(row, null);
				fireTableDataChanged();
				return;
			}
		
			/* If the user selected "Delete from submodel" and we are in composition mode,
			 * enter the row into the table as if component was mapped. Treat it like a fused
			 * component as far as name resolution.
			 */
			else if (value.equals("[DELETE FROM SUBMODEL]"))
			{
				/* In composition mode the row gets a deleted marker with no component.
				 * In fusion mode the row is left unchanged.
				 */
				if (!resolutionSettings.fusionOrComposition)
					((List)mappingTable.get(0)).set( row, (new MappingObject( null, -999999 ) ) );				 
				fireTableDataChanged();
				return;
			}	

			// Each removeColumnInfo match looks up the name in group 2 inside the submodel whose
			// index is in group 1 and sets column 0; with several matches the last one counts.
			Matcher m = removeColumnInfo.matcher((String) value);
			int prefixValue = 0;
			boolean doOneOptionFlag = false;
			while (m.find())
			{
				doOneOptionFlag = true;
				prefixValue = Integer.parseInt(m.group(1));
				
				FunctionDefinition sbase = (FunctionDefinition)((Model) submodels.get(prefixValue)).findElementWithName(m.group(2), 4);
				((List)mappingTable.get(0)).set(row, new MappingObject(sbase, prefixValue));
			}
			
			if (!doOneOptionFlag)
			{
				// Text without a match only matters in composition mode, where it names the
				// result.
				if (!resolutionSettings.fusionOrComposition)
				{	
					MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
					/* If they didn't choose a pre-existing one, we create a new one with the name/Id they provided */
					if (mapObject != null && mapObject.sbase != null)
					{
						// An existing result is copied before renaming, so the submodel's
						// definition is not changed and the submodel index carries over.
						FunctionDefinition sbase = new FunctionDefinition((FunctionDefinition)(mapObject.sbase));
						sbase.setName((String)value);
						int submodelIndex = mapObject.submodelIndex;
						((List)mappingTable.get(0)).set(row, new MappingObject(sbase, submodelIndex) );
					}
					else 
					{
						// With no current result, a new definition gets the text as name, text
						// plus _Composed_1 as id, and submodel index 0.
						FunctionDefinition sbase = new FunctionDefinition();
						sbase.setName((String)value);
						sbase.setId((String)value + "_Composed_1");
						((List)mappingTable.get(0)).set(row, new MappingObject(sbase, 0) );
					}
				}
			}		
			
			fireTableDataChanged();
			return;
		}		

		// For a submodel column, old is the cell's definition, fused the row's result, and new the
		// definition of submodels.get(col) with the chosen name.
		MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(col))).get(row)));
		FunctionDefinition oldSBaseId = null;
		if (mapObject != null)
			oldSBaseId = ((FunctionDefinition)(mapObject.sbase));

		mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
		FunctionDefinition fusedSBaseId = null;
		if (mapObject != null)
			fusedSBaseId = ((FunctionDefinition)(mapObject.sbase));


		FunctionDefinition newSBaseId = (FunctionDefinition)((Model)(submodels.get(col))).findElementWithName((String)value, 4);
		if (newSBaseId == oldSBaseId)
			return;
	
		int rowNumber = getRowCount();
		for (int i=0; i<rowNumber; i++)
		{
			mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
			FunctionDefinition sbase = null;
			if (mapObject != null)
			{
				// Entries marked deleted from the submodel keep their marker.
				if ( (mapObject.sbase == null) && (mapObject.submodelIndex == -999999) )
					continue;
				else	
					sbase = ((FunctionDefinition)(mapObject.sbase));
			}

			// Any result equal to old or new is cleared, since either may now belong to a
			// different row.
			if (sbase == newSBaseId || sbase == oldSBaseId)
				((List)(mappingTable.get(0))).set(i, null);
		} 

		rowNumber = getRowCount();
		boolean foundFlag = false;
		int rowIndex = -1;
		// Clears new from any other row of this column and remembers the last such row.
		for (int i=0; i<rowNumber; i++)
		{
			mapObject = ((MappingObject)((List)(mappingTable.get(col))).get(i));
			FunctionDefinition sbase = null;
			if (mapObject != null)
				sbase = ((FunctionDefinition)(mapObject.sbase));
	
			if (sbase == newSBaseId)
			{
				rowIndex = i;
				((List)(mappingTable.get(col))).set(rowIndex, null);
				foundFlag = true;
			}
		} 

		((List)(mappingTable.get(col))).set(row, new MappingObject(newSBaseId, col));
		// Column 0 tracks the swap only when the row's result was the old definition.
		if ((oldSBaseId == fusedSBaseId) && (oldSBaseId != null))
			((List)(mappingTable.get(0))).set(row, new MappingObject(newSBaseId, col));	
				
		// Example: row 1 has F, the user picks G from row 4; row 1 gets G, F gets a new last row
		// as its own result, and row 4 is removed below.
		if (oldSBaseId != null)
		{
			int columnNumber = getColumnCount() - 1;
			for (int i=0; i<columnNumber; i++)
			{
				if (i==col)	
				{			
					((List)(mappingTable.get(i))).add(new MappingObject(oldSBaseId, col));
					((List)(mappingTable.get(0))).set(getRowCount()-1, new MappingObject(oldSBaseId, col));
				}
				else 
					((List)(mappingTable.get(i))).add(null);
			}
		}
		
		// Removing last keeps rowIndex right, since rows were only appended after it.
		if (foundFlag)	
			removeRow(rowIndex);

		fireTableDataChanged();		
    }
    
    /**
     * Rebuilds the result model's list from column 0 in row order.
     */
    public void updateFusedModel()
    {
    	// Hands the function-definition list of the resulting model to the inherited overload.
    	updateFusedModel(((Model)submodels.get(0)).getFunctionDefinitions());
    }

 
}
