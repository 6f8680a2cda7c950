package bellario.compare.compare2;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import bellario.compare.IDataElement;

/**
 * Renderer of the cells of a {@link Compare2} view that colors each result. The classes named by
 * {@link Compare2#CONFIG_VIEWCOLORERS} give their colorers through a static method
 * <code>getInstances(Compare2)</code>, which returns one colorer or a <code>Collection</code> of
 * them.
 */
public interface IViewColorer extends TableCellRenderer {

  /**
   * @return <code>String</code> name of the colorer, shown in the View menu
   */
  public String getName();

  /**
   * Chooses what the result cells show.
   * @param mode <code>int</code> 0 for the results in colors, 1 for their rankings
   */
  public void setDisplayMode(int mode);

  /**
   * Color of a result cell.
   * @param table <code>JTable</code> of the view
   * @param value <code>IDataElement</code> result, or <code>null</code>
   * @param isSelected <code>boolean</code> (<code>true</code> if the cell is selected)
   * @param hasFocus <code>boolean</code> (<code>true</code> if the cell has the focus)
   * @param row <code>int</code> row of the cell
   * @param column <code>int</code> view column of the cell
   * @return <code>Color</code> of the cell
   */
  public Color getColorForCell(JTable table, IDataElement value, boolean isSelected, boolean hasFocus, int row, int column);

}
