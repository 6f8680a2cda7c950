/*
 * Drives the wizard step where the user picks how the elements of the loaded submodels are lined
 * up into mapping tables, one table per element kind. Each refresh first drops non-assignment
 * rules from submodels 1 onward. Then updateAllIds gives every model and element an id unique
 * across all submodels, renames clashing ids inside each submodel through updateIds, and records
 * id, name and reaction-equation lookups. The chosen mode rebuilds every table as a list of
 * columns, one per submodel, whose cells hold a MappingObject or null. Same-row mode puts elements
 * that share a name (reactions: equation; rules: variable name) in one row, while different-row
 * mode gives each element its own row. The same-row reaction and rule tables read the lookups
 * filled by updateAllIds, so that method must run first, and both actionPerformed and
 * getNextPanelDescriptor keep that order.
 */
package bellario.fusionwizard.content;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.wizard.Wizard;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Compartment;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SBase;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.VariableRule;
import bellario.sbml2.math.MathMLExpression;

/**
 * Panel to choose the method for filling in missing sbase elements 
 */

public class ResolutionTypeDescriptor extends WizardPanelDescriptor implements
      ActionListener {
   /**
    * Key under which the constructor registers this descriptor through
    * setPanelDescriptorIdentifier.
    */
   public static final String IDENTIFIER = "RESOLUTION_TYPE_PANEL";

   /**
    * Matches runs of word characters (letters, digits, underscore); generateId joins the non-empty
    * runs to strip every other character from a name.
    */
   private static final Pattern cleanName = Pattern.compile("(\\w*)");
   /**
    * True when a string starts with a digit; generateId then puts an underscore in front of the
    * id.
    */
   private static final Pattern checkNumber = Pattern.compile("^[0-9].*");
   @SuppressWarnings("unused")
   private static final Pattern convertIdToName = Pattern
         .compile("^(.*)_[0-9+]$");

   private Wizard wizard;
   private bellario.fusionwizard.content.ResolutionTypePanel panel;
   /**
    * Holds the sameRow flag; actionPerformed sets it from the pressed control and
    * getNextPanelDescriptor reads it back to pick which tables to build.
    */
   private ResolutionSetting resolutionSettings;
   /**
    * Submodel list plus one mapping table per element kind, all owned by the caller and refilled
    * in place. Each table is a list of columns indexed like submodels, and each column is a list
    * of row cells.
    */
   private List submodels, compartmentMap, speciesMap, functionDefinitionMap,
         eventMap, unitDefinitionMap, parameterMap, reactionMap, ruleMap;
   /**
    * Every id handed out during the last updateAllIds run, across all submodels; generateId checks
    * it to avoid reuse.
    */
   private Set setOfAllIds;
   /**
    * One LinkedHashMap per submodel index from an element's old id to the new id it must take;
    * updateIds applies it for submodels 1 onward.
    */
   private List updatedIds;
   /**
    * Global id-to-name lookup over all submodels, filled by updateAllIds and read when reaction
    * equations and rule rows are named. It is only added to, never cleared, so an id seen in an
    * earlier run keeps its entry until a later run puts a new name under it.
    */
   private Map idToNameMap;
   /**
    * One HashMap per submodel from element name to its id after renaming; when two elements of one
    * submodel share a name, the one processed last wins.
    */
   private List nameToIdMap;
   /**
    * One HashMap per submodel from reaction id to the equation string from getReactionEquation.
    */
   private List reactionNameToEquation;
   /**
    * One HashMap per submodel from equation string back to a reaction id; a later reaction with
    * the same equation in that submodel overwrites the earlier one.
    */
   private List reactionEquationToName;

   /**
    * Stores the shared lists passed in by the caller rather than copies, so every table and id
    * collection filled here is visible to the caller and to later wizard panels.
    */
   public ResolutionTypeDescriptor(Wizard wizard,
         ResolutionSetting resolutionSettings, List submodels,
         List compartmentMap, List speciesMap, List functionDefinitionMap,
         List eventMap, List unitDefinitionMap, List parameterMap,
         List reactionMap, List ruleMap, Set setOfAllIds, List updatedIds,
         List nameToIdMap) {
      this.wizard = wizard;
      this.resolutionSettings = resolutionSettings;
      this.submodels = submodels;
      this.compartmentMap = compartmentMap;
      this.speciesMap = speciesMap;
      this.functionDefinitionMap = functionDefinitionMap;
      this.eventMap = eventMap;
      this.unitDefinitionMap = unitDefinitionMap;
      this.parameterMap = parameterMap;
      this.reactionMap = reactionMap;
      this.ruleMap = ruleMap;
      this.setOfAllIds = setOfAllIds;
      this.updatedIds = updatedIds;
      this.idToNameMap = new HashMap();
      this.nameToIdMap = nameToIdMap;
      this.reactionNameToEquation = new ArrayList();
      this.reactionEquationToName = new ArrayList();
      // Registers this descriptor for both the same-row and the different-row control of the
      // panel, so actionPerformed receives either command.
      panel = new ResolutionTypePanel();
      panel.addSameRowActionListener(this);
      panel.addDifferentRowActionListener(this);
      setPanelDescriptorIdentifier(ResolutionTypeDescriptor.IDENTIFIER);
      setPanelComponent(panel);
   }

   /**
    * Rebuilds all tables immediately when the user picks a mode, so the panel choice and the
    * tables stay in step.
    */
   public void actionPerformed(ActionEvent e) {
      // Rules are cleaned and ids refreshed before any table is built, because
      // sameRowResolutionRule casts every rule to AssignmentRule and the same-row reaction and
      // rule tables read the maps updateAllIds fills.
      cleanRules();
      updateAllIds();
      String command = e.getActionCommand();
      // The command strings are the ones the panel's two controls send; any other command leaves
      // the settings and tables untouched.
      if (command.equals("RESOLUTION_SAME_ROW")) {
         resolutionSettings.sameRow = true;
         sameRowResolutionCompartment(compartmentMap);
         sameRowResolutionSpecies(speciesMap);
         sameRowResolutionFunctionDefinition(functionDefinitionMap);
         sameRowResolutionEvent(eventMap);
         sameRowResolutionUnitDefinition(unitDefinitionMap);
         sameRowResolutionParameter(parameterMap);
         sameRowResolutionReaction(reactionMap);
         sameRowResolutionRule(ruleMap);

      }
      else if (command.equals("RESOLUTION_DIFFERENT_ROW")) {
         resolutionSettings.sameRow = false;
         differentRowResolutionCompartment(compartmentMap);
         differentRowResolutionSpecies(speciesMap);
         differentRowResolutionFunctionDefinition(functionDefinitionMap);
         differentRowResolutionEvent(eventMap);
         differentRowResolutionUnitDefinition(unitDefinitionMap);
         differentRowResolutionParameter(parameterMap);
         differentRowResolutionReaction(reactionMap);
         differentRowResolutionRule(ruleMap);
      }
   }

   /**
    * Turns null into an empty string so name lookups can be concatenated and compared without null
    * checks.
    */
   private String checkForNullString(String string) {
      if (string == null) {
         return "";
      }
      else {
         return string;
      }
   }

   /** Removes all rules which are not assignment rules */
   public void cleanRules() {
      // Submodel 0 is skipped; only rules of submodels 1 and up are filtered.
      int totalNumberOfSubmodels = submodels.size();
      for (int i = 1; i < totalNumberOfSubmodels; i++) {
         Model model = (Model) submodels.get(i);
         int totalNumberOfRules = model.getRules().size();
         // Iterates from the end so removing index j does not shift the rules still to be checked.
         for (int j = totalNumberOfRules - 1; j >= 0; j--) {
            Rule rule = (Rule) model.getRules().get(j);
            if (!(rule instanceof AssignmentRule)) {
               model.getRules().remove(j);
            }
         }
      }
   }

   /** Creates a complete list of compartments */
   public void differentRowResolutionCompartment(List mappingTable) {
      // Lays out a staircase so each element of submodels 1 onward gets its own row. Example:
      // model 1 with 2 compartments and model 2 with 3 gives 5 rows; column 1 fills rows 0–1,
      // column 2 fills rows 2–4, and every other cell is null.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      // The caller's list is emptied and rebuilt, so earlier table contents are discarded.
      mappingTable.clear();
      // The row count sums only submodels 1 onward; elements of submodel 0 never get a row.
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getCompartments().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      // Column 0 is still added so column indexes match submodel indexes, but the i != 0 check
      // keeps it all null.
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getCompartments()
               .size();
         // Row at which this submodel's first element goes: the row after the last row used by the
         // previous submodels.
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            // An element is placed only on the next expected row, while elements remain and the
            // row is not above this submodel's start; rowOffset then equals the element's index in
            // its own list.
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               Compartment sbase = (Compartment) ((Model) submodels.get(i))
                     .getCompartments().get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         // Carries the running row total into the next column so its block starts below this one.
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of species */
   public void differentRowResolutionSpecies(List mappingTable) {
      // Same staircase layout as the compartment table, built from each submodel's species list.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getSpecies().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getSpecies()
               .size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               Species sbase = (Species) ((Model) submodels.get(i)).getSpecies()
                     .get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of functions */
   public void differentRowResolutionFunctionDefinition(List mappingTable) {
      // Same staircase layout, built from function definitions.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getFunctionDefinitions()
               .size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i))
               .getFunctionDefinitions().size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               FunctionDefinition sbase = (FunctionDefinition) ((Model) submodels
                     .get(i)).getFunctionDefinitions().get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of events */
   public void differentRowResolutionEvent(List mappingTable) {
      // Same staircase layout, built from events.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getEvents().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getEvents()
               .size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               Event sbase = (Event) ((Model) submodels.get(i)).getEvents()
                     .get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of unit definitions */
   public void differentRowResolutionUnitDefinition(List mappingTable) {
      // Same staircase layout, built from unit definitions.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getUnitDefinitions().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i))
               .getUnitDefinitions().size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               UnitDefinition sbase = (UnitDefinition) ((Model) submodels
                     .get(i)).getUnitDefinitions().get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of parameters */
   public void differentRowResolutionParameter(List mappingTable) {
      // Same staircase layout, built from parameters.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getParameters().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getParameters()
               .size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               Parameter sbase = (Parameter) ((Model) submodels.get(i))
                     .getParameters().get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of reactions */
   public void differentRowResolutionReaction(List mappingTable) {
      // Same staircase layout, built from reactions; unlike the same-row reaction table it does
      // not read the equation maps.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getReactions().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getReactions()
               .size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               Reaction sbase = (Reaction) ((Model) submodels.get(i))
                     .getReactions().get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /** Creates a complete list of rules */
   public void differentRowResolutionRule(List mappingTable) {
      // Same staircase layout, built from rules after cleanRules has run.
      int numberOfColumns = submodels.size();
      int numberOfRows = 0;

      mappingTable.clear();
      for (int i = 1; i < submodels.size(); i++) {
         numberOfRows += ((Model) submodels.get(i)).getRules().size();
      }
      int numberOfSBaseIdsInModel;
      int numberOfSBaseIdsAddedPerModel = 0;
      int totalNumberOfSBaseIdsAdded = 0;

      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getRules().size();
         numberOfSBaseIdsAddedPerModel = totalNumberOfSBaseIdsAdded;
         for (int j = 0; j < numberOfRows; j++) {
            int rowOffset = (j - totalNumberOfSBaseIdsAdded);
            if ((i != 0) && (numberOfSBaseIdsInModel > 0)
                  && (j == numberOfSBaseIdsAddedPerModel) && (rowOffset >= 0)) {
               // The cast to AssignmentRule holds for submodels 1 onward only because cleanRules
               // removed every other rule kind beforehand.
               AssignmentRule sbase = (AssignmentRule) ((Model) submodels
                     .get(i)).getRules().get(rowOffset);
               MappingObject mapObject = new MappingObject(sbase, i);
               ((List) mappingTable.get(i)).add(mapObject);
               numberOfSBaseIdsAddedPerModel++;
               if (numberOfSBaseIdsInModel > 0) {
                  numberOfSBaseIdsInModel--;
               }
            }
            else {
               ((List) mappingTable.get(i)).add(null);
            }
         }
         totalNumberOfSBaseIdsAdded = numberOfSBaseIdsAddedPerModel;
      }

   }

   /**
    * Going back leads to the file chooser panel.
    */
   public Object getBackPanelDescriptor() {
      return "FILE_CHOOSE_PANEL";
   }

   /** Generates unique id for sbase object */
   protected String generateId(String name) {
      // The id is built from the name's word characters, then a counter is added until the result
      // is absent from setOfAllIds. Example: "2-PG" becomes "2PG", then "_2PG" for the leading
      // digit, then "_2PG_1", or "_2PG_2" if "_2PG_1" is taken.
      String id = "", finalId = "";
      if (!checkForNullString(name).equals("")) {
         Matcher getMatch = cleanName.matcher(name);
         // find() also yields empty matches at non-word characters; those are skipped so only the
         // real runs are joined.
         while (getMatch.find()) {
            if (!getMatch.group().equals("")) {
               id += getMatch.group();
            }
         }
         Matcher checkNumMatch = checkNumber.matcher(id);
         if (checkNumMatch.matches()) {
            String tempId = "_";
            tempId += id;
            id = tempId;
         }
      }
      // A null or empty name leaves the base empty, so the result is just an underscore and a
      // counter.
      int i = 1;

      // The counter starts at 1 and the result is not added to setOfAllIds here; callers add it,
      // so two calls before an add can return the same id.
      do {
         finalId = id + "_" + i++;
      }
      while (setOfAllIds.contains(finalId));

      return finalId;
   }

   /**
    * Rebuilds the tables for whichever mode is stored in resolutionSettings before moving on. This
    * also covers the case where the user never pressed a control, or where the submodels changed
    * since the last press.
    */
   public Object getNextPanelDescriptor() {
      cleanRules();
      updateAllIds();
      if (resolutionSettings.sameRow) {
         sameRowResolutionCompartment(compartmentMap);
         sameRowResolutionSpecies(speciesMap);
         sameRowResolutionFunctionDefinition(functionDefinitionMap);
         sameRowResolutionEvent(eventMap);
         sameRowResolutionUnitDefinition(unitDefinitionMap);
         sameRowResolutionParameter(parameterMap);
         sameRowResolutionReaction(reactionMap);
         sameRowResolutionRule(ruleMap);
      }

      else {
         differentRowResolutionCompartment(compartmentMap);
         differentRowResolutionSpecies(speciesMap);
         differentRowResolutionFunctionDefinition(functionDefinitionMap);
         differentRowResolutionEvent(eventMap);
         differentRowResolutionUnitDefinition(unitDefinitionMap);
         differentRowResolutionParameter(parameterMap);
         differentRowResolutionReaction(reactionMap);
         differentRowResolutionRule(ruleMap);
      }
      // Moving forward leads to the autofill panel.
      return "AUTOFILL_PANEL";
   }

   /** Generates the products for a reaction as a string */
   public String getProducts(Reaction reaction, int submodelIndex) {

      // Products are joined with " + " in list order and named through idToNameMap, so species ids
      // must already carry their final value. Example: stoichiometry 2.0 on species named "C"
      // gives "2.0*C".
      int numberOfProducts = reaction.getProduct().size();
      List productList = reaction.getProduct();
      String products = "";

      for (int i = 0; i < numberOfProducts; i++) {

         // A stoichiometry of exactly 1.0 is left out; any other value is printed with Java's
         // double formatting before a "*".
         if (((SpeciesReference) productList.get(i)).getStoichiometry() != 1.0) {
            products += ((SpeciesReference) productList.get(i))
                  .getStoichiometry()
                  + "*";
         }

         // A species id with no entry in idToNameMap adds an empty name instead of failing.
         products += checkForNullString((String) idToNameMap
               .get(((SimpleSpeciesReference) productList.get(i)).getSpecies()));

         // The separator is written only between entries, so a single product has no trailing " +
         // ".
         if ((i + 1) != numberOfProducts) {
            products += " + ";
         }

      }
      return products;
   }

   /** Generates the reactants for a reaction as a string */
   public String getReactants(Reaction reaction, int submodelIndex) {

      // Reactants are built like products, but with an extra exponent. Example: species named "B"
      // with stoichiometry 2.0 gives "2.0*B^2.0", while stoichiometry 1.0 gives plain "B".
      int numberOfReactants = reaction.getReactant().size();
      List reactantList = reaction.getReactant();
      String reactants = "";

      for (int i = 0; i < numberOfReactants; i++) {
         // The coefficient prefix is written for any stoichiometry other than 1.0.
         if (((SpeciesReference) reactantList.get(i)).getStoichiometry() != 1.0) {
            reactants += ((SpeciesReference) reactantList.get(i))
                  .getStoichiometry()
                  + "*";
         }

         reactants += checkForNullString((String) idToNameMap
               .get(((SimpleSpeciesReference) reactantList.get(i)).getSpecies()));

         // The same non-1.0 stoichiometry is also appended as an exponent after the name.
         if (((SpeciesReference) reactantList.get(i)).getStoichiometry() != 1.0) {
            reactants += "^"
                  + ((SpeciesReference) reactantList.get(i)).getStoichiometry();
         }

         // The separator is added only between reactants.
         if ((i + 1) != numberOfReactants) {
            reactants += " + ";
         }

      }
      return reactants;
   }

   /** Generates the string for the equation of the reaction */
   public String getReactionEquation(Reaction sbase, int submodelIndex) {
      // Returns "" when both sides are empty, otherwise "reactants -> products". Example: reactant
      // A, reactant B at 2.0 and product C give "A + 2.0*B^2.0 -> C". The sides are rebuilt on
      // each call, so the result reflects idToNameMap at call time.
      return ((getReactants(sbase, submodelIndex).length() == 0) && (getProducts(
            sbase, submodelIndex).length() == 0)) ? ""
            : getReactants(sbase, submodelIndex)

                  + " -> " + getProducts(sbase, submodelIndex);
   }

   /** Searches for a assignment rule with a specific variable */
   public AssignmentRule searchListForVariable(List elements, String id) {
      // A null id matches nothing and returns null without scanning.
      if (id == null) {
         return null;
      }
      // Every element is cast to AssignmentRule, so the list must already hold only assignment
      // rules; the first rule whose variable equals id is returned, or null if none does.
      for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
         SBase element = (SBase) iterator.next();
         if (id.equals(((AssignmentRule) element).getVariable())) {
            return (AssignmentRule) element;
         }
      }
      return null;
   }

   /** Creates a complete set of compartments using same row resolution */
   public void sameRowResolutionCompartment(List mappingTable) {
      // sbaseOrder keeps names in first-seen order to fix the row order, and sbaseMap records
      // which submodel indexes hold each name. Example: model 1 with {A, B} and model 2 with {B,
      // C} give rows A, B, C, and row B is filled in columns 1 and 2.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      // Only submodels 1 onward are scanned, so column 0 always stays null.
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i))
               .getCompartments().size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            String sbaseName = ((Compartment) ((Model) submodels.get(i))
                  .getCompartments().get(j)).getName();

            // ArrayList.contains is a linear scan, so this step grows with the square of the
            // number of distinct names.
            if (!sbaseOrder.contains(sbaseName)) {
               sbaseOrder.add(sbaseName);

            }
            // The LinkedHashSet ignores a repeated index, so several elements with the same name
            // in one submodel share a single cell.
            if (sbaseMap.containsKey(sbaseName)) {
               ((LinkedHashSet) sbaseMap.get(sbaseName)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseName, submodelList);
            }

         }
      }

      // Every column is first filled with nulls for all rows so set(i, ...) below can place cells
      // by row index.
      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {

            ((List) mappingTable.get(i)).add(null);
         }
      }

      // Row i is the i-th distinct name; each submodel holding that name gets its cell filled.
      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseName = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseName);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The element is fetched again by name from the column's model, passing the code this
            // method uses for compartments; the returned element ends up in the cell.
            Compartment sbase = (Compartment) ((Model) submodels.get(column))
                  .findElementWithName(sbaseName, 1);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of species using same row resolution */
   public void sameRowResolutionSpecies(List mappingTable) {
      // Same name-keyed layout as the compartment table, built from species and fetched by name
      // with this method's own code.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      // Only submodels 1 onward contribute names, so column 0 stays null.
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getSpecies()
               .size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            String sbaseName = ((Species) ((Model) submodels.get(i)).getSpecies()
                  .get(j)).getName();

            if (!sbaseOrder.contains(sbaseName)) {
               sbaseOrder.add(sbaseName);

            }
            if (sbaseMap.containsKey(sbaseName)) {
               ((LinkedHashSet) sbaseMap.get(sbaseName)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseName, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseName = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseName);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The species in the cell is the one findElementWithName returns for this name in that
            // submodel.
            Species sbase = (Species) ((Model) submodels.get(column))
                  .findElementWithName(sbaseName, 32);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of functions using same row resolution */
   public void sameRowResolutionFunctionDefinition(List mappingTable) {
      // Same name-keyed layout, built from function definitions.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i))
               .getFunctionDefinitions().size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            String sbaseName = ((FunctionDefinition) ((Model) submodels.get(i))
                  .getFunctionDefinitions().get(j)).getName();

            if (!sbaseOrder.contains(sbaseName)) {
               sbaseOrder.add(sbaseName);

            }
            if (sbaseMap.containsKey(sbaseName)) {
               ((LinkedHashSet) sbaseMap.get(sbaseName)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseName, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseName = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseName);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The function definition is looked up by name in the column's model.
            FunctionDefinition sbase = (FunctionDefinition) ((Model) submodels
                  .get(column)).findElementWithName(sbaseName, 4);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of events using same row resolution */
   public void sameRowResolutionEvent(List mappingTable) {
      // Same name-keyed layout, built from events; events with no name all share the row keyed by
      // null.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getEvents()
               .size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            Event sbase = ((Event) ((Model) submodels.get(i)).getEvents()
                  .get(j));
            String sbaseName = sbase.getName();

            if (!sbaseOrder.contains(sbaseName)) {
               sbaseOrder.add(sbaseName);

            }
            if (sbaseMap.containsKey(sbaseName)) {
               ((LinkedHashSet) sbaseMap.get(sbaseName)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseName, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseName = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseName);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The event is looked up by name in the column's model.
            Event sbase = (Event) ((Model) submodels.get(column))
                  .findElementWithName(sbaseName, 2);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of unit definitions using same row resolution */
   public void sameRowResolutionUnitDefinition(List mappingTable) {
      // Same name-keyed layout, built from unit definitions.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i))
               .getUnitDefinitions().size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            String sbaseName = ((UnitDefinition) ((Model) submodels.get(i))
                  .getUnitDefinitions().get(j)).getName();

            if (!sbaseOrder.contains(sbaseName)) {
               sbaseOrder.add(sbaseName);

            }
            if (sbaseMap.containsKey(sbaseName)) {
               ((LinkedHashSet) sbaseMap.get(sbaseName)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseName, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseName = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseName);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The unit definition is looked up by name in the column's model.
            UnitDefinition sbase = (UnitDefinition) ((Model) submodels
                  .get(column)).findElementWithName(sbaseName, 64);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of parameters using same row resolution */
   public void sameRowResolutionParameter(List mappingTable) {
      // Same name-keyed layout, built from parameters.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();

      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getParameters()
               .size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            String sbaseName = ((Parameter) ((Model) submodels.get(i))
                  .getParameters().get(j)).getName();

            if (!sbaseOrder.contains(sbaseName)) {
               sbaseOrder.add(sbaseName);

            }
            if (sbaseMap.containsKey(sbaseName)) {
               ((LinkedHashSet) sbaseMap.get(sbaseName)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseName, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseName = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseName);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The parameter is looked up by name in the column's model.
            Parameter sbase = (Parameter) ((Model) submodels.get(column))
                  .findElementWithName(sbaseName, 8);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of reactions using same row resolution */
   public void sameRowResolutionReaction(List mappingTable) {
      // Reactions are grouped by equation text instead of name, so reactions with equal reactants,
      // products and stoichiometries line up in one row. This needs reactionNameToEquation and
      // reactionEquationToName from updateAllIds.
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getReactions()
               .size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {
            String sbaseId = ((Reaction) ((Model) submodels.get(i))
                  .getReactions().get(j)).getId();
            // The reaction's current id selects its equation; reactions whose equation is empty
            // all fall into the same row.
            String sbaseEquation = (String) ((HashMap) reactionNameToEquation
                  .get(i)).get(sbaseId);
            if (!sbaseOrder.contains(sbaseEquation)) {
               sbaseOrder.add(sbaseEquation);

            }
            if (sbaseMap.containsKey(sbaseEquation)) {
               ((LinkedHashSet) sbaseMap.get(sbaseEquation)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(sbaseEquation, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String sbaseEquation = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(sbaseEquation);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();

            // The equation maps back to one reaction id per submodel; if that submodel has several
            // reactions with this equation, the one stored last is placed.
            String sbaseId = (String) ((HashMap) reactionEquationToName
                  .get(column)).get(sbaseEquation);

            // Unlike the other kinds, reactions are fetched by id, passing the code this method
            // uses for reactions.
            Reaction sbase = (Reaction) ((Model) submodels.get(column))
                  .findElementWithId(sbaseId, 16);
            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Creates a complete set of rules using same row resolution */
   public void sameRowResolutionRule(List mappingTable) {

      // Cleans rules again so every rule read below really is an AssignmentRule, both for the cast
      // and for searchListForVariable.
      cleanRules();
      ArrayList sbaseOrder = new ArrayList();
      Map sbaseMap = new HashMap();
      int numberOfColumns = submodels.size();
      mappingTable.clear();
      for (int i = 1; i < numberOfColumns; i++) {
         int numberOfSBaseIdsInModel = ((Model) submodels.get(i)).getRules()
               .size();
         for (int j = 0; j < numberOfSBaseIdsInModel; j++) {

            // The cast is valid because cleanRules has just run for submodels 1 onward.
            String id = ((AssignmentRule) ((Model) submodels.get(i)).getRules()
                  .get(j)).getVariable();
            // Rules are keyed by the name of the element their variable points at, so rules that
            // set same-named elements in different submodels share a row.
            String name = (String) idToNameMap.get(id);

            if (!sbaseOrder.contains(name)) {
               sbaseOrder.add(name);

            }
            if (sbaseMap.containsKey(name)) {
               ((LinkedHashSet) sbaseMap.get(name)).add(new Integer(i));

            }
            else {
               LinkedHashSet submodelList = new LinkedHashSet();
               submodelList.add(new Integer(i));
               sbaseMap.put(name, submodelList);
            }

         }
      }

      int numberOfRows = sbaseMap.size();
      for (int i = 0; i < numberOfColumns; i++) {
         mappingTable.add(new ArrayList());
         for (int j = 0; j < numberOfRows; j++) {
            ((List) mappingTable.get(i)).add(null);

         }
      }

      int numberOfSBaseIds = sbaseOrder.size();
      for (int i = 0; i < numberOfSBaseIds; i++) {
         String name = (String) sbaseOrder.get(i);
         LinkedHashSet sbaseSet = (LinkedHashSet) sbaseMap.get(name);
         for (Iterator iterator = sbaseSet.iterator(); iterator.hasNext();) {
            int column = ((Integer) iterator.next()).intValue();
            AssignmentRule sbase;

            List rules = ((Model) submodels.get(column)).getRules();
            // The row's name is turned back into this submodel's id through nameToIdMap, then the
            // rule setting that id is searched for.
            String id = (String) ((HashMap) nameToIdMap.get(column)).get(name);
            // If no rule in this submodel sets that id, the cell gets a MappingObject wrapping
            // null.
            sbase = searchListForVariable(rules, id);

            MappingObject mapObject = new MappingObject(sbase, column);
            ((List) mappingTable.get(column)).set(i, mapObject);

         }

      }

   }

   /** Updates all ids in a list of sbase elements */
   public void updateAllIds() {
      // All shared id collections are emptied so each run starts fresh; idToNameMap is not
      // cleared.
      setOfAllIds.clear();
      updatedIds.clear();
      nameToIdMap.clear();
      reactionNameToEquation.clear();
      reactionEquationToName.clear();
      // Set when any event receives a generated id, so the user is told once after all submodels
      // are processed.
      boolean generatedEventIds = false;
      int totalNumberOfSubmodels = submodels.size();
      // Per-submodel maps are added for every index, including 0, so their positions match the
      // submodel list.
      for (int i = 0; i < totalNumberOfSubmodels; i++) {
         updatedIds.add(new LinkedHashMap());
         Model model = (Model) submodels.get(i);
         nameToIdMap.add(new HashMap());
         reactionNameToEquation.add(new HashMap());
         reactionEquationToName.add(new HashMap());

         String modelName = model.getName();
         String modelId = model.getId();
         // A model without an id gets one generated from its name.
         if (modelId == null) {
            modelId = generateId(modelName);
         }
         // A model id already used by an earlier model is replaced by a generated one.
         if (setOfAllIds.contains(modelId)) {
            modelId = generateId(modelName);
         }

         // Model ids are written straight away, while element ids are only recorded in updatedIds
         // here and applied later by updateIds.
         model.setId(modelId);
         setOfAllIds.add(modelId);
         idToNameMap.put(modelId, modelName);
         ((HashMap) nameToIdMap.get(i)).put(modelName, modelId);

         int numberOfCompartments = model.getCompartments().size();
         int numberOfSpecies = model.getSpecies().size();
         int numberOfParameters = model.getParameters().size();
         int numberOfFunctions = model.getFunctionDefinitions().size();
         int numberOfUnits = model.getUnitDefinitions().size();
         int numberOfReactions = model.getReactions().size();
         int numberOfEvents = model.getEvents().size();

         // Elements are visited in a fixed kind order, and within each kind in list order; the
         // first element to claim an id keeps it.
         for (int j = 0; j < numberOfCompartments; j++) {
            Compartment sbaseId = (Compartment) model.getCompartments().get(j);
            String name = sbaseId.getName();
            String id = sbaseId.getId();
            // A clash with any id seen so far, from an earlier submodel or earlier in this one,
            // gets a fresh id from the element's name. Example: species "s1" named "Glucose" in
            // submodels 1 and 2 keeps "s1" in 1, while submodel 2 records s1 to "Glucose_1" if
            // that is free.
            if (setOfAllIds.contains(id)) {
               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            // Adding the final id here makes the next element's collision check and the next
            // generateId call see it.
            setOfAllIds.add(id);

            // Both lookups are keyed by the new id, although the element itself still holds its
            // old id until updateIds runs.
            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }

         // Species follow the same keep-or-rename rule as compartments.
         for (int j = 0; j < numberOfSpecies; j++) {
            Species sbaseId = (Species) model.getSpecies().get(j);
            String name = sbaseId.getName();
            String id = sbaseId.getId();
            if (setOfAllIds.contains(id)) {
               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            setOfAllIds.add(id);

            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }
         // Parameters follow the same keep-or-rename rule.
         for (int j = 0; j < numberOfParameters; j++) {
            Parameter sbaseId = (Parameter) model.getParameters().get(j);
            String name = sbaseId.getName();
            String id = sbaseId.getId();
            if (setOfAllIds.contains(id)) {
               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            setOfAllIds.add(id);

            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }

         // Reactions follow the same keep-or-rename rule; their new ids are what the equation maps
         // below are keyed by.
         for (int j = 0; j < numberOfReactions; j++) {
            Reaction sbaseId = (Reaction) model.getReactions().get(j);
            String id = sbaseId.getId();
            String name = sbaseId.getName();
            if (setOfAllIds.contains(id)) {
               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            setOfAllIds.add(id);

            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }
         // Function definitions follow the same keep-or-rename rule.
         for (int j = 0; j < numberOfFunctions; j++) {
            FunctionDefinition sbaseId = (FunctionDefinition) model
                  .getFunctionDefinitions().get(j);
            String id = sbaseId.getId();
            String name = sbaseId.getName();
            if (setOfAllIds.contains(id)) {
               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            setOfAllIds.add(id);

            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }
         // Events follow the same rule, after ensuring each has an id.
         for (int j = 0; j < numberOfEvents; j++) {
            Event sbaseId = (Event) model.getEvents().get(j);
            String id = sbaseId.getId();
            String name = sbaseId.getName();

            // Events without an id get a generated one
            if (id == null) {
               // generateId already skips ids in setOfAllIds, so the collision check that follows
               // does not fire for this generated id.
               id = generateId("event");
               sbaseId.setId(id);
               generatedEventIds = true;
            }

            // A clash is renamed from the event's name, which may be null, giving an id built from
            // the counter alone.
            if (setOfAllIds.contains(id)) {

               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            setOfAllIds.add(id);

            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }
         // Unit definitions follow the same keep-or-rename rule.
         for (int j = 0; j < numberOfUnits; j++) {
            UnitDefinition sbaseId = (UnitDefinition) model
                  .getUnitDefinitions().get(j);
            String id = sbaseId.getId();
            String name = sbaseId.getName();
            if (setOfAllIds.contains(id)) {
               id = generateId(sbaseId.getName());
               ((Map) updatedIds.get(i)).put(sbaseId.getId(), id);
            }
            setOfAllIds.add(id);

            idToNameMap.put(id, name);
            ((HashMap) nameToIdMap.get(i)).put(name, id);
         }
      }

      // The notice is shown once, modally over the wizard dialog, after all submodels are
      // processed.
      if (generatedEventIds) {
         String message = "Automatically generated ids for events without any specified ids or names.";
         JOptionPane.showMessageDialog(wizard.getDialog(), message,
               "Detected Events Without Ids", JOptionPane.INFORMATION_MESSAGE);
      }

      // Renames are applied only to submodels 1 onward; clashes recorded for submodel 0 are not
      // written back.
      for (int i = 1; i < totalNumberOfSubmodels; i++) {
         Model model = (Model) submodels.get(i);
         Map oldIdToNewIdMap = (Map) updatedIds.get(i);
         // A submodel with no clashes is skipped, leaving its ids and math untouched.
         if (oldIdToNewIdMap.size() == 0) {
            continue;
         }
         updateIds(model, oldIdToNewIdMap);
      }

      // Equations are built once the species references carry the new ids, so that an id another
      // submodel also used names this submodel's species.
      for (int i = 0; i < totalNumberOfSubmodels; i++) {
         for (Iterator iterator = ((Model) submodels.get(i)).getReactions().iterator(); iterator.hasNext();) {
            Reaction reaction = (Reaction) iterator.next();
            // Both equation maps use the reaction's id after renaming, which matches the ids
            // sameRowResolutionReaction reads back.
            String equation = getReactionEquation(reaction, i);
            ((HashMap) reactionNameToEquation.get(i)).put(reaction.getId(), equation);
            ((HashMap) reactionEquationToName.get(i)).put(equation, reaction.getId());
         }
      }
   }

   /**
    * Gives the elements of a model the new ids of the map (old id to new id), and points the model's
    * references and math at them.
    */
   public static void updateIds(Model model, Map oldIdToNewIdMap) {

         // Counts are taken once up front; the loops only rename and rewrite references, so the
         // list sizes do not change during the updates.
         int numberOfCompartments = model.getCompartments().size();
         int numberOfUnits = model.getUnitDefinitions().size();
         int numberOfParameters = model.getParameters().size();
         int numberOfSpecies = model.getSpecies().size();
         int numberOfReactions = model.getReactions().size();
         int numberOfFunctions = model.getFunctionDefinitions().size();
         int numberOfEvents = model.getEvents().size();
         int numberOfRules = model.getRules().size();

         // Each element whose current id is a key in the map takes the new id; other elements keep
         // theirs.
         for (int j = 0; j < numberOfCompartments; j++) {
            Compartment sbaseId = (Compartment) model.getCompartments().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
         }

         for (int j = 0; j < numberOfParameters; j++) {
            Parameter sbaseId = (Parameter) model.getParameters().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
         }

         for (int j = 0; j < numberOfUnits; j++) {
            UnitDefinition sbaseId = (UnitDefinition) model
                  .getUnitDefinitions().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
         }

         for (int j = 0; j < numberOfSpecies; j++) {
            Species sbaseId = (Species) model.getSpecies().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
            // The species' compartment reference is also passed through the map so it follows a
            // renamed compartment.
            newId = (String) oldIdToNewIdMap.get(sbaseId.getCompartment());
            if (newId != null) {
               sbaseId.setCompartment(newId);
            }
         }

         for (int j = 0; j < numberOfFunctions; j++) {
            FunctionDefinition sbaseId = (FunctionDefinition) model
                  .getFunctionDefinitions().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
            // Function bodies are rewritten so references to renamed ids use the new ones; a parse
            // failure throws IllegalArgumentException and stops the whole update.
            sbaseId.setMath(updateMathML(sbaseId.getMath(), oldIdToNewIdMap));
         }

         // Reaction ids, species references and kinetic law math are all passed through the same
         // map.
         for (int j = 0; j < numberOfReactions; j++) {
            Reaction sbaseId = (Reaction) model.getReactions().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
            List reactants = sbaseId.getReactant();
            List products = sbaseId.getProduct();
            List modifiers = sbaseId.getModifier();
            int numberOfReactants = reactants.size();
            int numberOfProducts = products.size();
            int numberOfModifiers = modifiers.size();

            // Reactants, products and modifiers are remapped alike, only where their species id is
            // a key of the map.
            for (int k = 0; k < numberOfReactants; k++) {
               String speciesReference = (String) oldIdToNewIdMap
                     .get(((SimpleSpeciesReference) reactants.get(k))
                           .getSpecies());
               if (speciesReference != null) {
                  (((SimpleSpeciesReference) reactants.get(k)))
                        .setSpecies(speciesReference);
               }
            }

            for (int k = 0; k < numberOfProducts; k++) {
               String speciesReference = (String) oldIdToNewIdMap
                     .get(((SimpleSpeciesReference) products.get(k))
                           .getSpecies());
               if (speciesReference != null) {
                  (((SimpleSpeciesReference) products.get(k)))
                        .setSpecies(speciesReference);
               }
            }

            for (int k = 0; k < numberOfModifiers; k++) {
               String speciesReference = (String) oldIdToNewIdMap
                     .get(((SimpleSpeciesReference) modifiers.get(k))
                           .getSpecies());
               if (speciesReference != null) {
                  (((SimpleSpeciesReference) modifiers.get(k)))
                        .setSpecies(speciesReference);
               }
            }
            // A reaction without a kinetic law, or with a law that has no math, keeps its
            // references updated but skips the math rewrite.
            if ((sbaseId.getKineticLaw() == null)
                  || (sbaseId.getKineticLaw().getMath() == null)) {
               continue;
            }
            sbaseId.getKineticLaw().setMath(
                  updateMathML(sbaseId.getKineticLaw().getMath(),
                        oldIdToNewIdMap));
         }

         for (int j = 0; j < numberOfEvents; j++) {
            Event sbaseId = (Event) model.getEvents().get(j);
            String newId = (String) oldIdToNewIdMap.get(sbaseId.getId());
            if (newId != null) {
               sbaseId.setId(newId);
            }
            // Trigger math is rewritten; a null or empty trigger comes back as null.
            sbaseId.setTrigger(updateMathML(sbaseId.getTrigger(),
                  oldIdToNewIdMap));

            List eventAssignmentList = sbaseId.getEventAssignment();
            int numberOfEventAssignments = eventAssignmentList.size();
            for (int k = 0; k < numberOfEventAssignments; k++) {
               EventAssignment eventAssignment = (EventAssignment) eventAssignmentList
                     .get(k);
               // Each assignment's target variable and its math are both passed through the map.
               String newVariable = (String) oldIdToNewIdMap
                     .get(eventAssignment.getVariable());
               if (newVariable != null) {
                  eventAssignment.setVariable(newVariable);
               }
               eventAssignment.setMath(updateMathML(eventAssignment.getMath(),
                     oldIdToNewIdMap));
            }
         }

         for (int j = 0; j < numberOfRules; j++) {
            // Assignment and rate rules have a variable; algebraic rules only math.
            Rule sbaseId = (Rule) model.getRules().get(j);
            // Only rules carrying a variable can have it renamed.
            String newVariable = (sbaseId instanceof VariableRule) ? (String) oldIdToNewIdMap.get(((VariableRule) sbaseId)
                  .getVariable()) : null;
            if (newVariable != null) {
               ((VariableRule) sbaseId).setVariable(newVariable);
            }
            // Rule math is rewritten for every rule kind, whether or not it has a variable.
            sbaseId.setMath(updateMathML(sbaseId.getMath(), oldIdToNewIdMap));
         }

   }

   /**
    * Checks each mathML expression for variable sbase elements. Updates the
    * mathML expression so that variables with the same element id have the
    * updated element id
    */
   private static String updateMathML(String oldMathML, Map idMap) {
      // Null or empty input returns null rather than an empty string, so callers store null for
      // missing math.
      if ((oldMathML == null) || oldMathML.equals("")) {
         return null;
      }
      try {
         // The text is parsed into an expression whose ids are swapped through idMap, then written
         // back as MathML text.
         MathMLExpression mathML = new MathMLExpression(oldMathML);
         mathML.searchAndReplaceIds(idMap);
         return mathML.toString();
      }
      catch (Exception e) {
         // Any parse or replace failure is rethrown as IllegalArgumentException with the original
         // exception as its cause.
         throw (IllegalArgumentException) new IllegalArgumentException(
               "Expression is not valid MathML").initCause(e);
      }
   }

}
