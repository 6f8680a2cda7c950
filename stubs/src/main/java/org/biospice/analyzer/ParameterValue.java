package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: a value given for a declared parameter.
 */
public class ParameterValue
{
	private final ParameterDeclaration declaration;
	private final Object value;

	public ParameterValue(ParameterDeclaration declaration, Object value)
	{
		this.declaration = declaration;
		this.value = value;
	}

	public ParameterDeclaration getDeclaration()
	{
		return declaration;
	}

	public Object getValue()
	{
		return value;
	}
}
