package bellario.compare.transform;

import bellario.compare.impl.XMLFileDataSource;

/**
 * Transform that reads or writes an element in a file (java.beans XML, as the Comparator's data
 * sets). It is not runnable until the file is named.
 */
public abstract class FileTransform extends Transform {
    /**
     * Attribute holding the path of the file, relative to the working directory or absolute.
     */
    public static final String ATTRIBUTE_FILENAME = "FileTransform.filename";

    /**
     * Runnable if the file is named and the source is runnable.
     */
    public boolean isRunnable() {
        return (getAttribute(ATTRIBUTE_FILENAME) != null) && super.isRunnable();
    }

    public void setFilename(String filename) {
        if (setAttribute(ATTRIBUTE_FILENAME,filename)) {
            clear();
        }
    }

    /**
     * Returns a source for the named file, to be finished after use.
     */
    protected XMLFileDataSource createFileSource() {
        return new XMLFileDataSource(getAttribute(ATTRIBUTE_FILENAME));
    }
}
