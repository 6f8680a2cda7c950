/*
 * Keeps the event page of a table that lines up events from several SBML submodels against one
 * resulting model. The shared mappingTable holds one list per column: column 0 is the result, each
 * other column c refers to submodels.get(c), and the last column holds notes. setValueAt rewrites
 * those lists for each edit and then refreshes the table. updateFusedModel must run afterwards to
 * write column 0 into submodels.get(0).
 */
package bellario.fusionwizard.models;

import java.util.List;
import java.util.regex.Matcher;

import bellario.fusionwizard.ResolutionSetting;
import bellario.sbml2.Event;
import bellario.sbml2.Model;
import bellario.sbml2.SBase;

public final class EventModel extends SBMLModel
{	
	public EventModel(List submodels, ResolutionSetting resolutionSettings, List mappingTable)
	{
		setModelsAndSettings(submodels, resolutionSettings, mappingTable);
	}
	
	/**
	 * Stores the references themselves, so edits change the caller's own lists and submodels.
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
    	// Edits in the last column replace the notes of the row's resulting event; empty text
    	// leaves no notes.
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
		// Unmapping an event nulls its cell and any column-0 entry that is the same object,
		// removes the row, and gives the event its own new last row.
		if (value == null || value.equals("") || value.equals("[NO MATCH]"))
		{
			MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(col))).get(row)));
			Event oldSBaseId = null;

			if (mapObject != null)
				oldSBaseId = ((Event)(mapObject.sbase));

			((List)(mappingTable.get(col))).set(row, null);

			int rowNumber = getRowCount();
			for (int i=0; i<rowNumber; i++)
			{
				mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
				Event sbase = null;

				if (mapObject != null)
					sbase = ((Event)(mapObject.sbase));
				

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
						// Only fusion mode links the new row's column 0 back to the event.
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

			// Text read by removeColumnInfo gives a submodel index in group 1 and an event name in
			// group 2; each match overwrites column 0, so the last one wins.
			Matcher m = removeColumnInfo.matcher((String) value);
			int prefixValue = 0;
			boolean doOneOptionFlag = false;
			while (m.find())
			{
				doOneOptionFlag = true;
				prefixValue = Integer.parseInt(m.group(1));
				
				Event sbase = (Event)((Model) submodels.get(prefixValue)).findElementWithName(m.group(2), 2);
				((List)mappingTable.get(0)).set(row, new MappingObject(sbase, prefixValue));
			}
			
			if (!doOneOptionFlag)
			{
				// Unmatched text in composition mode renames a copy of the existing result,
				// keeping its submodel index, or makes a new event. In fusion mode the row is left
				// unchanged.
				if (!resolutionSettings.fusionOrComposition)
				{	
					MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
					/* If they didn't choose a pre-existing one, we create a new one with the name/Id they provided */
					if (mapObject != null && mapObject.sbase != null)
					{
						Event sbase = new Event((Event)mapObject.sbase);
						sbase.setName((String)value);
						int submodelIndex = mapObject.submodelIndex;
						((List)mappingTable.get(0)).set(row, new MappingObject(sbase, submodelIndex) );
					}
					else 
					{
						// A new event gets only a name and the id name plus _Composed_1, with
						// submodel index 0.
						Event sbase = new Event();
						sbase.setName((String)value);
						sbase.setId((String)value + "_Composed_1");
						((List)mappingTable.get(0)).set(row, new MappingObject(sbase, 0) );
					}
				}
			}		
			
			fireTableDataChanged();
			return;
		}		

		MappingObject mapObject = ((MappingObject)(((List)(mappingTable.get(col))).get(row)));
		Event oldSBaseId = null;
		if (mapObject != null)
			oldSBaseId = ((Event)(mapObject.sbase));

		mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(row)));
		Event fusedSBaseId = null;
		if (mapObject != null)
			fusedSBaseId = ((Event)(mapObject.sbase));


		// Returns without a table event when the chosen event is already in the cell.
		Event newSBaseId = (Event)((Model)(submodels.get(col))).findElementWithName((String)value, 2);
		if (newSBaseId == oldSBaseId)
			return;
	
		int rowNumber = getRowCount();
		for (int i=0; i<rowNumber; i++)
		{
			mapObject = ((MappingObject)(((List)(mappingTable.get(0))).get(i)));
			Event sbase = null;
			if (mapObject != null)
			{
				// Deleted markers, which have a null event and index -999999, are never cleared
				// here.
				if ( (mapObject.sbase == null) && (mapObject.submodelIndex == -999999) )
					continue;
				else	
					sbase = ((Event)(mapObject.sbase));
			}

			if (sbase == newSBaseId || sbase == oldSBaseId)
				((List)(mappingTable.get(0))).set(i, null);
		} 

		rowNumber = getRowCount();
		boolean foundFlag = false;
		int rowIndex = -1;
		// Frees the chosen event from any other row in this column, recording that row for
		// removal.
		for (int i=0; i<rowNumber; i++)
		{
			mapObject = ((MappingObject)((List)(mappingTable.get(col))).get(i));
			Event sbase = null;
			if (mapObject != null)
				sbase = ((Event)(mapObject.sbase));
	
			if (sbase == newSBaseId)
			{
				rowIndex = i;
				((List)(mappingTable.get(col))).set(rowIndex, null);
				foundFlag = true;
			}
		} 

		((List)(mappingTable.get(col))).set(row, new MappingObject(newSBaseId, col));
		// The result follows the swap only if it was the old event.
		if ((oldSBaseId == fusedSBaseId) && (oldSBaseId != null))
			((List)(mappingTable.get(0))).set(row, new MappingObject(newSBaseId, col));	
				
		// The old event moves to a new last row with column 0 pointing at it.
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
		
		// rowIndex was taken before the append, which only adds rows at the end, so it still names
		// the emptied row.
		if (foundFlag)	
			removeRow(rowIndex);

		fireTableDataChanged();		
    }
    
    /**
     * Rebuilds the result model's list from column 0 in row order.
     */
    public void updateFusedModel()
    {
    	// The event list of the resulting model, submodels.get(0), is passed to the inherited
    	// overload.
    	updateFusedModel(((Model)submodels.get(0)).getEvents());
    }

 
}
