package bellario.fusionwizard.tables;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Row header for a table: one column numbering its rows from 1. It has a model of its own, so that
 * refreshing the numbers leaves the selection of the main table alone.
 */
public class LineNumberTable extends JTable {

	private JTable mainTable;

	public LineNumberTable(JTable table) {
		mainTable = table;
		final AbstractTableModel model = new AbstractTableModel() {
			public int getRowCount() {
				return mainTable.getRowCount();
			}

			public int getColumnCount() {
				return 1;
			}

			public Object getValueAt(int row, int column) {
				return new Integer(row + 1);
			}
		};
		setModel(model);
		// Numbers follow rows added or removed by edits in the main table.
		mainTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				model.fireTableDataChanged();
			}
		});
		setRowHeight(mainTable.getRowHeight());
		setBackground(UIManager.getColor("TableHeader.background"));
		setPreferredScrollableViewportSize(new Dimension(40, 0));
	}
}
