package bellario.modelbuilder.conversion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import bellario.modelbuilder.ModelBuilder;
import bellario.sbml2.Annotations;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;

/*
 * To create the annotation list for each compartment and save them to each compartment of model
 */

public class ConversionFactorsCompartments extends JDialog {
	MyTableModel mymodel;
	private boolean DEBUG = false;
	private final Model model;
	private ModelBuilder mb = null;
	private SetDefaultUnit sdu = null;
	private JTable table;
	private HashMap compartmentsMap;
	private String defVolUnit; // default volume unit
	private String strValue = "//Conversion_Factor_Value=";
	private String strUnit = "Conversion_Factor_Unit=";

	public ConversionFactorsCompartments(Model model, JFrame frame, ModelBuilder mb) {
		super(frame);
		this.model = model;
		this.mb = mb;
		this.sdu = sdu;
		init(model, frame);
	}

	public ConversionFactorsCompartments(Model model, JFrame frame) {
		super(frame);
		this.model = model;
		init(model, frame);
	}

	void init(Model model, JFrame frame) {
		setVisible(true);
		JButton save = new JButton("Save");
		JButton exit = new JButton("Exit");
		JPanel lowerPanel = new JPanel();

		// The model must exist before buildCompartmentsSet fills it. The JTable is attached
		// afterwards, so setColor skips renderer changes while the rows are being filled.
		mymodel = new MyTableModel();
		defVolUnit = UtilClass.getDefVolUnit(model);
		buildCompartmentsSet(defVolUnit);
		table = new JTable(mymodel);
		mymodel.setMyTable(table);

		table.setFillsViewportHeight(true);
		table.setPreferredScrollableViewportSize(new Dimension(500, 100));
		table.setFillsViewportHeight(true);
		table.setDefaultRenderer(Color.class, new ColorCellRenderer());
		JScrollPane scrollPane = new JScrollPane(table);
		// Set to the frame
		lowerPanel.setLayout(new FlowLayout());
		getContentPane().setLayout(new BorderLayout());
		lowerPanel.add(save);
		lowerPanel.add(exit);

		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);
		setTitle("Define conversion factors for compartments");
		// shown at the start of init, so sized here to its content
		pack();
		setLocationRelativeTo(frame);
		add(scrollPane);

		// Listeners
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					saveAction(model);
				} catch (NumberFormatException exception) {
					JOptionPane.showMessageDialog(ConversionFactorsCompartments.this, "Set Size must be a number.\n" + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	public void saveAction(Model model) {
		mymodel.getColumnCount();
		int row = mymodel.getRowCount(); // number of compartments
		// Row i is written to compartment i by position. This relies on buildCompartmentsSet
		// having filled the rows in getCompartments() order.
		for (int i = 0; i < row; i++) {
			String name = (String) mymodel.getValueAt(i, 0);
			String strVal = (String) mymodel.getValueAt(i, 2);
			double val = 1;
			// A blank Set Size is stored as 0, which CheckBeforeConvert reports as undefined. Any
			// other text must parse as a double, or Double.parseDouble throws
			// NumberFormatException, which the Save button shows as an error.
			if (strVal.equals(null) || strVal.equals("")) {
				val = 0;
			} else {
				val = Double.parseDouble(strVal);
			}
			// Current Size takes the saved value and Set Size its text, so the renderer stops
			// marking the row as changed.
			mymodel.setValueAt(val, i, 1);
			mymodel.setValueAt(Double.toString(val), i, 2);
			String unit = (String) mymodel.getValueAt(i, 3);
			// The table shows "L" for the unit "volume". It is mapped back here for storage and
			// set to "L" again after saving.
			if (unit.equals("L")) { // Change name back to volume
				unit = "volume";
			}
			Compartment compartment = (Compartment) model.getCompartments().get(i);
			if (val == 0) {
				val = 0.00000000;
			}
			if (unit == null || unit.isEmpty()) {
				unit = "";
			}
			Annotations annotation = compartment.getAnnotations();
			annotation.setConvFactorValue(val);
			annotation.setConvFactorUnit(unit);
			// For val 2.5 and unit volume, the name attribute reads
			// "//Conversion_Factor_Value=2.5, Conversion_Factor_Unit=volume". A zero value is
			// written as "0.0".
			String annotationStr = "<annotation xmlns:bellario=\"http://www.sbml.org/2001/ns/bellario\">\n"
					+ "<bellario:conversions bellario:name=\"" + strValue + val + ", " + strUnit + unit
					+ "\"/>\n" + "</annotation>";
			// Clearing first leaves this conversion annotation as the compartment's only
			// annotation.
			compartment.getAnnotations().clear();

			compartment.getAnnotations().add(annotationStr);
			if (unit.equals("volume")) { // Change again for display
				mymodel.setValueAt("L", i, 3);
			}
		}
		// The model, with the new annotations, is written to a file through mb when mb is set.
		if (mb != null) {
			mb.saveAs(mb.getFileToSave());
		}
	}

	private void buildCompartmentsSet(String defVolUnit) {
		int i = 0;
		compartmentsMap = new HashMap();
		List compartments = model.getCompartments();
		mymodel.setDataSize(compartments.size());
		defVolUnit = UtilClass.getDefVolUnit(model);
		for (Iterator it = compartments.iterator(); it.hasNext();) {
			Compartment compartment = (Compartment) it.next();
			compartmentsMap.put(compartment.getId(), compartment);
			Annotations annotation = compartment.getAnnotations();
			double conValue = annotation.getAnnoConValue();
			// An unset factor (0) is shown as 1.0, so both size columns start at 1.0.
			if (conValue == 0) {
				conValue = 1.0;
			}
			// The unit always comes from the model default volume unit, not from the unit stored
			// on the compartment.
			String conUnit = defVolUnit;
			mymodel.initData(i, conValue, conUnit, defVolUnit);
			if (conUnit.equals("volume")) { // Change name for display
				mymodel.setValueAt("L", i, 3);
			}
			// The name is set last, and i advances only here, once per compartment.
			mymodel.setValueAt(compartment.getName(), i++, 0);
		}
	}

	// Table model
	class MyTableModel extends AbstractTableModel {
		private String[] columnNames = { "Name", "Current Size", "Set Size", "Unit" };
		private Object[][] data; // data[row][column]
		private short[][] editable; // editable[row][column]
		public final Object[] longValues = { "Name", "Current Size", "Set Size", "Unit" };

		// Only the "Set Size" column is editable
		public void setDataSize(int size) {
			// With four columns, only column 2 (Set Size) is marked editable.
			int col = getColumnCount();
			data = new Object[size][col];
			editable = new short[size][col];
			for (int i = 0; i < size; i++) {
				editable[i][0] = 0;
				editable[i][1] = 0;
				editable[i][2] = 1;
				editable[i][3] = 0;
			}
		}

		public void initData(int i, double conValue, String conUnit, String defVolUnit) {
			data[i][0] = "";
			// Current Size holds a Double and Set Size holds its text. The renderer compares them
			// through toString, so 1.0 and "1.0" match.
			data[i][1] = conValue;
			data[i][2] = Double.toString(conValue);
			data[i][3] = defVolUnit;
		}

		public int findRow(String changedSpecies) {
			int row = 0;
			for (int i = 0; i < data.length; i++) {
				if (data[i][0] == changedSpecies) {
					row = i;
				}
			}
			return row;
		}

		// To create the table
		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		public boolean isCellEditable(int row, int col) {
			if (editable[row][col] == 0) {
				return false;
			} else {
				return true;
			}
		}

		public void setEditable(int row, int col, short e) {
			// Any value other than 0 or 1 exits the JVM.
			if (e > 1 || e < 0) { // Must be 1 or 0
				System.out.println("Editability is like a boolean, it should only hold "
						+ "the value of zero or one!");
				System.exit(1);
			}
			editable[row][col] = e;
		}

		public void setValueAt(Object value, int row, int col) {
			if (DEBUG) {
				System.out.println("Setting value at " + row + "," + col + " to " + value + " (an instance of "
						+ value.getClass() + ")");
			}
			data[row][col] = value;
			fireTableCellUpdated(row, col);
			setColor(row, col);
			if (DEBUG) {
				System.out.println("New value of data:");
				printDebugData(); // print out to check the value
			}
		}

		JTable myJTable = null;

		public void setMyTable(JTable parm) {
			myJTable = parm;
		}

		private void printDebugData() {
			int numRows = getRowCount();
			int numCols = getColumnCount();
			for (int i = 0; i < numRows; i++) {
				System.out.print("    row " + i + ":");
				for (int j = 0; j < numCols; j++) {
					System.out.print("  " + data[i][j]);
				}
				System.out.println();
			}
			System.out.println("--------------------------");
		}

		// Change color if the value is different than default value
		public void setColor(int row, int column) {
			if (myJTable != null && column == 2) {
				TableColumnModel columnModel = myJTable.getColumnModel();
				// Each Set Size update installs a new ColorCellRenderer for the whole column, not
				// just for the changed cell.
				columnModel.getColumn(column).setCellRenderer(new ColorCellRenderer());
			}
			return;
		}

	} // End of class MyTableModel

	class ColorCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Compares the cell with the cell to its left, as case-insensitive text. For example,
			// Current Size 1.0 against Set Size "2" differs and shows magenta. Even "1" against
			// "1.0" differs.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			String s1 = mymodel.getValueAt(row, column).toString();
			String s2 = mymodel.getValueAt(row, column - 1).toString();// Old value to be compared
			if (s1.equalsIgnoreCase(s2)) {// Input value is the same as old value
				comp.setBackground(Color.white);
			} else {// Input value is different than old value
				comp.setBackground(Color.magenta);
			}
			return comp;
		}
	}
}
