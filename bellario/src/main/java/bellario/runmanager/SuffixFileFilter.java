package bellario.runmanager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A {@link FileFilter} for {@link java.io.File} that selects components by checking 
 * which of their path names terminates in a specified suffix.
 */
public final class SuffixFileFilter extends FileFilter {

	/**
	 * The description of the filter, i.e. the string that
	 * appears in the drop down box of the {@link JFileChooser}
	 */
	private String description;

	/** The selected suffix. */
	private String suffix;
	
	/**
	 * Creates a new <code>SuffixFileFilter</code>.
	 */
	public SuffixFileFilter() {}

	/**
	 * Creates a new <code>SuffixFileFilter</code>.
	 * @param suffix The suffix to filter for.
	 * @param description A description of the filter
	 */
	public SuffixFileFilter(String suffix, String description) {
		this.suffix = suffix;
		this.description = description;
	}
		
	/**
	 * Whether the given file is accepted by this filter.
	 * @param f the file in question.
	 * @return <code>true</code> if it is a directory or has the appropriate suffix.
	 */
	public synchronized boolean accept(File f) {
		// Directories are always accepted so the chooser can still navigate into them.
		if (f.isDirectory()) 
			return true;
		
		// The match is case-sensitive, so ".run" does not match "MODEL.RUN". After the no-argument
		// constructor the suffix is null, and endsWith throws until setSuffix is called.
		if (!f.getName().endsWith(suffix)) 
			return false;
		else 
			return true;
	}		

	/**
	 * The description of this filter. For example: "Run Files (*.run)"
	 * 
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}		

	/**
	 * The suffix used by this filter.
	 * 
	 * @return the suffix.
	 */
	public String getSuffix() {
		return suffix;
	}		

	/**
	 * Sets the description of this filter. 
	 * 
	 * @param description the description to use.
	 */
	public synchronized void setDescription(String description) {
		this.description = description;
	}		

	/**
	 * Set the suffix used by this filter. 
	 * 
	 * @param suffix the suffix to use.
	 */
	public synchronized void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
