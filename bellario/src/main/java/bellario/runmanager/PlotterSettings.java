package bellario.runmanager;

import java.awt.Color;
import java.util.List;

/** Container for settings for each run. */
public final class PlotterSettings {
    
    /** Available variables. */
    public List variableNames;
    
    /** Variable positions in the <code>variableNames</code> array shall be plotted. */
    public boolean[] variablesToPlot;
    
    /** Color to take for variable to plot. */
    public Color[] colors;
    
    /** Style in PTPlot for marks to take for a variable. */
    public List markStyles;
    
    /** True if one of the settings is changed. */
    public boolean isChanged;
    
    /* plotter and/or plotter window settings */

    public boolean setConnected;
    /**
     * Despite their names, these are plain flags. initSettings starts connected, grid and auto
     * colors on, and both logs and impulses off.
     */
    public boolean setGrid;
    /**
     * Cleared by the table model as soon as a color is picked by hand.
     */
    public boolean autoSelectColors;
    public boolean setXLog;
    public boolean setYLog;
    public boolean setImpulses;
  
    /* Plotter setting for conversion to time series */
    
    /** Switch for time series conversion. */
    public boolean setTimeseries; 
    
    /** Data for conversion to time series. */
    public String timeseriesFile; 
    
    /** Our time series data are concentrations (true) or amounts (false). */
    public boolean displayConcentration;
    
    /** Number of the column that contains the volume for the logging. */
    public int volumeColumn;
}
