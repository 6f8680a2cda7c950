/*
 * Dialog for editing the assignments of one event through a table backed by an
 * EventAssignmentTableModel supplied by the caller. The constructor stores the model and event
 * index before building the UI, since initComponents reads both. Add Row and Remove Row change
 * rows through the table model, and Done commits any pending cell edit, removes assignments that
 * still have no math, then closes. The first column is edited with a combo box of species,
 * parameter and compartment names.
 */
package bellario.modelbuilder.editors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import bellario.modelbuilder.models.EventAssignmentTableModel;
import bellario.modelbuilder.tables.SBMLTable;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.Model;
import bellario.sbml2.SBaseId;

public class AssignmentEditor extends JDialog {
	private EventAssignmentTableModel eventAssignmentTableModel;

	/**
	 * Index into model.getEvents(); it configures the table model and is used to read the event's
	 * name and assignments.
	 */
	private int eventIndex;

	private Model model;

	private SBMLTable eventAssignmentTable;

        private Frame parent;
        
	/** Creates the assignment editor for the event at the given index. */
	public AssignmentEditor(Frame parent, Model sbmlModel, int sbmlEventIndex,
			EventAssignmentTableModel newEventAssignmentTableModel) {
            this.parent = parent;

            this.model = sbmlModel;
            eventIndex = sbmlEventIndex;
            eventAssignmentTableModel = newEventAssignmentTableModel;
            initComponents();
	}

	private void initComponents() {
		final JButton addRow = new JButton("Add Row");
		final JButton removeRow = new JButton("Remove Row");
		final JButton done = new JButton("Done");
		final JPanel lowerPanel = new JPanel();

		// use existing TableModel and set up table
		eventAssignmentTableModel.setEventIndex(eventIndex);
		eventAssignmentTable = new SBMLTable(eventAssignmentTableModel);
		eventAssignmentTable.getTableHeader().setReorderingAllowed(false);
		eventAssignmentTable.setColumnSizes(new int[] { 80, 20, 0 });
		final JScrollPane tableScrollPane = new JScrollPane(
				eventAssignmentTable);
                
		setUpComboList(eventAssignmentTable.getColumnModel().getColumn(0));

		addRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The current row count is passed as the position, so with 3 rows the value passed
				// is 3, one past the last row.
				eventAssignmentTableModel.add(eventAssignmentTableModel
						.getRowCount());
			}
		});

		removeRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventAssignmentTable.removeRows(eventAssignmentTableModel);
				eventAssignmentTableModel.fireTableDataChanged();
				eventAssignmentTable.setColumnSizes(new int[] { 80, 20, 0 });
			}
		});

		done.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableCellEditor cellEditor = eventAssignmentTable
						.getCellEditor();
				if (cellEditor != null) {
					// A pending edit is committed first so the math check below sees the typed
					// value; if the editor rejects its value, the edit is discarded instead.
					if (!cellEditor.stopCellEditing()) {
						cellEditor.cancelCellEditing();
					}
				}

				// drop assignments that were left without math
				int numberOfEmptyRows = eventAssignmentTableModel.getRowCount();
				EventAssignment eventAssignment;
				// Rows are scanned from last to first so removing row i does not shift rows not
				// yet checked; with rows 0-2 and row 1 lacking math, removing 1 leaves row 0 at
				// its index. Table row i is read as assignment i of the event.
				for (int i = numberOfEmptyRows - 1; i >= 0; i--) {
					eventAssignment = (EventAssignment) ((Event) model.getEvents().get(
							eventIndex))
							.getEventAssignment().get(i);
					if (eventAssignment.getMath() == null) {
						eventAssignmentTableModel.remove(i);
					}
				}

				dispose();

			}
		});

		lowerPanel.setLayout(new FlowLayout());

		getContentPane().setLayout(new BorderLayout());

		lowerPanel.add(addRow);
		lowerPanel.add(removeRow);
		lowerPanel.add(done);

		getContentPane().add(tableScrollPane, BorderLayout.CENTER);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);

		String eventName = ((Event) model.getEvents().get(eventIndex)).getName();
		if (eventName == null) {
			setTitle("Event Assignment Editor");
		} else {
			setTitle("Event Assignment Editor: " + eventName);
		}

		setSize(400, 400);
		// pack() after setSize resizes the dialog to the preferred size of its contents, so the
		// 400x400 size does not persist.
		pack();
                setLocationRelativeTo(parent);

	}

	/**
	 * Fills a non-editable combo box with species names, then parameter names, then compartment
	 * names, all read from the model when this is called, so elements added later are not offered.
	 */
	public void setUpComboList(final TableColumn assignmentColumn) {
		final JComboBox comboBox = new JComboBox();
		List speciesList = model.getSpecies();
		List parameterList = model.getParameters();
		List compartmentList = model.getCompartments();

		for (int i = 0; i < speciesList.size(); i++) {
			comboBox.addItem(((SBaseId) speciesList.get(i)).getName());
		}
		for (int i = 0; i < parameterList.size(); i++) {
			comboBox.addItem(((SBaseId) parameterList.get(i)).getName());
		}
		for (int i = 0; i < compartmentList.size(); i++) {
			comboBox.addItem(((SBaseId) compartmentList.get(i)).getName());
		}
		assignmentColumn.setCellEditor(new DefaultCellEditor(comboBox));

		// Set up ToolTip for all cells in the column.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer
				.setToolTipText("Click for list of Species, Parameters and Compartments");
		assignmentColumn.setCellRenderer(renderer);

	}

}
