package bellario.compare.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import bellario.compare.IConfigEditor;
import bellario.compare.ITab;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;

/**
 * The Comparator window: one tab for each class named by {@link #CONFIG_TABS}, the menus of the
 * shown tab and of the window, and the accessories named by {@link #CONFIG_ACCESSORIES} below the
 * tabs. Errors are shown in dialogs.
 */
public class CompareFrontEnd extends Compare implements ChangeListener {

	/** Configuration key of the list of accessory classes, each with a constructor without arguments */
	public static final String CONFIG_ACCESSORIES = "CompareFrontEnd.accessories";

	/** Configuration key of the list of tab classes, each with a (Compare, String) constructor */
	public static final String CONFIG_TABS = "CompareFrontEnd.tabs";

	/** Signature of the tab constructors */
	private static final Class[] SIGNATURE_TAB = { Compare.class, String.class };

	/** <code>List</code> of the <code>ITabAccessory</code>s of the window */
	protected List accessories;

	/** <code>JFrame</code> of the window */
	protected JFrame frame;

	/** <code>MenuBuilder</code> of the menus of the window */
	protected MenuBuilder menuManager;

	/** <code>JMenu</code>s of the window, after those of the shown tab */
	protected JMenu[] menus;

	/** <code>JTabbedPane</code> holding the tabs */
	protected JTabbedPane tabPane;

	/**
	 * Reads the configuration, creates the tabs and the accessories, takes the tabs through the
	 * states of {@link ITab#STATES} and shows the window.
	 * @param configName <code>String</code> path of the configuration file
	 */
	public CompareFrontEnd(String configName) {
		super(configName);
		frame = new JFrame(Compare.getString("CompareFrontEnd.title"));
		// EXIT_ON_CLOSE would ask the security manager of Compare, which exits at once.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				exit(0);
			}
		});
		tabPane = new JTabbedPane();
		frame.getContentPane().add(tabPane, BorderLayout.CENTER);
		menuManager = new MenuBuilder(this);
		menus = menuManager.createMenus();

		JPanel accessoryPanel = new JPanel(new GridLayout(1, 0));
		accessories = new ArrayList();
		for (Iterator iterator = Config.convertToList(getConfig().findValue(configMarkers, CONFIG_ACCESSORIES)).iterator(); iterator.hasNext();) {
			try {
				ITabAccessory accessory = (ITabAccessory) Class.forName(((String) iterator.next()).trim()).getDeclaredConstructor().newInstance();
				accessories.add(accessory);
				accessoryPanel.add(accessory.getDisplay());
			} catch (Exception exception) {
				shellHandleException(MESSAGE_WARNING, Compare.getString("CompareFrontEnd.accessoryLoadError"), exception);
			}
		}
		frame.getContentPane().add(accessoryPanel, BorderLayout.SOUTH);

		for (Iterator iterator = Config.convertToList(getConfig().findValue(configMarkers, CONFIG_TABS)).iterator(); iterator.hasNext();) {
			try {
				Class clazz = Class.forName(((String) iterator.next()).trim());
				ITab tab = (ITab) clazz.getDeclaredConstructor(SIGNATURE_TAB).newInstance(new Object[] { this, Config.convertToClassMarker(clazz) });
				tabPane.addTab(tab.getName(), (Component) tab);
			} catch (Exception exception) {
				shellHandleException(MESSAGE_WARNING, Compare.getString("CompareFrontEnd.tabLoadError"), exception);
			}
		}
		for (int state = 0; state < ITab.STATES.length; state++) {
			for (int i = 0; i < tabPane.getTabCount(); i++) {
				((ITab) tabPane.getComponentAt(i)).readConfiguration(ITab.STATES[state]);
			}
		}

		tabPane.addChangeListener(this);
		stateChanged(null);
		frame.setSize(900, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** @see bellario.compare.impl.Compare#getDisplayFrame() */
	public JFrame getDisplayFrame() {
		return frame;
	}

	/**
	 * Brings a tab to the front, adding it to the window if it is not shown yet.
	 * @param tab <code>ITab</code> panel to show
	 */
	public void selectTab(ITab tab) {
		Component component = (Component) tab;
		if (tabPane.indexOfComponent(component) < 0) {
			tabPane.addTab(tab.getName(), component);
		}
		tabPane.setSelectedComponent(component);
	}

	/**
	 * Shows the error in a dialog as well.
	 * @see bellario.compare.impl.Compare#shellHandleException(java.lang.String, java.lang.Object, java.lang.Throwable)
	 */
	public void shellHandleException(final String prefix, final Object message, final Throwable cause) {
		super.shellHandleException(prefix, message, cause);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new InterfaceBuilder(CompareFrontEnd.this, frame).showErrorDialog(prefix, message, cause);
			}
		});
	}

	/**
	 * Installs the menus and the accessories of the shown tab.
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent event) {
		for (Iterator iterator = accessories.iterator(); iterator.hasNext();) {
			((ITabAccessory) iterator.next()).uninstall();
		}
		ITab tab = (ITab) tabPane.getSelectedComponent();
		JMenuBar bar = new JMenuBar();
		if (tab instanceof PanelTab) {
			JMenu[] tabMenus = ((PanelTab) tab).getMenus();
			for (int i = 0; i < tabMenus.length; i++) {
				bar.add(tabMenus[i]);
			}
		}
		for (int i = 0; i < menus.length; i++) {
			bar.add(menus[i]);
		}
		frame.setJMenuBar(bar);
		frame.validate();
		if (tab == null) {
			return;
		}
		for (Iterator iterator = accessories.iterator(); iterator.hasNext();) {
			((ITabAccessory) iterator.next()).install(this, tab);
		}
	}

	/**
	 * Opens the configuration editor of the shown tab.
	 */
	protected void actionConfigure(ActionEvent event) {
		ITab tab = (ITab) tabPane.getSelectedComponent();
		IConfigEditor editor = (tab == null) ? null : tab.createConfigEditor();
		if (editor == null) {
			return;
		}
		JDialog dialog = editor.createConfigDialog();
		dialog.setVisible(true);
		dialog.setLocationRelativeTo(frame);
	}

	/**
	 * After a configuration edit, the tabs read their configuration again.
	 * @see bellario.compare.impl.Compare#propertyChange(java.beans.PropertyChangeEvent)
	 */
	protected void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (!PROPERTY_CONFIG_EDIT.equals(event.getPropertyName()) || (tabPane == null)) {
			return;
		}
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			ITab tab = (ITab) tabPane.getComponentAt(i);
			tab.readConfiguration(ITab.STATE_ENDINITIALIZE);
			tabPane.setTitleAt(i, tab.getName());
		}
		frame.repaint();
	}

}
