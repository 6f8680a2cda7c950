/*
 * Presents a list of lists transposed, so entry [i][j] of the view reads entry [j][i] of the tied
 * source. A whole view (index 0) hands out row views, each a new FlippedDataElement over the same
 * source with index set to that row, and a row view does its reads inside each source list at that
 * index. untie copies every transposed value as text into a SparseTreeDataElement and drops the
 * source. After that, length, list, type, lock and availability calls use the copy.
 */
package bellario.compare.data;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;

public class FlippedDataElement extends DataElement
{
  protected static final String MESSAGE_UNTIEERROR = "Unable to untie";

  /**
   * Source list of lists; null after untie.
   */
  protected IDataElement          tie;
  /**
   * Editable transposed copy made by untie; null while tied.
   */
  protected IEditableDataElement  element;
  /**
   * 0 for the whole view, else the view's 1-based row, which is the position read inside each
   * source list.
   */
  protected long                  index;

  public static IDataElement flip(IDataElement element)
  {
    return flip(element, true);
  }

  /**
   * Given a tied flip's whole view while tied is true, this hands back that flip's tied source
   * instead of wrapping it again.
   */
  public static IDataElement flip(IDataElement element, boolean tied)
  {
    if (tied && (element instanceof FlippedDataElement))
    {
      FlippedDataElement flip = (FlippedDataElement)element;
      if ((flip.tie != null) && (flip.index == 0))
        return flip.tie;
    }
    return new FlippedDataElement(element, tied, 0L);
  }

  public FlippedDataElement(IDataElement element)
  {
    this(element, true, 0L);
  }

  public FlippedDataElement(IDataElement element, boolean tied)
  {
    this(element, tied, 0L);
  }

  protected FlippedDataElement(IDataElement element, boolean tied, long index)
  {
    // The source is stored before untie runs because untie copies from it, and index is assigned
    // only afterwards, so untie's row-view check sees the default 0.
    tie = element;
    if (!tied)
      untie();
    this.index = index;
  }

  /**
   * A whole view holds no scalar, so it reports false; a row view reads the scalar of source list
   * number index. The other scalar getters below follow the same pattern with 0 or null.
   */
  public boolean getBooleanValue()
  {
    if (index == 0)
      return false;
    else
    {
      IDataElement element = tie.getListValue(index);
      return (element == null) ? false : element.getBooleanValue();
    }
  }

  public boolean getBooleanValue(long pos)
  {
    // A row view reads source[pos][index]; a missing source list gives false.
    if (index == 0)
      return false;
    else
    {
      IDataElement element = tie.getListValue(pos);
      return (element == null) ? false : element.getBooleanValue(index);
    }
  }

  public long getIntegralValue()
  {
    if (index == 0)
      return 0;
    else
    {
      IDataElement element = tie.getListValue(index);
      return (element == null) ? 0 : element.getIntegralValue();
    }
  }

  public long getIntegralValue(long pos)
  {
    if (index == 0)
      return 0;
    else
    {
      IDataElement element = tie.getListValue(pos);
      return (element == null) ? 0 : element.getIntegralValue(index);
    }
  }

  public long getLength()
  {
    if (element != null)
    {
      if (index == 0)
        return element.getLength();
      else
      {
        IDataElement list = element.getListValue(index);
        return (list == null) ? 0 : list.getLength();
      }
    }
    else
    {
      // Tied, a row view has one entry per source list, while the whole view is as long as the
      // longest source list: lists of lengths 2, 0 and 3 give 3.
      if (index != 0)
        return tie.getLength();
      else
      {
        long max = 0;
        for (long i = 1, count = tie.getLength(); i <= count; i++)
        {
          IDataElement element = tie.getListValue(i);
          if (element != null)
          {
            long length = element.getLength();
            if (length > max)
              max = length;
          }
        }
        return max;
      }
    }
  }

  public IDataElement getListValue(long pos)
  {
    if (this.element != null)
      return element.getListValue(pos);
    else if (index == 0)
    {
      // Builds the row view for pos and reports an empty row as missing, so a pos past every
      // source list's length gives null.
      IDataElement element = new FlippedDataElement(tie, true, pos);
      return (element.getLength() == 0) ? null : element;
    }
    else
    {
      IDataElement element = tie.getListValue(pos);
      return (element == null) ? null : element.getListValue(index);
    }
  }

  public String getLiteralValue()
  {
    if (index == 0)
      return null;
    else
    {
      IDataElement element = tie.getListValue(index);
      return (element == null) ? null : element.getLiteralValue();
    }
  }

  public String getLiteralValue(long pos)
  {
    if (index == 0)
      return null;
    else
    {
      IDataElement element = tie.getListValue(pos);
      return (element == null) ? null : element.getLiteralValue(index);
    }
  }

  public double getRealValue()
  {
    if (index == 0)
      return 0;
    else
    {
      IDataElement element = tie.getListValue(index);
      return (element == null) ? 0 : element.getRealValue();
    }
  }

  public double getRealValue(long pos)
  {
    if (index == 0)
      return 0;
    else
    {
      IDataElement element = tie.getListValue(pos);
      return (element == null) ? 0 : element.getRealValue(index);
    }
  }

  public IDataElement getTiedElement()
  {
    return tie;
  }

  public Type getType()
  {
    // NONE when the view or row is empty, otherwise MULTIPLE: a row is a list too.
    return (getLength() == 0) ? Type.NONE : Type.MULTIPLE;
  }

  public Type getType(long pos)
  {
    // In a tied whole view, row pos is MULTIPLE when it has any entry; in a row view the type is
    // that of source[pos][index].
    if (index == 0)
      return (element == null) ? ((getListValue(pos) == null) ? Type.NONE : Type.MULTIPLE) : element.getType(pos);
    else
    {
      IDataElement element = tie.getListValue(pos);
      return (element == null) ? Type.NONE : element.getType(index);
    }
  }

  public boolean isAvailable()
  {
    if (element == null)
      return tie.isAvailable();
    else
      return element.isAvailable();
  }

  public void memoryLock()
  {
    // lockCount is inherited; only the first lock and the last unlock reach the backing element,
    // so nested lock and unlock calls must balance.
    if (lockCount++ > 0)
      return;
    if (element == null)
      tie.memoryLock();
    else
      element.memoryLock();
  }

  public void memoryUnlock()
  {
    if (--lockCount > 0)
      return;
    if (element == null)
      tie.memoryUnlock();
    else
      element.memoryUnlock();
  }

  public void untie()
  {
    // Only a whole view that is still tied can be untied; a row view or a second call throws
    // IllegalStateException.
    if ((index != 0) || (tie == null))
      throw new IllegalStateException(MESSAGE_UNTIEERROR);

    // Copy the transposed values into an editable element and drop the tie.
    element = new SparseTreeDataElement();
    long max = 0;
    // Copied row j gets source[i][j] at position i, as text. Rows are added as longer source lists
    // appear, so sources [a,b] and [c] give rows {1:a, 2:c} and {1:b}.
    for (long i = 1, count = tie.getLength(); i <= count; i++)
    {
      IDataElement source = tie.getListValue(i);
      if (source != null)
      {
        long sourceLength = source.getLength();
        if (sourceLength > max)
        {
          for (long j = max + 1; j <= sourceLength; j++)
            element.setValue(j, new SparseTreeDataElement());
          max = sourceLength;
        }
        for (long j = 1; j <= sourceLength; j++)
          ((IEditableDataElement)element.getListValue(j)).setValueInterpreted(i, DataElement.toString(source, j));
      }
    }
    // From here getTiedElement returns null and a further untie throws.
    tie = null;
  }
}
