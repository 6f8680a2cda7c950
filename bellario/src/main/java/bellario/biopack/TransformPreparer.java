/*
 * Base for classes that turn transform settings into a Setup and Fortran call text, with optional
 * extra Fortran source.
 */
package bellario.biopack;

import java.util.Map;

import bellario.sbml2.math.SymbolTable;

public abstract class TransformPreparer {
    public static TransformPreparer instantiate(String name) throws Exception {
        // The name must be the fully qualified name of a subclass with a public no-argument
        // constructor.
        return (TransformPreparer) Class.forName(name).newInstance();
    }

    public abstract Setup getSetup(Map transformInfo, Map params, Map ics, Map simSettings, SymbolTable st)
            throws Exception;

    public abstract String getCalculationCall(Setup setup, SymbolTable expST) throws Exception;

    public String getUserCode(Setup setup) {
        return null;
    }
}
