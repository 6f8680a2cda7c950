package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.ITypeChecker;
import bellario.compare.data.FlippedDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.ListTypeChecker;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.data.type.UntypedTypeChecker;
import bellario.compare.transform.annotation.ColumnCountAnnotationDescriptor;
import bellario.compare.transform.annotation.ColumnNameAnnotationDescriptor;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.transform.annotation.TransformAnnotation;

/**
 * Transform which inspects its input element and returns a subelement:
 * a column specified by name or number. The input to this transform must
 * be a list of lists (ie each element of the topmost list is itself a list).
 */
public class SelectColumnsTransform extends Transform {
    /**
     * Attribute key under which the column selection is stored as the string form of a
     * SparseTreeDataElement.
     */
    public static final String ATTRIBUTE_COLUMNS = "SelectColumnsTransform.columns";

    protected static final String NAME_TRANSFORM = "Select Columns";

    /**
     * Cache of the source's column names, built on first use by getColumnNames(); null means not
     * built yet, and clear() resets it.
     */
    protected transient String[] columnNames;
    /**
     * Set by flush() and reset by clear(), so flush() can tell whether a clear already happened
     * while the chain was flushing.
     */
    protected transient boolean needToClear;

    public static Object getCustomizableInstances() {
        return new SelectColumnsTransform();
    }

    public SelectColumnsTransform() {
        setName(NAME_TRANSFORM);
        setInterfaceClass("bellario.compare.transformui.SelectColumnsInterface");
    }

    /**
     * Override of clear() that will update its annotation data. Clears cached
     * column names.
     */
    public synchronized void clear() {
        columnNames = null;
        needToClear = false;
        super.clear();
    }

    /**
     * Flushes the chain, then clears this transform unless clear() already
     * ran during the flush.
     */
    public synchronized void flush() {
        // Raise the flag before flushing; if any path during super.flush() calls clear() on this
        // transform, the flag drops and the clear below is skipped, so the transform is cleared
        // exactly once.
        needToClear = true;
        super.flush();
        if (needToClear) clear();
    }

    /**
     * With no source there are no column names to report, so an empty annotation is returned.
     */
    public synchronized ITransformAnnotation getAnnotation() {
        ITransform source = getSource();
        if (source == null) return new TransformAnnotation();
        TransformAnnotation annotation = new TransformAnnotation();
        ColumnNameAnnotationDescriptor.registerDescriptor(annotation);
        long length = getColumns().getLength();
        // A single selection registers only "column name", with no "column count"; a
        // SelectColumnsTransform after it then finds no count and sees zero named columns.
        if (length == 1) { // single column -- use simple annotation
            annotation.setAnnotationValue("column name", getSelectedName(1));
            return annotation;
        }
        ColumnCountAnnotationDescriptor.registerDescriptor(annotation);
        annotation.setAnnotationValue("column count",String.valueOf(length));
        // Names are 1-indexed to match getColumnName(); with 3 columns selected, entries 1, 2 and
        // 3 are set.
        for (long i = 1; i <= length; i++) {
            annotation.setAnnotationValue("column name",i,getSelectedName(i));
        }
        return annotation;
    }

    /**
     * Indexes below 1 give "Invalid"; indexes past the known names give a generated label, so
     * index 5 with 3 known names gives "Column 5". The int cast only runs once index is within the
     * array.
     */
    public String getColumnName(long index) {
        if (index < 1) return "Invalid";
        String[] names = getColumnNames();
        return (index > names.length) ? "Column " + index : names[(int)index-1];
    }

    /**
     * Returns a list of available column names. Column numbers are implied by
     * their position in this list. 1-indexed, of course.
     */
    public String[] getColumnNames() {
        // Built once from the source's annotation and kept until clear(); a missing "column count"
        // gives an empty array, and a count that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        if (columnNames == null) {
            ITransform source = getSource();
            if (source != null) {
                ITransformAnnotation annotation = source.getAnnotation();
                String columnCount = annotation.getAnnotationValue("column count");
                int len = (columnCount == null) ? 0 : Integer.parseInt(columnCount);
                columnNames = new String[len];
                for (int i = 1; i <= len; i++) {
                    // An entry stays null when the annotation has no name at that position.
                    columnNames[i-1] = annotation.getAnnotationValue("column name",i);
                }
            } else columnNames = new String[0];
        }
        return columnNames;
    }

    /**
     * IDataElement consisting of column number or name selected to return, by index.
     */
    public IDataElement getColumns() {
        // The attribute is parsed again on every call, so callers that need the columns more than
        // once read them into a local first.
        return SparseTreeDataElement.createElementSafe(getAttribute(ATTRIBUTE_COLUMNS));
    }

   public ITypeChecker getInputTypeChecker() {
       // With nothing selected, the input is passed through untyped; any selection needs a list of
       // lists.
       if (getColumns().getLength() == 0) return UntypedTypeChecker.getInstance();
       else return TimeSeriesTypeChecker.getInstance();
   }

   public ITypeChecker getOutputTypeChecker() {
       // One column is returned as a single list, several are reassembled into a table, and none
       // yields an empty untyped element.
       switch ((int)getColumns().getLength()) {
           case 0:
               return UntypedTypeChecker.getInstance();
           case 1:
               return ListTypeChecker.getInstance();
           default:
               return TimeSeriesTypeChecker.getInstance();
       }
   }

    /**
     * Returns the actual name of a column to be included in the output
     * IDataElement of this transform.
     */
    public String getSelectedName(long index) {
        IDataElement columns = getColumns();
        // Literal entries are reported as written even when no such column exists; integral
        // entries are looked up by number.
        return (columns.getType(index) == IDataElement.Type.LITERAL) ?
            columns.getLiteralValue(index) : getColumnName(columns.getIntegralValue(index));
    }

    /**
     * Sets which columns will be selected for output. Elements of this list may
     * be either integrals or literals. If a literal <tt>foo</tt> is listed, and no column
     * labelled with <tt>foo</tt> is found, then an evaluation error is reported and
     * that column is left out of the output.
     */
    public synchronized void setColumns(String indices) {
        IEditableDataElement columns = SparseTreeDataElement.createElementSafe(indices);
        IDataElement.Type type = columns.getType();
        // A single value such as "3" is wrapped into a one-element list, so stored selections are
        // always lists or empty.
        if ((type != IDataElement.Type.NONE) && (type != IDataElement.Type.MULTIPLE)) {
            columns.makeList();
        }
        long len = columns.getLength();
        // Gaps (NONE) are allowed and later yield no output at that position; anything other than
        // a gap, literal or integral is rejected before the attribute changes.
        for (long i = 1; i <= len; i++) {
            type = columns.getType(i);
            if ((type != IDataElement.Type.NONE)
                && (type != IDataElement.Type.LITERAL)
                && (type != IDataElement.Type.INTEGRAL)) {
                throw new IllegalArgumentException("Unable to interpret list of columns");
            }
        }
        // Cached names and values are cleared only when setAttribute returns true.
        if (setAttribute(ATTRIBUTE_COLUMNS,columns.toString())) {
            clear();
        }
    }

    protected IDataElement evaluate (IDataElement input) {
        // Null input yields null here, not the empty element the base class returns.
        if (input == null) {
            return null;
        }
        long len = getColumns().getLength();
        if (len == 0) {
            return new SparseTreeDataElement();
        }
        // Flipping lets each column be fetched as one list entry through getListValue().
        input = FlippedDataElement.flip(input,true);
        // do a simple reference rather than a copy when there's only one column
        if (len == 1) {
            try {
                long index = getSelectedIndex(1);
                // The single column goes out unflipped, matching the list type given by
                // getOutputTypeChecker().
                return (index == -1) ? new SparseTreeDataElement() : input.getListValue(index);
            }
            catch (Exception e) {
                fireEvaluationError(e);
                return new SparseTreeDataElement();
            }
        }
        IEditableDataElement retval = new SparseTreeDataElement();
        // Each selection keeps its own position i, so a missing or failing column leaves a gap
        // instead of shifting later columns left.
        for (long i = 1; i <= len; i++) {
            try {
                long index = getSelectedIndex(i);
                if (index != -1) retval.setValue(i,input.getListValue(index));
            }
            catch (Exception e) {
                fireEvaluationError(e);
            }
        }
        // Flip back so the output has the same orientation as the input.
        return FlippedDataElement.flip(retval,true);
    }

    /**
     * Returns the 1-indexed column number of the element in the input of this transform
     * that is selected to return as output by its secondary list. Returns -1 if no
     * column is selected at that position, and throws if a named column is not present.
     */
    protected long getSelectedIndex(long selectedColumn) {
        IDataElement columns = getColumns();
        IDataElement.Type type = columns.getType(selectedColumn);
        if (type == IDataElement.Type.NONE) return -1;
        // Integral selections are returned without checking them against the input's size;
        // getListValue() then deals with out-of-range numbers.
        if (type == IDataElement.Type.INTEGRAL) return columns.getIntegralValue(selectedColumn);
        String searchString = columns.getLiteralValue(selectedColumn);
        String[] names = getColumnNames();
        // The first matching name wins, so with duplicate column names the lowest index is used.
        for (int i = 0, len = names.length; i < len; i++) if (searchString.equals(names[i])) return i+1;
        throw new IllegalArgumentException("Column " + searchString + " not present");
    }
}
