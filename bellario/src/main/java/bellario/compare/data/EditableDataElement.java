package bellario.compare.data;

import java.io.Reader;
import java.io.StringReader;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.impl.StreamingStringTokenizer;

/**
 * Editable element on a storage given by its subclass through getDirect, putDirect and
 * removeDirect. Stored values are Boolean, Long, Double, String or IDataElement; null is an empty
 * slot. A scalar keeps its value at position 0 and has length 0; a list keeps its values at
 * positions 1 and up. Writing a position of 1 or more makes a scalar a list, its value moving to
 * position 1; writing position 0 makes the element a scalar again.
 * <p>
 * This class also holds the parser of element text: a list is "(" items separated by "," ")",
 * where an item may be empty, a literal is any text between double quotes, and any other word is
 * true, false, an integer, a real (also NaN, Infinity and infinity, with a sign) or No Value.
 * Blanks around items are ignored.
 */
public abstract class EditableDataElement extends DataElement implements IEditableDataElement
{
  protected static final String DELIMITERS = "(,)\"";

  /** Template for the lists this element creates while parsing; null makes them like this one. */
  protected EditableDataElement prototypeChild;

  /** True once the element is a list, even an empty one. */
  protected boolean list;

  /**
   * Parses element text into the target, replacing its content.
   *
   * @return the target.
   * @throws IllegalArgumentException if the text is malformed.
   */
  public static IEditableDataElement createElement(EditableDataElement target, Reader reader)
  {
    StreamingStringTokenizer tokens = new StreamingStringTokenizer(reader, DELIMITERS);
    target.clear();
    target.list = false;
    String token = parse(target, 0, tokens, next(tokens));
    if (token != null)
      throw parseError(token);
    return target;
  }

  private static IllegalArgumentException parseError(String token)
  {
    return new IllegalArgumentException(MESSAGE_PARSEERROR + ((token == null) ? "end of text" : token));
  }

  private static String next(StreamingStringTokenizer tokens)
  {
    return tokens.hasNext() ? tokens.next() : null;
  }

  private static String skipBlanks(StreamingStringTokenizer tokens, String token)
  {
    while ((token != null) && (token.trim().length() == 0))
      token = next(tokens);
    return token;
  }

  /**
   * Parses the value that starts at token into position pos of target (0: the target itself)
   * and returns the first token after it, blanks skipped.
   */
  private static String parse(EditableDataElement target, long pos, StreamingStringTokenizer tokens, String token)
  {
    token = skipBlanks(tokens, token);
    if ("(".equals(token))
    {
      EditableDataElement element = (pos == 0) ? target : target.createChild();
      element.makeList();
      token = skipBlanks(tokens, next(tokens));
      for (long i = 1; !")".equals(token); i++)
      {
        token = parse(element, i, tokens, token);
        if (",".equals(token))
          token = next(tokens);
        else if (!")".equals(token))
          throw parseError(token);
      }
      if (pos != 0)
        target.putValue(pos, element);
    }
    else if ("\"".equals(token))
    {
      StringBuffer text = new StringBuffer();
      for (token = next(tokens); !"\"".equals(token); token = next(tokens))
      {
        if (token == null)
          throw parseError(token);
        text.append(token);
      }
      target.putValue(pos, text.toString());
    }
    else if ((token == null) || ",".equals(token) || ")".equals(token))
    {
      // An empty slot.
      target.putValue(pos, null);
      return token;
    }
    else
      target.putValue(pos, interpret(token.trim()));
    return skipBlanks(tokens, next(tokens));
  }

  public EditableDataElement()
  {
    super();
  }

  public void clear()
  {
    for (long i = getLength(); i > 0; i = Math.min(i - 1, getLength()))
      removeDirect(i);
    removeDirect(0);
    list = false;
  }

  public void copyValue(long index1, long index2)
  {
    putValue(index2, valueOf(this, index1));
  }

  public boolean getBooleanValue(long pos)
  {
    Object value = getValue(pos);
    return (value instanceof IDataElement) ? ((IDataElement)value).getBooleanValue()
      : (value instanceof Boolean) && ((Boolean)value).booleanValue();
  }

  public long getIntegralValue(long pos)
  {
    Object value = getValue(pos);
    return (value instanceof IDataElement) ? ((IDataElement)value).getIntegralValue()
      : (value instanceof Long) ? ((Long)value).longValue() : 0;
  }

  public IDataElement getListValue(long pos)
  {
    Object value = getValue(pos);
    return (value instanceof IDataElement) ? (IDataElement)value : null;
  }

  public String getLiteralValue(long pos)
  {
    Object value = getValue(pos);
    return (value instanceof IDataElement) ? ((IDataElement)value).getLiteralValue()
      : (value instanceof String) ? (String)value : null;
  }

  public double getRealValue(long pos)
  {
    Object value = getValue(pos);
    return (value instanceof IDataElement) ? ((IDataElement)value).getRealValue()
      : (value instanceof Number) ? ((Number)value).doubleValue() : Double.NaN;
  }

  public Type getType()
  {
    return isScalar() ? getType(0L) : Type.MULTIPLE;
  }

  public Type getType(long pos)
  {
    Object value = getValue(pos);
    return (value == null) ? Type.NONE
      : (value instanceof IDataElement) ? ((IDataElement)value).getType()
      : (value instanceof Boolean) ? Type.BOOLEAN
      : (value instanceof Long) ? Type.INTEGRAL
      : (value instanceof Double) ? Type.REAL : Type.LITERAL;
  }

  /**
   * The text of this element, as setValueInterpreted reads it; with the setter it makes the
   * content a bean property, which is how XML encoding saves an element.
   */
  public String getValueInterpreted()
  {
    return toString();
  }

  public boolean isScalar()
  {
    return !list && (getLength() == 0);
  }

  public void makeList()
  {
    if (!isScalar())
      return;
    Object value = getDirect(0);
    removeDirect(0);
    list = true;
    if (value != null)
      putDirect(1, value);
  }

  public void moveValue(long oldIndex, long newIndex)
  {
    Object value = getValue(oldIndex);
    removeDirect(oldIndex);
    putValue(newIndex, value);
  }

  public void setPrototypeChild(EditableDataElement prototypeChild)
  {
    this.prototypeChild = prototypeChild;
  }

  public void setValue(boolean value)
  {
    putValue(0, Boolean.valueOf(value));
  }

  /** Copies the content of the value, nested lists included, into this element. */
  public void setValue(IDataElement value)
  {
    clear();
    list = false;
    if (value == null)
      return;
    if (value.getType() != Type.MULTIPLE)
      putValue(0, valueOf(value, 0));
    else
    {
      makeList();
      for (long i = 1, length = value.getLength(); i <= length; i++)
        putValue(i, valueOf(value, i));
    }
  }

  public void setValue(double value)
  {
    putValue(0, Double.valueOf(value));
  }

  public void setValue(long value)
  {
    putValue(0, getLongObject(value));
  }

  public void setValue(String value)
  {
    putValue(0, value);
  }

  public void setValue(long index, boolean value)
  {
    putValue(index, Boolean.valueOf(value));
  }

  /** Keeps the element itself (not a copy) at the position. */
  public void setValue(long index, IDataElement value)
  {
    putValue(index, value);
  }

  public void setValue(long index, double value)
  {
    putValue(index, Double.valueOf(value));
  }

  public void setValue(long index, long value)
  {
    putValue(index, getLongObject(value));
  }

  public void setValue(long index, String value)
  {
    putValue(index, value);
  }

  public void setValueInterpreted(String value)
  {
    if (value == null)
      clear();
    else
      createElement(this, new StringReader(value));
  }

  public void setValueInterpreted(long index, String value)
  {
    if (index == 0)
      setValueInterpreted(value);
    else
    {
      StreamingStringTokenizer tokens = new StreamingStringTokenizer(new StringReader((value == null) ? "" : value), DELIMITERS);
      String token = parse(this, index, tokens, next(tokens));
      if (token != null)
        throw parseError(token);
    }
  }

  public void swapValues(long index1, long index2)
  {
    Object value1 = getValue(index1);
    putValue(index1, getValue(index2));
    putValue(index2, value1);
  }

  public void unsetValue(long index)
  {
    long length = getLength();
    if ((index < 1) || (index > length))
      return;
    for (long i = index; i < length; i++)
      putValue(i, getValue(i + 1));
    removeDirect(length);
    setLengthDirect(length - 1);
  }

  protected abstract EditableDataElement constructNew();

  protected abstract Object getDirect(long pos);

  protected abstract void putDirect(long pos, Object value);

  protected abstract void removeDirect(long pos);

  /** Called when the last position is dropped, for storages that keep a length of their own. */
  protected void setLengthDirect(long length)
  { }

  protected EditableDataElement createChild()
  {
    return (prototypeChild == null) ? constructNew() : prototypeChild.constructNew();
  }

  /** Stored value at the position; null when empty or when the position does not fit the form. */
  protected Object getValue(long pos)
  {
    return ((pos < 0) || ((pos == 0) != isScalar())) ? null : getDirect(pos);
  }

  /** Stores a value (null empties the slot), turning the element into a list or a scalar as needed. */
  protected void putValue(long pos, Object value)
  {
    if (pos < 0)
      throw new IndexOutOfBoundsException(String.valueOf(pos));
    if (pos == 0)
    {
      if (!isScalar())
        clear();
      list = false;
    }
    else
      makeList();
    if (value == null)
      removeDirect(pos);
    else
      putDirect(pos, value);
  }

  /** Entry pos of the element (0: its scalar) as a value to store, lists copied. */
  protected Object valueOf(IDataElement element, long pos)
  {
    Type type = (pos == 0) ? element.getType() : element.getType(pos);
    if (type == Type.BOOLEAN)
      return Boolean.valueOf((pos == 0) ? element.getBooleanValue() : element.getBooleanValue(pos));
    if (type == Type.INTEGRAL)
      return getLongObject((pos == 0) ? element.getIntegralValue() : element.getIntegralValue(pos));
    if (type == Type.REAL)
      return Double.valueOf((pos == 0) ? element.getRealValue() : element.getRealValue(pos));
    if (type == Type.LITERAL)
      return (pos == 0) ? element.getLiteralValue() : element.getLiteralValue(pos);
    if (type == Type.MULTIPLE)
    {
      EditableDataElement child = createChild();
      child.setValue(element.getListValue(pos));
      return child;
    }
    return null;
  }
}
