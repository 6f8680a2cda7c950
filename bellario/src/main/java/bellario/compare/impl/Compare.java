package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import bsh.Capabilities;

import java.beans.Encoder;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Permission;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import bellario.BellaRioApplication;
import bellario.compare.IDataSource;
import bellario.compare.ITab;

/**
 * Main class for Compare.
 *
 */
public class Compare {
	/**
	 * Class name of the class that stores information about the Compare application implementation.
	 */
	public final static String CONFIG_CLASSNAME = "Compare.class";
	/**
	 * Configuration key for the list of data source class names to load.
	 */
	public final static String CONFIG_DATASOURCE = "Compare.dataSources";
	/**
	 * Filename for default configuration data.
	 *
	 */
	public static final String DEFAULT_CONFIG = "compare.config";
	/**
	 * Error message title.
	 *
	 */
	public final static String MESSAGE_ERROR;
	/**
	 * Warning message title.
	 *
	 */
	public final static String MESSAGE_WARNING;
	/**
	 * Event name for a change in the configuration data.
	 *
	 */
	public final static String PROPERTY_CONFIG_EDIT = "compare_config_edited";
	/**
	 * Key for the configuration data.
	 * <p>
	 * The configuration data is stored as a generic configuration instance.
	 */
	public static final String RESOURCE_CONFIG = "compare_config";
	/**
	 * Key for the primary data manager instance.
	 *
	 */
	public static final String RESOURCE_DATAMANAGER = "compare_datamanager";
	/**
	 * Key for the map of registered
	 * bellario.compare&#46;impl&#46;Compare&#46;TabInfo instances.
	 *
	 */
	public static final String RESOURCE_TABS = "compare_tabs";
	/**
	 * System property that enables the debug-exceptions mode.
	 *
	 */
	protected final static String PARAMETER_DEBUG_EXCEPTIONS = "debug_exceptions";
	/**
	 * Configuration data that enables the debug-exceptions mode.
	 *
	 */
	protected final static String PROPERTY_DEBUG_EXCEPTIONS = "Compare.debugExceptions";
	/**
	 * Static flag that allows for debugging uncaught exceptions.
	 * 
	 */
	private static volatile boolean DEBUG_EXCEPTIONS = Boolean.getBoolean("debug_exceptions");
	/**
	 * Signature for data source implementations.
	 * 
	 */
	private static final Class[] SIGNATURE_DATASOURCE = new Class[0];
	
	/**
	 * Number of log files to maintain in the file rotation.
	 *
	 */
	private final static int LOG_COUNT = 2;
	/**
	 * Maximum number of bytes in a log file.
	 *
	 */
	private final static int LOG_LIMIT = 1048576; // 1MB
	/**
	 * Static message logger for information from Compare.
	 *
	 */
	private final static Logger logger = Logger.getAnonymousLogger();
	/**
	 * Lock that controls access to the resource bundle.
	 *
	 */
	private final static ReentrantWriterPreferenceReadWriteLock BUNDLE_LOCK = new ReentrantWriterPreferenceReadWriteLock();
	/**
	 * Resource map with error and informational messages.
	 *
	 */
	private static ResourceBundle resourceBundle;
	/**
	 * Static filename pattern for log files.
	 *
	 */
	private final static String LOG_PATTERN = "compare.log";
	/**
	 * Shared formatter holding persistence delegates.
	 *
	 */
	private final static XMLFormatter formatter = new XMLFormatter();
	/**
	 * Optional security controller for the application. If a security manager
	 * was installed by this instance, this object will be set to its value.
	 * 
	 */
	protected CompareSecurityManager securityManager;
	/**
	 * Data source for the configuration file.
	 * 
	 */
	protected FileDataSource configSource;
	/**
	 * Markers for configuration data.
	 * 
	 */
	protected List configMarkers;
	/**
	 * Explicit lock for tab status changes. This lock is <em>not</em>
	 * necessary for simple data operations as a synchronized map is used
	 * internally.
	 *
	 */
	protected final Object TAB_LOCK = new Object();
	/**
	 * Resource map for application dependent data.
	 * 
	 */
	private final Map resources = new HashMap();
	/**
	 * Property change support.
	 *
	 */
	private PropertyChangeSupport propertySupport;
	/**
	 * Lock restricting access to the resource map.
	 *
	 */
	private final ReentrantWriterPreferenceReadWriteLock RESOURCE_LOCK = new ReentrantWriterPreferenceReadWriteLock();
	
	// configure logging and load the core messages
	static {
		// Order matters here. A handler must exist before assertion can log, and the core bundle
		// must load before the message titles are read.
		try {
			// Appends to up to two files of at most 1 MB each. The pattern has no %g, so with a
			// count of 2 the generation number is appended, giving compare.log.0 and compare.log.1
			// in the working directory.
			logger.addHandler(new FileHandler(LOG_PATTERN, LOG_LIMIT, LOG_COUNT, true));
		} catch (Exception ex) {
			logger.addHandler(new ConsoleHandler());
			assertion("Unable to open log file.", ex);
		}
		// Keeps records from also reaching the root logger's console handler, so each record is
		// written once.
		logger.setUseParentHandlers(false);
		try {
			addResourceBundle("/bellario/compare/impl/resource/core.properties");
		} catch (Exception ex) {
			assertion("Unable to load core resource bundle.", ex);
		}
		// If the core bundle failed to load, getString throws IllegalStateException here, which
		// fails initialization of this class.
		MESSAGE_ERROR = getString("Compare.titleError");
		MESSAGE_WARNING = getString("Compare.titleWarning");
		Capabilities.setAccessibility(true);
	}
	
	/**
	 * Tab information and substructure for tracking tab changes.
	 * 
	 */
	public static class TabInfo {
		private ITab tab;
		
		public TabInfo(ITab tab) {
			this.tab = tab;
		}
		
		private TabInfo() {
		}
		
		public String getName() {
			return this.tab.getName();
		}
		
		public ITab getTab() {
			return this.tab;
		}
	}
	/**
	 * Custom security manager for debugging Compare.
	 * 
	 */
	protected class CompareSecurityManager extends SecurityManager {
		protected boolean allowShutdown;
		
		/**
		 * While this manager is installed, every System.exit call in the process passes through
		 * this check. Unless terminate has set allowShutdown, the exit is rerouted through
		 * exit(int), which calls terminate. Its nested System.exit call then passes this check
		 * instead of recursing. The SecurityException stops the original exit call if exit
		 * returns.
		 */
		public void checkExit(int status) {
			if (this.allowShutdown) {
				return;
			}
			Compare.this.exit(status);
			throw new SecurityException();
		}
		
		/**
		 * Both permission checks grant everything, so this manager only intercepts exits. The
		 * inherited checks would otherwise deny most operations once it is installed.
		 */
		public void checkPermission(Permission p) {
			// allow everything
		}
		
		public void checkPermission(Permission p, Object context) {
			// allow everything
		}
		
		public void terminate(int status) {
			this.allowShutdown = true;
			System.exit(status);
		}
	}
	
	/**
	 * Acquires the designated synchronization object. If the process is
	 * interrupted, this method will catch the exception and continue to try
	 * and acquire the lock.
	 * 
	 * @param sync synchronization object to lock
	 */
	public final static void acquireSync(Sync sync) {
		// An interrupt never reaches the caller: it is reported and the wait starts over. In
		// debug-exceptions mode with assertions enabled, the AssertionError from assertion leaves
		// the loop without the lock.
		while (true) {
			try {
				sync.acquire();
				return;
			} catch (InterruptedException ex) {
				Compare.assertion(getString("Compare.syncAcquire"), ex);
			}
		}
	}
	
	/**
	 * Adds a class specific persistence delegate.
	 * 
	 * @param type class for delegate
	 * @param delegate persistence delegate
	 */
	public final static void addDelegate(Class type, PersistenceDelegate delegate) {
		formatter.addDelegate(type, delegate);
	}
	
	/**
	 * Appends the specified resource bundle to the search list.
	 * 
	 * @param resource resource path
	 * @throws IOException unable to open resource
	 */
	public final static void addResourceBundle(String resource) throws IOException {
		if (resource == null) {
			throw new IllegalArgumentException();
		}
		InputStream input = Compare.class.getResourceAsStream(resource);
		if (input == null) {
			// Before any bundle is loaded getString would throw, so a literal message is used
			// instead.
			throw new IOException((resourceBundle == null) ? "Unable to load resource bundle."
			        : Compare.getString("Compare.missingResourceError"));
		}
		Sync lock = BUNDLE_LOCK.writeLock();
		acquireSync(lock);
		try {
			// The previous bundle is passed to the new one, so each call chains onto the bundles
			// already loaded rather than replacing them.
			resourceBundle = new LinkedPropertyResourceBundle(input, resourceBundle);
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Adds a persistence delegate to ignore the specified field when writing
	 * class specific persistence delegate.
	 * 
	 * @param type class for delegate
	 * @param field field to be marked as transient
	 */
	public final static void addTransient(Class type, String field) {
		formatter.addTransient(type, field);
	}
	
	/**
	 * Reports a violated condition.
	 * 
	 * @param message information related to violation
	 */
	public final static void assertion(String message) {
		assertion(message, null);
	}
	
	/**
	 * Reports a violated condition, logging the root cause of the specified
	 * exception.
	 * 
	 * @param message information related to violation
	 * @param cause exception related to violation
	 */
	public final static void assertion(String message, Throwable cause) {
		Throwable root = cause;
		// Walks the cause chain to its deepest throwable. A null cause skips the loop and is
		// logged without a stack trace.
		while (root != null) {
			root = cause.getCause();
			if (root != null) {
				cause = root;
			}
		}
		warning(message, cause);
		// This throws an AssertionError whose detail is the root cause, but only when Java
		// assertions are enabled and debug-exceptions mode is on. Otherwise reporting only logs.
		assert !Compare.getDebugExceptions() : cause;
	}
	
	/**
	 * Attempts to acquire a synchronization lock and handles unexpected errors.
	 * 
	 * @param sync synchronication object
	 * @return <tt>true</tt> if lock acquired
	 */
	public final static boolean attemptSync(Sync sync) {
		try {
			// A zero timeout makes this a non-blocking try. It returns false at once if the lock
			// is held, and also after an interrupt.
			return sync.attempt(0);
		} catch (InterruptedException ex) {
			Compare.assertion(getString("Compare.syncAttempt"), ex);
		}
		return false;
	}
	
	/**
	 * Gets the debug-exceptions flag.
	 * 
	 * @return <tt>true</tt> if in debug-exceptions mode
	 */
	public final static boolean getDebugExceptions() {
		return DEBUG_EXCEPTIONS;
	}
	
	/**
	 * Gets the default configuration path name.
	 * 
	 * @return path name to default configuration
	 */
	public final static String getDefaultConfigWithFullPath() {
		return BellaRioApplication.getInstallationDirectory() + File.separator + DEFAULT_CONFIG;
	}
	
	/**
	 * Builds a formatted String instance.
	 * 
	 * @param key resource key
	 * @param object argument object
	 * @return formatted, human readable string
	 */
	public final static String formatString(String key, Object object) {
		return formatString(key, new Object[] { object });
	}
	
	/**
	 * Builds a formatted String instance.
	 * 
	 * @param key resource key
	 * @param objects arrayargument objects
	 * @return formatted, human readable string
	 */
	public final static String formatString(String key, Object[] objects) {
		// For example, the pattern "Loaded {0} files" with the argument 3 gives "Loaded 3 files".
		return MessageFormat.format(getString(key), objects);
	}
	
	/**
	 * Gets the String instance for the specified key.
	 * 
	 * @param key resource key
	 * @return requested String
	 */
	public final static String getString(String key) {
		Sync lock = BUNDLE_LOCK.readLock();
		acquireSync(lock);
		try {
			if (resourceBundle == null) {
				throw new IllegalStateException("No resource bundle has been loaded.");
			}
			// A missing key causes a MissingResourceException from the bundle.
			return resourceBundle.getString(key);
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Main entry point for the Compare application.
	 * 
	 * @param args arguments:<br>
	 * <ul>
	 * <li>(optional) configuration filename
	 * </ul>
	 */
	public static void main(String[] args) {
		// Without arguments, the default configuration in the installation directory is used.
		new Compare((args == null) || (args.length == 0) ? getDefaultConfigWithFullPath() : args[0]);
	}
	
	/**
	 * Logs Compare message information.
	 * 
	 * @param message information to log
	 */
	public final static void message(String message) {
		logger.log(Level.INFO, message);
	}
	
	/**
	 * Sets the debug-exceptions flag.
	 * 
	 * @param debug <tt>true</tt> if in debug-exceptions mode
	 */
	public final static void setDebugExceptions(boolean debug) {
		DEBUG_EXCEPTIONS = debug;
	}
	
	/**
	 * Throws an exception back up the call stack.
	 * 
	 * @param cause exception event
	 */
	public final static void throwUncheckedException(Throwable cause) {
		if (cause instanceof Error) {
			throw (Error) cause;
		} else if (cause instanceof RuntimeException) {
			throw (RuntimeException) cause;
		} else {
			// Checked exceptions are wrapped with their message and cause. Errors and runtime
			// exceptions are rethrown unchanged. This method never returns normally.
			throw new RuntimeException(cause.getMessage(), cause);
		}
	}
	
	/**
	 * Initializes the Compare utilities for an encoding stream.
	 * 
	 * @param encoder stream encoder to update
	 */
	public final static void updateEncoder(Encoder encoder) {
		formatter.updateEncoder(encoder);
	}
	
	/**
	 * Logs Compare warnings.
	 * 
	 * @param message warning information
	 */
	public final static void warning(String message) {
		warning(message, null);
	}
	
	/**
	 * Logs Compare warning with the root cause of the specified exception.
	 * 
	 * @param message warning information
	 * @param cause exception related to the warning
	 */
	public final static void warning(String message, Throwable cause) {
		Throwable root = cause;
		while (root != null) {
			root = cause.getCause();
			if (root != null) {
				cause = root;
			}
		}
		logger.log(Level.WARNING, message, cause);
	}
	
	/**
	 * Initializes an instance.
	 *
	 * @param configName path name for configuration file
	 */
	public Compare(String configName) {
		// customize class loaders
		try {
			// Lets code that loads classes through the thread context loader see this
			// application's classes.
			Thread.currentThread().setContextClassLoader(Compare.class.getClassLoader());
		} catch (Exception ex) {
			this.shellHandleException(MESSAGE_WARNING,
			    Compare.getString("Compare.startupLoaderError"));
		}
		
		// initialize security context for compare
		try {
			// A manager is installed only if none exists. An existing one is left in place and
			// securityManager stays null.
			if (System.getSecurityManager() == null) {
				this.securityManager = new CompareSecurityManager();
				System.setSecurityManager(this.securityManager);
			}
		} catch (SecurityException ex) {
			this.shellHandleException(MESSAGE_WARNING,
			    Compare.getString("Compare.startupSecurityError"));
		}
		
		// This is checked after the security manager is installed, so a null name still leaves
		// that manager in place.
		if (configName == null) {
			String text = getString("Compare.configNoFileError");
			shellHandleException(MESSAGE_ERROR, text);
			throw new IllegalArgumentException(text);
		}
		
		this.shellStartHook();
		
		// read config file
		this.propertySupport = new PropertyChangeSupport(this);
		// The listener is built for the method named propertyChange, which saves the configuration
		// on PROPERTY_CONFIG_EDIT events.
		this.propertySupport.addPropertyChangeListener(ProxyBuilder.proxyPropertyChangeListener(
		    this, "propertyChange"));
		
		this.configSource = new XMLFileDataSource(configName);
		this.configSource.setExceptionListenerOption(new ExceptionRecorder(this,
		    getString("Compare.configFormatError"), false));
		Config config;
		try {
			// On any read failure an empty Config is used, so the rest of startup still has
			// configuration to query. finish runs on both paths.
			config = (Config) this.configSource.read();
		} catch (Exception ex) {
			config = new Config();
			System.err.println("Could not load config file.");
			this.shellHandleException(MESSAGE_ERROR, getString("Compare.configLoadError"), ex);
		} finally {
			this.configSource.finish();
		}
		
		// The markers must exist before any findValue call below and in createDataManager.
		this.configMarkers = Config.createStandardMarkers(this);
		this.setConfig(config);
		
		this.shellStableHook();
		
		// apply flags
		try {
			// The |= lets the configuration switch debug mode on but never off once the system
			// property or setDebugExceptions has enabled it.
			Compare.DEBUG_EXCEPTIONS |= Config.convertToBoolean(config.findValue(this.configMarkers,
			    PROPERTY_DEBUG_EXCEPTIONS, false, false, false));
		} catch (Exception ex) {
			this.shellHandleException(MESSAGE_WARNING, getString("Compare.debugReadError"));
		}
		
		// load data managers
		DataManager manager = this.createDataManager();
		if (manager == null) {
			manager = new DataManager();
		}
		this.setDataManager(manager);
	}
	
	/**
	 * Registers a listener to be notified when properties change. A listener
	 * assigned to a specific property should not be registered.
	 *
	 * @param listener event listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.propertySupport.addPropertyChangeListener(listener);
	}
	
	/**
	 * Registers a listener to be notified when a specific property changes.
	 *
	 * @param property property to bind to
	 * @param listener event listener
	 */
	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		this.propertySupport.addPropertyChangeListener(property, listener);
	}
	
	/**
	 * Adds a resource to the collection. A resource will only be added if its
	 * name was not previously used.
	 * 
	 * @param name resource name
	 * @param resource resource instance
	 * @return <tt>true</tt> if added
	 */
	public boolean addResource(String name, Object resource) {
		// Null names and null resources are rejected, and an existing name is never overwritten;
		// replaceResource does that.
		if ((name == null) || (resource == null)) {
			return false;
		}
		Sync lock = this.RESOURCE_LOCK.writeLock();
		acquireSync(lock);
		try {
			if (this.resources.containsKey(name)) {
				return false;
			}
			this.resources.put(name, resource);
		} finally {
			lock.release();
		}
		return true;
	}
	
	/**
	 * Registers a bellario.compare&#46;ITab instance and returns its tracking
	 * information.
	 *
	 * @param tab tab instance to add
	 * @return tab information instance
	 */
	public TabInfo addTab(ITab tab) {
		TabInfo info = new TabInfo(tab);
		synchronized (TAB_LOCK) {
			// The tab itself is the key, so adding the same tab again replaces its TabInfo.
			this.updateResourceMap(Compare.RESOURCE_TABS, tab, info);
		}
		return info;
	}
	
	/**
	 * Returns a tab implementation based on the specified class. Subclasses are
	 * compatible with the specified class.
	 * 
	 * @param tabType tab implementation class
	 * @return first tab implementation found or <tt>null</tt>
	 */
	@SuppressWarnings("rawtypes")
	public ITab findTabByClass(Class tabType) {
		if (tabType == null) {
			return null;
		}
		Iterator itr = new ArrayList(this.getTabMap().keySet()).iterator();
		while (itr.hasNext()) {
			ITab tab = (ITab) itr.next();
			// Returns the first match in map iteration order. The map created by getResourceMap is
			// a HashMap, whose order is unspecified, so with several matching tabs any one of them
			// may be returned.
			if (tabType.isAssignableFrom(tab.getClass())) {
				return tab;
			}
		}
		return null;
	}
	
	/**
	 * Returns a tab representing the specified class. The match must be an
	 * exact class type.
	 * 
	 * @param tabType tab implementation class
	 * @return first tab implementation found or <tt>null</tt>
	 */
	@SuppressWarnings("rawtypes")
	public ITab findTabByClassExact(Class tabType) {
		if (tabType == null) {
			return null;
		}
		// find new tab
		Iterator itr = new ArrayList(this.getTabMap().keySet()).iterator();
		while (itr.hasNext()) {
			ITab tab = (ITab) itr.next();
			if (tabType == tab.getClass()) {
				return tab;
			}
		}
		return null;
	}
	
	/**
	 * Returns a tab with the requested name.
	 * 
	 * @param name tab name
	 * @return tab with requested name or <tt>null</tt>
	 */
	public ITab findTabByName(String name) {
		if (name == null) {
			return null;
		}
		Iterator itr = new ArrayList(this.getTabMap().entrySet()).iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			// getName asks the tab each time, so the match uses the tab's current name.
			if (name.equals(((TabInfo) entry.getValue()).getName())) {
				return (ITab) entry.getKey();
			}
		}
		return null;
	}
	
	/**
	 * Notifies listeners that a property has been changed.
	 *
	 * @param source property to modify
	 */
	public void firePropertyChange(String source) {
		if (source == null) {
			throw new IllegalArgumentException();
		}
		// With a null old value PropertyChangeSupport always fires, even when the resource is
		// unchanged or missing.
		this.firePropertyChange(source, null, this.getResource(source));
	}
	
	/**
	 * Notifies listeners that a property has been changed to a new value.
	 *
	 * @param source property to modify
	 * @param oldValue old property value
	 * @param newValue new property value
	 */
	public void firePropertyChange(String source, Object oldValue, Object newValue) {
		this.propertySupport.firePropertyChange(source, oldValue, newValue);
	}
	
	/**
	 * Gets the configuration data.
	 * 
	 * @return configuration data
	 */
	public Config getConfig() {
		return (Config) this.getResource(RESOURCE_CONFIG);
	}
	
	/**
	 * Gets the active data manager.
	 * 
	 * @return data manager
	 */
	public DataManager getDataManager() {
		return (DataManager) this.getResource(RESOURCE_DATAMANAGER);
	}
	
	/**
	 * Returns the highest level frame created for this instance or
	 * <tt>null</tt> if no frame exists.
	 * 
	 * @return display frame
	 */
	public JFrame getDisplayFrame() {
		return null;
	}
	
	/**
	 * Collects all listeners that have been registered, regardless of the
	 * property they are bound to.
	 *
	 * @return event listeners for all listeners
	 */
	public PropertyChangeListener[] getPropertyChangeListeners() {
		return this.propertySupport.getPropertyChangeListeners();
	}
	
	/**
	 * Collects all listeners that have been bound to a specific property.
	 *
	 * @param source property to modify
	 * @return event listeners for requested property binding
	 */
	public PropertyChangeListener[] getPropertyChangeListeners(String source) {
		return this.propertySupport.getPropertyChangeListeners(source);
	}
	
	/**
	 * Gets a resource matching the specified name.
	 * 
	 * @param name resource name
	 * @return corresponding resource instance
	 */
	public Object getResource(String name) {
		if (name == null) {
			return null;
		}
		Sync lock = this.RESOURCE_LOCK.readLock();
		acquireSync(lock);
		try {
			return this.resources.get(name);
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Gets a generic resource map from the resource collection. If a resource
	 * map for the specified key is not present, a new one will be added to the
	 * collection under the specified key.
	 * <p>
	 * The returned map is thread safe.
	 * 
	 * @param key map key
	 * @return map associated with the specified key
	 */
	@SuppressWarnings("rawtypes")
	public Map getResourceMap(String key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		// The write lock is held across the lookup and the insert so two callers cannot each
		// create a map for the same key. The nested getResource and addResource calls re-enter the
		// reentrant lock. A non-Map value already stored under the key causes a
		// ClassCastException.
		Sync lock = this.RESOURCE_LOCK.writeLock();
		acquireSync(lock);
		try {
			Map map = (Map) this.getResource(key);
			if (map == null) {
				map = Collections.synchronizedMap(new HashMap());
				this.addResource(key, map);
			}
			return map;
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Gets all resource names stored in the collection.
	 * 
	 * @return set of resource names
	 */
	@SuppressWarnings("rawtypes")
	public Set getResourceNames() {
		Sync lock = this.RESOURCE_LOCK.readLock();
		acquireSync(lock);
		try {
			return new HashSet(this.resources.keySet());
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Gets the tab instance tracking map.
	 * 
	 * @return tracking map
	 */
	@SuppressWarnings("rawtypes")
	public Map getTabMap() {
		return this.getResourceMap(RESOURCE_TABS);
	}
	
	/**
	 * Returns all of the tabs known to the manager. This call is only
	 * guaranteed to have thread safety if access to the tab map is controlled
	 * by its associated explicit lock.
	 * 
	 * @return array of cached tabs
	 */
	public ITab[] getTabs() {
		return (ITab[]) this.getTabMap().keySet().toArray(new ITab[0]);
	}
	
	/**
	 * Unregisters a listener.
	 *
	 * @param listener event listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.propertySupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Unregisters a listener for a specific property.
	 *
	 * @param source property to modify
	 * @param listener event listener
	 */
	public void removePropertyChangeListener(String source, PropertyChangeListener listener) {
		this.propertySupport.removePropertyChangeListener(source, listener);
	}
	
	/**
	 * Removes the resource from the collection
	 * 
	 * @param name resource name
	 * @return <tt>true</tt> if removed
	 */
	public boolean removeResource(String name) {
		if (name == null) {
			return false;
		}
		Sync lock = this.RESOURCE_LOCK.writeLock();
		acquireSync(lock);
		try {
			return this.resources.remove(name) != null;
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Stores the resource in the collection, replacing any resource previously
	 * stored under the same name.
	 * 
	 * @param name resource name
	 * @param resource resource instance
	 * @return <tt>true</tt> if added, <tt>false</tt> if replaced or error
	 */
	public boolean replaceResource(String name, Object resource) {
		if ((name == null) || (resource == null)) {
			return false;
		}
		Sync lock = this.RESOURCE_LOCK.writeLock();
		acquireSync(lock);
		try {
			// Returns true only when nothing was stored under the name before.
			return this.resources.put(name, resource) == null;
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Scans the specified catalog in the resource collection and returns a list
	 * of all elements contained in the collections placed under the catalog.
	 * <p>
	 * On <tt>null</tt> or non-list resources, no information will be added to
	 * the result. However, an assertion will be triggered.
	 * 
	 * @param catalog catalog key
	 * @return all objects
	 */
	@SuppressWarnings("rawtypes")
	public List scanResourceCatalog(String catalog) {
		if (catalog == null) {
			throw new IllegalArgumentException();
		}
		List result = new ArrayList();
		Sync lock = this.RESOURCE_LOCK.writeLock();
		acquireSync(lock);
		try {
			Map map = this.getResourceMap(catalog);
			// Iterating a view of a synchronized map requires holding the map's monitor. Otherwise
			// a concurrent put can cause a ConcurrentModificationException.
			synchronized (map) {
				Iterator itr = map.values().iterator();
				while (itr.hasNext()) {
					Object element = itr.next();
					// Every value in a catalog is expected to be a List. Any other value,
					// including null, is reported and skipped.
					if (element instanceof List) {
						result.addAll((List) element);
					} else {
						// unrecognized resource found
						Compare.assertion(getString("Compare.resourceScanError"));
					}
				}
				return result;
			}
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Scans the specified resource map and returns all values contained.
	 * The keys of the map are not included in the returned results.
	 * 
	 * @param key map key
	 * @return elements in map
	 */
	@SuppressWarnings("rawtypes")
	public List scanResourceMap(String key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		List result = new ArrayList();
		Map map = this.getResourceMap(key);
		// The copy is made through the synchronized values view, so the returned list is
		// independent of the map.
		result.addAll(map.values());
		return result;
	}
	
	/**
	 * Scans the resource collection and returns all values contained in the
	 * map. The keys are ignored when collecting resources.
	 * 
	 * @return all elements
	 */
	@SuppressWarnings("rawtypes")
	public List scanResources() {
		List result = new ArrayList();
		Sync lock = this.RESOURCE_LOCK.readLock();
		acquireSync(lock);
		try {
			// The values are copied under the read lock so callers can iterate the result without
			// holding it.
			result.addAll(this.resources.values());
		} finally {
			lock.release();
		}
		return result;
	}
	
	/**
	 * Reports an invalid condition on standard error and logs it as an
	 * assertion.
	 *
	 * @param prefix message prefix or topic
	 * @param message message text
	 */
	public void shellHandleException(String prefix, Object message) {
		this.shellHandleException(prefix, message, null);
	}
	
	/**
	 * Reports an invalid condition on standard error and logs it as an
	 * assertion together with its cause.
	 *
	 * @param prefix message prefix or topic
	 * @param message message text
	 * @param cause cause of the error
	 */
	public void shellHandleException(String prefix, Object message, Throwable cause) {
		// String.valueOf turns a null message into the text "null". The prefix follows "*** " on
		// one line, and the text goes on the next.
		String text = String.valueOf(message);
		System.err.println("*** " + prefix + '\n' + text);
		Compare.assertion(text, cause);
	}
	
	/**
	 * Reports a generic message.
	 *
	 * @param prefix message prefix or topic
	 * @param message message text
	 */
	public void shellHandleMessage(String prefix, Object message) {
		String text = String.valueOf(message);
		System.out.println(text);
		Compare.message(text);
	}
	
	/**
	 * Updates a resource map by adding or replacing a resource.
	 * 
	 * @param key map key
	 * @param name resource name
	 * @param resource resource instance
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateResourceMap(String key, Object name, Object resource) {
		if ((key == null) || (name == null)) {
			throw new IllegalArgumentException();
		}
		Sync lock = this.RESOURCE_LOCK.writeLock();
		acquireSync(lock);
		try {
			Map map = this.getResourceMap(key);
			// Null values are stored as given; only the key and the name must be non-null.
			map.put(name, resource);
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Creates the data manager and registers the configured prototype data
	 * sources with it.
	 * 
	 * @return data manager
	 */
	@SuppressWarnings("rawtypes")
	protected DataManager createDataManager() {
		DataManager result = new DataManager();
		Config config = this.getConfig();
		try {
			Object[] args = new Object[0];
			// register standard data sources
			Iterator itr = Config.convertToList(
			    config.findValue(this.configMarkers, CONFIG_DATASOURCE, false, false, false))
			    .iterator();
			while (itr.hasNext()) {
				try {
					// Each configured name must name a class that implements IDataSource and has a
					// no-argument constructor. A failing entry is reported, and the loop moves on
					// to the next one.
					IDataSource source = (IDataSource) Class.forName((String) itr.next())
					    .getDeclaredConstructor(SIGNATURE_DATASOURCE).newInstance(args);
					result.addPrototypeSource(source);
				} catch (Exception ex) {
					this.shellHandleException(MESSAGE_WARNING,
					    Compare.getString("Compare.dataLoadError"), ex);
				}
			}
		} catch (Exception ex) {
			// Reached when the data source list itself cannot be read or converted. The manager is
			// then returned with no prototype sources.
			this.shellHandleException(MESSAGE_WARNING, Compare.getString("Compare.dataListError"));
		}
		return result;
	}
	
	/**
	 * Exits the application and returns the specified status code to the
	 * operating system.
	 * 
	 * @param status return status
	 */
	protected void exit(int status) {
		// securityManager is null when another security manager was already present at startup,
		// and then the JVM exits here directly. Otherwise terminate must be used so that checkExit
		// lets the call through.
		if (this.securityManager == null) {
			System.exit(status);
		}
		this.securityManager.terminate(status);
	}
	
	/**
	 * Stores changes to the configuration data.
	 * 
	 * @param event property change event
	 */
	protected void propertyChange(PropertyChangeEvent event) {
		// Only configuration edits trigger a save; all other property events are ignored.
		if (!PROPERTY_CONFIG_EDIT.equals(event.getPropertyName())) {
			return;
		}
		Config config = this.getConfig();
		// Holding the config's read lock keeps writers of the config out while it is saved. finish
		// always runs, even when the write fails.
		Sync lock = config.getLock().readLock();
		acquireSync(lock);
		try {
			try {
				this.configSource.write(this.getConfig());
			} catch (Exception ex) {
				// issue warning of problem with save config stream
				Compare.assertion(Compare.getString("Compare.configSaveError"), ex);
			} finally {
				this.configSource.finish();
			}
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Sets the configuration data.
	 * 
	 * @param config configuration data
	 */
	protected void setConfig(Config config) {
		// addResource keeps the first value stored under a name, so only the first call here takes
		// effect and later calls are ignored. setDataManager behaves the same way.
		this.addResource(RESOURCE_CONFIG, config);
	}
	
	/**
	 * Sets the data manager.
	 * 
	 * @param manager application data manager
	 */
	protected void setDataManager(DataManager manager) {
		this.addResource(RESOURCE_DATAMANAGER, manager);
	}
	
	/**
	 * Called when the shell has reached a stable state.
	 */
	protected void shellStableHook() {
		Compare.message(Compare.getString("Compare.shellStable"));
	}
	
	/**
	 * Called when the shell begins its startup sequence.
	 */
	protected void shellStartHook() {
		Compare.message(Compare.getString("Compare.shellStart"));
	}
}
