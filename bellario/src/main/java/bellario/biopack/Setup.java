package bellario.biopack;

import java.util.Map;

/**
 * What a {@link TransformPreparer} works out for one transform of an experiment: the settings
 * of the simulation and the Fortran names the calculation call uses.
 */
public class Setup {

	public Map params;

	public Map ics;

	public Map simSettings;

	/**
	 * Fortran index name of the variable the transform reads, or null.
	 */
	public String varIndex;

	/**
	 * Fortran index name of the independent variable, or null.
	 */
	public String independentVarIndex;

	/**
	 * The settings of the transform by name, e.g. VAR or SS_TOL.
	 */
	public Map transformInfo;

	public Setup(Map params, Map ics, Map simSettings, String varIndex, String independentVarIndex, Map transformInfo) {
		this.params = params;
		this.ics = ics;
		this.simSettings = simSettings;
		this.varIndex = varIndex;
		this.independentVarIndex = independentVarIndex;
		this.transformInfo = transformInfo;
	}

}
