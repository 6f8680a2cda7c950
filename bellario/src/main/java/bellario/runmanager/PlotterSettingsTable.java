package bellario.runmanager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The table of settings and interaction route.
 */
public class PlotterSettingsTable extends JTable {
    /**
     * These indices must match the column order in PlotterSettingsTableModel: Variable, Plot, Mark
     * Styles, Colors.
     */
    private static final int MARKSSTYLE_COLUMN = 2;
    private static final int COMBOBOX_COLUMN = 3;
  
    /**
     * Shades cells the model reports as uneditable. In the model that is only the variable name
     * column.
     */
    private static class RunCellRenderer extends DefaultTableCellRenderer {        
        private static final Color COLOR_EDITABLE = Color.WHITE;
        private static final Color COLOR_UNEDITABLE = new Color(240, 240, 240);
        /**
         * Must stay equal to the outer COMBOBOX_COLUMN.
         */
        private static final int COMBOBOX_COLUMN = 3;
        
	/**
	 * Overriden in order to handle color combo boxes
	 */
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
             
            Component cellRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        
            // Color cells get a new ColorComboRenderer on every paint, and that renderer skips the
            // selection shading below.
            if (column == COMBOBOX_COLUMN && value instanceof Color) {
                //for the color column, we need to set the renderer to be the defined ColorComboRenderer class
                return new ColorComboRenderer((Color)value);
            }

            // Selected cells keep the table's selection background.
            if (!isSelected) {
                cellRenderer.setBackground(table.isCellEditable(row, column) ? COLOR_EDITABLE : COLOR_UNEDITABLE);
            }                        
            return cellRenderer;
        }
    }
    
    public PlotterSettingsTable(PlotterSettingsTableModel model) {
        super(model);
        
        //override default JTable renderer with our own
        setDefaultRenderer(Object.class, new RunCellRenderer());            
    }
    
  
    /** 
     * Overridden in order to set the cell editor for the Marks Styles column 
     * and the Colors column.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // A new combo box is installed on the column at each edit request, before super reads the
        // column's editor.
        if (column == MARKSSTYLE_COLUMN) {
            setupMarksStyleComboBox(getColumnModel().getColumn(column));
        }
        if (column == COMBOBOX_COLUMN) {
            setupColorComboBox(getColumnModel().getColumn(column));
        }
            
        return super.getCellEditor(row,column);
    }
    
    /**
     * @param tableColumn the Marks Styles column
     * 
     * Makes the corresponding combo box
     */ 
    private void setupMarksStyleComboBox(TableColumn tableColumn) {
        JComboBox comboBox = new JComboBox();
        // The chosen string is stored in markStyles and passed to Plot.setMarksStyle, so every
        // entry must be a style name Plot accepts.
        comboBox.addItem("various");
        comboBox.addItem("points");
        comboBox.addItem("dots");
        comboBox.addItem("pixels");
        comboBox.addItem("none");
        tableColumn.setCellEditor(new DefaultCellEditor(comboBox));
    } // setupMarksStyleComboBox method
    

    /**
     * @param  tableColumn    the Colors column
     * 
     * Makes the corresponding combo box
     */
    private void setupColorComboBox(TableColumn tableColumn) {
        JComboBox comboBox = new JComboBox();
        comboBox.addItem(new Color(0xFFFAFA));
        comboBox.addItem(new Color(0xFF0000));
        comboBox.addItem(new Color(0x0000FF));
        comboBox.addItem(new Color(0x00AAAA));
        comboBox.addItem(new Color(0x000000));
        comboBox.addItem(new Color(0xFFA500));
        comboBox.addItem(new Color(0x53868B));
        comboBox.addItem(new Color(0xFF7F50));
        comboBox.addItem(new Color(0x45AB1F));
        comboBox.addItem(new Color(0x90422D));
        comboBox.addItem(new Color(0xA0A0A0));
        comboBox.addItem(new Color(0x14FF14));
        // The Color.WHITE argument is only the initial value. The renderer receives each Color
        // item to draw.
        comboBox.setRenderer(new ColorComboRenderer(Color.WHITE));
        tableColumn.setCellEditor(new DefaultCellEditor(comboBox));
    } // setupColorComboBox method
  
}
