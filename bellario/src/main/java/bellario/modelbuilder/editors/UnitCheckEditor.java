package bellario.modelbuilder.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import bellario.modelbuilder.conversion.UnitChecker;
import bellario.modelbuilder.conversion.UnitCheckingRecord;
import bellario.modelbuilder.models.UnitCheckEditorTableModel;
import bellario.modelbuilder.models.UnitDefinitionTableModel;
import bellario.modelbuilder.tables.CompartmentTable;
import bellario.modelbuilder.tables.SBMLTable;
import bellario.sbml2.Model;
import bellario.sbml2.jep.JEP;

/**
 * Dialog for the unit problems of a model, one line per problem; the species and parameters of
 * the selected problem are shown with their units, which are chosen from the unit definitions.
 * Check Again lists the problems that are left.
 */
public class UnitCheckEditor extends JDialog {
	private Model model;

	private JEP infixToMath;

	private Frame parent;

	private UnitDefinitionTableModel unitDefinitionTableModel;

	private List records;

	private JList recordList = new JList();

	private JLabel solution = new JLabel();

	private SBMLTable recordTable;

	/** Creates the dialog with the problems the unit check finds in the model. */
	public UnitCheckEditor(Frame parent, Model sbmlModel, JEP newInfixToMath, UnitDefinitionTableModel unitDefinitions) {
		this.parent = parent;
		this.model = sbmlModel;
		infixToMath = newInfixToMath;
		unitDefinitionTableModel = unitDefinitions;
		initComponents();
		check();
	}

	private void initComponents() {
		final JButton checkAgain = new JButton("Check Again");
		final JButton done = new JButton("Done");
		final JPanel lowerPanel = new JPanel(new FlowLayout());
		final JPanel recordPanel = new JPanel(new BorderLayout());

		// Only the unit definitions column is editable.
		recordTable = new SBMLTable() {
			public TableCellEditor getCellEditor(int row, int column) {
				return CompartmentTable.comboEditor(model.getUnitDefinitions(), new String[0]);
			}
		};
		recordTable.setParentFrame(parent);
		recordList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		recordList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showRecord();
			}
		});

		checkAgain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				check();
			}
		});

		done.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				dispose();
			}
		});

		JScrollPane listScrollPane = new JScrollPane(recordList);
		listScrollPane.setPreferredSize(new Dimension(750, 120));
		recordPanel.add(solution, BorderLayout.NORTH);
		recordPanel.add(new JScrollPane(recordTable), BorderLayout.CENTER);
		lowerPanel.add(checkAgain);
		lowerPanel.add(done);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(listScrollPane, BorderLayout.NORTH);
		getContentPane().add(recordPanel, BorderLayout.CENTER);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);
		setTitle("Unit Check");
		setSize(800, 450);
		setLocationRelativeTo(parent);
	}

	/** Lists the problems the unit check finds now and shows the first. */
	private void check() {
		stopEditing();
		records = new UnitChecker(model).check();
		String[] messages = new String[records.size()];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = ((UnitCheckingRecord) records.get(i)).getErrorMessage();
		}
		recordList.setListData(messages);
		if (records.isEmpty()) {
			solution.setText("The units of the model are consistent.");
			recordTable.setModel(new DefaultTableModel());
		} else {
			recordList.setSelectedIndex(0);
		}
	}

	/** Shows the solution and the elements of the selected problem. */
	private void showRecord() {
		int index = recordList.getSelectedIndex();
		if (index < 0) {
			return;
		}
		stopEditing();
		UnitCheckingRecord record = (UnitCheckingRecord) records.get(index);
		solution.setText(record.getSolution());
		recordTable.setModel(new UnitCheckEditorTableModel(model, infixToMath, record, parent, unitDefinitionTableModel));
		recordTable.setColumnSizes(new int[] { 0, 80, 0 });
	}

	private void stopEditing() {
		// An entry that cannot be stopped is discarded.
		if (recordTable.isEditing() && !recordTable.getCellEditor().stopCellEditing()) {
			recordTable.getCellEditor().cancelCellEditing();
		}
	}
}
