package bellario.compare.plotter;

import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.DataSource;

/**
 * Holds what a plotter draws: the data, the series names, the combine mode and the view range.
 * Subclasses draw it.
 */
public abstract class Plotter extends DataSource implements IPlotter {

  /** Data to plot. */
  protected IDataElement data;

  /** Series names; entry i - 1 holds name i. */
  private final List seriesNames = new ArrayList();

  private IPlotter.Combine seriesCombine = IPlotter.Combine.ACROSS;

  private IDataElement viewRange;

  /**
   * Splits a flipped time series ((x...), (y1...), (y2...)...) into one list of (x, y) points per
   * y column: (((x1, y1_1), (x2, y1_2)...), ((x1, y2_1)...)...), the shape of Combine.NONE.
   */
  public static IDataElement splitMultipleSeries(IDataElement flipped) {
    IEditableDataElement result = new SparseTreeDataElement();
    result.makeList();
    IDataElement x = flipped.getListValue(1);
    long length = (x == null) ? 0L : x.getLength();
    for (long column = 2L; column <= flipped.getLength(); column++) {
      IDataElement y = flipped.getListValue(column);
      IEditableDataElement series = new SparseTreeDataElement();
      series.makeList();
      for (long row = 1L; row <= length; row++) {
        IEditableDataElement point = new SparseTreeDataElement();
        point.makeList();
        point.setValue(1L, x.forceRealValue(row));
        point.setValue(2L, (y == null) ? Double.NaN : y.forceRealValue(row));
        series.setValue(row, point);
      }
      result.setValue(column - 1L, series);
    }
    return result;
  }

  /** Sets the data to plot; the series names are cleared. */
  public void setData(IDataElement data) {
    this.data = data;
    seriesNames.clear();
  }

  public void setSeries(long index, IDataElement series) {
    ((IEditableDataElement) data).setValue(index, series);
  }

  public void setSeriesName(long index, String name) {
    while (seriesNames.size() < index) {
      seriesNames.add(null);
    }
    seriesNames.set((int) index - 1, name);
  }

  public String getSeriesName(long index) {
    return (index < 1 || index > seriesNames.size()) ? null : (String) seriesNames.get((int) index - 1);
  }

  public int getSeriesCount() {
    return seriesNames.size();
  }

  public void setSeriesCombine(IPlotter.Combine combine) {
    seriesCombine = combine;
  }

  public IPlotter.Combine getSeriesCombine() {
    return seriesCombine;
  }

  public void setViewRange(IDataElement range) {
    viewRange = range;
  }

  public IDataElement getViewRange() {
    return viewRange;
  }

  public void setTitle(String title) {
    setOption(OPTION_VIEWTITLE, title);
  }
}
