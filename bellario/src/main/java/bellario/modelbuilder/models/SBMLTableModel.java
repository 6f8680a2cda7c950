package bellario.modelbuilder.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.ModelBuilderEvent;
import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.ConservationRelationFinder;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.ModifierSpeciesReference;
import bellario.sbml2.Parameter;
import bellario.sbml2.Port;
import bellario.sbml2.RateRule;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SBaseId;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.TargetObjectReference;
import bellario.sbml2.XMLPrinter;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.jep.ParseException;
import bellario.sbml2.jep.function.PostfixMathCommand;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLConvertor;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbml2.math.SymbolTable;
import bellario.sbmlx.ConservationRelationRule;
import bellario.sbmlx.JModel;

/**
 * Base class for Species, Parameters, Reactions, and
 * FUnctionDefinitions tables.
 */
public abstract class SBMLTableModel extends AbstractTableModel {

    /*
    * The SBML model
    */
    protected JModel model;

    /**
     * Object added for the displaying of equations in the
     * JTextPane next to a Table.
     */
    protected JEP infixToMath;

    public SymbolTable symbolTable;

    protected ModelBuilder modelBuilder;

    private final static Pattern checkNumber           = Pattern.compile("^[0-9].*");
    private final static Pattern removeNotesTags        = Pattern.compile("(?s)<notes>(.*)</notes>");
    private final static Pattern checkNoteFormat       = Pattern.compile("(?s).*<(?:sbml:)?notes><p xmlns=\"http://www.w3.org/1999/xhtml\">(.*)</p></(?:sbml:)?notes>.*");
    private final static Pattern getSpeciesFromRule    = Pattern.compile("(.*)-\\w*$");
    private final static Pattern removeStoich          = Pattern.compile(".*\\*(\\w*)");
    /**
     * Captures the bellario:name value of a bellario:ratelaw annotation.
     */
    private final static Pattern kineticLawRegExpression = Pattern.compile("(?s).*jigcell:ratelaw\\s*jigcell:name=\"(\\w*-*\\w*)\".*");
    protected final static Pattern removeSpaces         = Pattern.compile("\\s*");
    protected final static Pattern cleanName            = Pattern.compile("(\\w*)");
    protected final static Pattern replaceNameWithIdInMathML = Pattern.compile("(?s)<math:ci>(.*?)</math:ci>");
    protected final static Pattern getBvarsFromFunction = Pattern.compile("(?s)<math:bvar>\\s*<math:ci>(.*?)</math:ci>\\s*</math:bvar>");
    protected final static Pattern removeParentheses    = Pattern.compile("\\(|\\)");
    protected final static Pattern countFunctionParameters = Pattern.compile("(?s)<math:bvar>\\s*<math:ci>(\\w*)</math:ci>\\s*</math:bvar>");
    protected final static Pattern reactionTypeRegExpression = Pattern.compile("(?s).* bellario:name=\"([\\w-\\s]*)\".*");
    protected final static Pattern getFunctionParameters = Pattern.compile("(A\\d*)");
    protected final static Pattern checkIfExpression    = Pattern.compile("\\w+\\s*\\p{Punct}+.*");
    protected final static Pattern checkForFunctionCall = Pattern.compile("(?s)\\s*(\\w*)\\(.*");

    /**
     * Create a new table model based on the given SBML model.
     * @param newModel the focal model
     * @param newInfixToMath the parser used to convert infix to MathML
     */
    SBMLTableModel(Model newModel, JEP newInfixToMath) {
        // Without a ModelBuilder, updatePort fires no event, while addPort, and removePort with
        // fireEvent, need one.
        modelBuilder = null;

        // The model must be a JModel, or the cast throws ClassCastException.
        this.model = (JModel)newModel;
        infixToMath = newInfixToMath;
        // Standard functions are added to the given parser each time a table model is built on it.
        infixToMath.addStandardFunctions();
    }


    SBMLTableModel(ModelBuilder modelBuilder, Model newModel, JEP newInfixToMath) {
        this.modelBuilder = modelBuilder;

        this.model = (JModel)newModel;
        infixToMath = newInfixToMath;
        infixToMath.addStandardFunctions();
    }


    public abstract void add(int atRow);


    /**
    * Registers a function definition with the JEP parser, using the number
    * of bound variables in its math as the parameter count.
    * @param function Holds a new FunctionDefinition.
    */
    public void addFunctionToJEP(FunctionDefinition function) {
        // Functions already registered with the parser, and functions without math, are skipped.
        if(infixToMath.isFunction(function.getName())  || function.getMath() == null) return;
        Matcher countParams = countFunctionParameters.matcher(function.getMath());
        int param = 0;

        // The parameter count is the number of bvar entries with word-character names, so a lambda
        // over x and y registers two parameters.
        while( countParams.find() ) {
            param++;
        }

        infixToMath.addFunction(function.getName(), new PostfixMathCommand(param));
        // The parser knows the function by its name, while MathMLConvertor is given its id.
        MathMLConvertor.insertFunction(function.getId());
    }


    protected String addFunctionTags(List argumentsList, String equation) {
        List checkParameters = new ArrayList();
        String addParameters = "";

        for(int i = 0; i < argumentsList.size(); i ++) {
            String argument = (String)argumentsList.get(i);

            // Arguments that already name a model element, and repeated arguments, do not become
            // bound variables. ["x", "k", "x"], where k is a parameter, yields a single bvar, for
            // x.
            if(model.findElementWithName(argument, 1087) == null
                    && !checkParameters.contains(argument)) {
                checkParameters.add(argument);
                addParameters += "<math:bvar><math:ci>" + argument + "</math:ci></math:bvar>\n";
            }
        }

        // The lambda is wrapped in math tags, giving "<math:math>\n<math:lambda>\n" + bvars +
        // equation + "</math:lambda>\n</math:math>\n".
        return addMathTags("<math:lambda>\n" + addParameters + equation + "</math:lambda>\n");
    }


    /**
    * Adds the necessary MathML tags to the SBML file.
    * @param content The string to add the MathML tags to.
    * @return String Returns the string with MathML tags.
    */
    protected String addMathTags(String content) {
        return "<math:math>\n" + content + "</math:math>\n";
    }


    /**
    * If a Species name is found which does not currently
    * exist in the SBML file, a new Species is created in the
    * "cell" compartment and added to the Species List.
    * @param speciesName Holds a Species name.
    * @return String Returns the species Id.
    */
    protected String addNewSpecies(String speciesName) {
        // Lookup is by name. An existing species is reused and only its id is returned.
        Species species = (Species)model.findElementWithName(speciesName, 32);
        String speciesId;

        if (species == null) {
            speciesId      = generateId(speciesName);
            species         = new Species(speciesId, speciesName);

            int numSpecies = model.getSpecies().size();
            // The compartment is the id of the element named "cell". The new species is appended
            // after the last species.
            species.setCompartment(convertVariableNameToId("cell"));
            model.getSpecies().add(numSpecies, species);
        }
        else {
            speciesId = species.getId();
        }

        return speciesId;
    }


    /**
    * If a Parameter name is found which does not currently
    * exist in the SBML file, a new Parameter is created and
    * added to the Parameter List.
    * @param parameterName Holds a Parameter name.
    * @return String Returns the parameter Id.
    */
    protected String addNewParameters(String parameterName) {
        // An existing element found under this name is reused and only its id is returned.
        SBaseId element = model.findElementWithName(parameterName, 1087);
        String parameterId;

        if (element == null) {
            parameterId = generateId(parameterName);
            Parameter newParameter = new Parameter(parameterId, parameterName);
            int numParameters = model.getParameters().size();
            model.getParameters().add(numParameters, newParameter);
        }
        else {
            parameterId = element.getId();
        }

        return parameterId;
    }


    /**
     * Moves the local parameters of every reaction's kinetic law into the
     * model's global parameter list, renaming them where necessary.
     * @param newModel focal model
     * @return false if the model has no local parameters
     */
    public boolean checkForLocalParameters(Model newModel) {
        // A model without local parameters is left unchanged.
        if(!(newModel.hasLocalParameters()))
            return false;

        int nubmerOfReactions = newModel.getReactions().size();

        for(int i = 0; i < nubmerOfReactions; i++) {
            Reaction reaction = (Reaction)newModel.getReactions().get(i);
            if(reaction.getKineticLaw() == null)
                continue;
            List localParameterList = reaction.getKineticLaw().getParameter();

            if(localParameterList.size() > 0) {
                int numberOfLocalParameters = localParameterList.size();

                // Local parameters are moved from last to first. Each one is appended to the
                // global list, so the globals receive them in reverse local order.
                for(int j = numberOfLocalParameters - 1; j >= 0 && numberOfLocalParameters != 0; j--) {
                    int numberOfGlobalParameters = newModel.getParameters().size();
                    Parameter parameter = (Parameter)localParameterList.get(j);
                    // The local id is captured before makeNameUnique, which may rename the
                    // parameter and give it a newly generated id.
                    String localParameterId = parameter.getId();
                    makeNameUnique(parameter, true, reaction.getName());
                    String globalParameterId = parameter.getId();

                    // The mathml in the kinetic law must be reset because the parameter Ids have changed.
                    Matcher changeFromLocalToGlobalParameters = replaceNameWithIdInMathML.matcher(reaction.getKineticLaw().getMath());
                    StringBuffer replaceLocalWithGlobalIds  = new StringBuffer();

                    // The contents of each ci element are compared with blanks removed. Matches
                    // that are not replaced are not lost: the next appendReplacement or appendTail
                    // copies them along with the surrounding text.
                    while(changeFromLocalToGlobalParameters.find()) {
                        Matcher removeBlanks = removeSpaces.matcher(changeFromLocalToGlobalParameters.group(1));
                        String localToGlobal = removeBlanks.replaceAll("");

                        if(localToGlobal.equals(localParameterId)) {
                            String localParameterFromMath = localToGlobal;

                            if(!localParameterFromMath.equals("")) {
                                // Replace the local Parameter in the Kinetic Law with it's new id.
                                String globalId  = "<math:ci>" + globalParameterId + "</math:ci>";
                                changeFromLocalToGlobalParameters.appendReplacement(replaceLocalWithGlobalIds, globalId);
                            }
                        }
                    }

                    changeFromLocalToGlobalParameters.appendTail(replaceLocalWithGlobalIds);
                    // The kinetic law keeps its other content and takes the new math, and the
                    // moved parameter leaves its local list. The next pass reads this
                    // math, so earlier replacements in the same reaction are kept.
                    KineticLaw newKineticLaw = reaction.getKineticLaw();
                    newKineticLaw.setMath(replaceLocalWithGlobalIds.toString());
                    localParameterList.remove(j);
                    reaction.setKineticLaw(newKineticLaw);
                    newModel.getParameters().add(numberOfGlobalParameters, parameter);
                    // Fires once for each moved parameter.
                    fireTableDataChanged();
                }
            }
        }

        return true;
    }


    /**
    * Return an empty string if a String is null, so as to avoid
    * null pointer exceptions.
    * @param value Holds a String.
    */
    protected String checkForNullString(String value) {
        if(value == null)
            return "";
        else
            return value;
    }



    /**
    * Checks to see if any of the Events contain an event trigger which
    * depend on the given element. It does so by recording all of the
    * Ids in the event and checking if the given Id is in the Ids set.
    * @param id Holds an Id of a Can Be Trigger type element.
    * @return Map Returns a Map containing the events.
    */
    protected Map checkEventMath(String id) {
        Map eventDependancyMap = new LinkedHashMap();

        for(Iterator iterator = model.getEvents().iterator(); iterator.hasNext();) {
            Event event = (Event)iterator.next();

            // Events with no assignments are skipped, even if their trigger uses the id.
            if(event != null && event.getTrigger() != null
                    && event.getEventAssignment().size() != 0) {
                // One id set is shared by the trigger and all assignments of an event. Ids
                // accumulate, and the event is recorded once, at the first hit.
                Set mathIdSet = new HashSet();

                try {
                    MathMLExpression mathML = new MathMLExpression(event.getTrigger());
                    mathML.searchAndRecordIds(mathIdSet);
                }

                catch (Exception e) {
                    // Invalid MathML in any event aborts the whole search with an
                    // IllegalArgumentException.
                    throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
                }

                if (mathIdSet.contains(id))
                    eventDependancyMap.put(event.getId(), event);

                for(int i = 0; i < event.getEventAssignment().size(); i++) {
                    EventAssignment eventAssignment = (EventAssignment)event.getEventAssignment().get(i);

                    try {
                        MathMLExpression mathML = new MathMLExpression(eventAssignment.getMath());
                        mathML.searchAndRecordIds(mathIdSet);
                    }

                    catch (Exception e) {
                        throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
                    }

                    if (mathIdSet.contains(id) && !eventDependancyMap.containsKey(event.getId())) {
                        eventDependancyMap.put(event.getId(), event);
                        break;
                    }
                }
            }
        }

        return eventDependancyMap;
    }


    /**
    * Checks to see if any of the Functions contain Math which depend
    * on the given element. It does so by recording all of the
    * Ids in the function Math expression and checking if the given
    * Id is in the Ids set.
    * @param id Holds an Id of a Can Be Trigger type element.
    * @return Map Returns a Map containing the function(s).
    */
    protected Map checkFunctionMath(String id) {
        Map functionDependancyMap = new LinkedHashMap();

        for(Iterator iterator = model.getFunctionDefinitions().iterator(); iterator.hasNext();) {
            FunctionDefinition function = (FunctionDefinition)iterator.next();

            if(function != null && function.getMath() != null) {
                Set mathIdSet = new HashSet();

                try {
                    MathMLExpression mathML = new MathMLExpression(function.getMath());
                    mathML.searchAndRecordIds(mathIdSet);
                }

                catch (Exception e) {
                    throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
                }

                if (mathIdSet.contains(id))
                    functionDependancyMap.put(function.getId(), function);
            }
        }

        return functionDependancyMap;
    }


    /**
    * Checks to see if any of the ReactionKineticLaws contain
    * Math which depend on the given element. It does so by recording
    * all of the Ids in the reaction Math expression and checking if
    * the given Id is in the Ids set.
    * @param id Holds an Id of a Can Be Trigger type element, e.g.
    * Parameter, Species, Compartment, etc.
    * @return Map Returns a Map containing the reaction(s).
    */
    protected Map checkReactionMath(String id) {
        Map reactionDependancyMap = new LinkedHashMap();

        for(Iterator iterator = model.getReactions().iterator(); iterator.hasNext();) {
            Reaction reaction = (Reaction)iterator.next();

            if(reaction != null && reaction.getKineticLaw() != null) {
                Set mathIdSet = new HashSet();

                try {
                    MathMLExpression mathML = new MathMLExpression(reaction.getKineticLaw().getMath());
                    mathML.searchAndRecordIds(mathIdSet);
                }

                catch (Exception e) {
                    throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
                }

                if (mathIdSet.contains(id))
                    reactionDependancyMap.put(reaction.getId(), reaction);
            }
        }

        return reactionDependancyMap;
    }


    /**
    * Checks to see if any of the Rules contain Math which depend
    * on the given element. It does so by recording all of the
    * Ids in the Rule Math expression and checking if the given
    * Id is in the Ids set.
    * @param id Holds an Id of a Can Be Trigger type element.
    * @return Map Returns a Map containing the rule(s).
    */
    protected Map checkRuleMath(String id) {
        Map ruleDependancyMap = new LinkedHashMap();

        for(Iterator iterator = model.getRules().iterator(); iterator.hasNext();) {
            Rule rule = (Rule)iterator.next();

            // Only AssignmentRules are examined. Algebraic rules are skipped, and other kinds such
            // as RateRule fall through both checks.
            if(rule != null && rule instanceof AlgebraicRule)
                continue;

            if(rule != null && rule instanceof AssignmentRule) {
                String variable = ((AssignmentRule)rule).getVariable();

                // A rule that assigns the id itself counts as dependent, even if its math does not
                // use it.
                if(variable != null && variable.equals(id))
                    ruleDependancyMap.put(((AssignmentRule)rule).getVariable(), rule);

                Set mathIdSet = new HashSet();

                try {
                    String math = rule.getMath();

                    if(math != null && !math.equals("")) {
                        MathMLExpression mathML = new MathMLExpression(rule.getMath());
                        mathML.searchAndRecordIds(mathIdSet);
                    }
                }

                catch (Exception e) {
                    throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
                }

                // Keyed by the assigned variable, so there is one entry per variable.
                if (mathIdSet.contains(id) && !ruleDependancyMap.containsKey(((AssignmentRule)rule).getVariable()))
                    ruleDependancyMap.put(variable, rule);
            }
        }

        return ruleDependancyMap;
    }


    /**
    * Checks to see if any of the Rules contain Math which depend
    * on the given element. It does so by recording all of the
    * Ids in the Rule Math expression and checking if the given
    * Id is in the Ids set.
    * @param id Holds an Id of a Can Be Trigger type element.
    * @return Map Returns a Map containing the rule(s).
    */
    protected Map checkAlgebraicRuleMath(String id) {
        Map algebraicRuleDependancyMap = new LinkedHashMap();

        for(Iterator iterator = model.getRules().iterator(); iterator.hasNext();) {
            Rule rule = (Rule)iterator.next();

            if(rule != null && rule instanceof AssignmentRule)
                continue;

            if(rule != null && rule instanceof AlgebraicRule) {
                Set mathIdSet = new HashSet();

                try {
                    MathMLExpression mathML = new MathMLExpression(rule.getMath());
                    mathML.searchAndRecordIds(mathIdSet);
                }

                catch (Exception e) {
                    throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
                }

                // Keyed by the searched id, so each match overwrites the last. The map holds at
                // most one rule: the last matching algebraic rule in model order.
                if (mathIdSet.contains(id))
                    algebraicRuleDependancyMap.put(id, rule);
            }
        }

        return algebraicRuleDependancyMap;
    }


    /**
    * Removes unnecessary xml tags from around a note.
    */
    protected String cleanNotes(String notes) {
        // The XHTML-paragraph form is tried first, then plain notes tags, and otherwise the whole
        // string is used. The result is unquoted in every case.
        Matcher getMatch = checkNoteFormat.matcher(notes);

        if(getMatch.matches()) {
            return XMLPrinter.unquote(getMatch.group(1));
        }

        getMatch = removeNotesTags.matcher(notes);

        if(getMatch.matches()) {
            return XMLPrinter.unquote(getMatch.group(1));
        }

        else {
            return XMLPrinter.unquote(notes);
        }
    }


    /**
    * Turns the Parameter with the given name into a Species with the same Id,
    * adding it as a modifier to reactions whose kinetic law uses it. If no
    * such Parameter exists, a new Species is created.
    * @param variable Holds a Parameter name.
    * @return String Returns the species Id.
    */
    protected String convertParameterToSpecies(String variable) {
    	String reactantId = "";
        Parameter parameterCheck = (Parameter)model.findElementWithName(variable, 8);

        if (parameterCheck != null) {
        	// The species takes the parameter's id, so math that refers to the id still resolves.
        	String parameterID = parameterCheck.getId();
            int numberOfParameters = model.getParameters().size();

            for(int i = 0; i < numberOfParameters; i++) {
                Parameter parameter = (Parameter)model.getParameters().get(i);

                // Only the first parameter with this name is converted; the loop stops after it.
                if((parameter.getName()).equals(variable)) {
                    model.getParameters().remove(i);
                    Species newSpecies    = new Species(parameterID, variable);
                    int numSpecies        = model.getSpecies().size();
                    newSpecies.setCompartment(convertVariableNameToId("cell"));
                    model.getSpecies().add(numSpecies, newSpecies); // Adds new Species to the ArrayList after the last species
                    reactantId = parameterID;

                    // Check to see if the new Species is not already either a
                    // reactant or product in a reaction. If it is, check to see
                    // if it is being used in the kinetic law as an expression.
                    int numberOfReactions = model.getReactions().size();

                    for(int j = 0; j < numberOfReactions; j++) {
                        Reaction reaction = (Reaction)model.getReactions().get(j);

                        if(reaction != null && reaction.getKineticLaw() != null) {
                            String reactionMath  = convertMathToInfix(reaction.getKineticLaw().getMath(), false);
                            // The kinetic law is searched as infix text for the id as a whole word.
                            Pattern speciesToFind         = Pattern.compile("(?s).*\\b" + newSpecies.getId() + "\\b.*");
                            Matcher findNewSpeciesInKineticLaw = speciesToFind.matcher(reactionMath);
                            List modifierList              = reaction.getModifier();
                            Set modifierSet                 = new HashSet();
                            int numberReactants              = reaction.getReactant().size();
                            int numberProducts               = reaction.getProduct().size();
                            int numberModifiers              = reaction.getModifier().size();

                            for(int k = 0; k < numberReactants; k++) {
                                modifierSet.add(((SpeciesReference)reaction.getReactant().get(k)).getSpecies());
                            }

                            for(int k = 0; k < numberProducts; k++) {
                                modifierSet.add(((SpeciesReference)reaction.getProduct().get(k)).getSpecies());
                            }

                            for(int k = 0; k < numberModifiers; k++) {
                                modifierSet.add(((ModifierSpeciesReference)reaction.getModifier().get(k)).getSpecies());
                            }

                            // If set does not contain the new species Id and the Kinetic Law
                            // does, then the new Species is added as a modifier.
                            if(
                            !modifierSet.contains(newSpecies.getId()) &&
                                    findNewSpeciesInKineticLaw.matches()
                                    ) {
                                modifierList.add( new ModifierSpeciesReference(newSpecies) );
                            }
                        }
                    }

                    break;
                }
            }
        }

        else {
        	// Without such a parameter, the id of an existing or newly created species is
        	// returned.
        	reactantId = addNewSpecies(variable);
        }
        
        return reactantId;
    }
    
    
    /**
    * Turns the Species with the given name into a Parameter with the same Id,
    * removing it from the modifier lists of reactions.
    * @param variable Holds a Species name.
    */
    protected void convertSpeciesToParameter(String variable) {
        String speciesID = convertVariableNameToId(variable);
        Species speciesCheck = (Species)model.findElementWithId(speciesID, 32);

        if(speciesCheck != null) {
            int numberOfSpecies = model.getSpecies().size();

            for(int i = 0; i < numberOfSpecies; i++) {
                Species species = (Species)model.getSpecies().get(i);

                if((species.getName()).equals(variable)) {
                    model.getSpecies().remove(i);

                    // The parameter keeps the species' id, so math that refers to the id still
                    // resolves.
                    Parameter newParameter = new Parameter(speciesID, variable);
                    int numParameters       = model.getParameters().size();
                    model.getParameters().add(numParameters, newParameter); // Adds new Parameter to the ArrayList after the last parameter.

                    // Check to see if the new Parameter is not already either a
                    // reactant or product in a reaction. If it is, check to see
                    // if it is being used in the kinetic law as an expression.
                    int numberOfReactions = model.getReactions().size();

                    for(int j = 0; j < numberOfReactions; j++) {
                        Reaction reaction = (Reaction)model.getReactions().get(j);

                        if(reaction != null && reaction.getKineticLaw() != null) {
                            String reactionMath          = convertMathToInfix(reaction.getKineticLaw().getMath(), false);
                            Pattern speciesToFind        = Pattern.compile("(?s).*" + newParameter.getId() + ".*");
                            Matcher findNewSpeciesInKineticLaw = speciesToFind.matcher(reactionMath);
                            List modifierList            = reaction.getModifier();
                            Set modifierSet              = new HashSet();
                            int numberReactants          = reaction.getReactant().size();
                            int numberProducts           = reaction.getProduct().size();
                            int numberModifiers          = reaction.getModifier().size();

                            for(int k = 0; k < numberReactants; k++) {
                                modifierSet.add(((SpeciesReference)reaction.getReactant().get(k)).getSpecies());
                            }

                            for(int k = 0; k < numberProducts; k++) {
                                modifierSet.add(((SpeciesReference)reaction.getProduct().get(k)).getSpecies());
                            }

                            for(int k = 0; k < numberModifiers; k++) {
                                modifierSet.add(((ModifierSpeciesReference)reaction.getModifier().get(k)).getSpecies());
                            }

                            // If the set contains the new parameter Id or the Kinetic Law
                            // does not, then the matching modifier is removed.
                            if(
                            modifierSet.contains(newParameter.getId()) ||
                                    !findNewSpeciesInKineticLaw.matches()
                                    ) {
                                ModifierSpeciesReference modifier = new ModifierSpeciesReference( new Species( newParameter.getId(), newParameter.getName() ));
                                int numberOfModifiers             = modifierList.size();

                                // At most one modifier referring to the id is removed per
                                // reaction.
                                for(int l = 0; l < numberOfModifiers; l++) {
                                    ModifierSpeciesReference tempModifier = (ModifierSpeciesReference)modifierList.get(l);

                                    if(tempModifier.getSpecies().equals(modifier.getSpecies())) {
                                        modifierList.remove(l);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    break;
                }
            }
        }
    }
    
    
    /**
    * Converts an infix expression to MathML, throwing if it cannot be parsed.
    * @param infix Holds the infix expression.
    * @param kineticLaw If false, names in the expression are replaced by the Ids
    * of existing or newly added Parameters.
    */
    protected String convertInfixToMathWithException(String infix, boolean kineticLaw)
    	throws ParseException {

        // Parse errors propagate to the caller as ParseException.
        String math = infixToMath.getSBMLString(infix);

        Matcher replaceNames = replaceNameWithIdInMathML.matcher(math);
        StringBuffer replacedIds = new StringBuffer();

        while(replaceNames.find()) {
            // If the parameter is time, the name should not be changed to an id.
            if(replaceNames.group(1).equals("@time")) {
                String timeConstant  = "<math:apply>\n<math:csymbol encoding=\"text\" definitionURL=\"http://www.sbml.org/sbml/symbols/time\">@time</math:csymbol>\n</math:apply>";
                replaceNames.appendReplacement(replacedIds, timeConstant);
                continue;
            }

            // With kineticLaw true, names stay as parsed. Otherwise each name becomes the id of
            // the element with that name, or of a new Parameter, so this call can add parameters
            // to the model.
            if(!kineticLaw) {
                String id     = addNewParameters(replaceNames.group(1));
                replaceNames.appendReplacement(replacedIds, "<math:ci>" + id + "</math:ci>");
            }
        }

        replaceNames.appendTail(replacedIds);

        return replacedIds.toString();
    }
    
    
    protected String convertInfixToMath(String infix, boolean kineticLaw) {
        String math = "";

        try {
        	// An empty infix string yields empty math without calling the parser.
        	if (infix.equals("")) {
        		math = ""; // if infix string is empty, set math string to empty
        	} else {
        		math = infixToMath.getSBMLString(infix);        		
        	}
        }

        catch(ParseException e) {
            // Parse errors here are printed and not thrown.
            e.printStackTrace();
            System.err.println("Parse error:");
            System.err.println(e.getErrorInfo());
        }

        Matcher replaceNames = replaceNameWithIdInMathML.matcher(math);
        StringBuffer replacedIds = new StringBuffer();

        while(replaceNames.find()) {
            // If the parameter is time, the name should not be changed to an id.
            if(replaceNames.group(1).equals("@time")) {
                String timeConstant  = "<math:apply>\n<math:csymbol encoding=\"text\" definitionURL=\"http://www.sbml.org/sbml/symbols/time\">@time</math:csymbol>\n</math:apply>";
                replaceNames.appendReplacement(replacedIds, timeConstant);
                continue;
            }

            if(!kineticLaw) {
                replaceNames.appendReplacement(replacedIds, "<math:ci>" + addNewParameters(replaceNames.group(1)) + "</math:ci>");
            }
        }

        replaceNames.appendTail(replacedIds);

        return replacedIds.toString();
    }
    
    
    /**
    * Generates an exception if math is not in proper mathml form.
    */
    protected String convertMathToInfix(String math) {
        String infix = "";

        //parse kineticlaw if not null
        if(math == null || math.equals("")) {
            // Null or empty math gives an empty infix string.
            return infix;
        }
        else {
            try {
                MathMLExpression mathML    = new MathMLExpression(math);
                Node node                  = mathML.getExpression();
                String[] temp = mathML.getFunctionArguments();
            	// Function bound variables map to themselves, so they print as written instead of
            	// being looked up in the model.
            	SymbolTable localSymbols  = new SymbolTable();
            	for (int i = 0; i < temp.length; i++) {
            		localSymbols.addSymbol(temp[i], temp[i]);
            	}
            	createSymbolTable();
                infix          = new InfixExpression(localSymbols, symbolTable, node).getExpression();
            }

            catch (Exception e) {
                e.printStackTrace();
                // Unparseable MathML surfaces as an IllegalArgumentException carrying the cause.
                throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
            }
        }

        return infix;
    }

    protected String convertMathToInfix(String math, boolean rateLaw) {
    	return convertMathToInfix(math); // rateLaw is ignored
    }

    /**
     * True when the text is one pair of parentheses around the rest, as "(a+b)" but not "(a)*(b)".
     */
    public static boolean isEnclosed(String text) {
        int depth = 0;
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '(') depth++;
            else if (text.charAt(i) == ')' && --depth == 0) return false;
        }
        return text.startsWith("(") && text.endsWith(")");
    }
    
    
    /** Return the name (which is suitable for displaying) for the id (which is suitable for storing)
    */
    public String convertVariableIdToName(String  id) {
        // Null or empty gives "", and an id with no element gives null, so callers can tell "not
        // an id" apart from "no id".
        if(id != null && !id.equals("")) {
            SBaseId element = model.findElementWithId(id, 2047);

            if(element == null) {
                return null;
            }
            else {
                return element.getName();
            }
        }
        else {
            return "";
        }
    }


    /**
     * Return the id (which is suitable for storing) for the name (which is suitable for displaying)
     */
    public String convertVariableNameToId(String  name) {
        // Null or empty gives "", and a name with no element gives null.
        if(name != null && !name.equals("")) {
            SBaseId element = model.findElementWithName(name, 2047);

            if(element == null) {
                return null;
            }
            else {
                return element.getId();
            }
        }
        else {
            return "";
        }
    }


    public abstract void copyRows(int[] i);


    /**
    * Return the symbol table of SBML symbols and BellaRio keywords.
    * @return The symbols table.
    */
    public SymbolTable createSymbolTable() {
        // Rebuilt from scratch on every call, so it follows the current model.
        symbolTable = null;
        symbolTable = new SymbolTable(SymbolTable.Mode.IDENTITY);

        try {
            List elements = new ArrayList();
            elements.addAll(model.getSpecies());
            elements.addAll(model.getParameters());
            elements.addAll(model.getCompartments());
            elements.addAll(model.getFunctionDefinitions());
            for(Iterator iterator = elements.iterator() ; iterator.hasNext(); ) {
                SBaseId element = (SBaseId) iterator.next();
                String id    = element.getId();
                String name  = element.getName();

                // The first element with a given name wins, in the order species, parameters,
                // compartments, function definitions. Elements with a null id are skipped.
                if (id != null  && symbolTable.lookupId(name) == null) {
                    symbolTable.addSymbol(name, id);
                }
            }
        }
        catch (Exception e) {
            // Any failure while reading the elements surfaces as an IllegalArgumentException
            // carrying the cause.
            throw (IllegalArgumentException) new IllegalArgumentException("Could not read math bla.").initCause(e);
        }

        return symbolTable;
    }


    public abstract void cutRows(int[] i);


    /**
    * Discover new conservation relationships.
    */
    public void discoverConservationRelations() {
        // With no species, existing conservation rules are left untouched.
        if(model.getSpecies().size() == 0)
            return;

        List oldRules    = model.getConservationRelationRules();
        int oldRulesSize = oldRules.size();
        List constantTotalList = new ArrayList();
        // Old conservation rules leave the rule list first. They are still read below through
        // oldRules, so their constant totals and dependent species can be reused.
        model.getRules().removeAll(oldRules);

        // Create a list of all of the Constant Totals from the old Conservation
        // Relation Rules.
        ConservationRelationRule rule;

        // Collects the names of the old constant totals, so that a freshly named "T<n>" skips
        // them.
        for(int i = oldRulesSize-1; i >= 0; i--) {
            rule = (ConservationRelationRule)oldRules.get(i);
            constantTotalList.add(convertVariableIdToName(rule.getConstantTotalParameterId()));
        }

        ConservationRelationFinder conservationRelationFinder     = new ConservationRelationFinder(model);
        List newRules         = conservationRelationFinder.getConservationRelations();
        int newRulesSize      = newRules.size();
        int constantTotalCounter  = 0;
        List newRulesOrder = new ArrayList();

        // Make newRulesOrder the same size as newRules and initialize all of
        // its members to null.
        for(int i = 0; i < newRulesSize; i++) {
            newRulesOrder.add(null);
        }

        // Iterate backwards through the newRules list.
        for(int i = newRulesSize - 1; i >= 0; i--) {
            String conservationRelationEquation = "";
            Map newRuleMap = ((ConservationRelationFinder.ConservationRelation)newRules.get(i)).getConservationRelation();
            Set speciesKeySet       = newRuleMap.keySet();
            Object speciesArrayFromNewRule[]   = speciesKeySet.toArray();
            List speciesListFromNewRule = new ArrayList();
            int numberOfSpeciesInNewRule = speciesArrayFromNewRule.length;

            // Build the equation and determine which species are in the equation.
            for(int j = 0; j < numberOfSpeciesInNewRule; j++) {
                String speciesId   = (String)speciesArrayFromNewRule[j];
                String speciesName = convertVariableIdToName(speciesId);
                speciesListFromNewRule.add(speciesId);

                double stoich = ((Double)newRuleMap.get(speciesId)).doubleValue();

                if(stoich > 0) {
                    if(j != 0) {
                        conservationRelationEquation = conservationRelationEquation + " + ";
                    }

                    if(stoich == 1) {
                        conservationRelationEquation = conservationRelationEquation + speciesName;
                    }

                    else {
                        conservationRelationEquation = conservationRelationEquation + stoich + "*" + speciesName;
                    }
                }

                else if(stoich < 0) {
                    if(stoich == -1) {
                        conservationRelationEquation = conservationRelationEquation + " - " + speciesName;
                    }

                    else {
                        conservationRelationEquation = conservationRelationEquation + " - " + (-1*stoich) + "*" + speciesName;
                    }
                }
            }

            // Sorted so the species list can be compared element by element with an old rule's
            // sorted identifiers.
            Collections.sort(speciesListFromNewRule);
            boolean speciesInOldAndNewRulesAreSame = false;
            int oldRuleIndex = -1;
            ConservationRelationRule sameOldRule = null;

            for(int j = 0; j < oldRulesSize; j++) {
                ConservationRelationRule oldRule = (ConservationRelationRule)oldRules.get(j);
                String mathML                    = oldRule.getMath();

                // From mathML string get an array of species Ids which are in the
                // conservation relationship rule.
                List speciesListFromOldRule     = new ArrayList();

                try {
                    MathMLExpression mathMLExpression = new MathMLExpression(mathML);
                    String[] identifiers    = MathMLExpression.getIdentifiers(mathMLExpression.getExpression());
                    speciesListFromOldRule.addAll((Collection)Arrays.asList(identifiers));
                }

                catch(Exception e) {
                    e.printStackTrace();
                }

                // Remove the constant total parameter id from the list.
                speciesListFromOldRule.remove(oldRule.getConstantTotalParameterId());

                int numberOfSpeciesInOldRule = speciesListFromOldRule.size();

                if(numberOfSpeciesInOldRule > 0) {
                    Collections.sort(speciesListFromOldRule);
                }

                int speciesCounter = 0;

                if (numberOfSpeciesInNewRule == numberOfSpeciesInOldRule) {
                    for(int k = 0; k < numberOfSpeciesInOldRule; k++) {
                        if(speciesListFromOldRule.get(k).equals(speciesListFromNewRule.get(k))) {
                            speciesCounter++;
                        }
                    }

                    if(speciesCounter == speciesListFromOldRule.size())  {
                        speciesInOldAndNewRulesAreSame = true;
                        oldRuleIndex                   = j;
                        sameOldRule                    = oldRule;
                        break;
                    }
                }
            }

            String dependentSpecies = ((ConservationRelationFinder.ConservationRelation)newRules.get(i)).getDependentSpeciesId();
            ConservationRelationRule rule2 = new ConservationRelationRule();

            if(!speciesInOldAndNewRulesAreSame) {
                // Picks the smallest n for which "T" + n is neither an old constant total nor one
                // created earlier in this pass. With T0 and T1 in use, the new name is T2.
                // addNewParameters returns an existing element with that name instead of creating
                // a second one.
                while(constantTotalList.contains("T" + constantTotalCounter)) {
                    constantTotalCounter++;
                }

                // If no conservation relation with the same species is found,
                // add a new constant total parameter to the model.
                String constantTotalName = "T" + constantTotalCounter;
                String constantTotalId   = addNewParameters(constantTotalName);
                constantTotalList.add(constantTotalName);
                rule2.setConstantTotalParameterId(constantTotalId);
            }

            else {
                rule2.setConstantTotalParameterId(sameOldRule.getConstantTotalParameterId());
                dependentSpecies = sameOldRule.getDependentSpeciesId();
            }

            try {
                // With kineticLaw false, names in the equation are mapped to ids, and a Parameter
                // is created for any name not found.
                rule2.setConservedExpressionMath(addMathTags(convertInfixToMath(conservationRelationEquation, false)));
            }

            catch(Exception e) {
                e.printStackTrace();
            }

            rule2.setDependentSpeciesId(dependentSpecies);

            // Add the new rule to the same location as the old rule.
            if(oldRuleIndex >= 0 && oldRuleIndex < newRulesOrder.size()) {
                newRulesOrder.set(oldRuleIndex, rule2);
            }

            else {
                newRulesOrder.add(rule2);
            }
        }

        // Each null slot among the first newRulesSize positions is filled from the end of the
        // list, where unmatched rules were appended. The result therefore holds exactly
        // newRulesSize rules, and matched rules keep their old positions. For example, with two
        // new rules where A matches old index 1 and B matches nothing, [null, A, B] becomes [B,
        // A].
        int j = newRulesOrder.size() - 1;
        List temp = new ArrayList();

        for(int i = 0; i < newRulesSize; i++) {
            Rule aRule = (Rule)newRulesOrder.get(i);

            if(aRule == null) {
                aRule = (Rule)newRulesOrder.get(j--);
            }

            if(aRule == null) {
                throw new java.lang.NullPointerException();
            }

            temp.add(i, aRule);
        }

        // Conservation rules are inserted at the front of the rule list, ahead of every other
        // rule.
        model.getRules().addAll(0, temp);
    }


    /**
    * Generates an id based on a name. It keeps only the word
    * characters of the name, prefixes '_' if it starts with a digit,
    * and appends "_N" with the first N that gives an unused Id.
    * @return String Returns the generated id.
    */
    protected String generateId(String name) {
        String finalId = "";
        String id = "";

        if (!(checkForNullString(name).equals(""))) {

            // Only runs of word characters are kept. "2 A-b" gives "2Ab", then "_2Ab" because it
            // starts with a digit, then "_2Ab_1", or "_2Ab_2" if that id is taken.
            Matcher getMatch = cleanName.matcher(name);

            while (getMatch.find()) {
                if (!getMatch.group().equals("")) {
                    id = id + getMatch.group();
                }
            }

            Matcher checkNumMatch = checkNumber.matcher(id);

            if (checkNumMatch.matches()) {
                id = "_" + id;
            }
        }

        finalId = id + "_" + "1";
        int i = 2;

        // A numeric suffix is always present, starting at 1 and counting up until no element has
        // the candidate id.
        while(model.findElementWithId(finalId, 2047) != null) {
            finalId = id + "_" +  i++;
        }

        return finalId;
    }

    /**
     * @param function the function to examine
     * @return the function's math as infix, or an empty string if it has none
     */

    public String getFunctionEquation(FunctionDefinition function) {
    	String functionMath = function.getMath();
    	
    	if (functionMath == null) return ""; // if function has no math, return empty string
    	   	
        if( checkForNullString( function.getName() ).startsWith("Mass") || 
                checkForNullString( function.getName() ).startsWith("Michaelis") )
        {
        	return convertMathToInfix(functionMath, true);
        } else {
        	return convertMathToInfix(functionMath, false);
        }
    }
        
    /**
     * @param row the row of the function definition
     * @return the type of the function: "Rate Law" or "Function"
     */
    public String getFunctionType(int row) {
        FunctionDefinition functionDefinition = (FunctionDefinition)model.getFunctionDefinitions().get(row);
        int numAnnots = functionDefinition.getAnnotations().size();

        // When annotations exist, only the first one decides. Name prefixes are checked only when
        // there are none, so "Mass_Action_1" with a non-matching annotation is a "Function".
        if(numAnnots > 0) {
            String kineticLaw = cleanNotes( functionDefinition.getAnnotations().get(0) );
            Matcher getMatch = kineticLawRegExpression.matcher(kineticLaw);

            if(getMatch.matches())
                return "Rate Law";
        }

        else if(functionDefinition.getName() != null &&
                ( functionDefinition.getName().startsWith("Mass_Action")  ||
                  functionDefinition.getName().startsWith("Michaelis")    ||
                  functionDefinition.getName().startsWith("Stoch_Mass_Action")  ||
                  functionDefinition.getName().startsWith("Stoch_Michaelis")  )
               ) {
            return "Rate Law";
        }

        return "Function";
    }

    /**
    * Constructs the product list for a Reaction and returns the String.
    * @param reaction Holds a Reaction type object.
    * @return String Returns the product list as a String, e.g.
    * "2.0*S1 + 2.0*S2".
    */
    public String getProducts(Reaction reaction) {
        int numberOfProducts   = reaction.getProduct().size();
        List productList        = reaction.getProduct();
        String products         = "";

        for(int i = 0; i < numberOfProducts; i++) {
            // A stoichiometry other than 1.0 is printed as a prefix, e.g. "2.0*P + Q".
            if(((SpeciesReference)productList.get(i)).getStoichiometry() != 1.0) {
                products = products + ((SpeciesReference)productList.get(i)).getStoichiometry() + "*";
            }

            String speciesId   = ((SimpleSpeciesReference)productList.get(i)).getSpecies();
            Species species     = (Species)model.findElementWithId(speciesId, 32);

            products  +=  checkForNullString( species.getName() );

            if(i+1 != numberOfProducts) {
                products = products + " + ";
            }
        }

        return products;
    }
    
    
    /**
    * Constructs the reactant list for a Reaction and returns the String.
    * @param reaction Holds a Reaction type object.
    * @param reactantInKineticLaw Tells the method if the reactant list is for
    * display purposes or for the Kinetic Law expression.
    * @return String Returns the reactant list as a String, e.g.
    * "2.0*S1 + 2.0*S2".
    */
    public String getReactants(Reaction reaction, boolean reactantInKineticLaw) {
        int numberOfReactants  = reaction.getReactant().size();
        List reactantList       = reaction.getReactant();
        String reactants        = "";

        for(int i = 0; i < numberOfReactants; i++) {
            // For A with stoichiometry 2 and B with 1, the display form is "2.0*A + B" and the
            // kinetic-law form is "A^2.0 + B".
            if(!reactantInKineticLaw && ((SpeciesReference)reactantList.get(i)).getStoichiometry() != 1.0) {
                reactants = reactants + ((SpeciesReference)reactantList.get(i)).getStoichiometry() + "*";
            }

            String speciesId     = ((SimpleSpeciesReference)reactantList.get(i)).getSpecies();
            Species species       = (Species)model.findElementWithId(speciesId, 32);
            reactants  += checkForNullString( species.getName() );

            if(reactantInKineticLaw && ((SpeciesReference)reactantList.get(i)).getStoichiometry() != 1.0) {
                // For the kinetic law the stoichiometry is written as an exponent.
                reactants = reactants + "^" + ((SpeciesReference)reactantList.get(i)).getStoichiometry();
            }

            if(i+1 != numberOfReactants) {
                reactants = reactants + " + ";
            }
        }

        return reactants;
    }


    public String getRemoveErrorMessageEvent(Map dependancyMap) {
        String error = "";
        String name;
        String trigger;

        for(Iterator iterator = dependancyMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Event event      = (Event)entry.getValue();

            if(event != null) {
                name  = (event.getName() == null) ? "" : event.getName();
                trigger  = convertMathToInfix(event.getTrigger(), false);
                trigger  = replaceIdWithName(trigger);

                error = error + "\n[EVENT] " + name + ":   " + trigger;
            }
        }

        return error;
    }


    public String getRemoveErrorMessageFunction(Map dependancyMap) {
        String error = "";
        String name;
        String equation;

        for(Iterator iterator = dependancyMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry     = (Map.Entry)iterator.next();
            FunctionDefinition function  = (FunctionDefinition)entry.getValue();

            if(function != null) {
                name          = function.getName();
                equation  = getFunctionEquation(function);

                error = error + "\n[FUNCTION] " + name + ":   " + equation;
            }
        }

        return error;
    }


    public String getRemoveErrorMessageRule(Map dependancyMap) {
        String error = "";
        String name;
        String equation;

        for(Iterator iterator = dependancyMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry     = (Map.Entry)iterator.next();
            AssignmentRule rule= (AssignmentRule)entry.getValue();

            if(rule != null) {
                name                  = convertVariableIdToName(rule.getVariable());

                equation              = convertMathToInfix( rule.getMath() );
                equation  = replaceIdWithName(equation);

                error = error + "\n[RULE] " + name + ":   " + equation;
            }
        }

        return error;
    }
    
    
    public String getRemoveErrorMessageAlgebraicRule(Map dependancyMap) {
        String error = "";
        String equation;

        for(Iterator iterator = dependancyMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry     = (Map.Entry)iterator.next();
            AlgebraicRule rule = (AlgebraicRule)entry.getValue();

            if(rule != null) {
                equation              = convertMathToInfix( rule.getMath() );
                equation  = replaceIdWithName(equation);

                error = error + "\n[CONSERVATION RULE] " + equation;
            }
        }

        return error;
    }
    
    
    public String getRemoveErrorMessageReaction(Map dependancyMap) {
        String error = "";
        String rxName;
        String reactants;
        String products;
        String equation;

        for(Iterator iterator = dependancyMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry     = (Map.Entry)iterator.next();
            Reaction reaction      = (Reaction)entry.getValue();

            if(reaction != null) {
                rxName = reaction.getName();
                rxName = (rxName == null || rxName.equals("")) ? "" : rxName;
                reactants  = getReactants(reaction, false);
                products   = getProducts(reaction);
                // The entry reads "A -> B", or is empty when the reaction has neither reactants
                // nor products.
                equation   = (reactants.length() == 0 && products.length() == 0) ?
                        "" : reactants + " -> " + products;

                error = error + "\n[REACTION] " + rxName + ":   " + equation;
            }
        }

        return error;
    }


    public String getRuleType(int row) {
        if(model.getRules().get(row) instanceof AssignmentRule) {
            return "Assignment";
        }

        else if(model.getRules().get(row) instanceof AlgebraicRule) {
            return "Algebraic";
        }

        else if(model.getRules().get(row) instanceof RateRule) {
            return "Rate";
        }

        else
            return ""; // should not get here
    }
    
    
    public Model getSBMLModel() {
        return model;
    }
    
    
    public List getSpeciesFromRule(String ruleMath) {
        List speciesListFromRule = new ArrayList();
        String math  = convertMathToInfix(ruleMath, false);
        Matcher removeParenthesesFromEquation = removeParentheses.matcher(math);
        math         = removeParenthesesFromEquation.replaceAll("");

        Matcher getSpeciesFromRuleMatch = getSpeciesFromRule.matcher(math);

        // Takes the text before the final "-name" term, with parentheses removed, and splits it on
        // '+'. Blanks are removed, a "coef*id" form is reduced to the id, a leading '-' is
        // dropped, and the names of tokens that are known ids are returned.
        if(getSpeciesFromRuleMatch.matches()) {
            StringTokenizer parseRulesSpecies = new StringTokenizer(getSpeciesFromRuleMatch.group(1),"+");

            while(parseRulesSpecies.hasMoreTokens()) {
                String token = removeSpaces.matcher(parseRulesSpecies.nextToken()).replaceAll("");
                Matcher getSpeciesIdOnly = removeStoich.matcher(token);

                if(getSpeciesIdOnly.matches()) {
                    token = getSpeciesIdOnly.group(1);
                }

                if(token.startsWith("-")) {
                    token = token.substring(1);
                }

                if(convertVariableIdToName(token)!= null) {
                    speciesListFromRule.add(convertVariableIdToName(token));
                }
            }
        }

        return speciesListFromRule;
    }
    
    
    /**
    * Checks if another element shares the same name as the given
    * element. If yes, it generates a new name and a new Id.
    * @param sbaseId The element whose name to check.
    * @param flag Tells whether to add the reaction name to
    * the new name.
    * @param reactionName The reaction name to add to the name.
    */
    protected void makeNameUnique(SBaseId sbaseId, boolean flag, String reactionName) {
        String name = sbaseId.getName();
        String oldName = name;
        String id=sbaseId.getId();

        // The loop ends at a name no element holds, or when the only holder is this element
        // itself. With flag true, name "k" and reaction "R1", the tries are "k_R1", "k2_R1",
        // "k3_R1". With flag false they are "k2", "k3".
        SBaseId element = model.findElementWithName(name,2047);
        int j = 1;
        while( (element != null) && (element != sbaseId)) {
            if(flag) {
                if(j==1) {
                    name = sbaseId.getName() + "_" + reactionName;
                }
                else {
                    name = sbaseId.getName() + j + "_" + reactionName;
                }
                j++;
            }
            else {
                name = sbaseId.getName() + ++j;
            }

            element=model.findElementWithName(name,2047);
        }
        // The id is regenerated only when the name changed, e.g. "k_R1" gets "k_R1_1" or the next
        // free suffix. References to the old id elsewhere are not rewritten here.
        if (name.equals(oldName) == false) {
            sbaseId.setName(name);
            // resetting id as well.
            id = generateId(name);
            sbaseId.setId(id);
        }
    }


    public abstract void pasteRows(int aRow);


    public abstract void remove(int aRow);


    /*
     * Replaces an id value in the equation string with its name value and returns
     * a new equation string.
     * @param equation Holds a String value.
     * @return String Returns a string with ids replaced with names.
     */
    protected String replaceIdWithName(String equation) {
        // getMatch scans the original string, so tokens are visited as first written, even after
        // equation has been rewritten below.
        Matcher getMatch = cleanName.matcher(equation);
        String idToConvert = "";

        while(getMatch.find()) {
            if (!getMatch.group().equals("")) {
                idToConvert = getMatch.group();
                Matcher checkNumMatch = checkNumber.matcher(idToConvert);

                // Tokens that start with a number are not ids.
                if (!(checkNumMatch.matches())) {

                    String name = convertVariableIdToName(idToConvert);
                    if(name != null) {
                        // Word boundaries keep the id "k1" from being replaced inside "k10". Ids
                        // come from cleanName matches, which are word characters only.
                        Pattern matchId   = Pattern.compile("\\b" + idToConvert + "\\b");
                        Matcher replaceNames = matchId.matcher(equation);
                        equation                  = replaceNames.replaceAll(name);
                    }
                }
            }
        }

        return equation;
    }
    
    
    protected String replaceNameWithId(String equation) {
        Matcher replaceNames     = replaceNameWithIdInMathML.matcher(equation);
        StringBuffer replacedIds = new StringBuffer();

        while(replaceNames.find()) {
            String id = convertVariableNameToId(replaceNames.group(1));

            if(id != null) {
                replaceNames.appendReplacement(replacedIds, "<math:ci>" + id + "</math:ci>");
            }
        }

        replaceNames.appendTail(replacedIds);
        equation = replacedIds.toString();

        return equation;
    }


    public abstract void swapRows(int i, int j);


    /**
    * Check to see if the conservation relations could be the result
    * of editing a Rule; if yes, A new conservation relationship should
    * not be discovered. If the existing conservation relation rules are
    * different than from the new ones, then discover new conservation
    * relationships.
    */
    public void validateAndDiscoverConservationRelations() {
        ConservationRelationFinder conservationRelationFinder     = new ConservationRelationFinder(model);
        List newRules         = conservationRelationFinder.getConservationRelations();
        int newRulesSize      = newRules.size();
        int oldRulesSize      = model.getConservationRelationRules().size();

        // Relations are rediscovered only when validation fails or the number of relations
        // changed.
        if(!(model.validateConservationRelations()) || newRulesSize != oldRulesSize)
            discoverConservationRelations();
    }
    
    //--------------------------
    // PORTS
    //--------------------------
    public void addPort(String targetId, String targetName, boolean input) {
        Port port=new Port();
        port.setName(targetName);
        // A target named "S1" gives the port id "p_S1_1", or the next free suffix.
        port.setId(generateId("p_" + port.getName()));
        port.setInput(input);

        TargetObjectReference targetObjectReference = new TargetObjectReference(targetId);
        port.addTargetObject(targetObjectReference);
        model.getPorts().add(port);
        // Deduplication keeps this newly added port and drops older ports on the same target.
        cleanPorts();
        // The ModelBuilder is used without a null check, so this needs a table model built with
        // one.
        modelBuilder.fireModelBuilderEvent(new ModelBuilderEvent(port,model.getName(),"ADD",""));
    }


    private void cleanPorts() {
        // remove duplicate ports
        Set portSet=new LinkedHashSet(); // LinkedHashSet preserve insertion order
        int numberOfPorts=model.getPorts().size();
        // Walking from the end keeps the most recently added port for each target and removes the
        // earlier ones. Removing backwards leaves the indices still to be visited unshifted.
        for (int i= numberOfPorts-1; i>=0; i--) {
            Port port = (Port)model.getPorts().get(i);
            String targetId = port.getTargetObjectReference().getObject();
            if (portSet.contains(targetId) == false) {
                portSet.add(targetId);
            } else {
                // remove the port
                model.getPorts().remove(i);
            }
        }
    }


    /**
     * @param sbaseId the element to look up
     * @return the port targeting the element, or null if there is none
     */
    private Port getPort(SBaseId sbaseId) {
        Port port=null;
        if (sbaseId != null) {
            int numberOfPorts=model.getPorts().size();
            // Returns the first port whose target is the element's id.
            for (int i=0; i<numberOfPorts; i++) {
                Port portTmp = (Port)model.getPorts().get(i);
                if (portTmp.getTargetObjectReference().getObject().equals(sbaseId.getId())) {
                    port=portTmp;
                    break; // already found
                }
            }
        }
        return port;
    }


    public Port getPortStatus(int type, int row) {
        SBaseId sbaseId=null;

        // Type 32 selects a Species row and type 8 a Parameter row; any other type gives null.
        if (type==32) {
            sbaseId=(Species)model.getSpecies().get(row);
        }
        else if (type==8) {
            sbaseId=(Parameter)model.getParameters().get(row);
        }

        if (sbaseId==null) {
            return null;
        }
        return getPort(sbaseId);
    }


    public void removePort(int type, int row, boolean fireEvent) {
        SBaseId sbaseId=null;
        if (type==32) {
            sbaseId=(Species)model.getSpecies().get(row);
        }
        else if (type==8) {
            sbaseId=(Parameter)model.getParameters().get(row);
        }

        // An unrecognised type returns without removing ports or firing a table change.
        if (sbaseId==null) {
            return;
        }

        int numberOfPorts=model.getPorts().size();
        // Every port on the element is removed, with one REMOVE event per port when fireEvent is
        // set. Walking backwards keeps the removals from skipping entries.
        for (int i= numberOfPorts-1; i>=0; i--) {
            Port port = (Port)model.getPorts().get(i);
            if (port.getTargetObjectReference().getObject().equals(sbaseId.getId())) {
                model.getPorts().remove(i);
                if (fireEvent) {
                    modelBuilder.fireModelBuilderEvent(new ModelBuilderEvent(port,model.getName(),"REMOVE",""));
                }
            }
        }
        fireTableDataChanged();
    }


    public void updatePort(SBaseId sbaseId, String previousName) {
        Port port=getPort(sbaseId);
        if (port!=null) {
            port.setName(sbaseId.getName());
            port.addTargetObject(new TargetObjectReference(sbaseId.getId()));
            // The EDIT event is fired only when a ModelBuilder is set.
            if (modelBuilder!=null) {
                modelBuilder.fireModelBuilderEvent(new ModelBuilderEvent(port,model.getName(),"EDIT",previousName));
            }
        }
    }
}
