package bellario.fusionwizard;

/**
 * The choices the user makes in the wizard, shared by every page, table and table model.
 */
public class ResolutionSetting {

	/**
	 * True when components with the same name share a row of the mapping tables, false when every
	 * component has a row of its own. Same row is preselected on the resolution page.
	 */
	public boolean sameRow = true;

	/**
	 * True for fusion, false for composition. Composition is preselected on the introduction page.
	 */
	public boolean fusionOrComposition = false;

	public ResolutionSetting() {
	}
}
