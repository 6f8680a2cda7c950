package bellario.compare.views;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import bellario.compare.impl.Compare;
import bellario.compare.impl.PrinterDataSource;
import bellario.compare.impl.TransfererProxy;
import bellario.compare.ui.BasicTable;
import bellario.compare.ui.DataEditorPanelTab;
import bellario.compare.ui.ICellEditorTab;

/**
 *  Tab showing its data in a {@link BasicTable}. The commands of its menus and of the table popup
 *  act on the cell last selected, the lead of the selection.
 */
public abstract class BasicTableView extends DataEditorPanelTab implements ICellEditorTab {

    // __________ DATA ____________________________________________________________


    /**
     *  Table of this view.
     */
    protected BasicTable table;

    /**
     *  Text last searched by {@link #findByName}.
     */
    protected String lastSearchName;

    /**
     *  Popup of the table, or <i>null</i>.
     */
    protected JPopupMenu popup;


    // ___________ CONSTRUCTION ___________________________________________________


    /**
     *  Constructor.
     */
    public BasicTableView(Compare compare, String configOwner) {

        super(compare, configOwner);
    }


    // __________ ICELLEDITORTAB __________________________________________________


    public void editCell(int row, int column) {

        getTableModel().editCellAt(row, column);
    }

    public void fillDown(int row, int column) {

        getTableModel().fillRangeAt(row, column, row + 1, getTableModel().getRowCount() - 1);
    }

    public void fillSelected(int row, int column, int[] rows) {

        getTableModel().fillSelected(row, column, rows);
    }

    public void fillUp(int row, int column) {

        getTableModel().fillRangeAt(row, column, 0, row - 1);
    }

    public void viewCell(int row, int column) {

        getTableModel().viewCellAt(row, column);
    }


    // __________ ITAB ____________________________________________________________


    /**
     *  The renderers of the table read their configuration too.
     */
    public void readConfiguration(String state) {

        super.readConfiguration(state);

        readRendererConfiguration(table.getDefaultRenderer(Object.class), state);

        for (Enumeration columns = table.getColumnModel().getColumns(); columns.hasMoreElements(); ) {

            readRendererConfiguration(((TableColumn) columns.nextElement()).getCellRenderer(), state);
        }

        table.repaint();
    }


    // __________ COMMANDS ________________________________________________________


    protected void actionEdit(ActionEvent event) {

        if (getLeadRow() >= 0) {

            editCell(getLeadRow(), getLeadColumn());
        }
    }

    protected void actionFilldown(ActionEvent event) {

        if (getLeadRow() >= 0) {

            fillDown(getLeadRow(), getLeadColumn());
        }
    }

    protected void actionFillselected(ActionEvent event) {

        if (getLeadRow() >= 0) {

            fillSelected(getLeadRow(), getLeadColumn(), table.getSelectedRows());
        }
    }

    protected void actionFillup(ActionEvent event) {

        if (getLeadRow() >= 0) {

            fillUp(getLeadRow(), getLeadColumn());
        }
    }

    /**
     *  Asks for a text and selects the next row whose first column holds it.
     */
    protected void actionFind(ActionEvent event) {

        Object name = manager.showInputDialog("Find", lastSearchName, "Find");

        if ((name != null)
            && ! findByName(name.toString(), getLeadRow(), true)) {

            manager.showMessageDialog("Find", name + " not found");
        }
    }

    /**
     *  Prints the table with one of the printers of the data manager, chosen by name.
     */
    protected void actionPrint(ActionEvent event) {

        List printers = new ArrayList();
        List names = new ArrayList();

        for (Iterator sources = compare.getDataManager().getPrototypeWriteables().iterator(); sources.hasNext(); ) {

            Object source = sources.next();

            if (source instanceof PrinterDataSource) {

                printers.add(source);
                names.add(((PrinterDataSource) source).getName());
            }
        }

        Object name = printers.isEmpty() ? null : manager.showInputDialog("Print", names.toArray(), names.get(0), "Print");

        if (name == null) {

            return;
        }

        PrinterDataSource printer = (PrinterDataSource) printers.get(names.indexOf(name));
        printer.setTransferClassOption(TransfererProxy.class);
        printer.setOwnerOption(this);

        try {

            if (printer.configure()) {

                printer.write(table.getModel());
            }
        } catch (Exception exception) {

            compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to print: " + exception.getMessage(), exception);
        }
    }

    protected void actionView(ActionEvent event) {

        if (getLeadRow() >= 0) {

            viewCell(getLeadRow(), getLeadColumn());
        }
    }


    // __________ USER INTERFACE __________________________________________________


    /**
     *  Create {@link #table} over a model, its popup and its default renderer.
     */
    protected void createUI(BasicTable.BasicTableModel model) {

        table = new BasicTable(model);
        table.setDefaultRenderer(Object.class, new BasicTable.BasicRenderer(this));
        table.setSurrendersFocusOnKeystroke(true);
        add(new JScrollPane(table), BorderLayout.CENTER);

        popup = menuManager.createPopup("default");
        table.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {

                showPopup(event);
            }

            public void mouseReleased(MouseEvent event) {

                showPopup(event);
            }
        });
    }

    /**
     *  Select the next (or previous) row after <i>row</i> whose first column holds <i>name</i>.
     *
     *  @return <i>true</i> if a row was found
     */
    protected boolean findByName(String name, int row, boolean forward) {

        if (name == null) {

            return false;
        }

        lastSearchName = name;

        TableModel model = table.getModel();

        for (int index = forward ? row + 1 : row - 1; (index >= 0) && (index < model.getRowCount()); index += forward ? 1 : -1) {

            if (String.valueOf(model.getValueAt(index, 0)).indexOf(name) != -1) {

                table.changeSelection(index, table.convertColumnIndexToView(0), false, false);

                return true;
            }
        }

        return false;
    }

    /**
     *  Model column of the lead selection, or -1.
     */
    protected int getLeadColumn() {

        int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        return (column < 0) ? -1 : table.convertColumnIndexToModel(column);
    }

    /**
     *  Row of the lead selection, or -1 if no row is selected.
     */
    protected int getLeadRow() {

        int row = table.getSelectionModel().getLeadSelectionIndex();

        return ((row < 0) || (row >= table.getRowCount()) || ! table.isRowSelected(row)) ? -1 : row;
    }

    /**
     *  Model of {@link #table}.
     */
    protected BasicTable.BasicTableModel getTableModel() {

        return (BasicTable.BasicTableModel) table.getModel();
    }

    /**
     *  Called before the popup shows for a cell, given in model indices.
     */
    protected void preparePopup(int row, int column) {

        // the commands stay as they are
    }

    /**
     *  Tell a {@link BasicTable.BasicRenderer} to read its configuration.
     */
    protected void readRendererConfiguration(TableCellRenderer renderer, String state) {

        if (renderer instanceof BasicTable.BasicRenderer) {

            ((BasicTable.BasicRenderer) renderer).readConfiguration(state);
        }
    }

    /**
     *  Show the popup for the cell under the mouse, selecting it unless it is selected.
     */
    protected void showPopup(MouseEvent event) {

        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());

        if ((popup == null)
            || ! event.isPopupTrigger()
            || (row < 0)
            || (column < 0)) {

            return;
        }

        if (! table.isCellSelected(row, column)) {

            table.changeSelection(row, column, false, false);
        }

        preparePopup(row, table.convertColumnIndexToModel(column));
        popup.show(table, event.getX(), event.getY());
    }
}
