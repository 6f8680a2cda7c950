/*
 * Keeps a table that maps compartments of several SBML submodels onto one resulting model.
 * mappingTable is a list of columns, each holding one MappingObject or null per row. Column 0 is
 * the resulting component, column c names a component of submodels.get(c), and the last column
 * edits notes. setValueAt rewrites these shared lists on each cell edit. updateFusedModel later
 * copies column 0 into submodels.get(0), so edits reach that model only when it runs.
 */
package bellario.fusionwizard.models;

import java.util.List;
import java.util.regex.Matcher;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;

public final class CompartmentModel extends SBMLModel
{	
	public CompartmentModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
	}
	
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
    	// Notes on the row's column-0 component are cleared first, then the text is added back
    	// only if checkForNullString leaves it non-empty.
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
		// Emptying a submodel cell, or choosing [NO MATCH], detaches its compartment. The cell and
		// every column-0 entry holding that same object are nulled, the row is removed, and the
		// compartment returns alone in a new last row.
		if (value == null || value.equals("") || value.equals("[NO MATCH]"))
		{
			MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(col))).get(row)));
			Compartment oldSBaseId = null;

			if (mapObject != null)
				oldSBaseId = ((Compartment)(mapObject.sbase));

			((List)(mappingTable.get(col))).set(row, null);

			int rowNumber = getRowCount();
			for (int i=0; i<rowNumber; i++)
			{
				mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
				Compartment sbase = null;

				if (mapObject != null)
					sbase = ((Compartment)(mapObject.sbase));
				

				if (sbase == oldSBaseId && oldSBaseId != null)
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
						// In fusion mode the new row's result points at the compartment again; in
						// composition mode it stays empty.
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

			// Group 1 of each removeColumnInfo match is a submodel index and group 2 a name looked
			// up in that submodel; if there are several matches, the last one sets column 0.
			Matcher m = removeColumnInfo.matcher((String) value);
			int prefixValue = 0;
			boolean doOneOptionFlag = false;
			while (m.find())
			{
				doOneOptionFlag = true;
				prefixValue = Integer.parseInt(m.group(1));
				
				Compartment sbase = (Compartment)((Model) submodels.get(prefixValue)).findElementWithName(m.group(2), 1);
				((List)mappingTable.get(0)).set(row, new MappingObject(sbase, prefixValue));
			}
			
			if (!doOneOptionFlag)
			{
				if (!resolutionSettings.fusionOrComposition)
				{	
					MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
					/* If they didn't choose a pre-existing one, we create a new one with the name/Id they provided */
					if (mapObject != null && mapObject.sbase != null)
					{
						// A row that already has a result gets a renamed copy with the same
						// submodel index, so the submodel's own compartment keeps its name.
						Compartment sbase = new Compartment((Compartment)mapObject.sbase);
						sbase.setName((String)value);
						int submodelIndex = mapObject.submodelIndex;
						((List)mappingTable.get(0)).set(row, new MappingObject(sbase, submodelIndex) );
					}
					else 
					{
						// Otherwise a new compartment of size 1.0 is built, so typing cyto gives
						// name cyto, id cyto_Composed_1 and index 0.
						Compartment sbase = new Compartment();
						sbase.setSize(1.0);
						sbase.setName((String)value);
						sbase.setId((String)value + "_Composed_1");
						((List)mappingTable.get(0)).set(row, new MappingObject(sbase, 0) );
					}
				}
			}		
			
			fireTableDataChanged();
			return;
		}		

		// Choosing a name in submodel column col: old is the cell's current compartment, fused is
		// the row's result, and new is found by name in submodels.get(col).
		MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(col))).get(row)));
		Compartment oldSBaseId = null;
		if (mapObject != null)
			oldSBaseId = ((Compartment)(mapObject.sbase));

		mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
		Compartment fusedSBaseId = null;
		if (mapObject != null)
			fusedSBaseId = ((Compartment)(mapObject.sbase));


		Compartment newSBaseId = (Compartment)((Model)(submodels.get(col))).findElementWithName((String)value, 1);
		if (newSBaseId == oldSBaseId)
			return;
	
		int rowNumber = getRowCount();
		for (int i=0; i<rowNumber; i++)
		{
			mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
			Compartment sbase = null;
			if (mapObject != null)
			{
				if ( (mapObject.sbase == null) && (mapObject.submodelIndex == -999999) )
					continue;
				else	
					sbase = ((Compartment)(mapObject.sbase));
			}

			// Column-0 entries holding old or new are cleared, but deleted markers are kept.
			if (sbase == newSBaseId || sbase == oldSBaseId)
				((List)(mappingTable.get(0))).set(i, null);
		} 

		rowNumber = getRowCount();
		boolean foundFlag = false;
		int rowIndex = -1;
		// New may already sit in another row of this column; that cell is nulled and the last such
		// row is kept in rowIndex.
		for (int i=0; i<rowNumber; i++)
		{
			mapObject = ((MappingObject)((List)(mappingTable.get(col))).get(i));
			Compartment sbase = null;
			if (mapObject != null)
				sbase = ((Compartment)(mapObject.sbase));
	
			if (sbase == newSBaseId)
			{
				rowIndex = i;
				((List)(mappingTable.get(col))).set(rowIndex, null);
				foundFlag = true;
			}
		} 

		((List)(mappingTable.get(col))).set(row, new MappingObject(newSBaseId, col));
		if ((oldSBaseId == fusedSBaseId) && (oldSBaseId != null))
			((List)(mappingTable.get(0))).set(row, new MappingObject(newSBaseId, col));	
				
		// The displaced compartment gets a new last row, with column 0 pointing at it. Example:
		// row 2 has A, the user picks B from row 5; row 2 becomes B, A gets a new row, and row 5
		// is then removed.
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
		
		if (foundFlag)	
			removeRow(rowIndex);

		fireTableDataChanged();		
    }
    
    
    
    
    public void updateFusedModel()
    {
    	((Model)submodels.get(0)).getCompartments().clear();

    	// Null entries and deleted markers are skipped, so the list gets only real compartments,
    	// in row order.
    	int numberOfRows = getRowCount();
    	for (int i=0; i<numberOfRows; i++)
    	{
    		MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
    		if (mapObject != null && mapObject.sbase != null)
				((Model)submodels.get(0)).getCompartments().add(((Compartment)(mapObject.sbase)));
    	}
    } 
}
