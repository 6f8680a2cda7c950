package bellario.compare.impl;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;

/**
 * A file encoder that uses XML for encoding data. Depending upon the objects
 * being saved, this may be some distance from being space efficient.
 * Compatibility is otherwise limited only by memory constraints.
 * 
 * @see bellario.compare.IDataElement
 * 
 */
public final class XMLFileEncoder implements FileDataSource.IFileEncoder {
    private final FileDataSource source;
    private XMLDecoder decoder;
    private ExceptionRecorder listener;
    private XMLEncoder encoder;

    /**
     * Creates a new XML file encoder for the specified data source.
     * 
     * @param source
     *            the data source to which this encoder provides encoding
     *            operations
     */
    public XMLFileEncoder(final FileDataSource source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        try {
            if (decoder != null) {
                decoder.close();
            }
        } catch (final Exception e) {
            Compare.assertion("Unable to close XML decoder.", e);
        }
        decoder = null;
        try {
            if (encoder != null) {
                encoder.close();
            }
        } catch (final Exception e) {
            Compare.assertion("Unable to close XML encoder.", e);
        }
        encoder = null;
        listener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getPredictedCompatibility(@SuppressWarnings("unused") final Class candidates) {
        return true; // XML can represent *any* object: no compatibility
                    // problems.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getPredictedContents() {
        return Object.class; // XML can represent *any* object: so predict
                            // supports everything
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareForRead() throws Exception {
        if (decoder == null) {
            decoder = new XMLDecoder(source.getFileInputOption());
        }
        listener = source.getExceptionListenerOption();
        decoder.setExceptionListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareForWrite() throws Exception {
        if (encoder == null) {
            encoder = new XMLEncoder(source.getFileOutputOption());
            Compare.updateEncoder(encoder);
        }
        listener = source.getExceptionListenerOption();
        encoder.setExceptionListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object read() throws Exception {
        if (listener != null) {
            listener.clear();
        }
        return decoder.readObject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(final Object data) throws Exception {
        if (listener != null) {
            listener.clear();
        }
        encoder.writeObject(data);
        encoder.flush();
    }

}
