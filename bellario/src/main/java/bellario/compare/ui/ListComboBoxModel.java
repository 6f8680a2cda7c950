/*
 * Combo box model backed by its own copy of a list, with a selection kept apart from the list
 * contents. Mutators keep the selection on an element where they can: the first element added or
 * present, a neighbour when the selected one is removed, or the first element after a replace
 * drops it. Every change fires the matching list-data event so attached views refresh.
 */
package bellario.compare.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * Simple implementation of ComboBoxModel. The constructor creates and
 * initializes an ArrayList.
 */
public class ListComboBoxModel extends AbstractListModel implements MutableComboBoxModel
{
  private List list;
  private Object selected;

  public ListComboBoxModel()
  {
    this(new ArrayList());
  }

  public ListComboBoxModel(List list)
  {
    this.list = new ArrayList(list);
    // With an empty list this leaves the selection null.
    selected = getElementAt(0);
  }

  public void addElement(Object item)
  {
    int index = list.size();
    list.add(item);

    // Only the first element into an empty model with no selection becomes selected automatically.
    if (index == 0 && selected == null && item != null) {
      selected = item;
    }

    fireIntervalAdded(this, index, index);
  }

  public Object getElementAt(int index)
  {
    return index >= 0 && index < list.size() ? list.get(index) : null;
  }

  public int getIndexOf(Object item)
  {
    return list.indexOf(item);
  }

  public int getSelectedIndex()
  {
    return getIndexOf(getSelectedItem());
  }

  public Object getSelectedItem()
  {
    return selected;
  }

  public int getSize()
  {
    return list.size();
  }

  public void insertElementAt(Object item, int index)
  {
    list.add(index, item);
    fireIntervalAdded(this, index, index);
  }

  public void removeAll()
  {
    int size = list.size();
    if (size == 0) {
      return;
    }

    list.clear();
    selected = null;

    fireIntervalRemoved(this, 0, size - 1);
  }

  public void removeElement(Object item)
  {
    int index = getIndexOf(item);
    if (index != -1) {
      removeElementAt(index);
    }
  }

  public void removeElementAt(int index)
  {
    // The selection moves before removal: removing index 0 picks index 1, which becomes the new
    // first; removing index 3 picks index 2. Removing the only element leaves null.
    if (getElementAt(index) == selected) {
      selected = getElementAt(index == 0 ? 1 : index - 1);
    }

    list.remove(index);
    fireIntervalRemoved(this, index, index);
  }

  public void replaceAll(List list)
  {
    this.list.clear();
    this.list.addAll(list);
    if (selected != null && list.indexOf(selected) == -1) {
      selected = getElementAt(0);
    }

    // The range runs to Integer.MAX_VALUE, so listeners treat the whole list as changed.
    fireContentsChanged(this, 0, Integer.MAX_VALUE);
  }

  public void setSelectedIndex(int index)
  {
    setSelectedItem(getElementAt(index));
  }

  public void setSelectedItem(Object item)
  {
    // An equal element in the list replaces the argument, so later identity checks in
    // removeElementAt match. An item not in the list is still accepted, and getSelectedIndex then
    // returns -1.
    int index = list.indexOf(item);
    if (index != -1) {
      item = list.get(index);
    }

    if (item == selected) {
      return;
    }
    selected = item;

    // Indices -1, -1 signal a selection change, not a content change, to JComboBox.
    fireContentsChanged(this, -1, -1);
  }
}
