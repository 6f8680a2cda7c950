/*
 * Builds the reaction mapping page of the wizard. The given JTable, whose model must be a
 * ReactionModel, scrolls with a line-number header. A side area holds instructions, a grey legend
 * and a table describing one row's attributes. The listeners of the two tables mirror each other's
 * selection, and clicking a row number copies that row's MappingObjects out of the column-first
 * mappingTable into the description table. updateSubmodels passes the kept submodels, settings and
 * mappingTable to the model and refreshes both tables. The descriptor calls it before the page is
 * shown and when moving on.
 */
package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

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
import bellario.fusionwizard.models.ReactionModel;
import bellario.fusionwizard.tables.AttributeCellRenderer;
import bellario.fusionwizard.tables.AttributeTextEditor;
import bellario.fusionwizard.tables.LineNumberTable;

public class MappingTableReactionPanel extends JPanel {

	/**
	 * Grey for the legend lines about reactions that are left out of the result.
	 */
	private static final Color COLOR_UNEDITABLE_DARK = new Color(
			108,
			108,
			108);

	private AttributeDescriptionModel attributeDescriptionModel;
	private ReactionModel reactionModel;

	private JLabel welcomeTitle;
	private JPanel contentPanel;
	private JTable attributeDescriptionTable;
	private JTable reactionMappingTable;
	private JTable lineTable;
	private JScrollPane scrollPane;
	private List attributeDescriptionList;
	/**
	 * Accessed as mappingTable.get(column).get(row).
	 */
	private List mappingTable; //list of list of Mapping Object
	private List submodels;
	private ResolutionSetting resolutionSettings;
	private int numberOfVisibleRows;
	/**
	 * Row count recorded when the last selection event was handled.
	 */
	private int previousNumbeOfRows;

	/**
	 * Constructor of the ReactionPanel
	 * 
	 * @param reactionMappingTable
	 *          table of reaction mapping
	 * @param submodels
	 *          list of submodels or a model
	 */
	public MappingTableReactionPanel(
			JTable reactionMappingTable,
			List submodels,
			ResolutionSetting resolutionSettings,
			List mappingTable) {
		this.reactionMappingTable = reactionMappingTable;
		this.submodels = submodels;
		this.resolutionSettings = resolutionSettings;
		// Must be a ReactionModel, or this cast throws ClassCastException.
		this.reactionModel = (ReactionModel) reactionMappingTable.getModel();
		this.mappingTable = mappingTable;
		// Set before getContentPanel, which uses it to size the description rows; JTable refuses a
		// row height below 1.
		numberOfVisibleRows = 5;
		contentPanel = getContentPanel();
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Puts together the ReactionList Panel
	 * 
	 * @return newly created panel
	 */
	private JPanel getContentPanel() {
		//Create the new panel
		JPanel panel = new JPanel(new BorderLayout());

		welcomeTitle = new JLabel("Reaction Mapping Table");
		panel.add(welcomeTitle, BorderLayout.NORTH);

		// Setup the line numerated table in a scroll pane
		attributeDescriptionList = new ArrayList();
		attributeDescriptionModel = new AttributeDescriptionModel();
		attributeDescriptionModel.updateList(attributeDescriptionList);
		attributeDescriptionTable = new JTable(attributeDescriptionModel);
		// Five times the default row height, e.g. 16 px becomes 80 px.
		attributeDescriptionTable.setRowHeight(
				attributeDescriptionTable.getRowHeight() * numberOfVisibleRows);
		scrollPane = new JScrollPane(reactionMappingTable);
		// The header table follows the mapping table's rows and becomes the scroll pane's row
		// header.
		lineTable = new LineNumberTable(reactionMappingTable);
		scrollPane.setRowHeaderView(lineTable);
		reactionMappingTable.setColumnSelectionAllowed(false);
		reactionMappingTable.setRowSelectionAllowed(true);
		lineTable.setColumnSelectionAllowed(false);
		lineTable.setRowSelectionAllowed(true);
		previousNumbeOfRows = reactionMappingTable.getRowCount();

		// Add listeners
		reactionMappingTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						//First check if the table structure has changed
						int numberOfRowsTable =
								reactionMappingTable.getRowCount();
						// Refreshes the numbering only if rows were added or removed since the
						// last event.
						if (numberOfRowsTable != previousNumbeOfRows) {
							((AbstractTableModel) lineTable.getModel())
									.fireTableDataChanged();
							previousNumbeOfRows = numberOfRowsTable;
						}
						//Change the selection
						int selectedRow = reactionMappingTable.getSelectedRow();

						if (selectedRow > -1) {
							// Selecting the row in the header fires the header's listener, which
							// loads the description; the header selection is then cleared again.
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

						// -1 after a clear, so the clear in the listener above causes no reload.
						if (selectedRow > -1) {
							// Leaves exactly the clicked row selected in the mapping table.
							reactionMappingTable.clearSelection();
							reactionMappingTable.addRowSelectionInterval(
									selectedRow,
									selectedRow);

							int numberOfColumns = reactionModel.getColumnCount();
							attributeDescriptionList = new ArrayList();
							// Covers columns 0 to n-2 only, so 3 columns give two MappingObjects.
							// A column list shorter than selectedRow + 1 makes get throw
							// IndexOutOfBoundsException.
							for (int i = 0; i < numberOfColumns - 1; i++) {
								attributeDescriptionList.add(
										(MappingObject) ((List) mappingTable.get(i)).get(
												selectedRow));
							}
							attributeDescriptionModel.updateList(
									attributeDescriptionList);
							// Rebuilds the description table's columns; renderers and editors are
							// set afterwards because the new columns start with defaults.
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
		attributeTitlePanel.add(new JLabel("1. Click on a row number above to view the attributes"));
		attributeTitlePanel.add(new JLabel("2. Click on a cell below to scroll through the attribute list"));
		JPanel colorPanel = new JPanel(new GridLayout(0, 1));
		JLabel colorInfo1 = new JLabel("Reactions in grey are");
		JLabel colorInfo2 = new JLabel("NOT INCLUDED in the");
		JLabel colorInfo3 = new JLabel("fused or composed model.");

		// The three grey lines are stacked top to bottom in call order.
		setColorAndBoldText(colorPanel, colorInfo1, COLOR_UNEDITABLE_DARK);
		setColorAndBoldText(colorPanel, colorInfo2, COLOR_UNEDITABLE_DARK);
		setColorAndBoldText(colorPanel, colorInfo3, COLOR_UNEDITABLE_DARK);

		JPanel attributeDescriptionPanel = new JPanel(new BorderLayout());
		attributeDescriptionPanel.add(
				attributeTitlePanel,
				BorderLayout.BEFORE_LINE_BEGINS);
		// The legend goes to the right of the instructions, and the description table goes below
		// both.
		attributeDescriptionPanel.add(colorPanel, BorderLayout.AFTER_LINE_ENDS);
		attributeDescriptionPanel.add(
				attributeDescriptionTable,
				BorderLayout.PAGE_END);
		panel.add(attributeDescriptionPanel, BorderLayout.LINE_END);
		return panel;
	}

	/**
	 * Sets the colour, keeps the font's face and size but makes it bold, then appends the label to
	 * the panel.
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
	 * Updates the reference to the list of submodels
	 */
	public void updateSubmodels() {
		// Gives the model the kept references again and fires a structure change. The header model
		// is then refreshed so its row count matches. This needs lineTable, so it can only be
		// called after construction.
		reactionModel.setModelsAndSettings(
				submodels,
				resolutionSettings,
				mappingTable);
		reactionModel.fireTableStructureChanged();
		((AbstractTableModel) lineTable.getModel()).fireTableDataChanged();
	}
}
