package bellario.compare.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import bellario.compare.impl.Config;

/**
 * Table over a {@link BasicTableModel}: its columns are named by markers and sized by weights.
 */
public class BasicTable extends JTable {

	/** <code>int</code> width in pixels of one unit of column weight */
	protected static final int WIDTH_WEIGHT = 60;

	/** <code>int</code> pixels added to the width of a column's widest content */
	protected static final int WIDTH_MARGIN = 8;

	/**
	 * Table model whose columns are identified by {@link Marker}s. Rows and columns of its
	 * methods are model indices.
	 */
	public static abstract class BasicTableModel extends AbstractTableModel {

		/**
		 * Identifier of a column, with the name shown in its header.
		 */
		public static class Marker {

			/** <code>String</code> key of the column */
			protected final String key;

			/** <code>String</code> name shown in the header */
			protected String name;

			/**
			 * @param key <code>String</code> key of the column
			 * @param name <code>String</code> name shown in the header
			 */
			public Marker(String key, String name) {
				this.key = key;
				this.name = name;
			}

			public String getKey() {
				return key;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String toString() {
				return name;
			}
		}

		/** <code>Marker</code>s of the columns, in model order */
		protected Marker[] markers = new Marker[0];

		/** <code>double</code> relative widths of the columns; 0 keeps the default width */
		protected double[] weights = new double[0];

		/**
		 * Opens the editor or chooser of a cell.
		 */
		public abstract void editCellAt(int row, int column);

		/**
		 * Shows the whole value of a cell.
		 */
		public abstract void viewCellAt(int row, int column);

		/**
		 * Sets a value into a column for rows <code>top</code> to <code>bottom</code>; nothing
		 * happens if <code>bottom</code> is above <code>top</code>.
		 */
		public void fillRange(int column, int top, int bottom, Object value) {
			for (int row = top; row <= bottom; row++) {
				setValueAt(value, row, column);
			}
		}

		/**
		 * Copies the value of a cell into rows <code>top</code> to <code>bottom</code>.
		 */
		public void fillRangeAt(int row, int column, int top, int bottom) {
			fillRange(column, top, bottom, getValueAt(row, column));
		}

		/**
		 * Copies the value of a cell into the same column of the given rows.
		 */
		public void fillSelected(int row, int column, int[] rows) {
			Object value = getValueAt(row, column);
			for (int i = 0; i < rows.length; i++) {
				setValueAt(value, rows[i], column);
			}
		}

		/**
		 * @return model index of the column of a marker, or -1
		 */
		public int findColumn(Marker marker) {
			for (int i = 0; i < markers.length; i++) {
				if (markers[i] == marker) {
					return i;
				}
			}
			return -1;
		}

		public int getColumnCount() {
			return markers.length;
		}

		public String getColumnName(int column) {
			return (column < markers.length) ? markers[column].getName() : super.getColumnName(column);
		}

		/**
		 * @return relative width of a column
		 */
		public double getColumnWeight(int column) {
			return (column < weights.length) ? weights[column] : 0;
		}

		/**
		 * @return <code>true</code> if the cell was edited since the data was read or written
		 */
		public boolean isCellModified(int row, int column) {
			return false;
		}

		public void setColumnMarkers(Marker[] markers) {
			this.markers = markers;
			fireTableStructureChanged();
		}

		/**
		 * Sets the relative widths of the columns, paired with the markers by position.
		 */
		public void setColumnWeights(double[] weights) {
			this.weights = weights;
			fireTableStructureChanged();
		}
	}

	/**
	 * Cell renderer that colors editable, uneditable and modified cells as the configuration of
	 * its tab says.
	 */
	public static class BasicRenderer extends DefaultTableCellRenderer {

		/** Configuration key of the background of editable cells */
		public static final String CONFIG_BACKGROUNDEDITABLE = "BasicTable.backgroundEditableCell";

		/** Configuration key of the background of uneditable cells */
		public static final String CONFIG_BACKGROUNDUNEDITABLE = "BasicTable.backgroundUneditableCell";

		/** Configuration key of the foreground of modified cells */
		public static final String CONFIG_FOREGROUNDMODIFIED = "BasicTable.foregroundModifiedCell";

		/** <code>PanelTab</code> whose configuration gives the colors */
		protected final PanelTab owner;

		/** <code>Map</code> of configuration keys to <code>Color</code>s */
		protected final Map colors = new HashMap();

		/**
		 * @param owner <code>PanelTab</code> whose configuration gives the colors
		 */
		public BasicRenderer(PanelTab owner) {
			this.owner = owner;
			readConfiguration(null);
		}

		public Color getColor(String key) {
			return (Color) colors.get(key);
		}

		/**
		 * Looks a color up in the configuration of the owner.
		 * @param key <code>String</code> configuration key
		 * @param dflt <code>Color</code> used when the key has no color
		 * @return color
		 */
		public Color getColorFromConfig(String key, Color dflt) {
			return Config.convertToColor(owner.compare.getConfig().findValue(owner.configMarkers, key), dflt);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			if (!selected) {
				cell.setBackground(getColor(table.isCellEditable(row, column) ? CONFIG_BACKGROUNDEDITABLE : CONFIG_BACKGROUNDUNEDITABLE));
				TableModel model = table.getModel();
				cell.setForeground((model instanceof BasicTableModel)
						&& ((BasicTableModel) model).isCellModified(row, table.convertColumnIndexToModel(column)) ? getColor(CONFIG_FOREGROUNDMODIFIED)
						: table.getForeground());
			}
			return cell;
		}

		public void putColor(String key, Color color) {
			colors.put(key, color);
		}

		/**
		 * Reads the colors from the configuration again.
		 * @param state <code>String</code> state of the tab
		 */
		public void readConfiguration(String state) {
			putColor(CONFIG_BACKGROUNDEDITABLE, getColorFromConfig(CONFIG_BACKGROUNDEDITABLE, Color.white));
			putColor(CONFIG_BACKGROUNDUNEDITABLE, getColorFromConfig(CONFIG_BACKGROUNDUNEDITABLE, Color.lightGray));
			putColor(CONFIG_FOREGROUNDMODIFIED, getColorFromConfig(CONFIG_FOREGROUNDMODIFIED, Color.blue));
		}
	}

	/**
	 * Cell editor that chooses the value of a cell with a combo box.
	 */
	public static class BasicEditor extends DefaultCellEditor {

		/**
		 * @param owner <code>PanelTab</code> whose table the editor serves
		 * @param box <code>JComboBox</code> offering the values
		 */
		public BasicEditor(PanelTab owner, JComboBox box) {
			super(box);
		}
	}

	/**
	 * @param model <code>BasicTableModel</code> of the table
	 */
	public BasicTable(BasicTableModel model) {
		super(model);
	}

	/**
	 * Sizes the new columns by the weights of the model.
	 */
	public void createDefaultColumnsFromModel() {
		super.createDefaultColumnsFromModel();
		if (!(getModel() instanceof BasicTableModel)) {
			return;
		}
		BasicTableModel model = (BasicTableModel) getModel();
		for (int i = getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = getColumnModel().getColumn(i);
			double weight = model.getColumnWeight(column.getModelIndex());
			if (weight > 0) {
				column.setPreferredWidth((int) (weight * WIDTH_WEIGHT));
			}
		}
	}

	/**
	 * @return view index of the column of a marker, or -1
	 */
	public int findColumn(BasicTableModel.Marker marker) {
		return convertColumnIndexToView(((BasicTableModel) getModel()).findColumn(marker));
	}

	/**
	 * Widens each column to its header and its widest cell.
	 */
	public void resizeColumns() {
		for (int i = getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = getColumnModel().getColumn(i);
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null) {
				renderer = getTableHeader().getDefaultRenderer();
			}
			int width = renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, i).getPreferredSize().width;
			for (int row = getRowCount() - 1; row >= 0; row--) {
				width = Math.max(width, prepareRenderer(getCellRenderer(row, i), row, i).getPreferredSize().width);
			}
			column.setPreferredWidth(width + WIDTH_MARGIN);
		}
	}

}
