/*
 * Declares an ordered collection of IDataGenerator objects with List-style positional add, get,
 * set, remove and ListIterator access, plus lookups by Key or by name, sorting with a raw
 * Comparator, asList and toArray conversions, and createIndex and flushIndex calls.
 */
package bellario.compare.data;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import bellario.compare.IDataGenerator;

public interface IDataGeneratorList extends IDataGeneratorCollection
{
  public void             add(int index, IDataGenerator generator);
  public void             add(IDataGenerator generator);
  public void             addAll(Collection collection);
  public void             addAll(IDataGeneratorList list);
  public List             asList();
  public void             clear();
  public void             createIndex();
  public void             flushIndex();
  public IDataGenerator   get(int index);
  public IDataGenerator   get(Key key);
  public IDataGenerator   get(String name);
  public int              indexOf(IDataGenerator generator);
  public boolean          isEmpty();
  public ListIterator     iterator();
  public ListIterator     iterator(int index);
  public IDataGenerator   remove(int index);
  public IDataGenerator   set(int index, IDataGenerator generator);
  public int              size();
  public void             sort(Comparator comparator);
  public IDataGenerator[] toArray();
}
