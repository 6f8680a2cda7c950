package bellario.compare.data;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Interface for a mapping from the clusters who have similar acceptance criteria
 * to the acceptance criteria for that cluster.
 */
public interface IResultSetGroupMap
{
  /**
   * Returns a {@link Map} instance representing this instance, if possible.
   * @return A Map representation of this instance, or null if no Map
   *         representation exists.
   */
  public Map asMap();

  /**
   * Creates a new instance that is a clone of this instance.
   * @return A clone of this instance.
   */
  public Object clone();

  /**
   * Returns the value to which this map maps the specified key.
   * @param key The key whose associated value is to be returned.
   * @return The value to which this map maps the specified key, or null if the
   *         map contains no mapping for this key.
   */
  public String get(IResultSetMap key);

  /**
   * Returns an iterator over the elements in this map.
   * @return An iterator over the elements in this map.
   */
  public Iterator iterator();

  /**
   * Returns a set view of the keys contained in this map.
   * @return A set view of the keys contained in this map.
   */
  public Set keySet();

  /**
   * Associates the specified value with the specified key.
   * @param key The key with which the specified value is to be associated.
   * @param value The value to be associated with the specified key.
   * @return Previous value associated with specified key, or null if there was
   *         no mapping for key.
   */
  public String put(IResultSetMap key, String value);

  /**
   * Copies all the mappings from the specified map to this map.
   * @param map The mappings to be stored in this map.
   */
  public void putAll(Map map);
}
