package bellario.compare.data;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.impl.Compare;
import bellario.compare.impl.DataSource;

/**
 * Base of the data generators. Attributes are String options of type SAFE, so the state of the
 * data source (and with it an XML file) keeps them; a null value removes one. They are kept with
 * %, @ and | written as %25, %40 and %7C, since @ and | separate the state. A copy is a new
 * instance of the same class that takes over every option that is not UNSAFE and remembers the
 * generator it was copied from.
 */
public abstract class DataGenerator extends DataSource implements IDataGenerator
{
  /** Orders generators by name. */
  public static final Comparator COMPARATOR_NAME = new Comparator()
  {
    public int compare(Object a, Object b)
    {
      String name1 = ((IDataGenerator)a).getName();
      String name2 = ((IDataGenerator)b).getName();
      return (name1 == null) ? ((name2 == null) ? 0 : -1) : ((name2 == null) ? 1 : name1.compareTo(name2));
    }
  };

  /** Generator this one was copied from, or null. */
  protected transient IDataGenerator copiedFrom;

  public DataGenerator()
  {
    super();
  }

  /**
   * A shallow copy (keepGuid true) shares what its class shares between copies and keeps the
   * GUID; otherwise the copy stands on its own and has no GUID.
   *
   * @return the copy, or null if this class cannot be instantiated.
   */
  public IDataGenerator copy(boolean keepGuid)
  {
    try
    {
      DataGenerator copy = (DataGenerator)getClass().getDeclaredConstructor().newInstance();
      copy(keepGuid, copy);
      return copy;
    }
    catch (Exception e)
    {
      Compare.assertion("Unable to copy data generator.", e);
      return null;
    }
  }

  public String getAttribute(String name)
  {
    String data = (String)getOption(name);
    return (data == null) ? null : data.replace("%7C", SEPARATOR_PART).replace("%40", SEPARATOR_PAIR).replace("%25", "%");
  }

  public String getComment()
  {
    return getAttribute(ATTRIBUTE_COMMENT);
  }

  public IDataGenerator getCopiedFrom()
  {
    return copiedFrom;
  }

  public Class getPredictedContents()
  {
    return IDataElement.class;
  }

  public boolean isCopy()
  {
    return copiedFrom != null;
  }

  /** True when both generators are copies of the same original (or are that original). */
  public boolean isCopyRelated(IDataGenerator other)
  {
    if (other == null)
      return false;
    IDataGenerator original = this;
    while (original.isCopy())
      original = original.getCopiedFrom();
    while (other.isCopy())
      other = other.getCopiedFrom();
    return original == other;
  }

  public Object read() throws Exception
  {
    return getElement();
  }

  /**
   * @return true if the value changed.
   */
  public boolean setAttribute(String name, String data)
  {
    String old = getAttribute(name);
    if ((old == null) ? (data == null) : old.equals(data))
      return false;
    addOption(name, IDataSource.Option.SAFE);
    return setOption(name, (data == null) ? null : data.replace("%", "%25").replace(SEPARATOR_PAIR, "%40").replace(SEPARATOR_PART, "%7C"));
  }

  public void setName(String name)
  {
    super.setName(name);
  }

  /**
   * The state holds the attributes, so its names are taken as attributes, to be saved again.
   */
  public void setState(String state)
  {
    StringTokenizer tokenizer = new StringTokenizer(state, SEPARATORS);
    for (boolean name = true; tokenizer.hasMoreTokens(); name = !name)
    {
      String token = tokenizer.nextToken();
      if (name)
        addOption(token, IDataSource.Option.SAFE);
    }
    super.setState(state);
  }

  /**
   * Copies this generator's options, except the UNSAFE ones, into the destination, which then
   * counts as copied from this one; a copy that is not shallow loses the GUID.
   */
  protected void copy(boolean shallow, IDataGenerator dest)
  {
    DataGenerator copy = (DataGenerator)dest;
    for (Iterator i = new HashMap(getOptions()).entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)i.next();
      if (getOptionType((String)entry.getKey()) != IDataSource.Option.UNSAFE)
        copy.setOption((String)entry.getKey(), entry.getValue());
    }
    copy.copiedFrom = this;
    if (!shallow)
      copy.setAttribute(ATTRIBUTE_GUID, null);
  }
}
