package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bellario.compare.IDataSource;
import bellario.compare.IReadableDataSource;
import bellario.compare.IWriteableDataSource;

/**
 * Callers always receive clones of the stored prototypes, never the prototypes themselves.
 */
public final class DataManager extends Transferer {
    // Statics
    static {
        // Identify flavors for object.
        addFlavor(DataManager.class, new ComparatorDataFlavor("Data Source Manager", DataManager.class, ComparatorDataFlavor.FLAVOR_LOCALOBJECT));
        addFlavor(DataManager.class, new ComparatorDataFlavor("Data Source Manager", InputStream.class, ComparatorDataFlavor.FLAVOR_XMLSERIALIZEDOBJECT));
    }

    // Instance variables.
    private final ReadWriteLock SOURCE_LOCK = new ReentrantWriterPreferenceReadWriteLock();
    private final Set readables;
    private final Set writeables;
    private final Map preferredSources;

    /**
     * Creates a Data Manager with an empty list of prototypes and without
     * any expectation for particular object, whether incoming or outgoing.
     **/
    public DataManager() {
        // Initialize fields.
        this.readables = new HashSet();
        this.writeables = new HashSet();
        this.preferredSources = new HashMap();
    }

    /**
     * Adds given source to the list of prototypes.  Source is alternately placed into
     * zero or more lists, dependent on source capability:
     * <ul>
     *  <li>readable
     *  <li>writeable
     *  <li>both
     * </ul>
     * <br>
     * Source is also recorded as the preferred source for its class and its superclasses, stopping at the
     * first class that already has a preferred source.
     *
     * @param source Source, as a prototype, to be added.
     **/
    public void addPrototypeSource(IDataSource source){
        if (source == null) { return; }
        Sync writeLock = this.SOURCE_LOCK.writeLock();
        Compare.acquireSync(writeLock);
        try {
            // Add to the correct list.
            if (source instanceof IReadableDataSource) {
                // Duplicates by equals and hashCode are stored once. A source implementing both
                // interfaces goes into both sets.
                if (!this.readables.contains(source)) { this.readables.add(source); }
            }
            if (source instanceof IWriteableDataSource) {
                if (!this.writeables.contains(source)) { this.writeables.add(source); }
            }
            // Records favorite sources for particular classes.
            for(Class clazz = source.getClass(); (clazz != java.lang.Object.class) && !this.preferredSources.containsKey(clazz); clazz = clazz.getSuperclass()){
                this.preferredSources.put(clazz, source);
            }
        } finally {
            writeLock.release();
        }
    }

    /**
     * Every data source is labelled with a basic classification that identifies where it should be "placed"
     * in order to associate it conveniently with its feed in the editor.
     *
     * @param clazz Classification of the preferred source given.
     * @return Preferred source for given classificaiton or null if no prototype can be found.
     **/
    public IDataSource getPreferredSource(Class clazz){
        Sync readLock = this.SOURCE_LOCK.readLock();
        try {
            Compare.acquireSync(readLock);
            IDataSource source = (IDataSource)this.preferredSources.get(clazz);
            // A clone is returned so callers cannot alter the prototype.
            return (source == null) ? null : (IDataSource) source.clone();
        } finally {
            readLock.release();
        }
    }

    /**
     * @return Same list as getPrototypeSources() except a copy of all sources added as readable prototypes.
     **/
    public List getPrototypeReadables(){ return this.copyPrototypes(this.readables); }

    /**
     * @return Copies of all prototype sources, readable and writeable.
     **/
    public List getPrototypeSources() {
        List prototypes = new ArrayList();
        Sync readLock = this.SOURCE_LOCK.readLock();
        Compare.acquireSync(readLock);
        try {
            // Add all readables.
            for(Iterator iterator = this.readables.iterator(); iterator.hasNext();){
                IDataSource source = (IDataSource)iterator.next();
                prototypes.add(source.clone());
            }
            // Add writeables not already added as readables.
            for(Iterator iterator = this.writeables.iterator(); iterator.hasNext();){
                IDataSource source = (IDataSource)iterator.next();
                // A source in both sets is listed only once.
                if (!this.readables.contains(source)) { prototypes.add(source.clone()); }
            }
            return prototypes;
        } finally {
            readLock.release();
        }
    }

    /**
     * @return Same list as getPrototypeSources() except a copy of all sources added as writeable prototypes.
     **/
    public List getPrototypeWriteables(){ return this.copyPrototypes(this.writeables); }

    // Converts set of prototypes into a list of prototypes.
    private List copyPrototypes(Set set){
        List prototypes = new ArrayList();
        Sync readLock = this.SOURCE_LOCK.readLock();
        Compare.acquireSync(readLock);
        try {
            // Copy each of the prototypes.
            for(Iterator iterator = set.iterator(); iterator.hasNext();){
                IDataSource source = (IDataSource)iterator.next();
                prototypes.add(source.clone());
            }
            return prototypes;
        } finally {
            readLock.release();
        }
    }
}
