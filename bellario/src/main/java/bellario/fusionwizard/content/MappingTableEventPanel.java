/*
 * Shows a caller-supplied mapping table with a row-number column and a detail table of attribute
 * values for one chosen row, for events by default. The protected constructor lets the same page
 * serve another element type by taking any SBMLModel, a title and the grey-note lines; the public
 * one casts the table's model to EventModel. updateSubmodels gives the model the shared submodels,
 * settings and mapping table list and rebuilds the columns and row numbers. Two selection
 * listeners keep the row-number table and the main table in step and load a row's MappingObjects
 * into the detail table.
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
import bellario.fusionwizard.models.EventModel;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.SBMLModel;
import bellario.fusionwizard.tables.AttributeCellRenderer;
import bellario.fusionwizard.tables.AttributeTextEditor;
import bellario.fusionwizard.tables.LineNumberTable;

public class MappingTableEventPanel extends JPanel {
	
	private static final Color COLOR_UNEDITABLE_DARK = new Color(108,108,108);
	
	private AttributeDescriptionModel attributeDescriptionModel;
	private SBMLModel eventModel;
	private String title;
	/**
	 * Needs at least two entries, which become the first two lines of the grey note; the third
	 * line is fixed.
	 */
	private String[] greyText;

	private JLabel welcomeTitle;
	private JPanel contentPanel;
	private JTable attributeDescriptionTable;
	private JTable eventMappingTable;	
	private JTable lineTable;
	private JScrollPane scrollPane;
	private List attributeDescriptionList;
	/**
	 * Indexed first by column, then by row: get(i).get(row) is the MappingObject for column i of
	 * that row.
	 */
	private List mappingTable;
	private List submodels;
	private ResolutionSetting resolutionSettings;
	private int numberOfVisibleRows;
	/**
	 * Row count seen at the last selection event, used to notice rows that were added or removed.
	 */
	private int previousNumbeOfRows;
	

	
	public MappingTableEventPanel(JTable eventMappingTable,
									 	 List submodels,
										 ResolutionSetting resolutionSettings,
										 List mappingTable)  {
		// Throws ClassCastException unless the table's model is an EventModel.
		this(eventMappingTable, (EventModel)eventMappingTable.getModel(), submodels, resolutionSettings,
		     mappingTable, "Event Mapping Table", new String[] {"Events in grey are NOT ", "INCLUDED in the fused"});
	}

	/**
	 * The same page for another element type: its table's model, its title and the first two
	 * lines of the note on grey elements.
	 */
	protected MappingTableEventPanel(JTable eventMappingTable, SBMLModel eventModel, List submodels,
	                                 ResolutionSetting resolutionSettings, List mappingTable,
	                                 String title, String[] greyText) {
		// Every field is assigned before getContentPanel, which reads title, greyText and
		// numberOfVisibleRows.
		this.eventMappingTable = eventMappingTable;
		this.submodels = submodels;
		this.resolutionSettings = resolutionSettings;
		this.eventModel = eventModel;
		this.mappingTable = mappingTable;
		this.title = title;
		this.greyText = greyText;
		numberOfVisibleRows = 5;
		contentPanel = getContentPanel();
		
		setLayout(new BorderLayout());
		add(contentPanel,BorderLayout.CENTER);
		
	}

	private JPanel getContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		welcomeTitle = new JLabel(title);
		panel.add(welcomeTitle,BorderLayout.NORTH);

		//set temporary list for initialization sake (empty at this point) 
		attributeDescriptionList = new ArrayList();
		attributeDescriptionModel = new AttributeDescriptionModel();
		attributeDescriptionModel.updateList(attributeDescriptionList);
		attributeDescriptionTable = new JTable(attributeDescriptionModel);
		// Each detail row becomes five standard rows tall; with the JTable default height of 16
		// this gives 80 pixels.
		attributeDescriptionTable.setRowHeight(attributeDescriptionTable.getRowHeight()* numberOfVisibleRows);
		
		//line table components
		scrollPane = new JScrollPane(eventMappingTable);
		lineTable = new LineNumberTable(eventMappingTable);
		scrollPane.setRowHeaderView(lineTable);
		eventMappingTable.setColumnSelectionAllowed(false);
		eventMappingTable.setRowSelectionAllowed(true);
		lineTable.setColumnSelectionAllowed(false);
		lineTable.setRowSelectionAllowed(true);
		previousNumbeOfRows = eventMappingTable.getRowCount();
			
		//event mapping table listener
		eventMappingTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					// The row numbers are refreshed only when the row count differs from the last
					// event.
					int numberOfRowsTable = eventMappingTable.getRowCount(); 
					if (numberOfRowsTable != previousNumbeOfRows) {				
						((AbstractTableModel)lineTable.getModel()).fireTableDataChanged();
						previousNumbeOfRows = numberOfRowsTable; 
					}
					int selectedRow = eventMappingTable.getSelectedRow();
					if(selectedRow > -1){
						// Selecting the same row in the row-number table runs that table's
						// listener, which fills the detail table for the row; clearing it at once
						// leaves the row header unselected.
						lineTable.addRowSelectionInterval(selectedRow,selectedRow);
						lineTable.clearSelection();
					}
				}
		});
		
		//line table listener
		lineTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					int selectedRow = lineTable.getSelectedRow();	
					if(selectedRow > -1){
						//update mapping table selection
						eventMappingTable.clearSelection();
						eventMappingTable.addRowSelectionInterval(selectedRow, selectedRow);
						
						//set attribute description table
						int numberOfColumns = eventModel.getColumnCount();
						// A fresh list for each selection; with four columns the loop reads
						// columns 0 to 2 of the chosen row and ignores the last.
						attributeDescriptionList = new ArrayList(); 
						// the last column is skipped
						for (int i=0; i<numberOfColumns-1; i++){ 
							attributeDescriptionList.add((MappingObject)((List)mappingTable.
																		  get(i)).get(selectedRow));
						}
						attributeDescriptionModel.updateList(attributeDescriptionList);
						// A structure change rebuilds the detail table's columns and drops their
						// earlier renderers and editors, so they are installed again after it.
						attributeDescriptionModel.fireTableStructureChanged();
				
						//set attribute desc. table renderer and editor
						for(int i=0; i<numberOfColumns-1; i++){
							attributeDescriptionTable.getColumnModel().
										getColumn(i).setCellRenderer(new AttributeCellRenderer());
							attributeDescriptionTable.getColumnModel().
										getColumn(i).setCellEditor(new AttributeTextEditor());
						}
					}
				}
				
				
		});

		panel.add(scrollPane,BorderLayout.CENTER);

		//components for attribute description panel
		JPanel attributeTitlePanel = new JPanel(new GridLayout(0,1));
		attributeTitlePanel.add(new JLabel("Description of Attributes:"));
		attributeTitlePanel.add(new JLabel("1. Click on a row number above to view the attributes"));
		attributeTitlePanel.add(new JLabel("2. Click on a cell below to scroll through the attribute list"));
		
		JPanel colorPanel = new JPanel (new GridLayout(0,1));
		JLabel colorInfo1 = new JLabel(greyText[0]);
		JLabel colorInfo2 = new JLabel(greyText[1]);
		JLabel colorInfo3 = new JLabel("or composed model. ");
		setColorAndBoldText(colorPanel,colorInfo1,COLOR_UNEDITABLE_DARK);
		setColorAndBoldText(colorPanel,colorInfo2,COLOR_UNEDITABLE_DARK);
		setColorAndBoldText(colorPanel,colorInfo3,COLOR_UNEDITABLE_DARK);
		
		
		JPanel attributeDescriptionPanel = new JPanel(new BorderLayout());
		attributeDescriptionPanel.add(attributeTitlePanel,BorderLayout.LINE_START);
		attributeDescriptionPanel.add(colorPanel,BorderLayout.LINE_END);
		attributeDescriptionPanel.add(attributeDescriptionTable,BorderLayout.PAGE_END);
		panel.add(attributeDescriptionPanel,BorderLayout.PAGE_END);

		return panel;
	}
	
	/**
	 * Keeps the label's font family and size but makes it bold and coloured, then appends it to
	 * the panel, so the call order sets the line order.
	 */
	public void setColorAndBoldText(JPanel colorPanel, JLabel colorLabel, Color color){
		colorLabel.setForeground(color);
	
		Font defaultFont = colorLabel.getFont();
		colorLabel.setFont(new Font(defaultFont.getFontName(),
					Font.BOLD, defaultFont.getSize()));
	
		colorPanel.add(colorLabel);
	}
	
	/**
	 * Gives the model the current submodels and settings, then rebuilds the columns and refreshes
	 * the row numbers so their count matches the new rows.
	 */
	public void updateSubmodels() {	
		eventModel.setModelsAndSettings(submodels,resolutionSettings,mappingTable);	
		eventModel.fireTableStructureChanged();
		((AbstractTableModel)lineTable.getModel()).fireTableDataChanged();
	}

}
