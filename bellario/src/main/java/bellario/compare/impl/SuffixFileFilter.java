package bellario.compare.impl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and pathnames ending with suffix, case sensitive.
 *
 * <dl>
 *   <dt>Concurrency semantics:</dt>
 *   <dd>Synchronized.
 * </dl>
 *
 */
public final class SuffixFileFilter extends FileFilter {

    /** Construct a file filter with no suffix or description set. */
    public SuffixFileFilter() {
    }

    /**
     * Construct a file filter with pathname ending in suffix.
     *
     * @param suffix Suffix to accept. Must be non-null.
     * @param description Description of file filter. Must be non-null.
     */
    public SuffixFileFilter( String suffix, String description) {
        this.suffix = suffix;
        this.description = description;
    }

    /**
     * Directories are always accepted so the chooser can navigate. Matching is case sensitive, so
     * ".PDF" does not match ".pdf". A suffix must be set before any non-directory is tested.
     */
    public synchronized boolean accept( File pathname) {
        if ( pathname.isDirectory() || pathname.getName().endsWith( suffix)) return true;
        return false;
    }

    public String getDescription() {
        return description;
    }

    public String getSuffix() {
        return suffix;
    }

    public synchronized void setDescription( String description) {
        this.description = description;
    }

    public synchronized void setSuffix( String suffix) {
        this.suffix = suffix;
    }

    /** Description of this file filter. */
    private String description;

    /** Suffix to accept. */
    private String suffix;
}
