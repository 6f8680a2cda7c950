/*
 * Dialog for editing the parameter list of one reaction, showing its unsubstituted equation above
 * the table. The constructor configures the caller's ReactionParameterEditorTableModel with the
 * function id, reaction index and lists before building the UI. On Done the edited list goes to
 * the ReactionTableModel through a setter chosen by the reaction's type, while Cancel closes
 * without passing anything. The third column is edited with an editable combo box of species and
 * parameter names.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import bellario.javaextensions.FocusGrabbingComboBox;
import bellario.modelbuilder.models.ReactionParameterEditorTableModel;
import bellario.modelbuilder.models.ReactionTableModel;
import bellario.modelbuilder.models.SBMLTableModel;
import bellario.modelbuilder.tables.SBMLTable;
import bellario.sbml2.Model;
import bellario.sbml2.SBaseId;

public class ReactionParameterEditor extends JDialog {


        /*
         * ReactionParameterEditor uses a ReactionParameterEditorTableModel
         * for its TableModel class which is linked to a Table.*/


	private int reactionIndex;

	private Model model;


	private ReactionParameterEditorTableModel reactionParameterEditorTableModel;

        //The ReactionTableModel that receives the edited reaction parameters
        //when the user is done.

	private ReactionTableModel reactionTableModel;


	/**
	 * Shown in the label at the top; one pair of enclosing parentheses is removed in the
	 * constructor.
	 */
	private String unsubstitutedEquation;


        private Frame parent;
        
        public ReactionParameterEditor(Frame parent, Model sbmlModel, int sbmlReactionIndex,
			ReactionParameterEditorTableModel newReactionParameterEditorTableModel, String newUnsubstitutedEquation, String newFunctionId, ReactionTableModel newReactionTableModel) {
            this.parent = parent;

		model = sbmlModel;
		reactionIndex = sbmlReactionIndex;
		reactionParameterEditorTableModel = newReactionParameterEditorTableModel;


		unsubstitutedEquation = newUnsubstitutedEquation;

		//Strip enclosing parentheses from the unsubstituted equation
		if (SBMLTableModel.isEnclosed(unsubstitutedEquation)) {
			// Only one layer is stripped, so "(k1*S)" becomes "k1*S".
			unsubstitutedEquation = unsubstitutedEquation.substring(1,unsubstitutedEquation.length()-1);
		}
	

		//init the ReactionParameterEditorTableModel class
		reactionParameterEditorTableModel.setFunctionId(newFunctionId);
		// The table model is configured in this order here, before initComponents builds the table
		// over it.
		reactionParameterEditorTableModel.setFunctionParameters();
		reactionParameterEditorTableModel.setReactionIndex(reactionIndex);
		reactionParameterEditorTableModel.initLists();

        reactionTableModel = newReactionTableModel;


		initComponents();

            }


	private void initComponents()
	{
		final JButton done = new JButton("Done");
		final JButton cancel = new JButton("Cancel");
		final JLabel unsubstitutedEquationLabel = new JLabel("Unsubstituted equation = " + this.unsubstitutedEquation);

		final JPanel lowerPanel = new JPanel();
		final JPanel upperPanel = new JPanel();

		reactionParameterEditorTableModel.setReactionIndex(reactionIndex);

		final SBMLTable reactionParameterEditorTable = new SBMLTable(reactionParameterEditorTableModel);
		reactionParameterEditorTable.getTableHeader().setReorderingAllowed(false);
		reactionParameterEditorTable.setColumnSizes(new int[] {80, 20, 0});
		reactionParameterEditorTable.setRowHeight(reactionParameterEditorTable.getRowHeight()+8); 
		final JScrollPane tableScrollPane = new JScrollPane(reactionParameterEditorTable);
		// The third column gets the combo box editor filled with species and parameter names.
		setUpComboList(reactionParameterEditorTable.getColumnModel().getColumn(2));

		done.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{

                                List params = reactionParameterEditorTableModel.getReactionParameterList();

                                // The type string is matched by prefix in this order; "Stoch Mass"
                                // does not start with "Mass", so stochastic types reach their own
                                // branches, and any unmatched type falls through to
                                // setKineticLawParameters.
                                if (reactionTableModel.getReactionType(reactionIndex).startsWith("Mass")) {
                                    // Mass-action setters receive only the first entry, so the
                                    // list must hold at least one or get(0) throws.
                                    reactionTableModel.setMassActionParameters(params.get(0), reactionIndex);
                                } else if (reactionTableModel.getReactionType(reactionIndex).startsWith("Michaelis")) {
                                    reactionTableModel.setMichaelisMentenParameters(params, reactionIndex);
                                }
                                else if (reactionTableModel.getReactionType(reactionIndex).startsWith("Stoch Mass")) {
                                    reactionTableModel.setStochMassActionParameters(params.get(0), reactionIndex);
                                } else if (reactionTableModel.getReactionType(reactionIndex).startsWith("Stoch Michaelis")) {
                                    reactionTableModel.setStochMichaelisMentenParameters(params, reactionIndex);
                                } else {
                                        reactionTableModel.setKineticLawParameters(params, reactionIndex);
                                }

                                // The dialog closes only after the setter returns; if the setter
                                // throws, dispose is never reached and the dialog stays open.
                                dispose();
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Cancel only disposes the dialog; reactionTableModel receives nothing from it.
				dispose();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		upperPanel.setLayout(new FlowLayout());
		lowerPanel.setLayout(new FlowLayout());

		lowerPanel.add(done);
		lowerPanel.add(cancel);

		upperPanel.add(unsubstitutedEquationLabel);

		getContentPane().add(upperPanel, BorderLayout.NORTH);
		getContentPane().add(tableScrollPane, BorderLayout.CENTER);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);

		setTitle("Parameters/Modifiers Editor");
		setSize(400, 400);
		pack();
		setLocationRelativeTo(parent);

	}


    /**
     * The combo box is editable, so a name not in the list can be typed. Species names come first,
     * then parameter names, read from the model when this is called.
     */
    public void setUpComboList(final TableColumn assignmentColumn)
    {
        final JComboBox comboBox = new FocusGrabbingComboBox();
	comboBox.setEditable(true);
        List speciesList = model.getSpecies();



        for (int i=0;i<speciesList.size();i++)
        {
            comboBox.addItem(((SBaseId)speciesList.get(i)).getName());
        }

        List parameterList = model.getParameters();
        for (int i=0;i<parameterList.size();i++)
        {
            comboBox.addItem(((SBaseId)parameterList.get(i)).getName());
        }

        assignmentColumn.setCellEditor(new DefaultCellEditor(comboBox));

        //Set up ToolTip for all cells in the column.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText("Click for list of Species and Parameters");
        assignmentColumn.setCellRenderer(renderer);

    }

}
