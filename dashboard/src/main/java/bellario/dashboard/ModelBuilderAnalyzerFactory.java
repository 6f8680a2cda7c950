package bellario.dashboard;

import org.biospice.analyzer.Analyzer;
import org.biospice.analyzer.AnalyzerFactory;
import org.biospice.analyzer.ParameterDeclaration;
import org.biospice.analyzer.ParameterDeclarationGroup;

/**
 *  Analyzer Factory for the Model Builder Analyzer.
 */
public class ModelBuilderAnalyzerFactory extends AnalyzerFactory {

    // -------------------------------------------------------------------
    // First we do the static parameter declarations
    // There is only one input and one output parameter.
    // -------------------------------------------------------------------
    /**
     *  Input parameter:
     *  name: "model"
     *  class: "org.biospice.datatypes.SBML2"
     *  optional: false
     *  pluralizable: true
     *  units: null
     *  range: null
     */
    protected final static ParameterDeclaration IN_P =
        new ParameterDeclaration("model",
            (ModelBuilderAnalyzerFactory.sbml2Class == null ? (ModelBuilderAnalyzerFactory.sbml2Class = loadClass("org.biospice.datatypes.SBML2")) : ModelBuilderAnalyzerFactory.sbml2Class),
            false,
            true,
            null,
            null);

    /**
     * Static fields initialize in text order, so this must stay below IN_P; moved above, it would
     * hold a null declaration.
     */
    private static final ParameterDeclarationGroup INPUTS =
        new ParameterDeclarationGroup(new ParameterDeclaration[] {IN_P});

    /**
     *  Output parameter:
     *  name: "results"
     *  class: "org.biospice.datatypes.SBML2"
     *  optional: false
     *  pluralizable: true
     *  units: null
     *  range: null
     */

    protected final static ParameterDeclaration OUT_P =
        new ParameterDeclaration("results",
            (ModelBuilderAnalyzerFactory.sbml2Class == null ? (ModelBuilderAnalyzerFactory.sbml2Class = loadClass("org.biospice.datatypes.SBML2")) : ModelBuilderAnalyzerFactory.sbml2Class),
            false,
            true,
            null,
            null);

    /**
     * Must stay below OUT_P for the same reason. By now, building IN_P has set sbml2Class, so
     * OUT_P reuses that Class object.
     */
    private static final ParameterDeclarationGroup OUTPUTS =
        new ParameterDeclarationGroup(new ParameterDeclaration[] {OUT_P});

    /**
     *  public Analyzer getAnalyzer()
     *  Returns a new Model Builder Analyzer
     */
    public Analyzer getAnalyzer() {
        // The analyzer keeps no state between calls, so a new one each time is enough.
        return new ModelBuilderAnalyzer();
    }

    /**
     *  public String getDisplayName()
     *  Returns the display name
     */
    public String getDisplayName() {
        return "Model Builder Analyzer";
    }

    /**
     *  public String getName()
     *  Returns the class name - same as the pathname
     */
    public String getName() {
        // Must equal this class's fully qualified name; keep it in step when renaming or moving
        // the class.
        return "bellario.dashboard.ModelBuilderAnalyzerFactory";
    }

    /**
     *  public String getDescription()
     *  Returns the description
     */
    public String getDescription() {
        return "Runs BellaRio Model Builder from Dashboard";
    }

    /**
     *  public ParameterDeclarationGroup getInputs()
     *  Returns the unique group of input Parameter Declarations
     */
    public ParameterDeclarationGroup getInputs() {
        return INPUTS;
    }

    /**
     *  public ParameterDeclarationGroup getOutputs()
     *  Returns the unique group of output Parameter Declarations
     */
    public ParameterDeclarationGroup getOutputs() {
        return OUTPUTS;
    }

    /**
     *  public String getReferences()
     *  Returns the reference URL
     */
    public String getReferences() {
        return "http://references.example";
    }

    // added so that we can declare a parameter declaration that takes
    // an SBML2 object as the parameter.
    static Class sbml2Class;

    // wraps java.lang.Class.forName()
    static Class loadClass(String name) {
        // sbml2Class must stay without an initializer. It is declared after IN_P and OUT_P, so an
        // initializer would run after them and reset the cached Class to null.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // An Error here escapes static initialization, so a missing SBML2 class makes loading
            // this factory fail with ExceptionInInitializerError.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
