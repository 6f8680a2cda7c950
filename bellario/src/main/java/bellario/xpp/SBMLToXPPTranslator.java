package bellario.xpp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bellario.BellaRioApplication;
import bellario.compare.IDataElement;
import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.Compartment;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.RateRule;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.StoichiometryMath;
import bellario.sbml2.VariableRule;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.jep.function.PostfixMathCommand;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLConvertor;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbmlx.JModel;
import bellario.sbmlx.JReaction;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.Simulator;

/**
 * This class converts from SBML to an XPP file.
 * <p/>
 * Usage:<br>
 * <code>bellario.xpp.SBMLToXPPTranslator [-a] &lt;sbmlfile&gt; &lt;odeFile&gt;</code>
 * </p>
 */
public class SBMLToXPPTranslator
{
    /**
     * Maximum line length written for XPP; longer equations are split over several lines.
     */
    private static final int XPP_LINELENGTH = 200;

    /**
     * group 1 is the last word before the closing ")". matches() needs the whole text to contain a
     * comma and end in ")".
     */
    private static final Pattern getSpeciesFromFunction = Pattern.compile(".*,\\b(\\w*)\\b\\)");  // in the format FunctionName(..., speciesId)
    private static final Pattern getMassActionParams = Pattern.compile("Mass_Action_[0-9]\\w*\\((.*)\\)");
    private static final Pattern getStochMassActionParams = Pattern.compile("Stoch_Mass_Action_[0-9]\\w*\\((.*)\\)");
    private static final Pattern getMichaelieMentenParams = Pattern.compile("Michaelis\\w*\\((.*)\\)");
    private static final Pattern getStochMichaelieMentenParams = Pattern.compile("Stoch_Michaelis\\w*\\((.*)\\)");
    /**
     * (?s) lets a bvar span lines; the lazy group takes the name inside one <math:ci> element.
     */
    private static final Pattern getBvarsFromFunction = Pattern.compile("(?s)<math:bvar>\\s*<math:ci>(.*?)</math:ci>\\s*</math:bvar>");
    private static final Pattern checkIfExpression = Pattern.compile("[\\w\\(\\)\\.'\"]+\\s*[\\*\\+\\-/\\^]+.*");    // contains a virgule (/), star (*), plus (+), minus (-), caret (^). Probably not foolproof.
    private static final Pattern checkNumber = Pattern.compile("^[0-9].*");
    private static final Pattern cleanName = Pattern.compile("(\\w*)");
    /**
     * Matches empty strings too, so replaceAll("") strips every whitespace character.
     */
    private static final Pattern removeSpaces = Pattern.compile("\\s*");  // regex to match to spaces within expressions
    
    // set by main or generateODEFromModelBuilder; orders the settings list alphabetically
    private static boolean orderAlphbeticalSettingsList;

    /**
     * Max length of unique ID names (XPP has a length limit)
     */
    private final int maximumIdentifierLength;

    /**
     * File to which the ODEs will be written
     */
    private File targetFile;

    /**
     * Output columns in order, starting with "Time". nonDifferentialIDs follow them.
     */
    private List differentialIDs = new ArrayList();
    private List nonDifferentialIDs = new ArrayList();
    /**
     * Insertion-ordered map from each settable id to its starting value. Entries removed during
     * translation become equations instead of settings.
     */
    private Map idToOriginalValue = new LinkedHashMap();

    /**
     * A map of SBase to the XPP name
     */
    private Map idToXPPID = new HashMap();

    /**
     * Map between Specie IDs and the Compartment IDs they are in
     */
    private Map speciesIDToCompartment = new HashMap();

    /**
     * Map between Specie IDs and the right-hand side of their equation being built
     */
    private Map speciesIDToEquation = new HashMap();

    /**
     * Model being converted
     */
    private JModel model;

    /**
     * IDs of compartments in the model
     */
    private Set compartmentIDs = new HashSet();

    /**
     * IDs of Parameters in the model
     */
    private Set parameterIDs = new HashSet();

    /**
     * IDs of Species in the model
     */
    private Set speciesIDs = new HashSet();

    /**
     * IDs of Species with initial amount rather than concentration
     */
    private Set speciesWithInitialAmountIDs = new HashSet();

    /**
     * Names of functions generated so far from SBML functions (used to track when to add _ suffix for functions
     * without args in XPP).
     */
    private Set usedFunctionNames = new HashSet();

    /**
     * Holder for the ODE portion of the final ODE file.
     */
    private final String odeData;

    /**
     * ID to name symbol table used across all conversions.
     */
    private bellario.sbml2.math.SymbolTable symbolTable;
    
    /**
     * Expression Parser used to register the function definitions of the model.
     */
    private JEP expressionParser = new JEP();
    
    /*
     * Equations built from the reactions for each species
     */
    private Map  variableToEquationMap;  //species id and equation, in the order of the species in the model
    /**
     * Holds compartment ids, not names.
     */
    private Map   speciesToCompartmentMap; //species id and compartment
    /**
     * Boundary or constant species, which take no reaction terms.
     */
    private Set   hasNoDifferentialEquationSet;
    
    public static void main(String argv[]) throws Exception
    {
        if ((argv == null) || ((argv.length!=2)&&(argv.length!=3)))
        {
            System.out.println("\nSBMLToODE (Optional -a) <sbmlfile> <odeFile>\n" +
                    "-a (-alphabetical)  - Optional setting that orders init and param lists alphabetically\n"+
                    "<sbmlFile>          - Name of SBML model file\n" +
                    "<odeFile>           - Name of ODE file to create\n");
            throw (new IllegalArgumentException());
        } else
        {
            
        	// The flag is only recognized as the first of exactly three arguments. Three arguments
        	// without it use the first two as file names and ignore the third.
        	if(((argv.length==3)) &&((argv[0].equals("-a"))||(argv[0].equals("-alphabetical"))))
            { 
        		orderAlphbeticalSettingsList = true; //user selects to sort the list of initial conditions and parameters (alphabetically)
            }else{
            	orderAlphbeticalSettingsList = false; //default settings
            }
        	
            XPPSimulator simulator = new XPPSimulator();
            String modelFile = "";
            String odeFile = "";
            
            if(orderAlphbeticalSettingsList==true){
            	modelFile = argv[1];
            	odeFile = argv[2];
            }else
            {
            	modelFile = argv[0];
            	odeFile = argv[1];
            }
            
            Model model = SBMLLevel2Document.readDocument(modelFile).getModel();
            simulator.loadSBML(model);
            
            // Only two or three arguments reach this point, so the identifier length is always 9.
            int maximumIdentifierLength = ((argv.length==3)||(argv.length==2)) ? 9: Integer.parseInt(argv[3]);
            
            SBMLToXPPTranslator translator = new SBMLToXPPTranslator(simulator, model, new File(odeFile), maximumIdentifierLength);
            translator.writeSettingsAndValues(simulator);
            System.out.println("\nSBML model <" + modelFile + "> was successfully converted to ODE file <" + odeFile + ">.\n");
        }
    }

    /**
     * Break up an equation printed on one line into multiple lines so it fits when printing XPP.
     *
     * @param text String
     * @return String
     */
    private static String breakEquation(String text)
    {
        StringBuffer splitText = new StringBuffer();
        int splitPoint;

        while (text.length() > XPP_LINELENGTH)
        {
            // Splits at the last "+" at or before index 200, else "-", "*", "/", "," or a space,
            // in that order. The operator stays at the end of the first piece, and a backslash
            // continues the line. A 250-character line whose last "+" is at 180 gives a
            // 181-character line and a 69-character rest. No candidate at all throws
            // IllegalArgumentException.
            splitPoint = text.lastIndexOf("+", XPP_LINELENGTH);
            if (splitPoint == -1)
            {
                splitPoint = text.lastIndexOf("-", XPP_LINELENGTH);
            }
            if (splitPoint == -1)
            {
                splitPoint = text.lastIndexOf("*", XPP_LINELENGTH);
            }
            if (splitPoint == -1)
            {
                splitPoint = text.lastIndexOf("/", XPP_LINELENGTH);
            }
            if (splitPoint == -1)
            {
                splitPoint = text.lastIndexOf(",", XPP_LINELENGTH);
            }
            if (splitPoint == -1)
            {
                splitPoint = text.lastIndexOf(" ", XPP_LINELENGTH);
            }
            if (splitPoint == -1)
            {
                throw (new IllegalArgumentException("Unable to split text: " + text));
            }
            splitText.append(text.substring(0, splitPoint + 1) + " \\\n");
            text = text.substring(splitPoint + 1);
        }

        splitText.append(text);
        return (splitText.toString());
    }

    /**
     * Fill in symbol table for a list of SBase elements, including the element IDs into the symbol table
     * as well as the names.
     */
    private static void buildSymbolTablePump(bellario.sbml2.math.SymbolTable table, Collection collection) throws Exception
    {
        for (Iterator iterator = collection.iterator(); iterator.hasNext();)
        {
            SBaseId node = (SBaseId) iterator.next();
            table.addSymbol(node.getName(), node.getId());
        }
    }

    /**
     * Replaces the name of a function from oldName to newName. Does so using regular expression patterns for robustness.
     */
    private static String replaceFunctionName(String text, String oldName, String newName)
    {
        Matcher matcher = Pattern.compile("[\\W]" + oldName + "\\s*\\(").matcher("~" + text); // ~ to force match when name is first term
        StringBuffer buffer = new StringBuffer();
        while (matcher.find())
        {
            matcher.appendReplacement(buffer, matcher.group().charAt(0) + newName + "(");
        }
        // Drops the "~" added above. With newName "flr", "floor(x)+y" becomes "flr(x)+y".
        return matcher.appendTail(buffer).substring(1);
    }

    public SBMLToXPPTranslator(Simulator simulator, Model model, File targetFile, int maximumIdentifierLength) throws Exception
    {
        this.targetFile = targetFile;
        this.model = new JModel(model);
        this.maximumIdentifierLength = maximumIdentifierLength;

        differentialIDs.clear();
        // "Time" is always the first differential column.
        differentialIDs.add("Time");
        nonDifferentialIDs.clear();
        idToOriginalValue.clear();
        idToXPPID.clear();
        speciesIDToCompartment.clear();
        speciesIDToEquation.clear();
        usedFunctionNames.clear();
        compartmentIDs.clear();
        parameterIDs.clear();
        speciesIDs.clear();
        speciesWithInitialAmountIDs.clear();

        // The symbol table must exist before translate(). The whole ODE text is built once here,
        // and odeData never changes afterwards.
        buildSymbolTable(model);
        this.odeData = translate();
    }

    public List getAvailableSelections()
    {
        // Same order as the indexes from computeSelectionList: differential ids starting with
        // "Time", then the rest.
        List selections = new ArrayList(differentialIDs);
        selections.addAll(nonDifferentialIDs);
        return (selections);
    }

    public List getSettableNames()
    {
        return (new ArrayList(idToOriginalValue.keySet()));
    }

    /**
     * Returns the original value of the given setting or NaN if it does not exist. Species given by
     * initial amount are stored as concentrations (amount divided by the compartment size).
     */
    public double getOriginalValue(String id)
    {
        Double value = (Double) idToOriginalValue.get(id);
        return ((value == null) ? Double.NaN : value.doubleValue());
    }

    /**
     * Ids with an XPP name (functions, global parameters and species) and the settable ones
     * (compartments, local parameters) are accepted.
     */
    public double setValue(Simulator simulator, String id, double value)
    {
        if (!idToXPPID.containsKey(id) && !idToOriginalValue.containsKey(id))
        {
            throw (new IllegalArgumentException("Unable to find the specified ID " + id));
        }

        // Species given by initial amount are kept as concentrations, so the value is divided by
        // the compartment's current simulator value: 10 in a compartment of 2 gives 5. Other ids
        // pass through unchanged, and nothing is stored here.
        return ((speciesWithInitialAmountIDs.contains(id)) ? (value / simulator.getValue((String) speciesIDToCompartment.get(id))) : value);
    }

    public IDataElement simulate(Simulator simulator) throws Exception
    {
        File xppDirectory = new File(getProgramDirectory());
        if (targetFile == null)
        {
            // Without a target file, the ODE goes to a temporary file in the XPP directory that is
            // deleted at JVM exit. Only the output file's bare name goes into the "output"
            // capability.
            targetFile = File.createTempFile("tmp", ".ode", xppDirectory);
            targetFile.deleteOnExit();
        }
        File outputFile = File.createTempFile("tmp", ".dat", xppDirectory);
        outputFile.deleteOnExit();

        Capabilities capabilities = simulator.getCapabilities();
        final String OUTPUT_KEY = "output";
        Capability outputFileName = capabilities.getCapability(OUTPUT_KEY);

        if (outputFileName == null)
        {
            capabilities.addCapability(Capability.createCapability(OUTPUT_KEY, Capability.Type.STRING, outputFile.getName(), "", ""));
        } else
        {
            outputFileName.setValue(outputFile.getName());
        }
        simulator.setCapabilities(capabilities);

        // The file is rewritten on every run with the simulator's current values and capabilities.
        writeSettingsAndValues(simulator);

        return (this.simulate(simulator, targetFile, outputFile));
    }

    /**
     * Takes the list of strings corresponding to the list of IDs of choices the user made
     * and converts them into the actual index used in the .dat file
     */
    protected List computeSelectionList(List returnData)
    {
        List selections = new ArrayList();

        int offset = differentialIDs.size();
        for (Iterator iterator = returnData.iterator(); iterator.hasNext();)
        {
            String id = (String) iterator.next();
            // Positions are 1-based over differentialIDs, which starts with "Time", then continue
            // over nonDifferentialIDs. With [Time, A, B] and [C], "A" maps to 2 and "C" to 1 + 3 =
            // 4.
            int index = differentialIDs.indexOf(id) + 1;
            if (index == 0)
            {
                index = nonDifferentialIDs.indexOf(id) + 1;
                if (index == 0)
                {
                    throw (new IllegalArgumentException("Unable to find the specified selection " + id));
                }
                index += offset;
            }
            selections.add(new Integer(index));
        }

        return (selections);
    }

    /**
     * Hook for derived classes that run the actual simulation on the written ODE file.
     */
    protected IDataElement simulate(Simulator simulator, File targetFile, File outputFile) throws Exception
    {
        throw (new UnsupportedOperationException());
    }

    private void applyVelocityTerm(String velocity, boolean positive, SpeciesReference reference) throws Exception
    {
        String id = reference.getSpecies();

        // To handle the stoichiometry if in the form of a math expression.
        String stoichiometry;
        double stoichiometryValue = reference.getStoichiometry(); 
        if( Double.isNaN(stoichiometryValue) )
        {
            StoichiometryMath stoichiometryMath = reference.getStoichiometryMath();
        if(stoichiometryMath==null){
        	stoichiometry = "1";
        }else{
            stoichiometry = fixFunctionNames(generateVelocityFromMath(stoichiometryMath.getMath())); //convert to ODE velocity
          }   	
        }else{
        stoichiometry = String.valueOf(stoichiometryValue);
        }


        String compartmentID = (String) speciesIDToCompartment.get(id);
        String compartmentName = symbolTable.lookupName(compartmentID);
        // A compartment still in compartmentIDs gives its size as a number; a compartment set by a
        // rule gives its XPP symbol instead.
        String compartmentSize = (compartmentIDs.contains(compartmentID)) ? idToOriginalValue.get(compartmentID).toString() : fixFunctionNames(symbolTable.lookupSymbolById(compartmentID));

        StringBuffer buffer = (StringBuffer) speciesIDToEquation.get(id);
        // A product term only gets "+" when the buffer already holds a term; a reactant always
        // gets "-". The sign is appended before any of the branches below return.
        buffer.append((positive) ? ((buffer.length() > 0) ? "+" : "") : "-");

        // the last species in the rate law call determines which compartment the velocity refers to
        Matcher getSpeciesName = getSpeciesFromFunction.matcher(velocity);
        String speciesCompartmentId = "";
        String speciesCompartmentName = "";

        // For "Mass_Action_2(k,A,B)" the captured species is "B". A call without a comma does not
        // match, and no compartment factor is applied.
        if (getSpeciesName.matches())
        {
            String speciesFunctionId = symbolTable.lookupId(getSpeciesName.group(1));
            speciesCompartmentId = (String) speciesIDToCompartment.get(speciesFunctionId);
            if (speciesCompartmentId!=null)
            {
                speciesCompartmentName = symbolTable.lookupName(speciesCompartmentId);
            } else {
                 speciesCompartmentId = "";
            }
        }

        // if the stochiometry math expression evaluates to a number, check whether it is a 1.
        try
        {
          // "1" and "1.0" both parse to 1 and drop the stoichiometry factor. A stoichiometry
          // expression throws NumberFormatException and falls through to the general form below.
          if (Double.parseDouble(stoichiometry)==1)  // An attempt to convert to a number
          {
            String temp = "";
            if (speciesCompartmentName.equals("") || speciesCompartmentId.equals("") || compartmentID.equals(speciesCompartmentId))
            {
                temp = "(" + velocity + ")";
            } else
            {
                temp = "(" + velocity + ")*(" + speciesCompartmentName + ")/(" + compartmentName + ")";
            }

            buffer.append(temp);
            return;
          }
        } catch (NumberFormatException nfe) {};  // nothing to do
      
        // With stoichiometry 2, velocity "k*A", the species in c1 of size other than 1 and the
        // last call argument in c2, this writes "-2.0*(k*A)*(c2)/(c1)".
        buffer.append(stoichiometry + "*(" + velocity + ")");

        // Handle compartment sizes. A compartment set by a rule has no fixed size and always gets
        // the factor.
        if ((!compartmentIDs.contains(compartmentID) || Double.parseDouble(compartmentSize) != 1) && (!compartmentID.equals(speciesCompartmentId)) && (!speciesCompartmentId.equals("")))
        {
            buffer.append("*(" + speciesCompartmentName +")/(" + compartmentName + ")");
        }
    }

    private void buildSymbolTable(Model model) throws Exception
    {
        symbolTable = new bellario.sbml2.math.SymbolTable(maximumIdentifierLength);
        buildSymbolTablePump(symbolTable, model.getSpecies());
        buildSymbolTablePump(symbolTable, model.getParameters());
        buildSymbolTablePump(symbolTable, model.getFunctionDefinitions());
        buildSymbolTablePump(symbolTable, model.getCompartments());
    }

    private void computeVelocities() throws Exception
    {
        for (Iterator iterator1 = model.getReactions().iterator(); iterator1.hasNext();)
        {
            JReaction reaction = (JReaction) iterator1.next();
            // Reactions without a kinetic law add nothing to any species equation.
            if ((reaction == null) || (reaction.getKineticLaw() == null))
            {
                continue;
            }
            KineticLaw law = reaction.getKineticLaw();
            // The parameter resolves through this reaction's table. The qualified name also enters
            // the global table, parameterIDs and idToOriginalValue, so a param setting is written
            // for it.
            bellario.sbml2.math.SymbolTable symbols = new bellario.sbml2.math.SymbolTable(maximumIdentifierLength);

            // local parameters whose name is already in use get the reaction id appended
            for (Iterator  iterator2 = law.getParameter().iterator(); iterator2.hasNext();) { 
              	Parameter parameter =(Parameter) iterator2.next();                          
            
                String qualifiedName = parameter.getName();
                if (idToOriginalValue.get(qualifiedName) != null)
                {
                    // A local "k1" in reaction "R2" becomes "k1R2" when "k1" is already a settable
                    // id.
                    qualifiedName += reaction.getId();
                }
                symbols.addSymbol(qualifiedName, parameter.getId());
                symbolTable.addSymbol(qualifiedName, qualifiedName);
                parameterIDs.add(qualifiedName);
                idToOriginalValue.put(qualifiedName, new Double(parameter.getValue()));
            }
            try
            {
                String velocity = (new InfixExpression(symbols, symbolTable, new MathMLExpression(law.getMath()).getExpression())).getExpression();

                // Reactants are applied before products, so a species on both sides gets its "-"
                // term first.
                for (Iterator iterator2 = reaction.getReducedReactants().iterator(); iterator2.hasNext();)
                {
                    applyVelocityTerm(velocity, false, (SpeciesReference) iterator2.next());
                }
                for (Iterator iterator2 = reaction.getReducedProducts().iterator(); iterator2.hasNext();)
                {
                    applyVelocityTerm(velocity, true, (SpeciesReference) iterator2.next());
                }
            } catch (Exception e)
            {
                // Any failure in the rate law or in applying it is reported with the reaction id.
                throw (new Exception("Reaction " + reaction.getId() + " has invalid or unsupported math.", e));
            }
        }
    }

    private String convertCapabilitiesToXPP(Capabilities capabilities)
    {
        StringBuffer buffer = new StringBuffer("@ ");
        for (Iterator iterator = capabilities.getCapabilityNames().iterator(); iterator.hasNext();)
        {
            String name = (String) iterator.next();
            Capability capability = capabilities.getCapability(name);
            // Capabilities a=1 and b=2 give "@ a=1,b=2" followed by "done".
            buffer.append(name + "=" + capability.getValue());
            if (iterator.hasNext())
            {
                buffer.append(",");
            }
        }

        return (buffer.append("\ndone\n").toString());
    }

    /**
     * Converts an ID to a unique XPP name if necessary. Uses indicator to insert unique numberings/uniquify XPP-invalid IDs
     * (such as "t").
     */
    private String convertIDToXPPID(String id, int unique)
    {
        // "t" and "pi", in any case, get a leading "_" so they do not clash with XPP's own time
        // variable and constant.
        if (id.equalsIgnoreCase("t"))
        {
            return (convertIDToXPPID("_t", unique));
        }

        if (id.equalsIgnoreCase("pi"))
        {
            return (convertIDToXPPID("_pi", unique));
        }

        if (id.length() <= maximumIdentifierLength)
        {
            return (id);
        } else
        {
            // Long ids are cut and get "_" plus the counter, keeping them at
            // maximumIdentifierLength characters. With a limit of 9 and counter 12, "substrateA"
            // becomes "substr" + "_12" = "substr_12".
            return (id.substring(0, (maximumIdentifierLength - 1 - String.valueOf(unique).length())) + "_" + unique);
        }
    }

    /**
     * Replaces the representative XPP ID for each function name. Replaces each occurence of an ID with the new XPP ID.
     */
    private String fixFunctionNames(String text)
    {
        text = fixIDs(text);
        // the time, written @time in infix, is t in XPP
        text = text.replace("@time", "t");

        // XPP names these functions "ceil" and "flr".
        text = replaceFunctionName(text, "ceiling", "ceil");
        text = replaceFunctionName(text, "floor", "flr");

        //Rather than writing a RE for replacing sqrt(x) with (x)^0.5 we'll examine each sqrt term
        Pattern pattern = Pattern.compile("[\\W]sqrt\\s*\\(");
        while (true)
        {
            Matcher matcher = pattern.matcher("~" + text);
            if (!matcher.find())
            {
                break;
            }

            // Scans from the first character inside the parentheses, counting nesting until the
            // matching ")" brings the count to zero.
            int pos = matcher.end() - 1, count = 1, l = text.length();
            for (; pos < l; pos++)
            {
                if (text.charAt(pos) == '(')
                {
                    ++count;
                } else if (text.charAt(pos) == ')')
                {
                    if (--count == 0)
                    {
                        break;
                    }
                }
            }
            // The matcher runs on "~" + text, so its offsets are one ahead of text: start() lands
            // just after the character before "sqrt" and end() - 1 just after "(". For "a+sqrt(b)"
            // the match in "~a+sqrt(b)" spans 2..8, pos stops on the ")" at 8, and the result is
            // "a+(b)^.5". Each pass removes one "sqrt(", so the loop ends.
            text = text.substring(0, matcher.start()) + "(" + text.substring(matcher.end() - 1, pos) + ")^.5" + text.substring(pos + 1);
        }

        //XPP rejects "f_()", so a function without arguments is the fixed quantity "f_".
        for (Iterator iterator = usedFunctionNames.iterator(); iterator.hasNext();)
        {
            String name = (String) iterator.next();
            // A call with empty parentheses, such as "f()" or "f ( )", becomes "f_" to match the
            // "f_" definition of a zero-argument function.
            text = Pattern.compile(name + "[\\W]*\\([\\W]*\\)").matcher(text).replaceAll(name + "_");
        }

        return (text);
    }

    private String fixIDs(String text)
    {
        for (Iterator iterator = idToXPPID.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            
            // An id is only replaced when neither side is a word character or an apostrophe. The
            // neighbours are only looked at, so "a*a" has both ids replaced, and an id at the
            // start or end of the text counts as having none.
            Matcher matcher = Pattern.compile("(?<![\\w'])" + entry.getKey() + "(?![\\w'])").matcher(text);	//to get exact matches

            text = matcher.replaceAll((String) entry.getValue());
        }
        return (text);
    }

    private String generateVelocityFromMath(String math) throws Exception
    {
        return (fixFunctionNames((new InfixExpression(symbolTable, new MathMLExpression(math).getExpression())).getExpression()));
    }

    protected String getProgramDirectory() throws Exception
    {
        return (new File(BellaRioApplication.getInstallationDirectory(), "xpp/").getCanonicalPath());
    }

    private void registerIDs() throws Exception
    {
        // One counter is shared by functions, parameters and species, so each truncated name gets
        // a distinct suffix. Compartments get no XPP name and are never renamed by fixIDs.
        int identifier = 1;

        // Handle FunctionDefinitions
        for (Iterator iterator = model.getFunctionDefinitions().iterator(); iterator.hasNext();)
        {
            FunctionDefinition function = (FunctionDefinition) iterator.next();
            String id = function.getId();
            idToXPPID.put(id, convertIDToXPPID(id, identifier++));

            // Register the function with JEP using the number of variables in its expression
            expressionParser.addFunction(id, new PostfixMathCommand(Collections.list(expressionParser.getVariablesInExpression(MathMLConvertor.toNormalMath(function.getMath(), true, false))).size()));
            MathMLConvertor.insertFunction(id); 
        }

        // Handle Parameters
        for (Iterator iterator = model.getParameters().iterator(); iterator.hasNext();)
        {
            Parameter parameter = (Parameter) iterator.next();

            String id = parameter.getId();
            idToXPPID.put(id, convertIDToXPPID(id, identifier++));
            parameterIDs.add(id);
            // idToOriginalValue keeps insertion order: parameters, compartments, species, then
            // local reaction parameters. This is the order of the settings unless they are sorted.
            idToOriginalValue.put(id, new Double(parameter.getValue()));
        }

        // Handle Compartments
        for (Iterator iterator = model.getCompartments().iterator(); iterator.hasNext();)
        {
            Compartment compartment = (Compartment) iterator.next();

            String id = compartment.getId();
            compartmentIDs.add(id);
            idToOriginalValue.put(id, new Double(compartment.getSize()));
        }

        // Handle Species
        for (Iterator iterator = model.getSpecies().iterator(); iterator.hasNext();)
        {
            Species species = (Species) iterator.next();

            String id = species.getId();
            idToXPPID.put(id, convertIDToXPPID(id, identifier++));
            speciesIDs.add(id);
            String compartmentID = species.getCompartment();
            speciesIDToCompartment.put(id, compartmentID);
            speciesIDToEquation.put(id, new StringBuffer());

            double value = species.getInitialAmount();
            if (Double.isNaN(value))
            {
                idToOriginalValue.put(id, new Double(species.getInitialConcentration()));
            } else
            {
                // Compartments are registered before species, so their size is already here. An
                // amount of 6 in a compartment of size 3 is stored as 2.0.
                double volume = ((Double) idToOriginalValue.get(compartmentID)).doubleValue();
                idToOriginalValue.put(id, new Double(value / volume));
                speciesWithInitialAmountIDs.add(id);
            }
        }
    }

    private String translate() throws Exception
    {
        StringWriter writer = new StringWriter();
        // registerIDs must run first, because every later step looks up the XPP names and values
        // filled there. Order matters after that too. translateFunctions fills usedFunctionNames
        // for later calls. The compartment, variable and parameter steps take rule-driven ids out
        // of compartmentIDs, speciesIDs and parameterIDs before translateSpecies and
        // writeSettingsAndValues read those sets.
        registerIDs();

        translateFunctions(writer);
        translateCompartments(writer);
        translateVariables(writer);
        translateParameters(writer);
        translateSpecies(writer);

        translateGlobals(writer); // written last as it references variables defined in above functions

        return (writer.toString());
    }

    private void translateCompartments(Writer writer) throws Exception
    {
        writer.write("#Compartment Equations\n\n");
        for (Iterator iterator = model.getRules().iterator(); iterator.hasNext();)
        {
            Rule rule = (Rule) iterator.next();
            if (!(rule instanceof VariableRule))
            {
                continue;
            }
            String id = ((VariableRule) rule).getVariable();
            if (!compartmentIDs.contains(id))
            {
                continue;
            }

            // Removing the id makes later compartment-size lookups use its symbol instead of a
            // fixed size. Under a rate rule it keeps its starting value but is written as "init",
            // not "param".
            compartmentIDs.remove(id);

            if (rule instanceof RateRule)
            {
                writer.write("d" + fixFunctionNames(symbolTable.lookupSymbolById(id)) + "/dt=" + generateVelocityFromMath(rule.getMath()) + "\n");
                differentialIDs.add(id);
            } else
            {
                writer.write(fixFunctionNames(symbolTable.lookupSymbolById(id)) + "=" + generateVelocityFromMath(rule.getMath()) + "\n");
                // An assignment rule replaces the setting, so no init or param line is written for
                // it.
                idToOriginalValue.remove(id);
            }
        }
        writer.write("\n");
    }

    private void translateFunctions(Writer writer) throws Exception
    {
        writer.write("#Functions\n\n");

        for (Iterator iterator = model.getFunctionDefinitions().iterator(); iterator.hasNext();)
        {
            FunctionDefinition function = (FunctionDefinition) iterator.next();
            String functionSymbol = symbolTable.lookupSymbolById(function.getId());

            StringBuffer arguments = new StringBuffer();
            boolean first = true;
            String math = function.getMath();
            
            // collect the bound variable names as the argument list
            StringTokenizer tokenizer = new StringTokenizer(math, "</>\n\t: ");
            while (tokenizer.hasMoreTokens())
            {
                if (!tokenizer.nextToken().equals("bvar"))
                {
                    continue;
                }
                if (first)
                {
                    first = false;
                } else
                {
                    arguments.append(",");
                }
                // Relies on each bound variable being written as
                // <math:bvar><math:ci>x</math:ci></math:bvar>. After "bvar" the tokens are "math",
                // "ci", the name, then "math", "ci", "math", "bvar". Any other layout shifts this
                // count, and a truncated element throws NoSuchElementException.
                tokenizer.nextToken();
                tokenizer.nextToken();
                arguments.append(tokenizer.nextToken());
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
            }

            MathMLExpression expression = new MathMLExpression(math);
            expression.setLambdaFunction(true);
            String[] prototypes = expression.getFunctionArguments();
            // Bound variables map to themselves, so they are not looked up as model ids when the
            // body is converted.
            bellario.sbml2.math.SymbolTable symbols = new bellario.sbml2.math.SymbolTable();
            for (int i = 0, count = prototypes.length; i < count; i++)
            {
                String symbol = prototypes[i];
                symbols.addSymbol(symbol, symbol);
            }
            String velocity = fixFunctionNames((new InfixExpression(symbols, symbolTable, expression.getExpression())).getExpression());
            // A function without bound variables is written as "name_=..." and its name recorded,
            // so later calls "name()" become "name_()" in fixFunctionNames. Only functions written
            // so far are known, so this reaches definitions further down the list.
            if (arguments.length() == 0)
            {
                usedFunctionNames.add(functionSymbol);
                writer.write(fixFunctionNames(functionSymbol) + "_" + "=" + velocity + "\n");
            } else
            {
                writer.write(fixFunctionNames(functionSymbol) + "(" + arguments + ")" + "=" + velocity + "\n");
            }
        }

        writer.write("\n");
    }

    private void translateGlobals(Writer writer) throws Exception
    {
        writer.write("#Globals\n\n");

        for (Iterator iterator = model.getEvents().iterator(); iterator.hasNext();)
        {
            Event event = (Event) iterator.next();

            String eventDelay = event.getDelay();
            String eventTrigger = event.getTrigger();
            List eventActions = event.getEventAssignment();

            if ((eventTrigger!=null) && (eventActions.size()!=0))  // Need a trigger and an action!
            {
                eventDelay = (eventDelay == null) ? "0" : MathMLConvertor.toNormalMath(eventDelay, false, false);
                // Only a delay that converts to "0" or "0.0" is accepted; any other delay stops
                // the whole translation with an exception.
                if (!eventDelay.equals("0") && !eventDelay.equals("0.0"))
                {
                    throw new Exception("Unable to handle events with delays");
                }

                writer.write("global ");
                eventTrigger = generateVelocityFromMath(eventTrigger);
                String condition = null;

                // Find operator near end of string so that x<y is handled before y<z. Note special case of = and !=.
                int position = -1;
                // Whichever operator occurs last in the trigger wins, since each later test only
                // takes over when its index is greater. For "!=" and "==" the position is their
                // first character.
                int index = eventTrigger.lastIndexOf(">");
                if (index > position)
                {
                    condition = "1 {";
                    position = index;
                }
                index = eventTrigger.lastIndexOf("<");
                if (index > position)
                {
                    condition = "-1 {";
                    position = index;
                }
                index = eventTrigger.lastIndexOf("!=");
                if (index > position)
                {
                    condition = "0 {";
                    position = index;
                }
                index = eventTrigger.lastIndexOf("==");
                if (index > position)
                {
                    condition = "0 {";
                    position = index;
                }
                if (position == -1)
                {
                    throw new Exception("Unable to find condition in event trigger " + eventTrigger);
                }

                // The comparison is written as "left-right" inside braces, after a sign of 1 for
                // ">", -1 for "<" and 0 for "==" or "!=". For "A>=5" the output is "global 1 {A-5}
                // {".
                writer.write(condition + eventTrigger.substring(0, position));
                // Two-character operators (">=", "<=", "!=", "==") end in "=", which is skipped so
                // it stays out of the right-hand operand.
                if (eventTrigger.charAt(position + 1) == '=')
                {
                    ++position;
                }
                writer.write("-" + eventTrigger.substring(position + 1) + "} {");

                // Write out all actions to be done
                for (Iterator iterator2 = eventActions.iterator(); iterator2.hasNext();)
                {
                    EventAssignment assignment = (EventAssignment) iterator2.next();

                    String math = assignment.getMath();
                    // A leading "null" in the assignment math is dropped before conversion. The
                    // assignments are joined with ";" inside the second pair of braces.
                    if (math.startsWith("null"))
                    {
                        math = math.substring(4);
                    }

                    writer.write(symbolTable.lookupSymbolById(assignment.getVariable()) + "=" + generateVelocityFromMath(math));
                    if (iterator2.hasNext())
                    {
                        writer.write(";");
                    }
                }
                writer.write("}\n");
            }
        }
        writer.write("\n");
    }

    
    private void translateParameters(Writer writer) throws Exception
    {
        writer.write("#Parameter Equations\n\n");

        for (Iterator iterator = model.getRules().iterator(); iterator.hasNext();)
        {
            Rule rule = (Rule) iterator.next();
            if (!(rule instanceof VariableRule))
            {
                continue;
            }
            String id = ((VariableRule) rule).getVariable();
            if (!parameterIDs.contains(id))
            {
                continue;
            }

            // As with compartments, a rate-ruled parameter becomes an "init" setting, and an
            // assignment-ruled one gets no setting.
            parameterIDs.remove(id);
            String velocityFromMath = generateVelocityFromMath(rule.getMath());

            // removes all blank spaces
            Matcher removeBlanks = removeSpaces.matcher(velocityFromMath);
            velocityFromMath = removeBlanks.replaceAll("");

            if (rule instanceof RateRule)
            {
                writer.write("d" + fixFunctionNames(symbolTable.lookupSymbolById(id)) + "/dt=" + velocityFromMath + "\n");
                differentialIDs.add(id);
            } else
            {
                writer.write(fixFunctionNames(symbolTable.lookupSymbolById(id)) + "=" + velocityFromMath + "\n");
                idToOriginalValue.remove(id);
            }
        }
        writer.write("\n");
    }
    
   private void translateSpecies(Writer writer) throws Exception
    {
        // computeVelocities must run first. Below, the emptiness of each species'
        // speciesIDToEquation buffer decides whether it gets a reaction equation.
        computeVelocities();

        boolean unsolvedAlgebraicRules = false;

        writer.write("#Dependent Species\n\n");
        Set independentSpeciesIDs = new HashSet(speciesIDs);

        // Handle Algebraic Rules
        Pattern dependentPattern = Pattern.compile("\\A.*jigcell:dependent=\"(.*?[^\\\\])\".*\\Z", Pattern.DOTALL);
        // The dependent id comes from a bellario:dependent="..." annotation. The lazy capture must
        // end in a character other than a backslash, so an escaped quote does not end it.
        for (Iterator iterator = model.getRules().iterator(); iterator.hasNext();)
        {
            Rule rule = (Rule) iterator.next();
            if (!(rule instanceof AlgebraicRule))
            {
                continue;
            }

            // Determine the variable dependent in this algebraic rule.
            String id = null;
            for (Iterator annotationIterator = rule.getAnnotations().iterator(); annotationIterator.hasNext();)
            {
                Matcher matcher = dependentPattern.matcher((String) annotationIterator.next());
                if (matcher.find())
                {
                    id = matcher.group(1);
                    break;
                }
            }

            // Without an annotation only the "0=" form can be written. Every species still without
            // an equation is then handled as implicit below.
            if (id == null)
            {
                // Since no dependent variable specified, we can only write out the 0 = form.
                unsolvedAlgebraicRules = true;
                writer.write("0=" + fixFunctionNames((new InfixExpression(symbolTable, new MathMLExpression(rule.getMath()))).getExpression()) + "\n");
            } else
            {
                String speciesSymbol = symbolTable.lookupSymbolById(id);

                // With a dependent id, the rule is solved for it and written as an assignment plus
                // an "aux" line. The species leaves the independent set and the settings.
                writer.write(breakEquation(fixFunctionNames(speciesSymbol) + "=" + fixFunctionNames((new InfixExpression(symbolTable, new MathMLExpression(rule.getMath()).solve(id))).getExpression())) + "\n");
                writer.write("aux " + fixFunctionNames(speciesSymbol) + "=" + fixFunctionNames(speciesSymbol) + "\n");
                nonDifferentialIDs.add(id);

                independentSpeciesIDs.remove(id);
                idToOriginalValue.remove(id);
            }
        }

        writer.write("\n#Independent Species\n\n");
        
        // Build the equations of each species from the reactions.
        calculateAllEquationsInternal();
            
        for (Iterator iterator = model.getSpecies().iterator(); iterator.hasNext();)
        {
            Species species = (Species) iterator.next();

            String id = species.getId();
            if (!independentSpeciesIDs.contains(id))
            {
                continue;
            }

            // Boundary or constant species get "0": reactions do not change them.
            String equation = (species.isBoundaryCondition() || species.isConstant()) ? "0" : speciesIDToEquation.get(id).toString().trim();

            // A species no reaction touches is left for the implicit section.
            if (equation.length() == 0)
            {
                continue;
            }
            
            // take the equation built for the current species
            String equationNoFuncCalls = (species.isBoundaryCondition() || species.isConstant()) ? "0" : (String) variableToEquationMap.get(species.getId());

            // removes all blank spaces
            Matcher removeBlanks = removeSpaces.matcher(equationNoFuncCalls);
            equation = removeBlanks.replaceAll("");
            
            writer.write(breakEquation("d" + fixFunctionNames(symbolTable.lookupSymbolById(id)) + "/dt=" + fixFunctionNames(equation)) + "\n\n");
            differentialIDs.add(id);
            independentSpeciesIDs.remove(id);
        }

        // Handle species that haven't been covered yet (either implicit, or algebraic rules if unsolved form was used.
        writer.write("\n#Implicit Species\n\n");
        // independentSpeciesIDs is a HashSet, so implicit species are written in no fixed order.
        if (unsolvedAlgebraicRules)
        {
            for (Iterator iterator = independentSpeciesIDs.iterator(); iterator.hasNext();)
            {
                String id = (String) iterator.next();
                
                String speciesSymbol = fixFunctionNames(symbolTable.lookupSymbolById(id));

                writer.write("aux " + speciesSymbol + "=" + speciesSymbol + "\n");
                // Each remaining species gets a solve line starting from its original value, and
                // its setting is dropped.
                writer.write("solve " + speciesSymbol + "=" + idToOriginalValue.get(id) + "\n");
                this.nonDifferentialIDs.add(id);
                idToOriginalValue.remove(id);
            }
        } else
        {
            for (Iterator iterator = independentSpeciesIDs.iterator(); iterator.hasNext();)
            {
                String id = (String) iterator.next();
                // Otherwise a remaining species is held constant with a zero derivative.
                writer.write("d" + fixFunctionNames(symbolTable.lookupSymbolById(id)) + "/dt=0\n");
                differentialIDs.add(id);
            }
        }
        writer.write("\n");
    }

    private void translateVariables(Writer writer) throws Exception
    {
        writer.write("#Variables\n\n");
        for (Iterator iterator = model.getRules().iterator(); iterator.hasNext();)
        {
            Rule rule = (Rule) iterator.next(); 
        	
            if (!(rule instanceof VariableRule))
            {
                continue;
            }
            String id = ((VariableRule) rule).getVariable();
            if (!speciesIDs.contains(id))
            {
                continue;
            }

            // Rule-driven species leave speciesIDs, so translateSpecies, which copies that set,
            // gives them no reaction-based equation.
            speciesIDs.remove(id);
            
            if (rule instanceof RateRule)
            {

                String compartmentID = (String) speciesIDToCompartment.get(id);
                String compartmentSize = (compartmentIDs.contains(compartmentID)) ? idToOriginalValue.get(compartmentID).toString() : fixFunctionNames(symbolTable.lookupSymbolById(compartmentID));
                // A species rate rule is divided by its compartment size, numeric or symbolic.
                writer.write("d" + fixFunctionNames(symbolTable.lookupSymbolById(id)) + "/dt = (" + generateVelocityFromMath(rule.getMath()) + ")/(" + compartmentSize + ")" + "\n");
                differentialIDs.add(id);
            } else
            {
                
               String symbolID = fixFunctionNames(symbolTable.lookupSymbolById(id));
               String velocityFromMath = generateVelocityFromMath(rule.getMath());

               // removes all blank spaces
               Matcher removeBlanks = removeSpaces.matcher(velocityFromMath);
               velocityFromMath = removeBlanks.replaceAll(""); 
                
                if (speciesWithInitialAmountIDs.contains(id))
                {
                    String compartmentID = (String) speciesIDToCompartment.get(id);
                    String compartmentSize = (compartmentIDs.contains(compartmentID)) ? idToOriginalValue.get(compartmentID).toString() : fixFunctionNames(symbolTable.lookupSymbolById(compartmentID));
                    
                    // Only the exact text "1.0" skips the division. A rule-driven compartment
                    // gives a symbol here and never matches.
                    if (compartmentSize.equals("1.0"))  // if compartment size equals 1, just print equation without compartment factor.
                    {                      
                        writer.write(symbolID + "=" + velocityFromMath + "\n");
                    } else 
                    {
                        writer.write(symbolID + "=" + "(" + velocityFromMath + ")" + "/(" + compartmentSize + ")" + "\n"); 
                    }
                } else
                {
                    writer.write(symbolID + "=" + velocityFromMath + "\n");
                }
                // The "aux" line makes the assigned value an output column, recorded in
                // nonDifferentialIDs.
                writer.write("aux " + symbolID + "=" + symbolID + "\n");
                nonDifferentialIDs.add(id);
                idToOriginalValue.remove(id);
            }
        }
        writer.write("\n");
    }

    private void writeSettingsAndValues(Simulator simulator) throws IOException
    {
        Writer writer = new BufferedWriter(new FileWriter(targetFile));
        writer.write(odeData);

        writer.write("#Settings\n\n");
        
        //write values of settings to a buffer
        List settings = new ArrayList();
        for (Iterator iterator = idToOriginalValue.keySet().iterator(); iterator.hasNext();)
        {
            String id = (String) iterator.next();
            // Parameters and compartments still in their sets are written as "param"; everything
            // else, including rate-ruled ones, as "init". Values come from the simulator, not from
            // idToOriginalValue.
            settings.add(((parameterIDs.contains(id) || compartmentIDs.contains(id)) ? "param" : "init") + " " + fixFunctionNames(symbolTable.lookupSymbolById(id)) + "=" + simulator.getValue(id) + "\n");
        }
        
        if(orderAlphbeticalSettingsList==true){
        	//if user selects alphabetical
        	Collections.sort(settings,String.CASE_INSENSITIVE_ORDER);
        }   

        //write buffer to file
        for (Iterator iterator1 = settings.iterator();iterator1.hasNext();)
        {
            String valuesOfSettings = (String)iterator1.next();
           	writer.write(valuesOfSettings);
        }
        
        writer.write("\n" + convertCapabilitiesToXPP(simulator.getCapabilities()));
        writer.close();
    }

    
    /**
     * <p>Generate a fully qualified ODE file (including settings) from a Model.</p>
     */

    public static void generateODEFromModelBuilder(Model model, File odeFile, boolean sortAlphabetically) throws Exception
    {
        XPPSimulator simulator = new XPPSimulator();
        // The flag is static, so it applies to every translator that writes settings after this.
        orderAlphbeticalSettingsList = sortAlphabetically;
        simulator.loadSBML(model);

        //same default as used by main
        int maximumIdentifierLength = 9;
        SBMLToXPPTranslator translator = new SBMLToXPPTranslator(simulator, model, odeFile, maximumIdentifierLength);

        translator.writeSettingsAndValues(simulator);
    }
    
    private void calculateAllEquationsInternal()
    {

        // Seeds one entry per species in model order. Boundary or constant species get value text
        // instead of an empty right-hand side.
        variableToEquationMap = new LinkedHashMap();
        speciesToCompartmentMap = new HashMap();
        hasNoDifferentialEquationSet = new HashSet();

        // Build the map variableToEquationMap that contains the species ID and the RHS of its ODE.
        // Species set by a boundary or constant condition get their value and no differential equation.
        int nubmerOfSpecies = model.getSpecies().size();
        for (int i = 0; i < nubmerOfSpecies; i++)
        {
            Species species = (Species) model.getSpecies().get(i);
            String speciesId = species.getId();
            String value = "";

            if (species.isBoundaryCondition() && species.isConstant())
            {
                value = (getConcentration(species).equals("NaN")) ? "Set by both boundary and constant conditions" : getConcentration(species);
            }
            if (species.isBoundaryCondition())
            {
                value = (getConcentration(species).equals("NaN")) ? "Set by boundary condition" : getConcentration(species);
            }
            if (species.isConstant())
            {
                // When several tests hold, the last one sets the value. A value of "NaN" is
                // replaced by explanatory text.
                value = (getConcentration(species).equals("NaN")) ? "Set by constant condition" : getConcentration(species);
            }

            variableToEquationMap.put(speciesId, value);
            speciesToCompartmentMap.put(speciesId, species.getCompartment());
            // A non-empty value marks the species as taking no reaction terms.
            if(!value.equals("")){
            	hasNoDifferentialEquationSet.add(speciesId);
            }
             
        }

        calculateEquationsFromReactions();
       
    }

    public String getConcentration(Species species)
    {
        // Concentration wins over amount. An amount is returned as is, not divided by its
        // compartment size.
        if (!Double.isNaN(species.getInitialConcentration()))
        {
            return String.valueOf(species.getInitialConcentration());
        } else if (!Double.isNaN(species.getInitialAmount()))
        {
            return String.valueOf(species.getInitialAmount());
        } else
        {
            return "NaN";
        }
    }

    public void calculateEquationsFromReactions()
    {
        // For law Mass_Action_1(k,A) and A -> 2 B, with both equations empty, A gets "-(k*A)" and
        // B gets "(2.0*k*A)" before ids become names.
        int numberOfReactions = model.getReactions().size();
        List reactants;
        List products;
        SpeciesReference reactant;
        SpeciesReference product;
        String reactantId;
        String productId;
        String diffEquation = "";

        for (int i = 0; i < numberOfReactions; i++)
        {

            Reaction reaction = (Reaction) model.getReactions().get(i);

            if (reaction.getKineticLaw() != null)
            {
                reactants = reaction.getReactant();
                products = reaction.getProduct();
                int numReactants = reactants.size();
                int numProducts = products.size();
                double stoich = 0;
                String stoichStr;
                
                String infixFunction = convertMathToInfix(reaction.getKineticLaw().getMath(), false);
                String currentEquation = getEquation(reaction.getKineticLaw().getMath(), infixFunction);

                // gets the last species in a call such as Stoch_Mass_Action(a,b,t,c)
                Matcher getSpeciesName = getSpeciesFromFunction.matcher(infixFunction);

                for (int j = 0; j < numReactants; j++)
                {
                    stoichStr = "";
                    diffEquation = "";
                    reactant = (SpeciesReference) reactants.get(j);
                    reactantId = reactant.getSpecies();
                    if(!hasNoDifferentialEquationSet.contains(reactantId)){
		                String equation = (String) variableToEquationMap.get(reactantId);
		                String reactantCompartment = (String) speciesToCompartmentMap.get(reactantId);
	
		                stoich = reactant.getStoichiometry();
		                if (stoich == 1)
		                {
		                    stoichStr = "";
		                } else
		                {
		                    // Any stoichiometry other than exactly 1 becomes a prefix: 2 gives
		                    // "2.0*", and a stoichiometry math n+1 gives "(n+1)*".
		                    stoichStr = Double.isNaN(stoich) ? "(" + convertMathToInfix(reactant.getStoichiometryMath().getMath(), false) + ")*" : Double.toString(stoich) + "*";
		                }

                        // To build equation
                        diffEquation += "-(" + stoichStr + currentEquation + ")"; 
 
                	    if (getSpeciesName.matches())
                        { 
                            // compartment of the species named last in the rate law call
                            Species speciesInFunction = (Species) model.findElementWithId(getSpeciesName.group(1), 32);
                            String speciesInFunctionCompartment = "";
                            if (speciesInFunction != null)
                            {
                                speciesInFunctionCompartment = (String) speciesToCompartmentMap.get(speciesInFunction.getId());
                            }
                            if (!speciesInFunctionCompartment.equals("") && !reactantCompartment.equals(speciesInFunctionCompartment))
                            {
                                // The factor uses compartment ids, which replaceIdWithName turns
                                // into symbol names with the rest of the term.
                                diffEquation += "*(" + speciesInFunctionCompartment + "/" + reactantCompartment + ")";
                            }
                        }

                        variableToEquationMap.put(reactantId, (String) variableToEquationMap.get(reactantId) + replaceIdWithName(diffEquation));
                    }
         
                }

                for (int j = 0; j < numProducts; j++)
                {
                    stoichStr = "";
                    diffEquation = "";
                    product = (SpeciesReference) products.get(j);
                    productId = product.getSpecies();
                    if(!hasNoDifferentialEquationSet.contains(productId)){

		                String equation = (String) variableToEquationMap.get(productId);
		                String productCompartment = (String) speciesToCompartmentMap.get(productId);
		      
		                stoich = product.getStoichiometry();
		
		                if (stoich == 1)
		                {
		                    stoichStr = "";
		                } else
		                {
		                    stoichStr = Double.isNaN(stoich) ? "(" + convertMathToInfix(product.getStoichiometryMath().getMath(), false) + ")*" : Double.toString(stoich) + "*";
		                }
		
		                if (!equation.equals(""))                 // append to the terms already present
		                {
		                    diffEquation += "+";
		                }
		                
		               // A rate law already starting with "(" is not wrapped again when there is
		               // no stoichiometry; a stoichiometry such as "2.0*" or "(n+1)*" is.
		               if((stoichStr.equals("")==true)&&(currentEquation.startsWith("("))==true){
		                diffEquation += stoichStr + currentEquation; 	
		               }else{
		                diffEquation += "(" + stoichStr + currentEquation + ")"; 	
		               }

                        if (getSpeciesName.matches())
                        {
                            Species speciesInFunction = (Species) model.findElementWithId(getSpeciesName.group(1), 32);
 
                            String speciesInFunctionCompartment = "";
                            if (speciesInFunction != null)
                            {
                                speciesInFunctionCompartment = (String) speciesToCompartmentMap.get(speciesInFunction.getId());
                            }
                            if (!speciesInFunctionCompartment.equals("") && !productCompartment.equals(speciesInFunctionCompartment))
                            {
                                diffEquation += "*(" + speciesInFunctionCompartment + "/" + productCompartment + ")";
                            }
                        }

                        variableToEquationMap.put(productId, (String) variableToEquationMap.get(productId) + replaceIdWithName(diffEquation));
                    }
                }
            }
        }
    }


/**
     * Converts a MathML expression into Infix notation.
     *
     * @param math     a String describing the MathML expression.
     * @param rateLaw     a boolean indicating whether in a KineticLaw (if true)
     * or a FunctionDefinition (if false)
     *
     * @return String   The infix representation of this MathML expression.
     */
    protected String convertMathToInfix(String math, boolean rateLaw)
    {
    	// Null math gives "". On any failure of toNormalMath, the math is converted again with its
    	// bound variables as identity symbols. A repeated bound variable name throws
    	// IllegalArgumentException.
    	if (math == null) {
    		return "";
    	}

            try
            {
                return MathMLConvertor.toNormalMath(math, rateLaw, false);
            } catch (Exception e)
            {
                // fall back to the MathML expression form below
            }

            // if this is unsupported by the normal math form, convert through the MathML expression
            // with the bound variables of the function as symbols.
            Matcher replaceNames = getBvarsFromFunction.matcher(math);

            bellario.sbml2.math.SymbolTable symbolTable = new bellario.sbml2.math.SymbolTable(bellario.sbml2.math.SymbolTable.Mode.IDENTITY);

            while (replaceNames.find())
            {
                try
                {
                    symbolTable.addSymbol(replaceNames.group(1), replaceNames.group(1));
                } catch (Exception e)
                {
                    throw (IllegalArgumentException) new IllegalArgumentException("Two function parameters have the same name.").initCause(e);
                }
            }

            try
            {
                MathMLExpression mathMLExpression = new MathMLExpression(math);
                mathMLExpression.setLambdaFunction(rateLaw);
                Node node = mathMLExpression.getExpression();

                String infix2 = (new InfixExpression(symbolTable, node).getExpression());

                return (infix2);
            } catch (Exception e)
            {
                throw (IllegalArgumentException) new IllegalArgumentException("Could not read math.").initCause(e);
            }

        
    }

    /**
     * Returns the reconstructed full ODE equation including the parameter values.
     *
     * @param math     a String containing the MathML expression.
     * @param equation     a String containing the infix form of the rate law
     * @return String  The full Equation with parameter values of the reaction.
     */

    public String getEquation(String math, String equation)
    {
        String diffEq = "";
        if ((math == null) || (equation == null))
        {
            return diffEq;
        }
        String eq = "";
        MathMLExpression mathML = null;
        Node mathTreeNode = null;

        try
        {
            mathML = new MathMLExpression(math);
            mathTreeNode = mathML.getExpression();
        } catch (Exception e)
        {
            throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
        }

        // The printer is chosen by how the infix text starts, and any other law is returned
        // unchanged. "Stoch Mass" and "Stoch_Mass" are both accepted.
        if (equation.startsWith("Mass"))
        {
            diffEq = printParseTreeMassAction(mathTreeNode);
        } else if (equation.startsWith("Stoch Mass")||equation.startsWith("Stoch_Mass"))
        {
            diffEq = printParseTreeStochMassAction(mathTreeNode, equation);
        } else if (equation.startsWith("Michaelis"))
        {
            diffEq = printParseTreeMichaelisMenten(mathTreeNode);
        } else if (equation.startsWith("Stoch Michaelis")||equation.startsWith("Stoch_Michaelis"))
        {
            diffEq = printParseTreeStochMichaelisMenten(mathTreeNode);
        } else
        {
            diffEq = equation;
        }
        return diffEq;
    }

    /**
     * Writes out a mathematical tree in infix form for the Mass Action law
     *
     * @param curr     an SBML Node describing the MathML expression
     * @return String  The full infix of the mathematical expression.
     */
    public String printParseTreeMassAction(Node curr)
    {
        String str = "";

        for (int i = 0; i < curr.getNumChildren(); i++)
        {
            try
            {
                String expression = (new InfixExpression(symbolTable, curr.getChild(i)).getExpression());
                Matcher checkForExpression = checkIfExpression.matcher(expression);
                // checkIfExpression matches text such as "B+C" or "k*2", which then gets
                // parentheses; a bare name like "k" does not. Mass_Action_2(k,A,B+C) gives
                // "k*A*(B+C)".
                if (checkForExpression.matches())  // if contains a math operation
                {
                    expression = "(" + expression + ")";
                }
                str = str + expression;
            } catch (Exception e)
            {
                throw (IllegalArgumentException) new IllegalArgumentException("Could not read math.").initCause(e);
            }

            if (i + 1 != curr.getNumChildren())
            {
                str = str + "*";
            }
        }
        return str;
    }

    /**
     * Writes out a mathematical tree in infix form for the Stochastic Mass Action law
     *
     * @param curr     an SBML Node describing the MathML expression
     * @return String  The full infix of the mathematical expression.
     */
    public String printParseTreeStochMassAction(Node curr, String equation)
    {
        String str = "";

        // To handle the Stochastic mass action order.
        int numberOfReactants = curr.getNumChildren() - 2;
        if (numberOfReactants <= 0) // order taken from the function name
        {
            if (equation.startsWith("Stoch_Mass_Action_0"))
            {
                numberOfReactants = 0;
            } else if (equation.startsWith("Stoch_Mass_Action_1"))
            {
                numberOfReactants = 1;
            }
        }

        for (int i = 0; i < curr.getNumChildren(); i++)
        {
            try
            {
                String expression = (new InfixExpression(symbolTable, curr.getChild(i)).getExpression());
                Matcher checkForExpression = checkIfExpression.matcher(expression);
                if (checkForExpression.matches())  // if contains a math operation
                {
                    expression = "(" + expression + ")";
                }

                // Add exponent if Stoch_Mass_Action with more than 2 reactants.
                if ((equation.startsWith("Stoch_Mass_Action")) && (i == 1) && (numberOfReactants > 2))
                {
                    expression = "(" + expression + "^" + (double) (numberOfReactants - 1) + ")";
                }

                str = str + expression;
            } catch (Exception e)
            {
                throw (IllegalArgumentException) new IllegalArgumentException("Could not read math.").initCause(e);
            }

            // Orders 0 and 1 join all arguments with "*".
            if ((numberOfReactants == 0) && (i + 1 != curr.getNumChildren()))
            {
                str += "*";  // 0-order
            }

            if ((numberOfReactants == 1) && (i + 1 != curr.getNumChildren()))
            {
                str += "*";   // 1-order
            }

            // From order 2 up, the first argument divides the rest. Stoch_Mass_Action_2(k,V,A,B)
            // gives "k/V*A*B", and order 3 with five arguments gives "k/(V^2.0)*A*B*C".
            if (numberOfReactants >= 2)
            {
                if (i == 0)
                {
                    str += "/"; // 2-order or higher order
                } else if (i + 1 != curr.getNumChildren())
                {
                    str += "*";
                }
            }

        }

        return str;
    }

    /**
     * Writes out a mathematical tree in infix form for the Michaelis Menten law
     *
     * @param curr     an SBML Node describing the MathML expression
     * @return String  The full infix of the mathematical expression.
     */
    public String printParseTreeMichaelisMenten(Node curr)
    {
        String M1 = "";
        String J1 = "";
        String k1 = "";
        String S1 = "";

        for (int i = 0; i < curr.getNumChildren(); i++)
        {
            try
            {
                String expression = (new InfixExpression(symbolTable, curr.getChild(i)).getExpression());
                Matcher checkForExpression = checkIfExpression.matcher(expression);
                if (checkForExpression.matches())  // if contains a math operation
                {
                    expression = "(" + expression + ")";
                }
                // S1 ends up as the last argument, whatever the count. With only three arguments
                // the last one is also k1.
                S1 = expression;
            } catch (Exception e)
            {
                throw (IllegalArgumentException) new IllegalArgumentException("Could not read math.").initCause(e);
            }
            switch (i)
            {
                case 0:
                    M1 = S1;
                    break;
                case 1:
                    J1 = S1;
                    break;
                case 2:
                    k1 = S1;
                    break;
            }
        }
        // Michaelis(a,b,c,d) gives "c*d*a/(b+d)".
        return k1 + "*" + S1 + "*" + M1 + "/(" + J1 + "+" + S1 + ")";

    }

    /**
     * Writes out a mathematical tree in infix form for the Stochastic michaelis menten law
     *
     * @param curr     an SBML Node describing the MathML expression
     * @return String  The full infix of the mathematical expression.
     */
    public String printParseTreeStochMichaelisMenten(Node curr)
    {
        String M1 = "";
        String J1 = "";
        String k1 = "";
        String S1 = "";
        String C1 = "";
        String V1 = "";

        for (int i = 0; i < curr.getNumChildren(); i++)
        {
            try
            {
                String expression = (new InfixExpression(symbolTable, curr.getChild(i)).getExpression());
                Matcher checkForExpression = checkIfExpression.matcher(expression);
                if (checkForExpression.matches())  // if contains a math operation
                {
                    expression = "(" + expression + ")";
                }
                S1 = expression;
            } catch (Exception e)
            {
                throw (IllegalArgumentException) new IllegalArgumentException("Could not read math.").initCause(e);
            }
            switch (i)
            {
                case 0:
                    M1 = S1;
                    break;
                case 1:
                    J1 = S1;
                    break;
                case 2:
                    k1 = S1;
                    break;
                case 3:
                    C1 = S1;
                    break;
                case 4:
                    V1 = S1;
                    break;
            }
        }
        // Stoch_Michaelis(a,b,c,d,e,f) gives "c*d*f*a/(b*e+f)". With five arguments the last one
        // serves as both V1 and S1.
        return k1 + "*" + C1 + "*" + S1 + "*" + M1 + "/(" + J1 + "*" + V1 + "+" + S1 + ")";
    }

    /**
     * Replaces the ids in an equation with their symbol names using the symbol table
     *
     * @param equation  A string contain the formatted math (name) expression
     * @return String  The equation with all the ids replaced with symbol names.
     */

    protected String replaceIdWithName(String equation)
    {

        // Each word not starting with a digit that the symbol table knows as an id is replaced
        // everywhere as a whole word. Numbers such as "2.0" split into "2" and "0" and are
        // skipped.
        Matcher getMatch = cleanName.matcher(equation);
        String idToConvert = "";
        while (getMatch.find())
        {
            if (!getMatch.group().equals(""))
            {
                idToConvert = getMatch.group();
                // if the word begins with a number don't replace
                Matcher checkNumMatch = checkNumber.matcher(idToConvert);
                if (!checkNumMatch.matches())
                {
                    String name = symbolTable.lookupSymbolById(idToConvert);
                    if (name != null)
                    {
                        Pattern matchId = Pattern.compile("\\b" + idToConvert + "\\b");
                        Matcher replaceNames = matchId.matcher(equation);
                        equation = replaceNames.replaceAll(name);
                    }
                }
            }
        }
        return equation;
    }
}
