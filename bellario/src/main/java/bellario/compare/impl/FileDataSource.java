/*
 * Abstract file-backed data source that reads and writes one file, with its path, chooser, encoder
 * and open streams all stored as options in the inherited map. read and write open their stream
 * lazily through the abstract createFileInput or createFileOutput on first use and keep it for
 * later calls. Stream setup runs under the options write lock, and the transfer itself runs
 * outside it. When an IFileEncoder is set, the work is handed to it; otherwise contents are raw
 * byte arrays. finish detaches and closes both streams, so the next read or write reopens the file
 * from the current path.
 */
package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import bellario.compare.IDataSource;
import bellario.compare.IMultipleDataSource;
import bellario.compare.IPersistableDataSource;
import bellario.compare.IReadableDataSource;
import bellario.compare.IWriteableDataSource;

public abstract class FileDataSource extends DataSource
    implements IMultipleDataSource, IPersistableDataSource, IReadableDataSource, IWriteableDataSource {
// Nested Types
    public interface IFileEncoder {
        /**
            Called by <code>FileDataSource.finish</code> before the file streams
            are closed.
        **/
        void finish();

        /**
            Predicts if this encoder can read/write the provided <code>Class</code>.
        **/
        boolean getPredictedCompatibility(Class clazz);

        /**
            Predicts the <code>Class</code> type of what will be returned by
            <code>read</code>.
        **/
        public Class getPredictedContents();

        /**
            Called before each read.
        **/
        void prepareForRead() throws Exception;

        /**
            Called before each write.
        **/
        void prepareForWrite() throws Exception;

        /**
         * Called after prepareForRead; FileDataSource.read returns its result unchanged.
         */
        Object read() throws Exception;

        /**
            Writing must also trim the
            file to the exact length needed to store the data.  The final
            call to <code>FileDataSource.finish</code> will close the file.
            Consequently, the encoder should have said time to cleanly shutdown.
        **/
        void write(Object data) throws Exception;
    }

// Constants
    public static final String OPTION_ENCODER = "FileDataSource.encoder";
    /**
     * Holds the ExceptionRecorder behind getException; it is COPYONLY, so a clone shares the same
     * recorder object.
     */
    public static final String OPTION_EXCEPTIONLISTENER = "FileDataSource.exceptionListener";
    public static final String OPTION_FILECHOOSER = "FileDataSource.chooser";
    public static final String OPTION_FILECHOOSER_SELECT = "FileDataSource.chooserSelectText";
    /**
     * SAFE, and the only option this class registers that way, so the path is what getState writes
     * for a file source, as "FileDataSource.path@" followed by the path.
     */
    public static final String OPTION_FILEPATH = "FileDataSource.path";

    protected static final String DEFAULT_FILECHOOSER = "Select";
    protected static final String DESCRIPTION_READ = "Open...";
    protected static final String DESCRIPTION_WRITE = "Save As...";
    protected static final String MESSAGE_BADDIRECTORYERROR = "Unable to create path to file";
    /**
     * These stream options are not registered with setOptionType, so they are UNSAFE and clone
     * never copies an open stream.
     */
    protected static final String OPTION_FILEINPUT = "FileDataSource.input";
    protected static final String OPTION_FILEOUTPUT = "FileDataSource.output";

// Static Initialize
    static {
        Compare.addTransient(FileDataSource.class, "fileChooserOption");
        Compare.addTransient(FileDataSource.class, "fileChooserSelectOption");
        Compare.addTransient(FileDataSource.class, "fileInputOption");
        Compare.addTransient(FileDataSource.class, "fileOutputOption");

        setOptionType(OPTION_EXCEPTIONLISTENER, IDataSource.Option.COPYONLY);
        setOptionType(OPTION_FILECHOOSER_SELECT, IDataSource.Option.COPYONLY);
        setOptionType(OPTION_FILEPATH, IDataSource.Option.SAFE);
    }

// Constructor
    public FileDataSource() {
        // With no path, the name stays "" until configure or setLocation supplies one.
        this(null);
    }

    public FileDataSource(String path) {
        setReadDescriptionOption(DESCRIPTION_READ);
        setReadIconOption(UIManager.getIcon("bellario.compare.icon.OPEN_SMALL"));
        setWriteDescriptionOption(DESCRIPTION_WRITE);
        setWriteIconOption(UIManager.getIcon("bellario.compare.icon.SAVEAS_SMALL"));

        // The default recorder asserts each exception and keeps the last one for getException.
        setExceptionListenerOption(
            new ExceptionRecorder("Error encountered during file operation.", true, false, true));
        setFileChooserSelectOption(DEFAULT_FILECHOOSER);
        // setFilePathOption also sets the name to the canonical path, or to "" when the path is
        // null.
        setFilePathOption(path);
    }

// Public Methods
    public boolean configure() {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        JFileChooser chooser;
        String select;
        try {
            // Both options are read under one read lock; the dialog runs after the lock is
            // released, so other threads can still use the options while it is open.
            chooser = getFileChooserOption();
            select = getFileChooserSelectOption();
        } finally {
            sync.release();
        }

        String path = null;
        // Locking the chooser keeps two sources that share one chooser from showing it at once;
        // cancelSelection first clears any earlier choice.
        synchronized (chooser) {
            chooser.cancelSelection();
            if (chooser.showDialog(null, select) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Failures are asserted and leave path null, so the method returns false just
                    // as it does when the user cancels.
                    path = chooser.getSelectedFile().getCanonicalPath();
                } catch (Exception e) {
                    Compare.assertion("Unable to get path for file selection.", e);
                }
            }
        }

        if (path == null)
            return false;

        // The write lock is reentrant, so the setOption calls inside setFilePathOption succeed on
        // this thread.
        sync = OPTIONS_LOCK.writeLock();
        Compare.acquireSync(sync);
        try {
            setFilePathOption(path);
        } finally {
            sync.release();
        }

        return true;
    }

    public void finish() {
        Sync sync = OPTIONS_LOCK.writeLock();
        Compare.acquireSync(sync);
        IFileEncoder encoder;
        InputStream input;
        OutputStream output;
        try {
            encoder = getEncoderOption();
            input = getFileInputOption();
            output = getFileOutputOption();
            // Clearing both stream options under the same lock that read them means a concurrent
            // read or write either sees the old stream before this point or opens a new one
            // afterwards.
            setFileInputOption(null);
            setFileOutputOption(null);
        } finally {
            sync.release();
        }

        // The encoder finishes before the streams close, as IFileEncoder.finish expects.
        if (encoder != null) encoder.finish();
        try {
            // Each close is tried on its own, so a failed input close still lets the output stream
            // close.
            if (input != null) input.close();
        } catch (Exception e) {
            Compare.assertion("Unable to close file input stream.", e);
        }
        try {
            if (output != null) output.close();
        } catch (Exception e) {
            Compare.assertion("Unable to close file output stream.", e);
        }
    }

    public IFileEncoder getEncoderOption() {
        return (IFileEncoder) getOption(OPTION_ENCODER);
    }

    public Exception getException() {
        // Returns and clears the recorder's last saved exception; a second call returns null until
        // another exception occurs.
        return getExceptionListenerOption().getLastException();
    }

    public ExceptionRecorder getExceptionListenerOption() {
        return (ExceptionRecorder) getOption(OPTION_EXCEPTIONLISTENER);
    }

    public JFileChooser getFileChooserOption() {
        return (JFileChooser) getOption(OPTION_FILECHOOSER);
    }

    public String getFileChooserSelectOption() {
        return (String) getOption(OPTION_FILECHOOSER_SELECT);
    }

    public InputStream getFileInputOption() {
        return (InputStream) getOption(OPTION_FILEINPUT);
    }

    public OutputStream getFileOutputOption() {
        return (OutputStream) getOption(OPTION_FILEOUTPUT);
    }

    public String getFilePathOption() {
        return (String) getOption(OPTION_FILEPATH);
    }

    public String getLocation() {
        return getFilePathOption();
    }

    public boolean getPredictedCompatibility(Class clazz) {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        IFileEncoder encoder;
        try {
            encoder = getEncoderOption();
        } finally {
            sync.release();
        }
        // Without an encoder only byte[] is accepted, which matches the raw-byte mode of read and
        // write.
        return (encoder == null ? (clazz == byte[].class) : encoder.getPredictedCompatibility(clazz));
    }

    public boolean getPredictedCompatibility(Object instance) {
        // A null instance is never compatible.
        return (instance == null ? false : getPredictedCompatibility(instance.getClass()));
    }

    public Class getPredictedContents() {
        Sync sync = OPTIONS_LOCK.readLock();
        Compare.acquireSync(sync);
        IFileEncoder encoder;
        try {
            encoder = getEncoderOption();
        } finally {
            sync.release();
        }
        return (encoder == null ? byte[].class : encoder.getPredictedContents());
    }

    public Object read() throws Exception {
        // Takes the write lock, not the read lock, because the first read creates the input stream
        // and stores it as an option.
        Sync sync = OPTIONS_LOCK.writeLock();
        Compare.acquireSync(sync);
        InputStream input;
        IFileEncoder encoder;
        try {
            input = getFileInputOption();
            if (input == null) {
                input = createFileInput(getFilePathOption());
                setFileInputOption(input);
            }

            encoder = getEncoderOption();
            // prepareForRead runs under the lock, before every read.
            if (encoder != null) encoder.prepareForRead();
        } finally {
            sync.release();
        }

        if (encoder != null)
            return encoder.read();
        else {
            byte[] buffer;
            int read;

            // Raw mode makes a single read call sized by available(); locking the stream keeps two
            // readers from interleaving.
            synchronized (input) {
                buffer = new byte[input.available()];
                read = input.read(buffer);
            }

            // Trim the buffer if fewer bytes were read than reported available
            if (read < buffer.length) {
                byte[] oldBuffer = buffer;
                // For example, if available() reports 10 and read returns 7, the result is a
                // 7-byte copy.
                buffer = new byte[read];
                System.arraycopy(oldBuffer, 0, buffer, 0, read);
            }

            return buffer;
        }
    }

    public void setEncoderOption(IFileEncoder encoder) {
        setOption(OPTION_ENCODER, encoder);
    }

    public void setExceptionListenerOption(ExceptionRecorder listener) {
        assert (listener != null);
        setOption(OPTION_EXCEPTIONLISTENER, listener);
    }

    public void setFileChooserOption(JFileChooser chooser) {
        setOption(OPTION_FILECHOOSER, chooser);
    }

    public void setFileChooserSelectOption(String select) {
        setOption(OPTION_FILECHOOSER_SELECT, select);
    }

    public void setFileInputOption(InputStream file) {
        setOption(OPTION_FILEINPUT, file);
    }

    public void setFileOutputOption(OutputStream file) {
        setOption(OPTION_FILEOUTPUT, file);
    }

    public void setFilePathOption(String path) {
        if (path != null) {
            try {
                // For example, "dir/../a.txt" becomes the absolute path of a.txt; on IOException
                // the path becomes null and the error is asserted.
                path = new File(path).getCanonicalPath();
            } catch (IOException e) {
                path = null;
                Compare.assertion("Unable to set file path.", e);
            }
        }

        setOption(OPTION_FILEPATH, path);
        // The name always tracks the stored path.
        setName(path == null ? "" : path);
    }

    public void setLocation(String location) {
        setFilePathOption(location);
    }

    public void write(Object data) throws Exception {
        Sync sync = OPTIONS_LOCK.writeLock();
        Compare.acquireSync(sync);
        OutputStream output;
        IFileEncoder encoder;
        try {
            output = getFileOutputOption();
            if (output == null) {
                // The first write opens the output through the subclass; later writes reuse that
                // stream until finish.
                output = createFileOutput(getFilePathOption());
                setFileOutputOption(output);
            }

            encoder = getEncoderOption();
            if (encoder != null) encoder.prepareForWrite();
        } finally {
            sync.release();
        }

        // Raw mode casts data to byte[]; null data writes nothing, but the stream has still been
        // opened.
        if (encoder == null) {
            if (data != null) {
                synchronized (output) {
                    output.write((byte[]) data);
                }
            }
        } else
            encoder.write(data);
    }

// Protected Methods
    protected abstract InputStream createFileInput(String path) throws IOException;

    /**
     * read or write calls these with the current path the first time a stream is needed, and
     * finish closes the streams they return.
     */
    protected abstract OutputStream createFileOutput(String path) throws IOException;

    protected ExceptionRecorder getExceptionRecorder() {
        return getExceptionListenerOption();
    }
}
