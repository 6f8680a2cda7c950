package bellario.compare.data;

import java.text.NumberFormat;
import java.util.regex.Pattern;

import bellario.compare.IDataElement;
import bellario.compare.impl.Transferer;

/**
 * Base of the data elements. Subclasses give the indexed reads, the length and the type; this
 * class builds on them the unindexed reads, the conversions, the slices and the text form.
 * Positions count from 1, and the unindexed reads use position 0, the scalar slot. The text form
 * is the one EditableDataElement parses: lists in parentheses separated by ", ", literals in
 * double quotes, reals as Double.toString gives them and an empty slot as "No Value".
 */
public abstract class DataElement extends Transferer implements IDataElement
{
  protected static final String TEXT_NOVALUE = "No Value";

  protected static final String MESSAGE_PARSEERROR = "Unable to interpret element text: ";

  protected static final Pattern PATTERN_INTEGRAL = Pattern.compile("[+-]?\\d+");
  protected static final Pattern PATTERN_REAL = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
  protected static final Pattern PATTERN_SPECIAL = Pattern.compile("(?i)nan|[+-]?infinity|no value");

  /** Nesting count of memoryLock calls not yet undone by memoryUnlock. */
  protected transient int lockCount;

  public static Long getLongObject(long value)
  {
    return Long.valueOf(value);
  }

  /**
   * True for the words that read as reals or as an empty slot but are no number: NaN, the
   * infinities and No Value, in any case.
   */
  public static boolean isSpecialNonNumeric(String text)
  {
    return PATTERN_SPECIAL.matcher(text.trim()).matches();
  }

  /** Text of entry pos of the element, in the form setValueInterpreted reads back. */
  public static String toString(IDataElement element, long pos)
  {
    return append(new StringBuffer(), element, pos, false, 0, 0, null, Integer.MAX_VALUE).toString();
  }

  /** Single-line text of the element, cut after cutoff characters with "..." appended. */
  public static String toString(IDataElement element, boolean compactNotation, int cutoff)
  {
    String text = (element == null) ? TEXT_NOVALUE
      : append(new StringBuffer(), element, 0, compactNotation, 0, 0, null, cutoff).toString();
    return (text.length() > cutoff) ? text.substring(0, cutoff) + "..." : text;
  }

  /**
   * Value of one word of element text: a Boolean for true and false, a Long for an integer that
   * fits, a Double for a decimal number, NaN or an infinity, and null for No Value.
   *
   * @throws IllegalArgumentException if the word is none of these.
   */
  protected static Object interpret(String word)
  {
    if (word.equalsIgnoreCase("true"))
      return Boolean.TRUE;
    if (word.equalsIgnoreCase("false"))
      return Boolean.FALSE;
    if (word.equalsIgnoreCase(TEXT_NOVALUE))
      return null;
    if (PATTERN_INTEGRAL.matcher(word).matches())
    {
      try
      {
        return getLongObject(Long.parseLong(word));
      }
      catch (NumberFormatException e)
      {
        // Too large for a long: read below as a real.
      }
    }
    if (PATTERN_REAL.matcher(word).matches() || PATTERN_SPECIAL.matcher(word).matches())
      return Double.valueOf(word.equalsIgnoreCase("NaN") ? "NaN" : word.replaceAll("(?i)infinity", "Infinity"));
    throw new IllegalArgumentException(MESSAGE_PARSEERROR + word);
  }

  /**
   * Appends the text of entry pos (0: the whole element). With indent above 0, nested lists start
   * on new lines indented by indent spaces a level; compactNotation keeps the first of them on
   * the line of its opening parenthesis. Lists stop early once the text is longer than limit.
   */
  protected static StringBuffer append(StringBuffer buffer, IDataElement element, long pos, boolean compactNotation,
                                       int indent, int level, NumberFormat format, int limit)
  {
    Type type = (pos == 0) ? element.getType() : element.getType(pos);
    if (type == Type.MULTIPLE)
    {
      IDataElement list = (pos == 0) ? element : element.getListValue(pos);
      if (list == null)
        return buffer.append(TEXT_NOVALUE);
      buffer.append('(');
      for (long i = 1, length = list.getLength(); (i <= length) && (buffer.length() <= limit); i++)
      {
        boolean newLine = (indent > 0) && (list.getType(i) == Type.MULTIPLE) && (!compactNotation || (i > 1));
        if (i > 1)
          buffer.append(newLine ? "," : ", ");
        if (newLine)
        {
          buffer.append('\n');
          for (int space = indent * (level + 1); space > 0; space--)
            buffer.append(' ');
        }
        append(buffer, list, i, compactNotation, indent, level + 1, format, limit);
      }
      return buffer.append(')');
    }
    if (type == Type.BOOLEAN)
      return buffer.append((pos == 0) ? element.getBooleanValue() : element.getBooleanValue(pos));
    if (type == Type.INTEGRAL)
    {
      long value = (pos == 0) ? element.getIntegralValue() : element.getIntegralValue(pos);
      return buffer.append((format == null) ? Long.toString(value) : format.format(value));
    }
    if (type == Type.REAL)
    {
      double value = (pos == 0) ? element.getRealValue() : element.getRealValue(pos);
      return buffer.append((format == null) ? Double.toString(value) : format.format(value));
    }
    if (type == Type.LITERAL)
      return buffer.append('"').append((pos == 0) ? element.getLiteralValue() : element.getLiteralValue(pos)).append('"');
    return buffer.append(TEXT_NOVALUE);
  }

  public DataElement()
  {
    super();
  }

  public boolean forceBooleanValue()
  {
    return forceBooleanValue(0L);
  }

  public boolean forceBooleanValue(long pos)
  {
    Type type = getType(pos);
    if (type == Type.BOOLEAN)
      return getBooleanValue(pos);
    if (type == Type.INTEGRAL)
      return getIntegralValue(pos) != 0;
    if (type == Type.REAL)
      return (getRealValue(pos) != 0.0) && !Double.isNaN(getRealValue(pos));
    return (type == Type.LITERAL) && getLiteralValue(pos).trim().equalsIgnoreCase("true");
  }

  public long forceIntegralValue()
  {
    return forceIntegralValue(0L);
  }

  public long forceIntegralValue(long pos)
  {
    Type type = getType(pos);
    if (type == Type.INTEGRAL)
      return getIntegralValue(pos);
    if (type == Type.BOOLEAN)
      return getBooleanValue(pos) ? 1 : 0;
    return (long)forceRealValue(pos);
  }

  /**
   * A list entry is returned as it is and any other entry inside the length as a new list holding
   * that one value; positions outside the list give null.
   */
  public IDataElement forceListValue(long pos)
  {
    if (getType(pos) == Type.MULTIPLE)
      return getListValue(pos);
    if ((pos < 1) || (pos > getLength()))
      return null;
    return SparseTreeDataElement.createElement("(" + toString(this, pos) + ")");
  }

  public String forceLiteralValue()
  {
    return forceLiteralValue(0L);
  }

  public String forceLiteralValue(long pos)
  {
    return (getType(pos) == Type.LITERAL) ? getLiteralValue(pos) : toString(this, pos);
  }

  public double forceRealValue()
  {
    return forceRealValue(0L);
  }

  /** Numbers and booleans convert; literal text converts when it reads as a number; else NaN. */
  public double forceRealValue(long pos)
  {
    Type type = getType(pos);
    if ((type == Type.REAL) || (type == Type.INTEGRAL))
      return getRealValue(pos);
    if (type == Type.BOOLEAN)
      return getBooleanValue(pos) ? 1.0 : 0.0;
    if (type == Type.LITERAL)
    {
      try
      {
        Object value = interpret(getLiteralValue(pos).trim());
        if (value instanceof Number)
          return ((Number)value).doubleValue();
      }
      catch (IllegalArgumentException e)
      {
        // Text that is no number converts to NaN.
      }
    }
    return Double.NaN;
  }

  public boolean[] forceSlice(boolean[] buffer, long start, int length, long spacing)
  {
    boolean[] slice = ((buffer == null) || (buffer.length < length)) ? new boolean[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
      slice[i] = forceBooleanValue(start);
    return slice;
  }

  public IDataElement[] forceSlice(IDataElement[] buffer, long start, int length, long spacing)
  {
    IDataElement[] slice = ((buffer == null) || (buffer.length < length)) ? new IDataElement[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
      slice[i] = forceListValue(start);
    return slice;
  }

  public double[] forceSlice(double[] buffer, long start, int length, long spacing)
  {
    double[] slice = ((buffer == null) || (buffer.length < length)) ? new double[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
      slice[i] = forceRealValue(start);
    return slice;
  }

  public long[] forceSlice(long[] buffer, long start, int length, long spacing)
  {
    long[] slice = ((buffer == null) || (buffer.length < length)) ? new long[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
      slice[i] = forceIntegralValue(start);
    return slice;
  }

  public String[] forceSlice(String[] buffer, long start, int length, long spacing)
  {
    String[] slice = ((buffer == null) || (buffer.length < length)) ? new String[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
      slice[i] = forceLiteralValue(start);
    return slice;
  }

  public boolean getBooleanValue()
  {
    return getBooleanValue(0L);
  }

  public long getIntegralValue()
  {
    return getIntegralValue(0L);
  }

  public String getLiteralValue()
  {
    return getLiteralValue(0L);
  }

  public double getRealValue()
  {
    return getRealValue(0L);
  }

  public boolean[] getSlice(boolean[] buffer, long start, int length, long spacing)
  {
    boolean[] slice = ((buffer == null) || (buffer.length < length)) ? new boolean[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
    {
      if (getType(start) != Type.BOOLEAN)
        return null;
      slice[i] = getBooleanValue(start);
    }
    return slice;
  }

  public IDataElement[] getSlice(IDataElement[] buffer, long start, int length, long spacing)
  {
    IDataElement[] slice = ((buffer == null) || (buffer.length < length)) ? new IDataElement[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
    {
      if ((slice[i] = getListValue(start)) == null)
        return null;
    }
    return slice;
  }

  public double[] getSlice(double[] buffer, long start, int length, long spacing)
  {
    double[] slice = ((buffer == null) || (buffer.length < length)) ? new double[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
    {
      Type type = getType(start);
      if ((type != Type.REAL) && (type != Type.INTEGRAL))
        return null;
      slice[i] = getRealValue(start);
    }
    return slice;
  }

  public long[] getSlice(long[] buffer, long start, int length, long spacing)
  {
    long[] slice = ((buffer == null) || (buffer.length < length)) ? new long[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
    {
      if (getType(start) != Type.INTEGRAL)
        return null;
      slice[i] = getIntegralValue(start);
    }
    return slice;
  }

  public String[] getSlice(String[] buffer, long start, int length, long spacing)
  {
    String[] slice = ((buffer == null) || (buffer.length < length)) ? new String[length] : buffer;
    for (int i = 0; i < length; i++, start += spacing)
    {
      if ((slice[i] = getLiteralValue(start)) == null)
        return null;
    }
    return slice;
  }

  /** Available while the element holds anything: a value or a list. */
  public boolean isAvailable()
  {
    return getType() != Type.NONE;
  }

  public boolean isScalar()
  {
    return getType() != Type.MULTIPLE;
  }

  public void memoryLock()
  {
    lockCount++;
  }

  public void memoryUnlock()
  {
    if (lockCount > 0)
      lockCount--;
  }

  public String toString()
  {
    return toString(false, 0, 0L, null);
  }

  public String toString(NumberFormat format)
  {
    return toString(false, 0, 0L, format);
  }

  public String toString(long offset)
  {
    return toString(false, 0, offset, null);
  }

  public String toString(boolean compactNotation, int indentSize)
  {
    return toString(compactNotation, indentSize, 0L, null);
  }

  public String toString(long offset, NumberFormat format)
  {
    return toString(false, 0, offset, format);
  }

  public String toString(boolean compactNotation, int indentSize, NumberFormat format)
  {
    return toString(compactNotation, indentSize, 0L, format);
  }

  public String toString(boolean compactNotation, int indentSize, long offset)
  {
    return toString(compactNotation, indentSize, offset, null);
  }

  public String toString(boolean compactNotation, int indentSize, long offset, NumberFormat format)
  {
    return append(new StringBuffer(), this, offset, compactNotation, indentSize, 0, format, Integer.MAX_VALUE).toString();
  }
}
