package bellario.compare.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;

import bellario.compare.IConfigEditor;
import bellario.compare.ITab;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;

/**
 * Tab shown as a panel of the Comparator window. Its configuration is looked up first in the
 * configuration stored under its owner marker, then under its class marker, then in the
 * configuration's own values; its edits go to the configuration under the owner marker.
 */
public class PanelTab extends JPanel implements ITab {

	/** <code>Compare</code> application showing this tab */
	protected Compare compare;

	/** <code>List</code> of <code>String</code> markers of the configuration of this tab */
	protected List configMarkers;

	/** <code>MenuBuilder</code> of the menus of this tab */
	protected MenuBuilder menuManager;

	/** <code>JMenu</code>s of this tab, created on first use */
	private JMenu[] menus;

	/**
	 * Creates the tab and registers it with the application.
	 * @param compare <code>Compare</code> application showing the tab
	 * @param configOwner <code>String</code> marker of the configuration of this tab; empty or
	 *        <code>null</code> for its class marker alone
	 */
	public PanelTab(Compare compare, String configOwner) {
		super(new BorderLayout());
		this.compare = compare;
		configMarkers = new ArrayList();
		String classMarker = Config.convertToClassMarker(this);
		if ((configOwner != null) && (configOwner.length() != 0) && !configOwner.equals(classMarker)) {
			configMarkers.add(configOwner);
		}
		configMarkers.add(classMarker);
		menuManager = new MenuBuilder(this);
		compare.addTab(this);
	}

	/** @see bellario.compare.ITab#createAboutDialog() */
	public JDialog createAboutDialog() {
		return null;
	}

	/** @see bellario.compare.ITab#createConfigEditor() */
	public IConfigEditor createConfigEditor() {
		IConfigEditor editor = new ConfigEditor(compare, this, configMarkers, getConfigForView());
		editor.addOption(CONFIG_TABNAME, "Name", String.class);
		return editor;
	}

	/**
	 * Accessor for the menus of this tab, created on the first call.
	 * @return <code>JMenu</code>s of the menu bar while this tab is shown
	 */
	public JMenu[] getMenus() {
		if (menus == null) {
			menus = createMenus();
		}
		return menus;
	}

	/**
	 * Name of the tab, configuration key {@link ITab#CONFIG_TABNAME}; the class name by default.
	 * @see bellario.compare.ITab#getName()
	 */
	public String getName() {
		if (configMarkers == null) {
			return super.getName();
		}
		return compare.getConfig().findValue(configMarkers, CONFIG_TABNAME, getClass().getSimpleName());
	}

	/**
	 * Nothing to read for a plain tab.
	 * @see bellario.compare.ITab#readConfiguration(java.lang.String)
	 */
	public void readConfiguration(String state) {
		// no configuration of its own
	}

	/**
	 * Creates the menus of this tab from its description.
	 * @return <code>JMenu</code>s of this tab
	 */
	protected JMenu[] createMenus() {
		return menuManager.createMenus();
	}

	/**
	 * Accessor for the configuration that receives the edits of this tab: the one stored under
	 * its first marker, created if missing.
	 * @return <code>Config</code> of this tab
	 */
	protected Config getConfigForView() {
		Config root = compare.getConfig();
		String marker = (String) configMarkers.get(0);
		Config config = root.getConfig(marker);
		if (config == null) {
			config = new Config();
			root.setConfig(marker, config);
		}
		return config;
	}

}
