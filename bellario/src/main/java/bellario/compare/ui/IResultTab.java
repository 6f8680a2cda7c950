package bellario.compare.ui;

import bellario.compare.IWriteableDataSource;

/**
 * Tab that evaluates its rows and saves the results.
 */
public interface IResultTab {
	/**
	 * Evaluates every row.
	 */
	public void evaluate();


	/**
	 * Evaluates the given rows.
	 */
	public void evaluate(int[] rows);


	/**
	 * Forgets the results of every row.
	 */
	public void reset();


	/**
	 * Forgets the results of the given rows.
	 */
	public void reset(int[] rows);


	/**
	 * Configures the destination, then saves the results to it.
	 */
	public void saveResults(IWriteableDataSource destination);


	/**
	 * Saves the results to a destination that is already configured.
	 */
	public void saveResultsDirect(IWriteableDataSource destination);


} // IResultTab
