package bellario.compare.cellcycle;

import bellario.compare.impl.Compare;
import bellario.compare.ui.CompareFrontEnd;

/**
 * The cell-cycle edition of the Comparator window. Its tabs and accessories are named in the
 * configuration.
 */
public class CellCycleFrontEnd extends CompareFrontEnd {

  /** Last instance constructed. */
  private static volatile CellCycleFrontEnd lastInstance;

  /**
   * Main entry point of the cell-cycle Comparator.
   *
   * @param args arguments: (optional) configuration filename; without it, the configuration in
   *             the installation directory
   */
  public static void main(String[] args) {
    new CellCycleFrontEnd((args == null) || (args.length == 0) ? getDefaultConfigWithFullPath() : args[0]);
  }

  /**
   * @return the last instance constructed, or null
   */
  public static Compare getLastInstance() {
    return lastInstance;
  }

  public CellCycleFrontEnd(String configName) {
    super(configName);
    lastInstance = this;
  }
}
