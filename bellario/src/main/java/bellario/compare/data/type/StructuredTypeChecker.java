package bellario.compare.data.type;

import bellario.compare.IComponentDescription;
import bellario.compare.IDataElement;
import bellario.compare.IStructuredTypeChecker;

/**
 * Base of the type checkers for lists whose positions have names and types of their own.
 */
public abstract class StructuredTypeChecker
	extends TypeChecker
	implements IStructuredTypeChecker
{
	protected StructuredTypeChecker()
	{
	} // StructuredTypeChecker()


	/**
	 * No user interface comes with the components.
	 */
	public IComponentDescription getDescription(long offset)
	{
		return null;

	} // StructuredTypeChecker.getDescription(long)


	public IDataElement.Type getType()
	{
		return IDataElement.Type.MULTIPLE;

	} // StructuredTypeChecker.getType()


	/**
	 * Valid when the element is a list; subclasses test its positions.
	 */
	public boolean validate(IDataElement e)
	{
		return (e != null) && (e.getType() == IDataElement.Type.MULTIPLE);

	} // StructuredTypeChecker.validate(IDataElement)

}
