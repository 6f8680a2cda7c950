/*
 * Shows the unit definition mapping table in a scroll pane with a row-number header, and beside it
 * a table describing the attributes of one chosen row. The caller passes in the table, whose model
 * must be a UnitDefinitionModel, along with the submodel list, the resolution settings and the
 * mapping table list, and all of these are kept by reference. A row chosen in either the mapping
 * table or the row header is handled by the row header's listener, which copies that row's
 * MappingObject entries into the attribute table. updateSubmodels reloads the model from the
 * shared lists after they change.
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
import bellario.fusionwizard.models.UnitDefinitionModel;
import bellario.fusionwizard.tables.AttributeCellRenderer;
import bellario.fusionwizard.tables.AttributeTextEditor;
import bellario.fusionwizard.tables.LineNumberTable;

public class MappingTableUnitDefinitionPanel extends JPanel {

    //Constants
    private final static Color COLOR_UNEDITABLE_DARK = new Color(108, 108, 108);

    private JPanel contentPanel;
    private JLabel welcomeTitle;
    private JTable unitDefinitionMappingTable;
    private UnitDefinitionModel unitDefinitionModel;
    private List submodels;
    private ResolutionSetting resolutionSettings;
    private JScrollPane scrollPane;
    private List mappingTable;
    private JTable lineTable;
    /**
     * Row count of the mapping table at the last selection event; a different count tells the
     * listener that the row header must be refreshed.
     */
    private int previousNumbeOfRows;
    /**
     * Holds the MappingObjects of the selected row; a new list replaces it on each row header
     * selection, and it is empty until then.
     */
    private List attributeDescriptionList;
    private AttributeDescriptionModel attributeDescriptionModel;
    private JTable attributeDescriptionTable;
    /**
     * Height multiplier for attribute table rows; it must be set before getContentPanel runs,
     * because the row height is computed from it there.
     */
    private int numberOfVisibleRows;


    public MappingTableUnitDefinitionPanel(JTable unitDefinitionMappingTable,
                                           List submodels,
                                           ResolutionSetting resolutionSettings,
                                           List mappingTable){

        this.unitDefinitionMappingTable = unitDefinitionMappingTable;
        this.submodels = submodels;
        this.resolutionSettings = resolutionSettings;
        // The cast requires the passed table to use a UnitDefinitionModel; any other model throws
        // ClassCastException here.
        unitDefinitionModel = (UnitDefinitionModel) unitDefinitionMappingTable.getModel();

        this.mappingTable = mappingTable;

        numberOfVisibleRows = 5;

        contentPanel = getContentPanel();

        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);

    }

    private JPanel getContentPanel(){

        JPanel contentPanel = new JPanel(new BorderLayout());

        welcomeTitle = new JLabel("Unit Definition Mapping Table");
        contentPanel.add(welcomeTitle, BorderLayout.NORTH);

        //Create attribute table, empty until a row is selected
        attributeDescriptionList = new ArrayList();
        attributeDescriptionModel = new AttributeDescriptionModel();
        attributeDescriptionModel.updateList(attributeDescriptionList);
        attributeDescriptionTable = new JTable(attributeDescriptionModel);
        // Each attribute row is five times the default height, so several lines of one attribute
        // fit in a cell.
        attributeDescriptionTable.setRowHeight(attributeDescriptionTable.getRowHeight() * numberOfVisibleRows);


		scrollPane = new JScrollPane(unitDefinitionMappingTable);
        lineTable = new LineNumberTable(unitDefinitionMappingTable);
        scrollPane.setRowHeaderView(lineTable);

        unitDefinitionMappingTable.setColumnSelectionAllowed(false);
        unitDefinitionMappingTable.setRowSelectionAllowed(true);

        lineTable.setColumnSelectionAllowed(false);
        lineTable.setRowSelectionAllowed(true);

        previousNumbeOfRows = unitDefinitionMappingTable.getRowCount();

		unitDefinitionMappingTable.getSelectionModel().addListSelectionListener(
        	new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {

                    //Check if table changed (to add extra row)
                    int numberOfRowsTable = unitDefinitionMappingTable.getRowCount();

                    // Rows may have been added since the last event, and firing a data change on
                    // the row header model makes it pick up the new count. Example: with 4 rows
                    // before and 5 now, the header refreshes and 5 is stored.
                    if (numberOfRowsTable != previousNumbeOfRows){
                        ((AbstractTableModel) lineTable.getModel()).fireTableDataChanged();
                        previousNumbeOfRows = numberOfRowsTable;
                    }

                    int selectedRow = unitDefinitionMappingTable.getSelectedRow();

                    if (selectedRow > -1){
                        // Selecting the same row in the row header runs the row header's listener,
                        // which fills the attribute table. The header selection is then cleared,
                        // and that listener ignores the clearing because getSelectedRow is then
                        // -1.
                        lineTable.addRowSelectionInterval(selectedRow, selectedRow);
                        lineTable.clearSelection();
                    }
				}
			}
		);

        lineTable.getSelectionModel().addListSelectionListener(
        	new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {

                    int selectedRow = lineTable.getSelectedRow();

                    if (selectedRow > -1){
                        // Clearing first leaves only the chosen row selected, since
                        // addRowSelectionInterval on its own adds to any existing selection.
                        unitDefinitionMappingTable.clearSelection();
                        unitDefinitionMappingTable.addRowSelectionInterval(selectedRow, selectedRow);

                        int numberOfColumns = unitDefinitionModel.getColumnCount();
                        
                        //Create new attribute list
                        attributeDescriptionList = new ArrayList();

                        // mappingTable is indexed by column, then by row, and one entry is taken
                        // per model column except the last. Example: a model with 4 columns and
                        // selected row 2 yields the entries at row 2 of columns 0, 1 and 2.
                        for (int i=0; i<numberOfColumns-1; i++){
                            attributeDescriptionList.add((MappingObject)(((List)mappingTable.get(i)).get(selectedRow)));
                        }

                        attributeDescriptionModel.updateList(attributeDescriptionList);
                        // A structure change makes the JTable rebuild its columns, which drops the
                        // earlier renderers and editors, so the loop below sets them again.
                        attributeDescriptionModel.fireTableStructureChanged();

                        //Renderer
                        for (int i=0; i<numberOfColumns-1; i++){
                            attributeDescriptionTable.getColumnModel().getColumn(i).setCellRenderer(new AttributeCellRenderer());
                            attributeDescriptionTable.getColumnModel().getColumn(i).setCellEditor(new AttributeTextEditor());
                        }
                    }
				}
			}
		);

        contentPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel attributeTitlePanel = new JPanel(new GridLayout(0,1));
        attributeTitlePanel.add(new JLabel("Description of Attributes:"));
        attributeTitlePanel.add(new JLabel("1. Click on a row number above to view the attributes"));
        attributeTitlePanel.add(new JLabel("2. Click on a cell below to scroll through the attribute list"));

        JPanel colorPanel = new JPanel(new GridLayout(0,1));
        JLabel colorInfo1 = new JLabel("Unit Definitions in grey");
        JLabel colorInfo2 = new JLabel("are NOT INCLUDED in the");
        JLabel colorInfo3 = new JLabel("fused or composed model.");
        setColorAndBoldText(colorPanel, colorInfo1, COLOR_UNEDITABLE_DARK);
        setColorAndBoldText(colorPanel, colorInfo2, COLOR_UNEDITABLE_DARK);
        setColorAndBoldText(colorPanel, colorInfo3, COLOR_UNEDITABLE_DARK);

        JPanel attributeDescriptionPanel = new JPanel(new BorderLayout());
        attributeDescriptionPanel.add(attributeTitlePanel, BorderLayout.BEFORE_LINE_BEGINS);
        attributeDescriptionPanel.add(colorPanel, BorderLayout.AFTER_LINE_ENDS);
        attributeDescriptionPanel.add(attributeDescriptionTable, BorderLayout.CENTER);

        contentPanel.add(attributeDescriptionPanel, BorderLayout.LINE_END);

        return contentPanel;
    }

    /**
     * Keeps the label's font name and size but makes it bold and coloured, then appends it to the
     * panel; the call order decides the order of lines in the grid.
     */
    public void setColorAndBoldText(JPanel colorPanel, JLabel colorLabel,Color color){
        colorLabel.setForeground(color);
        Font defaultFont = colorLabel.getFont();
        colorLabel.setFont(new Font(defaultFont.getFontName(), Font.BOLD, defaultFont.getSize()));
        colorPanel.add(colorLabel);
    }

    /**
     * Call this after changing the shared submodel, settings or mapping table lists: the model
     * reloads from them, its columns are rebuilt, and the row header refreshes its numbering.
     */
    public void updateSubmodels(){
        unitDefinitionModel.setModelsAndSettings(submodels, resolutionSettings, mappingTable);
        unitDefinitionModel.fireTableStructureChanged();
        ((AbstractTableModel) lineTable.getModel()).fireTableDataChanged();
    }

}
