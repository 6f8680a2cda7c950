package bellario.compare.data;

import java.io.StringReader;
import java.util.TreeMap;

import bellario.compare.IEditableDataElement;
import bellario.compare.impl.Compare;

/**
 * Sparse element with one TreeMap entry per stored position.
 */
public class SparseTreeDataElement extends TreeDataElement
{
  /**
   * Parses element text; null gives an empty element.
   *
   * @throws IllegalArgumentException if the text is malformed.
   */
  public static IEditableDataElement createElement(String text)
  {
    return (text == null) ? new SparseTreeDataElement() : createElement(new SparseTreeDataElement(), new StringReader(text));
  }

  /**
   * Parse failures are reported through Compare.assertion and yield an empty element.
   */
  public static IEditableDataElement createElementSafe(String text)
  {
    try
    {
      return createElement(text);
    }
    catch (RuntimeException e)
    {
      Compare.assertion("Unable to parse element text.", e);
      return new SparseTreeDataElement();
    }
  }

  public static IEditableDataElement createScalarElement(double value)
  {
    IEditableDataElement element = new SparseTreeDataElement();
    element.setValue(value);
    return element;
  }

  public SparseTreeDataElement()
  {
    values = new TreeMap();
  }

  protected EditableDataElement constructNew()
  {
    EditableDataElement element = new SparseTreeDataElement();
    element.setPrototypeChild(prototypeChild);
    return element;
  }
}
