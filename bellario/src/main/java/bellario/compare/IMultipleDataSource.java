package bellario.compare;

/**
 * Refinement of IDataSource for multi-layered writes.
 * This improves the behaviour for formats that write in multiple passes
 * (e.g. SBML) when generating multiple files (so that the multiple passes
 * can be joined into a single call).
 */
public interface IMultipleDataSource extends IDataSource {
	/**
	 * When this method is called, the biosimulator has specified that for the
	 * current IMultipleDataSource all writes to the output have been made.
	 */
	public void finish();

} // IMultipleDataSource
