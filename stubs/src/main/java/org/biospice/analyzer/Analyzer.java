package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API (not served by any registry): an analysis
 * that the host runs on a group of input values.
 */
public interface Analyzer
{
	ParameterValueGroup analyze(ParameterValueGroup inputs) throws AnalysisException;
}
