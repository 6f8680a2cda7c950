/*
 * Asks how components are to be placed in the mapping tables: same-named components on one row, or
 * every component on its own row. Each of the two radio buttons is followed by a small read-only
 * example table. getRadioButtonSelected reports the choice by action command, and the same-row
 * option is selected at start. The wizard reacts to clicks through listeners added with the two
 * registration methods.
 */
package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class ResolutionTypePanel extends JPanel {

    private JPanel contentPanel;
    private JLabel welcomeTitle;
    private JPanel titlePanel;

    private ButtonGroup connectorGroup;
    private JRadioButton componentsSameNameSameRowButton;
    private JRadioButton componentsDifferentRowButton;
    private JPanel jPanel1;
    private JTable resolutionTableSameRow;

    public ResolutionTypePanel() {

        contentPanel = getContentPanel();
        contentPanel.setBorder(new EmptyBorder(new Insets(10,10,10,10)));

        setLayout(new BorderLayout());

        titlePanel = new JPanel();
        titlePanel.setLayout(new BorderLayout());
        // An empty grey strip across the top.
        titlePanel.setBackground(Color.gray);
        add(titlePanel, BorderLayout.NORTH);


        // A new JPanel uses FlowLayout, so the content keeps its preferred size instead of
        // stretching.
        JPanel secondaryPanel = new JPanel();
        secondaryPanel.add(contentPanel, BorderLayout.NORTH);


        add(secondaryPanel, BorderLayout.WEST);  
        
    }

    public void addSameRowActionListener(ActionListener l){
        componentsSameNameSameRowButton.addActionListener(l);
    }

    public void addDifferentRowActionListener(ActionListener l){
        componentsDifferentRowButton.addActionListener(l);
    }

    /**
     * Returns "RESOLUTION_SAME_ROW" or "RESOLUTION_DIFFERENT_ROW".
     */
    public String getRadioButtonSelected(){
        return connectorGroup.getSelection().getActionCommand();
    }

    private JPanel getContentPanel(){

        //create table

	 	String[] columnNames = new String[]{"LargerModel", "Submodel1", "Submodel2"};

        // Example: Species1 appears in both submodels and shares one row, while Species2 and
        // Species3 each get a row with a blank in the other submodel's column. The LargerModel
        // column stays blank.
        Object[][] sameRowData =
		{
			{"", "Species1", "Species1"},
	        {"", "Species2", ""},
            {"", "", "Species3"}
        };

        // The same species with every entry on its own row, so Species1 takes two rows, one per
        // submodel, for four rows in all.
        Object[][] differentRowData =
		{
			{"", "Species1", ""},
            {"", "Species2", ""},
	        {"", "", "Species1"},
            {"", "", "Species3"}
        };


        resolutionTableSameRow = new JTable(sameRowData, columnNames);
        JTable resolutionTableDifferentRow = new JTable(differentRowData, columnNames);
        // Disabled so that the examples cannot be edited or selected.
        resolutionTableSameRow.setEnabled(false);
        resolutionTableDifferentRow.setEnabled(false);

        JPanel contentPanel = new JPanel();

        //Form Group
        connectorGroup = new ButtonGroup();
        welcomeTitle = new JLabel();
        jPanel1 = new JPanel();
        componentsSameNameSameRowButton = new JRadioButton();
        componentsDifferentRowButton = new JRadioButton();

        componentsSameNameSameRowButton.setActionCommand("RESOLUTION_SAME_ROW");
        componentsDifferentRowButton.setActionCommand("RESOLUTION_DIFFERENT_ROW");
        // Same-row placement is the starting choice.
        componentsSameNameSameRowButton.setSelected(true);

        contentPanel.setLayout(new BorderLayout());

        welcomeTitle.setText("Select resolution type:");
        contentPanel.add(welcomeTitle, BorderLayout.NORTH);

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
        jPanel1.add(new JLabel(" "));

        componentsSameNameSameRowButton.setText("Place components with the same name on the same row in the mapping tables.");

        connectorGroup.add(componentsSameNameSameRowButton);
        componentsSameNameSameRowButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        jPanel1.add(componentsSameNameSameRowButton);

        //place table in panel
        JPanel tablePanel = new JPanel(new BorderLayout());
        // A JTable shows its header by itself only inside a JScrollPane, so here the header is
        // placed above the table by hand.
        tablePanel.add(resolutionTableSameRow.getTableHeader(), BorderLayout.PAGE_START);
        tablePanel.add(resolutionTableSameRow, BorderLayout.CENTER);
        tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        jPanel1.add(tablePanel);

        jPanel1.add(new JLabel(" "));

        componentsDifferentRowButton.setText("Place every component on a different row in the mapping table");
        connectorGroup.add(componentsDifferentRowButton);
        componentsDifferentRowButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        jPanel1.add(componentsDifferentRowButton);

        //place table in panel
        JPanel tablePanel2 = new JPanel(new BorderLayout());
        tablePanel2.add(resolutionTableDifferentRow.getTableHeader(), BorderLayout.PAGE_START);
        tablePanel2.add(resolutionTableDifferentRow, BorderLayout.CENTER);
        tablePanel2.setAlignmentX(Component.LEFT_ALIGNMENT);
        jPanel1.add(tablePanel2);


        contentPanel.add(jPanel1, BorderLayout.CENTER);

        return contentPanel;
    }


}
