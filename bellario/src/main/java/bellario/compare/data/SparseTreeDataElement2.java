package bellario.compare.data;

import it.unimi.dsi.fastutil.longs.Long2ObjectAVLTreeMap;

import java.io.StringReader;

import bellario.compare.IEditableDataElement;

/**
 * Same one-entry-per-position layout as SparseTreeDataElement, keyed directly by the long
 * position in a Long2ObjectAVLTreeMap.
 */
public class SparseTreeDataElement2 extends SparseTreeDataElement
{
  public static IEditableDataElement createElement(String text)
  {
    return (text == null) ? new SparseTreeDataElement2() : createElement(new SparseTreeDataElement2(), new StringReader(text));
  }

  /**
   * This field hides the inherited values, so getDirect, lastValue, putDirect and removeDirect
   * are all overridden together.
   */
  private Long2ObjectAVLTreeMap values;

  public SparseTreeDataElement2()
  {
    values = new Long2ObjectAVLTreeMap();
  }

  protected EditableDataElement constructNew()
  {
    EditableDataElement element = new SparseTreeDataElement2();
    element.setPrototypeChild(prototypeChild);
    return element;
  }

  protected Object getDirect(long pos)
  {
    return values.get(pos);
  }

  protected long lastValue()
  {
    return values.isEmpty() ? 0 : values.lastLongKey();
  }

  protected void putDirect(long pos, Object value)
  {
    values.put(pos, value);
  }

  protected void removeDirect(long pos)
  {
    values.remove(pos);
  }
}
