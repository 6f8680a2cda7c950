/*
 * Finds the model's default time, volume and concentration unit names by scanning its unit
 * definitions and comparing each definition's name with the matching annotation value. The three
 * methods share the same loop and differ only in which annotation value they test.
 */
package bellario.modelbuilder.conversion;

import bellario.sbml2.Annotations;
import bellario.sbml2.Model;
import bellario.sbml2.SBaseId;
import bellario.sbml2.UnitDefinition;

public class UtilClass {

	public static String getDefTimeUnit (Model model)
	{
		String defTimeUnit = "";
		int numberOfUnitDefinitions = model.getUnitDefinitions().size();
		
		// Each definition is looked up again by its name to reach its annotations; a later match
		// overwrites an earlier one, so the last matching definition wins.
		for (int i = 0; i<numberOfUnitDefinitions; i++){
		String unitDefinitionName = ((UnitDefinition) model.getUnitDefinitions().get(i)).getName(); 

		SBaseId unitDefinition = (UnitDefinition) model.findElementWithName(unitDefinitionName, 64);
		Annotations annotation = unitDefinition.getAnnotations();
		String annoDefTimeUnit = annotation.getAnnoDefTimeUnit();
		String annoDefVolUnit = annotation.getAnnoDefVolUnit(); 
		String annoDefConUnit = annotation.getAnnoDefConUnit();
		
		
		if (unitDefinitionName.equals(annoDefTimeUnit))
			defTimeUnit = annoDefTimeUnit ;
			
		}
		// Returns an empty string when no definition name equals its annotated time unit,
		// including when the model has no unit definitions.
		return defTimeUnit; 
	}
	
	public static String getDefVolUnit( Model model){
		String defVolUnit = "" ;
		int numberOfUnitDefinitions = model.getUnitDefinitions().size();
			
		for (int i = 0; i<numberOfUnitDefinitions; i++){
			
		String unitDefinitionName = ((UnitDefinition) model.getUnitDefinitions().get(i)).getName(); 

		SBaseId unitDefinition = (UnitDefinition) model.findElementWithName(unitDefinitionName, 64);
		Annotations annotation = unitDefinition.getAnnotations();
		String annoDefTimeUnit = annotation.getAnnoDefTimeUnit();
		String annoDefVolUnit = annotation.getAnnoDefVolUnit(); 
		String annoDefConUnit = annotation.getAnnoDefConUnit();

		// Same test as getDefTimeUnit but against the annotated volume unit; an empty result means
		// no definition matched.
		if (unitDefinitionName.equals(annoDefVolUnit))
			defVolUnit = annoDefVolUnit ;
		}
		return defVolUnit; 
	}	
	
	public static String getDefConUnit( Model model){
		String defConUnit = "" ;
		int numberOfUnitDefinitions = model.getUnitDefinitions().size();
			
		for (int i = 0; i<numberOfUnitDefinitions; i++){
			
		String unitDefinitionName = ((UnitDefinition) model.getUnitDefinitions().get(i)).getName(); 

		SBaseId unitDefinition = (UnitDefinition) model.findElementWithName(unitDefinitionName, 64);
		Annotations annotation = unitDefinition.getAnnotations();
		String annoDefTimeUnit = annotation.getAnnoDefTimeUnit();
		String annoDefVolUnit = annotation.getAnnoDefVolUnit(); 
		String annoDefConUnit = annotation.getAnnoDefConUnit();

		// Same test again against the annotated concentration unit, with an empty string when
		// nothing matches.
		if (unitDefinitionName.equals(annoDefConUnit))
			defConUnit = annoDefConUnit ;
		}
		return defConUnit; 
	}	
	
}
