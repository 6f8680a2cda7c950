package bellario.compare.data;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import bellario.compare.IDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.impl.ExceptionRecorder;

/**
 * An IDataElement whose data is stored persistently on disk. The data is held in memory only through a soft reference
 * unless the element is memory locked; once the soft reference is cleared by garbage collection the data is restored
 * from the cache file on demand.
 */
public class CachedDataElement extends DataElement {

    /**
     * Configures the storage delegate for the class.
     */
    static {
        // Registered once, when the class is loaded.
        Compare.addDelegate(CachedDataElement.class, new CachedDataElementDelegate());
    } 

    /**
     * Delegate used for persisting the CachedDataElement class.
     */
    protected static class CachedDataElementDelegate extends DefaultPersistenceDelegate {
        
        /**
         * Returns an expression which calls the standard constructor with the cached element as its argument.
         */
        protected Expression instantiate(final Object object, final Encoder encoder) {
            // The element is encoded as its data, so decoding calls the public constructor and
            // writes a new cache file.
            return new Expression(object, object.getClass(), "new", new Object[] {((CachedDataElement) object).getCachedElement()});
        }

    } // END: CachedDataElementDelegate [CLASS]

    /**
     * Prefix for temporary created files.
     */
    protected static final String TEMPFILE_PREFIX = "bellario";

    /**
     * Reported exceptions.
     */
    protected transient ExceptionRecorder exception;

    /**
     * File containing serialized data.
     */
    protected transient File file;

    /**
     * Cache temporarily containing data element.
     */
    protected transient IDataElement cache;

    /**
     * Cache reference.
     */
    protected transient SoftReference ref;

    /**
     * Stores an IDataElement in a cache file. A soft reference to the source element is held.
     *
     * @param source the IDataElement whose values are to be stored.
     *
     * @throws IOException if a file system error occurs.
     */
    public CachedDataElement(final IDataElement source) throws IOException {
        super();
        // A null source is rejected before any file is created.
        if (source == null) {
            throw new IllegalArgumentException();
        }
        // Created before the cache file is written because the encoder reports to it.
        this.exception = new ExceptionRecorder("Error encountered by element store.", true, false, true);

        createCachedElement(source);
    }

    /**
     * Unsupported.
     */
    private CachedDataElement() {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getBooleanValue(long)
     */
    public boolean getBooleanValue(final long index) {
        return getCachedElement().getBooleanValue(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getIntegralValue(long)
     */
    public long getIntegralValue(final long index) {
        return getCachedElement().getIntegralValue(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getLength()
     */
    public long getLength() {
        return getCachedElement().getLength();
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getListValue(long)
     */
    public IDataElement getListValue(final long index) {
        return getCachedElement().getListValue(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getLiteralValue(long)
     */
    public String getLiteralValue(final long index) {
        return getCachedElement().getLiteralValue(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getRealValue(long)
     */
    public double getRealValue(final long index) {
        return getCachedElement().getRealValue(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getType()
     */
    public IDataElement.Type getType() {
        return getCachedElement().getType();
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getType(long)
     */
    public IDataElement.Type getType(final long index) {
        return getCachedElement().getType(index);
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#isAvailable()
     */
    public synchronized boolean isAvailable() {
        // A locked element always reports available because cache holds it strongly; unlocked, it
        // reports unavailable once the soft reference has been cleared, even though the file could
        // restore it.
        if (lockCount <= 0) {
            if (ref.get() == null || !super.isAvailable()) {
                return false;
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#memoryLock()
     */
    public synchronized void memoryLock() {
        // Only the first lock pins the data; nested locks just raise the count.
        if (lockCount++ == 0) {
            cache = getCachedElement();
            // The soft reference is pointed at the pinned object so it stays valid after unlock.
            ref = new SoftReference(cache);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#memoryUnlock()
     */
    public synchronized void memoryUnlock() {
        lockCount--;
        // When the last lock is released, only the soft reference keeps the data in memory.
        if (lockCount == 0) {
            cache = null;
        }
    }

    /**
     * Creates an initial CachedDataElement file.
     *
     * @param source the source IDataElement to store.
     *
     * @throws IOException if an error occurs in an underlying IO operation.
     */
    protected void createCachedElement(final IDataElement source) throws IOException {
        // The source itself serves reads until it is collected, so nothing is decoded right after
        // construction.
        this.ref = new SoftReference(source);

        // A null suffix gives ".tmp", and a null directory uses the default temporary directory.
        this.file = File.createTempFile(TEMPFILE_PREFIX, null, null);
        final XMLEncoder xmlEncoder = new XMLEncoder(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(this.file))));
        xmlEncoder.setExceptionListener(this.exception);
        // The encoder is configured before writing so the registered delegates apply to the
        // source.
        Compare.updateEncoder(xmlEncoder);
        xmlEncoder.writeObject(source);
        // Closing finishes the GZIP stream; a file left unclosed cannot be decoded.
        xmlEncoder.close();
        // The cache file is removed when the JVM exits.
        this.file.deleteOnExit();
    }

    /**
     * Obtains the decoded cached IDataElement.
     *
     * @return an IDataElement contained within the CachedDataElement.
     */
    protected synchronized IDataElement getCachedElement() {
        // While memory locked, the strong cache reference is returned without touching the soft
        // reference.
        if (this.cache != null) {
            return this.cache;
        }
        // Without a lock, the soft reference is the only in-memory copy; once it is cleared, the
        // data is decoded again from the cache file.
        IDataElement result = (IDataElement) this.ref.get();
        if (result == null) {
            try {
                // The decoder reports problems to the same recorder the encoder used.
                final XMLDecoder xmlDecoder = new XMLDecoder(new GZIPInputStream(new BufferedInputStream(new FileInputStream(this.file))), this, this.exception);
                result = (IDataElement) xmlDecoder.readObject();
                xmlDecoder.close();
                // A fresh soft reference lets later calls reuse this decoded copy until memory
                // pressure clears it.
                this.ref = new SoftReference(result);
            } catch (final IOException ioException) {
                Compare.assertion("Unable to read cache file.", ioException);
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see bellario.compare.data.DataElement#getExceptionRecorder()
     */
    protected ExceptionRecorder getExceptionRecorder() {
        return this.exception;
    }

    /**
     * Reads the IDataElement as an object from the serialization stream and stores it in a new cache file.
     *
     * @param objectIn the serialization stream to read from.
     *
     * @throws IOException if an IO error occurs.
     * @throws ClassNotFoundException if a class cannot be found.
     */
    private void readObject(final ObjectInputStream objectIn) throws IOException, ClassNotFoundException {
        this.exception = new ExceptionRecorder("Error encountered by element store.", true, false, true);
        createCachedElement((IDataElement) objectIn.readObject());
        // Fields are read after the element because writeObject writes the element first; the two
        // orders must match.
        objectIn.defaultReadObject();
    }

    /**
     * Writes the IDataElement as an object to the serialization stream.
     *
     * @param objectOut the serialization stream to write to.
     *
     * @throws IOException if an IO error occurs.
     */
    private void writeObject(final ObjectOutputStream objectOut) throws IOException {
        objectOut.writeObject(getCachedElement());
        objectOut.defaultWriteObject();
    }

}
// END: CachedDataElement [CLASS]
