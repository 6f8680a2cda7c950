package bellario.compare.compare2;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JTable;

import bellario.compare.IDataElement;
import bellario.compare.data.DataElement;
import bellario.compare.ui.BasicTable;
import bellario.compare.views.ObjectiveSeriesView;

/**
 * Colors the results of a {@link Compare2} view by the criterion of their experiment: a result
 * that meets the threshold (or, for the colorer against the first set, that improves on the
 * result of the set in the first data column) takes the unflagged color, one that fails takes the
 * flagged color, and one that cannot be tested the not evaluated color. Displaying rankings, a
 * result shows its rank among the results of its row, 1 for the best, colored from the unflagged
 * color for the best to the flagged color for the worst.
 */
public class ViewColorer extends BasicTable.BasicRenderer implements IViewColorer {

  /** Configuration key of the color of results that meet their criterion */
  public static final String CONFIG_BACKGROUNDUNDERTHRESHOLD = "TriColorViewColorer.backgroundUnderThreshold";

  /** Default if {@link #CONFIG_BACKGROUNDUNDERTHRESHOLD} is not found */
  public static final Color DEFAULT_BACKGROUNDUNDERTHRESHOLD = new Color(0xA0, 0xE0, 0xA0);

  /** <code>String</code> name of the colorer */
  protected final String name;

  /** <code>boolean</code> (<code>true</code> to test against the first set, not the threshold) */
  protected final boolean relative;

  /** <code>int</code> display mode, 1 for rankings */
  protected int displayMode;

  /**
   * @param view <code>Compare2</code> view
   * @return <code>Collection</code> of the colorer by threshold and the colorer against the first set
   */
  public static Object getInstances(Compare2 view) {
    return Arrays.asList(new ViewColorer[] { new ViewColorer(view, "Threshold", false), new ViewColorer(view, "Change from First Set", true) });
  }

  /**
   * @param view <code>Compare2</code> view colored
   * @param name <code>String</code> name of the colorer
   * @param relative <code>boolean</code> (<code>true</code> to test against the first set)
   */
  public ViewColorer(Compare2 view, String name, boolean relative) {
    super(view);
    this.name = name;
    this.relative = relative;
  }

  /** @see bellario.compare.compare2.IViewColorer#getColorForCell(javax.swing.JTable, bellario.compare.IDataElement, boolean, boolean, int, int) */
  public Color getColorForCell(JTable table, IDataElement value, boolean isSelected, boolean hasFocus, int row, int column) {
    Compare2Model model = (Compare2Model) table.getModel();
    ObjectiveSeriesView.Comparison type = (ObjectiveSeriesView.Comparison) model.getValueAt(row, model.findColumn(Compare2Model.COLUMN_COMPARISONTYPE));
    double result = valueOf(value);
    if (Double.isNaN(result)) {
      return getColor(ObjectiveSeriesView.CONFIG_BACKGROUNDUNKNOWNTHRESHOLD);
    }
    if (displayMode == 1) {
      double[] ranking = rank(model, row, type, result);
      return blend(getColor(CONFIG_BACKGROUNDUNDERTHRESHOLD), getColor(ObjectiveSeriesView.CONFIG_BACKGROUNDOVERTHRESHOLD),
          (ranking[1] > 1) ? (ranking[0] - 1) / (ranking[1] - 1) : 0);
    }
    double base = relative ? valueOf((IDataElement) model.getValueAt(row, firstDataColumn(table))) : (type == ObjectiveSeriesView.Comparison.EQUIVALENT) ? 0
        : valueOf(model.getValueAt(row, model.findColumn(Compare2Model.COLUMN_THRESHOLD)));
    if (Double.isNaN(base) && (type != ObjectiveSeriesView.Comparison.IGNORE)) {
      return getColor(ObjectiveSeriesView.CONFIG_BACKGROUNDUNKNOWNTHRESHOLD);
    }
    if (relative ? type.testImproving(base, result) : type.testAcceptable(result, base)) {
      return getColor(CONFIG_BACKGROUNDUNDERTHRESHOLD);
    }
    return (relative && !type.testImproving(result, base)) ? getColor(CONFIG_BACKGROUNDUNEDITABLE)
        : getColor(ObjectiveSeriesView.CONFIG_BACKGROUNDOVERTHRESHOLD);
  }

  /** @see bellario.compare.compare2.IViewColorer#getName() */
  public String getName() {
    return name;
  }

  /**
   * A result cell shows its result, or its rank, on its color.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
    Compare2Model model = (Compare2Model) table.getModel();
    setHorizontalAlignment(model.isDataColumn(table.convertColumnIndexToModel(column)) ? CENTER : LEADING);
    if (getHorizontalAlignment() == LEADING) {
      return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
    }
    IDataElement element = (IDataElement) value;
    String text = DataElement.toString(element, true, 40);
    if ((displayMode == 1) && !Double.isNaN(valueOf(element))) {
      text = String.valueOf((int) rank(model, row, (ObjectiveSeriesView.Comparison) model.getValueAt(row,
          model.findColumn(Compare2Model.COLUMN_COMPARISONTYPE)), valueOf(element))[0]);
    }
    Component cell = super.getTableCellRendererComponent(table, text, selected, focus, row, column);
    if (!selected) {
      cell.setBackground(getColorForCell(table, element, selected, focus, row, column));
    }
    return cell;
  }

  /** Reads the colors of the results too. */
  public void readConfiguration(String state) {
    super.readConfiguration(state);
    putColor(CONFIG_BACKGROUNDUNDERTHRESHOLD, getColorFromConfig(CONFIG_BACKGROUNDUNDERTHRESHOLD, DEFAULT_BACKGROUNDUNDERTHRESHOLD));
    putColor(ObjectiveSeriesView.CONFIG_BACKGROUNDOVERTHRESHOLD, getColorFromConfig(ObjectiveSeriesView.CONFIG_BACKGROUNDOVERTHRESHOLD,
        ObjectiveSeriesView.DEFAULT_BACKGROUNDOVERTHRESHOLD));
    putColor(ObjectiveSeriesView.CONFIG_BACKGROUNDUNKNOWNTHRESHOLD, getColorFromConfig(ObjectiveSeriesView.CONFIG_BACKGROUNDUNKNOWNTHRESHOLD,
        ObjectiveSeriesView.DEFAULT_BACKGROUNDUNKNOWNTHRESHOLD));
  }

  /** @see bellario.compare.compare2.IViewColorer#setDisplayMode(int) */
  public void setDisplayMode(int mode) {
    displayMode = mode;
  }

  /**
   * Color a fraction of the way from one color to another.
   */
  protected static Color blend(Color from, Color to, double fraction) {
    return new Color((int) (from.getRed() + (to.getRed() - from.getRed()) * fraction), (int) (from.getGreen() + (to.getGreen() - from.getGreen())
        * fraction), (int) (from.getBlue() + (to.getBlue() - from.getBlue()) * fraction));
  }

  /**
   * View column of the first data column, or -1.
   */
  protected static int firstDataColumn(JTable table) {
    for (int i = 0; i < table.getColumnCount(); i++) {
      if (((Compare2Model) table.getModel()).isDataColumn(table.convertColumnIndexToModel(i))) {
        return table.convertColumnIndexToModel(i);
      }
    }
    return -1;
  }

  /**
   * Rank of a result among the results of its row: 1 and the number of results that improve on
   * it by the criterion; and the number of results.
   * @return <code>double[]</code> rank and count
   */
  protected static double[] rank(Compare2Model model, int row, ObjectiveSeriesView.Comparison type, double result) {
    double[] ranking = { 1, 0 };
    for (int column = model.getFixedColumnCount(); column < model.getColumnCount(); column++) {
      double other = valueOf((IDataElement) model.getValueAt(row, column));
      if (!Double.isNaN(other)) {
        ranking[0] += type.testImproving(result, other) ? 1 : 0;
        ranking[1]++;
      }
    }
    return ranking;
  }

  /**
   * Number of a result or threshold, or NaN if there is none.
   */
  protected static double valueOf(Object value) {
    if (value instanceof IDataElement) {
      return ((IDataElement) value).isScalar() ? ((IDataElement) value).forceRealValue() : Double.NaN;
    }
    try {
      return Double.parseDouble((String) value);
    } catch (Exception exception) {
      return Double.NaN;
    }
  }

}
