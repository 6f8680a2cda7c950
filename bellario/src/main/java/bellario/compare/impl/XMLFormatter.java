package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.beans.BeanInfo;
import java.beans.Encoder;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class used for marking <i>transient</i> bean properties and registering
 * persistence delegates for XML encoding. Marking is not necessary on beans
 * that define transient properties via the "transient" key in their
 * PropertyDescriptors. Marking properties in the BeanInfo avoids encoding
 * properties that contain non-serializable objects and that are best created
 * directly by the object containing them at deserialization time.
 * 
 */
public final class XMLFormatter {

    /**
     * The op-key used to flag a property as transient.
     */
    private static final String DESCRIPTOR_TRANSIENT = "transient";

    private final Map delegates;
    private final Map transients;
    private final ReadWriteLock LOCK; // Concurrency lock for synchronization.

    /*----------------------------------------------------------------------
      Construction.
     *----------------------------------------------------------------------*/

    /**
     *           Creates a new transient marker.
     */
    public XMLFormatter() {
        super();
        this.LOCK = new ReentrantWriterPreferenceReadWriteLock();
        this.delegates = new HashMap();
        this.transients = new HashMap();
    }

    /*----------------------------------------------------------------------
      Operations.
     *----------------------------------------------------------------------*/

    /**
     *           Adds a delegate to the persistence delegate mappings.
     * 
     * @param type
     *                the type of object for which the persistence
     *                <code>delegate</code> will be used
     * @param delegate
     *                the persistence delegate to be used for instances of
     *                <code>type</code>
     */
    public void addDelegate(final Class type, final PersistenceDelegate delegate) {
        if ((type == null) || (delegate == null)) {
            throw new IllegalArgumentException();
        }
        final Sync sync = this.LOCK.writeLock();
        try {
            /*-------------------------------------------------------------
              Add the delegate to the map so that an update encoder
              operation can register it with the encoder.
             *-------------------------------------------------------------*/
            Compare.acquireSync(sync);
            this.delegates.put(type, delegate);
        } finally {
            sync.release();
        }
    }

    /**
     *           Adds a transient definition to the marker. This will cause
     *           that transient to be marked as such in the BeanInfo
     *           descriptors the next time the <code>updateEncoder</code>
     *           method is called with an encoder.
     * 
     * @param type
     *                the type of object in which the property will exist
     *                marked as <i>transient</i>
     * @param field
     *                the name of the field that will be marked for
     *                <i>transient</i> status
     */
    public void addTransient(final Class type, final String field) {
        if ((type == null) || (field == null)) {
            throw new IllegalArgumentException();
        }
        final Sync sync = this.LOCK.writeLock();
        Compare.acquireSync(sync);
        try {
            List names = (List) this.transients.get(type);
            if (names == null) {
                names = new ArrayList();
                this.transients.put(type, names);
            } else if (names.contains(field)) {
                // Property exists, skip adding it to this object's properties.
                return;
            }

            /*----------------------------------------------------------
              The field does not exist for this class yet. Put it into
              the list of transient properties for an update encoder
              operation to later mark in the bean information.
             *----------------------------------------------------------*/
            names.add(field);
        } finally {
            sync.release();
        }
    }

    /**
     *           Updates an encoder with the beanification properties
     *           required. This marks the BeanInfo descriptors with the
     *           <i>transient</i> definitions that have been set and
     *           registers the persistence delegates with the encoder.
     * 
     * @param encoder
     *                the encoder to be updated with the beanification rules
     *                of this marker
     */
    public void updateEncoder(final Encoder encoder) {
        if (encoder == null) {
            throw new IllegalArgumentException();
        }
        final Sync sync = this.LOCK.readLock();
        Compare.acquireSync(sync);
        try {
            /*-------------------------------------------------------------
              Add the transient properties to the bean information. This
              can overwrite "transient" definitions if they have
              previously been set but that is benign and is redefining
              the same values anyway.
             *-------------------------------------------------------------*/
            for (final Iterator i = this.transients.entrySet().iterator(); i.hasNext();) {
                final Map.Entry entry = (Map.Entry) i.next();
                final List fields = (List) entry.getValue();
                if (!fields.isEmpty()) {
                    try {

                        /*--------------------------------------------------
                          Gather the properties from the BeanInfo and look
                          for the properties that are contained in the
                          list. For each one, set the "transient" value to
                          TRUE. This will trigger the exclusion during
                          beanification.
                         *--------------------------------------------------*/
                        final BeanInfo info = Introspector.getBeanInfo((Class) entry.getKey());
                        final PropertyDescriptor[] properties = info
                                .getPropertyDescriptors();
                        for (int x = 0, l = properties.length; x < l; ++x) {
                            final PropertyDescriptor descriptor = properties[x];
                            if (fields.contains(descriptor.getName())) {
                                descriptor.setValue(DESCRIPTOR_TRANSIENT,
                                        Boolean.TRUE);
                            }
                        }
                    } catch (final Exception e) {
                        Compare.assertion("Unable to update encoder.", e);
                    }
                }
            }

            /*-------------------------------------------------------------
              Add the persistence delegates to the encoder.
             *-------------------------------------------------------------*/
            for (final Iterator i = this.delegates.entrySet().iterator(); i.hasNext();) {
                final Map.Entry entry = (Map.Entry) i.next();
                encoder.setPersistenceDelegate((Class) entry.getKey(),
                        (PersistenceDelegate) entry.getValue());
            }
        } finally {
            sync.release();
        }
    }
}
