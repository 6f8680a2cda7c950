/*
 * Shows one table row per data generator from the resource catalog. Each row can carry its own
 * copy of an objective, plus a comparison criterion and a threshold, and rows whose evaluated
 * value fails that criterion are colored. ObjectiveSeriesModel turns a row's attached objective
 * into the objective, result, criterion and acceptable columns, and stores criterion and threshold
 * as string attributes on that copy; ObjectiveSeriesRenderer reads those same cells back to pick a
 * background. Evaluation runs through DataGeneratorEvaluator, which calls processGenerator per
 * target and fires property changes that refresh the table. Objective sets are read and written as
 * maps keyed by generator name and guid, while clearing and preparing an objective take its
 * evaluation lock.
 */
package bellario.compare.views;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.awt.Color;
import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import bellario.compare.IConfigEditor;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataGenerator;
import bellario.compare.IMultipleDataSource;
import bellario.compare.IWriteableDataSource;
import bellario.compare.data.DataElement;
import bellario.compare.data.DataGenerator;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.IDataGeneratorMap;
import bellario.compare.data.IResultSetMap;
import bellario.compare.data.ResultSetMap;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.impl.DataGeneratorEvaluator;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.SuffixFileFilter;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.Objective;
import bellario.compare.ui.BasicTable;
import bellario.compare.ui.ConfigEditor;
import bellario.compare.ui.IResultTab;
import bellario.compare.ui.InterfaceBuilder;
import bellario.compare.ui.ListComboBoxModel;
import bellario.compare.ui.ProgressMonitor;

/**
 *  View for {@link IObjective}.
 *
 */
public class ObjectiveSeriesView extends EditableSeriesView implements IResultTab, DataGeneratorEvaluator.IProcessor {

    // __________ DEFAULTS _________________________________________________________


    /**
     *  Default if {@link #CONFIG_BACKGROUNDOVERTHRESHOLD} is not found.
     */
    public static final Color DEFAULT_BACKGROUNDOVERTHRESHOLD
        = new Color(0xFF, 0x60, 0x60);
    /**
     *  Default if {@link #CONFIG_BACKGROUNDUNKNOWNTHRESHOLD} is not found.
     */
    public static final Color DEFAULT_BACKGROUNDUNKNOWNTHRESHOLD
        = new Color(0xFF, 0xC0, 0x00);


    // __________ CONFIG TOKENS ___________________________________________________


    /**
     *  {@link Comparison} type for a {@link Objective}.
     */
    public static final String ATTRIBUTE_COMPARISONTYPE = "ObjectiveSeriesView.comparisonType";
    /**
     *  Threshold value for a {@link Objective}.
     */
    public static final String ATTRIBUTE_THRESHOLD = "ObjectiveSeriesView.threshold";

    /**
     *  Color for {@link Objective} with value that fails its threshold.
     */
    public static final String CONFIG_BACKGROUNDOVERTHRESHOLD       = "ObjectiveSeriesView.backgroundOverThreshold";
    /**
     *  Color for {@link Objective} with no value or not evaluated.
     */
    public static final String CONFIG_BACKGROUNDUNKNOWNTHRESHOLD    = "ObjectiveSeriesView.backgroundUnknownThreshold";

    /**
     *  {@link FileFilter} for {@link ObjectiveSeriesView} results.
     *
     *  @see    EditableSeriesView#FILTER_DATASET
     */
    public static final FileFilter FILTER_OBJECTIVERESULT = new SuffixFileFilter(".res", "Objective Result Set (*.res)");
    /**
     *  {@link FileFilter} for {@link ObjectiveSeriesView}.
     *
     *  @see    EditableSeriesView#FILTER_DATASET
     */
    public static final FileFilter FILTER_OBJECTIVESET = new SuffixFileFilter(".obs", "Objective Set (*.obs)");

    /**
     *  Display value for not evaluated.
     */
    protected static final String VALUE_NOTEVALUATED        = "Not Evaluated";
    /**
     *  Display value for not available because no objective attached.
     */
    protected static final String VALUE_NOVALUE             = "No Value";


    // __________ DATA ____________________________________________________________


    /**
     *  Attached {@link IObjective}.
     */
    protected IDataGeneratorList objectives;
    /**
     *  Combo box model for {@link #objectives}.
     */
    protected ListComboBoxModel objectiveModel;

    /**
     *  {@link ObjectiveSeriesModel} for {@link Objective}.
     */
    protected ObjectiveSeriesModel model;


    // __________ DATA CLASSES ____________________________________________________


    /**
     *  Acceptable comparisons for value of an {@link IObjective}.
     *
     */
    public static final class Comparison {

        /**
         *  Equivalent comparison name.
         */
        private static final String IDENTIFIER_EQUIVALENT               = "=";
        /**
         *  Less than comparison name.
         */
        private static final String IDENTIFIER_LESSTHAN                 = "<";
        /**
         *  Less than or equal to comparison name.
         */
        private static final String IDENTIFIER_LESSTHANEQUAL            = "<=";
        /**
         *  Greater than comparison name.
         */
        private static final String IDENTIFIER_GREATERTHAN              = ">";
        /**
         *  Greater than or equal to comparison name.
         */
        private static final String IDENTIFIER_GREATERTHANEQUAL         = ">=";
        /**
         *  Ignore comparison name.
         */
        private static final String IDENTIFIER_IGNORE                   = "Ignore";

        /**
         *  Equal comparison.
         */
        public static final Comparison EQUIVALENT       = new Comparison(IDENTIFIER_EQUIVALENT);
        /**
         *  Greater than comparison.
         */
        public static final Comparison GREATERTHAN      = new Comparison(IDENTIFIER_GREATERTHAN);
        /**
         *  Greater than or equal to comparison.
         */
        public static final Comparison GREATERTHANEQUAL = new Comparison(IDENTIFIER_GREATERTHANEQUAL);
        /**
         *  Ignore comparison.
         */
        public static final Comparison IGNORE           = new Comparison(IDENTIFIER_IGNORE);
        /**
         *  Less than comparison.
         */
        public static final Comparison LESSTHAN         = new Comparison(IDENTIFIER_LESSTHAN);
        /**
         *  Less than or equal to comparison.
         */
        public static final Comparison LESSTHANEQUAL    = new Comparison(IDENTIFIER_LESSTHANEQUAL);

        /**
         *  List of types in proper order.
         */
        private static final List types = new ArrayList();

        static {

            // add entries in order
            types.add(EQUIVALENT);
            types.add(LESSTHAN);
            types.add(LESSTHANEQUAL);
            types.add(GREATERTHAN);
            types.add(GREATERTHANEQUAL);
            types.add(IGNORE);

            // Registers ComparisonDelegate for this class with Compare, so that when a Comparison
            // is encoded with java.beans it is written as a call to findInstance rather than as a
            // fresh object built by a constructor.
            Compare.addDelegate(
                Comparison.class, new ComparisonDelegate());
        }

        /**
         *  {@link DefaultPersistenceDelegate} for Comparison.
         */
        protected static class ComparisonDelegate extends DefaultPersistenceDelegate {

            /**
             *  Instantiate with {@link Comparison#findInstance}.
             */
            protected Expression instantiate(Object oldInstance, Encoder out) {

                // The expression rebuilds the value as Comparison.findInstance(name), so decoding
                // yields one of the six shared constants again; the identity tests (==) used
                // throughout this file depend on that.
                return new Expression(oldInstance, Comparison.class, "findInstance", new Object[] {
                    ((Comparison) oldInstance).toString() // ==> findInstance(*)
                });
            }
        }

        /**
         *  Find instances of self for list.
         *
         *  @see    Comparison.ComparisonDelegate
         */
        public static Comparison findInstance(String identifier) {

            // A missing identifier maps to IGNORE, and any name not matched below maps to
            // EQUIVALENT. For example, findInstance("<=") returns LESSTHANEQUAL,
            // findInstance(null) returns IGNORE, and findInstance("foo") returns EQUIVALENT.
            if ((identifier == null)
                || IDENTIFIER_IGNORE.equals(identifier)) {

                return IGNORE;
            }

            if (IDENTIFIER_GREATERTHAN.equals(identifier)) {

                return GREATERTHAN;
            }

            if (IDENTIFIER_GREATERTHANEQUAL.equals(identifier)) {

                return GREATERTHANEQUAL;
            }

            if (IDENTIFIER_LESSTHAN.equals(identifier)) {

                return LESSTHAN;
            }

            if (IDENTIFIER_LESSTHANEQUAL.equals(identifier)) {

                return LESSTHANEQUAL;
            }

            return EQUIVALENT;
        }

        /**
         *  Return a list of types in display order.
         */
        public static List getTypes() {

            // The same list feeds both the chooser dialog in editCellAt and the combo box editor
            // in createUI, so both show the criteria in this order.
            return types;
        }


        // __________ DATA ________________________________________________________


        /**
         *  Descriptive name.
         */
        private final String name;


        // __________ COMPARISON __________________________________________________


        /**
         *  Test if a value is acceptable relative to a threshold.
         */
        public boolean testAcceptable(double value, double threshold) {

            // Instances are compared by identity, which holds because the private constructor
            // limits the class to the six constants. IGNORE accepts every value, including NaN.
            if (this == IGNORE) {

                return true;
            }

            // With LESSTHAN and a threshold of 5, a value of 4.9 is accepted and 5 is not;
            // LESSTHANEQUAL below accepts both.
            if (this == LESSTHAN) {

                return (value < threshold)
                    ? true
                    : false;
            }

            if (this == LESSTHANEQUAL) {

                return (value <= threshold)
                    ? true
                    : false;
            }

            if (this == GREATERTHAN) {

                return (value > threshold)
                    ? true
                    : false;
            }

            if (this == GREATERTHANEQUAL) {

                return (value >= threshold)
                    ? true
                    : false;
            }

            // Only EQUIVALENT reaches this point. It ignores the threshold argument and accepts a
            // value of exactly zero, which is why the renderer passes 0 as the threshold for
            // EQUIVALENT.
            return (0 == value)
                ? true
                : false;
        }

        /**
         *  Test if a second value is more improved relative to a baseline.
         */
        public boolean testImproving(double baseline, double value) {

            // IGNORE never reports an improvement, whatever the two values are.
            if (this == IGNORE) {

                return false;
            }

            // For the greater-than criteria a larger value is better; for example, baseline 3 and
            // value 4 counts as improving.
            if ((this == GREATERTHAN)
                || (this == GREATERTHANEQUAL)) {

                return (value > baseline)
                    ? true
                    : false;
            }

            // LESSTHAN, LESSTHANEQUAL and EQUIVALENT all treat a smaller value as better, so
            // baseline 3 and value 2 returns true. Equal values never count as improving under any
            // criterion.
            return (value < baseline)
                ? true
                : false;
        }


        // ________ OBJECT _______________________________________________________


        public String toString() {

            // The name doubles as the identifier that findInstance and the persistence delegate
            // round-trip, and as the text shown in the combo box and chooser.
            return name;
        }


        // ___________ CONSTRUCTION ______________________________________________


        /**
         *  Constructor.
         *
         *  @param  name    {@link #name}.
         */
        private Comparison(String name) {

            super();

            this.name = name;
        }
    }

    /**
     *  {@link EditableSeriesView.EditableSeriesModel} for {@link ObjectiveSeriesView}.
     *
     */
    public class ObjectiveSeriesModel extends EditableSeriesModel {

        // __________ DEFAULTS ________________________________________________________


        /**
         *  Message for choosing a comparison.
         */
        protected static final String MESSAGE_CHOOSERCOMPARISON = "Choose a Comparison Type";
        /**
         *  Message for choosing an objective.
         */
        protected static final String MESSAGE_CHOOSEROBJECTIVE  = "Choose an Objective";

        /**
         *  Acceptable if no threshold test available.
         */
        protected static final String THRESHOLD_EQUIVALENT = "Equivalent";


        // __________ COLUMNS _________________________________________________________


        /**
         *  Column holding {@link Comparison} type.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_COMPARISONTYPE
            = new BasicTable.BasicTableModel.Marker("ObjectiveSeriesModel.comparisonType", "Criterion");
        /**
         *  Column holding {@link Objective}.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_OBJECTIVE
            = new BasicTable.BasicTableModel.Marker("ObjectiveSeriesModel.objective", "Objective");
        /**
         *  Column holding {@link Objective} value for generator.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_OBJECTIVEVALUE
            = new BasicTable.BasicTableModel.Marker("ObjectiveSeriesModel.objectiveValue", "Objective Result");
        /**
         *  Column holding objective threshold for generator.
         */
        public final BasicTable.BasicTableModel.Marker COLUMN_THRESHOLD
            = new BasicTable.BasicTableModel.Marker("ObjectiveSeriesModel.threshold", "Acceptable");


        // __________ DATA ____________________________________________________________


        /**
         *  Format for {@link Objective} results.
         */
        protected DecimalFormat objectiveResultFormat;


        // __________ TABLEMODEL ______________________________________________________


        /**
         *  Edit {@link #COLUMN_OBJECTIVE} and {@link #COLUMN_COMPARISONTYPE} with a chooser.
         */
        public void editCellAt(int row, int column) {

            // Rows without an editable generator, and columns that isCellEditable rejects, get no
            // dialog at all.
            if (! isCellEditable(row, column)) {

                return;
            }

            if (column == findColumn(COLUMN_OBJECTIVE)) {

                // The chooser offers the current objectives list and preselects the cell value,
                // which for a row's copy is the objective it was copied from. A null or
                // non-objective answer is ignored by setValueAt, so cancelling leaves the row
                // unchanged.
                setValueAt(manager.showInputDialog(MESSAGE_CHOOSEROBJECTIVE, objectives.toArray(), getValueAt(row, column), "Set"), row, column);

            } else if (column == findColumn(COLUMN_COMPARISONTYPE)) {

                // Only a Comparison answer is applied by setValueAt; anything else, such as null,
                // leaves the criterion as it was.
                setValueAt(manager.showInputDialog(MESSAGE_CHOOSERCOMPARISON, Comparison.getTypes().toArray(new Comparison[0]), getValueAt(row, column), "Set"), row, column);

            } else {

                super.editCellAt(row, column);
            }
        }

        /**
         *  Fill {@link #COLUMN_OBJECTIVE} with the objective of a row.
         */
        public void fillRangeAt(int row, int column, int top, int bottom) {

            if (column == findColumn(COLUMN_OBJECTIVE)) {

                // The fill value is the objective attached to the source row, and it may be null
                // when that row has none. Other columns use the inherited fill.
                fillRange(column, top, bottom, getObjectiveForGenerator(row));

            } else {

                super.fillRangeAt(row, column, top, bottom);
            }
        }

        /**
         *  Initialize {@link #COLUMN_OBJECTIVEVALUE}
         *  to {@link Objective} value.
         */
        public Object getValueAt(int row, int column) {

            // Returns the shared VALUE_NOVALUE or VALUE_NOTEVALUATED constants themselves, not
            // equal copies, because the renderer tests for them with ==. A cached value of 12345
            // is shown as "12.345E3".
            if (column == findColumn(COLUMN_OBJECTIVEVALUE)) {

                IObjective objective = getObjectiveForGenerator(row);

                return (objective == null)
                    ? VALUE_NOVALUE
                    : ((objective.isCached())
                        ? objectiveResultFormat.format(objective.getElement().getRealValue())
                        : VALUE_NOTEVALUATED);
            }

            if (column == findColumn(COLUMN_OBJECTIVE)) {

                IObjective objective = getObjectiveForGenerator(row);

                // A row holds its own copy; the cell shows the objective it was copied from, which
                // the combo box and the chooser list.
                return (objective == null)
                    ? VALUE_NOVALUE
                    : (objective.isCopy() ? objective.getCopiedFrom() : objective);
            }

            // The acceptable cell returns null when there is no objective or the criterion is
            // IGNORE, returns "Equivalent" for EQUIVALENT, and otherwise returns the stored
            // threshold text, or "No Value" when none has been set.
            if (column == findColumn(COLUMN_THRESHOLD)) {

                IObjective objective = getObjectiveForGenerator(row);

                if (objective == null) {

                    return null;
                }

                // The criterion is stored as its name string on the objective. An objective that
                // never had one set yields findInstance(null), that is IGNORE.
                Comparison type = Comparison.findInstance(objective.getAttribute(ATTRIBUTE_COMPARISONTYPE));

                if (type == Comparison.IGNORE) {

                    return null;
                }

                if (type == Comparison.EQUIVALENT) {

                    return THRESHOLD_EQUIVALENT;
                }

                String thresholdValue = objective.getAttribute(ATTRIBUTE_THRESHOLD);

                return (thresholdValue == null)
                    ? VALUE_NOVALUE
                    : thresholdValue;
            }

            if (column == findColumn(COLUMN_COMPARISONTYPE)) {

                IObjective objective = getObjectiveForGenerator(row);

                // Rows without an objective give null here; the renderer stops before reading this
                // column for such rows.
                return (objective == null)
                    ? null
                    : Comparison.findInstance(objective.getAttribute(ATTRIBUTE_COMPARISONTYPE));
            }

            return super.getValueAt(row, column);
        }

        /**
         *  Return <i>true</i> iff the row holds an {@link IEditableDataGenerator} and the
         *  column may be edited for it. Comparison and threshold need an attached {@link IObjective}.
         */
        public boolean isCellEditable(int row, int column) {

            // Out-of-range rows are rejected first, so generators.get below only sees valid
            // indexes.
            if ((row < 0)
                || (row >= getRowCount())) {

                return false;
            }

            IDataGenerator generator = generators.get(row);

            if (! (generator instanceof IEditableDataGenerator)) {

                return false;
            }

            // The objective and comment columns can be edited even before an objective is
            // attached. Every other column needs one.
            if (column == findColumn(COLUMN_OBJECTIVE)) {

                return true;
            }

            if (column == findColumn(COLUMN_COMMENT)) {

                return true;
            }

            IObjective objective = Objective.getObjectiveForGenerator(generator);

            if (objective == null) {

                return false;
            }

            if (column == findColumn(COLUMN_COMPARISONTYPE)) {

                return true;
            }

            // A threshold can only be edited for the four ordering criteria, since IGNORE and
            // EQUIVALENT never read it. The name and result columns fall through to false and are
            // never editable here.
            if (column == findColumn(COLUMN_THRESHOLD)) {

                Comparison type = Comparison.findInstance(objective.getAttribute(ATTRIBUTE_COMPARISONTYPE));

                return ((type == Comparison.IGNORE)
                        || (type == Comparison.EQUIVALENT))
                    ? false
                    : true;
            }

            return false;
        }

        /**
         *  Do not allow setting of {@link #COLUMN_OBJECTIVEVALUE}
         *  as column is not editable.
         */
        public void setValueAt(Object value, int row, int column) {

            // The same editability check as isCellEditable guards writes made through the table,
            // the chooser and fillRangeAt.
            if (! isCellEditable(row, column)) {

                return;
            }

            if (column == findColumn(COLUMN_OBJECTIVE)) {

                // Setting the objective the row already shows keeps the row's copy and its
                // comparison, threshold and settings.
                if ((value instanceof IObjective)
                    && (value != null)
                    && (value != getValueAt(row, column))) {

                    IEditableDataGenerator generator = (IEditableDataGenerator) generators.get(row);

                    // The row gets its own deep copy, so editing its criterion or threshold does
                    // not change the chosen objective or other rows that copied it. getValueAt
                    // maps the copy back to this original through getCopiedFrom.
                    IObjective objective = (IObjective) ((IObjective) value).copy(true);
                    objective.setCopyName(true);

                    // The option is registered as COPYONLY before it is set, and the table is
                    // refreshed afterwards so the result, criterion and acceptable cells reflect
                    // the new copy.
                    generator.addOption("IObjective.objective", IDataSource.Option.COPYONLY);
                    generator.setOption("IObjective.objective", objective);

                    model.fireTableDataChanged();
                }

            } else if (column == findColumn(COLUMN_THRESHOLD)) {

                if ((value instanceof String)
                    && (value != null)) {

                    IObjective objective = getObjectiveForGenerator(row);

                    if (objective == null) {

                        return;
                    }

                    // Surrounding spaces are dropped before parsing. An empty string or a special
                    // non-numeric token clears the threshold instead of storing text.
                    String thresholdString = ((String) value).trim();

                    if ((thresholdString.length() == 0)
                        || DataElement.isSpecialNonNumeric(thresholdString)) {

                        objective.setAttribute(ATTRIBUTE_THRESHOLD, null);

                    } else {

                        try {

                            // Parsing and then printing again stores a normalized number; for
                            // example, " 1e3 " is stored as "1000.0".
                            objective.setAttribute(ATTRIBUTE_THRESHOLD, String.valueOf(Double.parseDouble(thresholdString)));

                        } catch (Exception exception) {

                            // Text such as "abc" fails to parse and clears the threshold, so the
                            // cell shows "No Value" rather than keeping the bad input.
                            objective.setAttribute(ATTRIBUTE_THRESHOLD, null);

                            Compare.assertion("Unable to parse threshold value.", exception);
                        }
                    }

                    model.fireTableDataChanged();
                }

            } else if (column == findColumn(COLUMN_COMPARISONTYPE)) {

                if ((value instanceof Comparison)
                    && (value != null)) {

                    IObjective objective = getObjectiveForGenerator(row);

                    if (objective == null) {

                        return;
                    }

                    // Stores the criterion by its name, the form findInstance reads back in
                    // getValueAt and isCellEditable.
                    objective.setAttribute(ATTRIBUTE_COMPARISONTYPE, value.toString());

                    model.fireTableDataChanged();
                }

            } else {

                super.setValueAt(value, row, column);
            }
        }


        // ___________ CONSTRUCTION _____________________________________________


        /**
         *  Set up columns and weightings.
         */
        public ObjectiveSeriesModel() {

            super();

            // The column order set here is the model index order that findColumn resolves for
            // every marker used in this file.
            setColumnMarkers(new BasicTable.BasicTableModel.Marker[] {
                COLUMN_NAME,
                COLUMN_OBJECTIVE,
                COLUMN_OBJECTIVEVALUE,
                COLUMN_COMPARISONTYPE,
                COLUMN_THRESHOLD,
                COLUMN_COMMENT});

            // Weights pair with the markers above by position: name and comment get 3, objective
            // gets 2, and the result, criterion and acceptable columns get 0.
            setColumnWeights(new double[] {
                3.0f,
                2.0f,
                0.0f,
                0.0f,
                0.0f,
                3.0f});

            // With up to three integer digits this pattern gives engineering notation, where the
            // exponent is a multiple of 3. For example, 12345 formats as "12.345E3". The renderer
            // parses this text back with this same format.
            objectiveResultFormat = new DecimalFormat("##0.0####E0", DecimalFormatSymbols.getInstance(Locale.US));
            objectiveResultFormat.setDecimalSeparatorAlwaysShown(true);
        }
    }

    /**
     *  <i>Cell</i> renderer for {@link ObjectiveSeriesView} tables.
     *
     */
    public class ObjectiveSeriesRenderer extends BasicTable.BasicRenderer {

        // __________ DATA _____________________________________________________


        /**
         *  Center text labels, i.e. those in comboboxes.
         */
        protected boolean centerTextLabels;


        // ___________ CONSTRUCTION _____________________________________________


        /**
         *  Constructor.
         */
        public ObjectiveSeriesRenderer(boolean centerTextLabels) {

            // Passes the enclosing view to the base renderer; getColor and putColor below work on
            // the color table it keeps.
            super(ObjectiveSeriesView.this);

            this.centerTextLabels = centerTextLabels;
        }


        /**
         *  Color relative to single data generator.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // ***** BASE COLOR AND FOCUS *****
            Component renderedComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Only the renderer installed on the criterion column centers its text. A combo box
            // component is centered through its list renderer when that renderer is a JLabel.
            if (centerTextLabels) {

                JLabel label = null;

                if (renderedComponent instanceof JLabel) {

                    label = (JLabel) renderedComponent;

                } else if (renderedComponent instanceof JComboBox) {

                    ListCellRenderer renderer = ((JComboBox) renderedComponent).getRenderer();

                    if (renderer instanceof JLabel) {

                        label = (JLabel) renderer;
                    }
                }

                if (label != null) {

                    label.setHorizontalAlignment(SwingConstants.CENTER);
                }
            }

            // ***** RANGE AND THRESHOLD *****
            if (isSelected
                || (model.getValueAt(row, model.findColumn(model.COLUMN_OBJECTIVE)) == VALUE_NOVALUE)) {

                // Selected rows and rows with no objective keep the base colors from the
                // superclass, so the selection highlight is never overridden.
                return renderedComponent;
            }

            // The column argument is a view index, so the result column's model index is converted
            // before comparing; this keeps the unknown color on the result cell after the user
            // reorders columns.
            int viewColumnResult = table.convertColumnIndexToView(model.findColumn(model.COLUMN_OBJECTIVEVALUE));

            try {

                //
                //  empty not worth color
                //
                String valueString = (String) model.getValueAt(row, model.findColumn(model.COLUMN_OBJECTIVEVALUE));

                // Identity comparison works because getValueAt returns these exact constants for
                // the two non-numeric states.
                if ((valueString == VALUE_NOVALUE)
                    || (valueString == VALUE_NOTEVALUATED)) {

                    // An unknown value colors only the result cell, while a failed threshold below
                    // colors every cell this renderer draws in the row.
                    if (column == viewColumnResult) {

                        renderedComponent.setBackground(getColor(CONFIG_BACKGROUNDUNKNOWNTHRESHOLD));
                    }

                    return renderedComponent;
                }

                //
                //  acceptable
                //
                Comparison type
                    = (Comparison) model.getValueAt(row, model.findColumn(model.COLUMN_COMPARISONTYPE));

                // Rows set to ignore are never flagged, whatever their value is.
                if (type == Comparison.IGNORE) {

                    return renderedComponent;
                }

                // The displayed text is parsed with the same Locale.US engineering format that
                // produced it, so "12.345E3" gives back 12345.
                double objectiveValue = model.objectiveResultFormat.parse(valueString).doubleValue();

                // A NaN or infinite result is flagged under any criterion other than IGNORE,
                // without consulting the threshold.
                if (Double.isNaN(objectiveValue)
                    || Double.isInfinite(objectiveValue)) {

                    renderedComponent.setBackground(getColor(CONFIG_BACKGROUNDOVERTHRESHOLD));

                    return renderedComponent;
                }
                else if (! type.testAcceptable(
                    objectiveValue,
                    ((type == Comparison.EQUIVALENT)
                        ? 0.0f
                        : SparseTreeDataElement.createElementSafe(
                            (String) model.getValueAt(
                                row,
                                model.findColumn(model.COLUMN_THRESHOLD))).getRealValue()))) {

                    // Reached when the value fails its criterion. For example, with LESSTHAN and
                    // an acceptable cell of "5.0", a shown value of "12.345E3" parses to 12345,
                    // which is not below 5, so the row is flagged.
                    renderedComponent.setBackground(getColor(CONFIG_BACKGROUNDOVERTHRESHOLD));

                    return renderedComponent;
                }

            } catch (Exception exception) {

                // Any failure while reading, casting or parsing marks just the result cell with
                // the unknown color and reports the cause through Compare.assertion.
                if (column == viewColumnResult) {

                    renderedComponent.setBackground(getColor(CONFIG_BACKGROUNDUNKNOWNTHRESHOLD));
                }

                Compare.assertion("Unable to compute cell color.", exception);
            }

            return renderedComponent;
        }

        public void readConfiguration(String directory) {

            super.readConfiguration(directory);

            // Loads both threshold colors from the view configuration, falling back to the
            // DEFAULT_ constants, and caches them with putColor so getColor in rendering finds
            // them.
            putColor(
                CONFIG_BACKGROUNDOVERTHRESHOLD,
                getColorFromConfig(
                    CONFIG_BACKGROUNDOVERTHRESHOLD,
                    DEFAULT_BACKGROUNDOVERTHRESHOLD));
            putColor(
                CONFIG_BACKGROUNDUNKNOWNTHRESHOLD,
                getColorFromConfig(
                    CONFIG_BACKGROUNDUNKNOWNTHRESHOLD,
                    DEFAULT_BACKGROUNDUNKNOWNTHRESHOLD));
        }
    }


    // __________ MISCELLANEOUS ___________________________________________________


    /**
     *  Clear the {@link IObjective} if it is non-<i>null</i> and the
     *  {@link IObjective#getEvaluationLock()} could be acquired.
     */
    protected static void clearObjective(IObjective objective) {

        // A null objective and an objective whose evaluation lock cannot be taken are both skipped
        // silently, leaving the cached value in place.
        if (objective == null) {

            return;
        }

        Sync lock = objective.getEvaluationLock();

        if (! Compare.attemptSync(lock)) {

            return;
        }

        try {

            // clear runs only while the lock is held, so it cannot overlap the setup done in
            // processGenerator under the same lock.
            objective.clear();

        } finally {

            // The lock is released in finally only on the path where attemptSync succeeded, so
            // clear throwing cannot leave it held.
            lock.release();
        }
    }


    // ___________ CONSTRUCTION ___________________________________________________


    /**
     *  Constructor.
     */
    public ObjectiveSeriesView(Compare manager, String directory) {

        super(manager, directory);
    }

    /**
     *  Add a row. Disabled.
     */
    public void addRow() {

        // Rows are always the generators scanned from the catalog and are rebuilt on
        // bellario_datagenerators, so every row-adding, inserting, moving, cut and paste operation
        // throws instead.
        throw new UnsupportedOperationException();
    }

    /**
     *  Add a row. Disabled.
     */
    public void addRows(int count) {

        throw new UnsupportedOperationException();
    }

    /**
     *  Detach all objectives from {@link #generators}.
     */
    public void clear() {

        // Only the objective attachment is removed; the generator rows themselves stay in the
        // table.
        for (Iterator iterator = generators.iterator(); iterator.hasNext(); ) {

            Object generator = iterator.next();

            if (generator instanceof IEditableDataGenerator) {

                ((IEditableDataGenerator) generator).setOption("IObjective.objective", null);
            }
        }

        // Empties the objectives list this view cached in the resource map under itself in
        // readInternal, if there is one.
        List list = (List) compare.getResourceMap("bellario_objectives").get(this);

        if (list != null) {

            list.clear();
        }

        model.fireTableDataChanged();

        // bellario_objectives is handled in propertyChange by rebuilding the objective list from
        // the catalog.
        compare.firePropertyChange("bellario_datagenerator_edited");
        compare.firePropertyChange("bellario_objectives");
    }

    /**
     *  Clipboard cut. Disabled.
     */
    public void clipboardCut() {

        throw new UnsupportedOperationException();
    }

    /**
     *  Clipboard paste. Disabled.
     */
    public void clipboardPaste() {

        throw new UnsupportedOperationException();
    }

    public IConfigEditor createConfigEditor() {

        IConfigEditor result = new ConfigEditor(compare, this, configMarkers, getConfigForView());
        result.addOption("ITab.name", "Name", String.class);
        result.addOption("DataEditorPanelTab.recentSourceCount", "File History Size", Integer.class);
        result.addOption("EditableSeriesView.plotter", "Plotter", Class.class);
        result.addOption("SeriesView.textLimit", "Text Display Cutoff", Integer.class);
        result.addOption("BasicTable.backgroundEditableCell", "Editable Cell Background Color", Color.class);
        result.addOption("BasicTable.backgroundUneditableCell", "Uneditable Cell Background Color", Color.class);
        result.addOption("BasicTable.foregroundModifiedCell", "Modified Cell Foreground Color", Color.class);
        // These two color options are the keys the renderer's readConfiguration reads, so edits
        // here change the unknown and flagged backgrounds.
        result.addOption(CONFIG_BACKGROUNDUNKNOWNTHRESHOLD, "Not Evaluated Background Color", Color.class);
        result.addOption(CONFIG_BACKGROUNDOVERTHRESHOLD, "Flagged Background Color", Color.class);

        return result;
    }

    /**
     *  Detach the objective from a row.
     */
    public void deleteRow(int row) {

        ((IEditableDataGenerator) generators.get(row)).setOption("IObjective.objective", null);

        // As in clear, deleting only detaches the objective; the row count does not change.
        model.fireTableDataChanged();

        compare.firePropertyChange("bellario_datagenerator_edited");
    }

    /**
     *  Detach the objectives from rows.
     */
    public void deleteRows(int[] row) {

        // An empty selection returns before any refresh or event is fired.
        if (row.length == 0) {

            return;
        }

        // Arrays.sort orders the caller's array in place, so the caller sees its indexes sorted
        // afterwards.
        Arrays.sort(row);

        for (int index = row.length - 1; index >= 0; --index) {

            ((IEditableDataGenerator) generators.get(row[index])).setOption("IObjective.objective", null);
        }

        model.fireTableDataChanged();

        compare.firePropertyChange("bellario_datagenerator_edited");
    }

    /**
     *  Evaluate all {@link IDataGenerator}.
     */
    public void evaluate() {

        // Passes every generator, including rows without an objective; processGenerator returns
        // null for those.
        evaluate(generators.toArray());
    }

    /**
     *  Evaluate selected {@link IDataGenerator}.
     */
    public void evaluate(int[] row) {

        // Each selected row index is mapped to its generator by position in generators, keeping
        // the selection order.
        int length = row.length;
        IDataGenerator[] task = new IDataGenerator[length];

        for (int index = 0; index < length; ++index) {

            task[index] = generators.get(row[index]);
        }

        evaluate(task);
    }

    /**
     *  Insert a row. Disabled.
     */
    public void insertRow(int parent) {

        throw new UnsupportedOperationException();
    }

    /**
     *  Insert a row. Disabled.
     */
    public void insertRows(int row, int count) {

        throw new UnsupportedOperationException();
    }

    /**
     *  Move rows. Disabled.
     */
    public void moveRowsDown(int[] row) {

        throw new UnsupportedOperationException();
    }

    /**
     *  Move rows. Disabled.
     */
    public void moveRowsUp(int[] row) {

        throw new UnsupportedOperationException();
    }

    /**
     * DataGeneratorEvaluator calls this for each task generator. It returns the row's objective,
     * ready to evaluate, or null when the row has none or its evaluation lock is busy.
     */
    public IDataGenerator processGenerator(IDataGenerator data) {

        IObjective objective = Objective.getObjectiveForGenerator(data);

        if (objective == null) {

            return null;
        }

        // The lock keeps clearObjective from running while the function, data and markers are
        // being attached.
        Sync lock = objective.getEvaluationLock();

        if (! Compare.attemptSync(lock)) {

            return null;
        }

        try {

            //
            //  attach data
            //
            objective.setFunction((data.getAttribute("IDataGenerator.guid") == null) ? data.getName() : data.getAttribute("IDataGenerator.guid"));
            // The objective gets the generator guid, or its name if it has none, as its function
            // and the whole generator list as its data, not just the target.
            objective.setData(generators);

            //
            //  mark generator
            //
            objective.addOption("DataGeneratorEvaluator.evaluationDisplayName", IDataSource.Option.COPYONLY);
            // Each option is registered as COPYONLY before it is set, as in setValueAt. The
            // display name and the target generator record which row this evaluation is for.
            objective.setOption("DataGeneratorEvaluator.evaluationDisplayName", data.getName());
            objective.addOption("DataGeneratorEvaluator.evaluationTarget", IDataSource.Option.COPYONLY);
            objective.setOption("DataGeneratorEvaluator.evaluationTarget", data);

        } finally {

            lock.release();
        }

        // The objective is returned after the lock is released, so the evaluator works on it
        // without this method holding the lock.
        return objective;
    }

    /**
     *  Listen to data generator and objective changes
     *  and {@link DataGeneratorEvaluator}.
     */
    public void propertyChange(PropertyChangeEvent event) {

        // Catalog changes, edits and evaluator progress all end in fireTableDataChanged; other
        // events go to the superclass.
        String propertyName = event.getPropertyName();

        if ("bellario_datagenerators".equals(propertyName)) {

            // Rows are replaced wholesale from the catalog, so any row indexes held across this
            // event no longer match.
            generators.clear();
            generators.addAll(this.<IDataGenerator>createGenerators());
            model.fireTableDataChanged();

        } else if ("bellario_datagenerator_edited".equals(propertyName)) {

            model.fireTableDataChanged();

        } else if ("bellario_objectives".equals(propertyName)
                   || "bellario_objective_edited".equals(propertyName)) {

            // Objectives are reloaded from the catalog and sorted by name. The same list then
            // replaces the combo box contents, so the editor and the chooser list objectives in
            // the same order.
            objectives.clear();
            objectives.addAll(this.<IObjective>createObjectives());
            objectives.sort(DataGenerator.COMPARATOR_NAME);
            objectiveModel.replaceAll(objectives.asList());
            model.fireTableDataChanged();

        } else if ("DataGeneratorEvaluator.evaluateUpdate".equals(propertyName)) {

            // Each progress update refreshes the whole table, so result cells change from "Not
            // Evaluated" to values while evaluation runs.
            model.fireTableDataChanged();

        } else if ("DataGeneratorEvaluator.evaluateFinished".equals(propertyName)) {

            ((DataGeneratorEvaluator) event.getSource()).removePropertyChangeListener(this);

        } else {

            // Removing the listener on the finish event undoes the registration made in evaluate,
            // so a finished evaluator no longer refreshes this table.
            super.propertyChange(event);
        }
    }

    /**
     *  Clear value of all {@link #generators} to <i>null</i>.
     */
    public void reset() {

        // Every generator is visited; rows without an objective pass null, which clearObjective
        // ignores.
        Iterator iterator = generators.iterator();

        while (iterator.hasNext()) {

            clearObjective(Objective.getObjectiveForGenerator((IDataGenerator) iterator.next()));
        }

        model.fireTableDataChanged();
    }

    /**
     *  Clear value of selected {@link #generators} to <i>null</i>.
     */
    public void reset(int[] row) {

        int length = row.length;

        // An empty selection returns without refreshing the table.
        if (length == 0) {

            return;
        }

        for (int index = 0; index < length; ++index) {

            clearObjective(getObjectiveForGenerator(row[index]));
        }

        model.fireTableDataChanged();
    }

    /**
     *  Configure the destination and save the results.
     */
    public void saveResults(IWriteableDataSource destination) {

        // File destinations get this view's exception listener, a chooser limited to result files
        // (*.res), and a "Save" button label before configure runs.
        if (destination instanceof FileDataSource) {

            ((FileDataSource) destination).setExceptionListenerOption(exception);
            ((FileDataSource) destination).setFileChooserOption(createFileChooserResults());
            ((FileDataSource) destination).setFileChooserSelectOption("Save");
        }

        try {

            // When configure returns false, nothing is written and no error is shown.
            if (! destination.configure()) {

                return;
            }

            saveResultsDirect(destination);

        } catch (Exception exception) {

            compare.shellHandleException(
                Compare.MESSAGE_ERROR,
                "Unable to save: " + exception.getMessage(),
                exception);
        }
    }

    /**
     *  Save the results without configuring the destination.
     */
    public void saveResultsDirect(IWriteableDataSource destination) {

        // Errors are reported through shellHandleException rather than thrown to the caller.
        try {

            writeResults(destination);

        } catch (Exception exception) {

            compare.shellHandleException(
                Compare.MESSAGE_ERROR,
                "Unable to save: " + exception.getMessage(),
                exception);

        } finally {

            // A multiple-source destination is finished in finally, so it is closed out even when
            // writing failed.
            if (destination instanceof IMultipleDataSource) {

                ((IMultipleDataSource) destination).finish();
            }
        }
    }


    // ___________ EDITABLESERIESVIEW ______________________________________________


    protected JFileChooser createFileChooser() {

        // Objective sets (*.obs) use this chooser; result sets use createFileChooserResults
        // instead.
        return InterfaceBuilder.createFileChooser(FILTER_OBJECTIVESET);
    }

    /**
     *  Create a file chooser for result sets.
     */
    protected JFileChooser createFileChooserResults() {

        return InterfaceBuilder.createFileChooser(FILTER_OBJECTIVERESULT);
    }

    protected IDataGeneratorList createGenerators() {

        // Rows come from the catalog's generator entries, the same source propertyChange rescans.
        return DataGeneratorList.createList(compare.scanResourceCatalog("bellario_datagenerators"));
    }

    /**
     *  Scan the resource catalog for objectives.
     */
    protected List createObjectives() {

        return compare.scanResourceCatalog("bellario_objectives");
    }

    protected void createUI() {

        createUI(new ObjectiveSeriesModel());
    }

    protected void createUI(ObjectiveSeriesModel model) {

        // The superclass builds the table first; the model field is set only after that, and the
        // renderers and editors read it.
        super.createUI(model);

        this.model = model;

        // Every Object cell uses the non-centering renderer, so threshold coloring reaches each
        // cell of a row.
        table.setDefaultRenderer(Object.class, new ObjectiveSeriesRenderer(false));

        // The combo box model wraps the objectives list, which initializeData has created by now;
        // propertyChange later refreshes it with replaceAll.
        objectiveModel = new ListComboBoxModel(objectives.asList());

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(table.findColumn(model.COLUMN_OBJECTIVE)).setCellEditor(new BasicTable.BasicEditor(
            this,
            new JComboBox(objectiveModel)));

        TableColumn comparisonColumn = columnModel.getColumn(table.findColumn(model.COLUMN_COMPARISONTYPE));
        // The criterion editor lists Comparison.getTypes in display order, and the column gets its
        // own renderer instance that centers its text.
        comparisonColumn.setCellEditor(new BasicTable.BasicEditor(
            this,
            new JComboBox(new ListComboBoxModel(Comparison.getTypes()))));
        comparisonColumn.setCellRenderer(new ObjectiveSeriesRenderer(true));
    }

    /**
     *  Evaluate target {@link IDataGenerator}.
     */
    protected void evaluate(IDataGenerator[] task) {

        //
        //  monitor updates
        //
        ProgressMonitor monitor = new ProgressMonitor(
            compare.getDisplayFrame(),
            "Not started",
            0,
            task.length);

        //
        //  launch evaluator
        //
        DataGeneratorEvaluator evaluator = new DataGeneratorEvaluator(task, this);
        // This view is registered for updates and the finish event, the monitor follows progress,
        // and the evaluator listens to the monitor. All of this is wired before execute so no
        // event is missed.
        evaluator.addPropertyChangeListener(this);
        evaluator.addPropertyChangeListener(monitor);
        monitor.addPropertyChangeListener(evaluator);
        evaluator.execute();
    }

    /**
     *  Return the {@link Objective} accessed by a row.
     */
    protected IObjective getObjectiveForGenerator(int row) {

        // The row index is used directly as an index into generators, and the result may be null
        // when no objective is attached.
        return Objective.getObjectiveForGenerator(generators.get(row));
    }

    protected void initialize() {

        super.initialize();
    }

    protected void initializeData() {

        // Generators come from the catalog at once. Objectives start empty and are filled by
        // readInternal or a bellario_objectives event.
        generators = createGenerators();
        objectives = new DataGeneratorList();
    }

    /**
     *  Attach the objectives of an {@link IDataGeneratorMap} to the matching {@link #generators}.
     *
     * @param   data    {@link IDataGeneratorMap}
     * @throws  Exception
     */
    protected void readInternal(Object data) throws Exception {

        // The data read is expected to be a map from generator keys to objectives.
        IDataGeneratorMap map = DataGeneratorMap.createMap(data);

        //
        //  associate objective points to model
        //
        Iterator iterator = map.iterator();
        // The objective list is rebuilt from this map alone, and the index is built before any
        // generators.get(key) lookup.
        objectives.clear();
        HashSet objectivesSet = new HashSet();
        generators.createIndex();

        while (iterator.hasNext()) {

            try {

                Map.Entry entry = (Map.Entry) iterator.next();

                // A non-objective value throws ClassCastException, which the catch below turns
                // into a warning so the remaining entries still load.
                IObjective objective = (IObjective) entry.getValue();

                //
                //  record the original of a copy
                //
                IObjective original = objective.isCopy()
                    ? (IObjective) objective.getCopiedFrom()
                    : objective;

                // The set drops duplicates, so an original shared by several rows is listed once,
                // in first-seen order. Saved copies resolve to their original, matching what the
                // objective cells show.
                if (objectivesSet.add(original)) {

                    objectives.add(original);
                }

                //
                //  get generator and attach objective copy
                //
                IDataGeneratorCollection.Key key
                    = (IDataGeneratorCollection.Key) entry.getKey();

                IDataGenerator target = generators.get(key);

                // An entry whose generator is not in the catalog is skipped with a warning, but
                // its objective has already been added to the list above.
                if (target == null) {

                    compare.shellHandleException(
                        Compare.MESSAGE_WARNING,
                        Compare.formatString("ObjectiveSeriesView.objectiveTargetWarning", key));

                    continue;
                }

                //
                //  create distinct copies
                //
                target.addOption(
                    "IObjective.objective",
                    IDataSource.Option.COPYONLY);

                // Each target gets its own deep copy, so rows that share an original do not share
                // criterion, threshold or results.
                objective = (IObjective) objective.copy(true);
                target.setOption("IObjective.objective", objective);
                objective.setCopyName(true);

            } catch (Exception exception) {

                // A failure on one entry is reported as a warning and does not stop the loop.
                compare.shellHandleException(
                    Compare.MESSAGE_WARNING,
                    Compare.getString("ObjectiveSeriesView.objectiveAttachWarning"),
                    exception);
            }
        }

        //
        //  cache view
        //
        compare.updateResourceMap(
            "bellario_objectives",
            this,
            ((IDataGeneratorList) objectives.clone()).asList());

        // A clone of the list is cached in the resource map under this view, then the objectives
        // event is fired so listeners reload.
        compare.firePropertyChange("bellario_objectives");
    }

    /**
     *  Fire the generator edit property and {@link javax.swing.table.AbstractTableModel#fireTableDataChanged}.
     */
    protected void readNotify() {

        // Only refreshes and announces the edit; attaching objectives is done in readInternal.
        model.fireTableDataChanged();

        compare.firePropertyChange("bellario_datagenerator_edited");
    }

    /**
     *  Write to a {@link IWriteableDataSource}.
     *
     * @param   destination {@link IDataGeneratorMap}
     * @throws  Exception
     */
    protected void write(IWriteableDataSource destination) throws Exception {

        //
        //  convert to map
        //
        IDataGeneratorMap map = new DataGeneratorMap(1 + (objectives.size() << 2), 1.0f);

        // The map was sized at one plus four times the objective count with load factor 1.0; for 3
        // objectives that is 13. Each generator with an attached objective is written under its
        // name and guid.
        Iterator iterator = generators.iterator();

        while (iterator.hasNext()) {

            IDataGenerator generator = (IDataGenerator) iterator.next();

            IObjective objective = Objective.getObjectiveForGenerator(generator);

            if (objective != null) {

                // The value written is the row's copy; readInternal maps copies back to their
                // originals when the set is loaded.
                map.put(
                    generator.getName(),
                    generator.getAttribute("IDataGenerator.guid"),
                    objective);
            }
        }

        //
        //  write
        //
        destination.write(map);
    }

    /**
     *  Write results to a {@link IWriteableDataSource}.
     *
     * @throws  Exception
     *
     * @see     #saveResults
     */
    protected void writeResults(IWriteableDataSource destination) throws Exception {

        //
        //  convert to map
        //
        IResultSetMap map = new ResultSetMap(1 + (objectives.size() << 2), 1.0f);

        Iterator iterator = generators.iterator();

        while (iterator.hasNext()) {

            IDataGenerator generator = (IDataGenerator) iterator.next();

            IObjective objective = Objective.getObjectiveForGenerator(generator);

            // Only evaluated objectives are written, and their result element is stored rather
            // than the objective itself, so rows showing "Not Evaluated" do not appear in result
            // files.
            if ((objective != null)
                && objective.isCached()) {

                map.put(
                    generator.getName(),
                    generator.getAttribute("IDataGenerator.guid"),
                    objective.getElement());
            }
        }

        //
        //  write
        //
        destination.write(map);
    }
}
