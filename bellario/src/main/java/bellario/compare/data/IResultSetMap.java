/*
 * Declares a map from generator keys to IDataElement results, where each key is given as a Key or
 * as namespace and name, and each value as an element or a String.
 */
package bellario.compare.data;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import bellario.compare.IDataElement;

public interface IResultSetMap extends IDataGeneratorCollection
{
  public IDataElement get(IDataGeneratorCollection.Key key);
  public Iterator iterator();
  public Set keySet();
  public IDataElement put(IDataGeneratorCollection.Key key, IDataElement value);
  public IDataElement put(IDataGeneratorCollection.Key key, String value);
  public IDataElement put(String namespace, String name, IDataElement value);
  public IDataElement put(String namespace, String name, String value);
  public void putAll(Map map);
}
