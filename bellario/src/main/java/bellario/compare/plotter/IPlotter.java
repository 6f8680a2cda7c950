package bellario.compare.plotter;

import java.awt.Image;
import java.awt.Rectangle;

import bellario.compare.IDataElement;

/**
 * Plots series of data. Series names are indexed from 1: name 1 labels the x axis and name i
 * (i >= 2) the legend of series i - 1.
 */
public interface IPlotter {

  /** Option holding the title of the plot window. */
  public static final String OPTION_VIEWTITLE = "IPlotter.viewTitle";

  /** How the top-level elements of the data form series. */
  public static final class Combine {

    /** Element 1 holds the x values and every later element a y series over them. */
    public static final Combine ACROSS = new Combine("across");

    /** Every top-level element is one series, a list of (x, y) points. */
    public static final Combine NONE = new Combine("none");

    private final String type;

    private Combine(String type) {
      this.type = type;
    }

    public String toString() {
      return type;
    }
  }

  /** Sets the data to plot. */
  public void setData(IDataElement data);

  /** Sets element <code>index</code> (1-based) of the data, which must be editable. */
  public void setSeries(long index, IDataElement series);

  public void setSeriesName(long index, String name);

  /** Name at <code>index</code>, or null. */
  public String getSeriesName(long index);

  /** Highest index that holds a name. */
  public int getSeriesCount();

  public void setSeriesCombine(Combine combine);

  public Combine getSeriesCombine();

  /** Sets the view range ((xmin, ymin), (xmax, ymax)); null fits the axes to the data. */
  public void setViewRange(IDataElement range);

  public IDataElement getViewRange();

  /** Sets the title of the plot window. */
  public void setTitle(String title);

  /** Plots the data in a window. */
  public void plot() throws PlotException;

  /** Plots the data to an image. */
  public Image plotImage() throws PlotException;

  /** Plots the data to an image of the given bounds. */
  public Image plotImage(Rectangle bounds) throws PlotException;
}
