/*
 * Edits the parent list of the run at runIndex in runFile through two lists of run names. The left
 * list holds every other run that is not already a parent, and the right list holds the current
 * parents. The arrow buttons move the selected name between the two list models. Only Done writes
 * back: it rebuilds the run's parents by turning each remaining name into an id through
 * runNameToId, while Cancel just closes and leaves the run untouched.
 */
package bellario.runmanager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import bellario.runsupport.Parent;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;

/**
 * Dialog for editing the parents of a run.
 */
public class ParentsEditor extends JDialog {
    /**
     * Only the length of this string matters: setPrototypeCellValue sizes every cell from it, so
     * both lists get the same fixed width whatever the run names are.
     */
    private static final String JLIST_LENGTH =  "XXXXXXXXXXXXXXXXXXXXXXX"; //needs to be ~ 23 characters long

    private JList runsList;
    private JList parentsList;
    private DefaultListModel runsListModel;
    private DefaultListModel parentsListModel;
    private RunFile runFile;
    private List runs;
    private List parents;
    /**
     * Turns parent ids into the names shown; runNameToId does the reverse when Done is pressed,
     * because the list models hold names only.
     */
    private Map runIdToName;
    private Map runNameToId;
    /**
     * Position of the edited run in runFile.getRuns(); that run is kept out of the runs list so it
     * cannot be chosen as its own parent.
     */
    private int runIndex;
    private JFrame parent;
    
    /** Constructor copies parameters to private variables and initializes gui. */
    public ParentsEditor(JFrame parent, RunFile runFile, Map runNameToId, Map runIdToName, int runIndex) {
        this.parent = parent;
        this.runFile = runFile;
        this.runIdToName = runIdToName;
        this.runNameToId = runNameToId;
        this.runIndex = runIndex;
        // Order matters: createRunsList reads parentsListModel to drop runs that are already
        // parents, and initComponents places both finished lists.
        createParentsList();
        createRunsList();
        initComponents();
    }

    /** Create the parents JList. */
    public void createParentsList() {
        // The live parent list of the run is only read here; it is changed only when Done is
        // pressed.
        parents = ((Run)runFile.getRuns().get(runIndex)).getParents();
        int numberOfParents = parents.size();
        parentsListModel = new DefaultListModel();
        for(int i=0; i<numberOfParents; i++) {
            parentsListModel.addElement(runIdToName.get( ((Parent)parents.get(i)).getId() ));
        }
        parentsList = new JList(parentsListModel);
        parentsList.setPrototypeCellValue(JLIST_LENGTH);
        parentsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        parentsList.setVisibleRowCount(10);
        // Clearing the other list's selection keeps at most one list selected, so each arrow
        // button acts only on its own list.
        parentsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int index = parentsList.getSelectedIndex();
                if (!runsList.isSelectionEmpty()) {
                    runsList.clearSelection();
                }
                // Clearing runsList fires that list's listener, which in turn clears this list's
                // selection; selecting the saved index again restores what the user just picked.
                parentsList.setSelectedIndex(index); //This line isn't necessary, but it provides "defensive programming."
            }
        });
    }//end createParentsList method
    
    /** Create the runs JList. */
    public void createRunsList() {
        runs = runFile.getRuns();
        int numberOfRuns = runs.size();
        runsListModel = new DefaultListModel();
        for(int i=0; i<numberOfRuns; i++) {
            if (i!=runIndex)
                runsListModel.addElement(((Run)runs.get(i)).getName());
        }
        // Takes out names that are already parents. Example: runs A, B, C with B edited and A as
        // its parent leaves only C on the left.
        for(int j=0; j<parentsListModel.getSize(); j++) {
            runsListModel.removeElement(parentsListModel.getElementAt(j));
        }
        runsList = new JList(runsListModel);
        runsList.setPrototypeCellValue(JLIST_LENGTH);
        runsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        runsList.setVisibleRowCount(10);
        runsList.addListSelectionListener(new ListSelectionListener() {
           public void valueChanged(ListSelectionEvent e) {
               int index = runsList.getSelectedIndex();
               if (!parentsList.isSelectionEmpty()) {
                   parentsList.clearSelection();
               }
               runsList.setSelectedIndex(index);//This line isn't necessary, but it provides "defensive programming."
            }
        });
    } //end createRunsList method
    
    /** Initialize pieces of the GUI */
    public void initComponents() {
        // create the Runs List section
        JPanel runsPanel = new JPanel(new BorderLayout());
        JLabel runsLabel = new JLabel("Runs:");
        JScrollPane runsPane = new JScrollPane(runsList);
        runsPanel.add(runsLabel, BorderLayout.PAGE_START);
        runsPanel.add(runsPane, BorderLayout.CENTER);
        
        // create the -> and <- buttons and place them in a vertical box aligned in the center
        JButton add = new JButton("->");
        add.setAlignmentX(Component.CENTER_ALIGNMENT);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = runsList.getSelectedIndex();
                // getSelectedIndex returns -1 when nothing is selected, so the press is then
                // ignored; a moved name is appended to the end of the other list.
                if (index >= 0 && index < runsListModel.getSize()) {
                    parentsListModel.addElement(runsListModel.get(index));
                    runsListModel.remove(index);
                }
            }
        });
        
        JButton remove = new JButton("<-");
        remove.setAlignmentX(Component.CENTER_ALIGNMENT);
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Mirrors the add button: the selected parent goes back to the end of the runs
                // list.
                int index = parentsList.getSelectedIndex();
                if (index >= 0 && index < parentsListModel.getSize()) {
                    runsListModel.addElement(parentsListModel.get(index));
                    parentsListModel.remove(index);
                }
            }
        });
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(add);
        buttonPanel.add(remove);
        
        // create the Parenst List section
        JPanel parentsPanel = new JPanel(new BorderLayout());
        JLabel parentsLabel = new JLabel("Parents:");
        JScrollPane parentsPane = new JScrollPane(parentsList);
        parentsPanel.add(parentsLabel, BorderLayout.PAGE_START);
        parentsPanel.add(parentsPane, BorderLayout.CENTER);
        
        // contain all these panels and boxes in one panel
        JPanel upperPanel = new JPanel(new FlowLayout());
        upperPanel.add(runsPanel);
        upperPanel.add(buttonPanel);
        upperPanel.add(parentsPanel);
        
        // create DONE and CANCEL buttons
        JButton done = new JButton("Done");
        JButton cancel = new JButton("Cancel");
        
        // add their actions:
        done.addActionListener(new ActionListener() {
            // Clears the run's parents and adds one new Parent per remaining name, in the order
            // shown, so the stored order follows the list.
            public void actionPerformed(ActionEvent e) {
                ((Run)runFile.getRuns().get(runIndex)).getParents().clear();
                for (int i=0; i<parentsListModel.getSize(); i++) {
                    ((Run)runFile.getRuns().get(runIndex)).getParents().add(new Parent((String)runNameToId.get(parentsListModel.getElementAt(i))));
                }
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The arrows changed only the list models, so closing here discards every edit.
                dispose();
            }
        });
        
        // put them in the Lower Panel
        JPanel lowerPanel = new JPanel();
        lowerPanel.setLayout(new FlowLayout());
        lowerPanel.add(done);
        lowerPanel.add(cancel);
        
        // set frame's layout, add the upper and lower panel parts, and then pack!
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(upperPanel, BorderLayout.CENTER);
        getContentPane().add(lowerPanel, BorderLayout.PAGE_END);
        
        // post-setup stuff:
        setEditorTitle();
        pack();
        // Replaces the packed size with a fixed 500 by 275 dialog.
        setSize(500, 275);
        setLocationRelativeTo(parent);
    }
    
    /** Sets the title of the Parents Editor window. */
    public void setEditorTitle() {
        // Reads runs, which createRunsList fills, so this must run after it; a null or empty run
        // name leaves the plain title.
        String runName = ((Run)runs.get(runIndex)).getName();
        String title = "Parents Editor";
        if (runName != null && !runName.equals("")) {
            title += ": " + runName;
        }
        setTitle(title);
    }
}
