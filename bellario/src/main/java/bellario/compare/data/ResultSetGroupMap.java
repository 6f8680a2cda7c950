package bellario.compare.data;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import bellario.compare.impl.Compare;

/**
 * Names of result sets, by result set, in the order they were put.
 */
public class ResultSetGroupMap implements IResultSetGroupMap
{
  static
  {
    Compare.addDelegate(ResultSetGroupMap.class, new DataGeneratorMap.MapDelegate()
    {
      protected Map asMap(Object instance)
      {
        return ((ResultSetGroupMap)instance).map;
      }
    });
  }

  /**
   * Takes what a data source read as a group: a group is returned as it is, any other Map is
   * copied.
   */
  public static IResultSetGroupMap createMap(Object object)
  {
    if (object instanceof IResultSetGroupMap)
      return (IResultSetGroupMap)object;
    ResultSetGroupMap map = new ResultSetGroupMap();
    map.putAll((Map)object);
    return map;
  }

  private Map map = new LinkedHashMap();

  public ResultSetGroupMap()
  {
  }

  public Map asMap()
  {
    return Collections.unmodifiableMap(map);
  }

  public Object clone()
  {
    ResultSetGroupMap clone = new ResultSetGroupMap();
    clone.putAll(map);
    return clone;
  }

  public String get(IResultSetMap key)
  {
    return (String)map.get(key);
  }

  public Iterator iterator()
  {
    return map.entrySet().iterator();
  }

  public Set keySet()
  {
    return map.keySet();
  }

  public String put(IResultSetMap key, String value)
  {
    return (String)map.put(key, value);
  }

  public void putAll(Map map)
  {
    this.map.putAll(map);
  }
}
