package bellario.compare.cellcycle;

import bellario.compare.ICustomizableInterface;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.impl.Compare;
import bellario.compare.objective.IObjective;
import bellario.compare.views.ObjectiveSeriesView;

/**
 * Objectives of the cell-cycle experiments: each experiment may be paired with an objective that
 * scores its value against the value of its transform, with a criterion and a threshold that flag
 * the score. The objectives offered are those read from an objective set and one of each class
 * named by {@link #CONFIG_OBJECTIVES}, made by its static method
 * {@link IProgrammableDataGenerator#METHOD_GENERATE}. The view shares the selection of the
 * cell-cycle views.
 */
public class CellCycleObjectiveView extends ObjectiveSeriesView {

  /** Configuration key of the list of objective classes offered. */
  public static final String CONFIG_OBJECTIVES = "CellCycleObjectiveView.objectives";

  /**
   * Table model whose View Cell... of an objective shows the objective's own settings.
   */
  protected class CellCycleObjectiveModel extends ObjectiveSeriesModel {

    public void viewCellAt(int row, int column) {
      IObjective objective = getObjectiveForGenerator(row);
      ICustomizableInterface settings = (column == findColumn(COLUMN_OBJECTIVE) && objective != null) ? objective.getInterface() : null;
      if(settings == null) {
        super.viewCellAt(row, column);
        return;
      }
      String key = generators.get(row).getName();
      manager.showMessageDialog(key + " - " + objective.getName(), settings.createCustomizer(key));
      settings.destroyCustomizer(key);
      fireTableRowsUpdated(row, row);
    }
  }

  public CellCycleObjectiveView(Compare compare, String root) {
    super(compare, root);

    // Set generator scan-spec
    setSelectionGroup("bellario_cellcycle");

    // Offer one objective of each configured class
    compare.updateResourceMap(IObjective.RESOURCE_OBJECTIVES, CellCycleObjectiveView.class, createConfiguredInstances(CONFIG_OBJECTIVES));
    compare.firePropertyChange(IObjective.RESOURCE_OBJECTIVES);
  }

  protected void createUI() {
    createUI(new CellCycleObjectiveModel());
  }
}
