package bellario.compare.data;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * Collection of data generators that can be copied; its members are found by Key.
 */
public interface IDataGeneratorCollection extends Cloneable
{
  /**
   * Identifies a generator by the pair given to the three-argument put: the generator's name and,
   * when it has one, its GUID attribute. A Key without a GUID matches by name alone.
   */
  public static class Key implements Serializable
  {
    private final String namespace;
    private final String name;

    @ConstructorProperties({"namespace", "name"})
    public Key(String namespace, String name)
    {
      this.namespace = namespace;
      this.name = name;
    }

    public String getNamespace()
    {
      return namespace;
    }

    public String getName()
    {
      return name;
    }

    public boolean equals(Object object)
    {
      if (!(object instanceof Key))
        return false;
      Key key = (Key)object;
      return equal(namespace, key.namespace) && equal(name, key.name);
    }

    public int hashCode()
    {
      return ((namespace == null) ? 0 : namespace.hashCode()) * 31 + ((name == null) ? 0 : name.hashCode());
    }

    public String toString()
    {
      return (name == null) ? namespace : (namespace + " [" + name + "]");
    }

    private static boolean equal(Object a, Object b)
    {
      return (a == null) ? (b == null) : a.equals(b);
    }
  }

  public Object clone();
}
