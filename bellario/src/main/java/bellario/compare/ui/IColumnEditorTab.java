package bellario.compare.ui;

/**
 * Tab whose data is edited by columns. Columns are given by their index in the table view.
 */
public interface IColumnEditorTab {
	public void addColumn();

	public void addColumns(int count);

	public void deleteColumn(int column);

	public void deleteColumns(int[] columns);

	public void insertColumn(int column);

	public void insertColumns(int column, int count);


} // IColumnEditorTab
