package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * A general purpose configuration class. Configuration can be specified by unique marker
 * or by generalized markers which indicate that the value pertains to certain characteristics
 * which may be shared by multiple instances. </p><p>
 *
 * Configuration values can be specified directly through setValue methods. But in
 * general they will be specified by generalized markers like:<ul>
 *      <li>MARKER_UNIVERSALINSTANCE - Identifies the configuration is appropriate for all instances that import it.
 *     <li>MARKER_UNIVERSALCLASS - The configuration is appropriate for all instances importing it that are of the same
 *                            class as the instance that imports the configuration.
 *     <li>MARKER_UNIVERSAL - The configuration is always appropriate for all instances that import it.</ul>
 * The standard collection of generalized markers for an instance is returned by <i>createStandardMarkers(instance)</i>.
 * </p><p>
 *
 * A marker must be specified in order to access configuration values which pertain only to that instance.
 * A marker is generally a unique identifier that is claimed by at most one instance. But the class <i>Config</i>
 * is primarily designed to work with <i>Transferer</i> class. </p><p>
 *
 * Each <i>Transferer</i> instance can have an associated <i>Config</i> (and vice versa).
 * If a <i>Transferer</i> instance identifies itself with a marker which is used by an
 * associated Config then that <i>Config</i> will be aggregrated with the <i>Transferer's</i>
 * parent's <i>Config</i>.  By the same token, if a <i>Transferer</i> identifies itself by
 * a marker with all of its children (roughly "branch" identifer) then its <i>Config</i>
 * will be exported to any dnamic nodes which are added as children.  The disadvantage of
 * using "branch" identifers is that any investments made by a <i>Transferer</i> to support
 * one <i>Config</i> (e.g. content aggregation) must be reimbursed if the <i>Config</i> is
 * ever updated as a result of specifying another marker.</p>
 *
 */
public class Config extends Transferer {
    // Constants.
    /** Identifier for configuration that is to be aggregated with any <i>Config</i> associated with a given <i>Transferer</i>. */
    public static final String MARKER_UNIVERSALINSTANCE = "@INSTANCE=";

    /** Identifier for configuration that is to be aggregated with the class associated with the <i>Transferer</i>. */
    public static final String MARKER_UNIVERSALCLASS = "@CLASS=";

    /** Identifier for configuration that should be included for all <i>Transferer</i> regardless of class. */
    public static final String MARKER_UNIVERSAL = "@";

    /** Separator for list values. */
    protected static final String TOKEN_LISTSEPARATOR = ",";

    /** Marker used for internal segregation. */
    protected static final String TOKEN_SESSION = "UNIQ";


    // Statics
    static {
        // Identify flavors.
        addFlavor(Config.class, new ComparatorDataFlavor("Comparator Configurator", Config.class, ComparatorDataFlavor.FLAVOR_LOCALOBJECT));
        // The second flavor lets a Config travel as an XML-serialized stream as well as a local
        // object reference.
        addFlavor(Config.class, new ComparatorDataFlavor("Comparator Configurator", InputStream.class, ComparatorDataFlavor.FLAVOR_XMLSERIALIZEDOBJECT));

        // Config contents are written by the custom persistence delegate.
        Compare.addTransient(Config.class, "configs");
        // Both maps are transient, so the default encoder skips them. ConfigDelegate writes their
        // contents instead, as setConfig and setValue statements.
        Compare.addTransient(Config.class, "values");

        // Custom persistence delegate.
        Compare.addDelegate(Config.class, new Config.ConfigDelegate());
    }

    /** Internal use for tracking uniqueness of configurations. */
    private static long markerCount = 0;


    /**
     * Helper class, used for writing Config instances to an XMLEncoder.
     * This custom persistence delegate is used to ensure that configurations and values are written
     * in deterministic order.
     **/
    protected static class ConfigDelegate extends DefaultPersistenceDelegate {
        /**
         * The maps are replayed as setter calls. Each map is copied into a TreeMap so entries come
         * out sorted by key, and identical contents always encode identically. All keys must
         * therefore be mutually comparable Strings, and a null key makes TreeMap throw.
         */
        protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
            super.initialize(type, oldInstance, newInstance, out);
            Config sourceConfig = (Config)oldInstance;
            // Serialize configurations in a deterministic order.
            Map configs = sourceConfig.configs;
            if (configs != null)
            for(Iterator iterator = (new TreeMap(configs)).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String key = (String)entry.getKey();
                // No need to serialize configs only relevant of running instance.
                if (key.indexOf(Config.TOKEN_SESSION) == -1) {
                    out.writeStatement(new Statement(oldInstance, "setConfig", new Object[]{key, entry.getValue()}));
                }
            }
            // Values are written without filtering. A null map writes nothing.
            Map values = sourceConfig.values;
            if (values != null) {
            for(Iterator iterator = (new TreeMap(values)).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                out.writeStatement(new Statement(oldInstance, "setValue", new Object[]{entry.getKey(), entry.getValue()}));
            }
            }
        }
    }

    /**
     * Take string value and convert to a boolean.
     *
     * @param value string value
     * @return Result of <i>Boolean.valueOf(String)</i> function.
     **/
    public static boolean convertToBoolean(String value){
        try {
            // Boolean.valueOf returns false for null and for any text other than "true" in any
            // letter case.
            return Boolean.valueOf(value).booleanValue();
        } catch(Exception exception){
            Compare.throwUncheckedException(exception);
            return false;
        }
    }

    /**
     * Attempts to convert String value into a boolean.
     * If not possible, result is defaultValue.
     *
     * @param value String value
     * @param defaultValue Result if conversion is not possible.
     * @return Result of <i>Boolean.valueOf(String)</i> function if possible, otherwise defaultValue.
     **/
    public static boolean convertToBoolean(String value, boolean defaultValue){
        // Only null yields defaultValue. Unrecognized text such as "yes" yields false, not
        // defaultValue.
        if (value == null) return defaultValue;
        try {
            return Boolean.valueOf(value).booleanValue();
        } catch(Exception exception){
            Compare.warning("Unable to parse boolean value.", exception);
            return defaultValue;
        }
    }
    /**
     * Converts object to a class name. Generally used to create a marker for a given object.
     *
     * @param object Object
     * @return String representation of class.
     **/
    public static String convertToClassMarker(Object object) {
        // A Class argument names itself, and any other object is named by its runtime class. For
        // example, both String.class and "abc" give "@CLASS=java.lang.String". Null gives the bare
        // "@CLASS=", which findValue treats as a shutdown marker.
        StringBuffer buffer = new StringBuffer(Config.MARKER_UNIVERSALCLASS);
        if (object == null) return buffer.toString();
        return buffer.append((object instanceof Class) ? ((Class)object).getName() : object.getClass().getName()).toString();
    }

    /**
     * Converts hexadecimal String representation to a color. Generally used to convert String representation
     * created by setValue(String, Color) back to Color.
     *
     * @param value Possible color string. Some sort of standard HTML color. Generally, same thing stored by <i>setValue(String, Color)</i> function.
     * @return Color represented by the string.  Result is undetermined if function throws exception.
     **/
    public static Color convertToColor(String value) {
        try {
            // Color.decode reads the text as an integer in decimal, "0x", "#" or leading-zero
            // octal form, and the result is always opaque.
            return Color.decode(value);
        } catch(Exception exception){
            Compare.throwUncheckedException(exception);
            return null;
        }
    }

    /**
     * Converts string value into a color if possible. Otherwise, returns default value.
     *
     * @param value Possible color string. Some sort of standard HTML color. Generally, same thing stored by <i>setValue(String, Color)</i> function.
     * @param defaultValue Result if string cannot be converted to a color.
     * @return Color represented by the string, otherwise defaultValue.
     **/
    public static Color convertToColor(String value, Color defaultValue){
        if (value == null) return defaultValue;
        try {
            return Color.decode(value);
        } catch(Exception exception){
            Compare.warning("Unable to parse color value.", exception);
            return defaultValue;
        }
    }

    /**
     * Converts object to an instance marker. Generally used to create a marker for a given object.
     *
     * @param object Target object.
     * @return String representation that is unique to the given object.
     **/
    public static String convertToInstanceMarker(Object object) {
        StringBuffer buffer = new StringBuffer(Config.MARKER_UNIVERSALINSTANCE);
        if (object == null) return buffer.toString();
        // identityHashCode is not guaranteed unique, so two live objects can get the same marker.
        // The "UNIQ" suffix matches TOKEN_SESSION, so configs under these markers are not
        // serialized. Null gives the bare "@INSTANCE=" shutdown marker.
        return buffer.append(System.identityHashCode(object)).append("UNIQ").toString();
    }

    /**
     * Convert string representation into a long.
     *
     * @param value String representation of number.
     * @return Number
     **/
    public static long convertToInteger(String value){
        try {
            return Long.parseLong(value);
        } catch(Exception exception){
            Compare.throwUncheckedException(exception);
            return 0;
        }
    }

    /**
     * Tries to convert string value into long if possible, otherwise, returns default value.
     *
     * @param value String representation of number.
     * @param defaultValue Result if string cannot be converted into a number.
     * @return Number result of string, otherwise defaultValue.
     **/
    public static long convertToInteger(String value, long defaultValue){
        if (value == null) return defaultValue;
        try {
            return Long.parseLong(value);
        } catch(Exception exception){
            Compare.warning("Unable to parse integral value.", exception);
            return defaultValue;
        }
    }

    /**
     * Converts a string of tokens separated by the separator token into a list of tokens.
     *
     * @param value String of tokens separated by the separator token.
     * @return List of tokens from the string, in order of appearance.
     **/
    public static List convertToList(String value){
        if (value == null) return new ArrayList();
        // Null gives an empty mutable list. Otherwise the list is fixed-size, so add and remove
        // throw. split drops trailing empty tokens, so "1,2,," gives two tokens, while "" gives
        // one empty token.
        return Arrays.asList(value.split(Config.TOKEN_LISTSEPARATOR));
    }

    /**
     * Attempts to convert a string to a rectangle representation. Function assumes
     * that string represents coordinates for the rectangle to have. In this context, assumes
     * that target should not move, so the default configuration is x,y,width,height.
     *
     * @param value String to be converted
     * @return Rectangle represented by string.
     *
     **/
    public static Rectangle convertToRectangle(String value) {
        try {
            // Extract coordinates, should have 4 elements.
            List coordinates = Config.convertToList(value);
            // The size check rejects input like "1,2,3". Integer.parseInt does not trim, so "1, 2,
            // 3, 4" fails on " 2". The order is x,y,width,height, the same as setValue(String,
            // Rectangle) writes.
            if ((coordinates == null) || (coordinates.size() != 4)) throw new IllegalArgumentException("Unable to parse coordinates.");
            // Try to create rectangle.
            return new Rectangle(Integer.parseInt((String)coordinates.get(0)), Integer.parseInt((String)coordinates.get(1)),
                                 Integer.parseInt((String)coordinates.get(2)), Integer.parseInt((String)coordinates.get(3)));
        } catch (Exception exception){
            Compare.throwUncheckedException(exception);
            return null;
        }
    }

    /**
     * Function gets a new marker for this session.
     *
     * @return Marker unique for this session.
     **/
    public static synchronized String createInstanceMarker() {
        StringBuffer buffer = new StringBuffer(Config.MARKER_UNIVERSALINSTANCE);
        // Synchronization keeps markerCount++ atomic across threads. Markers run
        // "@INSTANCE=UNIQ0", "@INSTANCE=UNIQ1", and so on. The counter restarts every run, which
        // is why these markers are excluded from serialization.
        return buffer.append(Config.TOKEN_SESSION).append(Config.markerCount++).toString();
    }

    /**
     * Craeates default markers for a given instance.  Mainly used to aggregate
     * UNIVERSAL configurations with the configuration of the given instance.
     *
     * @param instance Object gettings markers.
     * @return List of string markers, ordered from most specific to least specific.
     **/
    public static List createStandardMarkers(Object instance) {
        // Order matters because findValue tries markers first to last, so the instance marker
        // outranks the class marker.
        List markers = new ArrayList();
        markers.add(Config.convertToInstanceMarker(instance));
        markers.add(Config.convertToClassMarker(instance));
        return markers;
    }

    // Instance variables.
    /** Synchronizes configuration values. */
    protected final ReentrantWriterPreferenceReadWriteLock CONFIG_LOCK = new ReentrantWriterPreferenceReadWriteLock();
    /** Configuration values. */
    protected HashMap values;
    /** Configurations to fall back to. */
    protected HashMap configs;

    /**
     * Creates an empty configuration. A generic configuration with no data.
     **/
    public Config() {
        this.values = new HashMap();
        this.configs = new HashMap();
    }

    /**
     * Function is a convenience function that can be used to look up configuration.
     * This function returns the configuration that pertains to the most specific category defined.
     *
     * @param markers Markers which identify the category to search, in order of specificity.
     * @param key Configuration key to lookup value for.
     * @return Configuration value if it exists, otherwise null.
     **/
    public String findValue(List markers, String key){
        return this.findValue(markers, key, true, true, true);
    }

    /**
     * Convenience for finding value which can be substituted if required lookup returns null.
     *
     * @param markers Markers which identify the category to search, in order of specificity.
     * @param key Configuration key to lookup value for.
     * @param defaultValue String substituted if original would return null.
     * @return value See findValue(List, key), or defaultValue if original would return null.
     * @see #findValue(List, String)
     **/
    public String findValue(List markers, String key, String defaultValue){
        String result = this.findValue(markers, key, true, true, true);
        return (result == null) ? defaultValue : result;
    }

    /**
     * Function is a convenience function that can be used to look up configuration.
     * This function returns the configuration that pertains to the most specific category defined.
     *
     * @param markers Markers which identify the category to search, in order of specificity.  Most specific first.
     * @param key Configuration key to lookup value for.
     * @param inheritUniversalInstances If true, configurations with universal instance markers may be inherited if present.
     * @param inheritUniversalClasses If true configurations with universal class markers may be inherited if present.
     * @param inheritUniversal If true configurations with general universal markers may be inherited if present.
     * @return Configuration value if it exists, otherwise null.
     **/
    public String findValue(List markers, String key, boolean inheritUniversalInstances, boolean inheritUniversalClasses, boolean inheritUniversal) {
        // The underscore copies keep the caller's flags. A shutdown marker below clears only the
        // plain flag, which gates this level's universal lookups. Nested lookups always receive
        // the flags exactly as passed in.
        Sync readLock = this.CONFIG_LOCK.readLock();
        boolean _inheritUniversalInstances = inheritUniversalInstances;
        boolean _inheritUniversalClasses = inheritUniversalClasses;
        boolean _inheritUniversal = inheritUniversal;
        Compare.acquireSync(readLock);
        try {
            // Attempt to find specific value.
            if (markers!= null){
            for (Iterator iterator = markers.iterator(); iterator.hasNext();){
                String marker = (String)iterator.next();
                // Examine for "shutdown" markers.
                if (marker.startsWith(Config.MARKER_UNIVERSAL)) {

                    if (Config.MARKER_UNIVERSALINSTANCE.equals(marker)) {
                        inheritUniversalInstances = false;
                    } else
                    if (Config.MARKER_UNIVERSALCLASS.equals(marker)) {
                        inheritUniversalClasses = false;
                    } else
                    if (Config.MARKER_UNIVERSAL.equals(marker)) {
                        inheritUniversal = false;
                    }
                }
                // Each child is searched with the whole marker list, so lookups nest to any depth.
                // The configs must not reach back to themselves, or the recursion never ends.
                Config recurse = (Config)this.configs.get(marker);
                if (recurse == null) { continue; }
                // Try to find value in child.
                String result = recurse.findValue(markers, key, _inheritUniversalInstances, _inheritUniversalClasses, _inheritUniversal);
                if (result != null) { return result; }
            }
            }
            // Search for universal instance marker.
            if (inheritUniversalInstances) {
                Config recurse = (Config)this.configs.get(Config.MARKER_UNIVERSALINSTANCE);
                if (recurse != null) {
                    String result = recurse.findValue(markers, key, _inheritUniversalInstances, _inheritUniversalClasses, _inheritUniversal);
                    if (result != null) { return result; }
                }
            }
            // Search for universal class marker.
            if (inheritUniversalClasses) {
                Config recurse = (Config)this.configs.get(Config.MARKER_UNIVERSALCLASS);
                if (recurse != null) {
                    String result = recurse.findValue(markers, key, _inheritUniversalInstances, _inheritUniversalClasses, _inheritUniversal);
                    if (result != null) { return result; }
                }
            }
            // Search for universal marker.
            if (inheritUniversal) {
                Config recurse = (Config)this.configs.get(Config.MARKER_UNIVERSAL);
                if (recurse != null) {
                    String result = recurse.findValue(markers, key, _inheritUniversalInstances, _inheritUniversalClasses, _inheritUniversal);
                    if (result != null) { return result; }
                }
            }
            // Fall back on local value.
            return (String)this.values.get(key);
        } finally {
            // Each nested lookup takes its child's own read lock, so one lookup can hold several
            // locks at once.
            readLock.release();
        }
    }

    /**
     * Convenience for finding value which can be substituted if required lookup returns null.
     *
     * @param markers Markers which identify the category to search, in order of specificity.  Most specific first.
     * @param key Configuration key to lookup value for.
     * @param inheritUniversalInstances If true, configurations with universal instance markers may be inherited if present.
     * @param inheritUniversalClasses If true configurations with universal class markers may be inherited if present.
     * @param inheritUniversal If true configurations with general universal markers may be inherited if present.
     * @param defaultValue String substituted if original would return null.
     * @return value See findValue(List, key), or defaultValue if original would return null.
     * @see #findValue(List, String, boolean, boolean, boolean)
     **/
    public String findValue(List markers, String key, boolean inheritUniversalInstances, boolean inheritUniversalClasses, boolean inheritUniversal, String defaultValue) {
        String result = this.findValue(markers, key, inheritUniversalInstances, inheritUniversalClasses, inheritUniversal);
        return (result == null) ? defaultValue : result;
    }

    /**
     * Get local configuration for the given key.
     *
     * @param key Configuration key to get configiruation for.
     * @return Configuration if it exists, otherwise null.
     **/
    public Config getConfig(String key){
        Sync readLock = this.CONFIG_LOCK.readLock();
        Compare.acquireSync(readLock);
        try {
            return (Config)this.configs.get(key);
        } finally {
            readLock.release();
        }
    }

    /**
     * @return Map of configurations associated with this instance.
     **/
    public Map getConfigs() {
        // This returns the live map, so changes made through it bypass CONFIG_LOCK.
        return this.configs;
    }

    /**
     * @return Reference to read/write lock used to synchronize this instance.
     **/
    public ReadWriteLock getLock() {
        return this.CONFIG_LOCK;
    }

    /**
     * Overriden to lock object.
     *
     * @param flavor See DataFlavor documentation.
     * @return See DataFlavor documentation.
     * @see Transferer#getTransferData(DataFlavor)
     **/
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Unknown flavor classes are rejected before the lock is taken.
        if (!(flavor instanceof ComparatorDataFlavor)) throw new UnsupportedFlavorException(flavor);
        Sync readLock = this.CONFIG_LOCK.readLock();
        Compare.acquireSync(readLock);
        try {
            return super.getTransferData(flavor);
        } finally {
            readLock.release();
        }
    }

    /**
     * Get local configuration value for given key.
     *
     * @param key Configuration key.
     * @return Configuration value for the key.
     **/
    public String getValue(String key){
        Sync readLock = this.CONFIG_LOCK.readLock();
        Compare.acquireSync(readLock);
        try {
            return (String)this.values.get(key);
        } finally {
            readLock.release();
        }
    }

    /**
     * @return Map of local configuration values.
     **/
    public Map getValues(){
        return this.values;
    }

    /**
     * Merges the provided configuration with the local in a shallow sense:  Only top-level objects are merged.
     * Configuration values are replaced and configurations are merely carried over.
     *
     * @param config Configuration to import into instance.
     **/
    public void importConfig(Config config){
        // Verify that we aren't trying to import to ourselves.
        if ((config == null) || (config == this)) { return; }
        // Lock instances
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        // The own write lock is taken before the source's read lock. putAll shares the source's
        // child Config objects, so later edits to them show up in both configs. Incoming entries
        // replace existing ones with the same key.
        Compare.acquireSync(writeLock);
        try {
            Sync importLock = config.getLock().readLock();
            Compare.acquireSync(importLock);
            try {
                // Import!
                this.values.putAll(config.getValues());
                this.configs.putAll(config.getConfigs());
            } finally {
                importLock.release();
            }
        } finally {
            writeLock.release();
        }
    }

    /**
     * Removes the given configuration.
     *
     * @param key marker for the configuration which is to be remove.
     **/
    public void removeConfig(String key) {
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            this.configs.remove(key);
        } finally {
            writeLock.release();
        }
    }

    /**
     * Remove the given value from the configuration.
     *
     * @param key Configuration key.
     **/
    public void removeValue(String key){
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            this.values.remove(key);
        } finally {
            writeLock.release();
        }
    }

    /**
     * Configuration to be associated with the given key. Generally, the configuration will be associated with a
     * marker which pertains only to the current session.  A given marker may not be shared across branches.
     *
     * @param key Marker associated with the configuration. This marker should be unique to the current session.
     * @param configuration Source for the configuration details. Associates the given source as a fallback configuration location of the current instance.
     **/
    public void setConfig(String key, Config configuration){
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            // A null configuration removes the entry, so setConfig(key, null) acts as removal.
            if (configuration == null) { this.configs.remove(key); } else { this.configs.put(key, configuration); }
        } finally {
            writeLock.release();
        }
    }

    /**
     * Sets the internal map of configurations to the provided map.  If the provided map is null, the
     * resulting local configuration map is empty.  A configuration "inherits" from the corresponding
     * configuration (by the same marker) in the given map.  A change to an "inherited" configuration is
     * automatically instituted in the corresponding configuration.
     *
     * @param map Map of markers to configurations.  All entries are assumed to be String marker for key, Config instance for value.
     **/
    public void setConfigs(HashMap map){
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            // The given map is kept rather than copied, so the caller's later edits show through
            // without locking.
            this.configs = (map == null) ? new HashMap() : map;
        } finally {
            writeLock.release();
        }
    }


    /**
     * Convenience for replacing Boolean value.
     *
     * @param key Configuration key.
     * @param value Revised value.
     **/
    public void setValue(String key, boolean value) {
        this.setValue(key, (value) ? "true" : "false");
    }

    /**
     * Convenience for replacing Color value.
     *
     * @param key Configuration key
     * @param value Revised value.
     **/
    public void setValue(String key, Color value){
        // Alpha is masked off, and toHexString drops leading zeros. Pure blue 0x0000FF is stored
        // as "#FF", which Color.decode still reads back as 255, i.e. blue.
        this.setValue(key, (value == null) ? null : (new StringBuffer("#").append(Integer.toHexString(value.getRGB() & 0xffffff).toUpperCase()).toString()));
    }

    /**
     * Convenience for replacing long value.
     *
     * @param key Configuration key.
     * @param value Revised value.
     **/
    public void setValue(String key, long value) {
        this.setValue(key, String.valueOf(value));
    }

    /**
     * Convenience for setting a value to a list.
     *
     * @param key Configuration key
     * @param value Revised value
     **/
    public void setValue(String key, List value) {
        // A null list throws. An element whose text contains "," reads back as several tokens. An
        // empty list stores "", which convertToList reads back as one empty token.
        StringBuffer buffer = new StringBuffer();
        for(Iterator iterator = value.iterator(); iterator.hasNext();) {
            buffer.append(iterator.next().toString());
            if (iterator.hasNext()) { buffer.append(",");  }
        }
        this.setValue(key, buffer.toString());
    }

    /**
     * Convenience for setting a value to a rectangle.
     *
     * @param key Configuration key.
     * @param value Revised value
     **/
    public void setValue(String key, Rectangle value) {
        // A null rectangle throws. For example, (10,20,300,400) is stored as "10,20,300,400".
        StringBuffer buffer = new StringBuffer();
        buffer.append(value.x).append(",").append(value.y).append(",");
        buffer.append(value.width).append(",").append(value.height);
        this.setValue(key, buffer.toString());
    }

    /**
     * Sets the value of a key.
     *
     * @param key Configuration key.
     * @param value Revised value
     **/
    public void setValue(String key, String value){
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            // Storing null removes the key, so getValue then returns null, just as if the key was
            // never set.
            if (value == null) { this.values.remove(key); } else { this.values.put(key, value);  }
        } finally {
            writeLock.release();
        }
    }

    /**
     * Tries to replace the internal value map with the given map.  If the provided
     * map is null, the internal map defaults to an emmpty map.
     *
     * @param map Values for the configuration.  All entries are assumed to have a String value mapped by a String key.
     **/
    public void setValues(HashMap map){
        Sync writeLock = this.CONFIG_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            // As in setConfigs, the map is kept rather than copied.
            this.values = (map == null) ? new HashMap() : map;
        } finally {
            writeLock.release();
        }
    }
}
