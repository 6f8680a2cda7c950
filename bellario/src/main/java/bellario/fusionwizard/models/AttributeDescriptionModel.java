/*
 * Supplies a Swing table with one column per mapped SBML component, each showing a single cell of
 * "[Field] value" lines. updateList provides the backing list, so it has to be called before the
 * table asks for its column count, because the list is null until then. getValueAt casts the
 * column's entry to MappingObject and writes an [Id] line for every type except assignment rules.
 * It then picks a per-type formatter by the runtime type of the sbase. Each formatter ends its
 * text with getNotes. Math is rendered as infix through MathMLConvertor, and a conversion failure
 * is rethrown as IllegalArgumentException with the original cause kept.
 */
package bellario.fusionwizard.models;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Compartment;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBase;
import bellario.sbml2.SBaseId;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.math.MathMLConvertor;

// ----------------------------------------------------------------------
/**
 * Table model for attribute information.
 *
 */
public final class AttributeDescriptionModel extends AbstractTableModel
{
  
  // Accept xxx<notes>xxx</notes> - a bit lax
   private final static Pattern checkNoteFormat = Pattern.compile("(?s).*<(?:sbml:)?notes><p xmlns=\"http://www.w3.org/1999/xhtml\">(.*)</p></(?:sbml:)?notes>.*");
   
   // Pattern to strip surrounding <notes> tags
   private final static Pattern removeNotesTags = Pattern.compile("(?s)<notes>(.*)</notes>");
   
   /**
    * Backing list, one element per column; getValueAt casts each element to MappingObject, and a
    * null element or a null sbase shows an empty cell.
    */
   private List attributeDescriptionList;

   /**
    * Default constructor.
    */
   public AttributeDescriptionModel()
   {

   }


   /**
    * Turns null into "" so that absent optional attributes show an empty value rather than the
    * word "null".
    */
   private String checkForNullString(String s)
   {
      if (s == null)
      {
         return "";
      }
      else
      {
         return s;
      }
   }

   /*
    * Checks if notes contains <Notes> element and strips
    */
   private String cleanNotes(String notes)
   {
     // First, check for a full, standard format 
     Matcher getMatch = checkNoteFormat.matcher(notes);
     if( getMatch.matches() ) {
       return getMatch.group(1);
     } else {
       // Try attempting to remove Notes tags, just on the chance that
       // the user got fancy.
       getMatch = removeNotesTags.matcher(notes);
       // This fallback matches only when the text starts exactly with <notes> and ends with
       // </notes> (no sbml: prefix allowed), and it returns the inner markup unchanged; any other
       // text falls through and is returned as is.
       if( getMatch.matches() )
         return getMatch.group(1);
     }
     // Error - couldn't clean up notes in correct format.
     return notes;
   }

   /**
    * Returns the number of columns in the mapping table.
    * @return number of columns in list
    */
   public int getColumnCount()
   {
      // return number of columns
      return attributeDescriptionList.size();
   }

   /**
    * Gets the number of rows in the mapping table.
    * @return number of rows in table
    */
   public int getRowCount()
   {
      // Fixed at one row, because each column puts all attributes of its component into a single
      // multiline cell.
      return 1;
   }

   /**
    * Get the value of a cell in the table.
    * @param rowIndex row index
    * @param columnIndex column index
    * @return value at row and column index specified
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
     // Only columnIndex picks the entry, and rowIndex is not used because there is just one row.
     MappingObject mapObject = (MappingObject)attributeDescriptionList.get(columnIndex);
     if (mapObject == null || mapObject.sbase == null)
        return "";
      String output = "";
      SBase sbase = mapObject.sbase;
      
      // Assignment rules are the one type without an [Id] line; every other sbase is cast to
      // SBaseId here, before the type dispatch below.
      if (!(sbase instanceof AssignmentRule)) {
        output += "[Id]: "+((SBaseId)sbase).getId() +"\n";
      }
      
        // The first matching instanceof test wins, and a type not listed returns "", which also
        // discards the [Id] line already built.
        if (sbase instanceof Compartment) {
          output += outputCompartmentInfo(sbase);
        }
        else if (sbase instanceof Species) {
          output += outputSpeciesInfo(sbase);
        }
        else if (sbase instanceof FunctionDefinition) {
          output += outputFunctionDefinitionInfo(sbase);
        }
        else if (sbase instanceof Event) {
          output += outputEventInfo(sbase);
        }
        
        else if (sbase instanceof UnitDefinition) {
          output += outputUnitDefinitionInfo(sbase);
        }
        else if (sbase instanceof Parameter) {
          output += outputParameterInfo(sbase);
        }
        else if (sbase instanceof Reaction) {
          output += outputReactionInfo(sbase);
        }
        else if (sbase instanceof AssignmentRule) {
          output += outputRuleInfo(sbase);
        }
        else {
          return "";
        }
        
        return output;
   }

   /**
    * Every cell reports as editable, but AbstractTableModel's setValueAt does nothing, so edited
    * text is not stored and the cell is rebuilt from the sbase when it is next read.
    */
   public boolean isCellEditable(int row, int column)
   {
      return true;
   }

   private String outputCompartmentInfo(SBase sbase)
   {
      String output = "";
      Compartment compartment = (Compartment)sbase;
      // The outside compartment is optional, so a null value is shown as an empty value.
      output +=  "[OutsideOf] "+checkForNullString(compartment.getOutside()) + "\n";
      output +=  "[SpatialDimensions] "+String.valueOf(compartment.getSpatialDimensions()) + "\n";
      output +=  "[Size] "+compartment.getSize() + "\n";
      output +=  "[Units] "+compartment.getUnits() + "\n";
      output +=  "[IsConstant] ";
      if(compartment.isConstant())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }

      output += getNotes(compartment);
      return output;
   }

   private String outputSpeciesInfo(SBase sbase)
   {
      String output = "";
      Species species = (Species)sbase;
      output +=  "[InitialAmount] "+checkForNullString(String.valueOf(species.getInitialAmount())) + "\n";
      output +=  "[InitialConcentration] "+checkForNullString(String.valueOf(species.getInitialConcentration())) + "\n";
      output +=  "[ChargeSet] ";
      if(species.isChargeSet())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }
      output +=  "[Compartment] "+checkForNullString(species.getCompartment()) + "\n";
      output +=  "[SubstanceUnits] "+checkForNullString(species.getSubstanceUnits()) + "\n";
      output +=  "[SpatialSizeUnits] "+checkForNullString(species.getSpatialSizeUnits()) + "\n";
      
      output +=  "[HasOnlySubstanceUnits] ";
      if(species.getHasOnlySubstanceUnits())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }
      
      output +=  "[BoundaryCondition] ";
      if(species.isBoundaryCondition())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }
      
      output +=  "[IsConstant] ";
      if(species.isConstant())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }
      
      output += getNotes(species);
      return output;
   }

   private String outputFunctionDefinitionInfo(SBase sbase)
   {
      String output = "";
      FunctionDefinition functionDefintion = (FunctionDefinition)sbase;
      output +=  "[Math] ";
      // Null math leaves the [Math] value empty, but the newline is still added, so the [Notes]
      // line stays on a line of its own.
      String math = functionDefintion.getMath();
      if(math != null)
      {
        try
        {
          output += MathMLConvertor.toNormalMath(math, false,false);
        }
        catch (Exception e)
        {
          throw (IllegalArgumentException)new IllegalArgumentException("Could not convert math to an infix expression.").initCause(e);
        }
      }
      output += "\n";

      output += getNotes(functionDefintion);

      return output;
   }

   private String outputEventInfo(SBase sbase)
   {
      String output = "";
      Event event = (Event)sbase;
      output +=  "[Trigger] ";
      // The trigger and the delay are converted separately; either one can be null and show an
      // empty value, and the first failed conversion stops the whole cell.
      String math = event.getTrigger();
      if(math != null)
      {
        try
        {
          output += MathMLConvertor.toNormalMath(math, false,false);
        }
        catch (Exception e)
        {
          throw (IllegalArgumentException)new IllegalArgumentException("Could not convert math to an infix expression.").initCause(e);
        }
      }
      output += "\n";

      output += "[Delay] ";
      math = event.getDelay();
      if(math != null)
      {
        try
        {
          output += MathMLConvertor.toNormalMath(math, false,false);
        }
        catch (Exception e)
        {
          throw (IllegalArgumentException)new IllegalArgumentException("Could not convert math to an infix expression.").initCause(e);
        }
      }
      output += "\n";

      output += "[TimeUnits] "+checkForNullString(event.getTimeUnits()) + "\n";
      String eventAssignmentString = "";
      // Assignments are joined with ";" as variable=infix. For example, x set to 1 and y set to
      // k*2 gives "x=1;y=k*2". Null math leaves "x=", and an event with no assignments gives an
      // empty line.
      for(int i = 0; i < event.getEventAssignment().size(); i++)
      {
         EventAssignment eventAssignment = (EventAssignment)event.getEventAssignment().get(i);
         if(i != 0)
         {
           eventAssignmentString += ";";
         }
         eventAssignmentString += eventAssignment.getVariable();

         eventAssignmentString += "=";
         math = eventAssignment.getMath();
         if(math != null)
         {
           try
           {
             eventAssignmentString += MathMLConvertor.toNormalMath(math, false,false);
           }
           catch (Exception e)
           {
             throw (IllegalArgumentException)new IllegalArgumentException("Could not convert math to an infix expression.").initCause(e);
           }
         }
      }

      output += eventAssignmentString + "\n";
      output += getNotes(event);
      return output;
   }

   private String outputUnitDefinitionInfo(SBase sbase)
   {
      String output = "";
      UnitDefinition unitDef = (UnitDefinition)sbase;
      output +=  "[Unit Definition] ";
      String units = "";
      List unitsList = unitDef.getUnits();
      int numberOfUnitsInList = unitsList.size();
      // Each unit becomes a parenthesized factor joined by " * ". For example, scale -3 with kind
      // litre gives "(10^-3 * litre)". Adding exponent 2 and offset 5 gives "((10^-3 * litre^2) +
      // 5)". A multiplier of 1, a scale of 0 and an exponent of 1 are left out.
      for(int i = 0; i < numberOfUnitsInList; i++)
      { 
        if(i != 0)
        {
          units += " * ";
        }
         units += "(";
         
         // A nonzero offset opens an extra parenthesis here, and the matching offset test further
         // down closes it before the offset is added.
         if(((Unit)unitsList.get(i)).getOffset() != 0)
         {
           units += "(";
         }
         if(((Unit)unitsList.get(i)).getMultiplier() != 1.0)
         {
            units += ((Unit)unitsList.get(i)).getMultiplier() + " * ";
         }

         if(((Unit)unitsList.get(i)).getScale() != 0)
         {
            units += "10^"+((Unit)unitsList.get(i)).getScale() + " * ";
         }
         units += ((Unit)unitsList.get(i)).getKindName();

         if(((Unit)unitsList.get(i)).getExponent() != 1)
         {
            units += "^"+((Unit)unitsList.get(i)).getExponent();
         }
         if(((Unit)unitsList.get(i)).getOffset() != 0)
         {
           units += ") + " + ((Unit)unitsList.get(i)).getOffset();
         }

         units += ")";
      }
      output += units + "\n";

      output += getNotes(unitDef);
      return output;
   }

   private String outputParameterInfo(SBase sbase)
   {
      String output = "";
      Parameter parameter = (Parameter)sbase;
      output +=  "[Value] "+checkForNullString(String.valueOf(parameter.getValue())) + "\n";
      output +=  "[Units] "+checkForNullString(parameter.getUnits()) + "\n";
      output +=  "[IsConstant] ";
      if(parameter.isConstant())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }
      
      output += getNotes(parameter);

      return output;
   }


   private String outputReactionInfo(SBase sbase)
   {
      String output = "";
      Reaction reaction = (Reaction)sbase;
      // Reactions show their name in addition to the [Id] line; the name is not null-checked here.
      output +=  "[Name] "+reaction.getName() + "\n";
      output +=  "[Equation] ";

      int numberOfReactants = reaction.getReactant().size();
      List reactantList = reaction.getReactant();
      String reactants = "";
      // For each reactant, a stoichiometry other than 1.0 is written both before and after the
      // species name. For example, stoichiometry 2 for A followed by B gives "2.0*A^2.0 + B".
      for(int i = 0; i < numberOfReactants; i++)
      {
         if(((SpeciesReference)reactantList.get(i)).getStoichiometry() != 1.0)
            reactants += ((SpeciesReference)reactantList.get(i)).getStoichiometry()+"*";
         reactants += checkForNullString(((SimpleSpeciesReference)reactantList.get(i)).getSpecies());
         if(((SpeciesReference)reactantList.get(i)).getStoichiometry() != 1.0)
            reactants += "^"+((SpeciesReference)reactantList.get(i)).getStoichiometry();
         if(i+1 != numberOfReactants)
            reactants += " + ";
      }
      output += reactants;
            
      output += " -> ";
      int numberOfProducts = reaction.getProduct().size();
      List productList = reaction.getProduct();
      String products = "";
      // For products, a stoichiometry other than 1.0 is written only as a prefix. For example, 2
      // for C gives "2.0*C". An empty reactant or product list leaves that side of " -> " blank.
      for(int i = 0; i < numberOfProducts; i++)
      {
         if(((SpeciesReference)productList.get(i)).getStoichiometry() != 1.0)
            products += ((SpeciesReference)productList.get(i)).getStoichiometry()+"*";
         products += checkForNullString(((SimpleSpeciesReference)productList.get(i)).getSpecies());
         if(i+1 != numberOfProducts)
            products += " + ";
      }
      output += products;

      output += "\n";

      output +=  "[Kinetic Law] ";
      String math = null;
      // With no kinetic law or no math, math stays null and the line is left empty.
      if(reaction != null && reaction.getKineticLaw() != null && reaction.getKineticLaw().getMath() != null)
      {
         math = reaction.getKineticLaw().getMath();
      }
      if(math != null)
      {
        try
        {
          output += MathMLConvertor.toNormalMath(math, false,false);
        }
        catch (Exception e)
        {
          throw (IllegalArgumentException)new IllegalArgumentException("Could not convert math to an infix expression.").initCause(e);
        }
      }
      output += "\n";
      output += "[IsFast] ";
      if(reaction.isFast())
      {
         output += "TRUE\n";
      }
      else
      {
         output += "FALSE\n";
      }
      
      output += getNotes(reaction);

      return output;
   }

   private String outputRuleInfo(SBase sbase)
   {
      String output = "";
      AssignmentRule rule = (AssignmentRule)sbase;
      output +=  "[Math] ";
      // Only the rule's math is shown, because getValueAt gives AssignmentRule no [Id] line.
      String math = rule.getMath();
      if(math != null)
      {
        try
        {
          output += MathMLConvertor.toNormalMath(math, false,false);
        }
        catch (Exception e)
        {
          throw (IllegalArgumentException)new IllegalArgumentException("Could not convert math to an infix expression.").initCause(e);
        }
      }
      output += "\n";

      output += getNotes(rule);

      return output;
   }
   
   /**
    * Always returns the "[Notes] " label with no trailing newline, so it must be the last thing in
    * a cell. Each note string is cleaned and the results are joined with no separator, and a null
    * notes list gives the bare label.
    */
   public String getNotes(SBase sbase)
   {
      String output = "";
      output += "[Notes] ";
      if(sbase.getNotes() != null)
      {
         for(int j = 0; j < sbase.getNotes().size(); j++)
         {
            output += cleanNotes(sbase.getNotes().get(j));
         }
      }
      return output;
   }

   /**
    * Stores the given list itself, so later changes to that list show up in the table; no
    * table-model event is fired here.
    */
   public void updateList(List attributeDescriptionList)
   {     
      this.attributeDescriptionList = attributeDescriptionList;
   }
}
