package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: a named input or output of an analyzer.
 */
public class ParameterDeclaration
{
	private final String name;

	public ParameterDeclaration(String name, Class type, boolean optional, boolean pluralizable,
	                            String units, Object range)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
