/*
 * Builds Swing forms as a grid of rows inside stacked blocks, and shows dialogs parented to a
 * display component. Components are queued with the add* methods. endRow lays the queued row out
 * in the current block panel and wires the owner as their listener if it implements the listener
 * interfaces. endBlock files the panel, and endInterface stacks all block panels into one returned
 * panel. Lifecycle state (blocks, panel, components, constraints, layout) starts lazily on the
 * first add and is cleared at each end. Named components stay reachable through weak references in
 * registered, so the set* methods can toggle them later.
 */
package bellario.compare.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.html.HTMLDocument;

import bellario.compare.impl.Compare;

public class InterfaceBuilder
{
  /**
   * Shared zero-width border constant.
   */
  public static final Border BORDER_NOTHING = BorderFactory.createEmptyBorder(0, 0, 0, 0);

  protected static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

  protected static final int DEFAULT_TEXTFIELDSIZE = 25;
  /**
   * Client-property key under which addComponent stores a component's name; getComponentName reads
   * it back, for example on a component taken from an event source.
   */
  protected static final String CLIENT_COMPONENTNAME = "component_name";
  protected static final String DEFAULT_COMBOBOXPROTOTYPE = "MMMMMMMMMMMMMMMMMMMMMMMMM";
  protected static final String DEFAULT_LISTPROTOTYPE = "MMMMMMMMMMMMMMMMMMMM";
  protected static final String LABEL_CANCEL = "Cancel";
  protected static final String LABEL_ERRORCLOSE = "Continue";
  protected static final String LABEL_ERRORSHOWMORE = "More >>>";
  protected static final String[] LABELS_ERROR = { LABEL_ERRORCLOSE };
  protected static final String[] LABELS_ERROR2 = { LABEL_ERRORCLOSE, LABEL_ERRORSHOWMORE };
  protected static final String MESSAGE_NOMESSAGE = "(no message)";

  /**
   * One constraints object is reused for every row and for the final stacking; each field set here
   * stays set for later rows until overwritten.
   */
  protected GridBagConstraints constraints;
  protected GridBagLayout layout;
  protected JPanel panel;

  /**
   * Finished block panels, in order, waiting for endInterface.
   */
  protected List blocks;
  /**
   * Components queued for the current row; null means no row is open.
   */
  protected List components;
  /**
   * Maps each name, including null for labels and separators, to a list of WeakReferences to the
   * components added under it; dead references are pruned by the set* methods.
   */
  protected Map registered;

  protected Reference display; // The component which accepts invocations to JOptionPane dialogs.
  protected Reference owner;   // The component which accepts invocations to the panel listener interfaces.

  public static void addComponentRow(JComponent parent, GridBagLayout layout, GridBagConstraints constraints,
    JComponent[] components, ActionListener actionListener, ChangeListener changeListener, ItemListener itemListener)
  {
    addComponentRow(parent, layout, constraints, components, actionListener, changeListener, itemListener, false);
  }

  /**
   * Places components left to right, with the last one taking gridwidth 0
   * (GridBagConstraints.REMAINDER) to end the grid row. Without centering, three components get
   * anchors LINE_END, CENTER and LINE_START, so a label sits against its field; a lone component
   * gets PAGE_START. Null entries are skipped, but the REMAINDER is set only when the last entry
   * is non-null.
   */
  public static void addComponentRow(JComponent parent, GridBagLayout layout, GridBagConstraints constraints,
    JComponent[] components, ActionListener actionListener, ChangeListener changeListener, ItemListener itemListener,
    boolean center)
  {
    // Centering is set once for the whole row, and the anchor stays CENTER in the shared
    // constraints after this call returns.
    if (center) {
      constraints.anchor = GridBagConstraints.CENTER;
    }
    constraints.gridwidth = 1;

    int l = components.length - 1;
    for (int i = 0; i <= l; i++) {
      JComponent component = components[i];
      if (component != null) {
        if (i == l) {
          if (!center) {
            constraints.anchor = l == 0 ? GridBagConstraints.PAGE_START : GridBagConstraints.LINE_START;
          }
          constraints.gridwidth = 0;
        }
        else if (!center) {
          constraints.anchor = i == 0 ? GridBagConstraints.LINE_END : GridBagConstraints.CENTER;
        }
        // setConstraints copies the constraints, so mutating the shared object for the next
        // component does not affect this one.
        layout.setConstraints(component, constraints);
        parent.add(component);

        // JCheckBox is excluded here because it gets all three listeners in the next branch; other
        // buttons, including radio buttons, get only the action listener.
        if (component instanceof AbstractButton && !(component instanceof JCheckBox) && actionListener != null) {
          ((AbstractButton) component).addActionListener(actionListener);
        }
        else if (component instanceof JCheckBox) {
          JCheckBox box = (JCheckBox) component;
          if (actionListener != null) {
            box.addActionListener(actionListener);
          }
          if (changeListener != null) {
            box.addChangeListener(changeListener);
          }
          if (itemListener != null) {
            box.addItemListener(itemListener);
          }
        }
        else if (component instanceof JComboBox && itemListener != null) {
          ((JComboBox) component).addItemListener(itemListener);
        }
        else if (component instanceof JTextField && actionListener != null) {
          ((JTextField) component).addActionListener(actionListener);
        }
        else if (component instanceof JSpinner && changeListener != null) {
          ((JSpinner) component).addChangeListener(changeListener);
        }
        else if (component instanceof JSlider && changeListener != null) {
          ((JSlider) component).addChangeListener(changeListener);
        }
      }
    }
  }

  public static JPanel createButtonPanel(JButton[] buttons)
  {
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    for (int i = 0, l = buttons.length; i < l; i++) {
      buttonPanel.add(buttons[i]);
    }
    return buttonPanel;
  }

  /**
   * Returns a plain document already holding the given text.
   */
  public static Document createDocument(String text)
  {
    Document document = new PlainDocument();
    replaceDocument(document, text);
    return document;
  }

  public static JFileChooser createFileChooser()
  {
    // The chooser starts in the process's working directory.
    return new JFileChooser(new File("."));
  }

  public static JFileChooser createFileChooser(FileFilter filter)
  {
    JFileChooser chooser = createFileChooser();
    chooser.setFileFilter(filter);
    return chooser;
  }

  /**
   * With a nonzero width, a single-cell table of that pixel width is opened ahead of the text to
   * constrain wrapping; showErrorTrace depends on this and closes the cell and adds rows itself. A
   * null text yields an empty panel.
   */
  public static JComponent createHTMLViewer(String text, int width)
  {
    if (text == null) {
      return new JPanel();
    }

    if (width != 0) {
      text = new StringBuilder().append("<table width=\"").append(width).append("\"><tr><td>")
        .append(text).toString();
    }
    return wrapHTMLEditor(new JEditorPane("text/html", text));
  }

  public static JComponent createHTMLViewer(URL url, int width)
  {
    if (url == null) {
      return new JPanel();
    }

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(url.openStream()));
      StringBuffer text = new StringBuffer();

      // Same table prefix as the String variant, put in before the fetched content.
      if (width != 0) {
        text.append(new StringBuilder().append("<table width=\"").append(width).append("\"><tr><td>").toString());
      }
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        text.append(line).append('\n');
      }

      JEditorPane pane = new JEditorPane("text/html", text.toString());
      // The base is cut after the last slash, so for a page at file:/docs/help/index.html relative
      // links and images resolve against file:/docs/help/.
      String base = url.toString();
      ((HTMLDocument) pane.getDocument()).setBase(new URL(base.substring(0, base.lastIndexOf('/') + 1)));

      return wrapHTMLEditor(pane);
    }
    catch (IOException e) {
      // If this call returns, control falls through to the empty-panel return below.
      Compare.assertion("Unable to create HTML viewer.", e);
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (IOException e) {
          // Nothing more can be done if closing fails.
        }
      }
    }

    return new JPanel();
  }

  /**
   * Caps the component's preferred width at width - 15 to leave room for the vertical scrollbar.
   * Taller content gets a fixed-height, wider dialog, and shorter content a dialog sized to it.
   * With 625 x 300: content 200 high gives 625 x 240; content 500 high exceeds 270 and gives 655 x
   * 300.
   */
  public static void fitComponentInDialog(JDialog dialog, JComponent component, int width, int height)
  {
    Dimension preferred = component.getPreferredSize();
    int currentHeight = preferred.height;

    if (preferred.width > width - 15) {
      preferred.width = width - 15;
    }
    component.setPreferredSize(preferred);

    if (currentHeight > height - 30) {
      dialog.setSize(width + 30, height);
    }
    else {
      dialog.setSize(width, currentHeight + 40);
    }

    // Horizontal scrolling is disabled, so the capped preferred width decides wrapping.
    dialog.setContentPane(new JScrollPane(component, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
    dialog.setResizable(false);
  }

  /**
   * Scans only the min..max range of the model. For example, min 2 and max 5 with 2 and 4 selected
   * give a holder of length 4, trimmed to [2, 4]. An empty selection returns an empty array, never
   * null.
   */
  public static int[] getSelectedIndices(ListSelectionModel model)
  {
    int max = model.getMaxSelectionIndex();
    int min = model.getMinSelectionIndex();
    if (min >= 0 && max >= 0) {
      int[] holder = new int[max - min + 1];
      int count = 0;

      for (int i = min; i <= max; i++) {
        if (model.isSelectedIndex(i)) {
          holder[count++] = i;
        }
      }

      int[] selected = new int[count];
      System.arraycopy(holder, 0, selected, 0, count);
      return selected;
    }

    return new int[0];
  }

  /**
   * Returns the whole text, or null when the document rejects the range.
   */
  public static String readDocument(Document document)
  {
    try {
      return document.getText(0, document.getLength());
    }
    catch (BadLocationException e) {
      Compare.assertion("Unable to retrieve text from document.", e);
      return null;
    }
  }

  /**
   * Clears then inserts, so the document ends up holding exactly the given text.
   */
  public static void replaceDocument(Document document, String text)
  {
    try {
      document.remove(0, document.getLength());
      document.insertString(0, text, null);
    }
    catch (BadLocationException e) {
      Compare.assertion("Unable to update text in document.", e);
    }
  }

  /**
   * The pane is made transparent and read-only so it reads as a label on the dialog background.
   */
  protected static JComponent wrapHTMLEditor(JEditorPane pane)
  {
    pane.setOpaque(false);
    pane.setEditable(false);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(pane, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Only weak references are held, so the builder does not keep the owner alive. An owner that is
   * itself a Component serves as the dialog parent; otherwise dialogs have no parent.
   */
  public InterfaceBuilder(Object owner)
  {
    // The owner is held weakly. Once it is collected, endRow wires no listeners.
    this.owner = new WeakReference(owner);
    this.display = new WeakReference(owner instanceof Component ? owner : null);
    registered = new HashMap();
  }

  public InterfaceBuilder(Object owner, Component display)
  {
    this.owner = new WeakReference(owner);
    // An explicit display wins; the owner is used only when display is null and the owner is a
    // Component.
    this.display = new WeakReference(display == null && (owner instanceof Component) ? owner : display);
    registered = new HashMap();
  }

  public JButton addButton(String label)
  {
    return addButton(label, label);
  }

  /**
   * The name becomes the registry key and client property, and the label becomes the visible text.
   */
  public JButton addButton(String name, String label)
  {
    return (JButton) addComponent(name, new JButton(label));
  }

  public JCheckBox addCheckBox(String name)
  {
    return (JCheckBox) addComponent(name, new JCheckBox());
  }

  public JCheckBox addCheckBox(String name, String label)
  {
    return (JCheckBox) addComponent(name, new JCheckBox(label));
  }

  public JComboBox addComboBox(String name, ComboBoxModel model)
  {
    return addComboBox(name, model, DEFAULT_COMBOBOXPROTOTYPE);
  }

  /**
   * The prototype sets the box's preferred width as if showing that string, so the width does not
   * depend on the model's contents; null leaves the default sizing.
   */
  public JComboBox addComboBox(String name, ComboBoxModel model, String prototype)
  {
    JComboBox box = (JComboBox) addComponent(name, new JComboBox(model));
    if (prototype != null) {
      box.setPrototypeDisplayValue(prototype);
    }
    return box;
  }

  /**
   * Opening a row here, on demand, in turn opens a block and the interface, so callers may start
   * with any add* method.
   */
  public JComponent addComponent(String name, JComponent component)
  {
    if (components == null) {
      startRow();
    }

    if (name != null) {
      component.putClientProperty(CLIENT_COMPONENTNAME, name);
      // The inner view of a scroll pane is tagged with the same name, so an event from a wrapped
      // list or text area still reports it. Only the scroll pane itself is registered, though.
      if (component instanceof JScrollPane) {
        JComponent view = (JComponent) ((JScrollPane) component).getViewport().getView();
        if (view != null) {
          view.putClientProperty(CLIENT_COMPONENTNAME, name);
        }
      }
    }

    components.add(component);
    List list = (List) registered.get(name);
    if (list == null) {
      list = new ArrayList();
      registered.put(name, list);
    }
    // Weak references let discarded forms be collected even though the builder keeps the map.
    list.add(new WeakReference(component));

    return component;
  }

  public JLabel addLabel(Icon icon)
  {
    return (JLabel) addComponent(null, new JLabel(icon));
  }

  public JLabel addLabel(String label)
  {
    return (JLabel) addComponent(null, new JLabel(label));
  }

  public JList addList(String label, ListModel model, boolean wrapped)
  {
    return addList(label, model, wrapped, null, DEFAULT_LISTPROTOTYPE);
  }

  public JList addList(String label, ListModel model, boolean wrapped, ListSelectionModel selection)
  {
    return addList(label, model, wrapped, selection, DEFAULT_LISTPROTOTYPE);
  }

  /**
   * Returns the JList itself even when a JScrollPane is what goes into the row.
   */
  public JList addList(String label, ListModel model, boolean wrapped, ListSelectionModel selection, String prototype)
  {
    JList list = new JList(model);
    if (selection != null) {
      list.setSelectionModel(selection);
    }
    if (prototype != null) {
      list.setPrototypeCellValue(prototype);
    }

    addComponent(label, wrapped ? new JScrollPane(list) : list);
    return list;
  }

  public JRadioButton addRadioButton(String name, String text, ButtonGroup group)
  {
    JRadioButton button = (JRadioButton) addComponent(name, new JRadioButton(text));
    // The action command is the name, so the ButtonGroup's selected model reports which option is
    // chosen. The group must not be null.
    button.setActionCommand(name);
    group.add(button);
    return button;
  }

  public JSeparator addSeparator(int orientation)
  {
    return (JSeparator) addComponent(null, new JSeparator(orientation));
  }

  public JSlider addSlider(String name, BoundedRangeModel model)
  {
    return (JSlider) addComponent(name, new JSlider(model));
  }

  public JSpinner addSpinner(String name, SpinnerModel model)
  {
    return (JSpinner) addComponent(name, new JSpinner(model));
  }

  public JTable addTable(String name, BasicTable.BasicTableModel model)
  {
    JTable table = new BasicTable(model);
    // Typing into a cell hands focus to the cell editor.
    table.setSurrendersFocusOnKeystroke(true);

    // Both scrollbars are always shown.
    addComponent(name, new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS));
    return table;
  }

  public JTextArea addTextArea(String name, Document document)
  {
    return addTextArea(name, document, 0, 0, false);
  }

  /**
   * Zero rows and columns leave the size to the content.
   */
  public JTextArea addTextArea(String name, Document document, int rows, int columns, boolean wrapped)
  {
    JTextArea area = new JTextArea(rows, columns);
    area.setDocument(document);

    addComponent(name, wrapped ? new JScrollPane(area) : area);
    return area;
  }

  public JTextField addTextField(String name, Document document)
  {
    // The field is given the document's current text so it opens showing what the document already
    // holds.
    return (JTextField) addComponent(name, new JTextField(document, readDocument(document), DEFAULT_TEXTFIELDSIZE));
  }

  public JTextField addTextField(String name, Document document, int columns)
  {
    return (JTextField) addComponent(name, new JTextField(document, readDocument(document), columns));
  }

  /**
   * Closes any open row, then files the current panel. Requires a block to have been started by an
   * earlier add, or blocks is null.
   */
  public void endBlock()
  {
    if (components != null) {
      endRow();
    }

    blocks.add(panel);
    layout = null;
    panel = null;
  }

  /**
   * Blocks are stacked one per grid row (REMAINDER), anchored at the top, and keep the insets that
   * startBlock left in the constraints. All layout state is cleared afterwards, so the next add
   * starts a new interface; the registry is kept.
   */
  public JComponent endInterface()
  {
    if (panel != null) {
      endBlock();
    }

    constraints.anchor = GridBagConstraints.PAGE_START;
    constraints.gridwidth = GridBagConstraints.REMAINDER;

    layout = new GridBagLayout();
    JPanel parent = new JPanel(layout);
    for (Iterator i = blocks.iterator(); i.hasNext(); ) {
      JComponent component = (JComponent) i.next();
      layout.setConstraints(component, constraints);
      parent.add(component);
    }

    blocks = null;
    constraints = null;
    layout = null;

    return parent;
  }

  public void endRow()
  {
    endRow(false, GridBagConstraints.HORIZONTAL);
  }

  public void endRow(boolean centered)
  {
    endRow(centered, GridBagConstraints.HORIZONTAL);
  }

  /**
   * Requires an open row. The owner is fetched now, so listeners are whatever interfaces it
   * implements at this moment; fill applies to every component in the row.
   */
  public void endRow(boolean centered, int fill)
  {
    Object listener = owner.get();

    constraints.fill = fill;
    addComponentRow(panel, layout, constraints, (JComponent[]) components.toArray(new JComponent[0]),
      listener instanceof ActionListener ? (ActionListener) listener : null,
      listener instanceof ChangeListener ? (ChangeListener) listener : null,
      listener instanceof ItemListener ? (ItemListener) listener : null,
      centered);
    components = null;
  }

  public String getComponentName(JComponent component)
  {
    return component == null ? null : (String) component.getClientProperty(CLIENT_COMPONENTNAME);
  }

  /**
   * Non-JComponent sources, such as those taken from events, give null instead of failing on a
   * cast.
   */
  public String getComponentName(Object component)
  {
    return !(component instanceof JComponent) ? null : getComponentName((JComponent) component);
  }

  public Component getDisplay()
  {
    return (Component) display.get();
  }

  /**
   * Only checkboxes under the name change; other components sharing the name are ignored.
   */
  public void setCheckBoxSelection(String name, boolean selection)
  {
    List list = (List) registered.get(name);
    if (list == null) {
      return;
    }

    for (Iterator i = list.iterator(); i.hasNext(); ) {
      JComponent component = (JComponent) ((Reference) i.next()).get();
      if (component == null) {
        i.remove();
        continue;
      }

      if (component instanceof JCheckBox) {
        ((JCheckBox) component).setSelected(selection);
      }
    }
  }

  public void setComponentEnabled(String name, boolean enabled)
  {
    List list = (List) registered.get(name);
    if (list == null) {
      return;
    }

    // Only the registered component changes, so for a wrapped list or text area this reaches the
    // scroll pane, not its view.
    for (Iterator i = list.iterator(); i.hasNext(); ) {
      JComponent component = (JComponent) ((Reference) i.next()).get();
      if (component == null) {
        i.remove();
        continue;
      }

      component.setEnabled(enabled);
    }
  }

  public void setComponentTreeEnabled(String name, boolean enabled)
  {
    List list = (List) registered.get(name);
    if (list == null) {
      return;
    }

    // Breadth-first walk from each registered component through all nested children, so a scroll
    // pane's viewport and view are reached too.
    for (Iterator i = list.iterator(); i.hasNext(); ) {
      JComponent target = (JComponent) ((Reference) i.next()).get();
      if (target == null) {
        i.remove();
        continue;
      }

      List components = new ArrayList();
      components.add(target);

      while (!components.isEmpty()) {
        Component component = (Component) components.remove(0);
        component.setEnabled(enabled);
        if (component instanceof Container) {
          components.addAll((Collection) Arrays.asList(((Container) component).getComponents()));
        }
      }
    }
  }

  /**
   * Returns the index of the chosen option, or JOptionPane.CLOSED_OPTION if the dialog is
   * dismissed. The initial value must index into options.
   */
  public int showChoiceDialog(String title, Object message, String[] options, int initial)
  {
    return JOptionPane.showOptionDialog((Component) display.get(), message, title, JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE, null, options, options[initial]);
  }

  public void showErrorDialog(String title, Object message, Throwable t)
  {
    // The second button, index 1, exists only when a throwable is given; choosing it opens the
    // stack trace window.
    if (JOptionPane.showOptionDialog((Component) display.get(),
      createHTMLViewer(message == null ? MESSAGE_NOMESSAGE : message.toString(), 500), title, JOptionPane.YES_NO_OPTION,
      JOptionPane.ERROR_MESSAGE, null, t == null ? LABELS_ERROR : LABELS_ERROR2, LABEL_ERRORCLOSE) == 1) {
      showErrorTrace(title, message, t);
    }
  }

  public void showErrorTrace(String title, Object message, Throwable t)
  {
    // The message fills the table cell that createHTMLViewer opens; the appended tags close it so
    // that each stack frame can follow as its own row.
    StringBuffer text = new StringBuffer(message == null ? MESSAGE_NOMESSAGE : message.toString());
    text.append("<br></td></tr>");

    // Walk down to the root cause.
    for (Throwable cause = t; cause != null; cause = t.getCause()) {
      t = cause;
    }
    StackTraceElement[] elements = t.getStackTrace();
    for (int i = 0, l = elements.length; i < l; i++) {
      text.append("<tr><td>").append(elements[i].toString()).append("</td></tr>");
    }

    JComponent viewer = createHTMLViewer(text.toString(), 450);
    // The dialog has no owner and disposes itself on close; it is not modal.
    JDialog dialog = new JDialog();
    dialog.setTitle(title);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    fitComponentInDialog(dialog, viewer, 625, 300);
    dialog.show();
  }

  public Object showInputDialog(String title, Object initial, String accept)
  {
    JTextField text = new JTextField(initial == null ? "" : initial.toString(), 20);
    text.setEditable(true);

    int value = JOptionPane.showOptionDialog((Component) display.get(), text, title, JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE, null, new String[] { accept, LABEL_CANCEL }, accept);

    // OK_OPTION is 0, the index of the accept button. Cancel and closing both yield null.
    return value == JOptionPane.OK_OPTION ? text.getText() : null;
  }

  public Object showInputDialog(String title, Object[] choices, Object initial, String accept)
  {
    return showInputDialog(title, choices, initial, accept, false);
  }

  public Object showInputDialog(String title, Object[] choices, Object initial, String accept, boolean editable)
  {
    JComboBox box = new JComboBox(choices);
    box.setEditable(editable);
    box.setSelectedItem(initial);

    // Returns the selected or typed item only when the accept button, index 0, is chosen.
    return JOptionPane.showOptionDialog((Component) display.get(), box, title, JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE, null, new String[] { accept, LABEL_CANCEL }, accept) == JOptionPane.OK_OPTION ?
      box.getSelectedItem() : null;
  }

  public void showMessageDialog(String title, Object message)
  {
    JOptionPane.showMessageDialog((Component) display.get(), message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Also reapplies the default insets, which later rows and endInterface's stacking reuse.
   */
  protected void startBlock()
  {
    if (blocks == null) {
      startInterface();
    }

    constraints.insets = DEFAULT_INSETS;
    layout = new GridBagLayout();
    panel = new JPanel(layout);
  }

  protected void startInterface()
  {
    blocks = new ArrayList();
    constraints = new GridBagConstraints();
  }

  protected void startRow()
  {
    if (panel == null) {
      startBlock();
    }
    components = new ArrayList();
  }
}
