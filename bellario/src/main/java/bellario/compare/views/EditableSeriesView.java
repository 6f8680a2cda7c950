package bellario.compare.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import bellario.compare.IConfigEditor;
import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataGenerator;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.ITypeChecker;
import bellario.compare.IWriteableDataSource;
import bellario.compare.data.DataElement;
import bellario.compare.data.EditableDataGenerator;
import bellario.compare.data.FlippedDataElement;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.data.type.TypeChecker;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;
import bellario.compare.impl.SuffixFileFilter;
import bellario.compare.plotter.IPlotter;
import bellario.compare.plotter.PlotException;
import bellario.compare.plotter.Plotter;
import bellario.compare.ui.BasicTable;
import bellario.compare.ui.ConfigEditor;
import bellario.compare.ui.IDataEditorTab;
import bellario.compare.ui.IResultTab;
import bellario.compare.ui.IRowEditorTab;
import bellario.compare.ui.InterfaceBuilder;
import bellario.compare.ui.ViewerDialog;

/**
 *  Editable table of {@link IDataGenerator}s, one a row, with their name, value and comment.
 *  Its data set is the list of generators. Changes of the rows are announced as
 *  <i>bellario_datagenerators</i>, edits of a generator as <i>bellario_datagenerator_edited</i>.
 *  Views of one selection group select the same generator.
 */
public abstract class EditableSeriesView extends BasicTableView implements IDataEditorTab, IRowEditorTab, PropertyChangeListener {

    // __________ CONFIG TOKENS ___________________________________________________


    /**
     *  Class of the {@link IPlotter}.
     */
    public static final String CONFIG_PLOTTER = "EditableSeriesView.plotter";
    /**
     *  Number of characters of a value shown in the table.
     */
    public static final String CONFIG_TEXTLIMIT = "SeriesView.textLimit";

    /**
     *  {@link FileFilter} for data sets.
     */
    public static final FileFilter FILTER_DATASET = new SuffixFileFilter(".dat", "Data Set (*.dat)");

    /**
     *  Default if {@link #CONFIG_PLOTTER} is not found.
     */
    protected static final String DEFAULT_PLOTTER = "bellario.runmanager.PTPlotBridge";
    /**
     *  Default if {@link #CONFIG_TEXTLIMIT} is not found.
     */
    protected static final int DEFAULT_TEXTLIMIT = 100;


    // __________ DATA ____________________________________________________________


    /**
     *  Generators, one a row.
     */
    protected IDataGeneratorList generators;
    /**
     *  Plotter of the last plot.
     */
    protected IPlotter plotter;
    /**
     *  Number of characters of a value shown in the table.
     */
    protected int textCutoff;
    /**
     *  Name of the selection shared with other views, or <i>null</i>.
     */
    protected String selectionGroup;
    /**
     *  Generators edited since the data set was read or written, each with the {@link Set} of
     *  its edited columns.
     */
    protected Map modified;


    // __________ DATA CLASSES ____________________________________________________


    /**
     *  {@link BasicTable.BasicTableModel} over {@link #generators}.
     */
    public class EditableSeriesModel extends BasicTable.BasicTableModel {

        /**
         *  Column holding the name.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_NAME
            = new BasicTable.BasicTableModel.Marker("EditableSeriesModel.name", "Name");
        /**
         *  Column holding the value.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_VALUE
            = new BasicTable.BasicTableModel.Marker("EditableSeriesModel.value", "Value");
        /**
         *  Column holding the comment.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_COMMENT
            = new BasicTable.BasicTableModel.Marker("EditableSeriesModel.comment", "Comment");

        /**
         *  Constructor.
         */
        public EditableSeriesModel() {

            setColumnMarkers(new BasicTable.BasicTableModel.Marker[] {
                COLUMN_NAME,
                COLUMN_VALUE,
                COLUMN_COMMENT});

            setColumnWeights(new double[] {3, 4, 3});
        }

        /**
         *  Ask for the whole text of an editable cell.
         */
        public void editCellAt(int row, int column) {

            if (! isCellEditable(row, column)) {

                return;
            }

            Object value = manager.showInputDialog(getColumnName(column), getEditValueAt(row, column), "Set");

            if (value != null) {

                setValueAt(value, row, column);
            }
        }

        public int getRowCount() {

            return generators.size();
        }

        public Object getValueAt(int row, int column) {

            IDataGenerator generator = generators.get(row);

            if (column == findColumn(COLUMN_NAME)) {

                return generator.getName();
            }

            if (column == findColumn(COLUMN_VALUE)) {

                return DataElement.toString(generator.getElement(), true, textCutoff);
            }

            if (column == findColumn(COLUMN_COMMENT)) {

                return generator.getComment();
            }

            return null;
        }

        /**
         *  Name, value and comment of editable generators are editable.
         */
        public boolean isCellEditable(int row, int column) {

            return (row >= 0)
                && (row < getRowCount())
                && (generators.get(row) instanceof IEditableDataGenerator)
                && ((column == findColumn(COLUMN_NAME))
                    || (column == findColumn(COLUMN_VALUE))
                    || (column == findColumn(COLUMN_COMMENT)));
        }

        public boolean isCellModified(int row, int column) {

            Set columns = (Set) modified.get(generators.get(row));

            return (columns != null) && columns.contains(new Integer(column));
        }

        /**
         *  Set the name, the comment, or the value read from its text. Text that is no value
         *  is reported and leaves the value as it was.
         */
        public void setValueAt(Object value, int row, int column) {

            if ((value == null)
                || ! isCellEditable(row, column)) {

                return;
            }

            IEditableDataGenerator generator = (IEditableDataGenerator) generators.get(row);

            if (column == findColumn(COLUMN_NAME)) {

                generator.setName(value.toString());

            } else if (column == findColumn(COLUMN_VALUE)) {

                try {

                    generator.setElement(SparseTreeDataElement.createElement(value.toString()));

                } catch (IllegalArgumentException exception) {

                    compare.shellHandleException(Compare.MESSAGE_ERROR, exception.getMessage(), exception);

                    return;
                }

            } else if (column == findColumn(COLUMN_COMMENT)) {

                generator.setComment(value.toString());

            } else {

                return;
            }

            markModified(row, column);
        }

        /**
         *  Show the text of a cell.
         */
        public void viewCellAt(int row, int column) {

            new ViewerDialog(compare, generators.get(row).getName(), row, column, this).setVisible(true);
        }

        /**
         *  Whole text of a cell, for editing.
         */
        protected Object getEditValueAt(int row, int column) {

            return (column == findColumn(COLUMN_VALUE))
                ? DataElement.toString(generators.get(row).getElement(), true, Integer.MAX_VALUE)
                : getValueAt(row, column);
        }

        /**
         *  Record an edit of a cell and announce it.
         */
        protected void markModified(int row, int column) {

            IDataGenerator generator = generators.get(row);
            Set columns = (Set) modified.get(generator);

            if (columns == null) {

                columns = new HashSet();
                modified.put(generator, columns);
            }

            columns.add(new Integer(column));

            fireTableRowsUpdated(row, row);
            compare.firePropertyChange(IDataGenerator.PROPERTY_GENERATOR_EDIT);
        }

        /**
         *  Plot the row's value as a time series, the first column over the others.
         *
         *  @throws PlotException   if the value holds no series
         */
        protected void plotCellAt(int row, int column) throws PlotException {

            IDataGenerator generator = generators.get(row);
            IDataElement element = (generator.getElement() == null)
                ? null
                : FlippedDataElement.flip(generator.getElement());
            long count = (element == null) ? 0L : element.getLength() - 1L;

            if (count < 1L) {

                throw new PlotException(Compare.getString("EditableSeriesView.plotNoDataError"));
            }

            element = Plotter.splitMultipleSeries(element);

            TimeSeriesTypeChecker type = computeTypeForPlot(generator);

            plotter.setData(new SparseTreeDataElement());
            plotter.setSeriesName(1L, type.getName(1L));

            for (long index = 1L; index <= count; index++) {

                plotter.setSeries(index, element.getListValue(index));
                plotter.setSeriesName(index + 1L, type.getName(index + 1L));
            }

            plotter.setSeriesCombine(IPlotter.Combine.NONE);
            plotter.setTitle(generator.getName());
            plotter.plot();
        }
    }


    // ___________ CONSTRUCTION ___________________________________________________


    /**
     *  Constructor; the view listens to the application's events.
     */
    public EditableSeriesView(Compare compare, String configOwner) {

        super(compare, configOwner);

        compare.addPropertyChangeListener(this);
    }


    // __________ IROWEDITORTAB ___________________________________________________


    public void addRow() {

        addRows(1);
    }

    public void addRows(int count) {

        insertRows(generators.size(), count);
    }

    public void deleteRow(int row) {

        deleteRows(new int[] {row});
    }

    public void deleteRows(int[] rows) {

        Arrays.sort(rows);

        for (int index = rows.length - 1; index >= 0; --index) {

            generators.remove(rows[index]);
        }

        fireGeneratorsChanged();
    }

    public void insertRow(int row) {

        insertRows(row, 1);
    }

    /**
     *  Insert new, empty generators before a row.
     */
    public void insertRows(int row, int count) {

        for (int index = 0; index < count; index++) {

            EditableDataGenerator generator = new EditableDataGenerator(new SparseTreeDataElement());
            generator.setName(Compare.formatString("EditableSeriesView.newName", new Integer(generators.size() + 1)));
            generators.add(row + index, generator);
        }

        fireGeneratorsChanged();
    }

    public void moveRowsDown(int[] rows) {

        Arrays.sort(rows);

        for (int index = rows.length - 1, last = generators.size() - 1; index >= 0; --index, --last) {

            // a block of rows at the bottom stays
            if (rows[index] != last) {

                generators.add(rows[index] + 1, generators.remove(rows[index]));
            }
        }

        fireGeneratorsChanged();
    }

    public void moveRowsUp(int[] rows) {

        Arrays.sort(rows);

        for (int index = 0; index < rows.length; index++) {

            // a block of rows at the top stays
            if (rows[index] != index) {

                generators.add(rows[index] - 1, generators.remove(rows[index]));
            }
        }

        fireGeneratorsChanged();
    }


    // __________ IDATAEDITORTAB __________________________________________________


    public void clear() {

        generators.clear();

        fireGeneratorsChanged();
    }

    /**
     *  Edits are no longer marked once the data set has a new source.
     */
    public void setCurrentSource(IWriteableDataSource source) {

        super.setCurrentSource(source);

        modified.clear();
        table.repaint();
    }


    // __________ ITAB ____________________________________________________________


    public IConfigEditor createConfigEditor() {

        IConfigEditor result = new ConfigEditor(compare, this, configMarkers, getConfigForView());
        result.addOption(CONFIG_TABNAME, "Name", String.class);
        result.addOption(CONFIG_RECENTSOURCECOUNT, "File History Size", Integer.class);
        result.addOption(CONFIG_PLOTTER, "Plotter", Class.class);
        result.addOption(CONFIG_TEXTLIMIT, "Text Display Cutoff", Integer.class);
        result.addOption(BasicTable.BasicRenderer.CONFIG_BACKGROUNDEDITABLE, "Editable Cell Background Color", Color.class);
        result.addOption(BasicTable.BasicRenderer.CONFIG_BACKGROUNDUNEDITABLE, "Uneditable Cell Background Color", Color.class);
        result.addOption(BasicTable.BasicRenderer.CONFIG_FOREGROUNDMODIFIED, "Modified Cell Foreground Color", Color.class);

        return result;
    }

    public void readConfiguration(String state) {

        readTextCutoff();

        super.readConfiguration(state);
    }


    // __________ ROWS ____________________________________________________________


    /**
     *  Generator of a row.
     */
    public Object getRowData(int row) {

        return generators.get(row);
    }

    public int getRowCount() {

        return generators.size();
    }

    /**
     *  Plot a cell with a new plotter of the configured class; errors are reported.
     */
    public void plotCell(int row, int column) {

        try {

            plotter = (IPlotter) Class.forName(compare.getConfig().findValue(configMarkers, CONFIG_PLOTTER, DEFAULT_PLOTTER).trim())
                .getDeclaredConstructor().newInstance();

            ((EditableSeriesModel) table.getModel()).plotCellAt(row, column);

        } catch (Exception exception) {

            compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to plot: " + exception.getMessage(), exception);
        }
    }

    /**
     *  Select the generator another view of the selection group selected.
     */
    public void propertyChange(PropertyChangeEvent event) {

        if ((selectionGroup == null)
            || ! selectionGroup.equals(event.getPropertyName())) {

            return;
        }

        int row = generators.indexOf((IDataGenerator) event.getNewValue());

        if ((row >= 0)
            && (row != table.getSelectedRow())) {

            table.changeSelection(row, Math.max(table.getSelectedColumn(), 0), false, false);
        }
    }


    // __________ COMMANDS ________________________________________________________


    protected void actionAdd(ActionEvent event) {

        addRow();
    }

    protected void actionDelete(ActionEvent event) {

        deleteRows(table.getSelectedRows());
    }

    protected void actionInsert(ActionEvent event) {

        insertRow(Math.max(getLeadRow(), 0));
    }

    protected void actionMovedown(ActionEvent event) {

        moveRowsDown(table.getSelectedRows());
    }

    protected void actionMoveup(ActionEvent event) {

        moveRowsUp(table.getSelectedRows());
    }

    protected void actionPlot(ActionEvent event) {

        if (getLeadRow() >= 0) {

            plotCell(getLeadRow(), getLeadColumn());
        }
    }

    /**
     *  The commands of evaluation and results are in the menus of views that are
     *  {@link IResultTab}s only.
     */
    protected void actionEvaluate(ActionEvent event) {

        ((IResultTab) this).evaluate();
    }

    protected void actionEvaluateselected(ActionEvent event) {

        ((IResultTab) this).evaluate(table.getSelectedRows());
    }

    protected void actionReset(ActionEvent event) {

        ((IResultTab) this).reset();
    }

    protected void actionResetselected(ActionEvent event) {

        ((IResultTab) this).reset(table.getSelectedRows());
    }

    protected void actionSaveresults(ActionEvent event) {

        IDataSource source = createFileSource();

        if (source != null) {

            ((IResultTab) this).saveResults((IWriteableDataSource) source);
        }
    }


    // __________ EDITABLESERIESVIEW ______________________________________________


    /**
     *  Time series type naming the plot axes: the generator's, or the plain one.
     */
    protected TimeSeriesTypeChecker computeTypeForPlot(IDataGenerator generator) {

        ITypeChecker type = TypeChecker.getTypeCheckerForGenerator(generator);

        return (type instanceof TimeSeriesTypeChecker)
            ? (TimeSeriesTypeChecker) type
            : (TimeSeriesTypeChecker) TimeSeriesTypeChecker.getInstance();
    }

    /**
     *  One instance of each class the configuration names under key, made by the class's static
     *  method {@link IProgrammableDataGenerator#METHOD_GENERATE}; a class that fails is logged.
     */
    protected List createConfiguredInstances(String key) {

        List instances = new ArrayList();
        for (Iterator i = Config.convertToList(compare.getConfig().findValue(configMarkers, key)).iterator(); i.hasNext(); ) {
            String name = ((String) i.next()).trim();
            try {
                instances.add(Class.forName(name).getMethod(IProgrammableDataGenerator.METHOD_GENERATE).invoke(null));
            } catch (Exception exception) {
                Compare.warning("Unable to create an instance of class " + name + ".", exception);
            }
        }
        return instances;
    }

    protected JFileChooser createFileChooser() {

        return InterfaceBuilder.createFileChooser(FILTER_DATASET);
    }

    /**
     *  Create the generators shown at the start.
     */
    protected abstract IDataGeneratorList createGenerators();

    protected void createUI() {

        createUI(new EditableSeriesModel());
    }

    /**
     *  The value column, if the model shows one, is edited as whole text, and a selection is
     *  shared with the group.
     */
    protected void createUI(final EditableSeriesModel model) {

        super.createUI(model);

        int valueColumn = table.findColumn(model.COLUMN_VALUE);

        if (valueColumn >= 0) {

            table.getColumnModel().getColumn(valueColumn).setCellEditor(new DefaultCellEditor(new JTextField()) {

                public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {

                    return super.getTableCellEditorComponent(table, model.getEditValueAt(row, table.convertColumnIndexToModel(column)), selected, row, column);
                }
            });
        }

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {

                int row = table.getSelectedRow();

                if ((selectionGroup != null)
                    && ! event.getValueIsAdjusting()
                    && (row >= 0)) {

                    compare.firePropertyChange(selectionGroup, null, generators.get(row));
                }
            }
        });
    }

    /**
     *  Announce a change of the rows.
     */
    protected void fireGeneratorsChanged() {

        ((BasicTable.BasicTableModel) table.getModel()).fireTableDataChanged();

        compare.firePropertyChange(IDataGenerator.RESOURCE_GENERATORS);
    }

    protected void initialize() {

        super.initialize();

        modified = new IdentityHashMap();
        readTextCutoff();
        initializeData();
    }

    /**
     *  Create {@link #generators}; called before the user interface.
     */
    protected void initializeData() {

        generators = createGenerators();
    }

    /**
     *  Replace the generators by those of an {@link IDataGeneratorList}.
     */
    protected void readInternal(Object data) throws Exception {

        IDataGeneratorList list = (IDataGeneratorList) data;

        generators.clear();
        generators.addAll(list);
    }

    protected void readNotify() {

        fireGeneratorsChanged();
    }

    protected void readTextCutoff() {

        textCutoff = (int) Config.convertToInteger(compare.getConfig().findValue(configMarkers, CONFIG_TEXTLIMIT), DEFAULT_TEXTLIMIT);
    }

    /**
     *  Set the name of the selection shared with other views.
     */
    protected void setSelectionGroup(String group) {

        selectionGroup = group;
    }

    /**
     *  Write the generators.
     */
    protected void write(IWriteableDataSource destination) throws Exception {

        destination.write(generators);
    }
}
