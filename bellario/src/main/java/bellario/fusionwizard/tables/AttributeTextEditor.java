/*
 * A read-only table cell editor: each edit loads the cell's text into a wrapped text area that
 * cannot be edited, inside a scroll pane, so that long text can be scrolled, and gives back that
 * same text as the cell's value.
 */
package bellario.fusionwizard.tables;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * Lets the user scroll through the attribute list of a component; the text cannot be changed.
 */
public class AttributeTextEditor extends AbstractCellEditor implements TableCellEditor {

	private JTextArea textArea;
	private JScrollPane scrollPane;

	public AttributeTextEditor() {
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(textArea);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
		textArea.setText((value == null) ? "" : value.toString());
		// Puts the caret at the start, so the scroll pane opens on the first line of the text.
		textArea.setCaretPosition(0);
		// The table shows the scroll pane, not the bare text area, so the scroll bars appear
		// inside the cell.
		return scrollPane;
	}

	public Object getCellEditorValue() {
		return textArea.getText();
	}
}
