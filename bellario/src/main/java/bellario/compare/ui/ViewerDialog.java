package bellario.compare.ui;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import bellario.compare.impl.Compare;

/**
 * Dialog showing the text of one table cell.
 */
public class ViewerDialog extends JDialog {

	/**
	 * @param compare <code>Compare</code> application whose window owns the dialog
	 * @param title <code>String</code> title, followed by the column name
	 * @param row <code>int</code> model row of the cell
	 * @param column <code>int</code> model column of the cell
	 * @param model <code>TableModel</code> holding the cell
	 */
	public ViewerDialog(Compare compare, String title, int row, int column, TableModel model) {
		super(compare.getDisplayFrame(), title + " - " + model.getColumnName(column), false);
		JTextArea text = new JTextArea(String.valueOf(model.getValueAt(row, column)), 6, 40);
		text.setEditable(false);
		text.setLineWrap(true);
		setContentPane(new JScrollPane(text));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(getOwner());
	}

}
