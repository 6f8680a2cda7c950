/*
 * Keeps a sparse list in a TreeMap from chunk number to an Object array of size slots, so only
 * chunks holding some value take memory and negative positions work too. Each Direct method maps a
 * position to its chunk and offset with the same floor division. Chunks are created on put and
 * dropped once their last value is removed, and lastValue relies on that to find the highest
 * occupied position in the last chunk.
 */
package bellario.compare.data;

import java.io.Reader;
import java.io.StringReader;
import java.util.TreeMap;

import bellario.compare.IEditableDataElement;
import bellario.compare.impl.Compare;

public class PackedTreeDataElement extends TreeDataElement
{
  protected static final int SIZE_DEFAULTPACK = 8;

  protected static final String MESSAGE_CHUNKSIZEERROR = "Bad packed chunk size";
  protected static final String MESSAGE_LASTERROR = "Lost track of last value -- attempting to recover";

  public static IEditableDataElement createElement(Reader reader)
  {
    return (reader == null) ? new PackedTreeDataElement() : createElement(new PackedTreeDataElement(), reader);
  }

  public static IEditableDataElement createElement(String text)
  {
    return createElement((text == null) ? null : new StringReader(text));
  }

  public static IEditableDataElement createElementSafe(Reader reader)
  {
    if (reader == null)
      return new PackedTreeDataElement();
    else
    {
      try
      {
        return createElement(new PackedTreeDataElement(), reader);
      }
      catch (RuntimeException e)
      {
        Compare.assertion("Unable to parse element text.", e);
        return new PackedTreeDataElement();
      }
    }
  }

  /**
   * Slots per chunk, at least 2.
   */
  protected long  size;

  public PackedTreeDataElement()
  {
    this(SIZE_DEFAULTPACK);
  }

  public PackedTreeDataElement(int size)
  {
    if ((size > Integer.MAX_VALUE) || (size < 2))
      throw new IllegalArgumentException(MESSAGE_CHUNKSIZEERROR);

    this.size = size;
    values = new TreeMap();
  }

  protected EditableDataElement constructNew()
  {
    EditableDataElement element = new PackedTreeDataElement();
    element.setPrototypeChild(prototypeChild);
    return element;
  }

  protected Object getDirect(long pos)
  {
    // Floor division, so negatives land in the chunk below: with size 8, pos -1 is chunk -1 offset
    // 7, pos -9 is chunk -2 offset 7, and pos 9 is chunk 1 offset 1.
    long chunkIndex = (pos < 0) ? ((pos + 1) / size - 1) : (pos / size);
    Object[] chunk = (Object[])values.get(getLongObject(chunkIndex));
    return (chunk == null) ? null : chunk[(int)(pos - size * chunkIndex)];
  }

  protected long lastValue()
  {
    // An empty list gives 0; otherwise the answer is the highest filled slot of the last chunk.
    if (values.isEmpty())
      return 0;

    Long key = (Long)values.lastKey();
    Object[] value = (Object[])values.get(key);
    if (value == null)
      return 0;

    for (int i = value.length - 1; i >= 0; i--)
    {
      if (value[i] != null)
      {
        return (size * key.longValue()) + i;
      }
    }

    // With assertions off, an empty last chunk is removed and the search moves on to the chunk
    // before it.
    assert(false) : MESSAGE_LASTERROR;
    values.remove(key);

    return lastValue();
  }

  protected void putDirect(long pos, Object value)
  {
    long chunkIndex = (pos < 0) ? ((pos + 1) / size - 1) : (pos / size);
    Long chunkKey = getLongObject(chunkIndex);
    Object[] chunk = (Object[])values.get(chunkKey);
    if (chunk == null)
    {
      chunk = new Object[(int)size];
      values.put(chunkKey, chunk);
    }
    chunk[(int)(pos - size * chunkIndex)] = value;
  }

  protected void removeDirect(long pos)
  {
    long chunkIndex = (pos < 0) ? ((pos + 1) / size - 1) : (pos / size);
    Long chunkKey = getLongObject(chunkIndex);
    Object[] chunk = (Object[])values.get(chunkKey);
    if (chunk == null)
      return;

    chunk[(int)(pos - size * chunkIndex)] = null;
    // The chunk stays while any slot is filled.
    for (int i = 0; i < size; i++)
    {
      if (chunk[i] != null)
        return;
    }

    values.remove(chunkKey);
  }
}
