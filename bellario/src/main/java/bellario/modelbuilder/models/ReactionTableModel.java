package bellario.modelbuilder.models;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.editors.ReactionParameterEditor;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.ModifierSpeciesReference;
import bellario.sbml2.Reaction;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;

/**
 * ReactionTableModel contains functions required for displaying and editing
 * the JTable of reactions. A reaction is written as "2.0*A + B -> C"; its rate
 * law is either written out ("Local") or a call of a rate law function, whose
 * arguments are chosen in the ReactionParameterEditor.
 */
public final class ReactionTableModel extends SBMLTableModel {

    /**
     * The rate law types offered besides the function definitions of the model.
     */
    public static final String[] RATE_LAWS = { "Local", "Mass Action", "Michaelis-Menten", "Stoch Mass Action", "Stoch Michaelis-Menten" };

    /**
     * Name, arguments and equation of the Michaelis-Menten rate laws; the argument order is the
     * one the differential equations are printed in.
     */
    private static final String[][] MICHAELIS_MENTEN = {
        { "Michaelis_Menten", "M,J,k,S", "k*S*M/(J+S)" },
        { "Stoch_Michaelis_Menten", "M,J,k,C,V,S", "k*C*S*M/(J*V+S)" } };

    private static final Pattern reactionTerm = Pattern.compile("\\s*(?:([0-9.]+)\\s*\\*)?\\s*(.*?)\\s*");

    private String[] columnNames = { "Name", "Reaction", "Rate Law", "Kinetic Law", "Modifiers", "Notes" };
    private Frame parent;

    /**
     * Constructor to set the model; parent, used by the parameter editor, may be null.
     */
    public ReactionTableModel(ModelBuilder modelBuilder, Model newModel, JEP newInfixToMath, Frame parent) {
        super(modelBuilder, newModel, newInfixToMath);
        this.parent = parent;
    }

    public void add(int index) {
        model.getReactions().add(index, new Reaction());
        fireTableDataChanged();
    }

    /**
     * Rows are copied through the clipboard text that SBMLTable writes; nothing is kept here.
     */
    public void copyRows(int[] copyRow) {
    }

    public void cutRows(int[] cutRow) {
        for (int i = cutRow.length - 1; i >= 0; i--) {
            remove(cutRow[i]);
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Returns the rate law type of the reaction: the one chosen in the table (kept in an
     * annotation), else the one its kinetic law calls, else "Local".
     */
    public String getReactionType(int row) {
        Reaction reaction = (Reaction) model.getReactions().get(row);
        for (int i = 0; i < reaction.getAnnotations().size(); i++) {
            Matcher type = reactionTypeRegExpression.matcher(reaction.getAnnotations().get(i));
            if (reaction.getAnnotations().get(i).indexOf("bellario:ratelaw") >= 0 && type.matches()) {
                return type.group(1);
            }
        }
        FunctionDefinition function = getCalledFunction(reaction);
        if (function == null) {
            return "Local";
        }
        String name = function.getName();
        for (int i = RATE_LAWS.length - 1; i > 0; i--) {
            if (name.startsWith(RATE_LAWS[i].replace(' ', '_').replace('-', '_'))) {
                return RATE_LAWS[i];
            }
        }
        return name;
    }

    public int getRowCount() {
        return model.getReactions().size();
    }

    public Object getValueAt(int row, int column) {
        Reaction reaction = (Reaction) model.getReactions().get(row);

        switch (column) {
            case 0:
                return checkForNullString(reaction.getName());
            case 1:
                String reactants = getReactants(reaction, false);
                String products = getProducts(reaction);
                return (reactants.length() == 0 && products.length() == 0) ? "" : reactants + " -> " + products;
            case 2:
                return getReactionType(row);
            case 3:
                return (reaction.getKineticLaw() == null) ? "" : convertMathToInfix(reaction.getKineticLaw().getMath());
            case 4:
                String modifiers = "";
                for (int i = 0; i < reaction.getModifier().size(); i++) {
                    String id = ((SimpleSpeciesReference) reaction.getModifier().get(i)).getSpecies();
                    modifiers += ((i == 0) ? "" : ", ") + checkForNullString(convertVariableIdToName(id));
                }
                return modifiers;
            case 5:
                return SpeciesTableModel.notes(reaction, this);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * The modifiers follow from the kinetic law; until a reaction has a name, only its name is
     * editable.
     */
    public boolean isCellEditable(int row, int column) {
        return column == 0 || (column != 4 && !checkForNullString(((Reaction) model.getReactions().get(row)).getName()).equals(""));
    }

    public void pasteRows(int pasteRow) {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing refers to a reaction, so it is always removed.
     */
    public void remove(int index) {
        model.getReactions().remove(index);
        fireTableDataChanged();
    }

    public void setKineticLawParameters(List params, int row) {
        setCall(row, getReactionType(row), params);
    }

    public void setMassActionParameters(Object param, int row) {
        Reaction reaction = (Reaction) model.getReactions().get(row);
        List params = new ArrayList();
        params.add(param);
        params.addAll(reactantTerms(reaction));
        setCall(row, "Mass_Action_" + reaction.getReactant().size(), params);
    }

    public void setMichaelisMentenParameters(List params, int row) {
        setCall(row, MICHAELIS_MENTEN[0][0], params);
    }

    /**
     * The volume, the second argument, stays what the kinetic law passes; a new law takes the
     * compartment of the first reactant.
     */
    public void setStochMassActionParameters(Object param, int row) {
        Reaction reaction = (Reaction) model.getReactions().get(row);
        List params = new ArrayList();
        params.add(param);
        params.add(getArgument(reaction, "Stoch_Mass_Action", 1, reaction.getReactant().isEmpty() ? "cell" : checkForNullString(convertVariableIdToName(((SpeciesReference) reaction.getReactant().get(0)).getSpecies(model).getCompartment()))));
        params.addAll(reactantTerms(reaction));
        setCall(row, "Stoch_Mass_Action_" + reaction.getReactant().size(), params);
    }

    public void setStochMichaelisMentenParameters(List params, int row) {
        setCall(row, MICHAELIS_MENTEN[1][0], params);
    }

    public void setValueAt(Object value, int row, int column) {
        Reaction reaction = (Reaction) model.getReactions().get(row);
        String text = checkForNullString(value == null ? null : value.toString());

        switch (column) {
            case 0:
                SpeciesTableModel.setName(reaction, text, this);
                break;
            case 1:
                setReaction(reaction, text);
                // A mass action law follows the reactants.
                String type = getReactionType(row);
                if (type.startsWith("Mass") || type.startsWith("Stoch Mass")) {
                    setRateLaw(row, type, false);
                }
                break;
            case 2:
                setRateLaw(row, text, parent != null);
                break;
            case 3:
                if (text.equals("")) {
                    reaction.setKineticLaw(null);
                }
                else {
                    setKineticLaw(reaction, text);
                }
                break;
            case 5:
                reaction.getNotes().clear();
                if (!text.equals("")) {
                    reaction.getNotes().add(text);
                }
                break;
            default:
                break;
        }

        fireTableDataChanged();
    }

    public void swapRows(int swapRow, int currentRow) {
        model.getReactions().add(currentRow, model.getReactions().remove(swapRow));
    }

    /**
     * Returns the function definition that the kinetic law of the reaction calls, if the law is
     * one call.
     */
    private FunctionDefinition getCalledFunction(Reaction reaction) {
        KineticLaw kineticLaw = reaction.getKineticLaw();
        if (kineticLaw == null || kineticLaw.getMath() == null) {
            return null;
        }
        try {
            Node call = new MathMLExpression(kineticLaw.getMath()).getExpression();
            return call.getSimpleName().equals("function") ? (FunctionDefinition) model.findElementWithId(call.getValue(), 4) : null;
        }
        catch (Exception e) {
            throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
        }
    }

    /**
     * Returns the given argument of the rate law call, or the default when the law calls no
     * function whose name starts with the prefix.
     */
    private String getArgument(Reaction reaction, String prefix, int index, String otherwise) {
        FunctionDefinition function = getCalledFunction(reaction);
        if (function != null && function.getName().startsWith(prefix)) {
            ReactionParameterEditorTableModel arguments = new ReactionParameterEditorTableModel(model, infixToMath);
            arguments.setFunctionId(function.getId());
            arguments.setFunctionParameters();
            arguments.setReactionIndex(model.getReactions().indexOf(reaction));
            arguments.initLists();
            if (index < arguments.getRowCount()) {
                return (String) arguments.getReactionParameterList().get(index);
            }
        }
        return otherwise;
    }

    /**
     * Returns the function definition of the given name, made first for the built-in rate laws.
     */
    private FunctionDefinition getRateLawFunction(String name) {
        FunctionDefinition function = (FunctionDefinition) model.findElementWithName(name, 4);
        if (function != null) {
            return function;
        }
        String arguments = null;
        String equation = null;
        Matcher massAction = Pattern.compile("(Stoch_)?Mass_Action_(\\d+)").matcher(name);
        if (massAction.matches()) {
            // k*S1*...*Sn; stochastic: k*V for none, k*V*S1 for one, k/V^(n-1)*S1*...*Sn for more
            int order = Integer.parseInt(massAction.group(2));
            boolean stochastic = massAction.group(1) != null;
            arguments = stochastic ? "k,V" : "k";
            equation = (stochastic && order >= 2) ? "k/V^" + (order - 1) : (stochastic ? "k*V" : "k");
            for (int i = 1; i <= order; i++) {
                arguments += ",S" + i;
                equation += "*S" + i;
            }
        }
        for (int i = 0; i < MICHAELIS_MENTEN.length; i++) {
            if (MICHAELIS_MENTEN[i][0].equals(name)) {
                arguments = MICHAELIS_MENTEN[i][1];
                equation = MICHAELIS_MENTEN[i][2];
            }
        }
        if (arguments == null) {
            throw new IllegalArgumentException("No rate law or function named " + name + ".");
        }
        function = new FunctionDefinition();
        function.setName(name);
        function.setId(generateId(name));
        model.getFunctionDefinitions().add(function);
        function = (FunctionDefinition) model.findElementWithId(function.getId(), 4);
        // The arguments are bound variables even where a model element has the same name.
        String bvars = "";
        String[] names = arguments.split(",");
        for (int i = 0; i < names.length; i++) {
            bvars += "<math:bvar><math:ci>" + names[i] + "</math:ci></math:bvar>\n";
        }
        function.setMath(addMathTags("<math:lambda>\n" + bvars + RuleTableModel.parseInfix(equation, true, this) + "</math:lambda>\n"));
        addFunctionToJEP(function);
        return function;
    }

    /**
     * Returns the reactants as arguments of a mass action law, e.g. "A^2.0" for 2.0*A.
     */
    private List reactantTerms(Reaction reaction) {
        List terms = new ArrayList();
        String reactants = getReactants(reaction, true);
        String[] split = reactants.split(" \\+ ");
        for (int i = 0; i < split.length && reactants.length() > 0; i++) {
            terms.add(split[i]);
        }
        return terms;
    }

    /**
     * Sets the kinetic law to a call of the function with the given arguments.
     */
    private void setCall(int row, String functionName, List params) {
        getRateLawFunction(functionName);
        String call = "";
        for (Iterator i = params.iterator(); i.hasNext();) {
            call += ((call.length() == 0) ? "" : ",") + i.next();
        }
        setKineticLaw((Reaction) model.getReactions().get(row), functionName + "(" + call + ")");
        fireTableDataChanged();
    }

    /**
     * Sets the kinetic law from infix; names become ids, unknown names new parameters. The
     * species in the law that are neither reactants nor products become the modifiers.
     */
    private void setKineticLaw(Reaction reaction, String infix) {
        KineticLaw kineticLaw = new KineticLaw();
        kineticLaw.setMath(addMathTags(RuleTableModel.parseInfix(infix, false, this)));
        reaction.setKineticLaw(kineticLaw);

        Set ids = new HashSet();
        try {
            new MathMLExpression(kineticLaw.getMath()).searchAndRecordIds(ids);
        }
        catch (Exception e) {
            throw (IllegalArgumentException) new IllegalArgumentException("Expression is not valid MathML").initCause(e);
        }
        List references = new ArrayList(reaction.getReactant());
        references.addAll(reaction.getProduct());
        for (Iterator i = references.iterator(); i.hasNext();) {
            ids.remove(((SimpleSpeciesReference) i.next()).getSpecies());
        }
        reaction.getModifier().clear();
        for (Iterator i = model.getSpecies().iterator(); i.hasNext();) {
            Species species = (Species) i.next();
            if (ids.contains(species.getId())) {
                reaction.getModifier().add(new ModifierSpeciesReference(species));
            }
        }
    }

    /**
     * Chooses the rate law of the reaction. A mass action law keeps its rate constant; another
     * rate law function gets default arguments (the first reactant for S, otherwise the
     * argument's name with the reaction's) unless the kinetic law calls it already. With
     * editArguments the parameters/modifiers editor opens.
     */
    private void setRateLaw(int row, String type, boolean editArguments) {
        Reaction reaction = (Reaction) model.getReactions().get(row);
        String suffix = "_" + reaction.getName().replaceAll("\\W", "");
        String functionName = type.replace(' ', '_').replace('-', '_');
        if (type.startsWith("Mass") || type.startsWith("Stoch Mass")) {
            functionName += "_" + reaction.getReactant().size();
        }
        FunctionDefinition function = type.equals("Local") ? null : getRateLawFunction(functionName);

        // the type is kept in an annotation of its own
        for (Iterator i = reaction.getAnnotations().iterator(); i.hasNext();) {
            if (((String) i.next()).indexOf("bellario:ratelaw") >= 0) {
                i.remove();
            }
        }
        reaction.getAnnotations().add("<annotation xmlns:bellario=\"http://www.sbml.org/2001/ns/bellario\">\n<bellario:ratelaw bellario:name=\"" + type + "\"/>\n</annotation>");

        if (type.startsWith("Mass")) {
            setMassActionParameters(getArgument(reaction, "Mass_Action", 0, "k" + suffix), row);
        }
        else if (type.startsWith("Stoch Mass")) {
            setStochMassActionParameters(getArgument(reaction, "Stoch_Mass_Action", 0, "k" + suffix), row);
        }
        else if (function != null && getCalledFunction(reaction) != function) {
            ReactionParameterEditorTableModel arguments = new ReactionParameterEditorTableModel(model, infixToMath);
            arguments.setFunctionId(function.getId());
            arguments.setFunctionParameters();
            List params = new ArrayList();
            for (int i = 0; i < arguments.getRowCount(); i++) {
                String argument = (String) arguments.getValueAt(i, 0);
                params.add((argument.equals("S") && !reaction.getReactant().isEmpty()) ? reactantTerms(reaction).get(0) : argument + suffix);
            }
            setCall(row, functionName, params);
        }

        if (editArguments && function != null) {
            ReactionParameterEditor editor = new ReactionParameterEditor(parent, model, row, new ReactionParameterEditorTableModel(model, infixToMath), getFunctionEquation(function), function.getId(), this);
            editor.setModal(true);
            editor.setVisible(true);
        }
    }

    /**
     * Reads "2.0*A + B -> C": unknown species are made in the compartment "cell", and
     * parameters named as reactants or products become species.
     */
    private void setReaction(Reaction reaction, String equation) {
        String[] sides = equation.split("->", -1);
        if (sides.length != 2) {
            throw new IllegalArgumentException("Write the reaction as reactants -> products, e.g. 2*A + B -> C.");
        }
        reaction.getReactant().clear();
        reaction.getProduct().clear();
        for (int side = 0; side < 2; side++) {
            String[] terms = sides[side].split("\\+");
            for (int i = 0; i < terms.length; i++) {
                Matcher term = reactionTerm.matcher(terms[i]);
                if (term.matches() && !term.group(2).equals("")) {
                    SpeciesReference reference = new SpeciesReference();
                    reference.setSpecies(convertParameterToSpecies(term.group(2)));
                    reference.setStoichiometry((term.group(1) == null) ? 1.0 : Double.parseDouble(term.group(1)));
                    ((side == 0) ? reaction.getReactant() : reaction.getProduct()).add(reference);
                }
            }
        }
    }
}
