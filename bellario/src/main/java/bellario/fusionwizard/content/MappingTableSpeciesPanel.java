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
import bellario.fusionwizard.models.SpeciesModel;
import bellario.fusionwizard.tables.AttributeCellRenderer;
import bellario.fusionwizard.tables.AttributeTextEditor;
import bellario.fusionwizard.tables.LineNumberTable;

/**
 * The <code>MappingTableSpeciesPanel</code> is the content panel of the wizard
 * that represents the species section of the mapping table.
 */
public class MappingTableSpeciesPanel extends JPanel {

	// CONSTANTS
	private static final Color COLOR_UNEDITABLE_DARK = new Color(108, 108, 108);

	// MODELS
	private AttributeDescriptionModel attributeDescriptionModel;
	private SpeciesModel speciesModel;

	// COMPONENTS
	private JLabel welcomeTitle;
	private JPanel contentPanel;
	private JTable attributeDescriptionTable;
	private JTable speciesMappingTable;
	private JTable lineTable;
	private JScrollPane scrollPane;

	private List attributeDescriptionList;
	private List mappingTable;
	private List submodels;
	private ResolutionSetting resolutionSettings;

	private int numberOfVisibleRows;
	/**
	 * The species table's row count when the line number column was last refreshed, so the
	 * listener can tell when rows were added or removed.
	 */
	private int previousNumbeOfRows;

	/**
	 * Initializer
	 * 
	 * @param speciesMappingTable
	 * @param submodels
	 * @param resolutionSettings
	 * @param mappingTable
	 */
	public MappingTableSpeciesPanel(JTable speciesMappingTable, List submodels, ResolutionSetting resolutionSettings,
			List mappingTable) {
		this.speciesMappingTable = speciesMappingTable;
		this.submodels = submodels;
		this.resolutionSettings = resolutionSettings;
		// The table passed in must use a SpeciesModel as its model, or this cast throws
		// ClassCastException.
		this.speciesModel = (SpeciesModel) this.speciesMappingTable.getModel();
		this.mappingTable = mappingTable;

		// This must be set before getContentPanel runs, because that method uses it to size the
		// attribute table rows.
		this.numberOfVisibleRows = 5;
		this.contentPanel = this.getContentPanel();
		this.setLayout(new BorderLayout());
		this.add(this.contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Set up the content panel
	 * 
	 * @return contentPanel1
	 */
	private JPanel getContentPanel() {
		JPanel contentPanel1 = new JPanel(new BorderLayout());

		this.welcomeTitle = new JLabel("Species Mapping Table");
		contentPanel1.add(this.welcomeTitle, BorderLayout.NORTH);

		// build attributeTable and model
		this.attributeDescriptionList = new ArrayList();
		this.attributeDescriptionModel = new AttributeDescriptionModel();
		this.attributeDescriptionModel.updateList(this.attributeDescriptionList);
		this.attributeDescriptionTable = new JTable(this.attributeDescriptionModel);
		// Each attribute row is as tall as five normal rows. With the usual 16 pixel row height,
		// that gives 80 pixels.
		this.attributeDescriptionTable.setRowHeight(this.attributeDescriptionTable.getRowHeight()
				* this.numberOfVisibleRows);

		// build mapping Table and line number
		this.scrollPane = new JScrollPane(this.speciesMappingTable);
		this.lineTable = new LineNumberTable(this.speciesMappingTable);
		// add the line number
		this.scrollPane.setRowHeaderView(this.lineTable);
		this.speciesMappingTable.setColumnSelectionAllowed(false);
		this.speciesMappingTable.setRowSelectionAllowed(true);
		this.lineTable.setColumnSelectionAllowed(false);
		this.lineTable.setRowSelectionAllowed(true);

		// This is the starting point for the row count check in the selection listener below.
		this.previousNumbeOfRows = this.speciesMappingTable.getRowCount();

		// add a listener to the mapping table to track
		// changes to selection
		this.speciesMappingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// need to update line column if rows change
				int numberOfRowsTable = MappingTableSpeciesPanel.this.speciesMappingTable.getRowCount();
				// The line number column is only told to redraw when the row count has really
				// changed, not on every selection change.
				if (numberOfRowsTable != MappingTableSpeciesPanel.this.previousNumbeOfRows) {
					((AbstractTableModel) MappingTableSpeciesPanel.this.lineTable.getModel()).fireTableDataChanged();
					// remember the row count
					MappingTableSpeciesPanel.this.previousNumbeOfRows = numberOfRowsTable;
				}
				int selectedRow = MappingTableSpeciesPanel.this.speciesMappingTable.getSelectedRow();
				if (selectedRow > -1) {
					// select row for line number table
					// and clear it again
					MappingTableSpeciesPanel.this.lineTable.addRowSelectionInterval(selectedRow, selectedRow);
					MappingTableSpeciesPanel.this.lineTable.clearSelection();
				}
			}// end of value Changes
		}); // end of listener

		// add a listener to the line number table to track
		// changes to selection
		this.lineTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// select the same row in the mapping table
				int selectedRow = MappingTableSpeciesPanel.this.lineTable.getSelectedRow();
				if (selectedRow > -1) {
					MappingTableSpeciesPanel.this.speciesMappingTable.clearSelection();
					MappingTableSpeciesPanel.this.speciesMappingTable.addRowSelectionInterval(selectedRow, selectedRow);

					// update attribute table
					int numberOfColumns = MappingTableSpeciesPanel.this.speciesModel.getColumnCount();
					// build a new list for updating species table
					MappingTableSpeciesPanel.this.attributeDescriptionList = new ArrayList();

					// One list is read per column except the last. For 4 columns, lists 0 to 2 are
					// read. Each list must hold a MappingObject at the selected row.
					for (int i = 0; i < numberOfColumns - 1; i++) {
						// select row for attribute table and
						// update attribute table
						List objects = (List) MappingTableSpeciesPanel.this.mappingTable.get(i);
						MappingTableSpeciesPanel.this.attributeDescriptionList
								.add((MappingObject) objects.get(selectedRow));
					} // end of for
					MappingTableSpeciesPanel.this.attributeDescriptionModel
							.updateList(MappingTableSpeciesPanel.this.attributeDescriptionList);
					// A structure change rebuilds the table's columns and drops any renderer or
					// editor set before. So they are set again below, after this call.
					MappingTableSpeciesPanel.this.attributeDescriptionModel.fireTableStructureChanged();
					// give it a custom renderer and editor
					for (int i = 0; i < numberOfColumns - 1; i++) {
						// This assumes the rebuilt attribute table has at least numberOfColumns -
						// 1 columns.
						MappingTableSpeciesPanel.this.attributeDescriptionTable.getColumnModel().getColumn(i)
								.setCellRenderer(new AttributeCellRenderer());
						MappingTableSpeciesPanel.this.attributeDescriptionTable.getColumnModel().getColumn(i)
								.setCellEditor(new AttributeTextEditor());
					} // end of for
				}

			}// end of value Changes
		}); // end of listener

		// place components
		contentPanel1.add(this.scrollPane, BorderLayout.CENTER);
		// Zero rows with one column stacks the labels vertically, however many are added.
		JPanel attributeTitlePanel = new JPanel(new GridLayout(0,1));
		attributeTitlePanel.add(new JLabel("Description of Attributes:"));
		attributeTitlePanel.add(new JLabel("1. Click on a row number above to view the attributes"));
		attributeTitlePanel.add(new JLabel("2. Click on a cell below to scroll through the attribute list"));

		// colour code
		JPanel colorPanel = new JPanel(new GridLayout(0, 1));
		final JLabel colorInfo1 = new JLabel("Species in grey are NOT");
		final JLabel colorInfo2 = new JLabel("INCLUDED in the fused ");
		final JLabel colorInfo3 = new JLabel("or composed model. ");
		this.setColorAndBoldText(colorPanel, colorInfo1, COLOR_UNEDITABLE_DARK);
		this.setColorAndBoldText(colorPanel, colorInfo2, COLOR_UNEDITABLE_DARK);
		this.setColorAndBoldText(colorPanel, colorInfo3, COLOR_UNEDITABLE_DARK);


		JPanel attributeDescriptionPanel = new JPanel(new BorderLayout());
		// The relative positions follow the component orientation. In left-to-right layouts they
		// mean west, east and south.
		attributeDescriptionPanel.add(attributeTitlePanel,BorderLayout.BEFORE_LINE_BEGINS);
		attributeDescriptionPanel.add(colorPanel,BorderLayout.AFTER_LINE_ENDS);
		attributeDescriptionPanel.add(this.attributeDescriptionTable, BorderLayout.AFTER_LAST_LINE);

		contentPanel1.add(attributeDescriptionPanel, BorderLayout.AFTER_LAST_LINE);

		return contentPanel1;
	}
	
	/**
	 * Colours the label and makes it bold, keeping its font name and size, then adds it to the
	 * panel. Labels appear in the order this is called.
	 */
	public void setColorAndBoldText(JPanel colorPanel, JLabel colorLabel, Color color){
		colorLabel.setForeground(color);
		Font defaultFont = colorLabel.getFont();
		colorLabel.setFont(new Font(defaultFont.getFontName(),
				java.awt.Font.BOLD, defaultFont.getSize()));
		colorPanel.add(colorLabel);
	}

	/**
	 * Insert the submodels into the model
	 */
	public void updateSubmodels() {
		// The model is refilled before the structure change is fired, so the table rebuilds from
		// the new data.
		this.speciesModel.setModelsAndSettings(this.submodels, this.resolutionSettings, this.mappingTable);
		this.speciesModel.fireTableStructureChanged();
		((AbstractTableModel) this.lineTable.getModel()).fireTableDataChanged();
	} // end of update species
}
