/*
 * Supports transforms whose Fortran body is supplied by the user. getUserCode wraps the source
 * entry of transformInfo in a subroutine named by its name entry, and getCalculationCall emits a
 * call to that same name, so both must read the same entry. getSetup passes transformInfo through
 * without any variable names.
 */
package bellario.biopack;

import java.util.ArrayList;
import java.util.Map;

import bellario.sbml2.math.SymbolTable;

public class UserDefined extends TransformPreparer {
    private static final String INDENT = "    ";

    public String getCalculationCall(Setup setup, SymbolTable expST) throws Exception {
        ArrayList expression = new ArrayList();

        //Reset control variables
        expression.add("TRANSFORM_ERROR = .FALSE.\n");
        expression.add("CALL LSODAR_RECALL()\n");
        expression.add("CALL LSODAR_SET( Y = MODEL_VARS)\n");
        expression.add("CALL " + setup.transformInfo.get("name") + "( ");
        expression.add("XDATA, ");
        expression.add("YDATA, ");
        expression.add("DEFINED");
        expression.add(")");

        return Fortran90Expression.mergeExpression(expression, "        ", 80, "    ");
    }

    public Setup getSetup(Map transformInfo, Map params, Map ics, Map simSettings, SymbolTable st)
            throws Exception {
        System.out.println("transformInfo: " + transformInfo);
        //Create and return the setup
        return new Setup(params, ics, simSettings, null, null, transformInfo);
    }

    public String getUserCode(Setup setup) {
        Map transformInfo = setup.transformInfo;

        //Create the user define transform
        StringBuffer buf = new StringBuffer();
        buf.append("SUBROUTINE " + transformInfo.get("name") + "( ");
        buf.append("XDATA" + ", ");
        buf.append("YDATA" + ", ");
        buf.append("DEFINED" + " )\n");
        buf.append(INDENT + "USE " + "MODEL_MOD" + "\n");
        buf.append(INDENT + "USE " + "LSODAR_MOD" + "\n");
        buf.append(INDENT + "USE " + "REAL_PRECISION" + "\n");
        buf.append(INDENT + "USE " + "TRANSFORMS" + "\n");
        buf.append(INDENT + "USE " + Biopack.modName + "\n");
        buf.append(INDENT + "IMPLICIT NONE\n");
        // The declarations use assumed-shape arrays: XDATA is one-dimensional, YDATA is
        // two-dimensional and DEFINED is an integer vector, matching the argument names in the
        // generated CALL.
        buf.append(INDENT + "REAL (KIND=R8)" + " :: " + "XDATA"
                + "(:), " + "YDATA" + "(:,:)\n");
        buf.append(INDENT + "INTEGER" + " :: " + "DEFINED"
                + "(:)\n");
        buf.append("\n\n");

        buf.append(INDENT + "! User defined code:\n\n");
        // The user source is inserted verbatim between the marker comments, so it must be valid
        // Fortran for this subroutine body.
        buf.append(transformInfo.get("source") + "\n\n");
        buf.append(INDENT + "! End user defined code\n\n\n");

        buf.append("END SUBROUTINE " + transformInfo.get("name") + "\n");

        return buf.toString();
    }
}
