package bellario.modelbuilder.editors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

import bellario.modelbuilder.models.UnitDefinitionTableModel;
import bellario.modelbuilder.models.UnitTableModel;
import bellario.modelbuilder.tables.SBMLTable;
import bellario.sbml2.UnitDefinition;

/**
 * Dialog for the units of one unit definition; rows are edited directly in the unit table
 * model of the unit definitions.
 */
public class UnitEditor extends JDialog {
	private UnitDefinitionTableModel unitDefinitionTableModel;

	private int unitDefinitionIndex;

	private Frame parent;

	/**
	 * Creates the unit editor for the unit definition at the given index. An index past the
	 * last unit definition (units the model does not define, e.g. dimensionless) shows only a
	 * message.
	 */
	public UnitEditor(Frame parent, int unitDefinitionIndex, UnitDefinitionTableModel unitDefinitions) {
		this.parent = parent;
		this.unitDefinitionIndex = unitDefinitionIndex;
		unitDefinitionTableModel = unitDefinitions;
		initComponents();
	}

	private void initComponents() {
		final JButton addRow = new JButton("Add Row");
		final JButton removeRow = new JButton("Remove Row");
		final JButton done = new JButton("Done");
		final JPanel lowerPanel = new JPanel(new FlowLayout());
		final UnitTableModel unitTableModel = unitDefinitionTableModel.getUnitTableModel();
		final SBMLTable unitTable = new SBMLTable(unitTableModel);

		getContentPane().setLayout(new BorderLayout());
		if (unitDefinitionIndex < unitDefinitionTableModel.getRowCount()) {
			UnitDefinition unitDefinition = (UnitDefinition) unitDefinitionTableModel.getSBMLModel().getUnitDefinitions().get(unitDefinitionIndex);
			setTitle("Unit Editor: " + unitDefinition.getName());
			unitTableModel.setUnitIndex(unitDefinitionIndex);
			unitTableModel.fireTableDataChanged();
			unitTable.getTableHeader().setReorderingAllowed(false);
			unitTable.setColumnSizes(new int[] { 0, 60, 60, 60, 60 });
			getContentPane().add(new JScrollPane(unitTable), BorderLayout.CENTER);
			lowerPanel.add(addRow);
			lowerPanel.add(removeRow);
		} else {
			setTitle("Unit Editor");
			getContentPane().add(new JLabel("These units are predefined; define units of that name in the Units tab to change them."), BorderLayout.CENTER);
		}
		lowerPanel.add(done);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);

		addRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// New units are appended after the last row.
				unitTableModel.add(unitTableModel.getRowCount());
			}
		});

		removeRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				unitTable.removeRows(unitTableModel);
			}
		});

		done.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableCellEditor cellEditor = unitTable.getCellEditor();
				// Commit any open cell edit; an edit that cannot be stopped is discarded.
				if (cellEditor != null && !cellEditor.stopCellEditing()) {
					cellEditor.cancelCellEditing();
				}
				unitDefinitionTableModel.fireTableDataChanged();
				dispose();
			}
		});

		setSize(450, 250);
		setLocationRelativeTo(parent);
	}
}
