/*
 * Stores an editable list of doubles in one growable array, with 1-based position pos at array
 * index pos - 1 and all positions below 1 sharing a single scalar slot. The protected Direct
 * methods override EditableDataElement's storage access: positions past the length read as NaN,
 * and removal writes NaN in place, so it never shortens the list. getSlice copies runs or strided
 * picks straight from the array.
 */
package bellario.compare.data;

import java.io.Reader;
import java.util.Arrays;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.impl.Compare;

public class PackedDoubleDataElement extends EditableDataElement
{
  protected static final Double NAN = new Double(Double.NaN);

  protected static final int    SIZE_DEFAULTPACK = 8;

  protected static final String MESSAGE_CHUNKSIZEERROR = "Bad packed chunk size";

  static
  {
    Compare.addTransient(PackedDoubleDataElement.class, "values");
  }

  public static IEditableDataElement createElement(Reader reader)
  {
    return (reader == null) ? new PackedDoubleDataElement() : createElement(new PackedDoubleDataElement(), reader);
  }

  /**
   * Unlike createElement, a parse failure is reported through Compare.assertion and yields an
   * empty element instead of propagating.
   */
  public static IEditableDataElement createElementSafe(Reader reader)
  {
    if (reader == null)
      return new PackedDoubleDataElement();
    else
    {
      try
      {
        return createElement(new PackedDoubleDataElement(), reader);
      }
      catch (RuntimeException e)
      {
        Compare.assertion("Unable to parse element text.", e);
        return new PackedDoubleDataElement();
      }
    }
  }

  private double[]  values;
  /**
   * Value for positions below 1; null until one is put there.
   */
  private Double    scalar;
  /**
   * Count of used positions; the array can be longer.
   */
  private int         length;
  /**
   * Initial capacity, reused by clear.
   */
  private int         size;

  public PackedDoubleDataElement()
  {
    this(SIZE_DEFAULTPACK);
  }

  public PackedDoubleDataElement(int size)
  {
    if ((size > Integer.MAX_VALUE) || (size < 2))
      throw new IllegalArgumentException(MESSAGE_CHUNKSIZEERROR);

    this.size = size;
    values = new double[size];
  }

  public void clear()
  {
    // Goes back to the initial capacity; the scalar is kept.
    values = new double[size];
    length = 0;
  }

  public long getLength()
  {
    return length;
  }

  public double[] getSlice(double[] slice, long start, int length, long stride)
  {
    double[] value = ((slice == null) || (slice.length < length)) ? new double[length] : slice;
    if (stride == 1)
    {
      // Slots past the end are padded with NaN. Example: five values, start 4, length 4 gives
      // available 2, copies positions 4 and 5, and NaN-fills slots 2 and 3.
      int available = Math.max(0, this.length - (int)start + 1);
      if (length > available)
      {
        Arrays.fill(value, available, length, Double.NaN);
        length = available;
      }
      if (length > 0)
        System.arraycopy(values, (int)start - 1, value, 0, length);
    }
    else
    {
      Arrays.fill(value, 0, length, Double.NaN);
      if (length > this.length)
        length = this.length;
      // Example: start 2, stride 3, length 3 on ten values reads positions 2, 5 and 8. The walk
      // also stops once pos falls to 0 or below or passes the length.
      for (int i = 0, pos = (int)start; (i < length) && (pos > 0) && (pos <= this.length); pos += stride)
        value[i++] = values[pos - 1];
    }

    return value;
  }

  public double[] getValues()
  {
    // Returns the backing array itself; only the first getLength entries are in use.
    return values;
  }

  public boolean isAvailable()
  {
    return true;
  }

  public void memoryLock()
  { }

  public void memoryUnlock()
  { }

  public void setValue(IDataElement value)
  {
    // Packed sources copy their array in one step instead of value by value.
    if (value instanceof PackedDoubleDataElement)
    {
      PackedDoubleDataElement doubleValue = (PackedDoubleDataElement)value;
      setValues(doubleValue.getValues(), (int)doubleValue.getLength());
    }
    else
      super.setValue(value);
  }

  public void setValues(double[] values, int length)
  {
    // Keeps the source array's capacity but copies only its first length entries.
    this.values = new double[values.length];
    System.arraycopy(values, 0, this.values, 0, length);
    this.length = length;
  }

  public void trimToSize(int size)
  {
    // Only shrinks; a size below the length also cuts the length.
    if (size >= values.length)
      return;

    double[] newValues = new double[size];
    System.arraycopy(values, 0, newValues, 0, size);
    values = newValues;
    if (length > size)
      length = size;
  }

  protected EditableDataElement constructNew()
  {
    EditableDataElement element = new PackedDoubleDataElement();
    element.setPrototypeChild(prototypeChild);
    return element;
  }

  protected Object getDirect(long pos)
  {
    // A scalar never set reads as null, and any position past the length reads as NaN.
    return (pos < 1) ? scalar : ((pos > length) ? NAN : new Double(values[(int)pos - 1]));
  }

  protected void putDirect(long pos, Object value)
  {
    // The value must be a Number (a whole number is stored as a double); a null fails.
    if (pos < 1)
      scalar = ((Number)value).doubleValue();
    else if (pos <= length)
      values[(int)pos - 1] = ((Number)value).doubleValue();
    else
    {
      // Positions between the old length and pos are not set to NaN; they keep the array's
      // contents, 0.0 after growth. Example: capacity 8 and a put at 20 gives capacity 20 and
      // length 20.
      int capacity = values.length;
      if (pos > capacity)
      {
        // Grow by doubling, but always far enough to hold pos.
        double[] newValues = new double[Math.max(capacity << 1, (int)pos)];
        System.arraycopy(values, 0, newValues, 0, length);
        values = newValues;
      }
      values[(int)pos - 1] = ((Number)value).doubleValue();
      length = (int)pos;
    }
  }

  protected void removeDirect(long pos)
  {
    // Positions past the length are ignored.
    if (pos < 1)
      scalar = NAN;
    else if (pos <= length)
      values[(int)pos - 1] = Double.NaN;
  }

  protected void setLengthDirect(long length)
  {
    // Changes only the count; the array is not resized.
    this.length = (int)length;
  }
}
