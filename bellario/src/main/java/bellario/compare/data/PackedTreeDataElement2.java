/*
 * Keeps a sparse, possibly negative-indexed list in fixed-size Object-array chunks, with position
 * mapping, chunk creation on put and chunk removal on the last remove all done against one map.
 * Its factories mirror the parent's but build this class, and constructNew makes children of the
 * same class with the same prototype child. The map field is registered with Compare.addTransient
 * under the name values.
 */
package bellario.compare.data;

import it.unimi.dsi.fastutil.longs.Long2ObjectAVLTreeMap;

import java.io.Reader;
import java.io.StringReader;

import bellario.compare.IEditableDataElement;
import bellario.compare.impl.Compare;

/**
 * Same chunk layout as PackedTreeDataElement, but chunks are keyed directly by the long chunk
 * index in fastutil's Long2ObjectAVLTreeMap, with no getLongObject step.
 */
public class PackedTreeDataElement2 extends PackedTreeDataElement
{
  static
  {
    Compare.addTransient(PackedTreeDataElement2.class, "values");
  }

  public static IEditableDataElement createElement(Reader reader)
  {
    return (reader == null) ? new PackedTreeDataElement2() : createElement(new PackedTreeDataElement2(), reader);
  }

  public static IEditableDataElement createElement(String text)
  {
    return createElement((text == null) ? null : new StringReader(text));
  }

  public static IEditableDataElement createElementSafe(Reader reader)
  {
    if (reader == null)
      return new PackedTreeDataElement2();
    else
    {
      try
      {
        return createElement(new PackedTreeDataElement2(), reader);
      }
      catch (RuntimeException e)
      {
        Compare.assertion("Unable to parse element text.", e);
        return new PackedTreeDataElement2();
      }
    }
  }

  /**
   * Hides the inherited values field, so the overrides here read and write this map; the parent's
   * constructor still runs first through the implicit super call.
   */
  private Long2ObjectAVLTreeMap values;

  public PackedTreeDataElement2()
  {
    this(SIZE_DEFAULTPACK);
  }

  public PackedTreeDataElement2(int size)
  {
    // Same chunk-size rule as the parent: at least 2.
    if ((size > Integer.MAX_VALUE) || (size < 2))
      throw new IllegalArgumentException(MESSAGE_CHUNKSIZEERROR);

    this.size = size;
    values = new Long2ObjectAVLTreeMap();
  }

  protected EditableDataElement constructNew()
  {
    EditableDataElement element = new PackedTreeDataElement2();
    element.setPrototypeChild(prototypeChild);
    return element;
  }

  protected Object getDirect(long pos)
  {
    long chunkIndex = (pos < 0) ? ((pos + 1) / size - 1) : (pos / size);
    Object[] chunk = (Object[])values.get(chunkIndex);
    return (chunk == null) ? null : chunk[(int)(pos - size * chunkIndex)];
  }

  protected long lastValue()
  {
    if (values.isEmpty())
      return 0;

    // lastLongKey gives the highest chunk number as a primitive; an empty last chunk is dropped
    // and the search retried, as in the parent.
    long key = values.lastLongKey();
    Object[] value = (Object[])values.get(key);
    if (value == null)
      return 0;

    for (int i = value.length - 1; i >= 0; i--)
    {
      if (value[i] != null)
      {
        return (size * key) + i;
      }
    }

    assert(false) : MESSAGE_LASTERROR;
    values.remove(key);

    return lastValue();
  }

  protected void putDirect(long pos, Object value)
  {
    long chunkIndex = (pos < 0) ? ((pos + 1) / size - 1) : (pos / size);
    Object[] chunk = (Object[])values.get(chunkIndex);
    if (chunk == null)
    {
      chunk = new Object[(int)size];
      values.put(chunkIndex, chunk);
    }
    chunk[(int)(pos - size * chunkIndex)] = value;
  }

  protected void removeDirect(long pos)
  {
    long chunkIndex = (pos < 0) ? ((pos + 1) / size - 1) : (pos / size);
    Object[] chunk = (Object[])values.get(chunkIndex);
    if (chunk == null)
      return;

    chunk[(int)(pos - size * chunkIndex)] = null;
    // The chunk is removed only once every slot is null, which keeps the last chunk non-empty for
    // lastValue.
    for (int i = 0; i < size; i++)
    {
      if (chunk[i] != null)
        return;
    }

    values.remove(chunkIndex);
  }
}
