/*
 * Lets the user choose between the fusion and composition wizards, enter a name for the resulting
 * model, and open a composed model. getContentPanel builds all the components once. The
 * surrounding wizard reaches them only through the listener registration methods, so it can react
 * to radio clicks, text edits and the open button. updateFusedModelName writes the entered name
 * onto the first model in the shared submodel list.
 */
package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;

import bellario.sbml2.Model;

public class NameFusionModelPanel extends JPanel {

    private JLabel selectNameLabel;
    private JLabel selectTypeLabel;
    private JTextField nameOfFusedOrComposedModel;
    private JPanel contentPanel;
    /**
     * Shared list of models; its first entry receives the name typed into the text field.
     */
    private List submodels;

    private JRadioButton fusionWizardButton;
    private JRadioButton compositionWizardButton;
    private ButtonGroup connectorGroup;

    private JButton openComposedModelButton;

    public NameFusionModelPanel(List submodels) {

        this.submodels = submodels;

        contentPanel = getContentPanel();
        contentPanel.setBorder(new EmptyBorder(new Insets(10,10,10,10)));

        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);

    }

    public void addFusionWizardActionListener(ActionListener l){
        fusionWizardButton.addActionListener(l);
    }

    public void addCompositionWizardActionListener(ActionListener l){
        compositionWizardButton.addActionListener(l);
    }

    /**
     * Returns the action command of the selected button, either "SELECT_FUSION_WIZARD" or
     * "SELECT_COMPOSITION_WIZARD".
     */
    public String getRadioButtonSelected(){
        return connectorGroup.getSelection().getActionCommand();
    }

    public void addTextFieldDocumentListener(DocumentListener l){
        nameOfFusedOrComposedModel.getDocument().addDocumentListener(l);
    }

    public void addComposedModelButtonActionListener(ActionListener l){
        openComposedModelButton.addActionListener(l);
    }

    private JPanel getContentPanel(){


        JPanel contentPanel = new JPanel();
        JPanel wizardPanel = new JPanel();
        JPanel selectPanel = new JPanel();
        JPanel fileOpenPanel = new JPanel();
        JPanel mainPanel = new JPanel();

        selectNameLabel= new JLabel();
        selectTypeLabel = new JLabel();
        openComposedModelButton = new JButton("Open Composed Model");

        //Contentpanel
        contentPanel.setLayout(new BorderLayout());


        contentPanel.add(new JLabel(" "), BorderLayout.NORTH);
        //Selectpanel
        selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));
        selectTypeLabel.setText("Select the type of wizard: ");
        selectNameLabel.setText("Enter a name for the fused/composed model: ");
        
        // Blank labels space the two prompts apart so that each lines up with its control in the
        // neighbouring wizardPanel column.
        selectPanel.add(selectTypeLabel);
        selectPanel.add(new JLabel(" "));
        selectPanel.add(new JLabel(" "));
        selectPanel.add(new JLabel(" "));
        selectPanel.add(new JLabel(" "));
        selectPanel.add(new JLabel(" "));
        selectPanel.add(selectNameLabel);


        //wizardpanel
        wizardPanel.setLayout(new BoxLayout(wizardPanel, BoxLayout.Y_AXIS));

        connectorGroup = new ButtonGroup();
        fusionWizardButton = new JRadioButton();
        compositionWizardButton = new JRadioButton();

        fusionWizardButton.setActionCommand("SELECT_FUSION_WIZARD");
        fusionWizardButton.setSelected(false);
        fusionWizardButton.setText("Fusion wizard");
        fusionWizardButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        connectorGroup.add(fusionWizardButton);

        compositionWizardButton.setActionCommand("SELECT_COMPOSITION_WIZARD");
        // Composition is the default, so getRadioButtonSelected has a selection before the user
        // clicks anything.
        compositionWizardButton.setSelected(true);
        compositionWizardButton.setText("Composition wizard");
        compositionWizardButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        connectorGroup.add(compositionWizardButton);

        nameOfFusedOrComposedModel = new JTextField("", 10);

        wizardPanel.add(fusionWizardButton);
        wizardPanel.add(compositionWizardButton);
        wizardPanel.add(new JLabel(" "));
        wizardPanel.add(new JLabel(" "));
        wizardPanel.add(new JLabel(" "));
        wizardPanel.add(nameOfFusedOrComposedModel);

        //fileOpenPanel
        fileOpenPanel.setLayout(new BoxLayout(fileOpenPanel, BoxLayout.Y_AXIS));
        fileOpenPanel.add(openComposedModelButton);
        fileOpenPanel.add(new JLabel(" "));
        fileOpenPanel.add(new JLabel(" "));
        fileOpenPanel.add(new JLabel(" "));



        //Mainpanel
        mainPanel.setLayout(new FlowLayout());
        // The FlowLayout places the prompts, the controls and the open button side by side as
        // three columns.
        mainPanel.add(selectPanel);
        mainPanel.add(wizardPanel);
        mainPanel.add(fileOpenPanel);

        //Add to content panel
        contentPanel.add(mainPanel, BorderLayout.CENTER);


        return contentPanel;


    }

    /**
     * True only when the field holds at least one character; whitespace alone counts as text.
     */
    public boolean isTextFieldSelected(){
        boolean textEntered = false;
        if (nameOfFusedOrComposedModel.getText() != null && nameOfFusedOrComposedModel.getText().length() > 0){
            textEntered = true;
        }
        return textEntered;
    }

    /**
     * Sets both buttons so the pair stays opposite; setFusionButton does the same from the other
     * side.
     */
    public void setCompositionButton(boolean set){
        compositionWizardButton.setSelected(set);
        fusionWizardButton.setSelected(!set);
    }

    public void setFusionButton(boolean set){
        fusionWizardButton.setSelected(set);
        compositionWizardButton.setSelected(!set);
    }

    /**
     * Requires submodels to be non-empty with a Model first; the text is copied exactly, including
     * an empty string.
     */
    public void updateFusedModelName(){
        ((Model) submodels.get(0)).setName(nameOfFusedOrComposedModel.getText());
    }

    public void updateTextField(String name){
        nameOfFusedOrComposedModel.setText(name);
    }

    

}
