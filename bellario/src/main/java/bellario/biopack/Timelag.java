/*
 * Builds the Fortran call to TIMELAG_RUN for a time-lag transform. getSetup resolves the
 * independent variable, the tracked variable and the IC and EFC parameters in the symbol table,
 * turns each into a Fortran name with the __I suffix and returns them in a Setup; it also writes
 * the IC and EFC names back into transformInfo. getCalculationCall must run after getSetup,
 * because it reads those stored icIndex and efcIndex entries, along with the EFC_TOL and SS_TOL
 * tolerances, to fill the argument list.
 */
package bellario.biopack;

import java.util.ArrayList;
import java.util.Map;

import bellario.sbml2.math.SymbolTable;

public class Timelag extends TransformPreparer {

	public String getCalculationCall(Setup setup, SymbolTable expST) throws Exception {
		Map transformInfo = setup.transformInfo;
		ArrayList expression = new ArrayList();

		System.out.println("Creating calculation call.");
		// The argument order here must match TIMELAG_RUN's parameter list: experiment name, IC and
		// EFC names, independent and tracked variable names, the three data arrays, then the two
		// tolerances. Each fragment carries its own trailing comma so mergeExpression can join
		// them.
		expression.add("CALL TIMELAG_RUN( ");
		expression.add("EXP_NAME, ");
		expression.add((String) transformInfo.get("icIndex") + ", ");
		expression.add((String) transformInfo.get("efcIndex") + ", ");
		expression.add(setup.independentVarIndex + ", ");
		expression.add(setup.varIndex + ", ");
		expression.add("XDATA, ");
		expression.add("YDATA, ");
		expression.add("DEFINED, ");
		expression.add(Fortran90Expression.formatReal((String) transformInfo.get("EFC_TOL")) + ", ");
		expression.add(Fortran90Expression.formatReal((String) transformInfo.get("SS_TOL")) + " ");
		expression.add(")");

		return Fortran90Expression.mergeExpression(expression, "        ", 80, "    ");
	}

	public Setup getSetup(Map transformInfo, Map params, Map ics, Map simSettings, SymbolTable st) throws Exception {
		//Get variable names
		String independent = (String) transformInfo.get("INDEPENDENT");
		String var = (String) transformInfo.get("VAR");
		String ic = (String) transformInfo.get("IC_PARAM");
		String efc = (String) transformInfo.get("EFC_PARAM");

		//Find variable names in symbol table
           String independentIndex = st.lookupSymbolById(independent);
           if (independentIndex == null) { //Look up by display name
               independentIndex = st.lookupSymbol(independent);
           }
           if (independentIndex == null) {
               throw new Exception("Could not find " + independent + " in symbol table.");
           }

           String varIndex = st.lookupSymbolById(var);
           if (varIndex == null) { //Look up by display name
               varIndex = st.lookupSymbol(var);
           }
           if (varIndex == null) {
               throw new Exception("Could not find " + var + " in symbol table.");
           }

           String icIndex = st.lookupSymbolById(ic);
           if (icIndex == null) { //Look up by display name
               icIndex = st.lookupSymbol(ic);
           }
           if (icIndex == null) {
               throw new Exception("Could not find " + ic + " in symbol table.");
           }

           String efcIndex = st.lookupSymbolById(efc);
           if (efcIndex == null) { //Look up by display name
               efcIndex = st.lookupSymbol(efc);
           }
           if (efcIndex == null) {
               throw new Exception("Could not find " + efc + " in symbol table.");
           }

		//Convert the values to Fortan names
           independentIndex += "__I";
           varIndex += "__I";
           icIndex += "__I";
           transformInfo.put("icIndex", icIndex); //Replace values in the transformInfo
           efcIndex += "__I";
           transformInfo.put("efcIndex", efcIndex); //Replace values in the transformInfo

		//Return the setup
		return new Setup(params, ics, simSettings, varIndex, independentIndex, transformInfo);
	}
}
