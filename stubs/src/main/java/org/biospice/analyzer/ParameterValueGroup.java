package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: the values handed to or returned by an
 * analyzer.
 */
public class ParameterValueGroup
{
	private final ParameterValue[] values;

	public ParameterValueGroup(ParameterValue[] values)
	{
		this.values = values;
	}

	/** The value of the parameter of that name, or null. */
	public ParameterValue getParameterValue(String name)
	{
		for (ParameterValue value : values)
		{
			if (value.getDeclaration().getName().equals(name))
			{
				return value;
			}
		}
		return null;
	}
}
