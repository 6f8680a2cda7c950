/*
 * Keeps data generators in an ArrayList in the order given and finds them by position, by name or
 * by Key. The add, set, remove and clear methods and iterator first drop the cached lookup map. A
 * lookup therefore uses a map that createIndex built from the current content, or else scans the
 * list from the front. A static initializer registers a delegate, so XML encoding rebuilds the
 * list through one add call per generator, in list order.
 */
package bellario.compare.data;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import bellario.compare.IDataGenerator;
import bellario.compare.impl.Compare;

/**
 * Ordered list of data generators. A generator is found by name, or by Key: its name and, when
 * the Key has one, its GUID. createIndex makes these lookups use a map until flushIndex or the
 * next change of the list.
 */
public class DataGeneratorList implements IDataGeneratorList
{
  static
  {
    Compare.addDelegate(DataGeneratorList.class, new DataGeneratorListDelegate());
  }

  /**
   * Writes the generators as add statements.
   */
  protected static class DataGeneratorListDelegate extends DefaultPersistenceDelegate
  {
    protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
    {
      for (Iterator i = ((IDataGeneratorList)oldInstance).iterator(); i.hasNext(); )
        out.writeStatement(new Statement(oldInstance, "add", new Object[] {i.next()}));
    }
  }

  /**
   * A null list gives an empty list.
   */
  public static IDataGeneratorList createList(List list)
  {
    IDataGeneratorList result = new DataGeneratorList();
    if (list != null)
      result.addAll(list);
    return result;
  }

  private List generators = new ArrayList();
  /**
   * Lookup map from Key to generator built by createIndex; null while no index exists, and then
   * get scans the list.
   */
  private transient Map index;

  public DataGeneratorList()
  {
  }

  public void add(int index, IDataGenerator generator)
  {
    flushIndex();
    generators.add(index, generator);
  }

  public void add(IDataGenerator generator)
  {
    flushIndex();
    generators.add(generator);
  }

  public void addAll(Collection collection)
  {
    for (Iterator i = collection.iterator(); i.hasNext(); )
      add((IDataGenerator)i.next());
  }

  public void addAll(IDataGeneratorList list)
  {
    addAll(list.asList());
  }

  /** The generators as a List: a change through it changes this list. */
  public List asList()
  {
    return generators;
  }

  public void clear()
  {
    flushIndex();
    generators.clear();
  }

  public Object clone()
  {
    try
    {
      DataGeneratorList list = (DataGeneratorList)super.clone();
      // The clone gets its own ArrayList, so adding to or removing from either list leaves the
      // other alone, but the generators in it are shared.
      list.generators = new ArrayList(generators);
      // The clone starts without an index and scans until its own createIndex.
      list.index = null;
      return list;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }

  public void createIndex()
  {
    Map map = new HashMap();
    // Walking backwards lets earlier generators overwrite later ones with an equal key. For
    // example, with "a" at positions 0 and 2, position 2 is put first and then replaced by
    // position 0, so the map gives the same generator as the front-to-back scan.
    for (int i = generators.size() - 1; i >= 0; i--)
    {
      IDataGenerator generator = (IDataGenerator)generators.get(i);
      // Each generator is stored under a key without a GUID and under one with its GUID attribute,
      // so both kinds of Key hit the map.
      map.put(new Key(generator.getName(), null), generator);
      map.put(new Key(generator.getName(), generator.getAttribute(IDataGenerator.ATTRIBUTE_GUID)), generator);
    }
    index = map;
  }

  public void flushIndex()
  {
    index = null;
  }

  public IDataGenerator get(int index)
  {
    return (IDataGenerator)generators.get(index);
  }

  public IDataGenerator get(Key key)
  {
    if (index != null)
      return (IDataGenerator)index.get(key);
    for (Iterator i = generators.iterator(); i.hasNext(); )
    {
      IDataGenerator generator = (IDataGenerator)i.next();
      // The GUID is compared only when the key's getName() is not null; otherwise a generator
      // matches by name with a null second part.
      if (key.equals(new Key(generator.getName(), (key.getName() == null) ? null : generator.getAttribute(IDataGenerator.ATTRIBUTE_GUID))))
        return generator;
    }
    return null;
  }

  public IDataGenerator get(String name)
  {
    return get(new Key(name, null));
  }

  public int indexOf(IDataGenerator generator)
  {
    return generators.indexOf(generator);
  }

  public boolean isEmpty()
  {
    return generators.isEmpty();
  }

  public ListIterator iterator()
  {
    return iterator(0);
  }

  public ListIterator iterator(int index)
  {
    // The index is dropped because the returned iterator can add, set or remove entries without
    // going through this class.
    flushIndex();
    return generators.listIterator(index);
  }

  public IDataGenerator remove(int index)
  {
    flushIndex();
    return (IDataGenerator)generators.remove(index);
  }

  public IDataGenerator set(int index, IDataGenerator generator)
  {
    flushIndex();
    return (IDataGenerator)generators.set(index, generator);
  }

  public int size()
  {
    return generators.size();
  }

  public void sort(Comparator comparator)
  {
    Collections.sort(generators, comparator);
  }

  public IDataGenerator[] toArray()
  {
    return (IDataGenerator[])generators.toArray(new IDataGenerator[generators.size()]);
  }
}
