package bellario.compare.data.type;

import bellario.compare.IComponentDescription;
import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.ITypeChecker;

/**
 * Base of the type checkers, with the promotion rules of ITypeChecker and the look-up of the
 * checker a generator names in its attribute ITypeChecker.typeName.
 */
public abstract class TypeChecker
	implements ITypeChecker
{
	/**
	 * Find the type checker named by a generator, by the name of a checker.
	 *
	 * @param generator Generator to look at, may be null.
	 * @return Checker of that name, or null if the generator names none that is known.
	 */
	public static ITypeChecker getTypeCheckerForGenerator(IDataGenerator generator)
	{
		String name = (generator == null) ? null : generator.getAttribute(ATTRIBUTE_TYPE);
		if (name == null)
		{
			return null;
		}
		ITypeChecker[] checkers = {
			BooleanTypeChecker.getInstance(), IntegerTypeChecker.getInstance(), RealTypeChecker.getInstance(),
			ListTypeChecker.getInstance(), TimeSeriesTypeChecker.getInstance(), UntypedTypeChecker.getInstance()
		};
		for (int i = 0; i < checkers.length; i++)
		{
			if (checkers[i].getName().equals(name))
			{
				return checkers[i];
			}
		}
		// A time series may name its columns, as in "X-Y Time Series".
		return name.endsWith(" " + TimeSeriesTypeChecker.TYPE_NAME) ? new TimeSeriesTypeChecker(name) : null;

	} // getTypeCheckerForGenerator(IDataGenerator)


	/**
	 * Determine if two checkers are compatible; a missing checker is compatible with anything.
	 */
	public static boolean isCompatible(ITypeChecker checker, ITypeChecker type)
	{
		return (checker == null) || (type == null) || checker.isCompatible(type);

	} // isCompatible(ITypeChecker,ITypeChecker)


	/**
	 * Determine if the element of a generator is valid for a checker; with no checker it is.
	 */
	public static boolean validate(ITypeChecker checker, IDataGenerator generator)
	{
		return (checker == null) || checker.validate(generator.getElement());

	} // validate(ITypeChecker,IDataGenerator)


	/**
	 * Determine if values of one type promote to another: every type to LITERAL, BOOLEAN to
	 * INTEGRAL to REAL, and every scalar type but NONE to a single-element MULTIPLE.
	 */
	protected static boolean promotes(IDataElement.Type from, IDataElement.Type to)
	{
		if ((from == to) || (to == IDataElement.Type.LITERAL))
		{
			return true;
		}
		if (from == IDataElement.Type.NONE)
		{
			return false;
		}
		return (to == IDataElement.Type.MULTIPLE)
			|| ((to == IDataElement.Type.REAL) && (from == IDataElement.Type.INTEGRAL))
			|| (((to == IDataElement.Type.REAL) || (to == IDataElement.Type.INTEGRAL)) && (from == IDataElement.Type.BOOLEAN));

	} // promotes(IDataElement.Type,IDataElement.Type)


	/**
	 * No user interface comes with the basic checkers.
	 */
	public IComponentDescription getDescription()
	{
		return null;

	} // TypeChecker.getDescription()


	/**
	 * Compatible when values of the other checker's type promote to this one's.
	 */
	public boolean isCompatible(ITypeChecker type)
	{
		return (type instanceof UntypedTypeChecker) || promotes(type.getType(), getType());

	} // TypeChecker.isCompatible(ITypeChecker)


	/**
	 * Valid when the element's type promotes to this checker's type.
	 */
	public boolean validate(IDataElement e)
	{
		return (e != null) && promotes(e.getType(), getType());

	} // TypeChecker.validate(IDataElement)

}
