package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: an analysis that failed.
 */
public class AnalysisException extends Exception
{
	public AnalysisException(String message)
	{
		super(message);
	}
}
