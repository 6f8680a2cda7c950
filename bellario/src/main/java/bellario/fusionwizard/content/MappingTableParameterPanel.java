/*
 * Builds a wizard page with three parts: a parameter mapping table with a row-number header, a set
 * of instructions and a colour legend, and a small table that describes the attributes of the
 * chosen row. The caller supplies the mapping JTable, whose model must be a ParameterModel. It
 * also supplies the submodel list, the resolution settings, the column-first mappingTable, the set
 * of used ids and the name-to-id list. The panel keeps these references and passes them to the
 * model again in updateSubmodels. Clicking a row number selects that row in the mapping table and
 * copies its MappingObjects into the description table. A selection made directly in the mapping
 * table reaches that same code through the row header's listener.
 */
package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.models.AttributeDescriptionModel;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.ParameterModel;
import bellario.fusionwizard.tables.AttributeCellRenderer;
import bellario.fusionwizard.tables.AttributeTextEditor;
import bellario.fusionwizard.tables.LineNumberTable;

public class MappingTableParameterPanel extends JPanel {

	/**
	 * Grey for the legend lines about parameters that are left out of the fused or composed model.
	 */
	private static final Color COLOR_UNEDITABLE_DARK = new Color(
			108,
			108,
			108);
	/**
	 * Blue, applied to the legend lines that describe used parameters.
	 */
	private static final Color COLOR_UNUSED_TEXT = Color.blue;
	private AttributeDescriptionModel attributeDescriptionModel;
	private ParameterModel parameterModel;

	private JLabel welcomeTitle;
	private JPanel contentPanel;
	private JTable attributeDescriptionTable;
	private JTable parameterMappingTable;
	private JTable lineTable;
	private JScrollPane scrollPane;
	/**
	 * Rebuilt from the selected row on each row-number click; it starts empty, so the description
	 * table shows nothing at first.
	 */
	private List attributeDescriptionList;
	/**
	 * Indexed column first, then row: mappingTable.get(c).get(r) holds the MappingObject for
	 * column c of table row r.
	 */
	private List mappingTable; //list of list of Mapping Object
	private List submodels;
	private ResolutionSetting resolutionSettings;
	/**
	 * Multiplier for the description table's row height.
	 */
	private int numberOfVisibleRows;
	/**
	 * Row count seen at the last selection event, used to decide when the row header needs
	 * refreshing.
	 */
	private int previousNumbeOfRows;
	private Set setOfUsedIds;
	private List nameToIdMap;

	/**
	 * Constructor of the ParameterPanel
	 * 
	 * @param parameterMappingTable
	 *          table of parameter mapping
	 * @param submodels
	 *          list of submodels or a model
	 */
	public MappingTableParameterPanel(
			JTable parameterMappingTable,
			List submodels,
			ResolutionSetting resolutionSettings,
			List mappingTable,
			Set setOfUsedIds,
			List nameToIdMap) {
		this.parameterMappingTable = parameterMappingTable;
		this.submodels = submodels;
		this.resolutionSettings = resolutionSettings;
		// Throws ClassCastException if the table carries any other model; updateSubmodels and the
		// row-click listener both rely on this model.
		this.parameterModel = (ParameterModel) parameterMappingTable.getModel();
		this.mappingTable = mappingTable;
		this.setOfUsedIds = setOfUsedIds;
		this.nameToIdMap = nameToIdMap;
		// Assigned before getContentPanel because that call multiplies the row height by it; left
		// at 0 the height would be 0, and JTable.setRowHeight rejects values below 1.
		numberOfVisibleRows = 5;
		contentPanel = getContentPanel();
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Puts together the ParameterList Panel
	 * 
	 * @return newly created panel
	 */
	private JPanel getContentPanel() {
		//Create the new panel
		JPanel panel = new JPanel(new BorderLayout());

		welcomeTitle = new JLabel("Parameter Mapping Table");
		panel.add(welcomeTitle, BorderLayout.NORTH);

		// Setup the line numerated table in a scroll pane
		attributeDescriptionList = new ArrayList();
		// The model starts on an empty list and is handed a fresh list each time a row number is
		// clicked.
		attributeDescriptionModel = new AttributeDescriptionModel();
		attributeDescriptionModel.updateList(attributeDescriptionList);
		attributeDescriptionTable = new JTable(attributeDescriptionModel);
		// Each description row is five default rows tall, e.g. 16 px becomes 80 px.
		attributeDescriptionTable.setRowHeight(
				attributeDescriptionTable.getRowHeight() * numberOfVisibleRows);
		scrollPane = new JScrollPane(parameterMappingTable);
		// The number table is built over the mapping table and set as the scroll pane's row
		// header, so it scrolls vertically with the rows.
		lineTable = new LineNumberTable(parameterMappingTable);
		scrollPane.setRowHeaderView(lineTable);
		parameterMappingTable.setColumnSelectionAllowed(false);
		parameterMappingTable.setRowSelectionAllowed(true);
		lineTable.setColumnSelectionAllowed(false);
		lineTable.setRowSelectionAllowed(true);
		// Baseline for the row-count check in the selection listener below.
		previousNumbeOfRows = parameterMappingTable.getRowCount();

		// Add listeners
		parameterMappingTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						//First check if the table structure has changed
						int numberOfRowsTable =
								parameterMappingTable.getRowCount();
						// The header model is refreshed only when the count differs, so its
						// numbering follows rows added to or removed from the mapping table.
						if (numberOfRowsTable != previousNumbeOfRows) {
							((AbstractTableModel) lineTable.getModel())
									.fireTableDataChanged();
							previousNumbeOfRows = numberOfRowsTable;
						}
						//Change the selection
						int selectedRow = parameterMappingTable.getSelectedRow();

						if (selectedRow > -1) {
							// Adding the row to the header's selection fires the header's
							// listener, which loads that row's attributes; clearing straight after
							// leaves the header unhighlighted.
							lineTable.addRowSelectionInterval(
									selectedRow,
									selectedRow);
							lineTable.clearSelection();
						}
					}
				});
		lineTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						int selectedRow = lineTable.getSelectedRow();

						// Only a real selection is handled; after a clear getSelectedRow returns
						// -1, so the clear in the other listener triggers nothing here.
						if (selectedRow > -1) {
							// Clearing first leaves exactly this one row selected in the mapping
							// table.
							parameterMappingTable.clearSelection();
							parameterMappingTable.addRowSelectionInterval(
									selectedRow,
									selectedRow);

							int numberOfColumns =
									parameterModel.getColumnCount();
							attributeDescriptionList = new ArrayList();
							// The last model column is skipped: with 4 columns, MappingObjects
							// come from mappingTable columns 0, 1 and 2 at selectedRow. A column
							// list shorter than selectedRow + 1 makes get throw
							// IndexOutOfBoundsException.
							for (int i = 0; i < numberOfColumns - 1; i++) {
								attributeDescriptionList.add(
										(MappingObject) ((List) mappingTable.get(i)).get(
												selectedRow));
							}
							attributeDescriptionModel.updateList(
									attributeDescriptionList);
							// A structure change makes the description table rebuild its columns,
							// which drops renderers and editors set on the old ones, so the loop
							// below must run after it.
							attributeDescriptionModel
									.fireTableStructureChanged();
							for (int i = 0; i < numberOfColumns - 1; i++) {
								attributeDescriptionTable.getColumnModel()
										.getColumn(i).setCellRenderer(
												new AttributeCellRenderer());
								attributeDescriptionTable.getColumnModel()
										.getColumn(i).setCellEditor(
												new AttributeTextEditor());
							}
						}
					}
				});
		panel.add(scrollPane, BorderLayout.CENTER);

		JPanel attributeTitlePanel = new JPanel(new GridLayout(0, 1));
		attributeTitlePanel.add(new JLabel("Description of Attributes:"));
		attributeTitlePanel.add(new JLabel(
				"1. Click on a row number above to view the attributes"));
		attributeTitlePanel.add(new JLabel(
				"2. Click on a cell below to scroll through the attribute list"));
		// The empty label adds a blank row at the bottom of the one-column grid.
		attributeTitlePanel.add(new JLabel(""));

		JPanel colorPanel = new JPanel(new GridLayout(0, 1));
		JLabel colorInfo1 =
				new JLabel("Parameters in grey are NOT INCLUDED in the");
		JLabel colorInfo2 = new JLabel("fused or composed model.");
		JLabel colorInfo3 =
				new JLabel("Parameters in blue are USED in the fused/composed");
		JLabel colorInfo4 = new JLabel("model's functions, rules, events or reactions. ");
		JLabel colorInfo5 =
				new JLabel("Parameters in blue occur in submodels but");
		JLabel colorInfo6 = new JLabel("are USED in the composed model's functions, ");
		JLabel colorInfo7 = new JLabel("rules, events or reactions.");

		// The order of these calls sets the top-to-bottom order of the legend in its one-column
		// grid.
		setColorAndBoldText(colorPanel, colorInfo1, COLOR_UNEDITABLE_DARK);
		setColorAndBoldText(colorPanel, colorInfo2, COLOR_UNEDITABLE_DARK);
		setColorAndBoldText(colorPanel, colorInfo3, COLOR_UNUSED_TEXT);
		setColorAndBoldText(colorPanel, colorInfo4, COLOR_UNUSED_TEXT);

		JPanel attributeDescriptionPanel = new JPanel(new BorderLayout());
		// BEFORE_LINE_BEGINS is the same slot as LINE_START, so the instructions sit on the left,
		// the legend in the centre and the description table on the right.
		attributeDescriptionPanel.add(
				attributeTitlePanel,
				BorderLayout.BEFORE_LINE_BEGINS);
		attributeDescriptionPanel.add(colorPanel, BorderLayout.CENTER);
		attributeDescriptionPanel.add(
				attributeDescriptionTable,
				BorderLayout.LINE_END);
		// The whole description area sits at the right-hand edge, beside the scrolling table.
		panel.add(attributeDescriptionPanel, BorderLayout.LINE_END);
		return panel;
	}

	/**
	 * Colours the label, switches it to a bold font of the same face and size, and appends it to
	 * the given panel.
	 */
	public void setColorAndBoldText(JPanel colorPanel, JLabel colorLabel,
			Color color) {
		colorLabel.setForeground(color);
		Font defaultFont = colorLabel.getFont();
		colorLabel
				.setFont(new Font(
						defaultFont.getFontName(),
						Font.BOLD,
						defaultFont.getSize()));
		colorPanel.add(colorLabel);

	}

	/**
	 * Updated the reference to the list of submodels
	 */
	public void updateSubmodels() {
		// Gives the model the kept references again and fires a structure change so its columns
		// are rebuilt. The header is then refreshed so its numbering matches the new row count.
		// This uses lineTable, so it only works after the constructor has run.
		parameterModel.setModelsAndSettings(
				submodels,
				resolutionSettings,
				mappingTable,
				setOfUsedIds,
				nameToIdMap);
		parameterModel.fireTableStructureChanged();
		((AbstractTableModel) lineTable.getModel()).fireTableDataChanged();
	}
}
