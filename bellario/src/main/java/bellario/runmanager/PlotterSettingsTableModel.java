package bellario.runmanager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.sbml2.math.SymbolTable;

/** The TableModel instance */
public final class PlotterSettingsTableModel extends AbstractTableModel {

    /** Names of the table columns. */
    private static final String[] COLUMN_NAMES = {"Variable", "Plot", "Mark Styles", "Colors"};

    /** Index for basal's plotter settings in the plotterSettings <code>Map</code> */
    private static final String BASAL_PLOTTER_SETTINGS = "BASAL_PLOTTER_SETTINGS";
    
    private static final int VARIABLE_NAME_COLUMN = 0;

    private Map plotterMap;
    
    /** Reference to the currently loaded run file. */
    private RunFile runFile;

    /** Reference to the currently loaded basal file. */
    private BasalFile basalFile;

    /** Reference to the currently loaded symbol table. */
    private SymbolTable symbolTable;

    /** All variables (ListOf) */
    private List variables;

    /** Mapping the run ID (or basal) to the settings. */
    private Map plotterSettingsMap;

    /** The run index. */
    private int runIndex;

    /** Auto select color check box. */
    private JCheckBox autoSelectColors;

    /** constructor.
     *  Stores the given references via {@link #updateSettings}.
     */
    public PlotterSettingsTableModel(RunFile runFile, BasalFile basalFile, SymbolTable symbolTable,
                                     List variables, int runIndex, JCheckBox autoSelectColors) {
        // The constructor does not create settings. setPlotterSettingsMap must be called before
        // initSettings or any cell access.
        updateSettings(runFile, basalFile, symbolTable, variables, runIndex, autoSelectColors);
    } //end PlotterSettingsTableModel constructor


    /** initialise the PlotterSetting for run by default. */
    public void initSettings() {
        // Runs one pass per run plus one more. With 3 runs, j = 0..2 store settings under the run
        // ids, and j = 3 stores them under the basal key.
        for (int j = 0; j < runFile.getRuns().size() + 1; j++) {
            // create the bellario.runmanager.PlotterSettings "mySettings"
            PlotterSettings myPlotterSettings = new PlotterSettings();

            // Every settings object shares this one variables list.
            myPlotterSettings.variableNames = variables;

            myPlotterSettings.variablesToPlot = new boolean[variables.size()];

            myPlotterSettings.markStyles = new ArrayList();

            myPlotterSettings.colors = new Color[variables.size()];

            for (int i = 0; i < variables.size(); i++) {
                // presets for myPlotterSettings regarding the variablesToPlot, default colors, various markStyle
                myPlotterSettings.variablesToPlot[i] = false;

                // Appending in order keeps markStyles index i aligned with variable i, just like
                // the two arrays.
                myPlotterSettings.markStyles.add(i, "various");

                myPlotterSettings.colors[i] = Color.WHITE;
            }
            myPlotterSettings.isChanged = false;

            // presets for myPlotterSettings regarding setConnected, setGrid, setXLog, setYLog, setImpulses

            myPlotterSettings.setConnected = true;
            myPlotterSettings.setGrid = true;
            myPlotterSettings.autoSelectColors = true;
            myPlotterSettings.setXLog = false;
            myPlotterSettings.setYLog = false;
            myPlotterSettings.setImpulses = false;
            myPlotterSettings.setTimeseries = false;

            if (j == runFile.getRuns().size()) {
                // True when it is the last round of the loop, otherwise add myPlotterSettings to the PlotterSettingsMap
                plotterSettingsMap.put(BASAL_PLOTTER_SETTINGS, myPlotterSettings);
                break;
            } else {
                plotterSettingsMap.put(((Run) runFile.getRuns().get(j)).getId(), myPlotterSettings);
            }

        }
    } //end initSettings


    /** Reset Colors column */
    public void clearColors(String key) {
        // reset every color to white
        for (int colu = 0; colu < variables.size(); colu++) {
            ((PlotterSettings) plotterSettingsMap.get(key)).colors[colu] = Color.WHITE;
        }
        // key must already be in the map, as a run id or the basal key.
        fireTableDataChanged();
    } //end clearColors


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int c) {
        // Needs at least one variable row, because an empty table fails the row-0 lookup. Column 1
        // reports Boolean, which gives it the table's checkbox rendering.
        return getValueAt(0, c).getClass();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        return COLUMN_NAMES[columnIndex];
    }

    /** @return Map for mapping the run ID. */
    public Map getPlotterSettingsMap() {
        return plotterSettingsMap;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // Rows follow the model's variables list. initSettings makes this the same list as each
        // settings' variableNames.
        return variables.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == VARIABLE_NAME_COLUMN) {
            //the names of all the variables we know are uneditable
            return false;
        } else {
            return true;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A runIndex of -1 or below selects the basal settings.
        String key = BASAL_PLOTTER_SETTINGS;
        if (runIndex > -1) key = ((Run) runFile.getRuns().get(runIndex)).getId();

        // return values of the PlotterSettings for the variable control here
        switch (columnIndex) {
            case VARIABLE_NAME_COLUMN :
                // Variables column
                return symbolTable.lookupName(((Basal) ((PlotterSettings) plotterSettingsMap.get(key)).variableNames.get(rowIndex)).getId());
            case 1 :
                // Check column
                return ((PlotterSettings) plotterSettingsMap.get(key)).variablesToPlot[rowIndex] ? Boolean.TRUE : Boolean.FALSE;
            case 2 :
                // MarkStyle column
                return ((PlotterSettings) plotterSettingsMap.get(key)).markStyles.get(rowIndex);
            case 3 :
                // Color column
                return ((PlotterSettings) plotterSettingsMap.get(key)).colors[rowIndex];
        } //end switch statement
        // Reached only for a column index outside 0..3.
        throw new IllegalArgumentException();
    } //end getValueAt


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        String key = BASAL_PLOTTER_SETTINGS;
        if (runIndex > -1) key = ((Run) runFile.getRuns().get(runIndex)).getId();

        ((PlotterSettings) plotterSettingsMap.get(key)).isChanged = true;

        switch (columnIndex) {
            case VARIABLE_NAME_COLUMN :
                break;
            case 1 :
                // Check column
                ((PlotterSettings) plotterSettingsMap.get(key)).variablesToPlot[rowIndex] = ((Boolean) aValue).booleanValue();
                break;
            case 2 :
                // set the value for MarkStyle column
                ((PlotterSettings) plotterSettingsMap.get(key)).markStyles.set(rowIndex, (String) aValue);
                break;
            case 3 :
                // set the value for Color column
                ((PlotterSettings) plotterSettingsMap.get(key)).colors[rowIndex] = (Color) aValue;
                // change it to manuel mode
                boolean defaultColors = ((PlotterSettings) plotterSettingsMap.get(key)).autoSelectColors;
                if (defaultColors) {
                    ((PlotterSettings) plotterSettingsMap.get(key)).autoSelectColors = false;
                    autoSelectColors.setSelected(false);
                }
                // set the value for Color column
                ((PlotterSettings) plotterSettingsMap.get(key)).colors[rowIndex] = (Color) aValue;
                break;
            default :
                break;
        }
        // the settings only count as changed while at least one variable is plotted
        boolean checkForVariablesToPlot = false;
        // With no variable checked, the settings fall back to unchanged.
        if (((PlotterSettings) plotterSettingsMap.get(key)).isChanged) {
            for (int i = 0; i < getRowCount(); i++) {
                if (((PlotterSettings) plotterSettingsMap.get(key)).variablesToPlot[i]) {
                    checkForVariablesToPlot = true;
                    break;
                }
            }
            if (!checkForVariablesToPlot) ((PlotterSettings) plotterSettingsMap.get(key)).isChanged = false;
        }

        // notify the table about data change from here
         fireTableDataChanged();
    } //end setValueAt


    /** @param plotterSettingsMap
     *            The map of plotter settings map for all runs (including basal).
     */
    public void setPlotterSettingsMap(Map plotterSettingsMap) {
        // Must hold a map before initSettings, getValueAt or setValueAt is used.
        this.plotterSettingsMap = plotterSettingsMap;
    }

    /** Call this if new runs shall be treated. */
    public void updateSettings(RunFile runFile, BasalFile basalFile, SymbolTable symbolTable,
                               List variables, int runIndex, JCheckBox autoSelectColors) {
        // Only stores the references. It neither rebuilds the settings map nor notifies the table.
        this.runFile = runFile;
        this.basalFile = basalFile;
        this.symbolTable = symbolTable;
        this.variables = variables;
        this.runIndex = runIndex;
        this.autoSelectColors = autoSelectColors;
    }
} //end class, PlotterSettingsTableModel
