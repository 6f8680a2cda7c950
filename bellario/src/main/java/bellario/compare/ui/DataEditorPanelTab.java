package bellario.compare.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import bellario.compare.IDataSource;
import bellario.compare.IMultipleDataSource;
import bellario.compare.IPersistableDataSource;
import bellario.compare.IReadableDataSource;
import bellario.compare.IWriteableDataSource;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;
import bellario.compare.impl.ExceptionRecorder;
import bellario.compare.impl.FileDataSource;
import bellario.compare.impl.ProxyBuilder;

/**
 * Tab that edits a data set read from and written to data sources. The constructor calls
 * {@link #initialize()}, then {@link #createUI()}. Reading runs on a thread of its own; the data
 * read is taken over on the event thread.
 */
public abstract class DataEditorPanelTab extends PanelTab implements IDataEditorTab {

	/** Configuration key of the number of sources kept in the file history */
	public static final String CONFIG_RECENTSOURCECOUNT = "DataEditorPanelTab.recentSourceCount";

	/** <code>int</code> number of sources kept in the file history by default */
	protected static final int DEFAULT_RECENTSOURCECOUNT = 4;

	/** <code>InterfaceBuilder</code> for the dialogs of this tab */
	protected InterfaceBuilder manager;

	/** <code>ExceptionRecorder</code> reporting the errors of file sources */
	protected ExceptionRecorder exception;

	/** <code>IWriteableDataSource</code> a plain save writes to, or <code>null</code> */
	protected IWriteableDataSource currentSource;

	/** <code>List</code> of the sources last read or written, the latest first */
	protected final List recentSources = new ArrayList();

	/** <code>JMenu</code> reopening the sources of the history */
	protected JMenu recentMenu;

	/**
	 * Reads a data source on a thread of its own, then hands the data to {@link #finish()} on
	 * the event thread.
	 */
	protected class ReadHelper implements Runnable {

		/** <code>Object</code> data read */
		protected Object readResult;

		/** <code>IReadableDataSource</code> read */
		protected IReadableDataSource readSource;

		/**
		 * Starts reading.
		 * @param readSource <code>IReadableDataSource</code> configured source
		 */
		public ReadHelper(IReadableDataSource readSource) {
			this.readSource = readSource;
			new Thread(this).start();
		}

		/**
		 * Reads off the event thread, finishes on it; errors are reported.
		 */
		public void run() {
			try {
				if (EventQueue.isDispatchThread()) {
					finish();
					return;
				}
				try {
					readResult = readSource.read();
				} finally {
					if (readSource instanceof IMultipleDataSource) {
						((IMultipleDataSource) readSource).finish();
					}
				}
				EventQueue.invokeLater(this);
			} catch (Exception exception) {
				compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to load: " + exception.getMessage(), exception);
			}
		}

		/**
		 * Takes the data over and makes the source, if writeable, the current one.
		 */
		protected void finish() {
			try {
				setCurrentSource(null);
				readInternal(readResult);
				setCurrentSource(readSource instanceof IWriteableDataSource ? (IWriteableDataSource) readSource : null);
			} catch (Exception exception) {
				Compare.throwUncheckedException(exception);
			} finally {
				readNotify();
			}
		}
	}

	/**
	 * @param compare <code>Compare</code> application showing the tab
	 * @param configOwner <code>String</code> marker of the configuration of this tab
	 */
	public DataEditorPanelTab(Compare compare, String configOwner) {
		super(compare, configOwner);
		manager = new InterfaceBuilder(this, this);
		exception = new ExceptionRecorder(compare, Compare.getString("DataEditorPanelTab.fileError"), false);
		initialize();
		createUI();
	}

	/** @see bellario.compare.ui.IDataEditorTab#clearAndNew() */
	public void clearAndNew() {
		setCurrentSource(null);
		clear();
	}

	/**
	 * Configures the source, then reads it.
	 * @param source <code>IReadableDataSource</code> source to read
	 */
	public void load(IReadableDataSource source) {
		if (source instanceof FileDataSource) {
			FileDataSource fileSource = (FileDataSource) source;
			fileSource.setExceptionListenerOption(exception);
			fileSource.setFileChooserOption(createFileChooser());
			fileSource.setFileChooserSelectOption("Open");
		}
		try {
			if (!source.configure()) {
				return;
			}
			loadDirect(source);
		} catch (Exception exception) {
			compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to load: " + exception.getMessage(), exception);
		}
	}

	/** @see bellario.compare.ui.IDataEditorTab#loadDirect(bellario.compare.IReadableDataSource) */
	public void loadDirect(IReadableDataSource source) {
		new ReadHelper(source);
	}

	/**
	 * Keeps the file history as long as the configuration says.
	 * @see bellario.compare.ITab#readConfiguration(java.lang.String)
	 */
	public void readConfiguration(String state) {
		super.readConfiguration(state);
		updateRecentSources(null);
	}

	/**
	 * Configures the destination, then writes to it.
	 * @param destination <code>IWriteableDataSource</code> destination
	 */
	public void save(IWriteableDataSource destination) {
		if (destination instanceof FileDataSource) {
			FileDataSource fileSource = (FileDataSource) destination;
			fileSource.setExceptionListenerOption(exception);
			fileSource.setFileChooserOption(createFileChooser());
			fileSource.setFileChooserSelectOption("Save");
		}
		try {
			if (!destination.configure()) {
				return;
			}
			saveDirect(destination);
		} catch (Exception exception) {
			compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to save: " + exception.getMessage(), exception);
		}
	}

	/**
	 * Writes to a configured destination, which then becomes the current source.
	 * @param destination <code>IWriteableDataSource</code> destination
	 */
	public void saveDirect(IWriteableDataSource destination) {
		try {
			write(destination);
			setCurrentSource(destination);
		} catch (Exception exception) {
			compare.shellHandleException(Compare.MESSAGE_ERROR, "Unable to save: " + exception.getMessage(), exception);
		} finally {
			if (destination instanceof IMultipleDataSource) {
				((IMultipleDataSource) destination).finish();
			}
		}
	}

	/**
	 * Sets the current source and puts it first in the file history.
	 * @see bellario.compare.ui.IDataEditorTab#setCurrentSource(bellario.compare.IWriteableDataSource)
	 */
	public void setCurrentSource(IWriteableDataSource source) {
		currentSource = source;
		updateRecentSources(source);
	}

	protected void actionNew(ActionEvent event) {
		clearAndNew();
	}

	protected void actionOpen(ActionEvent event) {
		IDataSource source = createFileSource();
		if (source != null) {
			load((IReadableDataSource) source);
		}
	}

	/**
	 * Reads the source of the history whose index is the command of the item.
	 */
	protected void actionRecent(ActionEvent event) {
		loadDirect((IReadableDataSource) ((IDataSource) recentSources.get(Integer.parseInt(event.getActionCommand()))).clone());
	}

	protected void actionSave(ActionEvent event) {
		if (currentSource == null) {
			actionSaveas(event);
		} else {
			saveDirect(currentSource);
		}
	}

	protected void actionSaveas(ActionEvent event) {
		IDataSource source = createFileSource();
		if (source != null) {
			save((IWriteableDataSource) source);
		}
	}

	/**
	 * Creates a file chooser for the data of this tab.
	 * @return <code>JFileChooser</code>
	 */
	protected abstract JFileChooser createFileChooser();

	/**
	 * Copy of the file source the data manager prefers; an error is reported if there is none.
	 * @return <code>IDataSource</code> source, or <code>null</code>
	 */
	protected IDataSource createFileSource() {
		IDataSource source = compare.getDataManager().getPreferredSource(FileDataSource.class);
		if (source == null) {
			compare.shellHandleException(Compare.MESSAGE_ERROR, Compare.getString("DataEditorPanelTab.noFileSourceError"));
		}
		return source;
	}

	/**
	 * Adds the history submenu to the first menu.
	 */
	protected JMenu[] createMenus() {
		JMenu[] menus = super.createMenus();
		recentMenu = new JMenu(Compare.getString("DataEditorPanelTab.recentMenu"));
		if (menus.length > 0) {
			menus[0].addSeparator();
			menus[0].add(recentMenu);
		}
		updateRecentSources(null);
		return menus;
	}

	/**
	 * Creates the user interface; called by the constructor after {@link #initialize()}.
	 */
	protected abstract void createUI();

	/**
	 * Prepares the data of this tab; called by the constructor first.
	 */
	protected void initialize() {
		// nothing to prepare
	}

	/**
	 * Takes over data read from a source.
	 * @param data <code>Object</code> read
	 * @throws Exception if the data cannot be taken over
	 */
	protected abstract void readInternal(Object data) throws Exception;

	/**
	 * Tells the display and the other tabs that data was read.
	 */
	protected abstract void readNotify();

	/**
	 * Puts a source first in the file history, keeps the configured number of sources and
	 * rebuilds the history menu.
	 * @param source <code>IDataSource</code> source, not kept unless it is readable and has a
	 *        location
	 */
	protected void updateRecentSources(IDataSource source) {
		if ((source instanceof IReadableDataSource) && (source instanceof IPersistableDataSource)
				&& (((IPersistableDataSource) source).getLocation() != null)) {
			String location = ((IPersistableDataSource) source).getLocation();
			for (Iterator iterator = recentSources.iterator(); iterator.hasNext();) {
				if (location.equals(((IPersistableDataSource) iterator.next()).getLocation())) {
					iterator.remove();
				}
			}
			recentSources.add(0, source.clone());
		}
		int count = (int) Config.convertToInteger(compare.getConfig().findValue(configMarkers, CONFIG_RECENTSOURCECOUNT),
				DEFAULT_RECENTSOURCECOUNT);
		while (recentSources.size() > Math.max(count, 0)) {
			recentSources.remove(recentSources.size() - 1);
		}
		if (recentMenu == null) {
			return;
		}
		recentMenu.removeAll();
		for (int i = 0; i < recentSources.size(); i++) {
			JMenuItem item = new JMenuItem(((IDataSource) recentSources.get(i)).getName());
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(ProxyBuilder.proxyActionListener(this, "actionRecent"));
			recentMenu.add(item);
		}
		recentMenu.setEnabled(!recentSources.isEmpty());
	}

	/**
	 * Writes the data of this tab.
	 * @param destination <code>IWriteableDataSource</code> configured destination
	 * @throws Exception if the data cannot be written
	 */
	protected abstract void write(IWriteableDataSource destination) throws Exception;

}
