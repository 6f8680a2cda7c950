/*
 * Shows one table row per cell-cycle experiment generator and lets the user attach a transform to
 * each row by storing it in the generator's "ITransform.transform" option. The table shows the
 * experiment value, the transform, its cached output and the value type. Generators and transforms
 * are rebuilt from the "bellario_datagenerators" and "bellario_transforms" resource catalogs when
 * the matching property-change events arrive. Evaluation passes generators to a
 * DataGeneratorEvaluator, which calls processGenerator back to get the transform to run, with one
 * evaluation context shared through a compare resource. Saving writes each attached transform, or
 * each cached result, keyed by experiment, and readInternal attaches the transforms again.
 */
package bellario.compare.cellcycle;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import bellario.compare.IConfigEditor;
import bellario.compare.ICustomizableInterface;
import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataGenerator;
import bellario.compare.IMultipleDataSource;
import bellario.compare.ITypeChecker;
import bellario.compare.IWriteableDataSource;
import bellario.compare.data.DataElement;
import bellario.compare.data.DataGenerator;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.FlippedDataElement;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.IDataGeneratorMap;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.data.type.TypeChecker;
import bellario.compare.impl.Compare;
import bellario.compare.impl.DataGeneratorEvaluator;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.SuffixFileFilter;
import bellario.compare.plotter.IPlotter;
import bellario.compare.plotter.PlotException;
import bellario.compare.plotter.Plotter;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.ITransformContext;
import bellario.compare.transform.Transform;
import bellario.compare.transform.TransformContext;
import bellario.compare.ui.BasicTable;
import bellario.compare.ui.ConfigEditor;
import bellario.compare.ui.IResultTab;
import bellario.compare.ui.InterfaceBuilder;
import bellario.compare.ui.ListComboBoxModel;
import bellario.compare.ui.ProgressMonitor;
import bellario.compare.ui.ViewerDialog;
import bellario.compare.views.EditableSeriesView;
import bellario.compare.views.EvaluationErrorViewer;

/**
 * Rows mirror the generator catalog, which propertyChange rebuilds, so the row-structure
 * operations (add, insert, move, cut, paste) throw UnsupportedOperationException; deleting a row
 * only detaches its transform.
 */
public class CellCycleTransformView extends EditableSeriesView implements IResultTab, DataGeneratorEvaluator.IProcessor {

  // Constants
  public static final String TRANSFORMCONTEXT_CELLCYCLE = "bellario_cellcycle_transformcontext";
  /**
   * Config key read by createConfiguredInstances in actionNewtransform; each class it names
   * supplies the transforms offered in the "New Transform" chooser.
   */
  public static final String CONFIG_TRANSFORMS = "CellCycleTransformView.transforms";
  protected static final String TITLE_CUSTOMIZE = "Customize Transform";
  /**
   * Shown in the transform value column when a transform is attached but holds no cached result.
   */
  protected static final String VALUE_NOTEVALUATED = "Not Evaluated";
  /**
   * Shown in the transform and transform value columns when the row has no transform.
   */
  protected static final String VALUE_NOVALUE = "No Value";
  /**
   * Prefixed to the exception message when readInternal fails to attach one entry; reading
   * continues with the next entry.
   */
  protected static final String MESSAGE_LOADDATAERROR = "Unable to attach transform: ";
  /**
   * Prefixed to the key of an entry whose experiment is missing in readInternal.
   */
  protected static final String MESSAGE_TARGETNOTFOUNDERROR = "Unable to find experiment: ";
  /**
   * Used by createFileChooser, the chooser for reading and writing the transform set itself.
   */
  protected static final SuffixFileFilter FILTER_TRANSFORM = new SuffixFileFilter(".mss", "Transform Set (*.mss)");
  /**
   * Used by createFileChooserResults, the chooser saveResults gives to a FileDataSource for saving
   * result snapshots.
   */
  protected static final SuffixFileFilter FILTER_TRANSFORMRESULT = new SuffixFileFilter(".trs", "Transform Result Set (*.trs)");

  // Objects
  protected EvaluationErrorViewer errorViewer;
  /**
   * Filled from the catalog in propertyChange, cleared and refilled in readInternal, and appended
   * to in actionNewtransform; it feeds the chooser model and sets the capacity of the write maps.
   */
  protected IDataGeneratorList transforms;
  /**
   * One context per Compare instance; propertyChange and processGenerator set it on every
   * transform before evaluation.
   */
  protected ITransformContext context;
  /**
   * Backs the combo box editor of the transform column; propertyChange replaces its whole content
   * whenever the transform list is rebuilt.
   */
  protected ListComboBoxModel transformModel;
  /**
   * Assigned in createUI; the inner classes fire table events through it, so it must be set before
   * any edit or reload.
   */
  protected TransformModel model;

  /**
   * Adds three derived columns to the inherited series model; each is computed from the row's
   * generator and its attached transform, not stored in the model.
   */
  protected class TransformModel extends EditableSeriesView.EditableSeriesModel {

    /**
     * Prefixes for plot series names, telling the experiment curves apart from the transform
     * curves that share type names.
     */
    protected static final String PREFIX_EXPERIMENT = "Experiment- ";
    protected static final String PREFIX_TRANSFORM = "Transform- ";
    protected static final String MESSAGE_PLOTNODATAERROR = "No data to plot";

    /**
     * Shows the transform's cached output for the row, or a placeholder.
     */
    public final BasicTable.BasicTableModel.Marker COLUMN_MODELVALUE = new BasicTable.BasicTableModel.Marker(
            "TransformModel.transformValue",
            "Transform Value");

    public final BasicTable.BasicTableModel.Marker COLUMN_TRANSFORM = new BasicTable.BasicTableModel.Marker(
            "TransformModel.transform",
            "Transform");

    public final BasicTable.BasicTableModel.Marker COLUMN_TYPE = new BasicTable.BasicTableModel.Marker(
            "TransformModel.type",
            "Value Type");

    /**
     * The six markers and the six weights line up by position: name gets weight 3 of a total of
     * 14, the type column 1 of 14.
     */
    public TransformModel() {
      super();

      // Rename columns
      COLUMN_VALUE.setName("Experiment Value");

      // Add column markers
      setColumnMarkers(new BasicTable.BasicTableModel.Marker[]{
              COLUMN_NAME,
              COLUMN_VALUE,
              COLUMN_TRANSFORM,
              COLUMN_MODELVALUE,
              COLUMN_TYPE,
              COLUMN_COMMENT
      });

      // Set column weights
      setColumnWeights(new double[]{3, 2, 3, 2, 1, 3});
    }

    /**
     * The transform column opens a choice dialog over the current transform list, with the row's
     * transform preselected; setValueAt ignores any result that is not a transform.
     */
    public void editCellAt(int row, int column) {
      if(!isCellEditable(row, column)) {
        return;
      }
      if(column == findColumn(COLUMN_TRANSFORM)) {
        setValueAt(manager.showInputDialog(
                "Choose a Transform",
                transforms.toArray(),
                getValueAt(row, column),
                "Set"
        ), row, column);
        return;
      } else {
        super.editCellAt(row, column);
      }
    }

    /**
     * Filling the transform column copies the source row's transform, not a copy of it, into every
     * row in the range, so those rows share one transform object.
     */
    public void fillRangeAt(int row, int column, int startRow, int endRow) {
      if(column == findColumn(COLUMN_TRANSFORM)) {
        fillRange(column, startRow, endRow, getTransformForGenerator(row));
      } else {
        super.fillRangeAt(row, column, startRow, endRow);
      }
    }

    /**
     * Computes the three derived columns on each call from the generator's attached transform; all
     * other columns come from the superclass.
     */
    public java.lang.Object getValueAt(int row, int column) {
      if(column == findColumn(COLUMN_MODELVALUE)) {

        // Get transform for row
        ITransform transform = getTransformForGenerator(row);
        // With no transform the cell reads "No Value"; with an uncached transform it reads "Not
        // Evaluated"; otherwise the element's string, cut at textCutoff.
        return transform == null
                ? VALUE_NOVALUE
                : transform.isCached()
                  ? DataElement.toString(
                           transform.getElement(),
                           true,
                           textCutoff
                  )
                  : VALUE_NOTEVALUATED;
      } else if(column == findColumn(COLUMN_TRANSFORM)) {

        // Get transform for row
        ITransform transform = getTransformForGenerator(row);
        // Returns the transform object itself, so the combo editor sees the current value and the
        // cell renders its string form.
        return transform == null ? VALUE_NOVALUE : transform;
      } else if(column == findColumn(COLUMN_TYPE)) {

        // Extract data attribute
        return generators.get(row).getAttribute("ITypeChecker.typeName");
      } else {

        // Get from superclass
        return super.getValueAt(row, column);
      }
    }

    /**
     * Rows outside the range are rejected before generators.get is reached; only comment and
     * transform cells of editable generators can be edited.
     */
    public boolean isCellEditable(int row, int column) {
      return (
              row < 0
                      || row >= getRowCount()
                      || !(generators.get(row) instanceof IEditableDataGenerator)
      ) ? false
        : column == findColumn(COLUMN_COMMENT)
                || column == findColumn(COLUMN_TRANSFORM);
    }

    /**
     * Covers the transform column; other editable columns go to the superclass after the same
     * editability check.
     */
    public void setValueAt(Object value, int row, int column) {
      if(!isCellEditable(row, column)) {
        return;
      }
      if(column == findColumn(COLUMN_TRANSFORM)) {
        // Any non-transform value, including null from a cancelled choice, leaves the row
        // unchanged.
        if(
                value == null
                        || !(value instanceof ITransform)
        ) {
          return;
        }

        // Get associated generator
        IEditableDataGenerator generator = (IEditableDataGenerator)generators.get(row);

        // Set transform reference
        generator.addOption("ITransform.transform", IDataSource.Option.COPYONLY);
        // readInternal attaches transforms with this same option-and-flag pair, so table edits and
        // loaded sets end up in the same form.
        generator.setOption(
                "ITransform.transform",
                (ITransform)value
        );

        // Indicate table update
        model.fireTableDataChanged();
      } else {
        super.setValueAt(value, row, column);
      }
    }

    /**
     * For the experiment or transform value column, a scalar element opens a ViewerDialog; any
     * other element opens the CellCycleDataDialog.
     */
    public void viewCellAt(int row, int column) {
      if(
              column == findColumn(COLUMN_VALUE)
                      || column == findColumn(COLUMN_MODELVALUE)
      ) {
        IDataGenerator generator = generators.get(row);
        if(CellCycleDataDialog.getElement(generator, column, model).isScalar()) {
          new ViewerDialog(
                  compare,
                  generator.getName(),
                  row,
                  column,
                  model
          ).setVisible(true);
        } else {
          new CellCycleDataDialog(
                  compare,
                  generator,
                  row,
                  column,
                  model
          ).setVisible(true);
        }
      } else {
        super.viewCellAt(row, column);
      }
    }

    /**
     * Loads the experiment and the cached transform output into the plotter as separate series;
     * fails with "No data to plot" when the transform is missing or uncached, or when either
     * element is empty.
     */
    protected void plotCellAt(int row, int column) throws PlotException {

      // Get components
      IDataGenerator experiment = generators.get(row);
      ITransform transform = Transform.getTransformForGenerator(experiment);
      if(
              transform == null
                      || !transform.isCached()
      ) {
        throw new PlotException(MESSAGE_PLOTNODATAERROR);
      }

      // Extract experiment data
      IDataElement experimentElement = FlippedDataElement.flip(experiment.getElement());
      // Counts the lists after the first one; an empty element gives -1 and is rejected, while a
      // one-list element gives 0 and adds no series.
      long experimentCount = experimentElement.getLength() - 1L;
      if(experimentCount == -1L) {
        throw new PlotException(MESSAGE_PLOTNODATAERROR);
      }
      // The series count was taken before the split, so the loops below use the unsplit count.
      experimentElement = Plotter.splitMultipleSeries(experimentElement);

      // Extract transform data
      IDataElement transformElement = FlippedDataElement.flip(transform.getElement());
      // Same count rule as the experiment: length minus one, and -1 means no data.
      long transformCount = transformElement.getLength() - 1L;
      if(transformCount == -1L) {
        throw new PlotException(MESSAGE_PLOTNODATAERROR);
      }
      transformElement = Plotter.splitMultipleSeries(transformElement);

      // Compute appropriate names
      TimeSeriesTypeChecker type = computeTypeForPlot(experiment);

      // Load to plotter
      plotter.setData(new SparseTreeDataElement());
      plotter.setSeriesName(1L, type.getName(1L));

      // Load experiment data
      for(int i = 1; i <= experimentCount; i++) {
        plotter.setSeries(i, experimentElement.getListValue(i));
        plotter.setSeriesName(i + 1, PREFIX_EXPERIMENT + type.getName(i + 1));
      }

      // Load transform data
      for(int i = 1; i <= transformCount; i++) {
        // Transform series are numbered after the experiment series: with an experimentCount of 2,
        // transform list 1 goes to series 3.
        plotter.setSeries(experimentCount + i, transformElement.getListValue(i));
        plotter.setSeriesName(experimentCount + i + 1, PREFIX_TRANSFORM + type.getName(i + 1));
      }
      // NONE keeps the experiment and transform series as separate curves.
      plotter.setSeriesCombine(IPlotter.Combine.NONE);

      // Run plotter
      plotter.setTitle(experiment.getName());
      plotter.plot();
    }
  }

  /**
   * Installed only on the type column by createUI; it marks rows whose experiment or transform
   * fails type checks.
   */
  protected class TransformViewRenderer extends BasicTable.BasicRenderer {

    public TransformViewRenderer() {
      super(CellCycleTransformView.this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {

      // Get super component
      Component cell = super.getTableCellRendererComponent(
              table,
              value,
              selected,
              focus,
              row,
              column
      );

      // Get generator and transform
      IDataGenerator generator = generators.get(row);
      ITransform transform = Transform.getTransformForGenerator(generator);
      ITypeChecker checker = TypeChecker.getTypeCheckerForGenerator(generator);
      // A row without a transform passes a null checker on to TypeChecker.validate and
      // isCompatible.
      ITypeChecker transformChecker = transform == null ? null : transform.getOutputTypeChecker();

      // Set background on invalid or incompatible types
      if(
              !(
                      TypeChecker.validate(checker, generator)
                              && TypeChecker.validate(transformChecker, generator)
                              && TypeChecker.isCompatible(transformChecker, checker)
              )
      ) {
        cell.setBackground(getColor("CellCycleTransformView.backgroundTypeError"));
      }
      return cell;
    }

    /**
     * Reads the color from the experiment view's config key, with its default, so both views use
     * one setting; it is stored under this view's key for the renderer.
     */
    public void readConfiguration(String root) {
      super.readConfiguration(root);

      // Cache type error background
      putColor(
              "CellCycleTransformView.backgroundTypeError",
              getColorFromConfig(
                      "CellCycleExperimentView.backgroundTypeError",
                      CellCycleExperimentView.DEFAULT_BACKGROUNDTYPEERROR
              )
      );
    }
  }

  // Functions
  public CellCycleTransformView(Compare compare, String root) {
    super(compare, root);

    // Set generator scan-spec
    setSelectionGroup("bellario_cellcycle");

    // Create shared context
    context = new TransformContext();
    // If registration fails, the context already registered under the key is fetched and used
    // instead, so every view of this kind evaluates against the same context.
    if(!compare.addResource(
            TRANSFORMCONTEXT_CELLCYCLE,
            context
    )) {
      context = (ITransformContext)compare.getResource(TRANSFORMCONTEXT_CELLCYCLE);
    }

    // Create error viewer
    errorViewer = new EvaluationErrorViewer(compare, this);
    // Registers the shared context with the error viewer.
    errorViewer.add(context);
  }

  public void addRow() {
    throw new UnsupportedOperationException();
  }

  public void addRows(int count) {
    throw new UnsupportedOperationException();
  }

  /**
   * Only editable generators are cast to the editable type here; other generators are skipped.
   */
  public void clear() {
    // Reset generators
    for(Iterator i = generators.iterator(); i.hasNext(); ) {
      Object generator = i.next();
      if(!(generator instanceof IEditableDataGenerator)) {
        continue;
      }

      // Clear stored transform
      ((IEditableDataGenerator)generator).setOption(
              "ITransform.transform",
              null
      );
    }

    // Clear transform resources
    List list = (List)compare.getResourceMap("bellario_transforms").get(this);
    if(list != null) {
      list.clear();
    }

    // Update table
    model.fireTableDataChanged();

    // Update other components
    compare.firePropertyChange("bellario_datagenerator_edited");
    compare.firePropertyChange("bellario_transforms");
  }

  public void clipboardCut() {
    throw new UnsupportedOperationException();
  }

  public void clipboardPaste() {
    throw new UnsupportedOperationException();
  }

  /**
   * Builds the editor over this view's config keys, including the type error color stored under
   * the experiment view's key.
   */
  public IConfigEditor createConfigEditor() {

    // Create editor
    IConfigEditor editor = new ConfigEditor(
            compare,
            this,
            configMarkers,
            getConfigForView()
    );

    // Add options
    editor.addOption(
            "ITab.name",
            "Name",
            String.class
    );
    editor.addOption(
            "DataEditorPanelTab.recentSourceCount",
            "File History Size",
            Integer.class
    );
    editor.addOption(
            "EditableSeriesView.plotter",
            "Plotter",
            Class.class
    );
    editor.addOption(
            "SeriesView.textLimit",
            "Text Display Cutoff",
            Integer.class
    );
    editor.addOption(
            "BasicTable.backgroundEditableCell",
            "Editable Cell Background Color",
            Color.class
    );
    editor.addOption(
            "BasicTable.backgroundUneditableCell",
            "Uneditable Cell Background Color",
            Color.class
    );
    editor.addOption(
            "BasicTable.foregroundModifiedCell",
            "Modified Cell Foreground Color",
            Color.class
    );
    editor.addOption(
            "CellCycleExperimentView.backgroundTypeError",
            "Type Error Background Color",
            Color.class
    );
    return editor;
  }

  /**
   * Only detaches the transform; the generator and its row remain. A non-editable row's generator
   * fails the cast with a ClassCastException.
   */
  public void deleteRow(int row) {
    ((IEditableDataGenerator)generators.get(row)).setOption(
            "ITransform.transform",
            null
    );

    // Issue data change to table
    model.fireTableDataChanged();
    compare.firePropertyChange("bellario_datagenerator_edited");
  }

  /**
   * Sorts the caller's array in place, then unsets from the highest row down; an empty selection
   * fires no events.
   */
  public void deleteRows(int[] rows) {
    if(rows.length == 0) {
      return;
    }
    Arrays.sort(rows);

    // Unset all rows
    for(int i = rows.length - 1; i >= 0; i--) {
      ((IEditableDataGenerator)generators.get(rows[i])).setOption(
              "ITransform.transform",
              null
      );
    }

    // Issue data change to table
    model.fireTableDataChanged();
    compare.firePropertyChange("bellario_datagenerator_edited");
  }

  /**
   * Evaluates every row; processGenerator skips rows without a transform.
   */
  public void evaluate() {
    evaluate(generators.toArray());
  }

  /**
   * Maps the selected row indexes to generators in the order given.
   */
  public void evaluate(int[] rows) {
    int l = rows.length;
    IDataGenerator[] tasks = new IDataGenerator[l];
    for(int i = 0; i < l; i++) {
      tasks[i] = generators.get(rows[i]);
    }
    evaluate(tasks);
  }

  public void insertRow(int row) {
    throw new UnsupportedOperationException();
  }

  public void insertRows(int row, int count) {
    throw new UnsupportedOperationException();
  }

  public void moveRowsDown(int[] rows) {
    throw new UnsupportedOperationException();
  }

  public void moveRowsUp(int[] rows) {
    throw new UnsupportedOperationException();
  }

  /**
   * Callback from DataGeneratorEvaluator: returns the generator's transform with the shared
   * context, the generator's name as display name and the generator as target. Returns null to
   * skip a row with no transform, or when the transform's evaluation lock cannot be taken.
   */
  public IDataGenerator processGenerator(IDataGenerator generator) {

    // Get associated transform
    ITransform transform = Transform.getTransformForGenerator(generator);
    if(transform == null) {
      return null;
    }

    // Acquire lock
    Sync lock = transform.getEvaluationLock();
    // The options are set under the transform's evaluation lock, which flushTransform also takes,
    // and the lock is released in the finally block.
    if(!Compare.attemptSync(lock)) {
      return null;
    }
    try {

      // Set context
      transform.setEvaluationContext(context);

      // Add generator name as display name
      transform.addOption(
              "DataGeneratorEvaluator.evaluationDisplayName",
              IDataSource.Option.COPYONLY
      );
      transform.setOption(
              "DataGeneratorEvaluator.evaluationDisplayName",
              generator.getName()
      );

      // Add generator as target
      transform.addOption(
              "DataGeneratorEvaluator.evaluationTarget",
              IDataSource.Option.COPYONLY
      );
      transform.setOption(
              "DataGeneratorEvaluator.evaluationTarget",
              generator
      );
    } finally {
      lock.release();
    }
    return transform;
  }

  /**
   * Dispatches catalog, edit and evaluator events; names it does not handle go to the superclass.
   */
  public void propertyChange(PropertyChangeEvent event) {
    String name = event.getPropertyName();
    if("bellario_datagenerators".equals(name)) {

      // Reset list
      generators.clear();
      // Rebuilds the row list from the generator catalog; transforms stay on the generators
      // through their options.
      generators.addAll(createGenerators());

      // Issue data change to table
      model.fireTableDataChanged();
    } else if("bellario_datagenerator_edited".equals(name)) {

      // Refresh table
      model.fireTableDataChanged();
    } else if(
            "bellario_transforms".equals(name)
                    || "bellario_transform_edited".equals(name)
    ) {

      // Reset transform list
      transforms.clear();
      // Rebuilds from the catalog, sorted by name, then pushes the same order into the combo
      // model.
      transforms.addAll(createTransforms());
      transforms.sort(DataGenerator.COMPARATOR_NAME);
      transformModel.replaceAll(transforms.asList());

      // Initialize contexts for transforms
      for(Iterator i = transforms.iterator(); i.hasNext(); ) {
        ITransform transform = (ITransform)i.next();
        if(transform.getEvaluationContext() != context) {
          transform.setEvaluationContext(context);
        }
      }

      // Indicate table data change
      model.fireTableDataChanged();
      // Announces the change so views that show transform-derived values redraw.
      compare.firePropertyChange("bellario_datagenerator_edited");
    } else if("DataGeneratorEvaluator.evaluateUpdate".equals(name)) {

      // Indicate data editing
      compare.firePropertyChange("bellario_datagenerator_edited");
    } else if("DataGeneratorEvaluator.evaluateFinished".equals(name)) {

      // Remove listener
      ((DataGeneratorEvaluator)event.getSource()).removePropertyChangeListener(this);
    } else {
      super.propertyChange(event);
    }
  }

  /**
   * Runs the superclass reading for every root; only the "initialize" root also sets up
   * simulators.
   */
  public void readConfiguration(String root) {
    super.readConfiguration(root);

    // Handle one-time config
    if(root == "initialize") {

      // Initialize all known simulators
      BellaRioRunManagerTransform.initializeSimulators(compare.getConfig());
    }
  }

  /**
   * Drops the cached result of every row's transform; flushTransform skips rows with no transform
   * and transforms whose lock cannot be taken.
   */
  public void reset() {

    // Reset all transforms
    for(Iterator i = generators.iterator(); i.hasNext(); ) {
      flushTransform(Transform.getTransformForGenerator((IDataGenerator)i.next()));
    }

    // Refresh table
    model.fireTableDataChanged();
    compare.firePropertyChange("bellario_datagenerator_edited");
  }

  /**
   * Same as reset() but only for the given rows; an empty selection fires no events.
   */
  public void reset(int[] rows) {

    // Check for empty selection
    int l = rows.length;
    if(l == 0) {
      return;
    }

    // Reset all rows
    for(int i = 0; i < l; i++) {
      flushTransform(getTransformForGenerator(rows[i]));
    }

    // Refresh table
    model.fireTableDataChanged();
    compare.firePropertyChange("bellario_datagenerator_edited");
  }

  /**
   * A FileDataSource is set up with the exception listener, the result file chooser and a "Save"
   * button; if configure returns false, nothing is written.
   */
  public void saveResults(IWriteableDataSource datasource) {

    // Override file source options
    if(datasource instanceof FileDataSource) {
      FileDataSource fileSource = (FileDataSource)datasource;

      // Set listener
      fileSource.setExceptionListenerOption(exception);

      // Set file handling
      fileSource.setFileChooserOption(createFileChooserResults());
      fileSource.setFileChooserSelectOption("Save");
    }
    try {

      // Configure source
      if(!datasource.configure()) {
        return;
      }

      // Save result set
      saveResultsDirect(datasource);
    } catch(Exception exception) {
      compare.shellHandleException(
              Compare.MESSAGE_ERROR,
              "Unable to save: " + exception.getMessage(),
              exception
      );
    }
  }

  /**
   * Writes cached results straight to the source; for a multiple data source, finish runs in the
   * finally block whether or not the write succeeded.
   */
  public void saveResultsDirect(IWriteableDataSource source) {

    // Protect IO
    try {

      // Write resultset
      writeResults(source);
    } catch(Exception exception) {
      compare.shellHandleException(
              Compare.MESSAGE_ERROR,
              "Unable to save: " + exception.getMessage(),
              exception
      );
    } finally {

      // Cleanup writer
      if(source instanceof IMultipleDataSource) {
        ((IMultipleDataSource)source).finish();
      }
    }
  }

  /**
   * Shows the customizers of the statements of the lead row's transform; the transform is then
   * evaluated anew.
   */
  protected void actionCustomize(ActionEvent event) {
    // A negative lead row means no row is focused, which is handled like a row without a
    // transform.
    ITransform transform = getLeadRow() < 0 ? null : getTransformForGenerator(getLeadRow());
    if(transform == null) {
      manager.showMessageDialog(TITLE_CUSTOMIZE, "Select an experiment with a transform.");
      return;
    }
    customize(transform, new String[]{"Close"});
    // Flushing drops the cached output computed with the old settings, and the edit event makes
    // the other views redraw.
    flushTransform(transform);
    compare.firePropertyChange("bellario_transform_edited");
  }

  /**
   * Offers a transform of each class named by CONFIG_TRANSFORMS, made by the class's
   * getCustomizableInstances method. The one chosen is customized for the first selected row;
   * each selected row gets it, or a copy, of its own. If it takes input, it follows the row's
   * transform.
   */
  protected void actionNewtransform(ActionEvent event) {
    int[] rows = table.getSelectedRows();
    if(rows.length == 0) {
      manager.showMessageDialog("New Transform", "Select the experiments to attach the transform to.");
      return;
    }
    // Keeps the configured order; if two kinds share a name, the later one replaces the value
    // while the name keeps its first position.
    Map kinds = new LinkedHashMap();
    for(Iterator i = createConfiguredInstances(CONFIG_TRANSFORMS).iterator(); i.hasNext(); ) {
      ITransform kind = (ITransform)i.next();
      kinds.put(kind.getName(), kind);
    }
    Object[] names = kinds.keySet().toArray();
    // Preselects the first name, or nothing when no kind is configured; a null result aborts.
    Object kind = manager.showInputDialog("New Transform", names, names.length == 0 ? null : names[0], "Next");
    if(kind == null) {
      return;
    }
    ITransform transform = (ITransform)kinds.get(kind);
    // A transform with an input type checker takes its input from the row's current transform by
    // becoming the next statement of its chain.
    boolean follows = transform.getInputTypeChecker() != null;
    if(follows) {
      // Linked before customizing, so the dialog shows the first row's existing chain ahead of the
      // new statement.
      transform.setPreviousStatement(getTransformForGenerator(rows[0]));
    }
    // Any choice other than index 0 ("Attach") unlinks the chain again, so the new transform does
    // not stay attached to the first row's old one.
    if(customize(transform, new String[]{"Attach", "Cancel"}) != 0) {
      transform.setPreviousStatement(null);
      return;
    }
    for(int i = 0; i < rows.length; i++) {
      // The first row gets the customized instance itself; every later row gets copy(false),
      // linked to that row's own previous transform when the chain applies.
      ITransform attached = (i == 0) ? transform : (ITransform)transform.copy(false);
      if(follows && (i > 0)) {
        attached.setPreviousStatement(getTransformForGenerator(rows[i]));
      }
      transforms.add(attached);
      // Goes through the model, which ignores rows whose generator is not editable.
      model.setValueAt(attached, rows[i], model.findColumn(model.COLUMN_TRANSFORM));
    }
    // Publishes a clone of the list as this view's catalog entry; the event then makes
    // propertyChange rebuild the list from the catalog scan.
    compare.updateResourceMap("bellario_transforms", this, ((IDataGeneratorList)transforms.clone()).asList());
    compare.firePropertyChange("bellario_transforms");
  }

  /**
   * Prints the report of the experiments to PDF: a page for each with its name, data, score and
   * plot.
   */
  protected void actionReport(ActionEvent event) {
    // Writes the report only when configure returns true; any exception goes to the shell handler
    // as an error.
    CellCycleReportGenerator report = new CellCycleReportGenerator(compare, generators);
    try {
      if(report.configure()) {
        report.write(generators);
      }
    } catch(Exception exception) {
      compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to print the report: " + exception.getMessage(), exception);
    }
  }

  /**
   * Shows the customizers of the statements of a transform, first to last, in one dialog.
   * @return index of the option chosen
   */
  protected int customize(ITransform transform, String[] options) {
    // Walks the chain back through getPreviousStatement, inserting each statement at index 0, so
    // the list runs from the first statement to the given transform.
    InterfaceBuilder builder = new InterfaceBuilder(this, this);
    List statements = new ArrayList();
    for(ITransform statement = transform; statement != null; statement = statement.getPreviousStatement()) {
      statements.add(0, statement);
    }
    for(Iterator i = statements.iterator(); i.hasNext(); ) {
      ITransform statement = (ITransform)i.next();
      ICustomizableInterface customizable = statement.getInterface();
      if(customizable == null) {
        builder.addLabel(statement.getName());
      } else {
        // Each customizer is created under the TITLE_CUSTOMIZE key, and the finally block destroys
        // it with the same key after the dialog closes.
        builder.addComponent(null, customizable.createCustomizer(TITLE_CUSTOMIZE));
      }
      builder.endRow();
    }
    try {
      return builder.showChoiceDialog(TITLE_CUSTOMIZE, builder.endInterface(), options, 0);
    } finally {
      for(Iterator i = statements.iterator(); i.hasNext(); ) {
        ICustomizableInterface customizable = ((ITransform)i.next()).getInterface();
        if(customizable != null) {
          customizable.destroyCustomizer(TITLE_CUSTOMIZE);
        }
      }
    }
  }

  protected JFileChooser createFileChooser() {
    return InterfaceBuilder.createFileChooser(FILTER_TRANSFORM);
  }

  protected JFileChooser createFileChooserResults() {
    return InterfaceBuilder.createFileChooser(FILTER_TRANSFORMRESULT);
  }

  /**
   * Turns the scanned generator catalog into the row list.
   */
  protected IDataGeneratorList createGenerators() {
    return DataGeneratorList.createList(compare.scanResourceCatalog("bellario_datagenerators"));
  }

  protected List createTransforms() {
    return compare.scanResourceCatalog("bellario_transforms");
  }

  protected void createUI() {
    createUI(new TransformModel());
  }

  /**
   * Uses the transform list, so initializeData must already have set it; the model field is
   * assigned right after the superclass builds the table.
   */
  protected void createUI(TransformModel model) {
    super.createUI(model);
    this.model = model;

    // Add transform chooser
    transformModel = new ListComboBoxModel(transforms.asList());

    // Add editor and rendering
    TableColumnModel colModel = table.getColumnModel();
    // Edits the transform column through a combo box over the shared transform model.
    colModel.getColumn(table.findColumn(model.COLUMN_TRANSFORM)
    ).setCellEditor(new BasicTable.BasicEditor(
            this,
            new JComboBox(transformModel)
    ));
    // The type error renderer goes only on the type column, so only that cell changes color.
    colModel.getColumn(table.findColumn(model.COLUMN_TYPE)
    ).setCellRenderer(new TransformViewRenderer());
  }

  /**
   * Wires events both ways: the evaluator reports to this view (updates, finish) and to the
   * monitor (progress from 0 to the generator count), while the monitor reports back to the
   * evaluator.
   */
  protected void evaluate(IDataGenerator[] generators) {

    // Construct monitor
    ProgressMonitor monitor = new ProgressMonitor(
            compare.getDisplayFrame(),
            "Not started",
            0,
            generators.length
    );

    // Construct evaluator
    DataGeneratorEvaluator evaluator = new DataGeneratorEvaluator(
            generators,
            this
    );
    evaluator.addPropertyChangeListener(this);
    evaluator.addPropertyChangeListener(monitor);
    monitor.addPropertyChangeListener(evaluator);

    // Start evaluation
    evaluator.execute();
  }

  /**
   * Looks up the row's generator, then reads the transform attached to it.
   */
  protected ITransform getTransformForGenerator(int row) {
    return Transform.getTransformForGenerator(generators.get(row));
  }

  /**
   * Rows start from the catalog; transforms start empty and are filled by propertyChange or
   * readInternal.
   */
  protected void initializeData() {
    generators = createGenerators();
    transforms = new DataGeneratorList();
  }

  /**
   * Reads a map from experiment key to transform and attaches each transform to its experiment;
   * the temporary generator index serves the key lookups and is flushed in finally. A failing
   * entry only produces a warning.
   */
  protected void readInternal(Object object) throws Exception {

    // Convert to resultset
    Iterator i = DataGeneratorMap.createMap(object).iterator();

    // Clear transform list
    transforms.clear();

    // Track read transforms
    HashSet used = new HashSet();

    // Create index for duration of read
    generators.createIndex();
    try {

      // Iterate over resultset
      while(i.hasNext()) {

        // Protect lookup
        try {

          // Get mapping
          Map.Entry entry = (Map.Entry)i.next();

          // Extract transform
          ITransform transform = (ITransform)entry.getValue();
          // A copy resolves to the transform it was copied from: if rows A and B stored T and a
          // copy of T, both rows are attached to T.
          ITransform original = transform.isCopy() ? (ITransform)transform.getCopiedFrom() : transform;
          // The set keeps transforms shared by several rows from being listed twice.
          if(used.add(original)) {
            transforms.add(original);
          }

          // Lookup target
          IDataGeneratorCollection.Key key = (IDataGeneratorCollection.Key)entry.getKey();
          IDataGenerator experiment = generators.get(key);
          if(experiment == null) {
            compare.shellHandleException(
                    Compare.MESSAGE_WARNING,
                    MESSAGE_TARGETNOTFOUNDERROR + key
            );
            // Skips attaching, but the transform has already been added to the list above.
            continue;
          }

          // Attach transform
          experiment.addOption("ITransform.transform", IDataSource.Option.COPYONLY);
          experiment.setOption("ITransform.transform", original);
        } catch(Exception exception) {
          compare.shellHandleException(
                  Compare.MESSAGE_WARNING,
                  MESSAGE_LOADDATAERROR + exception.getMessage(),
                  exception
          );
        }
      }
    } finally {

      // Flush index
      generators.flushIndex();
    }

    // Publish copies as catalog
    compare.updateResourceMap(
            "bellario_transforms",
            this,
            ((IDataGeneratorList)transforms.clone()).asList()
    );
    compare.firePropertyChange("bellario_transforms");
  }

  protected void readNotify() {

    // Notify table of data refresh
    model.fireTableDataChanged();
    compare.firePropertyChange("bellario_datagenerator_edited");
  }

  protected void write(IWriteableDataSource writer) throws Exception {

    // Create write map
    IDataGeneratorMap columns = new DataGeneratorMap(1 + (transforms.size() << 2), 1f);
    for(Iterator i = generators.iterator(); i.hasNext(); ) {
      IDataGenerator generator = (IDataGenerator)i.next();

      // Add value source
      ITransform transform = Transform.getTransformForGenerator(generator);
      if(transform == null) {
        continue;
      }
      // Each entry carries the experiment's name and its "IDataGenerator.guid" attribute along
      // with the attached transform; rows without a transform are left out.
      columns.put(
              generator.getName(),
              generator.getAttribute("IDataGenerator.guid"),
              transform
      );
    }

    // Write table
    writer.write(columns);
  }

  /**
   * Writes a string snapshot of each cached output keyed only by experiment name; a later row with
   * the same name replaces the earlier value and keeps the first position.
   */
  protected void writeResults(IWriteableDataSource writer) throws Exception {

    // Create write map
    Map columns = new LinkedHashMap(1 + (transforms.size() << 2), 1f);
    for(Iterator i = generators.iterator(); i.hasNext(); ) {
      IDataGenerator generator = (IDataGenerator)i.next();

      // Only add cached values
      ITransform transform = Transform.getTransformForGenerator(generator);
      if(
              transform == null
                      || (!transform.isCached())
      ) {
        continue;
      }

      // Add string snapshot of value
      columns.put(generator.getName(), String.valueOf(transform.getElement()));
    }

    // Write table
    writer.write(columns);
  }

  /**
   * Ignores a null transform and a lock that cannot be taken; otherwise it drops the cached output
   * under the lock and releases it in finally.
   */
  protected static void flushTransform(ITransform transform) {
    if(transform == null) {
      return;
    }
    Sync lock = transform.getEvaluationLock();
    if(!Compare.attemptSync(lock)) {
      return;
    }
    try {
      transform.flush();
    } finally {
      lock.release();
    }
  }
}
