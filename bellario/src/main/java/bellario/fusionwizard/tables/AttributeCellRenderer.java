package bellario.fusionwizard.tables;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the attribute list of a component, one attribute a line, wrapped to the cell's width.
 */
public class AttributeCellRenderer extends JTextArea implements TableCellRenderer {

	public AttributeCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
		setText((value == null) ? "" : value.toString());
		setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
