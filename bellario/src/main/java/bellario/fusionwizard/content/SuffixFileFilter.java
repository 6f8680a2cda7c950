package bellario.fusionwizard.content;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories, so the user can browse, and files whose names end with the suffix.
 */
public final class SuffixFileFilter extends FileFilter {
	/** The description that appears in the GUI */
	private String description;
	/** The suffix that must match the file ending to be accepted */
	private String suffix;

	/** No argument constructor */
	public SuffixFileFilter() {
	}

	/**
	 * Explicit constructor
	 *
	 * @param suffix String
	 * @param description String
	 */
	public SuffixFileFilter(String suffix, String description) {
		this.suffix = suffix;
		this.description = description;
	}

    /**
     * @see FileFilter#accept
     *
     * @param file File
     * @return boolean
     */
    public synchronized boolean accept(File file) {

        // The match is case-sensitive and literal: "xml" also matches "fooxml". With a null
        // suffix, endsWith throws NullPointerException for any non-directory.
        return (file.isDirectory() || file.getName().endsWith(suffix));

    }

	public String getDescription() {
		return description;
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * @param description String
	 */
	public synchronized void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param suffix String
	 */
	public synchronized void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
