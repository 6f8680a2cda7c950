package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: what a plug-in hands the host. The host
 * finds a factory by its name, shows its inputs, and asks it for analyzers.
 */
public abstract class AnalyzerFactory
{
	public abstract Analyzer getAnalyzer();

	public abstract String getDisplayName();

	/** The factory's fully qualified class name, by which the host loads it. */
	public abstract String getName();

	public abstract ParameterDeclarationGroup getInputs();
}
