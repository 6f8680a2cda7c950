package bellario.compare.ui;

/**
 * Tab whose data is edited by rows. Rows are given by their index in the table model.
 */
public interface IRowEditorTab {
	public void addRow();

	public void addRows(int count);

	public void deleteRow(int row);

	public void deleteRows(int[] rows);

	public void insertRow(int row);

	public void insertRows(int row, int count);

	public void moveRowsDown(int[] rows);

	public void moveRowsUp(int[] rows);


} // IRowEditorTab
