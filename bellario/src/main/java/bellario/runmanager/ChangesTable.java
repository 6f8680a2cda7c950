package bellario.runmanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.runsupport.Basal;
import bellario.runsupport.Run;
import bellario.runsupport.SimulatorSetting;

/** 
 * This class extends JTable and is specific to the tables used in the 
 * ChangesEditor.  This class features a right click menu (copy, paste, reset), 
 * a unique editor for the Simulator Settings table, and a unique renderer 
 * for all tables used in the ChangesEditor.
 * 
 */
public class ChangesTable extends JTable implements ActionListener {

  protected JPopupMenu rightClickMenu;
  /**
   * Set only when a popup is shown. actionPerformed maps it back to a row, and rowAtPoint gives -1
   * for a click below the last row; that -1 goes on to resetValue.
   */
  protected Point whereClicked;

  /**
   * PopupListener listens for a event that would trigger a popup window,
   * determines if a popup event occured, and shows the popup window.
   * 
   *
   */
  protected class PopupListener extends MouseAdapter {
    /**
     * The mousePressed method implements the function when a mouse is pressed
     * @param e			mouse event
     */
    public void mousePressed(MouseEvent e) {
      // Both press and release are checked because some platforms report the popup trigger on
      // press and others on release.
      showPopup(e);
    }

    /**
     * The mouseReleased method implements the function when a mouse is released
     * @param e			mouse event
     */
    public void mouseReleased(MouseEvent e) {
      showPopup(e);
    }

    /**
     * This method checks if the trigger event was a popup.  If it was, show the
     * menu.
     * 
     * @param e		mouse event for showPopup
     */
    private void showPopup(MouseEvent e) {
      if (!e.isPopupTrigger()) {
        return;
      }
      whereClicked = e.getPoint();
      rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
    }

  }

  /**
   * Column 1 holds the value. Its color shows which run supplies the setting: blue for the current
   * run, green for another named run.
   */
  private static class RunCellRenderer extends DefaultTableCellRenderer {
    private static final Color COLOR_EDITABLE = Color.WHITE;
    private static final Color COLOR_UNEDITABLE = new Color(240, 240, 240);
    private static final Color COLOR_PASTEL_BLUE = new Color(220, 255, 255);
    private static final Color COLOR_PASTEL_GREEN = new Color(185, 255, 171);
    
    /**
     * A custom method to handle color differences when choosing 
     * parent/selected/editable/uneditable cells in the changes editor.  This is used to
     * facilitate managing parents and children.  This renderer also allows
     * for uneditable cells, based on whether or not an item is truly untouchable
     * or the current run does not have an option to change it (for instance, 
     * when a basal parameter or initial condition value is a result of a change
     * to the parameter or initial condition of a different run).
     */
    public Component getTableCellRendererComponent (
      JTable table, Object value, boolean selected, boolean focus,
      int row, int column) {

      Component cell = super.getTableCellRendererComponent(
        table, value, selected, focus, row, column);

      // The model must be a ChangesTableModel. Any model that is not a BasalChangesTableModel is
      // cast to SimulatorChangesTableModel below.
      Run currentRun = ((ChangesTableModel)table.getModel()).getCurrentRun();

      String settingParentId = "";
      
      if (table.getModel() instanceof BasalChangesTableModel) {
        // The view row is used directly as an index into the model's list, so view and model rows
        // must stay in the same order.
        Basal basal = (Basal)((BasalChangesTableModel)table.getModel()).getBasalFileSettings().get(row);
        // getParent needs an entry for this id in the model's settingsChangesMap. The parent it
        // returns must be non-null for the comparison below.
        settingParentId = ((ChangesTableModel)table.getModel()).getParent(basal.getId());
      }
      else {
        SimulatorSetting simulatorSetting = (SimulatorSetting)((SimulatorChangesTableModel)table.getModel()).getRunFileSimulatorSettings().get(row);
        settingParentId = ((ChangesTableModel)table.getModel()).getParent(simulatorSetting.getId());
      }
      
      // The checks run in order of precedence. Selected cells outside column 1 keep the selection
      // color set by super. A selected value cell with no parent run gets a null background.
      if (settingParentId.equals(currentRun.getId()) && column == 1) {
        cell.setBackground(COLOR_PASTEL_BLUE);
      }
      else if (((ChangesTableModel)table.getModel()).getRunName(settingParentId) != null && column == 1) {
        cell.setBackground(COLOR_PASTEL_GREEN);
      }
      else if(!selected) {
        cell.setBackground(table.isCellEditable(row, column) ? COLOR_EDITABLE : COLOR_UNEDITABLE);
      }
      else if (column == 1) {
        cell.setBackground(null);
      }
      
      return cell;
    }
  }
  
  /** 
   * A constructor that creates the table for the given model and installs
   * the custom RunCellRenderer
   * @param model	the current model that this ChangesTable will display
   */
  public ChangesTable(ChangesTableModel model) {
    super(model);
    // Registered for Object.class, which covers every column whose getColumnClass returns Object,
    // the AbstractTableModel default.
    setDefaultRenderer(Object.class, new RunCellRenderer());
  }

  /**
   * Handles commands from the right click menu of each ChangesTable.  The
   * menu shows copy, paste, and reset operations; only reset acts here.
   * @param e		the event from the right click menu
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // Copy and Paste also reach this listener, but only "Reset Value" changes anything; other
    // commands are ignored.
    if (command.equals("Reset Value")) {
      ((ChangesTableModel)getModel()).resetValue(rowAtPoint(whereClicked));
      ((ChangesTableModel)getModel()).fireTableDataChanged();    
    }
  }

  /**
   * addPopUpMenu calls the fillContextMenu method to add the copy, paste,
   * and reset options to the popup menu.
   */
  public void addPopUpMenu() {
    // Must be called before any popup can appear, because PopupListener uses rightClickMenu. Each
    // call adds one more mouse listener.
    rightClickMenu = new JPopupMenu();
    fillContextMenu("Copy");
    fillContextMenu("Paste");
    fillContextMenu("Reset Value");
    addMouseListener(new PopupListener());
  }

  /**
   * fillContextMenu method implements up the menu items and their action listeners
   * @param command		the String for the different selections (copy, paste, reset)
   */
  private void fillContextMenu(final String command) {
    JMenuItem menuItem = new JMenuItem(command);
    menuItem.addActionListener(this);
    rightClickMenu.add(menuItem);
  }

  /**
   * Custom cell editor for simulator settings.
   * Populates various combo boxes to create the dynamic look and feel of
   * the simulator settings rows if they require a simulator capability.
   *
   * @return TableCellEditor		the new table cell editor for the simulator
   * 													changes
   */
  public TableCellEditor getCellEditor(int row, int column) {
    // One editor is shared by every row of the column, so it is replaced on every call. Without
    // the text-field branch, a combo box set up for an earlier row would remain for plain rows.
    // Column 0 must hold a String naming the setting.
    if (getModel() instanceof SimulatorChangesTableModel) {
      if (((String)getModel().getValueAt(row,0)).equals("meth") && column == 1) {
        setupSimulatorCapabilityComboBox(getColumnModel().getColumn(column), 1);
      }
      else if (((String)getModel().getValueAt(row,0)).equals("Stepsize Selector Function") && column == 1) {
        setupSimulatorCapabilityComboBox(getColumnModel().getColumn(column), 2);
      }
      else if (((String)getModel().getValueAt(row,0)).equals("Single Step Function") && column == 1) {
        setupSimulatorCapabilityComboBox(getColumnModel().getColumn(column), 3);
      }
      else if (((String)getModel().getValueAt(row,0)).equals("Store State Function") && column == 1) {
        setupSimulatorCapabilityComboBox(getColumnModel().getColumn(column), 4);
      }
      else {
        getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(new JTextField()));
      }
    }

    // Returns whichever editor was just put on the column.
    return super.getCellEditor(row, column);
  }

  /**
   * Sets up combo boxes for the different cases of simulator settings
   * 
   * @param assignmentColumn		which column will have the new settings
   * @param flag		int flag to decide which style to use for the cell editor
   * 						[1 = method, 2 = stepsize selector, 3 = single-step, 4 = store state]
   */
  private void setupSimulatorCapabilityComboBox(TableColumn assignmentColumn, int flag) {

    // flag picks the choice list: 1 = getChoices1 through 4 = getChoices4. Any other value leaves
    // the list null.
    JComboBox comboBox  = new JComboBox();	
    List capabilityChoices = null;
    
    if (flag == 1) {
      capabilityChoices = ((SimulatorChangesTableModel)getModel()).getChoices1();
    }
    else if (flag == 2) {
      capabilityChoices = ((SimulatorChangesTableModel)getModel()).getChoices2();
    }
    else if (flag == 3) {
      capabilityChoices = ((SimulatorChangesTableModel)getModel()).getChoices3();
    }
    else if (flag == 4) {
      capabilityChoices = ((SimulatorChangesTableModel)getModel()).getChoices4();
    }
    
    // Returning here keeps the editor the column already had, which may be a combo box left from
    // another row.
    if (capabilityChoices == null) {
      return;
    }
    
    for (int i = 0; i < capabilityChoices.size(); i++) {
      comboBox.addItem((String)capabilityChoices.get(i));
    }
    
    assignmentColumn.setCellEditor(new DefaultCellEditor(comboBox));
  }

  /**
   * A customized setValueAt that passes the value on to the model.  If the
   * input was invalid, an error message will pop-up and the error is rethrown.
   * 
   * @param value		the new value to pass to the model
   * @param row		the row to be modified in the model
   * @param column		the column to be modified in the model
   */
  public void setValueAt(Object value, int row, int column){
    // The message is shown, then the exception is rethrown so the failure still reaches the
    // caller.
    try{
      super.setValueAt(value, row, column);
    } catch (RuntimeException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      throw e;
    }
  }
}
