package bellario.fusionwizard.models;

import bellario.sbml2.SBase;

/**
 * Used in keeping track of the table mapping between the resulting model and
 * the component models. MappingObject records the SBase corresponding to the
 * component of the submodel.
 */
public class MappingObject
{
	public MappingObject(SBase sbase, int submodelIndex)
	{
		this.sbase = sbase;
		this.submodelIndex = submodelIndex;
	}	
	
	public SBase sbase;
	/**
	 * With a null sbase, -999999 marks a row deleted from its submodel.
	 */
	public int submodelIndex;
}
