package bellario.compare.data;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IEditableDataGenerator;

/**
 * Data generator holding the element it was given. Writing an element, or a generator, into it
 * replaces its element.
 */
public class EditableDataGenerator extends DataGenerator implements IEditableDataGenerator
{
  protected static final String MESSAGE_WRITEERROR = "Only data elements and data generators can be written to a data generator";

  /** The element held; for a programmable generator, its last result. */
  protected IDataElement element;

  /** If true, a copy shows the name of the generator it was copied from. */
  protected transient boolean copyName;

  public EditableDataGenerator()
  {
    super();
  }

  public EditableDataGenerator(IDataElement element)
  {
    this();
    this.element = element;
  }

  public void clear()
  {
    element = null;
  }

  public IDataElement getElement()
  {
    return element;
  }

  public String getName()
  {
    return (copyName && isCopy()) ? getCopiedFrom().getName() : super.getName();
  }

  public boolean getPredictedCompatibility(Class type)
  {
    return (type != null) && (IDataElement.class.isAssignableFrom(type) || IDataGenerator.class.isAssignableFrom(type));
  }

  public boolean getPredictedCompatibility(Object transferable)
  {
    return (transferable instanceof IDataElement) || (transferable instanceof IDataGenerator);
  }

  public boolean isCached()
  {
    return element != null;
  }

  public void setComment(String desc)
  {
    setAttribute(ATTRIBUTE_COMMENT, desc);
  }

  public void setCopyName(boolean copy)
  {
    copyName = copy;
  }

  public void setElement(IDataElement data)
  {
    element = data;
  }

  public void write(Object transferable) throws Exception
  {
    if (transferable instanceof IDataGenerator)
      setElement(((IDataGenerator)transferable).getElement());
    else if ((transferable instanceof IDataElement) || (transferable == null))
      setElement((IDataElement)transferable);
    else
      throw new IllegalArgumentException(MESSAGE_WRITEERROR);
  }

  /**
   * The copy also holds this generator's element.
   */
  protected void copy(boolean shallow, IDataGenerator dest)
  {
    super.copy(shallow, dest);
    ((EditableDataGenerator)dest).element = element;
  }
}
