package org.biospice.analyzer;

/**
 * Stand-in for the BioSPICE Dashboard's analyzer API: the inputs or the outputs of an analyzer.
 */
public class ParameterDeclarationGroup
{
	private final ParameterDeclaration[] declarations;

	public ParameterDeclarationGroup(ParameterDeclaration[] declarations)
	{
		this.declarations = declarations;
	}

	/** The declaration of that name, or null. */
	public ParameterDeclaration getParameterDeclaration(String name)
	{
		for (ParameterDeclaration declaration : declarations)
		{
			if (declaration.getName().equals(name))
			{
				return declaration;
			}
		}
		return null;
	}
}
