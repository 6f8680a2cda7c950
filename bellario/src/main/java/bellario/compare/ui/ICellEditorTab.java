package bellario.compare.ui;

/**
 * Tab whose data is edited by cells. Rows and columns are indices in the table model.
 */
public interface ICellEditorTab {
	/**
	 * Opens the editor or chooser of a cell.
	 */
	public void editCell(int row, int column);


	/**
	 * Copies the value of a cell into every cell below it.
	 */
	public void fillDown(int row, int column);


	/**
	 * Copies the value of a cell into the same column of the given rows.
	 */
	public void fillSelected(int row, int column, int[] rows);


	/**
	 * Copies the value of a cell into every cell above it.
	 */
	public void fillUp(int row, int column);


	/**
	 * Shows the whole value of a cell.
	 */
	public void viewCell(int row, int column);


} // ICellEditorTab
