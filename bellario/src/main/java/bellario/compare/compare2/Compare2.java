package bellario.compare.compare2;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import bellario.compare.IConfigEditor;
import bellario.compare.IDataElement;
import bellario.compare.IDataSource;
import bellario.compare.IMultipleDataSource;
import bellario.compare.IReadableDataSource;
import bellario.compare.IWriteableDataSource;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IDataGeneratorMap;
import bellario.compare.data.IResultSetGroupMap;
import bellario.compare.data.IResultSetMap;
import bellario.compare.data.ResultSetGroupMap;
import bellario.compare.data.ResultSetMap;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.ProxyBuilder;
import bellario.compare.impl.SuffixFileFilter;
import bellario.compare.objective.IObjective;
import bellario.compare.ui.BasicTable;
import bellario.compare.ui.ConfigEditor;
import bellario.compare.ui.DataEditorPanelTab;
import bellario.compare.ui.ICellEditorTab;
import bellario.compare.ui.IColumnEditorTab;
import bellario.compare.ui.IDataEditorTab;
import bellario.compare.ui.IRowEditorTab;
import bellario.compare.ui.InterfaceBuilder;
import bellario.compare.ui.ListComboBoxModel;
import bellario.compare.ui.MenuBuilder;
import bellario.compare.views.BasicTableView;
import bellario.compare.views.ObjectiveSeriesView;

/**
 * <code>Compare2</code> is an implementation of a view of the data contained
 * within <code>Compare</code>.
 **/
public class Compare2
  extends BasicTableView
  implements ActionListener, ICellEditorTab, IColumnEditorTab, IDataEditorTab, IRowEditorTab, TableColumnModelListener,
  TableModelListener {
  // NOTE: Any reference to "set" is an abbreviation of "resultset"

  /**
   * This configuration property contains a list of view colorers that may be
   * used to visualize this display. Only fully-qualified class names are
   * permitted.
   * <p>
   * Whitespace separated list<br>
   * Category: interface<br>
   **/
  public static final String CONFIG_VIEWCOLORERS = "Compare2.viewColorers";

  /**
   * This resource descriptor contains the list of comparison names as indexed
   * against the actual comparisons.
   * <p>
   * Type: {@link java.util.Map}<br>
   * Category: interface<br>
   * Associated resource: {@link #RESOURCE_COMPARISONS}<br>
   **/
  public static final String RESOURCE_COMPARISONNAMES = "bellario_comparisonnames";
  /**
   * This property describes changes to the indexed set of comparison names.
   **/
  public static final String PROPERTY_COMPARISONNAMES_EDIT = "bellario_comparisonnames_edited";
  /**
   * This resource descriptor contains the list of comparisons each described
   * by a fixed set.
   * <p>
   * Type: {@link java.util.List}<br>
   * Category: interface<br>
   * Associated resource: {@link #RESOURCE_COMPARISONNAMES}<br>
   **/
  public static final String RESOURCE_COMPARISONS = "bellario_comparisons";
  /**
   * This property describes changes to the indexed set of comparisons.
   **/
  public static final String PROPERTY_COMPARISONS_EDIT = "bellario_comparisons_edited";
  /**
   * This labels the view menu.
   **/
  protected static final String MENU_VIEW = "View";
  /**
   * This label as a command to change the view. This value specifies a view
   * colorer manifested as a radiobutton. The associated argument is the
   * colorer to use.
   **/
  protected static final String MENUITEM_VIEWCOLORER = "view_colorer";
  /**
   * This label as a command toggles displaying the rankings instead of the
   * default coloring.
   **/
  protected static final String MENUITEM_VIEWRANKS = "Display Rankings";
  /**
   * This label is the print name of a file selection button and ActionEvent
   * value associated with the "add" button in file selection dialog.
   **/
  protected static final String OPTION_CHOOSERADD = "Add";
  /**
   * This file filter contains an instance of {@link SuffixFileFilter} for
   * result set groups.
   **/
  protected static final SuffixFileFilter FILTER_RESULTSETGROUP =
    new SuffixFileFilter(".rsg", "Result Set Group (*.rsg)");
  /**
   * This flag records whether the threshold column was the last column before
   * a set was added, so that it can be kept last afterwards.
   **/
  protected boolean trackSetPosition;
  /**
   * This object references the group that owns the view colorer instances.
   **/
  protected ButtonGroup viewColorerGroup;
  /**
   * This is the table model backing this view.
   **/
  protected Compare2Model model;
  /**
   * This map contains the objective object.
   **/
  protected IDataGeneratorMap objectives;
  /**
   * This value defines how the view is colored.
   **/
  protected int colorerMode;
  /**
   * This is the colorer currently used to render the view.
   **/
  protected IViewColorer colorer;
  /**
   * This object maintains the check box menu item for displaying rankings.
   **/
  protected JCheckBoxMenuItem currentRankings;

  // Comparison information
  /**
   * This list represents the collection of comparisons that have been imported
   * into this view.
   * <p>
   * Type: List of {@link bellario.compare.data.IResultSetMap}<br>
   * Resource: {@link #RESOURCE_COMPARISONS}
   **/
  protected List comparisons;
  /**
   * This list represents the collection of experiment names described by the
   * objective data. This list is always contained by the {@link
   * #experimentNames} list.
   * <p>
   * Type: List of {@link IDataGeneratorCollection.Key}<br>
   **/
  protected List experimentBaseNames;
  /**
   * This list represents the collection of experiments described by this set
   * of comparisons.
   * <p>
   * Type: List of {@link IDataGeneratorCollection.Key}<br>
   **/
  protected List experimentNames;
  /**
   * This map associates the menu items with the {@link IViewColorer} instances
   * that this view can use to display itself. This map is sampled by the menu.
   **/
  protected Map colorers;
  /**
   * This map associates a set with its name.
   * <p>
   * Type: Map of {@link bellario.compare.data.IResultSetMap}, String<br>
   **/
  protected Map comparisonNames;
  /**
   * This map describes the comparison type for each experiment.
   * <p>
   * Type: Map of {@link IDataGeneratorCollection.Key}, String<br>
   **/
  protected Map experimentComparisons;
  /**
   * This map describes the threshold for each experiment.
   * <p>
   * Type: Map of {@link IDataGeneratorCollection.Key}, String<br>
   **/
  protected Map experimentThresholds;
  /**
   * This dialog shows a zoomed view of the result colors.
   **/
  protected ResultViewZoom zoomDialog;
  /**
   * This runnable is used to resize table column contents so that the table
   * columns appear uniform instead of jagged.
   **/
  protected Runnable resizeTableColumnsRunnable = ProxyBuilder.proxyRunnable(this, "resizeTableColumns");
  /**
   * This dialog permits editing the thresholding criteria for this set.
   **/
  protected ThresholdEditor thresholdDialog;
  private IWriteableDataSource currentSourceThreshold;

  // Constructors

  /**
   * This method initializes the appearance of this window.
   *
   * @param compare     The base application that spawned this window.
   * @param configOwner This value is used to identify this display instance
   *                    for the purposes of reading or writing configuration
   *                    values.
   **/
  public Compare2(Compare compare, String configOwner) {
    super(compare, configOwner);

    // Threshold editing and save-as stay disabled until objectives are loaded;
    // readInternalThreshold enables both.
    menuManager.setCommandEnabled("editthreshold", false);
    menuManager.setCommandEnabled("saveasobs", false);
    // No threshold source exists yet, so the threshold save command starts disabled.
    setCurrentSourceThreshold(null);
  }

  // Overridden Methods

  /**
   * Specified by {@link ActionListener}.
   * <p>
   * Process action commands from the view colorers.
   **/
  @Override
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    if (MENUITEM_VIEWCOLORER.equals(command)) {
      setViewColorer((IViewColorer)colorers.get(event.getSource()));
    } else if (MENUITEM_VIEWRANKS.equals(command)) {
      // Mode 1 shows rankings and mode 0 is the default coloring; the check box state decides
      // which.
      setColorerMode(currentRankings.isSelected() ? 1 : 0);
    }
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void addColumn() {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void addColumns(int amount) {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void addRow() {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void addRows(int amount) {
    throw new UnsupportedOperationException();
  }

  /**
   * This method clears all data contained within this view, but does not
   * change the associated data source.
   **/
  @Override
  public void clear() {
    // Only sets and their names are dropped; objectives, thresholds and comparison types are kept,
    // so reindexing leaves just the experiments the objectives describe.
    comparisons.clear();
    comparisonNames.clear();

    // experimentNames is rebuilt in place, so the model keeps the list it was given.
    indexExperiments();

    compare.firePropertyChange(RESOURCE_COMPARISONS);
    compare.firePropertyChange(RESOURCE_COMPARISONNAMES);
    model.fireTableStructureChanged();
  }

  /**
   * This method clears all data contained within this view and changes the
   * associated data source.
   **/
  @Override
  public void clearAndNew() {
    setCurrentSource(null);
    clear();
  }

  /**
   * This method clears all thresholds contained within this view. This does
   * not affect the currently open source.
   **/
  public void clearThresholds() {
    // Objectives and experimentBaseNames are kept, so every row stays in the table and only its
    // threshold and comparison type entries go.
    experimentThresholds.clear();
    experimentComparisons.clear();

    compare.firePropertyChange("bellario_experimentthresholds");
    compare.firePropertyChange("bellario_experimentcomparisons");
    model.fireTableDataChanged();
  }

  // Table column model method

  /**
   * This method is invoked when a column is added. The squares are redrawn.
   *
   * @see javax.swing.event.TableColumnModelListener#columnAdded(
   *TableColumnModelEvent)
   **/
  @Override
  public void columnAdded(TableColumnModelEvent event) {
    model.updateColumnWeights();
    // Resizing is deferred through the event queue so it runs after the column model has finished
    // its current change.
    EventQueue.invokeLater(resizeTableColumnsRunnable);
    if (zoomDialog != null) {
      zoomDialog.requestUpdate();
    }
  }

  /**
   * This method is ignored.
   *
   * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(
   *ChangeEvent)
   **/
  @Override
  public void columnMarginChanged(ChangeEvent event) {
  }

  /**
   * This method is invoked when the column order changes. The zoom view is
   * updated to match.
   *
   * @see javax.swing.event.TableColumnModelListener#columnMoved(
   *TableColumnModelEvent)
   **/
  @Override
  public void columnMoved(TableColumnModelEvent event) {
    if (zoomDialog != null) {
      zoomDialog.requestUpdate();
    }
  }

  /**
   * This method is invoked when a column is removed. The squares are redrawn.
   *
   * @see javax.swing.event.TableColumnModelListener#columnRemoved(
   *TableColumnModelEvent)
   **/
  @Override
  public void columnRemoved(TableColumnModelEvent event) {
    model.updateColumnWeights();
    EventQueue.invokeLater(resizeTableColumnsRunnable);
    if (zoomDialog != null) {
      zoomDialog.requestUpdate();
    }
  }

  /**
   * Specified by {@link TableColumnModelListener}.
   * <p>
   * This method is ignored.
   **/
  @Override
  public void columnSelectionChanged(ListSelectionEvent event) {
  }

  /**
   * This method overrides the superclass method to register additional
   * options specific to this view.
   *
   * @return An editor pane configured to edit global configuration properties.
   **/
  @Override
  public IConfigEditor createConfigEditor() {
    IConfigEditor editPane = new ConfigEditor(compare, this, configMarkers, getConfigForView());

    editPane.addOption("ITab.name", "Name", String.class);
    editPane.addOption("BasicTable.backgroundEditableCell", "Editable Cell Background Color", Color.class);
    editPane.addOption("BasicTable.backgroundUneditableCell", "Uneditable Cell Background Color", Color.class);
    editPane.addOption("BasicTable.foregroundModifiedCell", "Modified Cell Foreground Color", Color.class);
    editPane.addOption("TriColorViewColorer.backgroundUnderThreshold", "Unflagged Background Color", Color.class);
    editPane.addOption("ObjectiveSeriesView.backgroundUnknownThreshold", "Not Evaluated Background Color",
      Color.class);
    editPane.addOption("ObjectiveSeriesView.backgroundOverThreshold", "Flagged Background Color", Color.class);
    editPane.addOption(CONFIG_VIEWCOLORERS, "View Colorers", Class[].class);

    return editPane;
  }

  /**
   * This method maps all comparisons into an image of the colorized view.
   * Each cell is a single pixel, with one column per set in view order and
   * one row per experiment.
   *
   * @return A non-<code>null</code> image representing the colorized
   *         visualization, if and only if an exception is not thrown.
   **/
  public Image createResultImage() {
    int rowCount = experimentNames.size();
    int columnCount = comparisons.size();
    // BufferedImage rejects a zero width or height, so an empty view yields a 1x1 image instead.
    // The same happens before a colorer is installed.
    if (rowCount == 0 || columnCount == 0 || colorer == null) {
      return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }
    BufferedImage result = new BufferedImage(columnCount, rowCount, BufferedImage.TYPE_INT_ARGB);
    int[] columns = new int[columnCount];
    int[] data = new int[columnCount];
    IDataGeneratorCollection.Key[] names = (IDataGeneratorCollection.Key[])experimentNames
      .toArray(new IDataGeneratorCollection.Key[0]);
    // For each data column in view order, columns[] records its view index, which is passed to the
    // colorer so each pixel is colored as that table cell would be. data[] records the index of
    // its set in comparisons, as write() finds it.
    for (int i = 0, position = 0, length = model.getColumnCount(); i < length; i++) {
      int column = convertColumnIndexToData(i);
      if (column != -1) {
        data[position] = table.convertColumnIndexToModel(i) - model.getFixedColumnCount();
        columns[position++] = i;
      }
    }

    // Build the colors
    for (int column = 0; column < columnCount; column++) {
      // Each set becomes one pixel column and each experiment one pixel row; the image is
      // columnCount wide and rowCount high.
      IResultSetMap set = (IResultSetMap)comparisons.get(data[column]);
      for (int row = 0; row < rowCount; row++) {
        IDataElement element = set.get(names[row]);
        Color color = colorer.getColorForCell(table, element, false, false, row, columns[column]);
        result.setRGB(column, row, color.getRGB());
      }
    }

    return result;
  }

  // Commands

  protected void actionAddset(ActionEvent event) {
    IDataSource source = createFileSource();
    if (source != null) {
      loadSet((IReadableDataSource)source);
    }
  }

  protected void actionClearthresholds(ActionEvent event) {
    clearThresholds();
  }

  protected void actionDeletecolumns(ActionEvent event) {
    deleteColumns(table.getSelectedColumns());
  }

  protected void actionDeleterows(ActionEvent event) {
    deleteRows(table.getSelectedRows());
  }

  protected void actionEditthreshold(ActionEvent event) {
    editThresholds();
  }

  protected void actionOpenobs(ActionEvent event) {
    IDataSource source = createFileSource();
    if (source != null) {
      loadThreshold((IReadableDataSource)source);
    }
  }

  protected void actionSaveasobs(ActionEvent event) {
    IDataSource source = createFileSource();
    if (source != null) {
      saveThreshold((IWriteableDataSource)source);
    }
  }

  protected void actionSaveobs(ActionEvent event) {
    saveThresholdDirect(currentSourceThreshold);
  }

  protected void actionZoom(ActionEvent event) {
    zoomColors();
  }

  // Edit callbacks

  /**
   * Specified by {@link IColumnEditorTab}.
   * <p>
   * This method removes a set from the view.
   * <p>
   * File modifications are not applied until saving.
   **/
  @Override
  public void deleteColumn(int index) {
    // The index arrives in view order and is converted to a model index. A non-data column is
    // ignored, but reindexing and notification still happen.
    index = table.convertColumnIndexToModel(index);
    if (model.isDataColumn(index)) {
      // Model data columns follow the fixed columns, so subtracting getFixedColumnCount gives the
      // list position. For example, with 3 fixed columns, model column 5 is comparisons index 2.
      // The removed set is then used as the key for dropping its name.
      comparisonNames.remove(comparisons.remove(index - model.getFixedColumnCount()));
    }

    indexExperiments();

    compare.firePropertyChange(RESOURCE_COMPARISONS);
    compare.firePropertyChange(RESOURCE_COMPARISONNAMES);
    model.fireTableStructureChanged();
  }

  /**
   * Specified by {@link IColumnEditorTab}.
   * <p>
   * This method removes each specified sets from the view.
   * <p>
   * File modifications are not applied until saving.
   *
   * @param indices The list of element indices to delete.
   **/
  @Override
  public void deleteColumns(int[] indices) {
    int length = indices.length;
    if (length == 0) {
      return;
    }
    for (int i = 0; i < length; i++) {
      // The indices array passed in is overwritten with model indices.
      indices[i] = table.convertColumnIndexToModel(indices[i]);
    }
    // Sorting, then removing from the highest index down, keeps each later removal from being
    // shifted by an earlier one. For example, model indices {4, 6} remove 6 first, then 4.
    Arrays.sort(indices);

    while ((length--) != 0) {
      int index = indices[length];
      if (model.isDataColumn(index)) {
        comparisonNames.remove(comparisons.remove(index - model.getFixedColumnCount()));
      }
    }

    indexExperiments();

    compare.firePropertyChange(RESOURCE_COMPARISONS);
    compare.firePropertyChange(RESOURCE_COMPARISONNAMES);
    model.fireTableStructureChanged();
  }

  /**
   * Specified by {@link IRowEditorTab}.
   * <p>
   * This method removes the threshold and comparison type of an experiment.
   **/
  @Override
  public void deleteRow(int index) {
    // Only this experiment's threshold and comparison type are removed. Its key stays in
    // experimentNames, so the row itself remains.
    Object key = experimentNames.get(index);
    experimentComparisons.remove(key);
    experimentThresholds.remove(key);

    compare.firePropertyChange("bellario_experimentcomparisons");
    compare.firePropertyChange("bellario_experimentthresholds");
    model.fireTableDataChanged();
  }

  /**
   * Specified by {@link IRowEditorTab}.
   * <p>
   * This method removes the thresholds and comparison types of the specified
   * experiments.
   **/
  @Override
  public void deleteRows(int[] indices) {
    int length = indices.length;
    if (length == 0) {
      return;
    }
    // Rows are never removed from experimentNames, so removal order does not matter here; the sort
    // only fixes the visiting order.
    Arrays.sort(indices);
    while ((length--) != 0) {
      Object key = experimentNames.get(indices[length]);
      experimentThresholds.remove(key);
      experimentComparisons.remove(key);
    }

    compare.firePropertyChange("bellario_experimentthresholds");
    compare.firePropertyChange("bellario_experimentcomparisons");
    model.fireTableDataChanged();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   **/
  @Override
  public void editCell(int row, int column) {
    model.editCellAt(row, column);
  }

  /**
   * This method opens the threshold editor dialog if it is not currently
   * opened. If the dialog is already opened, then it is brought into view.
   *
   * @see ThresholdEditor
   **/
  public void editThresholds() {
    if (objectives == null) {
      compare.shellHandleException(Compare.MESSAGE_ERROR, Compare.getString("Compare2.editWithoutObjectivesError"));
      return;
    }
    if (thresholdDialog == null) {
      // The first call only constructs the dialog and returns. Later calls reshow it if hidden and
      // bring it forward. The dialog receives the same experimentThresholds map this view holds.
      thresholdDialog = new ThresholdEditor(compare, model, experimentThresholds);
      return;
    }
    if (!thresholdDialog.isVisible()) {
      thresholdDialog.setVisible(true);
    }
    thresholdDialog.setLocationRelativeTo(null);
    thresholdDialog.toFront();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   **/
  @Override
  public void fillDown(int row, int column) {
    // Fills from the row below down to the last experiment. On the last row the start is greater
    // than the end.
    model.fillRangeAt(row, column, row + 1, experimentNames.size() - 1);
  }

  /**
   * Specified by {@link ICellEditorTab}.
   **/
  @Override
  public void fillSelected(int row, int column, int[] range) {
    model.fillSelected(row, column, range);
  }

  /**
   * Specified by {@link ICellEditorTab}.
   **/
  @Override
  public void fillUp(int row, int column) {
    // Fills from the first row up to the row above. On row 0 the end is -1.
    model.fillRangeAt(row, column, 0, row - 1);
  }

  /**
   * This method returns the current color mode.
   *
   * @see #setColorerMode(int)
   **/
  public int getColorerMode() {
    return colorerMode;
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void insertColumn(int index) {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void insertColumns(int index, int amount) {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void insertRow(int index) {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void insertRows(int index, int amount) {
    throw new UnsupportedOperationException();
  }

  /**
   * This method configures the source of a result set, then prompts the user
   * for a name and loads it.
   **/
  public void loadSet(IReadableDataSource readSource) {
    if (readSource instanceof FileDataSource) {
      FileDataSource fileSource = (FileDataSource)readSource;
      fileSource.setExceptionListenerOption(exception);
      fileSource.setFileChooserOption(createFileChooserSet());
      fileSource.setFileChooserSelectOption(OPTION_CHOOSERADD);
    }
    try {
      // A false result from configure ends the load without prompting for a name.
      if (!readSource.configure()) {
        return;
      }
      String datasetName = (String)manager
        .showInputDialog("Name this Result Set", // NOTRANS
          null, "Add"); // NOTRANS 
      // A null name means the dialog was dismissed, so nothing is loaded and no message is shown.
      if (datasetName == null) {
        return;
      }
      // Surrounding whitespace is trimmed, and a blank name is reported as an error rather than
      // used.
      datasetName = datasetName.trim();
      if (datasetName.length() == 0) {
        compare.shellHandleMessage(Compare.MESSAGE_ERROR, Compare.getString("Compare2.missingResultNameError"));
        return;
      }
      // Loading is handed to SetReadHelper, which adds the set and notifies in its finish method.
      loadSetDirect(readSource, datasetName);
    } catch (Exception exception) {
      compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to load: " +
        exception.getMessage(), exception);
    }
  }

  /**
   * This method loads the specified dataset as a new column within this view.
   * This loads a <em>set</em>, not a collection of objectives.
   *
   * @see #loadSet
   * @see #loadThreshold(IReadableDataSource)
   **/
  public void loadSetDirect(IReadableDataSource readSource, String name) {
    new SetReadHelper(readSource, name);
  }

  /**
   * This method configures the source of the objectives, then loads the
   * threshold specifications from it.
   *
   * @see #loadSet
   * @see #loadThresholdDirect(IReadableDataSource)
   **/
  public void loadThreshold(IReadableDataSource readSource) {
    if (readSource instanceof FileDataSource) {
      FileDataSource fileSource = (FileDataSource)readSource;
      fileSource.setExceptionListenerOption(exception);
      fileSource.setFileChooserOption(createFileChooserThreshold());
      fileSource.setFileChooserSelectOption("Open");
    }
    try {
      if (!readSource.configure()) {
        return;
      }
      loadThresholdDirect(readSource);
    } catch (Exception exception) {
      compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to load: " +
        exception.getMessage(), exception);
    }
  }

  /**
   * This method loads the objectives and their threshold specifications from
   * the specified source.
   *
   * @see #loadSet
   * @see #loadThreshold(IReadableDataSource)
   **/
  public void loadThresholdDirect(IReadableDataSource readSource) {
    new ThresholdReadHelper(readSource);
  }

  /**
   * Specified by {@link IRowEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void moveRowsDown(int[] rows) {
    throw new UnsupportedOperationException();
  }

  /**
   * Specified by {@link IRowEditorTab}.
   * <p>
   * This method is not supported.
   **/
  @Override
  public void moveRowsUp(int[] rows) {
    throw new UnsupportedOperationException();
  }

  /**
   * This method overrides the superclass method to do addition processing. In
   * addition to the steps outlined by the superclass method, this method also
   * loads the available view colorers and installs the first one.
   * <p>
   * This method requires the menu to be initialized. Calling this method on
   * non-stable UI may result in unexpected results.
   **/
  @Override
  public void readConfiguration(String tag) {
    super.readConfiguration(tag);
    // The colorers are loaded only for the "ui_stable" tag passed from createUI, once the table
    // and menu exist. Every other tag stops after the superclass processing.
    if (tag != "ui_stable") {
      return;
    }

    /*--Load the available view colorers--*/
    colorers = new LinkedHashMap();
    // Reloading resets the mode to the default coloring. Any earlier rankings choice is dropped.
    colorerMode = 0;
    viewColorerGroup = new ButtonGroup(); // The group does not have to be saved.
    Class parameters[] = new Class[]{Compare2.class};
    Object[] values = new Object[]{this};
    for (Iterator iterator = Config.convertToList(compare.getConfig().findValue(configMarkers, CONFIG_VIEWCOLORERS))
      .iterator(); iterator.hasNext(); ) {
      // For each configured class, obtain its colorer instances
      try {
        String className = (String)iterator.next();
        // Each configured class must declare a static getInstances(Compare2) method. It may return
        // one colorer or a Collection of them, and each colorer gets its own radio item.
        Object result = Class.forName(className).getDeclaredMethod("getInstances", parameters).invoke(null, values);
        if (result instanceof Collection) {
          for (Iterator i2 = ((Collection)result).iterator(); i2.hasNext(); ) {
            IViewColorer colorer = (IViewColorer)i2.next();
            JMenuItem menuItem = MenuBuilder
              .createRadioButtonMenuItem(colorer.getName(), MENUITEM_VIEWCOLORER, null, this, viewColorerGroup);
            colorers.put(menuItem, colorer);
          }
        } else {
          IViewColorer colorer = (IViewColorer)result;
          JMenuItem menuItem = MenuBuilder
            .createRadioButtonMenuItem(colorer.getName(), MENUITEM_VIEWCOLORER, null, this, viewColorerGroup);
          colorers.put(menuItem, colorer);
        }
      } catch (Exception exception) {
        // A class that fails to load or returns something else is reported as a warning, and the
        // remaining classes are still tried.
        compare.shellHandleException(Compare.MESSAGE_WARNING, Compare.getString("Compare2.colorerLoadError"),
          exception);
      }
    }
    // This fallback guarantees at least one entry, so the next call below always has an element.
    if (colorers.isEmpty()) {
      IViewColorer colorer = (IViewColorer)ViewColorer
        .getInstances(this);
      colorers
        .put(MenuBuilder.createRadioButtonMenuItem(colorer.getName(), MENUITEM_VIEWCOLORER, null, this, viewColorerGroup), colorer);
    }
    // colorers is a LinkedHashMap, so the first colorer from the first configured class becomes
    // the default and its radio item is selected.
    Map.Entry entry = (Map.Entry)colorers.entrySet().iterator().next();
    viewColorerGroup.setSelected(((JMenuItem)entry.getKey()).getModel(), true);
    IViewColorer colorer = (IViewColorer)entry.getValue();
    this.colorer = colorer;
    colorer
      .setDisplayMode(colorerMode);
    // The colorer is installed as the renderer for every cell of type Object.
    table.setDefaultRenderer(Object.class, colorer);
  }

  /**
   * This method prompts the user for the file, then saves the threshold.
   *
   * @see #loadThreshold(IReadableDataSource)
   **/
  public void saveThreshold(IWriteableDataSource writeSource) {
    if (objectives == null) {
      throw new IllegalStateException(Compare.getString("Compare2.saveWithoutObjectivesError"));
    }
    if (writeSource instanceof FileDataSource) {
      FileDataSource fileSource = (FileDataSource)writeSource;
      fileSource.setExceptionListenerOption(exception);
      fileSource.setFileChooserOption(createFileChooserThreshold());
      fileSource.setFileChooserSelectOption("Save");
    }
    try {
      // A false result from configure cancels the save without writing anything.
      if (!writeSource.configure()) {
        return;
      }
      saveThresholdDirect(writeSource);
    } catch (Exception exception) {
      compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to save: " +
        exception.getMessage(), exception);
    }
  }

  /**
   * This method saves the thresholds to the specified source and makes it the
   * current threshold source.
   *
   * @see #loadThreshold(IReadableDataSource)
   **/
  public void saveThresholdDirect(IWriteableDataSource writeSource) {
    if (objectives == null) {
      throw new IllegalStateException(Compare.getString("Compare2.saveWithoutObjectivesError"));
    }
    try {
      // The threshold source only becomes current after the write succeeds. On failure the
      // previous source stays current.
      writeThreshold(writeSource);
      setCurrentSourceThreshold(writeSource);
    } catch (Exception exception) {
      compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to save: " + exception.getMessage(), exception);
    } finally {
      // Multi-part sources are finished whether or not the write succeeded.
      if (writeSource instanceof IMultipleDataSource) {
        ((IMultipleDataSource)writeSource).finish();
      }
    }
  }

  /**
   * This method defines how the current view is colored.
   *
   * @param mode The new color mode.
   **/
  public void setColorerMode(int mode) {
    // Setting the current mode again fires no table update.
    if (colorerMode == mode) {
      return;
    }
    colorerMode = mode;
    // The mode is still recorded before a colorer exists, and setViewColorer applies it later.
    if (colorer == null) { // May be invoked prior to finishing initialization
      return;
    }
    colorer.setDisplayMode(mode);
    model.fireTableDataChanged();
  }

  /**
   * Specified by {@link IDataEditorTab}.
   * <p>
   * This method defines the currently opened writeable source. This may be
   * <code>null</code> indicating that no source is currently associated. The
   * save command is enabled only while a source is associated.
   **/
  @Override
  public void setCurrentSource(IWriteableDataSource writeSource) {
    super.setCurrentSource(writeSource);
    menuManager.setCommandEnabled("save", writeSource != null);
  }

  /**
   * This method defines the currently opened writeable threshold source. This
   * may be <code>null</code> indicating that no source is currently
   * associated. The threshold save command is enabled only while a source is
   * associated.
   **/
  public void setCurrentSourceThreshold(IWriteableDataSource writeSource) {
    currentSourceThreshold = writeSource;
    menuManager.setCommandEnabled("saveobs", writeSource != null);
  }

  /**
   * This method defines how the current view is colored. First the renderer
   * is assigned, then the data is updated.
   **/
  public void setViewColorer(IViewColorer colorer) {
    // The null check runs only when assertions are enabled.
    assert colorer != null;
    this.colorer = colorer;
    // The display mode is copied into the new colorer before it becomes the renderer, so the first
    // repaint already uses the current mode.
    colorer.setDisplayMode(colorerMode);
    table.setDefaultRenderer(Object.class, colorer);
    model.fireTableDataChanged();
  }

  // Table listeners

  /**
   * Specified by {@link javax.swing.event.TableModelListener}.
   * <p>
   * This method is used to update the zoom view.
   **/
  @Override
  public void tableChanged(TableModelEvent event) {
    if (zoomDialog != null) {
      zoomDialog.requestUpdate();
    }
  }

  /**
   * Specified by {@link ICellEditorTab}.
   * <p>
   * This method shows the contents of the specified cell.
   **/
  @Override
  public void viewCell(int row, int column) {
    model.viewCellAt(row, column);
  }

  /**
   * This method displays the zoom dialog, creating it if necessary.
   **/
  public void zoomColors() {
    if (zoomDialog == null) {
      zoomDialog = new ResultViewZoom(compare, this);
    }
    zoomDialog.display();
  }

  // Utility methods

  /**
   * This method converts a view column index to the position among the data
   * columns, or -1 if the column is not a data column.
   **/
  protected int convertColumnIndexToData(int index) {
    // The view index is converted to model order before being tested.
    if (!model.isDataColumn(table.convertColumnIndexToModel(index))) {
      return -1;
    }
    // This counts the data columns that appear before index in view order. For example, with view
    // columns Name, Set, Threshold, Set, view index 3 returns 3 - 2 = 1.
    int offset = index;
    for (int i = 0; i < index; i++) {
      if (!model.isDataColumn(table.convertColumnIndexToModel(i))) { // Skip non-data columns before the target
        offset--;
      }
    }
    return offset;
  }

  /**
   * This method manufactures the file chooser that is used during loading.
   *
   * @see bellario.compare.ui.IDataEditorTab
   **/
  @Override
  protected JFileChooser createFileChooser() {
    return InterfaceBuilder.createFileChooser(FILTER_RESULTSETGROUP);
  }

  /**
   * This method creates a file chooser dialog for loading individual result
   * sets.
   *
   * @see #loadSet(IReadableDataSource)
   **/
  protected JFileChooser createFileChooserSet() {
    return InterfaceBuilder.createFileChooser(ObjectiveSeriesView.FILTER_OBJECTIVERESULT);
  }

  /**
   * This method creates a file chooser dialog for loading objectives and
   * writing thresholds.
   *
   * @see #loadThreshold(IReadableDataSource)
   * @see #saveThreshold(IWriteableDataSource)
   **/
  protected JFileChooser createFileChooserThreshold() {
    return InterfaceBuilder.createFileChooser(ObjectiveSeriesView.FILTER_OBJECTIVESET);
  }

  // UI Methods

  @Override
  protected JMenu[] createMenus() {
    JMenu[] base = super.createMenus();
    JMenu[] menus = new JMenu[base.length + 1];

    // Build the view menu
    JMenu menuView = new JMenu(MENU_VIEW);
    // colorers is filled by readConfiguration("ui_stable"), which the constructor runs through
    // createUI; getMenus builds the menus only later, when the tab is shown.
    for (Iterator iterator = colorers.keySet().iterator(); iterator.hasNext(); ) {
      menuView.add((JMenuItem)iterator.next());
    }
    menuView.addSeparator();
    currentRankings = MenuBuilder.createCheckBoxMenuItem(MENUITEM_VIEWRANKS, null, null, this);
    menuView.add(currentRankings);

    final int length = base.length;
    System.arraycopy(base, 0, menus, 0, length);
    menus[length] = menuView;
    return menus;
  }

  /**
   * This method creates the UI components for the view.
   **/
  @Override
  protected void createUI() {
    // The model is given the same collections this view mutates, so those collections must be
    // changed in place and never replaced.
    createUI(new Compare2Model(compare, experimentNames, experimentComparisons, experimentThresholds, comparisons,
      comparisonNames));
  }

  /**
   * This method completes the initialization of the frame by completing the UI
   * construction.
   **/
  protected void createUI(Compare2Model model) {
    super.createUI(model);
    this.model = model;
    model.addTableModelListener(this);
    table.getColumnModel().addColumnModelListener(this);
    table.setColumnSelectionAllowed(true); // This view is capable of deleting columns.

    // The colorers are loaded after the model and table listeners exist, because this call
    // installs a renderer on the table.
    readConfiguration("ui_stable");
  }

  @Override
  protected boolean findByName(String name, int row, boolean forward) {
    if (name == null) {
      return false;
    }
    // The search text is recorded even when nothing matches.
    lastSearchName = name;
    int size = experimentNames.size();
    // A start row past the end matches nothing. A start row of -1 makes a forward search begin at
    // row 0.
    if (row >= size) {
      return false;
    }

    // Search for the next matching row
    int rowCurrent = -1;
    if (forward) {
      // The forward search begins after the current row. Matching is a case-sensitive substring
      // test on toString. After next, previousIndex is the index of the matched row.
      for (ListIterator iterator = experimentNames.listIterator(row + 1); iterator.hasNext(); ) {
        if (iterator.next().toString().indexOf(name) != -1) {
          rowCurrent = iterator.previousIndex();
          break;
        }
      }
    } else {
      // The backward search begins before the current row. After previous, nextIndex is the index
      // of the matched row.
      for (ListIterator iterator = experimentNames.listIterator(row < 0 ? size : row); iterator.hasPrevious(); ) {
        if (iterator.previous().toString().indexOf(name) != -1) {
          rowCurrent = iterator.nextIndex();
          break;
        }
      }
    }

    if (rowCurrent == -1) {
      return false;
    }
    // The whole row is selected and scrolled so that its name cell is visible.
    table.setRowSelectionInterval(rowCurrent, rowCurrent);
    table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
    table.scrollRectToVisible(table.getCellRect(rowCurrent, table.findColumn(Compare2Model.COLUMN_NAME), true));
    return true;
  }

  /**
   * This method rebuilds the list of the experiments. Such list contains the
   * total span of all experiments described by the objectives and by the sets.
   * <p>
   * The experiments of the objectives come first, followed by those only
   * described by the sets, each in the order in which they are presented.
   **/
  protected void indexExperiments() {
    experimentNames.clear();
    // The LinkedHashSet drops duplicates and keeps the first occurrence, so objective experiments
    // keep their order and come first. For example, base [A, B] and set keys [B, C] give [A, B,
    // C].
    Set interimSet = new LinkedHashSet();

    // Index all that the objectives describe.
    interimSet.addAll(experimentBaseNames);

    // Index all that the sets describe.
    for (Iterator iterator = comparisons.iterator(); iterator.hasNext(); ) {
      interimSet.addAll(((IResultSetMap)iterator.next()).keySet());
    }

    // Get back to a list, keeping the insertion order.
    experimentNames.addAll(interimSet);
  }

  /**
   * This method initializes the view, not visible, as steps prior to
   * configuration.
   **/
  @Override
  protected void initialize() {
    super.initialize();

    // These collections are registered below as shared resources and handed to the model. Later
    // code clears and refills them rather than assigning new ones.
    comparisons = new ArrayList();
    comparisonNames = new HashMap();

    experimentBaseNames = new ArrayList();
    experimentNames = new ArrayList();
    experimentThresholds = new HashMap();
    experimentComparisons = new HashMap();

    compare.updateResourceMap(RESOURCE_COMPARISONS, this, comparisons);
    compare.firePropertyChange(RESOURCE_COMPARISONS);
    compare.updateResourceMap(RESOURCE_COMPARISONNAMES, this, comparisonNames);
    compare.firePropertyChange(RESOURCE_COMPARISONNAMES);
    compare.updateResourceMap("bellario_experimentthresholds", this, experimentThresholds);
    compare.firePropertyChange("bellario_experimentthresholds");
    compare.updateResourceMap("bellario_experimentcomparisons", this, experimentComparisons);
    compare.firePropertyChange("bellario_experimentcomparisons");
  }

  /**
   * This method is invoked before the popup is shown.
   **/
  @Override
  protected void preparePopup(int row, int column) {
    // The editing commands follow the editability of the cell the popup was opened on.
    boolean editable = model.isCellEditable(row, column);
    menuManager.setCommandEnabled("edit", editable);
    menuManager.setCommandEnabled("filldown", editable);
    menuManager.setCommandEnabled("fillselected", editable);
    menuManager.setCommandEnabled("fillup", editable);
  }

  /**
   * This method loads a result set group.
   **/
  @Override
  protected void readInternal(Object result) throws Exception {
    comparisons.clear();
    experimentNames.clear();
    comparisonNames.clear();

    // The group map's keys become the sets and its values become their names. Sets are added in
    // the map's key order.
    IResultSetGroupMap map = ResultSetGroupMap.createMap(result);
    comparisonNames.putAll(map.asMap());
    comparisons.addAll(map.keySet());
    indexExperiments();
  }

  /**
   * This method loads a result set. If the result set has already been loaded
   * into the view, an exception is thrown and the data is not loaded.
   **/
  protected void readInternalSet(Object result, String datasetName) throws Exception {
    IResultSetMap currentComparison = ResultSetMap.createMap(result);
    // Duplicates are detected with the set's equals. The check runs before any state changes, so a
    // rejected set leaves the view untouched.
    if (comparisons.contains(currentComparison)) {
      throw new IllegalStateException(Compare.getString("Compare2.duplicateSetError"));
    }

    // This is captured before the set is added, while the column layout still reflects the earlier
    // sets. readNotifySet uses it to put the threshold column back at the end.
    trackSetPosition = table.findColumn(Compare2Model.COLUMN_THRESHOLD) == table.getColumnCount() - 1;

    comparisons.add(currentComparison);
    comparisonNames.put(currentComparison, datasetName);

    indexExperiments();
  }

  /**
   * This method loads threshold specifications.
   **/
  protected void readInternalThreshold(Object result) throws Exception {
    // The objectives are replaced before the old thresholds are cleared, so a failure in the loop
    // leaves the new objectives with partial thresholds.
    objectives = DataGeneratorMap.createMap(result);
    experimentBaseNames.clear();
    experimentThresholds.clear();
    experimentComparisons.clear();
    menuManager.setCommandEnabled("editthreshold", true);
    menuManager.setCommandEnabled("saveasobs", true);
    // Threshold cells become editable only once objectives exist.
    model.setAllowThresholdEdit(true);

    for (Iterator iterator = objectives.iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iterator.next();

      // Add this experiment to the generated list
      Object name = entry.getKey();
      experimentBaseNames.add(name);

      // Add the data into the internal threshold specifications
      IObjective objective = (IObjective)entry.getValue();
      // An experiment whose objective is null is still listed, but it gets no threshold or
      // comparison type.
      if (objective != null) {
        experimentThresholds.put(name, objective.getAttribute("ObjectiveSeriesView.threshold"));
        experimentComparisons.put(name, objective.getAttribute("ObjectiveSeriesView.comparisonType"));
      }
    }

    indexExperiments();
  }

  /**
   * This method fires notifications for changes to the collections.
   **/
  @Override
  protected void readNotify() {
    compare.firePropertyChange(RESOURCE_COMPARISONS);
    compare.firePropertyChange(RESOURCE_COMPARISONNAMES);
    model.fireTableStructureChanged();
  }

  /**
   * This method fires notifications for changes to the comparisons. If the
   * threshold column was last, it is moved back to the end.
   *
   * @see #readNotify
   **/
  protected void readNotifySet() {
    compare.firePropertyChange(RESOURCE_COMPARISONS);
    compare.firePropertyChange(RESOURCE_COMPARISONNAMES);
    model.fireTableStructureChanged();
    if (trackSetPosition) {
      // This runs only if the threshold column was last before the new set was added.
      table.moveColumn(table.findColumn(Compare2Model.COLUMN_THRESHOLD), table.getColumnCount() - 1);
    }
  }

  /**
   * This method fires notifications for changes to the thresholds
   * specifications. This method also configures the comparison type editor.
   *
   * @see #readNotify
   **/
  protected void readNotifyThreshold() {
    // The comparison type editor is reinstalled on every threshold load and offers the types from
    // ObjectiveSeriesView.Comparison.
    table
      .getColumnModel().getColumn(table.findColumn(Compare2Model.COLUMN_COMPARISONTYPE))
      .setCellEditor(new BasicTable.BasicEditor(this,
      new JComboBox(new ListComboBoxModel(ObjectiveSeriesView.Comparison.getTypes()))));
    compare.firePropertyChange("bellario_experimentthresholds");
    compare.firePropertyChange("bellario_experimentcomparisons");
    model.fireTableDataChanged();
  }

  /**
   * This method resizes all the table cells to completely contain their
   * contents.
   *
   * @see #resizeTableColumnsRunnable
   **/
  protected void resizeTableColumns() {
    table.resizeColumns();
  }

  /**
   * This method writes the sets of this view, in column order, as a result set
   * group.
   **/
  @Override
  protected void write(IWriteableDataSource writeSource) throws Exception {
    ResultSetGroupMap map = new ResultSetGroupMap();

    // The sets are written in view column order, not list order, so the saved group follows the
    // columns as the user arranged them.
    int columnCount = table.getColumnCount();
    for (int i = 0; i < columnCount; i++) {
      // Use only columns that describe sets
      int column = table.convertColumnIndexToModel(i);
      if (model.isDataColumn(column)) {
        // This cast requires every entry in comparisons to be a ResultSetMap.
        ResultSetMap set = (ResultSetMap)comparisons.get(column - model.getFixedColumnCount());
        map.put(set, (String)comparisonNames.get(set));
      }
    }

    writeSource.write(map);
  }

  /**
   * This method stores the thresholds and comparison types into the
   * objectives, then writes the objectives to the specified data source.
   *
   * @param writeSource The source to write the objectives to.
   **/
  protected void writeThreshold(IWriteableDataSource writeSource) throws Exception {
    if (objectives == null) {
      throw new IllegalStateException(Compare.getString("Compare2.saveWithoutObjectivesError"));
    }
    // The objectives are changed in place. An experiment with no entry in either map gets null for
    // that attribute.
    for (Iterator iterator = objectives.iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iterator.next();
      Object experimentName = entry.getKey();
      IObjective objective = (IObjective)entry.getValue();
      if (objective == null) {
        continue;
      }
      objective.setAttribute("ObjectiveSeriesView.threshold", (String)experimentThresholds.get(experimentName));
      objective.setAttribute("ObjectiveSeriesView.comparisonType",
        (String)experimentComparisons.get(experimentName));
    }
    writeSource.write(objectives);
  }

  // Inner classes

  protected class SetReadHelper
    extends DataEditorPanelTab.ReadHelper {
    protected final String name;

    public SetReadHelper(IReadableDataSource readSource, String name) {
      super(readSource);
      this.name = name;
    }

    @Override
    protected void finish() {
      try {
        // readResult is the data read by the superclass helper.
        readInternalSet(readResult, name);
      } catch (Exception exception) {
        // The failure is rethrown unchecked, but the finally block still notifies listeners first.
        Compare.throwUncheckedException(exception);
      } finally {
        // This notification runs even when the set was rejected as a duplicate.
        readNotifySet();
      }
    }
  }

  protected class ThresholdReadHelper
    extends DataEditorPanelTab.ReadHelper {
    public ThresholdReadHelper(IReadableDataSource readSource) {
      super(readSource);
    }

    @Override
    protected void finish() {
      try {
        // The threshold source is cleared before reading, so a failed read leaves no source and
        // threshold save disabled.
        setCurrentSourceThreshold(null);
        readInternalThreshold(readResult);
        // Only a source that can also be written becomes the current threshold source.
        setCurrentSourceThreshold(
          readSource instanceof IWriteableDataSource ? (IWriteableDataSource)readSource : null);
      } catch (Exception exception) {
        Compare.throwUncheckedException(exception);
      } finally {
        // The comparison type editor and notifications are applied even when the read failed.
        readNotifyThreshold();
      }
    }
  }
}
