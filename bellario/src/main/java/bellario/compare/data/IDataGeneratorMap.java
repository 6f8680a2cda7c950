/*
 * Declares a map of IDataGenerator values keyed by Key or by a namespace and name pair, with raw
 * iteration and bulk putAll from a Map.
 */
package bellario.compare.data;

import java.util.Iterator;
import java.util.Map;

import bellario.compare.IDataGenerator;

public interface IDataGeneratorMap extends IDataGeneratorCollection
{
  public IDataGenerator get(Key key);
  public Iterator iterator();
  public IDataGenerator put(Key key, IDataGenerator generator);
  public IDataGenerator put(String namespace, String name, IDataGenerator generator);
  public void putAll(Map map);
}
