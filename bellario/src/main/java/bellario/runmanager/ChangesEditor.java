package bellario.runmanager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Change;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.sbml2.math.SymbolTable;

/**
 * The editor class that encorporates many tables and menu items.  This allows for a fluid and flexible window and display
 * to the user.
 *
 */

public class ChangesEditor extends JDialog {
  
  /**
   * Index into runFile.getRuns(); every lookup of the current run and its PlotterSettings goes
   * through it.
   */
  private int runIndex;
  
  private List basals;
  private List runs;
  private List parents;  
  
  private Map runIdToName;
  private Map runNameToId;

  private RunFile runFile;
  private BasalFile basalFile;
  
  private JTabbedPane tabPane;
  private BasalChangesTableModel basalParametersChangesModel, basalInitialConditionsChangesModel;
  private SimulatorChangesTableModel simulatorChangesTableModel;
  private PlotterSettingsTableModel plotterSettingsTableModel;
  
  private List changesToBasalParameters, changesToBasalInitialConditions, basalParameters, 
               basalInitialConditions, simulatorSettings, variablesToPlot;
  
  private SymbolTable symbolTable;
  private List capabilityChoices1, capabilityChoices2, capabilityChoices3, capabilityChoices4;
  private Map plotterSettingsMap;
  private JCheckBox autoSelectColors;
  private JCheckBox setConnected, setGrid, setXLog, setYLog, setImpulses, setTimeseries;
  private RunTableModel runModel;
  private JFrame parent;

  /** 
   * A constructor that accepts many variables to pass them on
   * 
   * @param JFrame parent
   * @param RunFile runFile
   * @param List simulatorSettings
   * @param BasalFile basalFile
   * @param Map runNameToId
   * @param Map runIdToName
   * @param SymbolTable symbolTable
   * @param List capabilityChoices1
   * @param List capabilityChoices2
   * @param List capabilityChoices3
   * @param List capabilityChoices4
   * @param int runIndex
   * @param Map plotterSettingsMap
   * @param RunTableModel runModel
   */
  public ChangesEditor(final JFrame parent, final RunFile runFile, final List simulatorSettings, 
                       final BasalFile basalFile, final Map runNameToId, final Map runIdToName, 
                       final SymbolTable symbolTable, final List capabilityChoices1, final List capabilityChoices2,
                       final List capabilityChoices3, final List capabilityChoices4, final int runIndex, 
                       Map plotterSettingsMap, final RunTableModel runModel) {
    
    this.parent = parent;
    this.runFile = runFile;
    this.simulatorSettings = simulatorSettings;
    this.basalFile = basalFile;
    this.runIdToName = runIdToName;
    this.runNameToId = runNameToId;
    this.runIndex = runIndex;
    this.symbolTable = symbolTable;
    this.capabilityChoices1 = capabilityChoices1; 
    this.capabilityChoices2 = capabilityChoices2;
    this.capabilityChoices3 = capabilityChoices3;
    this.capabilityChoices4 = capabilityChoices4;
    this.plotterSettingsMap = plotterSettingsMap;
    this.runModel = runModel;
    
    this.runs = runFile.getRuns();
    // runIndex must be a valid index into runFile.getRuns(), or this throws
    // IndexOutOfBoundsException.
    Run run = (Run)runFile.getRuns().get(runIndex);
    this.parents = run.getParents();
    this.basals = basalFile.getBasals();
    
    /** Adding relevant basal parameter and initial condition changes found in the runfile to their own seperate lists. */
    changesToBasalParameters = new ArrayList();  
    changesToBasalInitialConditions = new ArrayList();

    int numberOfChanges = run.getChanges().size();
    int numberOfBasalParameterChanges = 0, numberOfBasalInitialConditionChanges = 0;
    
    // Any change whose type is not PARAMETER goes to the initial-conditions list. The insertion
    // index always equals the list size, so each add appends in run order.
    for (int i = 0; i < numberOfChanges; i++) {
      Change change = (Change)run.getChanges().get(i);
      if (change.getType() == Basal.Type.PARAMETER) {
        changesToBasalParameters.add(numberOfBasalParameterChanges++, change);
      }
      else {
        changesToBasalInitialConditions.add(numberOfBasalInitialConditionChanges++, change);
      }
    }
    
    /** Finding all the relevant parameters and initial conditions in the entire basal file, and adding them to their relevant lists. */
    basalParameters = new ArrayList(); 
    basalInitialConditions = new ArrayList();
    variablesToPlot = new ArrayList();
    
    int numberOfBasals = basals.size();
    int numberOfBasalParameters = 0, numberOfBasalInitialConditions = 0, numberOfVariablesToPlot = 0;
    
    // Parameters and initial conditions split the basals between them. A basal of type
    // INITIALAMOUNT or INITIALCONCENTRATION also lands in variablesToPlot, so it sits in two
    // lists. Other non-parameter types sit only in basalInitialConditions.
    for (int i = 0; i < numberOfBasals; i++) {
      Basal basal = (Basal)basals.get(i);
      if (basal.getType() == Basal.Type.PARAMETER) {
        basalParameters.add(numberOfBasalParameters++, basal);
      }
      else {
        basalInitialConditions.add(numberOfBasalInitialConditions++, basal);
      }
      if (basal.getType() == Basal.Type.INITIALAMOUNT || basal.getType() == Basal.Type.INITIALCONCENTRATION) {
        variablesToPlot.add(numberOfVariablesToPlot++, basal);
      }
    }

    /** Instantiating all of the table models that will be used with this changes editor. */
    basalParametersChangesModel = new BasalChangesTableModel(runFile, basalFile, symbolTable, runIdToName, runIndex, "Parameters");
    basalInitialConditionsChangesModel = new BasalChangesTableModel(runFile, basalFile, symbolTable, runIdToName, runIndex, "Initial Conditions");
    simulatorChangesTableModel = new SimulatorChangesTableModel(runFile, runIdToName, capabilityChoices1, capabilityChoices2, capabilityChoices3, capabilityChoices4, runIndex);
    // autoSelectColors is still null here because initComponents has not created it yet.
    // updateSettings, called at the end of initComponents, hands the model the real check box.
    plotterSettingsTableModel = new PlotterSettingsTableModel(runFile, basalFile, symbolTable, variablesToPlot, runIndex, autoSelectColors);
    plotterSettingsTableModel.setPlotterSettingsMap(plotterSettingsMap);
        
    /* First thing is to initialize all of the table components */
    initComponents();
              
  }
  
  /** 
   * Initialize and construct all of the components to display within the
   * changes editor, such as tables, menus, and menu items.
   */
  public void initComponents() {
    
    /* Creating tables and scroll panes to ease viewing */
    ChangesTable basalParametersChangesTable = new ChangesTable(basalParametersChangesModel); 
    ChangesTable basalInitialConditionsChangesTable = new ChangesTable(basalInitialConditionsChangesModel); 
    ChangesTable simulatorChangesTable = new ChangesTable(simulatorChangesTableModel);
    PlotterSettingsTable plotterSettingsTable = new PlotterSettingsTable(plotterSettingsTableModel); 
    
    basalParametersChangesTable.getTableHeader().setReorderingAllowed(false);
    basalInitialConditionsChangesTable.getTableHeader().setReorderingAllowed(false);
    simulatorChangesTable.getTableHeader().setReorderingAllowed(false);
    plotterSettingsTable.getTableHeader().setReorderingAllowed(false);
    
    basalParametersChangesTable.addPopUpMenu();
    basalInitialConditionsChangesTable.addPopUpMenu();
    simulatorChangesTable.addPopUpMenu();
    
    /* Creating the tab for the changes editor */
    tabPane = new JTabbedPane();

    tabPane.addTab("Parameters", new JScrollPane(basalParametersChangesTable));
    tabPane.addTab("Initial Conditions", new JScrollPane(basalInitialConditionsChangesTable));
    tabPane.addTab("Simulator Settings", new JScrollPane(simulatorChangesTable));

    /* Creating the plotter settings options */
    JLabel plotterSettingsLabal = new JLabel("Plotter Settings:");
    
    setConnected = new JCheckBox("Connect points");
    // plotterSettingsMap must hold a PlotterSettings for the current run's id, or this throws
    // NullPointerException. Each listener looks the entry up again when it fires, so it writes to
    // whatever the map holds at that moment.
    setConnected.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setConnected);
    setConnected.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setConnected = setConnected.isSelected();
        }}
    );
    
    setGrid = new JCheckBox("Display grid");
    setGrid.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setGrid);
    setGrid.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setGrid = setGrid.isSelected(); 
        }}
    );

    autoSelectColors = new JCheckBox("Select default colors");
    autoSelectColors.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).autoSelectColors);
    autoSelectColors.addItemListener(new ItemListener() {
        // Colors stored for this run are cleared every time the box is toggled, whether it was
        // turned on or off.
        public void itemStateChanged(ItemEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).autoSelectColors = autoSelectColors.isSelected();
          plotterSettingsTableModel.clearColors(((Run)runs.get(runIndex)).getId());
        }}
    );

    setXLog = new JCheckBox("Log scale (x axis)");
    setXLog.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setXLog);
    setXLog.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setXLog = setXLog.isSelected();
        }}
    );

    setYLog = new JCheckBox("Log scale (y axis)");
    setYLog.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setYLog);
    setYLog.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setYLog = setYLog.isSelected();
        }}
    );
    
    setImpulses = new JCheckBox ("Impulses");
    setImpulses.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setImpulses);
    setImpulses.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setImpulses = setImpulses.isSelected();
        }}
    );
    
    // Like the other boxes, this one is set from the stored PlotterSettings.
    setTimeseries = new JCheckBox ("Save Timeseries Data");
    setTimeseries.setSelected(((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setTimeseries);
    // An action, not an item, listener: the chooser opened from an item event takes the focus while
    // the box is still pressed, which toggles the box back.
    setTimeseries.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setTimeseries = setTimeseries.isSelected();
          // The chooser opens only when the box is turned on. Cancelling it stores the empty
          // string as timeseriesFile while setTimeseries stays true.
          if (((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).setTimeseries){
            ((PlotterSettings)plotterSettingsMap.get(((Run)runs.get(runIndex)).getId())).timeseriesFile = saveTimeseriesFile();
          }
        }}
    );
    
    JPanel plotterSettings = new JPanel(new FlowLayout());
    plotterSettings.add(plotterSettingsLabal);
    
    // GridLayout with a nonzero row count ignores the column count. Seven boxes in 2 rows give
    // ceil(7/2) = 4 columns, not 3.
    JPanel plotterOptions = new JPanel(new GridLayout(2, 3));
    plotterOptions.add(setConnected);
    plotterOptions.add(setGrid);
    plotterOptions.add(autoSelectColors);
    plotterOptions.add(setXLog);
    plotterOptions.add(setYLog);
    plotterOptions.add(setImpulses);
    plotterOptions.add(setTimeseries);
    
    plotterSettings.add(plotterOptions); 
    
    JPanel tablePanel = new JPanel(new BorderLayout());
    JScrollPane scroll = new JScrollPane(plotterSettingsTable);
    tablePanel.add(scroll, BorderLayout.CENTER);
    
    JPanel insetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
    insetPanel.add(plotterSettings);
    tablePanel.add(insetPanel, BorderLayout.NORTH);
    
    tabPane.addTab("Plotter Settings", tablePanel); 

    /** Creating the actionListener for the Done button, which refreshes the
     * run table and closes this changesEditor dialog.
     */
    JButton done = new JButton("Done");
    done.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {        
        // Tells the run table that this dialog's edits may have changed its rows, before the
        // dialog goes away.
        runModel.fireTableDataChanged();
        dispose();
      }
    });
 
    /** Panel for the done button. */
    JPanel lowerPanel = new JPanel();
    lowerPanel.setLayout(new FlowLayout());
    lowerPanel.add(done);    
        
    /** Main content of this changesEditor dialog */
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabPane, BorderLayout.CENTER);
    getContentPane().add(lowerPanel, BorderLayout.PAGE_END);
        
    // Must run after the check boxes exist, so the model gets the live autoSelectColors box
    // instead of the null from the constructor.
    plotterSettingsTableModel.updateSettings(runFile, basalFile, symbolTable, variablesToPlot, runIndex, autoSelectColors);

    setEditorTitle();
    
    pack();
    // setSize replaces the packed size. setLocationRelativeTo comes after it so the position is
    // worked out from the final size.
    setSize(730,600);
    setLocationRelativeTo(parent);
  }
  
  /**
   * Create a save dialog to allow user to specify the save location and 
   * filename for timeseries data.
   * @return timeseriesFile		location of the timeseries file
   */
  public String saveTimeseriesFile(){
    // Stays empty when the user cancels, so callers receive "" rather than null.
    String timeseriesFile = "";
    // The chooser starts in the process's current working directory.
    JFileChooser chooser = new JFileChooser(new File("."));
    chooser.setFileFilter(new SuffixFileFilter(".txt", "Timeseries File (*.txt)"));
    if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
      timeseriesFile = chooser.getSelectedFile().getAbsolutePath();
      // The suffix check is case-sensitive: "data" becomes "data.txt", but "data.TXT" becomes
      // "data.TXT.txt".
      if (!timeseriesFile.endsWith(".txt"))
              timeseriesFile += ".txt";
    }
    return timeseriesFile;
  }
  
  /**
   * Sets the name of the window's title to the name of the run.  If the run 
   * does not have a name, it will simply be titled "Changes Editor".
   */
  public void setEditorTitle() {
    String runName = ((Run)runs.get(runIndex)).getName();
    String title = "Changes Editor";
    // A null or empty run name leaves the plain "Changes Editor" title.
    if (runName != null && !runName.equals(""))
      title += ": " + runName;
    setTitle(title); 
  }
}
