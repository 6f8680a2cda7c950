package bellario.compare.transform;

import bsh.EvalError;
import bsh.Interpreter;

import bellario.compare.IDataElement;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.data.MethodDispatcher;
import bellario.compare.data.SparseTreeDataElement;

/**
 * Transform whose element is returned by a BeanShell script. The script sees <tt>input</tt>,
 * the element of the previous statement (or <tt>null</tt>), <tt>transform</tt>, this transform,
 * and <tt>compare</tt>, the application (or <tt>null</tt>). A returned element is the result as
 * it is; a returned number, boolean, text or array becomes an element. A script that fails is an
 * evaluation error and gives an empty element; without a script there is no element.
 */
public class ScriptEvaluationTransform extends Transform {
    /**
     * Attribute holding the script.
     */
    public static final String ATTRIBUTE_SCRIPT = "ScriptEvaluationTransform.script";

    protected static final String NAME_TRANSFORM = "Script";

    public ScriptEvaluationTransform() {
        setName(NAME_TRANSFORM);
    }

    public void setScript(String script) {
        if (setAttribute(ATTRIBUTE_SCRIPT,script)) {
            clear();
        }
    }

    protected IDataElement evaluate(IDataElement input) {
        String script = getAttribute(ATTRIBUTE_SCRIPT);
        if (script == null) {
            return null;
        }
        try {
            Interpreter interpreter = new Interpreter();
            interpreter.set("input",input);
            interpreter.set("transform",this);
            interpreter.set("compare",getOption(IProgrammableDataGenerator.OPTION_COMPARE));
            Object result = interpreter.eval(script);
            return (result instanceof IDataElement) ? (IDataElement)result : MethodDispatcher.convertToElement(result);
        } catch (EvalError error) {
            fireEvaluationError(error);
            return new SparseTreeDataElement();
        }
    }
}
