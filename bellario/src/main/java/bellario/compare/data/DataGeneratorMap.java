package bellario.compare.data;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import bellario.compare.IDataGenerator;
import bellario.compare.impl.Compare;

/**
 * Generators by Key, in the order they were put; the iterator gives Map.Entry objects.
 */
public class DataGeneratorMap implements IDataGeneratorMap
{
  static
  {
    Compare.addDelegate(DataGeneratorMap.class, new MapDelegate());
  }

  /**
   * Writes the entries of a map of this package as put statements.
   */
  protected static class MapDelegate extends DefaultPersistenceDelegate
  {
    protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
    {
      for (Iterator i = asMap(oldInstance).entrySet().iterator(); i.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)i.next();
        out.writeStatement(new Statement(oldInstance, "put", new Object[] {entry.getKey(), entry.getValue()}));
      }
    }

    protected Map asMap(Object instance)
    {
      return ((DataGeneratorMap)instance).map;
    }
  }

  /**
   * Takes what a data source read as a map: a map of generators is returned as it is, any other
   * Map is copied.
   */
  public static IDataGeneratorMap createMap(Object object)
  {
    if (object instanceof IDataGeneratorMap)
      return (IDataGeneratorMap)object;
    DataGeneratorMap map = new DataGeneratorMap();
    map.putAll((Map)object);
    return map;
  }

  private Map map;

  public DataGeneratorMap()
  {
    map = new LinkedHashMap();
  }

  public DataGeneratorMap(int initialCapacity, float loadFactor)
  {
    map = new LinkedHashMap(initialCapacity, loadFactor);
  }

  public Object clone()
  {
    DataGeneratorMap clone = new DataGeneratorMap();
    clone.putAll(map);
    return clone;
  }

  public IDataGenerator get(Key key)
  {
    return (IDataGenerator)map.get(key);
  }

  public Iterator iterator()
  {
    return map.entrySet().iterator();
  }

  public IDataGenerator put(Key key, IDataGenerator generator)
  {
    return (IDataGenerator)map.put(key, generator);
  }

  public IDataGenerator put(String namespace, String name, IDataGenerator generator)
  {
    return put(new Key(namespace, name), generator);
  }

  public void putAll(Map map)
  {
    this.map.putAll(map);
  }
}
