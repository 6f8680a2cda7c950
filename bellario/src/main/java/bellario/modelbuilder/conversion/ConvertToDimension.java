/*
 * Rescales an SBML-style model in place so that species, parameters and compartments carry values
 * and unit definitions taken from annotation conversion factors. Construction alone runs the whole
 * pass: species first, then parameters, then compartments. For a parameter found in a kinetic law,
 * the law is evaluated in post-order with species replaced by their conversion factors. The
 * resulting number divides the scaled parameter value. Operator counts gathered on the way fix the
 * power of the conversion unit in the new unit, divided by the default time unit. Traversal state
 * lives in shared fields, so each parameter must reset it before traversing.
 */
package bellario.modelbuilder.conversion;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.sbml2.Annotations;
import bellario.sbml2.Compartment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbmlx.ConservationRelationRule;

/**
 * This is used to convert the model from traditional form which have parameters and variables
 * annotated with double values and Strings to the new form which are quantities annotated with Unit and double values.
 */
public class ConvertToDimension {
    private Model model;
    private Frame frame;
    private ModelBuilder mb = null;
    /**
     * Conservation rule table; it is read only for parameters that appear in no kinetic law, and
     * its row count is taken as the number of rules in its list.
     */
    private ConservationRelationTableModel cb;
    private Reaction currentReaction;
    /**
     * Captures, in order of appearance, the identifier inside each bvar/ci pair of a function
     * definition's MathML text; (?s) lets the captured name span line breaks.
     */
    protected final static Pattern getBvarsFromFunction = Pattern
            .compile("(?s)<math:bvar>\\s*<math:ci>(.*?)</math:ci>\\s*</math:bvar>");
    private String defTimeUnit, defVolUnit, defConUnit; // these are default
    // time unit, volume
    // unit and
    // concentration unit
    private boolean found = false;

    public ConvertToDimension(Model model, Frame frame, ModelBuilder mb, ConservationRelationTableModel cb) {
        this.model = model;
        this.frame = frame;
        this.cb = cb;
        // The model passed in is changed directly, so no separate result object exists.
        init(model, frame, cb); // perform the conversion
    }

    void init(Model model, Frame frame, ConservationRelationTableModel cb) {
        convertToDimension();
    }

    public void convertToDimension() {
        // Species are converted before parameters; both read each species' conversion factor from
        // its annotations, not from its converted concentration.
        convertSpeciesToDimension();
        convertParameterToDimension();
        convertCompartmentToDimension();
    }

    /**
     * Each compartment's size becomes its annotated concentration value, and its unit is the unit
     * definition whose name equals the annotated concentration unit; a missing name leads to a
     * null unit being set.
     */
    public void convertCompartmentToDimension() {
        List compartments = model.getCompartments();
        Species sp = null;
        for (Iterator it = compartments.iterator(); it.hasNext(); ) {
            Compartment cp = (Compartment) it.next();
            UnitDefinition unitd = cp.getUnits(model);
            Annotations annotation = cp.getAnnotations();
            double conValue = annotation.getAnnoConValue();
            String conUnit = annotation.getAnnoConUnit();
            cp.setSize(conValue);
            unitd = (UnitDefinition) model.findElementWithName(conUnit, 64);
            cp.setUnits(unitd);
        }
    }

    final String times = "math:times";
    final String divide = "math:divide";
    final String plus = "math:plus";
    final String minus = "math:minus";
    final String power = "math:power";
    final String root = "math:root";
    /**
     * Post-order results of evaluated operators; each parent pops its operands' results from the
     * back, so after a full pass normally only the root's value remains.
     */
    Queue<Double> travResult = new LinkedList<Double>();
    int travUnitCount = 0; // the traverse unit counter, record how many more
    // kinds of basic unit in the
    // numerator than denominator after the traverse
    // is done
    String toFindParm; // the parameter we're trying to find
    /**
     * Set by a plus or minus node whose direct operand is the sought parameter; when non-null,
     * convertParameterToDimension skips the division and gives the parameter the plain conversion
     * unit.
     */
    Double immediateResult = null; // flag
    ArrayList<Double> resultValues = new ArrayList<Double>();

    /**
     * Gives an operand's numeric value: an identifier counts as its species conversion factor, a
     * number counts as its parsed value, and an operator counts as the result already pushed for
     * it.
     */
    Double getValueOfNode(Node node) {
        if (node.getQName().equals("math:ci")) {
            // Identifiers that do not resolve to a species count as 1.0, so parameters and other
            // names leave products and quotients unchanged.
            Species sp = (Species) model.findElementWithId(node.getValue(), 32);
            if (sp == null) {
                return 1.0;
            }
            return getSpeciesConvFactorValue(sp);
        }
        if (node.getQName().equals("math:cn")) {
            return Double.parseDouble(node.getValue());
        }
        // An operator child was already evaluated during the post-order traversal. Its value is
        // taken from the back of the queue, the most recently added result first.
        return ((LinkedList<Double>) travResult).removeLast(); // for more number of children.
    }

    /**
     * Returns +1 when the node itself is a times node, -1 for divide, and 0 otherwise; the counts
     * from the recursive calls are not added, so only the top operator of the subtree decides the
     * value.
     */
    int traverseTosearchParmCount(Node node) {
        int travSearchCount = 0;
        Node left = null, right = null;
        if (node == null) {
            return travSearchCount;
        }
        if (node.getChildren().length != 0) {
            traverseTosearchParmCount(node.getChild(0));
            traverseTosearchParmCount(node.getChild(1));
        }
        if (node.getChildren().length != 0) {
            left = node.getChild(0);
            right = node.getChild(1);
        }
        if (node.getQName().equals("math:times")) {
            travSearchCount++;
        } else if (node.getQName().equals("math:divide")) {
            travSearchCount--;
        }
        return travSearchCount;
    }

    /**
     * Written by traverseTosearchParm and reset by checkParmOfNode before each search.
     */
    boolean flagParm = false; // boolean denoting whether current stmt contains parm,

    /**
     * Only children 0 and 1 are visited, and the flag is only ever raised, never cleared, here.
     */
    void traverseTosearchParm(Node node) { // This traversal is to search
        // whether the tree contains
        // parms, and store the result into
        // 'flagParm'.
        if (node == null) {
            return;
        }
        if (node.getChildren().length != 0) {
            traverseTosearchParm(node.getChild(0));
            traverseTosearchParm(node.getChild(1));
        }
        if (isParm(node)) {
            flagParm = true;
        }
    }

    /**
     * True only when the node itself is an identifier resolving to the parameter in toFindParm; a
     * subtree that merely contains it returns false.
     */
    boolean equalParm(Node node) {
        if (node.getQName().equals("math:ci")) {
            Parameter pm = (Parameter) model.findElementWithId(node.getValue(), 8);
            if (pm != null && toFindParm.equals(pm.getId())) {
                return true;
            }
        }
        return false;
    }

    boolean isParm(Node node) {
        if (node.getQName().equals("math:ci")) {
            Parameter pm = (Parameter) model.findElementWithId(node.getValue(), 8);
            if (pm != null) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns 0.0 when any identifier in the subtree is a parameter and null otherwise, so callers
     * can zero out an operand that holds some parameter.
     */
    Double checkParmOfNode(Node node) {
        flagParm = false;
        traverseTosearchParm(node);
        if (flagParm) {
            return 0.0;

        }
        return null;
    }

    /**
     * Combines two evaluated operands and pushes the result onto travResult; plus and minus also
     * update travUnitCount or immediateResult depending on where the sought parameter sits.
     */
    void calculation(String operation, Node left, Node right) {

        Double resultvalue = 0.0;
        // Right is popped before left because post-order pushes the left subtree's result first,
        // so the right result is the last one in the queue.
        Double dright = getValueOfNode(right);
        Double dleft = getValueOfNode(left);
        if (operation.equals("math:times")) {
            resultvalue = dleft * dright;
        } else if (operation.equals("math:divide")) {
            resultvalue = dleft / dright;
        } else if (operation.equals("math:plus")) {
            Double tmp1 = 0.0;
            // These counts only reflect whether each operand's top node is a times (+1) or divide
            // (-1).
            int travLeftSearchCount = traverseTosearchParmCount(left);
            int travRightSearchCount = traverseTosearchParmCount(right);
            traverseTosearchParm(right);
            // Example k1*S + k2 seeking k2: the left side holds parameter k1 and is not k2, so
            // dleft becomes 0; the right side is k2, so travUnitCount becomes the right count 0.
            if ((tmp1 = checkParmOfNode(left)) != null && !equalParm(left)) {
                // left child doesn't have right parm
                dleft = tmp1;
                // Inside this branch the left operand is not the sought parameter, so this holds
                // only when the right operand is.
                if ((equalParm(left) || equalParm(right))) {
                    travUnitCount = travRightSearchCount;
                }
            } else if ((tmp1 = checkParmOfNode(right)) != null && !equalParm(right)) {
                // right child doesn't have parm, reverse assignment with the
                // above
                dright = tmp1;
                // Inside this branch the right operand is not the sought parameter, so this holds
                // only when the left operand is.
                if ((equalParm(left) || equalParm(right))) {
                    travUnitCount = travLeftSearchCount;
                }
            } else if ((tmp1 = checkParmOfNode(left)) != null && (equalParm(left))) {
                // whether the left child contains right parm
                immediateResult = dright;
            } else if ((tmp1 = checkParmOfNode(right)) != null && (equalParm(right))) { // reverse
                // Example k2 + S seeking k2: neither earlier branch applies, so immediateResult
                // becomes S's conversion factor.
                immediateResult = dleft;
            }
            // A zeroed operand drops out of the sum, so only the operand that lacks other
            // parameters contributes.
            resultvalue = dleft + dright;
        } else if (operation.equals("math:minus")) {
            // Minus follows the same branch rules as plus; only the final combination subtracts.
            Double tmp1 = 0.0;
            int travLeftSearchCount = traverseTosearchParmCount(left);
            int travRightSearchCount = traverseTosearchParmCount(right);
            traverseTosearchParm(right);
            if ((tmp1 = checkParmOfNode(left)) != null && !equalParm(left)) {
                // left child doesn't have right parm
                dleft = tmp1;
                if ((equalParm(left) || equalParm(right))) {
                    travUnitCount = travRightSearchCount;
                }
            } else if ((tmp1 = checkParmOfNode(right)) != null && !equalParm(right)) {
                // right child doesn't have parm, reverse assignment with the
                // above
                dright = tmp1;
                if ((equalParm(left) || equalParm(right))) {
                    travUnitCount = travLeftSearchCount;
                }
            } else if ((tmp1 = checkParmOfNode(left)) != null && (equalParm(left))) {
                // whether the left child contains right parm
                immediateResult = dright;
            } else if ((tmp1 = checkParmOfNode(right)) != null && (equalParm(right))) { // reverse
                immediateResult = dleft;
            }
            resultvalue = dleft - dright;
        } else if (operation.equals("math:power")) {
            resultvalue = Math.pow(dleft, dright);
            // An exponent of n adds n-1 to the unit count, so S^2 counts one extra factor; a
            // fractional exponent is truncated by the int cast.
            travUnitCount = travUnitCount + (int) (dright - 1);
        } else if (operation.equals("math:root")) {
            // Root leaves travUnitCount unchanged.
            resultvalue = Math.pow(dleft, 1 / (dright));
        }
        travResult.add(resultvalue);
    }

    /**
     * Post-order evaluation over children 0 and 1 only. It fills travResult and travUnitCount,
     * where each times adds one and each divide subtracts one. Other node kinds push nothing.
     */
    public void traverse(Node node) {
        Node left = null, right = null;
        if (node == null) {
            return;
        }
        if (node.getChildren().length != 0) {
            traverse(node.getChild(0));
            traverse(node.getChild(1));
        }
        if (node.getChildren().length != 0) {
            left = node.getChild(0);
            right = node.getChild(1);
        }
        if (node.getQName().equals("math:times")) {
            calculation("math:times", left, right);
            // The count changes after calculation, so a plus or minus below that assigned
            // travUnitCount outright is then adjusted by the operators above it.
            travUnitCount++;
        } else if (node.getQName().equals("math:divide")) {
            calculation("math:divide", left, right);
            travUnitCount--;
        } else if (node.getQName().equals("math:plus")) {
            calculation("math:plus", left, right);
        } else if (node.getQName().equals("math:minus")) {
            calculation("math:minus", left, right);
        } else if (node.getQName().equals("math:power")) {
            calculation("math:power", left, right);
        } else if (node.getQName().equals("math:root")) {
            calculation("math:root", left, right);
        }
    }

    /**
     * Each parameter uses the first reaction that references it, and that reaction's first species
     * with a nonzero net stoichiometry supplies its conversion factor. Parameters in no reaction
     * take their values from conservation rules instead.
     */
    public void convertParameterToDimension() {
        // init the three default units
        defTimeUnit = UtilClass.getDefTimeUnit(model);
        defVolUnit = UtilClass.getDefVolUnit(model);
        defConUnit = UtilClass.getDefConUnit(model);
        String timeUnitName = defTimeUnit;
        // Looked up by name; this is the denominator of every rate unit built below.
        UnitDefinition timeUnit = (UnitDefinition) model.findElementWithName(timeUnitName, 64);
        List parameters = model.getParameters();
        for (Iterator it = parameters.iterator(); it.hasNext(); ) {
            Parameter para = (Parameter) it.next();
            String paraId = para.getId();
            double paraValue = para.getValue();
            UnitDefinition paraUnit = para.getUnits(model);
            String paraUnitID = "";
            String paraUnitName = "";
            // Reactions whose kinetic law contains an identifier resolving to this parameter, in
            // model order.
            List reactionsForPara = getReactionsForPara(paraId);
            if (reactionsForPara.size() > 0) {
                Reaction reaction = (Reaction) reactionsForPara.get(0); // maybe
                // more
                // than one
                // reaction
                List changedSpecies = getChangedSpecies(reaction);
                // Species with nonzero net stoichiometry, reactants first then products, so a
                // catalyst appearing on both sides with equal coefficients is never chosen.
                Species sss = (Species) changedSpecies.get(0); // maybe more than
                // one species is
                // produced or
                // consumed in a
                // reaction
                double convFactorValue = getSpeciesConvFactorValue(sss);
                String convFactorUnit = getSpeciesConvFactorUnit(sss);
                UnitDefinition unitd = sss.getSubstanceUnits(model);
                // The conversion unit's definition replaces the species' own substance unit as the
                // building block for the new parameter unit.
                unitd = (UnitDefinition) model.findElementWithName(convFactorUnit, 64);
                try {
                    MathMLExpression mme = new MathMLExpression(reaction.getKineticLaw().getMath());
                    Node node = mme.getExpression();

                    // A kinetic law that is a single function call is inlined first, so the
                    // traversal sees plain operators.
                    if (node.getQName().equals("function")) {
                        Node nomalNode = fillInFunction(node);
                        node = nomalNode;
                    }

                    // for checking to make sure it won't be messed for
                    // different parm objects.
                    travResult.clear();
                    travUnitCount = 0;
                    toFindParm = paraId; // the current parameter we're going to
                    // find
                    immediateResult = null;

                    // Example k*A*B: two times nodes give travUnitCount 2, and travResult holds
                    // 1.0*cfA*cfB because k is not a species.
                    traverse(node);
                    double newParaValue;
                    // An empty queue means the law had no operators to evaluate (for example a
                    // lone identifier), so only the species factor scales the value.
                    if (travResult.size() == 0) { // no content?
                        newParaValue = convFactorValue * paraValue;
                    } else {

                        // Only the first value left in the queue is used, that is the result of
                        // the root operator of the post-order traversal.
                        String strTravResult = travResult.toArray()[0].toString();
                        double dbTravResult = Double.valueOf(strTravResult);
                        if (immediateResult != null) {
                            dbTravResult = immediateResult;
                        }
                        // Example: value 2, conversion factor 10 and traversal result 5 give
                        // 10*2/5 = 4.
                        newParaValue = convFactorValue * paraValue / dbTravResult;
                    }
                    // This branch overrides the value computed above with convFactorValue *
                    // paraValue and skips the exponent-based unit construction.
                    if (immediateResult != null) {
                        paraUnitName = convFactorUnit;
                        paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
                        para.setUnits(paraUnit);
                        newParaValue = convFactorValue * paraValue;
                        para.setValue(newParaValue);
                        continue;
                    }
                    // The conversion unit's exponent is 1 minus the net count. Example k*A*B gives
                    // 1-2 = -1, k*A gives 0, lone k gives 1, and k/A gives 2.
                    int unitExpoNum = 1 - travUnitCount; // -1,0,1,2...
                    if (unitExpoNum < 0) {
                        paraUnitName = "((" + convFactorUnit + ")^" + unitExpoNum + ")*(" + timeUnitName + "^-1)";
                        // Unit definitions are found by their built name, so parameters needing
                        // the same unit share one definition and only the first creates it.
                        paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
                        if (paraUnit == null) {
                            paraUnit = unitd;
                            // Starting from the conversion unit and dividing by it travUnitCount
                            // times leaves exponent 1 - travUnitCount. Example count 2: unit, then
                            // dimensionless, then unit^-1.
                            for (int i = 1; i <= travUnitCount; i++) {
                                paraUnit = divide(paraUnitName, paraUnit, unitd);
                            }
                            paraUnit = divide(paraUnitName, paraUnit, timeUnit);
                            model.getUnitDefinitions().add(paraUnit);
                            para.setUnits(paraUnit); // newly change
                            // para unit
                            para.setValue(newParaValue); // newly change
                            // para value
                        } else {
                            para.setUnits(paraUnit);
                            para.setValue(newParaValue);
                        }
                    } else if (unitExpoNum == 0) {
                        paraUnitName = "(" + timeUnitName + "^-1)";
                        paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
                        if (paraUnit == null) {
                            // Dividing the unit by itself cancels it, after simplify removes the
                            // zero-exponent parts, leaving just time^-1.
                            paraUnit = divide(paraUnitName, unitd, unitd);
                            paraUnit = divide(paraUnitName, paraUnit, timeUnit);
                            model.getUnitDefinitions().add(paraUnit);
                            para.setUnits(paraUnit); // newly change
                            // para unit
                            para.setValue(newParaValue); // newly change
                            // para value
                        } else {
                            para.setUnits(paraUnit);
                            para.setValue(newParaValue);
                        }
                    } else if (unitExpoNum == 1) {
                        paraUnitName = "(" + convFactorUnit + ")*(" + timeUnitName + "^-1)";
                        paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
                        if (paraUnit == null) {
                            paraUnit = unitd;
                            paraUnit = divide(paraUnitName, paraUnit, timeUnit);
                            model.getUnitDefinitions().add(paraUnit);
                            para.setUnits(paraUnit); // newly change
                            // para unit
                            para.setValue(newParaValue); // newly change
                            // para value
                        } else {
                            para.setUnits(paraUnit);
                            para.setValue(newParaValue);
                        }
                    } else if (unitExpoNum > 1) { // don't forget to consider the '1'
                        // unit...
                        paraUnitName = "((" + convFactorUnit + ")^" + unitExpoNum + ")*(" + timeUnitName + "^-1)";
                        paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
                        if (paraUnit == null) {
                            paraUnit = unitd;
                            // Multiplying unitExpoNum-1 more times gives exponent unitExpoNum.
                            // Example count -1 gives exponent 2, so one extra multiplication.
                            for (int i = 2; i <= unitExpoNum; i++) {
                                paraUnit = times(paraUnitName, paraUnit, unitd);
                            }
                            paraUnit = divide(paraUnitName, paraUnit, timeUnit);
                            model.getUnitDefinitions().add(paraUnit);
                            para.setUnits(paraUnit); // newly change
                            // para unit
                            para.setValue(newParaValue); // newly change
                            // para value
                        } else {
                            para.setUnits(paraUnit);
                            para.setValue(newParaValue);
                        }
                    }
                } catch (Exception e) {
                    // A failure while parsing or traversing is printed and the loop moves on to
                    // the next parameter.
                    e.printStackTrace();
                }
            } else { // reactionsForPara.size() <= 0
                // Each row index is used as an index into the rule list, so the table's row count
                // must not exceed that list's size.
                for (int j = 0; j < cb.getRowCount(); j++) {
                    List conservationRelationRules = cb.getConservationRelationRules();
                    ConservationRelationRule rule = (ConservationRelationRule) conservationRelationRules.get(j);
                    String depPaId = rule.getConstantTotalParameterId();
                    // A parameter holding a conserved total takes the dependent species'
                    // conversion factor as its value and that species' conversion unit as its
                    // unit; if several rules name it, the last match wins.
                    if (paraId.equals(depPaId)) { // if the parameter is used in
                        // a conservation
                        String depSpId = rule.getDependentSpeciesId();
                        Species depSp = (Species) model.findElementWithId(depSpId, 32);
                        double conDepSpValue = getSpeciesConvFactorValue(depSp);
                        para.setValue(conDepSpValue);
                        String conDepSpUnit = getSpeciesConvFactorUnit(depSp);
                        UnitDefinition conDepSpUnitDef = para.getUnits(model);
                        conDepSpUnitDef = (UnitDefinition) model.findElementWithName(conDepSpUnit, 64);
                        para.setUnits(conDepSpUnitDef);
                    }
                }
            }
        }
    }

    /**
     * Parses each reaction's kinetic law, inlining a top-level function call. A reaction whose law
     * fails to parse is printed and left out of the result.
     */
    private List getReactionsForPara(String paraId) {
        List reactionsForPara = new ArrayList();
        List reactions = model.getReactions();
        for (Iterator itt = reactions.iterator(); itt.hasNext(); ) {
            Reaction reaction = (Reaction) itt.next();
            String reactionId = reaction.getId();
            try {
                MathMLExpression mme = new MathMLExpression(reaction.getKineticLaw().getMath());
                Node node = mme.getExpression();
                if (node.getQName().equals("function")) {
                    Node nomalNode = fillInFunction(node);
                    node = nomalNode;
                }
                // search the node to find if the parameter used in this reaction
                found = false;
                // The field is cleared before and after each search, because the search only ever
                // sets it to true.
                boolean reactionFound = recursiveReactionSearch(node, paraId);
                if (reactionFound) {
                    reactionsForPara.add(reaction);
                }
                found = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reactionsForPara;
    }

    /**
     * Walks every child of non-identifier nodes and compares each identifier's resolved element id
     * with paraId. Identifiers that resolve to nothing are ignored.
     */
    private boolean recursiveReactionSearch(Node node, String paraId) {
        if (!node.getQName().equals("math:ci")) {
            Node[] nodeChildren = node.getChildren();
            for (int i = 0; i < nodeChildren.length; i++) {
                recursiveReactionSearch(nodeChildren[i], paraId);
            }
        } else {
            SBaseId reference = model.findElementWithId(node.getValue(), 40);
            if (reference != null && reference.getId().equals(paraId)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * The result is named after the target unit expression and simplified before return.
     */
    UnitDefinition times(String paraUnitName, UnitDefinition u1, UnitDefinition u2) {
        // The result starts from u1. Each unit of u2 whose kind matches adds its exponent and
        // multiplies its multiplier; otherwise it is appended. Example: mole times mole
        // gives mole^2.
        UnitDefinition result = new UnitDefinition(u1);
        // Nested calls compound the id. Dividing a result again yields a chain such as
        // X_divided_by_Y_1_divided_by_Y_1, which keeps repeated steps apart.
        result.setId(u1.getId() + "_times_" + u2.getId() + "_1");
        result.setName(paraUnitName);
        List units1 = result.getUnits();
        List units2 = u2.getUnits();
        for (int i = 0; i < units2.size(); i++) {
            Unit unit2 = (Unit) units2.get(i);
            int j;
            for (j = 0; j < units1.size(); j++) {
                Unit unit1 = (Unit) units1.get(j);
                if (unit1.getKindName().equals(unit2.getKindName())) {
                    unit1.setExponent(unit1.getExponent() + unit2.getExponent());
                    unit1.setMultiplier(unit1.getMultiplier() * unit2.getMultiplier());
                    break;
                }
            }
            if (j == units1.size()) { // the kind wasn't found - add it
                Unit newUnit = new Unit(unit2);
                units1.add(newUnit);
            }
        }
        return simplify(result);
    }

    /**
     * Same shape as times, but matching kinds subtract exponent and scale and divide multipliers,
     * while unmatched kinds from u2 are appended with a negated exponent. Example: mole divided by
     * second gives mole*second^-1.
     */
    UnitDefinition divide(String paraUnitName, UnitDefinition u1, UnitDefinition u2) {

        UnitDefinition result = new UnitDefinition(u1);
        result.setId(u1.getId() + "_divided_by_" + u2.getId() + "_1");
        result.setName(paraUnitName);
        List units1 = result.getUnits();
        List units2 = u2.getUnits();
        for (int i = 0; i < units2.size(); i++) {
            Unit unit2 = (Unit) units2.get(i);
            int j;
            for (j = 0; j < units1.size(); j++) {
                Unit unit1 = (Unit) units1.get(j);
                if (unit1.getKindName().equals(unit2.getKindName())) {
                    // Example mole/mole: exponent 1-1 = 0 and multiplier 1/1 = 1, which simplify
                    // then drops.
                    unit1.setExponent(unit1.getExponent() - unit2.getExponent());
                    unit1.setScale(unit1.getScale() - unit2.getScale());
                    unit1.setMultiplier(unit1.getMultiplier() / unit2.getMultiplier());
                    break;
                }
            }
            if (j == units1.size()) { // the kind wasn't found - add its inverse
                Unit newUnit = new Unit(unit2.getKind(), unit2.getMultiplier(), unit2.getScale(),
                        -unit2.getExponent(), unit2.getOffset());
                units1.add(newUnit);
            }
        }
        return simplify(result);
    }

    /**
     * Rebuilds the definition with the same id and name, keeping only units that still mean
     * something.
     */
    UnitDefinition simplify(UnitDefinition ud) {

        UnitDefinition result = new UnitDefinition(ud.getId(), ud.getName());

        List units = ud.getUnits();
        for (Iterator it = units.iterator(); it.hasNext(); ) {
            Unit unit = (Unit) it.next();
            // A unit is dropped when it is a no-op: exponent 0 with multiplier within 1e-7 of 1
            // and scale 0, or a dimensionless unit with multiplier exactly 1 and scale 0. A zero
            // exponent with a nonzero scale is kept.
            if ((unit.getExponent() == 0 && (Math.abs(unit.getMultiplier() - 1) < 0.0000001) && unit.getScale() == 0)
                    || (unit.getKindName().equals("dimensionless") && unit.getMultiplier() == 1.0 && unit.getScale() == 0)) {
                continue;
            }
            result.addUnit(new Unit(unit));
        }
        return result;
    }

    /**
     * Inlines a call node: the node's value is the function id and its children are the actual
     * arguments. Returns null when the definition is absent or its body fails to parse.
     */
    private Node fillInFunction(Node funcNode) {
        Node[] children = funcNode.getChildren();
        String functionId = funcNode.getValue();
        FunctionDefinition function = (FunctionDefinition) model.findElementWithId(functionId, 4);
        if (function == null) {
            System.err.println("Cannot find function definition with ID " + functionId);
            return null;
        } else {

            // Bound variables are paired with arguments by position, so the i-th bvar in the
            // definition text receives the i-th argument.
            String[] Bvars = new String[children.length];
            Matcher getBvarNames = getBvarsFromFunction.matcher(function.getMath());
            int counter = 0;
            while (getBvarNames.find()) {
                Bvars[counter++] = getBvarNames.group(1);
            }

            HashMap Bvar2Node = new HashMap();
            for (int i = 0; i < children.length; i++) {
                Bvar2Node.put(Bvars[i], children[i]);
            }

            try {
                MathMLExpression mme = new MathMLExpression(function.getMath());
                // The body is parsed as a lambda, so getExpression yields the function body whose
                // identifiers are then substituted.
                mme.setLambdaFunction(true); // for function
                return fillInFunction_(mme.getExpression(), Bvar2Node);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Copies the body while replacing each bound identifier with its argument node. Unbound
     * identifiers and numbers are returned as they are.
     */
    private Node fillInFunction_(Node node, HashMap Bvar2Node) {
        if (node.getQName().equals("math:ci")) { // identifiers
            Node replace = (Node) Bvar2Node.get(node.getValue());
            if (replace != null) {
                return replace;
            } else {
                return node;
            }
        } else if (node.getQName().equals("math:cn")) { // numbers
            return node;
        } else { // recursive case
            Node[] children = node.getChildren();
            Node[] newChildren = new Node[children.length];
            for (int i = 0; i < children.length; i++) {
                newChildren[i] = fillInFunction_(children[i], Bvar2Node);
            }
            // Operator nodes are rebuilt with the substituted children instead of changing the
            // nodes parsed from the definition.
            return new Node(node, node.getValue(), newChildren);

        }
    }

    /**
     * Each species without the only-substance-units flag gets its initial concentration multiplied
     * by its conversion factor. Its substance unit is replaced by the definition named by its
     * conversion unit.
     */
    public void convertSpeciesToDimension() {
        List species = model.getSpecies();
        Species sp = null;
        for (Iterator it = species.iterator(); it.hasNext(); ) {
            sp = (Species) it.next();
            String speciesName = sp.getName(); // this should exist
            if (sp.getHasOnlySubstanceUnits()) {
                continue; // just don't do the conversion for species that have
                // only substance units
            }
            double concentValue = sp.getInitialConcentration();
            // A missing concentration is only reported; NaN times the factor stays NaN and is
            // still stored.
            if (Double.isNaN(concentValue)) {
                System.err.println("Species " + sp.getName() + " doesn't have initial concentration value.");
            }
            double newConcentValue = getSpeciesConvFactorValue(sp) * concentValue; // the
            // multified
            // value
            // is
            // the
            // new
            // concentration
            // value.
            sp.setInitialConcentration(newConcentValue);
            UnitDefinition unitd = sp.getSubstanceUnits(model);
            String newConcentUnit = getSpeciesConvFactorUnit(sp);
            unitd = (UnitDefinition) model.findElementWithName(newConcentUnit, 64);
            sp.setSubstanceUnits(unitd);
        }
    }

    /**
     * A null species yields 0, so any value scaled by it becomes 0.
     */
    private double getSpeciesConvFactorValue(Species species) {
        if (species == null) {
            return 0;
        }
        Annotations annotation = species.getAnnotations();
        return annotation.getConvFactorValue();
    }

    /**
     * A null species yields a null unit name.
     */
    private String getSpeciesConvFactorUnit(Species species) {
        if (species == null) {
            return null;
        }
        Annotations annotation = species.getAnnotations();
        return annotation.getConvFactorUnit();
    }

    /**
     * Works on new SpeciesReference objects built from the reaction's lists, cancelling each
     * species that is both consumed and produced. Example A + B -> A + C with unit coefficients
     * returns B and C.
     */
    private List getChangedSpecies(Reaction reaction) {
        List reactants = new ArrayList();
        List products = new ArrayList();
        // Getting reactants
        for (Iterator iit = reaction.getReactant().iterator(); iit.hasNext(); ) {
            SpeciesReference sr = (SpeciesReference) iit.next();
            reactants.add(new SpeciesReference(sr));
        }
        // Getting the product information.
        for (Iterator iit = reaction.getProduct().iterator(); iit.hasNext(); ) {
            SpeciesReference sr = (SpeciesReference) iit.next();
            products.add(new SpeciesReference(sr));
        }

        for (Iterator iit = products.iterator(); iit.hasNext(); ) {
            SpeciesReference pr = (SpeciesReference) iit.next();
            String pid = pr.getSpecies();
            for (Iterator iiit = reactants.iterator(); iiit.hasNext(); ) {
                SpeciesReference rr = (SpeciesReference) iiit.next();
                if (rr.getSpecies().equals(pid)) { // if products occur in
                    // reactants
                    double stoichiometry = (rr.getStoichiometry()) - (pr.getStoichiometry());
                    if (stoichiometry >= 0) { // reactants should half products
                        // occur in reactants
                        rr.setStoichiometry(stoichiometry); // the coefficient
                        // of
                        // reactant has to
                        // deduct coefficient
                        // of product.
                        iit.remove();
                    } else { // otherwise the simil of reactant is moved to
                        // products.
                        pr.setStoichiometry(-stoichiometry);
                        iiit.remove();
                    }
                }
            }
        }
        List theone = new ArrayList();
        for (Iterator iit = reactants.iterator(); iit.hasNext(); ) {
            SpeciesReference rr = (SpeciesReference) iit.next();
            // A species whose coefficients cancel exactly is left with 0 and is excluded here.
            if (rr.getStoichiometry() > 0) {
                theone.add(rr.getSpecies(model));
            }
        }
        for (Iterator iit = products.iterator(); iit.hasNext(); ) {
            SpeciesReference pr = (SpeciesReference) iit.next();
            if (pr.getStoichiometry() > 0) {
                theone.add(pr.getSpecies(model));
            }
        }
        return theone;
    }
}
