package bellario.modelbuilder.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import bellario.modelbuilder.models.CompartmentTableModel;
import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.modelbuilder.models.ParameterTableModel;
import bellario.modelbuilder.models.ReactionTableModel;
import bellario.modelbuilder.models.RuleTableModel;
import bellario.modelbuilder.models.SBMLTableModel;
import bellario.modelbuilder.models.SpeciesTableModel;

/**
 * SBMLTable is the base class for the specific table types. 
 */
public class SBMLTable extends JTable implements ActionListener
{
	private static final String ADD_1_ROW = "Add 1 Row";
	private static final String ADD_5_ROW = "Add 5 Rows";
	private static final String COPY = "Copy";
	private static final String CUT = "Cut";
	private static final String PASTE = "Paste";
	private static final String FILL_UP = "Fill Up";
	private static final String FILL_DOWN = "Fill Down";
	private static final String FILL_SELECTED = "Fill Selected";
	private static final String INSERT = "Insert";
	private static final String REMOVE_ROWS = "Remove Row(s)";
	private static final String SHIFT_UP = "Shift Up";
	private static final String SHIFT_DOWN = "Shift Down";

	private static final String EDIT_UNITS = "Edit Units";
	protected JPopupMenu rightClickMenu;
	protected Point whereClicked;  
	private Clipboard system;  // Used for copy, cut, paste function
	protected int[] columnSizes;
	private Frame parentFrame;

	/**
	 * This is null unless addPopUpMenuWithUnitEditing has been called.
	 */
	JMenuItem editUnits;	// needs to be global so enable/disable works.

	// Handles the right click context menu for editing the table
	protected class PopupListener extends MouseAdapter 
	{
		/**
		 * The popup is checked on both press and release because which of the two counts as the
		 * popup trigger differs by platform.
		 */
		public void mousePressed(MouseEvent e) 
		{
			this.showPopup(e);
		}

		public void mouseReleased(MouseEvent e) 
		{
			this.showPopup(e);
		}

		private void showPopup(MouseEvent e) 
		{
			if (!e.isPopupTrigger())
			{
				return;
			}
			
			// Fill, insert and edit-units read this point later. It is null until a popup has been
			// shown.
			whereClicked = e.getPoint();

			int col = convertColumnIndexToModel(columnAtPoint(whereClicked));
			
			// Column indexes are model indexes, so a moved column keeps its index.
			// Note: Hidden columns are not in the view so they don't matter.
			String type = getType();

			// These are the model indexes of the units column for each table type. Edit Units is
			// enabled only on that column.
			if (type.equals("SpeciesTable") && col != 5)
			{
				editUnits.setEnabled(false);
			}
			else if (type.equals("ParameterTable") && col != 2)
			{
				editUnits.setEnabled(false);
			}
			else if (type.equals("CompartmentTable") && col != 4)
			{
				editUnits.setEnabled(false);
			}
			else if (editUnits != null)
				editUnits.setEnabled(true);

			rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private static class SBMLCellRenderer extends DefaultTableCellRenderer 
	{
		private static final Color COLOR_EDITABLE = Color.WHITE;
		private static final Color COLOR_UNEDITABLE = new Color(240, 240, 240);

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) 
		{
			Component cell = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			if (!selected) 
			{
				cell.setBackground(table.isCellEditable(row, column) ? COLOR_EDITABLE : COLOR_UNEDITABLE);
			}
			return cell;
		}
	}

	public String getType()
	{
		// Other subclasses get an empty string, which makes the popup enable Edit Units on every
		// column.
		String type = "";

		if (this instanceof SpeciesTable)
			type = "SpeciesTable";
		else if (this instanceof ParameterTable)
			type = "ParameterTable";
		else if (this instanceof CompartmentTable)
			type = "CompartmentTable";
		
		return type;
	}

	public SBMLTable( SBMLTableModel sbmlTableModel )
	{
		super( sbmlTableModel );
		setDefaultRenderer(Object.class, new SBMLCellRenderer());

		system = Toolkit.getDefaultToolkit().getSystemClipboard();
	}
	
	/**
	 * This constructor leaves the clipboard unset. copy and paste fetch it again before use.
	 */
	public SBMLTable()
	{
		setDefaultRenderer(Object.class, new SBMLCellRenderer());
	}


	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		SBMLTableModel tableModel = (SBMLTableModel)getModel();
			
		if (command.equals(ADD_1_ROW) || command.equals(ADD_5_ROW))
		{
			int count = 1;

			if (command.equals(ADD_5_ROW))
				count = 5;

			int[] selectedRows = getSelectedRows();
			// With no selection, rows are appended at the end. Otherwise they go after the highest
			// selected row: a selection of {2,7,4} adds at index 8.
			int addAtIndex = tableModel.getRowCount();
			
			if (selectedRows.length > 0)
			{
				// Use the max index...
				addAtIndex = 0;
				for (int i = 0; i < selectedRows.length; i++)
				{
					if (addAtIndex < selectedRows[i])
					{
						addAtIndex = selectedRows[i];
					}
				}

				// Add the row after max index.
				++addAtIndex;
			}

			for (int i = 0; i < count; i++)
			{
				tableModel.add(addAtIndex);
			}
				
			return;
		}
		else if (command.equals(COPY))
		{
			copy(tableModel);
		}
		else if (command.equals(CUT))
		{
			cut(tableModel);
		}
		else if (command.equals(FILL_DOWN))
		{
			fillDown(tableModel);
		}
		else if (command.equals(FILL_SELECTED))
		{
			fillSelected(tableModel);
		}
		else if (command.equals(FILL_UP))
		{
			fillUp(tableModel);
		}
		else if (command.equals(INSERT))
		{
			insertRows(tableModel);
		}
		else if (command.equals(PASTE))
		{
			paste(tableModel);
		}
		else if (command.equals(REMOVE_ROWS))
		{
			removeRows(tableModel);
		}
		else if (command.equals(SHIFT_DOWN))
		{
			shiftDown(tableModel);
		}
		else if (command.equals(SHIFT_UP))
		{
			shiftUp(tableModel);
		}
		else if (command.equals(EDIT_UNITS))
		{
			editUnits(tableModel);
		}
	}

	public void addPopUpMenu()
	{
		rightClickMenu = new JPopupMenu();
		fillContextMenu(INSERT);
		fillContextMenu(FILL_UP);
		fillContextMenu(FILL_DOWN);
		fillContextMenu(FILL_SELECTED);
	
		// Bring up the Table pop up menu on a right mouse click.
		this.addMouseListener(new PopupListener());
	}

	public void addPopUpMenuWithUnitEditing()
	{
		rightClickMenu = new JPopupMenu();

		fillContextMenu(INSERT);
		fillContextMenu(FILL_UP);
		fillContextMenu(FILL_DOWN);
		fillContextMenu(FILL_SELECTED);

		rightClickMenu.addSeparator();

		editUnits = new JMenuItem(EDIT_UNITS);
		editUnits.addActionListener(this);
		rightClickMenu.add(editUnits);
	
		// Bring up the Table pop up menu on a right mouse click.
		this.addMouseListener(new PopupListener());
	}

	/**
	 * The user has rearranged the columns in the JTable. The buffered
	 * column widths are moved along with the column so that each width
	 * stays with the column it belongs to.
	 */
	public void columnMoved(TableColumnModelEvent evt)
	{
		// Rotate the buffered widths the same way the column moved, so each width stays with its
		// column. For example, widths [50,0,80] with column 0 moved to index 2 become [0,80,50].
		// This happens before super.columnMoved so the widths already match the new view order
		// when the table lays out again.
		int moveFrom = evt.getFromIndex();
		int moveTo = evt.getToIndex();
		
		if (moveTo > moveFrom)
		{
			int movedWidth = columnSizes[moveFrom];
			for (int i = moveFrom; i < moveTo; i++)
			{
				columnSizes[i] = columnSizes[i+1];
			}
			columnSizes[moveTo] = movedWidth;
		}
		else
		{
			int movedWidth = columnSizes[moveFrom];
			for (int i = moveFrom; i > moveTo; i--)
			{
				columnSizes[i] = columnSizes[i-1];
			}
			columnSizes[moveTo] = movedWidth;
		}

		super.columnMoved(evt);
	}
	
/** 
 * editUnits 
 *
 * Opens the unit editor on the unit definition of the species,
 * parameter or compartment in the clicked row.
 */
public void editUnits(SBMLTableModel tableModel)
{
	// Get the id of the object we are editing.
	int rowIndex = rowAtPoint(whereClicked);

	// Get the unit definition that the object is associated with.
	bellario.sbml2.SBaseId sbaseid = null;
	bellario.sbml2.UnitDefinition unitDefinition = null;
	bellario.modelbuilder.models.UnitDefinitionTableModel unitDefinitionTableModel = null;
	bellario.sbml2.Model model = tableModel.getSBMLModel();

	String unitId = "";

	// The clicked row is used directly as an index into the model's species, parameter or
	// compartment list.
	if (tableModel instanceof SpeciesTableModel)
	{
		sbaseid = (bellario.sbml2.Species)model.getSpecies().get(rowIndex);
		unitDefinition = ((bellario.sbml2.Species)sbaseid).getSubstanceUnits(model); 
		unitId = unitDefinition.getId();
		unitDefinitionTableModel = ((SpeciesTableModel)tableModel).getUnitTableModel();
	}
	else if (tableModel instanceof ParameterTableModel)
	{
		sbaseid = (bellario.sbml2.Parameter)model.getParameters().get(rowIndex);
		unitDefinition = ((bellario.sbml2.Parameter)sbaseid).getUnits(model); 
		unitId = unitDefinition.getId();
		unitDefinitionTableModel = ((ParameterTableModel)tableModel).getUnitTableModel();
	}
	else if (tableModel instanceof CompartmentTableModel)
	{
		sbaseid = (bellario.sbml2.Compartment)model.getCompartments().get(rowIndex);
		unitDefinition = ((bellario.sbml2.Compartment)sbaseid).getUnits(model); 
		unitId = unitDefinition.getId();
		unitDefinitionTableModel = ((CompartmentTableModel)tableModel).getUnitTableModel();
	}

	// Get the index into the xml in the unit table.
	java.util.Iterator it = model.getUnitDefinitions().iterator();

	// Find the units at this index.
	int unitIndex = 0;
	// unitIndex ends at the list size when no unit definition has a matching id.
	while (it.hasNext())
	{
		bellario.sbml2.UnitDefinition tempUnitDefinition = (bellario.sbml2.UnitDefinition)it.next();
		if (tempUnitDefinition.getId().equals(unitId))
			break;
		++unitIndex;
	}

	// Edit the unit at this index. 
	bellario.modelbuilder.editors.UnitEditor unitEditor = 
		new bellario.modelbuilder.editors.UnitEditor(parentFrame, unitIndex, 
			unitDefinitionTableModel);

	unitEditor.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	// The dialog is modal, so setVisible blocks until it is closed.
	unitEditor.setModal(true);
	unitEditor.setVisible(true);
}
	public void copy( SBMLTableModel tableModel )
	{
		int[] rowsSelected = getSelectedRows();

		System.out.println("Copy.");

		// The model is handed the selected rows even when the selection is empty.
		tableModel.copyRows(rowsSelected);

		if (rowsSelected.length <= 0)
		{
			System.out.println("No rows selected.");
			return;
		}

		int numberOfRowsSelected = rowsSelected.length;
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < numberOfRowsSelected; i++)
		{
			// All model columns are written, including any not shown in the view. Cells are joined
			// by tabs and each row ends with a newline.
			for (int column = 0; column < tableModel.getColumnCount(); column++)
			{
				stringBuffer.append(tableModel.getValueAt(rowsSelected[i], column));

				if (column < tableModel.getColumnCount()-1)
					stringBuffer.append("\t");
			}

			stringBuffer.append("\n");
		}

		System.out.println("Copy:");
		System.out.println(stringBuffer.toString());
		StringSelection stringSelection = new StringSelection(stringBuffer.toString());
		system = Toolkit.getDefaultToolkit().getSystemClipboard();
		system.setContents(stringSelection, stringSelection); 
	}

	public void cut( SBMLTableModel tableModel )
	{
		int[] rowsSelected = getSelectedRows();

		tableModel.cutRows(rowsSelected);
	}

	/**
	  * Lays out the columns using the buffered column widths.
	  * A width of 0 marks a column that shares the remaining space;
	  * if every column has a fixed width, the remaining space is
	  * spread over all columns.
	  */
	public void doLayout()
	{
		TableColumn resizingColumn = tableHeader == null ?  null :
		        tableHeader.getResizingColumn();

		// Viewport size changed. May need to increase columns widths
		if (this != null && columnSizes != null)
		{
			// A column the user is dragging has its new width stored as its buffered width. Since
			// that width is non-zero, the column counts as fixed from then on.
			if (resizingColumn != null)
			{
				int columnIndex = viewIndexForColumn(resizingColumn);
				columnSizes[columnIndex] = resizingColumn.getWidth();
			}

			int wholeTableWidth = this.getWidth();
			int nonFixedColumnCount = 0;
			for (int i = 0; i < columnSizes.length; i++)
			{
				if (columnSizes[i] == 0)
					++nonFixedColumnCount;
			}

			// Zero-width columns share what the fixed columns leave over. For example, with a
			// table 600 wide and widths [100,0,0,200], 300 remains and each zero column gets 150.
			// Integer division drops any remainder, so 301 split over two columns also gives 150
			// each.
			if (nonFixedColumnCount > 0)
			{
				int widthForFixed = 0;
				for (int i = 0; i < columnModel.getColumnCount(); i++)
				{
					TableColumn tc = columnModel.getColumn(i);
					if (columnSizes[i] != 0)
						tc.setWidth(columnSizes[i]);
					widthForFixed += columnSizes[i];
				}

				// Calculated available width
				int remainingWidth = wholeTableWidth - widthForFixed;

				// Resize the variable width columns to fill
				for (int i = 0; i < columnModel.getColumnCount(); i++)
				{
					TableColumn tc = columnModel.getColumn(i);
					if (columnSizes[i] == 0)
						tc.setWidth(remainingWidth / nonFixedColumnCount);
				}

				return;
			}

			// Alternative method:
			// Add extra space to each column... 
			int widthForFixed = 0;
			for (int i = 0; i < columnModel.getColumnCount(); i++)
			{
				TableColumn tc = columnModel.getColumn(i);
				int prefWidth = columnSizes[i]; // Don't let the column's be smaller than prescribed.
				tc.setWidth(prefWidth);
				widthForFixed += prefWidth;
			}

			// Calculated available width
			int remainingWidth = wholeTableWidth - widthForFixed;

			// Spread the remaining width over all columns
			for (int i = 0; i < columnModel.getColumnCount(); i++)
			{
				TableColumn tc = columnModel.getColumn(i);
				tc.setWidth(tc.getWidth() + remainingWidth / columnModel.getColumnCount());
			}

			return;
		}
	}


	public void fill( Object contents, int column, int[] rowsSelected, SBMLTableModel tableModel )
	{
		for (int i = 0; i < rowsSelected.length; i++)
		{
			tableModel.setValueAt(contents, rowsSelected[i], column);
		}
	}

	protected void fillContextMenu(String command)
	{
		JMenuItem menuItem = new JMenuItem(command);
		menuItem.addActionListener(this);
		rightClickMenu.add(menuItem);
	}

	public void fillDown( SBMLTableModel tableModel )
	{
		int row = rowAtPoint(whereClicked);
		int column = convertColumnIndexToModel(columnAtPoint(whereClicked));

		int numberOfRowsInTable = tableModel.getRowCount();
		// These are the rows below the clicked one. A click on the last row gives an empty array,
		// so nothing is filled.
		int[] rowsSelected = new int[numberOfRowsInTable - (row + 1)];
		int j = 0;
		for (int i = row + 1; i < numberOfRowsInTable; i++)
			rowsSelected[j++] = i;

		fill(tableModel.getValueAt(row, column), column, rowsSelected, tableModel);
	}

	public void fillSelected( SBMLTableModel tableModel)
	{
		int row = rowAtPoint(whereClicked);
		int column = convertColumnIndexToModel(columnAtPoint(whereClicked));

		// Get the selected rows, setting fill get the value to
		// fill them with.
		int rowsSelected[] = getSelectedRows();
		// The value comes from the clicked cell, which need not be one of the selected rows.
		fill(tableModel.getValueAt(row, column), column, rowsSelected, tableModel);
	}

	public void fillUp(SBMLTableModel tableModel)
	{
		int row = rowAtPoint(whereClicked);
		int column = convertColumnIndexToModel(columnAtPoint(whereClicked));

		// These are rows 0 to row-1. A click on row 0 fills nothing.
		int rowsSelected[] = new int[row];
		for (int i = 0; i < row; i++)
			rowsSelected[i] = i;

		fill(tableModel.getValueAt(row, column), column, rowsSelected, tableModel);
	}

	public void insertRows(SBMLTableModel tableModel)
	{
		tableModel.add(rowAtPoint(whereClicked));	
	}

	public void paste(SBMLTableModel tableModel)
	{
		int[] rowsSelected = getSelectedRows();
		system = Toolkit.getDefaultToolkit().getSystemClipboard();
		try
		{
			String content = (String)system.getData(DataFlavor.stringFlavor);	
			System.out.println("Clipbaord has: " + content);
			// The clipboard text is split into rows on newlines and into columns on tabs, the same
			// format copy writes. Trailing empty strings are dropped by split.
			String[] rows = content.split("\n");
			int rowIndex = 0;
			// Starting at the last row means that, with no selection, pasted rows are appended at
			// the end. Once the selected rows run out, each further row is inserted after the
			// previous target. Column i is written to model column i.
			int targetRowIndex = tableModel.getRowCount() - 1; 
			for (rowIndex = 0; rowIndex < rows.length; rowIndex++)
			{
				// Get the columns.
				String[] columns = rows[rowIndex].split("\t");
				System.out.println("Got " + columns.length + " columns.");

				if (rowIndex < rowsSelected.length)
				{
					targetRowIndex = rowsSelected[rowIndex];
				}
				else
				{
					targetRowIndex++;
			
					// There's no more selection, just append the row...
					tableModel.add(targetRowIndex);
				}
				for (int i = 0; i < columns.length; i++)
				{
					System.out.println("Setting: " + columns[i]);
					tableModel.setValueAt(columns[i], targetRowIndex, i);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		tableModel.fireTableDataChanged();
	}

	/**
	 * Shades rows alternately and greys out uneditable cells.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int col) 
	{
		Component comp = super.prepareRenderer(renderer, row, col);

		// Selected cells keep the selection colours. For all other cells this runs after the
		// renderer, so the striping set here overrides the background chosen by SBMLCellRenderer.
		if (isCellSelected(row, col))
		{
			return comp;
		}

        if (row % 2 == 0) 
		{
            comp.setBackground(new Color(240,240,240));
			if (!isCellEditable(row,col))
				comp.setBackground(new Color(220,210,210));	
        } 
		else 
		{
            comp.setBackground(Color.white); 
			if (!isCellEditable(row,col))
				comp.setBackground(new Color(235,225,225));	
        } 

		if (!isCellEditable(row, col))
			comp.setForeground(new Color(90,90,90));
		else
			comp.setForeground(Color.black);

		return comp;
	}

	/**
	 * Need to bypass the SBMLTable prepare renderer for certain table formats.
	 */
	public Component bypassSBMLTablePrepareRenderer(TableCellRenderer renderer, 
		int row, int col)
	{
		return super.prepareRenderer(renderer, row, col);
	}

	public void removeRows(SBMLTableModel tableModel)
	{
		// Editing is cancelled first so the editor cannot write a pending value into a row whose
		// index shifts after the removal.
		if (cellEditor != null)
			cellEditor.cancelCellEditing();

		int[] rowsSelected = getSelectedRows();
		int numberOfRowsSelected = rowsSelected.length;

		// Sort the selection.
		if (numberOfRowsSelected > 1)
			java.util.Arrays.sort(rowsSelected);
		
		boolean deletedConservationRelationFlag = false;
		boolean deletingAlgebraicRules = false;
		
		// Delete last selected row first so indexes are not effected by 
		// deletes. 
		for (int i = numberOfRowsSelected - 1; i >= 0; i--)
		{
			if (tableModel instanceof ConservationRelationTableModel)
			{
				if ( tableModel.getRuleType(rowsSelected[i]).equals("Algebraic"))
					deletedConservationRelationFlag = true;
			}

			if (tableModel instanceof RuleTableModel)
			{
				// Algebraic rules are kept in the rule table. The user is told to delete them from
				// the conservation relations tab instead.
				if (tableModel.getRuleType(rowsSelected[i]).equals("Algebraic"))
				{
					deletingAlgebraicRules = true;
				}
				else
					tableModel.remove(rowsSelected[i]);
			}
			else
			{
				tableModel.remove(rowsSelected[i]);
			}
		}

		if (deletingAlgebraicRules)
		{
			JOptionPane.showMessageDialog(parentFrame, 
				"Delete Conservation Relations in the Conservation Relations Tab.",
				"Attempting to Delete Conservation Relations",
				JOptionPane.INFORMATION_MESSAGE);
		}

		// Tell the user how to recalculate the conservation relations.
		if (deletedConservationRelationFlag)
		{
			JOptionPane.showMessageDialog(parentFrame, 
				"To recalculate conservation relations use the REGENRATE button below.",
				"Conservation Relation(s) Deleted", 
				JOptionPane.INFORMATION_MESSAGE);
			
		}

		if (tableModel instanceof ReactionTableModel ||
			tableModel instanceof SpeciesTableModel || 
			tableModel instanceof ParameterTableModel ||
			tableModel instanceof RuleTableModel)
		{
			tableModel.validateAndDiscoverConservationRelations();
		}
	}

	/**
	 * An entry the model refuses has been shown by setValueAt; the cell stays in editing so
	 * that it can be corrected, and the refusal goes no further.
	 */
	public void editingStopped(ChangeEvent e)
	{
		try
		{
			super.editingStopped(e);
		}
		catch (IllegalArgumentException refused)
		{
		}
	}

	public void setParentFrame(Frame parentFrame)
	{
		this.parentFrame = parentFrame;
	}

	public void setValueAt(Object value, int row, int column)
	{
		try
		{
			super.setValueAt(value, row, column);
		}
		catch (RuntimeException runTimeException)
		{
			// The error is shown to the user and then rethrown, so the caller still sees the
			// failure.
			JOptionPane.showMessageDialog(this, runTimeException.getMessage(),
				"Error in SBMLTableModel.setValueAt",
				JOptionPane.ERROR_MESSAGE);

			throw runTimeException;
		}
	}
	
	public void setColumnSizes(int[] columnSizes)
	{
		this.columnSizes = columnSizes;
	}

	public void shiftDown(SBMLTableModel tableModel)
	{
		// Get a mask of selections.
		int[] fullArray = new int[tableModel.getRowCount()];
		int numberOfRows = fullArray.length;
		for (int i = 0; i < numberOfRows; i++)
			fullArray[i] = -1;

		// Set all non selected row positions to -1, otherwise set the value.
		int[] rowsSelected = getSelectedRows();
		int numberOfRowsSelected = rowsSelected.length;

		for (int i = 0; i < numberOfRowsSelected; i++)
		{
			fullArray[rowsSelected[i]] = rowsSelected[i];
		}

		// Nothing can move when no rows, or all of them, are selected.
		if (numberOfRowsSelected <= 0 || numberOfRowsSelected == tableModel.getRowCount())
		{
			return;
		}

		// Find out if the first zero block is already in place at the end of the table. 
		int counter = tableModel.getRowCount() - 1;
		boolean zeroBlock = false;
		// Selected rows already at the bottom cannot move down. counter ends at the first row
		// above that block. For example, with 6 rows and {1,4,5} selected, counter is 3 and only
		// row 1 moves, to row 2.
		if (fullArray[numberOfRows-1] == tableModel.getRowCount()-1)
		{
			zeroBlock = true;
			int i = numberOfRows-1;
			while (i >= 0 && fullArray[i] == counter)
			{
				--counter;
				--i;
			}
		}

		if (!zeroBlock)
		{
			counter = tableModel.getRowCount() -1;
		}

		/*** Moves stuff down
		 * Selected rows are moved down one place, leaving alone the block
		 * of selected rows that is already at the end of the table.
		 */
		for (int i = counter; i >= 0; i--)
		{
			int swapRow = fullArray[i]+1;
			int currentRow = fullArray[i];

			if (swapRow == -1 || currentRow == -1)
				continue;

			tableModel.swapRows(swapRow, currentRow);
			swapRow = currentRow;

			tableModel.fireTableDataChanged();
		}

		// Now fix the selection. This can be done with a single array
		// and populating the selection model.
		DefaultListSelectionModel selectionModel = 
			(DefaultListSelectionModel)getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Now just add the selection back.
		for (int i = 0; i < numberOfRowsSelected; i++)
		{
			// When counter is still the last row, there was no block at the bottom, so every
			// selected row moves down.
			if (rowsSelected[i] != tableModel.getRowCount() - 1 &&
				( counter == tableModel.getRowCount() - 1 || rowsSelected[i] < counter))
			{
				selectionModel.addSelectionInterval(rowsSelected[i]+1, rowsSelected[i]+1);
			}
			else
			{
				selectionModel.addSelectionInterval(rowsSelected[i], rowsSelected[i]);
			}
		}
	}

	public void shiftUp(SBMLTableModel tableModel)
	{
		int[] rowsSelected = getSelectedRows();
		int numberOfRowsSelected = rowsSelected.length;
		if (numberOfRowsSelected <= 0 || numberOfRowsSelected == tableModel.getRowCount())
			return;

		int counter = 1;
		boolean zeroBlock = false;
		// getSelectedRows is ascending, so this measures the block of selected rows starting at
		// row 0. With {0,1,4,5} selected, counter ends at 2 and only rows 4 and 5 move, to rows 3
		// and 4.
		if (rowsSelected[0] == 0)
		{
			zeroBlock = true;
			int i = 1;
			while (i < numberOfRowsSelected && rowsSelected[i] == counter)
			{
				++counter;
				++i;
			}
		}

		if (!zeroBlock)
		{
			counter = 0;
		}

		/*** Moves stuff up
		 * Selected rows are moved up one place, leaving alone the block
		 * of selected rows that is already at the top of the table.
		 */
		for (int i = counter; i < numberOfRowsSelected; i++)
		{
			int swapRow = rowsSelected[i] - 1;
			int currentRow = rowsSelected[i];
			tableModel.swapRows(currentRow, swapRow);
			swapRow = currentRow;

			tableModel.fireTableDataChanged();
		}

		// Now fix the selection. This can be done with a single array
		// and populating the selection model.
		DefaultListSelectionModel selectionModel = 
			(DefaultListSelectionModel)getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Now just add the selection back.
		for (int i = 0; i < numberOfRowsSelected; i++)
		{
			// A counter of 1 with row 0 selected means row 0 alone stays in place.
			if (rowsSelected[i] != 0 &&	(counter == 1 || rowsSelected[i] >= counter))
			{
				selectionModel.addSelectionInterval(rowsSelected[i]-1, rowsSelected[i]-1);
			}
			else
			{
				selectionModel.addSelectionInterval(rowsSelected[i], rowsSelected[i]);
			}
		}
	}

	/**
	 * Returns the view index of the given column, or -1 if it is not
	 * in the column model.
	 */
	private int viewIndexForColumn(TableColumn aColumn) 
	{
		TableColumnModel cm = this.getColumnModel();
		for (int column = 0; column < cm.getColumnCount(); column++) 
		{
			// Columns are matched by identity, not equality.
			if (cm.getColumn(column) == aColumn) {
				return column;
			}
		}
		return -1;
	}
}
