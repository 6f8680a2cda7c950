package bellario.runmanager;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.plotter.IPlotter;
import bellario.compare.plotter.PlotException;
import bellario.compare.plotter.Plotter;

import ptolemy.plot.Plot;
import ptolemy.plot.PlotFrame;

/**
 * A bridge to use the bellario Plotterinterface with Ptolemy Plot
 */
public final class PTPlotBridge extends Plotter
{
    /**
     * Every plot and image build resets the background to this value in createDefaultPlotter.
     */
    private static final Color DEFAULT_BACKGROUND = Color.white;
    private static final String DEFAULT_MARKSTYLE = "various";

    /**
     * One Plot serves every plot() and plotImage() call, so each call first resets its settings in
     * createDefaultPlotter.
     */
    private Plot plotter;
    private boolean[] variablesToPlot;
    private List markStyles;
    
    /** Sets the description option and creates the underlying plot. */
    public PTPlotBridge()
    {
        super.setWriteDescriptionOption( Compare.getString("PTPlotBridge.description") );
        plotter = new Plot();
    }
    
    public Plot getPlot() {
        return plotter;
    }

    /**
     * Series 1 names the x axis. Series i from 2 up labels legend dataset i-2, the dataset
     * plotCombineAcross uses for that series.
     */
    private void addPlotNames() throws PlotException
    {
        String name = getSeriesName(1);
        if( name != null ) plotter.setXLabel(name);
        
        int nSeries = getSeriesCount();
        for(int i = 2; i <= nSeries; i++)
        {
            name = getSeriesName(i);
            if( name != null ) plotter.addLegend(i-2, name);
        }
    }
    
    /**
     * currentSeries is 1-based and becomes dataset currentSeries - 1. A point with an infinite or
     * NaN coordinate is dropped without error.
     */
    private void addPointToPlot(int currentSeries, double xPoint, double yPoint)
    {
        // skip infinite and NaN values.
        if( !Double.isInfinite(xPoint) && !Double.isNaN(xPoint)
            && !Double.isInfinite(yPoint) && !Double.isNaN(yPoint))
            plotter.addPoint( currentSeries - 1, xPoint, yPoint, plotter.getConnected() );
    }
    
    /**
     * Points go in first and the range is set last, because fillPlot fits the axes to data already
     * added.
     */
    private void buildPlotter() throws PlotException
    {
        // the series are combined across the x-axis, or not combined.
        IPlotter.Combine seriesCombine = getSeriesCombine();
        if( seriesCombine == IPlotter.Combine.ACROSS )
        {
            plotCombineAcross();
        }
        else if( seriesCombine == IPlotter.Combine.NONE )
        {
            plotCombineNone();
        }
        else
        {
            // Any mode other than ACROSS or NONE, including null, aborts before any point is
            // added.
            throw new PlotException("Illegal combine mode: " + seriesCombine);
        }
        
        addPlotNames();
        configurePlotRange();
    }
    
    private void configurePlotRange()
    {
        // A null view range means the axes fit the data.
        IDataElement viewRange = getViewRange();

        if( viewRange == null )
        {
            plotter.fillPlot();
            return;
        }

        // Element 1 holds the minimum corner and element 2 the maximum. In each corner, position 1
        // is x and position 2 is y. For example, min (0, -1) and max (10, 5) give x 0..10 and y
        // -1..5.
        IDataElement minCoordinates = viewRange.getListValue(1);
        IDataElement maxCoordinates = viewRange.getListValue(2);

        plotter.setXRange( minCoordinates.forceRealValue(1),
            maxCoordinates.forceRealValue(1) );
        plotter.setYRange( minCoordinates.forceRealValue(2),
            maxCoordinates.forceRealValue(2) );
    }
    
    /** create the default plotter. */
    public void createDefaultPlotter()
    {
        // remove data from earlier calls, keeping the format settings.
        plotter.clear(false);
        plotter.setBackground(DEFAULT_BACKGROUND);
        plotter.setButtons(false);
        plotter.setColor(true);
        // "various" applies to all datasets until plotCombineAcross sets a style per series.
        plotter.setMarksStyle(DEFAULT_MARKSTYLE);
        
        // set points not persistent.
        plotter.setPointsPersistence(0);
        
        // don't reuse datasets
        plotter.setReuseDatasets(false);
        
        // set points not persistent
        plotter.setXPersistence(0);
        
        // set wrap off
        plotter.setWrap(false);
    }
    
    /** set custom line colors. */
    public void setColors(Color[] colors)
    {
        plotter.setColors(colors);
    }
    
    /** set whether points are connected with lines. */
    public void setConnected(boolean connected)
    {
        plotter.setConnected(connected);
    }
    
    /** set grid on or off. */
    public void setGrid(boolean grid)
    {
        plotter.setGrid(grid);
    }
    
    /** set impulse lines on or off. */
    public void setImpulses(boolean impulses)
    {
        plotter.setImpulses(impulses);
    }
    
    /** set logarithmic X axis. */
    public void setLogAxesX(boolean logAxesX)
    {
        plotter.setXLog(logAxesX);
    }
    
    /** set logarithmic Y axis. */
    public void setLogAxesY(boolean logAxesY)
    {
        plotter.setYLog(logAxesY);
    }
    
    public String  getName() {
        return Compare.getString("PTPlotBridge.name");
    }

    /**  This method plots the data. */
    public void plot() throws PlotException
    {
        // Create and/or reset the plot.
        createDefaultPlotter();
        buildPlotter();
        // A missing option falls back to the stored title. A value that is not a String fails the
        // cast.
        String windowTitle = (String)getOption("IPlotter.viewTitle");
        if (windowTitle == null) {
            windowTitle = Compare.getString("PTPlotBridge.title");
        }
        // Each call opens a new frame around the same shared Plot.
        new PlotFrame( windowTitle, plotter).setVisible(true);
    }
    
    /**  plot the combined series. */
    public void plotCombineAcross() throws PlotException
    {
        // Plot the abscissa values.
        IDataElement list = data.getListValue(1);
        // Element 1 holds the x values shared by all series. Each later element i is a y series of
        // the same length, drawn as dataset i-2. Flag k and style k of setVariablesToPlot and
        // setMarkStyles belong to series k+2; without them every series is plotted.
        int len = (int) list.getLength();
        double[] x = list.forceSlice((double[]) null, 1, len, 1);
        // Plot the ordinate values.
        double[] y = (double[]) null;
        int nSeries = (int) data.getLength();
        for (int i = 2; i <= nSeries; i++)
        {
            // The length test keeps index i-2 in bounds. Series with no flag are skipped. For
            // example, data (x, a, b) with flags {false, true} plots only b, as dataset 1.
            if ((variablesToPlot == null) || ((variablesToPlot.length>=(i-1)) && variablesToPlot[i - 2])) {
                if (markStyles != null) plotter.setMarksStyle((String)markStyles.get(i-2), i-2);
                IDataElement series = data.getListValue(i);
                if ((series != null) && (series.getLength() == len)) {
                    y = series.forceSlice(y, 1, len, 1);
                    for (int j = 0; j < len; j++)
                    {
                        addPointToPlot(i-1, x[j], y[j]);
                    }
                } else {
                    // Points from earlier series stay added when a later series fails.
                    throw new PlotException("Invalid series to plot at index " + i);
                }
            }
        }
    }
    
    /**
     * Plot the not-combined data set.
     * @exception PlotException Thrown if a series or point is invalid.
     */
    private void plotCombineNone() throws PlotException
    {
        // Each top-level element is one series of (x, y) pairs, and series i becomes dataset i-1.
        // The plot flags and mark styles are not used here. An empty series adds nothing.
        double[] point = (double[]) null;
        int len = (int) data.getLength();
        for (int i = 1; i <= len; i++)
        {
            IDataElement data2 = data.getListValue(i);
            // Check to see if the element isn't a list or is empty
            if (data2 == null)
            {
                throw new PlotException("Invalid series to plot at index " + i);
            }
            int len2 = (int) data2.getLength();
            for (int j = 1; j <= len2; j++)
            {
                IDataElement point2 = data2.getListValue(j);
                // Check to see if the point isn't a list or empty.
                if ((point2 == null) || (point2.getLength() != 2))
                {
                    throw new PlotException("Invalid point to plot at index "
                                            + j + " of series " + i);
                }
                point = point2.forceSlice(point, 1, 2, 1);
                addPointToPlot(i, point[0], point[1]);
            }
        }
    }
    
    /**  This method returns an image from the plotdata. */
    public Image plotImage() throws PlotException
    {
        createDefaultPlotter();
        buildPlotter();
        // Builds the same plot as plot() but renders it to an image without opening a window.
        return plotter.exportImage();
    }
    
    /**  This method  returns an image from the given plotdata workding with a given Rectangle-object. */
    public Image plotImage(Rectangle bounds) throws PlotException
    {
        createDefaultPlotter();
        buildPlotter();
        return plotter.exportImage(bounds);
    }
    
    public void setVariablesToPlot(boolean[] variablesToPlot) {
        this.variablesToPlot = variablesToPlot;
    }
    
    public void setMarkStyles(List markStyles) {
        this.markStyles = markStyles;
    }
}
