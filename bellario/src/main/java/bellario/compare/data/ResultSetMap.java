package bellario.compare.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import bellario.compare.IDataElement;
import bellario.compare.impl.Compare;

/**
 * Results by Key, in the order they were put. Two result sets are equal when they hold the same
 * keys with results of the same text.
 */
public class ResultSetMap implements IResultSetMap
{
  static
  {
    Compare.addDelegate(ResultSetMap.class, new DataGeneratorMap.MapDelegate()
    {
      protected Map asMap(Object instance)
      {
        return ((ResultSetMap)instance).map;
      }
    });
  }

  /**
   * Takes what a data source read as a result set: a result set is returned as it is, any other
   * Map is copied.
   */
  public static IResultSetMap createMap(Object object)
  {
    if (object instanceof IResultSetMap)
      return (IResultSetMap)object;
    ResultSetMap map = new ResultSetMap();
    map.putAll((Map)object);
    return map;
  }

  private Map map;

  public ResultSetMap()
  {
    map = new LinkedHashMap();
  }

  public ResultSetMap(int initialCapacity, float loadFactor)
  {
    map = new LinkedHashMap(initialCapacity, loadFactor);
  }

  public Object clone()
  {
    ResultSetMap clone = new ResultSetMap();
    clone.putAll(map);
    return clone;
  }

  public boolean equals(Object object)
  {
    return (object instanceof ResultSetMap) && getContents().equals(((ResultSetMap)object).getContents());
  }

  public IDataElement get(Key key)
  {
    return (IDataElement)map.get(key);
  }

  public int hashCode()
  {
    return getContents().hashCode();
  }

  public Iterator iterator()
  {
    return map.entrySet().iterator();
  }

  public Set keySet()
  {
    return map.keySet();
  }

  public IDataElement put(Key key, IDataElement value)
  {
    return (IDataElement)map.put(key, value);
  }

  /** The text is parsed as element text. */
  public IDataElement put(Key key, String value)
  {
    return put(key, SparseTreeDataElement.createElementSafe(value));
  }

  public IDataElement put(String namespace, String name, IDataElement value)
  {
    return put(new Key(namespace, name), value);
  }

  public IDataElement put(String namespace, String name, String value)
  {
    return put(new Key(namespace, name), value);
  }

  public void putAll(Map map)
  {
    for (Iterator i = map.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)i.next();
      if (entry.getValue() instanceof String)
        put((Key)entry.getKey(), (String)entry.getValue());
      else
        put((Key)entry.getKey(), (IDataElement)entry.getValue());
    }
  }

  /** The keys with the text of their results. */
  private Map getContents()
  {
    Map contents = new HashMap();
    for (Iterator i = map.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)i.next();
      contents.put(entry.getKey(), (entry.getValue() == null) ? null : entry.getValue().toString());
    }
    return contents;
  }
}
