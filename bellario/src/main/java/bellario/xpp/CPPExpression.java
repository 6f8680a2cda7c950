package bellario.xpp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbml2.math.SymbolTable;

import org.xml.sax.Attributes;

/**
 * Handles conversion from Node to CPPExpression.
 *
 */
public class CPPExpression {

    /**
     * Preconstructed hashtable of math ml to c mappings.
     */
    private static Hashtable map = null;

    /**
     * Preconstructed hashtable of math ml operators to order of operator
     * precedence mappings.
     */
    private static Hashtable order = null;

    /**
     * Preconstructed hashtable of math ml operators to associativity property
     * mappings.
     */
    private static Hashtable associative = null;

    /**
     * Hold the expression.
     */
    private ArrayList expression;

    /**
     * Consulted before symbolTable in each lookup.
     */
    private SymbolTable localSymbols;

    private SymbolTable symbolTable;

    /**
     * Bitmask of the LOOKUP_BY_ID, LOOKUP_BY_NAME and DONT_LOOKUP_SYMBOLS flags.
     */
    private int mode;

    private String modeString;

    /**
     * Write out information to aid in debuging. Generally for verbose output.
     */
    private static final boolean DEBUG = false;

    /**
     * Flag for getSymbol() to indicate that values in parse tree or
     * MathMLExpression are IDs representing the symbol.
     */
    public static final int LOOKUP_BY_ID = 0x04;

    /**
     * Flag for getSymbol() to indicate that values in parse tree or
     * MathMLExpression are names representing the symbol.
     */
    public static final int LOOKUP_BY_NAME = 0x02;

    /**
     * Flag for getSymbol() to indicate that values in parse tree or
     * MathMLExpression do not represent symbols.
     */
    public static final int DONT_LOOKUP_SYMBOLS = 0x01;

    /**
     * Both lookup bits, 4 + 2 = 6, so getSymbol tries IDs first and then names.
     */
    public static final int NORMAL = LOOKUP_BY_ID + LOOKUP_BY_NAME;

    public CPPExpression(SymbolTable localSymbols, SymbolTable symbolTable,
            Node parseTree, int mode) throws Exception {
        this.mode = mode;
        modeString = "";
        // modeString is used only to word the error thrown by getSymbol.
        if ((mode & LOOKUP_BY_ID) > 0) {
            modeString += " LOOKUP_BY_ID";
        }
        if ((mode & LOOKUP_BY_NAME) > 0) {
            modeString += " LOOKUP_BY_NAME";
        }
        if ((mode & DONT_LOOKUP_SYMBOLS) > 0) {
            modeString += " DONT_LOOKUP_SYMBOLS";
        }
        if (mode == NORMAL) {
            modeString += " (NORMAL)";
        }
        // Runs on the first construction and fills the shared static tables used by every
        // instance.
        if ((map == null) || (order == null) || (associative == null)) {
            initMaps();
        }

        this.symbolTable = symbolTable;
        this.localSymbols = localSymbols;
        // The token list is built here, so a failed symbol lookup or an unsupported element throws
        // from the constructor.
        expression = genExpression(parseTree);
    }

    public CPPExpression(SymbolTable localSymbols, SymbolTable symbolTable,
            Node parseTree) throws Exception {
        this(localSymbols, symbolTable, parseTree, NORMAL);
    }

    public CPPExpression(SymbolTable localSymbols, SymbolTable symbolTable,
            MathMLExpression mathml) throws Exception {
        this(localSymbols, symbolTable, mathml.getExpression(), NORMAL);
    }

    public CPPExpression(SymbolTable symbolTable, MathMLExpression mathml)
            throws Exception {
        // Starts with an empty local table and uses NORMAL mode.
        this(new SymbolTable(), symbolTable, mathml);
    }

    public CPPExpression(SymbolTable symbolTable, Node parseTree, int mode)
            throws Exception {
        this(new SymbolTable(), symbolTable, parseTree, mode);
    }

    public CPPExpression(SymbolTable symbolTable, Node parseTree)
            throws Exception {
        this(new SymbolTable(), symbolTable, parseTree, NORMAL);
    }

    public CPPExpression(MathMLExpression mathml) throws Exception {
        this(new SymbolTable(), new SymbolTable(), mathml);
    }

    public CPPExpression(Node parseTree) throws Exception {
        this(new SymbolTable(), new SymbolTable(), parseTree, NORMAL);
    }

    public CPPExpression(Node parseTree, int mode) throws Exception {
        this(new SymbolTable(), new SymbolTable(), parseTree, mode);
    }

    /**
     * Initialize the hashtable maps.
     */
    private void initMaps() {
        // Mathml to ifc map
        map = new Hashtable(100);
        map.put("true", ".TRUE.");
        map.put("false", ".FALSE.");
        map.put("eq", ".EQ.");
        map.put("neq", ".NE.");
        map.put("gt", ".GT.");
        map.put("lt", ".LT.");
        map.put("geq", ".GE.");
        map.put("leq", ".LE.");

        map.put("divide", "/");
        map.put("power", "^");
        map.put("and", ".AND.");
        map.put("or", ".OR.");
        map.put("times", "*");
        map.put("plus", "+");
        map.put("minus", "-");
        map.put("not", ".NOT.");

        map.put("abs", "ABS");
        map.put("exp", "exp");
        map.put("ln", "log");
        map.put("floor", "FLOOR");
        map.put("ceiling", "CEILING");
        map.put("sin", "SIN");
        map.put("cos", "COS");
        map.put("tan", "TAN");
        map.put("sinh", "SINH");
        map.put("cosh", "COSH");
        map.put("tanh", "TANH");
        map.put("arcsin", "ASIN");
        map.put("arccos", "ACOS");
        map.put("arctan", "ATAN");

        // e and pi are emitted as expressions rather than numeric literals.
        map.put("exponentiale", "EXP(1.0_R8)");
        map.put("pi", "ACOS(-1.0_R8)");

        map.put("erf", "ERF");

        map.put("factorial", "FACTORIAL");

        // mathml operator to fortran order of operator precedence map
        // From highest to lowest.
        order = new Hashtable(30);
        // Lower numbers bind tighter. genExpression puts parentheses around a child only when the
        // child's number is greater than its parent's. Leaves such as cn and ci have no entry and
        // are never wrapped.
        order.put("power", new Integer(1));
        order.put("times", new Integer(2));
        // These function names rank with times because the function branch expands them into
        // products of their arguments.
        order.put("Mass_u5f_Action_u5f_0", new Integer(2));
        order.put("Mass_u5f_Action_u5f_1", new Integer(2));
        order.put("Mass_u5f_Action_u5f_2", new Integer(2));
        order.put("divide", new Integer(2));
        order.put("plus", new Integer(3));
        order.put("minus", new Integer(3));
        order.put("eq", new Integer(4));
        order.put("neq", new Integer(4));
        order.put("gt", new Integer(4));
        order.put("lt", new Integer(4));
        order.put("geq", new Integer(4));
        order.put("leq", new Integer(4));
        order.put("not", new Integer(5));
        order.put("and", new Integer(6));
        order.put("or", new Integer(7));

        // associative property map
        associative = new Hashtable(12);
        // Keyed by precedence level rather than by operator, so every operator at a level shares
        // one flag. Only level 4 (relational) is false. That makes an equal-level right operand
        // get parentheses there, e.g. eq(a, lt(b, c)) gives "a .EQ. (b .LT. c)". Minus and divide
        // wrap an equal-level right operand too, e.g. "a-(b+c)" and "a/(b*c)".
        associative.put(new Integer(1), new Boolean(true));
        associative.put(new Integer(2), new Boolean(true));
        associative.put(new Integer(3), new Boolean(true));
        associative.put(new Integer(4), new Boolean(false));
        associative.put(new Integer(5), new Boolean(true));
        associative.put(new Integer(6), new Boolean(true));
        associative.put(new Integer(7), new Boolean(true));
    }

    /**
     * Traverse the node tree and generate cpp expression.
     */
    private ArrayList genExpression(Node current) throws Exception {
        ArrayList retArray = new ArrayList();

        // Easy Xpp to mathml mappings
        String name = current.getSimpleName().toLowerCase(); // Use only the simple name and not the full name.

        // String.matches tests the whole name against the pattern, so these are exact,
        // alternation-only comparisons.
        if (name.matches("cn")) {
            // Insert cn
            retArray.add(formatReal(current.getValue()));
        } else if (name.matches("ci")) {
            String value = current.getValue();
            String sym = getSymbol(value); // Could be an id or name depending on mode of lookup.
            retArray.add(sym);
        } else if (name.matches("true|false|exponentiale|pi")) {
            // Insert constant
            retArray.add(map.get(name));
        } else if (name.matches("eq|neq|gt|lt|geq|leq|divide|power|and|or|times|plus")
                || ((name.matches("minus")) && (current.getNumChildren() == 2))) {

            String op = (String) map.get(name);

            // Handle grand children differently if needed depending on mathml order of operations.
            ArrayList leftChild = genExpression(current.getChild(0));
            ArrayList rightChild = genExpression(current.getChild(1));

            // Never null here, since every operator in this branch has an entry in order.
            int opPrec = getOrder(current).intValue();
            Integer temp = getOrder(current.getChild(0));
            // The left child is wrapped only when it binds strictly looser than this operator. An
            // equal level needs no parentheses on the left.
            if ((temp != null)
                    && (temp.intValue() > opPrec)) {

                leftChild.add(0, "(");
                leftChild.add(")");
            }
            temp = getOrder(current.getChild(1));
            if ((temp != null) && ((temp.intValue() > opPrec)
                    || ((temp.intValue() == opPrec) && (!((Boolean) associative.get(temp)).booleanValue()
                    || name.matches("minus|divide"))))) {
                rightChild.add(0, "(");
                rightChild.add(")");
            }

            // power ignores its mapped "^" and is emitted as a call, e.g. power(x, 2) gives "pow(
            // x , 2.0 )" without spaces. Child parentheses may still be added but do not change
            // the result.
            if (!name.equalsIgnoreCase("power")) {
                retArray.addAll(leftChild);
                retArray.add(op);
                retArray.addAll(rightChild);
            } else {
                retArray.add("pow(");
                retArray.addAll(leftChild);
                retArray.add(",");
                retArray.addAll(rightChild);
                retArray.add(")");
            }
        } else if (name.matches("minus")) {
            // Unary minus.
            String op = (String) map.get(name);

            int opPrec = getOrder(current).intValue();
            Integer temp = getOrder(current.getChild(0));
            ArrayList child = genExpression(current.getChild(0));
            // The operand is wrapped unless it binds tighter than minus (3), e.g. minus(eq(a, b))
            // gives "-(a.EQ.b)" and minus(plus(a, b)) gives "-(a+b)".
            if ((temp != null)
                    && (temp.intValue() >= opPrec)) {

                child.add(0, "(");
                child.add(")");
            }

            retArray.add(op);
            retArray.addAll(child);
        } else if (name.matches("root")) {
            String dS;

            // Get the degree of root. It is either specified or assumed to be 2.
            if (current.getNumChildren() == 1) {
                dS = "2";
            } else {
                dS = current.getChild(1).getValue();
            }
            // The degree must parse as a number or NumberFormatException escapes. Degree 2 becomes
            // sqrt. Otherwise formatReal adds ".0" to keep the exponent a real division, e.g.
            // degree "3" gives "(x)**(1/3.0)".
            double d = Double.parseDouble(dS);
            if (d == 2) {
                retArray.add("sqrt(");
                retArray.addAll(genExpression(current.getChild(0)));
                retArray.add(")");
            } else {
                retArray.add("(");
                retArray.addAll(genExpression(current.getChild(0)));
                retArray.add(")");
                retArray.add("**");
                retArray.add("(");
                retArray.add("1");
                retArray.add("/");
                retArray.add(formatReal(dS));
                retArray.add(")");
            }
        } else if (name.matches("log")) {
            // The base of the log is the first child.
            int n = Integer.parseInt(current.getChild(0).getValue());

            if (n == 10) {
                retArray.add("log10(");
                retArray.addAll(genExpression(current.getChild(1)));
                retArray.add(")");
            } else {
                retArray.add("(log(");
                retArray.addAll(genExpression(current.getChild(1)));
                retArray.add(")/log(");
                retArray.add(formatReal(String.valueOf(n)));
                retArray.add("))");
            }
        } else if (name.matches("xor")) {
            ArrayList leftChild = genExpression(current.getChild(0));
            ArrayList rightChild = genExpression(current.getChild(1));

            // Copies are taken so the parentheses added for the .AND. half do not also wrap the
            // operands inside the .OR. half.
            ArrayList leftChild2 = new ArrayList(leftChild);
            ArrayList rightChild2 = new ArrayList(rightChild);

            // Precedence is checked against and (6). Nothing ranks below or (7), so the .OR.
            // operands need no wrapping.
            int opPrec = ((Integer) order.get("and")).intValue();
            Integer temp = getOrder(current.getChild(0));
            if ((temp != null)
                    && (temp.intValue() > opPrec)) {

                leftChild2.add(0, "(");
                leftChild2.add(")");
            }
            temp = getOrder(current.getChild(1));
            if ((temp != null) && (temp.intValue() > opPrec)) {
                rightChild2.add(0, "(");
                rightChild2.add(")");
            }

            // Emits ((a .OR. b).AND..NOT.(a .AND. b)), which is true when exactly one operand is
            // true.
            retArray.add("((");
            retArray.addAll(leftChild);
            retArray.add(".OR.");
            retArray.addAll(rightChild);
            retArray.add(").AND..NOT.(");
            retArray.addAll(leftChild2);
            retArray.add(".AND.");
            retArray.addAll(rightChild2);
            retArray.add("))");

        } else if (name.matches("not")) {
            String op = (String) map.get(name);

            int opPrec = getOrder(current).intValue();
            Integer temp = getOrder(current.getChild(0));
            ArrayList child = genExpression(current.getChild(0));
            if ((temp != null)
                    && (temp.intValue() > opPrec)) {

                child.add(0, "(");
                child.add(")");
            }

            retArray.add(op);
            retArray.addAll(child);
        } else if (name.matches("abs|exp|ln|floor|ceiling|sin|cos|tan|sinh|cosh|tanh|arcsin|arccos|arctan|factorial")) {
            retArray.add(map.get(name));
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
        } else if (name.matches("function")) {
            // Handle functions.
            String value = current.getValue();
            String sym = getSymbol(value); // Could be an id or name depending on mode of lookup.

            ArrayList args = new ArrayList();

            int numChildren = current.getNumChildren();
            // Replace Mass_u5f_Action_u5f_0|1|2 by a product of the arguments.
            // Assumes that there are no other functions with these names.
            if (sym.equals("Mass_u5f_Action_u5f_0") || sym.equals("Mass_u5f_Action_u5f_1") || sym.equals("Mass_u5f_Action_u5f_2")) {
                // Parenthesize only the factors of lower precedence than the product.
                Integer temp2 = getOrder(current);
                int opPrec = -1;
                if (temp2 != null) {
                    opPrec = temp2.intValue();
                }

                for (int i = 0; i < numChildren; i++) {
                    Integer childOpPrec = getOrder(current.getChild(i));

                    if (i != 0) {
                        args.add("*");
                    }
                    if ((childOpPrec != null) && (childOpPrec.intValue() > opPrec) && (numChildren > 1)) {
                        args.add("(");
                    }
                    args.addAll(genExpression(current.getChild(i)));
                    if ((childOpPrec != null) && (childOpPrec.intValue() > opPrec) && (numChildren > 1)) {
                        args.add(")");
                    }
                }

                retArray.addAll(args);
                // Returns early because the product replaces the call entirely. No function name
                // or call parentheses are emitted.
                return retArray;
            } else if (sym.equalsIgnoreCase("erf")) {
                System.out.println("Got erf!");
                retArray.add(map.get(sym.toLowerCase()));
                retArray.add("(");
                retArray.addAll(genExpression(current.getChild(0)));
                retArray.add(")");
            } else {

                // Arguments are comma-separated. A function with no children becomes "sym()".
                for (int i = 0; i < numChildren; i++) {
                    if (i != 0) {
                        args.add(",");
                    }
                    args.addAll(genExpression(current.getChild(i)));
                }

                retArray.add(sym);
                retArray.add("(");
                retArray.addAll(args);
                retArray.add(")");
            }
        } else if (name.matches("sec")) {
            // 1/cos(x)
            retArray.add("(");
            // Emits (1/COS(x)). The csc, cot, sech, csch and coth branches below follow the same
            // pattern with their own function.
            retArray.add("1");
            retArray.add("/");
            retArray.add("COS");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("csc")) {
            // 1/sin(x)
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("SIN");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("cot")) {
            // 1/tan(x)
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("TAN");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("sech")) {
            // 1/cosh(x)
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("COSH");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("csch")) {
            // 1/sinh(x)
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("SINH");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("coth")) {
            // 1/tanh(x)
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("TANH");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arcsec")) {
            //acos(1/(x))
            retArray.add("ACOS");
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arccsc")) {
            //asin(1/(x))
            retArray.add("ASIN");
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arccot")) {
            //atan(1/(x))
            retArray.add("ATAN");
            retArray.add("(");
            // This branch writes the numerator as a real literal, while the sibling inverse
            // branches use "1".
            retArray.add("1.0_R8");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(genExpression(current.getChild(0)));
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arcsinh")) {
            //log(arg + sqrt(arg*arg + 1));
            ArrayList arg = genExpression(current.getChild(0));
            // Emits log(x+sqrt((x)**2+1)). The argument tokens are generated once and reused in
            // both places.
            retArray.add("log");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add("+");
            retArray.add("sqrt");
            retArray.add("(");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add("**");
            retArray.add("2");
            retArray.add("+");
            retArray.add("1");
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arccosh")) {
            // log(arg + sqrt(arg + 1)*sqrt(arg - 1));
            ArrayList arg = genExpression(current.getChild(0));
            retArray.add("log");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add("+");
            retArray.add("sqrt");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add("+");
            retArray.add("1");
            retArray.add(")");
            retArray.add("*");
            retArray.add("sqrt");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add("-");
            retArray.add("1");
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arctanh")) {
            //.5*(log(1.0 + arg) - log(1.0 - arg));
            ArrayList arg = genExpression(current.getChild(0));
            // Emits 1/2.0*(log(1+x)-log(1-(x))).
            retArray.add("1");
            retArray.add("/");
            // 2.0 keeps the division real, so 1/2.0 gives 0.5 before the multiplication.
            retArray.add("2.0");
            retArray.add("*");
            retArray.add("(");
            retArray.add("log");
            retArray.add("(");
            retArray.add("1");
            retArray.add("+");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add("-");
            retArray.add("log");
            retArray.add("(");
            retArray.add("1");
            retArray.add("-");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arcsech")) {
            // log(sqrt(1/arg - 1) * sqrt(1/(arg) + 1) + 1/arg);
            ArrayList arg = genExpression(current.getChild(0));
            retArray.add("log");
            retArray.add("(");
            retArray.add("sqrt");
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add("-");
            retArray.add("1");
            retArray.add(")");
            retArray.add("*");
            retArray.add("sqrt");
            retArray.add("(");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add("+");
            retArray.add("1");
            retArray.add(")");
            retArray.add("+");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arccsch")) {
            //  log((double)1/arg + sqrt((double)1/(arg*arg) + 1)));
            ArrayList arg = genExpression(current.getChild(0));
            // Emits log(sqrt(1+1/(x)**2)+1/(x)).
            retArray.add("log");
            retArray.add("(");
            retArray.add("sqrt");
            retArray.add("(");
            retArray.add("1");
            retArray.add("+");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add("**");
            retArray.add("2");
            retArray.add(")");
            retArray.add("+");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("arccoth")) {
            //  .5*(log((1+1/arg)) - log((1-1/arg)));
            ArrayList arg = genExpression(current.getChild(0));
            retArray.add("1");
            retArray.add("/");
            retArray.add("2.0");
            retArray.add("*");
            retArray.add("(");
            retArray.add("log");
            retArray.add("(");
            retArray.add("1");
            retArray.add("+");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add(")");
            retArray.add("-");
            retArray.add("log");
            retArray.add("(");
            retArray.add("1");
            retArray.add("-");
            retArray.add("1");
            retArray.add("/");
            retArray.add("(");
            retArray.addAll(arg);
            retArray.add(")");
            retArray.add(")");
            retArray.add(")");
        } else if (name.matches("piecewise")) {

            ArrayList pieces = new ArrayList();
            ArrayList conditions = new ArrayList();
            ArrayList otherwise = new ArrayList();

            int numChildren = current.getNumChildren();
            ArrayList temp;
            // Each child must return one list (otherwise) or two lists (piece: value, then
            // condition). Any other size throws.
            for (int i = 0; i < numChildren; i++) {
                temp = genExpression(current.getChild(i));
                if (temp.size() == 2) {
                    pieces.addAll((ArrayList) temp.get(0));
                    pieces.add(", ");
                    conditions.addAll((ArrayList) temp.get(1));
                    conditions.add(", ");
                } else if (temp.size() == 1) {
                    otherwise.addAll((ArrayList) temp.get(0));
                } else {
                    throw new Exception("Expected one or two grand children of piecewise and got " + temp.size());
                }
            }

            // Drops the trailing ", " left after the last entry.
            if (conditions.size() > 0) {
                conditions.remove(conditions.size() - 1);
            }
            if (pieces.size() > 0) {
                pieces.remove(pieces.size() - 1);
            }

            // Produces PIECE_CHOOSER((/ c1, c2 /), (/ v1, v2 /), other). The conditions come
            // first, matched by position to the values. The default argument appears only when an
            // otherwise child exists.
            retArray.add("PIECE_CHOOSER");
            retArray.add("(");
            retArray.add("(/ ");
            retArray.addAll(conditions);
            retArray.add(" /)");
            retArray.add(", ");
            retArray.add("(/ ");
            retArray.addAll(pieces);
            retArray.add(" /)");
            if (otherwise.size() > 0) {
                retArray.add(", ");
                retArray.addAll(otherwise);
            }
            retArray.add(")");
        } else if (name.matches("piece")) {
            // The elements here are nested lists, not strings. Only the piecewise branch unpacks
            // them, and mergeExpression would fail casting them to String.
            retArray.add(genExpression(current.getChild(0)));
            retArray.add(genExpression(current.getChild(1)));
        } else if (name.matches("otherwise")) {
            retArray.add(genExpression(current.getChild(0)));
        } else if (name.matches("csymbol")) {
            // csymbol treatment of time implemented, the rest is not yet.
            Attributes attr = current.getAttributes();
            String definitionURL = attr.getValue("definitionURL");
            // Only the time symbol is supported, and it is emitted as T. Any other definitionURL
            // throws.
            if (definitionURL.equals("http://www.sbml.org/sbml/symbols/time")) {
                retArray.add("T");
            } else {
                throw new Exception("Biopack does not support csymbol defined by '"
                        + current.getAttributes().getValue("definitionURL") + "'.");
            }

        } else if (name.matches("nan|inf")) {
            throw new Exception(name + " not supported.");
        }


        // An element name matching no branch above yields an empty token list.
        return retArray;
    }

    /**
     * Get the symbol corresponding to the name or id. This depends on the mode
     * in which the CPPExpression was created.
     */
    private String getSymbol(String name) throws Exception {
        String sym = null;
        // DONT_LOOKUP_SYMBOLS wins over the other bits and returns the text unchanged. Otherwise
        // the ID lookup runs before the name lookup, and each checks localSymbols before
        // symbolTable. With NORMAL (6) that is four lookups at most. A miss everywhere throws.
        if ((mode & DONT_LOOKUP_SYMBOLS) > 0) {
            sym = name;
        } else {

            if (((mode & LOOKUP_BY_ID) > 0) && (sym == null)) {
                sym = localSymbols.lookupSymbolById(name); // Get name according to map.
                sym = (sym == null) ? symbolTable.lookupSymbolById(name) : sym;
            }
            if (((mode & LOOKUP_BY_NAME) > 0) && (sym == null)) {
                sym = localSymbols.lookupSymbol(name); // Get name according to map.
                sym = (sym == null) ? symbolTable.lookupSymbol(name) : sym;
            }
        }
        if (sym == null) {
            throw new Exception(
                    "Symbol for '" + name + "' not found or looked up while using mode " + modeString);
        }

        return sym;
    }

    /**
     * Merge the arraylist into a string while accounting for indentation and
     * maximum line width.
     */
    public static String mergeExpression(ArrayList expression, String indent, int width, String prefix) {
        return mergeExpression(expression, indent, width, prefix, " ");
    }

    /**
     * Merges as above; lineEnd ends each line broken inside the expression (a blank one only
     * where the break comes at a wrap, not before a newline token).
     */
    public static String mergeExpression(ArrayList expression, String indent, int width, String prefix, String lineEnd) {
        String retExp = "";
        String curLine = "";
        if (prefix != null) {
            // The prefix starts the first line and counts toward its width. Later lines start with
            // indent instead.
            curLine = prefix;
        }

        String curToken;

        Iterator i = expression.iterator();
        while (i.hasNext()) {

            curToken = (String) i.next();

            // Each segment up to and including a newline ends the current line, and the rest
            // starts a new line at indent. If that segment would not fit, the pending line is
            // first padded and flushed.
            while (curToken.indexOf('\n') != -1) {
                if (curLine.length() + curToken.indexOf('\n') > width - 2) //include a space for a space later
                {
                    while (curLine.length() < width - 2) {
                        curLine += " ";
                    }
                    retExp += curLine + lineEnd.trim() + "\n";
                    curLine = indent;
                }
                curLine += curToken.substring(0, curToken.indexOf('\n') + 1);
                retExp += curLine;
                curLine = indent;
                curToken = curToken.substring(curToken.indexOf('\n') + 1);
            }

            // Wraps when adding the token would pass width - 2. The line is padded with spaces to
            // width - 2 and then gets lineEnd, e.g. " \n" with width 80 gives 79 characters before the newline.
            // Tokens are never split, so one longer than the width still goes on a single line.
            if (curLine.length() + curToken.length() > width - 2) {
                while (curLine.length() < width - 2) {
                    curLine += " ";
                }
                retExp += curLine + lineEnd + "\n";
                curLine = indent;

            }
            // Tokens are joined with no separator, so any spacing must be inside the tokens
            // themselves.
            curLine += curToken;


        }

        // The last partial line is appended without padding or a newline.
        return retExp + curLine; // append the buffer onto the string
    }

    /**
     * Returns the expression merged into a string. Default indentation is "" and
     * default maximum line width is 80.
     * @return String
     */
    public String getExpression() {
        // Default indent "", width 80, no prefix.
        return mergeExpression(expression, "", 80, "");
    }

    /**
     * Returns the expression merged into a string.
     *
     * @param indent Indent string.
     * @param width Line limit character number.
     *
     * @return String
     */
    public String getExpression(String indent, int width) {
        return mergeExpression(expression, indent, width, "");
    }

    /**
     * Returns the expression merged into a string.
     *
     * @param indent Indent string.
     * @param width Line limit character number.
     *
     * @return String
     */
    public String getExpression(String indent, int width, String prefix) {
        return mergeExpression(expression, indent, width, prefix);
    }

    /**
     * Returns null for nodes that are not ranked operators, and callers treat null as "never
     * wrap".
     */
    public Integer getOrder(Node node) throws Exception {
        String simpleName = node.getSimpleName().toLowerCase();
        if (!simpleName.equals("function")) {
            return (Integer) order.get(simpleName);
        } else {
            String value = node.getValue();
            String sym = getSymbol(value); // Could be an id or name depending on mode of lookup.
            // The _0 variant takes the precedence of its first argument, found recursively. Any
            // other function takes the entry for its resolved symbol, which is null unless the
            // symbol is listed in order. The symbol lookup can throw.
            if (sym.equals("Mass_u5f_Action_u5f_0")) {
                return getOrder(node.getChild(0));
            }
            return (Integer) order.get(sym);
        }
    }

    /**
     * Remove _R8 if present and add .0 if no exponent or decimal is there.
     */
    public static String formatReal(String number) {
        // Remove _R8
        if (number.indexOf("_R8") != -1) {
            // Everything from the first "_R8" onward is dropped.
            number = number.substring(0, number.indexOf("_R8"));
        }

        // Adds ".0" only when there is no '.', 'E' or 'e', e.g. "3" gives "3.0", "2_R8" gives
        // "2.0" and "1e5" is left unchanged.
        if ((number.indexOf('.') == -1) && (number.indexOf('E') == -1) && (number.indexOf('e') == -1)) {
            number += ".0";
        }
        return number;

    }

    /**
     * Convert double to String with appended .0 if it looks like an int. This is
     * for Fortran where a real number is required.
     */
    public static String formatReal(double number) {
        // For finite values Double.toString always has '.' or 'E', so only the _R8 check can
        // change the result.
        return formatReal((new Double(number)).toString());
    }
}
