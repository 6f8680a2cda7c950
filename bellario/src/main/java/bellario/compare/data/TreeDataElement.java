package bellario.compare.data;

import java.util.SortedMap;

/**
 * Element stored in a sorted map. Here the map holds one entry per position, keyed by the
 * position as a Long; subclasses may store otherwise by overriding getDirect, putDirect,
 * removeDirect and lastValue together.
 */
public abstract class TreeDataElement extends EditableDataElement
{
  protected SortedMap values;

  public TreeDataElement()
  {
    super();
  }

  public long getLength()
  {
    return list ? lastValue() : 0;
  }

  protected Object getDirect(long pos)
  {
    return values.get(getLongObject(pos));
  }

  /** Highest stored position, 0 when nothing is stored. */
  protected long lastValue()
  {
    return values.isEmpty() ? 0 : ((Long)values.lastKey()).longValue();
  }

  protected void putDirect(long pos, Object value)
  {
    values.put(getLongObject(pos), value);
  }

  protected void removeDirect(long pos)
  {
    values.remove(getLongObject(pos));
  }
}
