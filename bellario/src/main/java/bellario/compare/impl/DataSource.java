/*
 * Base data source that keeps every setting as a keyed option in a per-instance map guarded by a
 * read-write lock, and fires a property change for each setOption call that changes a value, with
 * the source itself among the listeners. A class-wide table, under its own lock, labels each key
 * SAFE, COPYONLY or UNSAFE, and any key not in the table counts as UNSAFE. getState and setState
 * turn SAFE String options into a "key@value|key@value" string, while clone copies every option
 * except UNSAFE ones. Static helpers turn an IPersistableDataSource into XML text and back.
 * Subclasses hook their setup into initializeSource, which both the constructor and clone call.
 */
package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;

import bellario.compare.IDataSource;
import bellario.compare.IPersistableDataSource;

/**
    Convenience base-class for abstract data-source implementations.
    Implementations of data sources are required to support the basic IDataSource
    interfaces (i.e. initialize, finish and configure).  Subclasses with runtime
    configuration options are advised to use a <code>HashMap</code> to store the
    state with the DataSource (<code>setOption</code>/<code>getOption</code>
    will automatically store all changes in the hash map).  This HashMap must be
    transient (it is always created by this base class as part of the constructor).
    The default implementation of <code>getState</code> assumes
    this is the case, and stores/restores all class-specific String properties
    marked as safe.  Similarly, the default implementation of <code>clone</code>
    creates a copy of this data source, and also attempts to copy over the
    necessary data from the original.<br>
    <br>
    Property change events are fired with the property names set to the option keys,
    such as <code>"IDataSource.name"</code>, <code>"IReadableDataSource.description"</code>,
    <code>"IReadableDataSource.icon"</code>, <code>"IWriteableDataSource.description"</code>,
    or <code>"IWriteableDataSource.icon"</code>.
**/

public abstract class DataSource extends Transferer implements IDataSource, PropertyChangeListener {
// Constants
    public static final String SEPARATOR_PART = "|";
    /**
     * getState puts this between a key and its value and the part separator between pairs;
     * setState splits on either one, so only the alternation of key and value tokens matters when
     * parsing.
     */
    public static final String SEPARATOR_PAIR = "@";
    /**
     * Delimiter set handed to StringTokenizer in setState; each character acts as a delimiter on
     * its own.
     */
    public static final String SEPARATORS = SEPARATOR_PART + SEPARATOR_PAIR;

// Private Fields
    private static final Map optionsTable = new HashMap();
    /**
     * Guards optionsTable, which is static and shared by every subclass and instance; keys are
     * bare option names, so two classes registering the same name overwrite each other's type.
     */
    private static final ReadWriteLock OPTIONTYPE_LOCK = new ReentrantWriterPreferenceReadWriteLock();

// Protected Fields
    protected final ReadWriteLock OPTIONS_LOCK = new ReentrantWriterPreferenceReadWriteLock();

// Private Transient Fields
    private transient Map options;
    /**
     * Replaced in clone, because super.clone copies this reference and the copy would otherwise
     * notify the original's listeners with the original as event source.
     */
    private transient PropertyChangeSupport propertySupport;

// Static Initialize
static {
    // Registers two flavors for IDataSource: one carrying the object itself, tagged as a local
    // object, and one carrying an InputStream, tagged as an XML-serialized object.
    addFlavor(IDataSource.class,
        new ComparatorDataFlavor("Data Source", IDataSource.class, ComparatorDataFlavor.FLAVOR_LOCALOBJECT));
    addFlavor(IDataSource.class,
        new ComparatorDataFlavor("Data Source", InputStream.class, ComparatorDataFlavor.FLAVOR_XMLSERIALIZEDOBJECT));
    // Name, descriptions and icons are COPYONLY: clone keeps them, but getState leaves them out
    // because it writes only SAFE options.
    setOptionType("IDataSource.name", IDataSource.Option.COPYONLY);
    setOptionType("IReadableDataSource.description", IDataSource.Option.COPYONLY);
    setOptionType("IReadableDataSource.icon", IDataSource.Option.COPYONLY);
    setOptionType("IWriteableDataSource.description", IDataSource.Option.COPYONLY);
    setOptionType("IWriteableDataSource.icon", IDataSource.Option.COPYONLY);
}

// Constructor
    public DataSource() {
        // Each instance gets its own map; the name is seeded with an empty string so getName
        // returns "" rather than null until a subclass sets one.
        options = new HashMap();
        options.put("IDataSource.name", "");

        propertySupport = new PropertyChangeSupport(this);
        // The source listens to itself, so a subclass overriding propertyChange hears every option
        // change it makes, including events fired while the options write lock is held inside
        // setOption.
        addPropertyChangeListener(this);

        // Runs inside this constructor, before any subclass field initializer or constructor body,
        // so an override sees subclass fields still at their default values.
        initializeSource();
    }

// Static Methods
    public static String persistSource(IPersistableDataSource source) {
        // A null source gives null without creating an encoder.
        if (source == null) return null;

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        XMLEncoder encoder = new XMLEncoder(byteOut);
        Compare.updateEncoder(encoder);

        // The check and save flags are on: each encoding exception goes to Compare.assertion and
        // is kept, so any failure during writeObject makes the method return null instead of
        // partial XML.
        ExceptionRecorder recorder = new ExceptionRecorder("Unable to persist data source.",
            true, false, true);
        encoder.setExceptionListener(recorder);
        encoder.writeObject(source);
        // close flushes the encoder, so the byte buffer holds the complete document only after
        // this call.
        encoder.close();

        // Bytes become a String with the platform default charset, the same one unpersistSource
        // uses in getBytes, so a round trip within one JVM decodes the same bytes.
        return (recorder.hasException() ? null : new String(byteOut.toByteArray()));
    }

    public static IPersistableDataSource unpersistSource(String source) {
        if (source == null) return null;

        ExceptionRecorder recorder = new ExceptionRecorder("Unable to restore data source.",
            true, false, true);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(source.getBytes());

        // The recorder is the decoder's exception listener, so parse problems are asserted and
        // saved rather than thrown, and a result is returned only if none occurred.
        XMLDecoder decoder = new XMLDecoder(byteIn, null, recorder);
        // The root object must be an IPersistableDataSource, or the cast throws
        // ClassCastException.
        IPersistableDataSource persist = (IPersistableDataSource) decoder.readObject();
        decoder.close();

        return (recorder.hasException() ? null : persist);
    }

    /**
        Returns the option type for <code>name</code>.
        Returns UNSAFE if not defined.
    **/
    protected static IDataSource.Option getOptionType(String name) {
        Sync sync = OPTIONTYPE_LOCK.readLock();
        Compare.acquireSync(sync);
        try {
            IDataSource.Option type = (IDataSource.Option) optionsTable.get(name);
            // Missing keys count as UNSAFE, so clone drops any option whose key no class
            // registered, and getState never writes it.
            return (type == null ? IDataSource.Option.UNSAFE : type);
        } finally {
            sync.release();
        }
    }

    protected static void setOptionType(String name, IDataSource.Option type) {
        assert (name != null && type != null);

        Sync sync = OPTIONTYPE_LOCK.writeLock();
        Compare.acquireSync(sync);
        try {
            optionsTable.put(name, type);
        } finally {
            sync.release();
        }
    }

// Public Methods
    public void addOption(String key, IDataSource.Option type) {
        // Registers the type in the shared static table, not on this instance, so it applies to
        // that key in every data source.
        setOptionType(key, type);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(property, listener);
    }

    public Object clone() {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        HashMap sourceOptions;
        try {
            // Snapshots the map under the read lock; the copy is shallow, so option values are the
            // same objects the original holds.
            sourceOptions = new HashMap(options);
        } finally {
            sync.release();
        }
        try {
            // super.clone copies field references, so the clone starts with the original's map and
            // PropertyChangeSupport until both are replaced below.
            DataSource source = (DataSource) super.clone();

            source.propertySupport = new PropertyChangeSupport(source);
            source.addPropertyChangeListener(source);

            // Removes UNSAFE keys from the snapshot; for a FileDataSource, the encoder, the file
            // chooser and the open input and output streams are unregistered, so the clone gets
            // none of them and opens its own streams on first use.
            for (Iterator iterator = sourceOptions.keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                if (getOptionType(key) == IDataSource.Option.UNSAFE) {
                    iterator.remove();
                }
            }

            // setOptions swaps the map in without firing property changes, so no listener hears
            // about the copied values.
            source.setOptions(sourceOptions);

            // initializeSource runs again on the clone, now with the filtered options in place.
            source.initializeSource();

            return source;
        } catch (CloneNotSupportedException e) {
            Compare.assertion("Unable to clone data source.", e);
            return null;
        }
    }

    public boolean configure() {
        // The default shows no dialog and reports success; FileDataSource overrides it.
        return true;
    }

    public String getName() {
        return (String) getOption("IDataSource.name");
    }

    public Object getOption(String key) {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        try {
            return options.get(key);
        } finally {
            sync.release();
        }
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return propertySupport.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String property) {
        return propertySupport.getPropertyChangeListeners(property);
    }

    public String getReadDescriptionOption() {
        return (String) getOption("IReadableDataSource.description");
    }

    public Icon getReadIconOption() {
        return (Icon) getOption("IReadableDataSource.icon");
    }

    public String getState() {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        try {
            StringBuffer state = null;
            // Calling getOption while holding the read lock relies on the lock being reentrant.
            // Example: options {IDataSource.name="/x", FileDataSource.path="/x"} yield
            // "FileDataSource.path@/x", because the name is COPYONLY and the path is SAFE.
            for (Iterator iterator = getOptions().keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                if (getOptionType(key) != IDataSource.Option.SAFE) continue;

                String value = (String) getOption(key);
                // Null or empty values are skipped, so such an option is absent after setState; if
                // nothing qualifies, the result is the empty string.
                if (value == null || value.length() == 0) continue;

                // The part separator goes only between pairs, never before the first one.
                if (state == null)
                    state = new StringBuffer();
                else
                    state.append(SEPARATOR_PART);

                state.append(key).append(SEPARATOR_PAIR).append(value);
            }

            return (state == null ? "" : state.toString());
        } finally {
            sync.release();
        }
    }

    public String getWriteDescriptionOption() {
        return (String) getOption("IWriteableDataSource.description");
    }

    public Icon getWriteIconOption() {
        return (Icon) getOption("IWriteableDataSource.icon");
    }

    /**
     * Empty hook; it receives this source's own events because both the constructor and clone
     * register the source as a listener.
     */
    public void propertyChange(PropertyChangeEvent e) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(property, listener);
    }

    public boolean setOption(String key, Object value) {
        Sync sync = OPTIONS_LOCK.writeLock();
        Compare.acquireSync(sync);
        try {
            Object oldValue = options.get(key);

            // Compares by identity: storing the same object again, or null over null, returns
            // false. An equal but distinct value is stored and returns true, though
            // PropertyChangeSupport sends no event when the old and new values are equal and
            // non-null.
            if (value == oldValue) return false;

            options.put(key, value);
            // Fires while the write lock is held, so a listener that calls setOption on this
            // source re-enters the reentrant lock on the same thread.
            propertySupport.firePropertyChange(key, oldValue, value);

            return true;
        } finally {
            sync.release();
        }
    }

    public void setReadDescriptionOption(String description) {
        setOption("IReadableDataSource.description", description);
    }

    public void setReadIconOption(Icon icon) {
        setOption("IReadableDataSource.icon", icon);
    }

    public void setState(String state) {
        // Tokens alternate key and value; for example, "a@1|b@2" gives setOption("a","1") and then
        // setOption("b","2"). A trailing key with no value throws IllegalArgumentException after
        // the earlier pairs have already been applied.
        StringTokenizer tokenizer = new StringTokenizer(state, SEPARATORS);
        while (tokenizer.hasMoreElements()) {
            String key = tokenizer.nextToken();
            if (!tokenizer.hasMoreElements())
                throw new IllegalArgumentException("Unable to fully parse expression");
            String value = tokenizer.nextToken();
            // Any key is accepted here, whatever its registered type.
            setOption(key, value);
        }
    }

    public void setWriteDescriptionOption(String description) {
        setOption("IWriteableDataSource.description", description);
    }

    public void setWriteIconOption(Icon icon) {
        setOption("IWriteableDataSource.icon", icon);
    }

    public String toString() {
        // Gives the name followed by the bracketed SAFE state, for example
        // "/x[FileDataSource.path@/x]".
        return (getName() + "[" + getState() + "]");
    }

// Protected Methods
    protected Map getOptions() {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        try {
            // Returns the live map, not a copy; the lock covers only reading the field, so a
            // caller iterating the map holds OPTIONS_LOCK itself, as getState does.
            return options;
        } finally {
            sync.release();
        }
    }

    /**
        Called by the constructor.  Note that it may be called from within a synchronized
        block, so subclasses which override this method must make sure that they block
        those methods that call this method only when they are sure that there is no deadlock involved.
    **/
    protected void initializeSource() {
    }

    protected void setName(String name) {
        assert (name != null);
        // Goes through setOption, so listeners see an "IDataSource.name" change.
        setOption("IDataSource.name", name);
    }

    protected void setOptions(Map options) {
        Sync sync = OPTIONS_LOCK.writeLock();
        Compare.acquireSync(sync);
        try {
            // Replaces the map reference itself, so later setOption calls write into the map the
            // caller passed.
            this.options = options;
        } finally {
            sync.release();
        }
    }
}
