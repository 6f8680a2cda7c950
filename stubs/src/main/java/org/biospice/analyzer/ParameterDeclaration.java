package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: a named input or output of an analyzer and
 * the class of its values.
 */
public class ParameterDeclaration
{
	private final String name;
	private final Class type;

	public ParameterDeclaration(String name, Class type, boolean optional, boolean pluralizable,
	                            String units, Object range)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public Class getType()
	{
		return type;
	}
}
