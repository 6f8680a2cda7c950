package bellario.compare.ui;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;
import bellario.compare.impl.ProxyBuilder;

/**
 * Builds the menus and popups of an owner from their description in the resource bundle, and
 * enables or disables every item of a command.
 * <p>
 * The description is looked up under the simple name of the owner's class, then of each of its
 * superclasses; the first found is used:
 * <ul>
 * <li><i>Class</i>.menus - list of the menus of the menu bar, each named by its title;
 * <li><i>Class</i>.menu.<i>title</i> - list of the commands of a menu, "-" for a separator;
 * <li><i>Class</i>.popup.<i>name</i> - list of the commands of a popup;
 * <li><i>Class</i>.command.<i>command</i> - text of the item of a command.
 * </ul>
 * The item of command <i>fill</i> calls the owner's method <i>actionFill(ActionEvent)</i>.
 * </p>
 */
public class MenuBuilder {

	/** <code>String</code> entry of a menu list that stands for a separator */
	protected static final String SEPARATOR = "-";

	/** <code>Object</code> whose methods the commands call */
	protected final Object owner;

	/** <code>Map</code> of commands to the <code>List</code> of their items */
	protected final Map items = new HashMap();

	/** <code>Map</code> of commands to their enabled state, kept for items created later */
	protected final Map enabled = new HashMap();

	/**
	 * Creates a check box menu item.
	 * @param text <code>String</code> text of the item
	 * @param command <code>String</code> action command, <code>null</code> for the text
	 * @param accelerator <code>KeyStroke</code> accelerator, may be <code>null</code>
	 * @param listener <code>ActionListener</code> notified on selection
	 * @return new item
	 */
	public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, String command, KeyStroke accelerator, ActionListener listener) {
		return (JCheckBoxMenuItem) initializeItem(new JCheckBoxMenuItem(text), command, accelerator, listener);
	}

	/**
	 * Creates a radio button menu item in a group.
	 * @param text <code>String</code> text of the item
	 * @param command <code>String</code> action command, <code>null</code> for the text
	 * @param accelerator <code>KeyStroke</code> accelerator, may be <code>null</code>
	 * @param listener <code>ActionListener</code> notified on selection
	 * @param group <code>ButtonGroup</code> of the item
	 * @return new item
	 */
	public static JMenuItem createRadioButtonMenuItem(String text, String command, KeyStroke accelerator, ActionListener listener, ButtonGroup group) {
		JMenuItem item = initializeItem(new JRadioButtonMenuItem(text), command, accelerator, listener);
		group.add(item);
		return item;
	}

	/**
	 * Sets the command, accelerator and listener of an item. Without a command the action command
	 * of the item is its text.
	 */
	protected static JMenuItem initializeItem(JMenuItem item, String command, KeyStroke accelerator, ActionListener listener) {
		if (command != null) {
			item.setActionCommand(command);
		}
		if (accelerator != null) {
			item.setAccelerator(accelerator);
		}
		if (listener != null) {
			item.addActionListener(listener);
		}
		return item;
	}

	/**
	 * @param owner <code>Object</code> whose description is used and whose methods are called
	 */
	public MenuBuilder(Object owner) {
		this.owner = owner;
	}

	/**
	 * Creates the menus of the menu bar of the owner.
	 * @return menus, none if the owner has no description
	 */
	public JMenu[] createMenus() {
		List titles = Config.convertToList(findString(".menus"));
		JMenu[] menus = new JMenu[titles.size()];
		for (int i = 0; i < menus.length; i++) {
			String title = (String) titles.get(i);
			menus[i] = new JMenu(title);
			addItems(menus[i], findString(".menu." + title));
		}
		return menus;
	}

	/**
	 * Creates a popup of the owner.
	 * @param name <code>String</code> name of the popup
	 * @return popup, or <code>null</code> if the owner has no popup of that name
	 */
	public JPopupMenu createPopup(String name) {
		String list = findString(".popup." + name);
		if (list == null) {
			return null;
		}
		JPopupMenu popup = new JPopupMenu();
		addItems(popup, list);
		return popup;
	}

	/**
	 * Enables or disables every item of a command, including those created later.
	 * @param command <code>String</code> command
	 * @param enabled <code>boolean</code> (<code>true</code> to enable)
	 */
	public void setCommandEnabled(String command, boolean enabled) {
		this.enabled.put(command, Boolean.valueOf(enabled));
		List list = (List) items.get(command);
		if (list == null) {
			return;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			((JMenuItem) iterator.next()).setEnabled(enabled);
		}
	}

	/**
	 * Adds an item for each command of a list, or a separator.
	 */
	protected void addItems(JComponent menu, String list) {
		for (Iterator iterator = Config.convertToList(list).iterator(); iterator.hasNext();) {
			String command = ((String) iterator.next()).trim();
			if (SEPARATOR.equals(command)) {
				menu.add(new JPopupMenu.Separator());
				continue;
			}
			String text = findString(".command." + command);
			JMenuItem item = initializeItem(new JMenuItem(text == null ? command : text), command, null,
					ProxyBuilder.proxyActionListener(owner, "action" + Character.toUpperCase(command.charAt(0)) + command.substring(1)));
			Boolean state = (Boolean) enabled.get(command);
			if (state != null) {
				item.setEnabled(state.booleanValue());
			}
			List commandItems = (List) items.get(command);
			if (commandItems == null) {
				commandItems = new ArrayList();
				items.put(command, commandItems);
			}
			commandItems.add(item);
			menu.add(item);
		}
	}

	/**
	 * Looks a key up under the owner's class and then each superclass.
	 * @param suffix <code>String</code> key after the class name
	 * @return value of the first key found, or <code>null</code>
	 */
	protected String findString(String suffix) {
		for (Class clazz = owner.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				return Compare.getString(clazz.getSimpleName() + suffix);
			} catch (MissingResourceException exception) {
				// try the superclass
			}
		}
		return null;
	}

}
