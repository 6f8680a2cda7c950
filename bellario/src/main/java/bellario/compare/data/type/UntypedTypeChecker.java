package bellario.compare.data.type;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;

/**
 * Type checker that accepts any element and is compatible with any checker.
 */
public class UntypedTypeChecker
	extends TypeChecker
{
	/** Type information string for this data element. */
	public final static String TYPE_NAME = "Untyped";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new UntypedTypeChecker();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // UntypedTypeChecker.getInstance()


	// Use getInstance() for creation.
	protected UntypedTypeChecker()
	{
	} // UntypedTypeChecker()


	public String getName()
	{
		return TYPE_NAME;

	} // UntypedTypeChecker.getName()


	public IDataElement.Type getType()
	{
		return IDataElement.Type.NONE;

	} // UntypedTypeChecker.getType()


	public boolean isCompatible(ITypeChecker type)
	{
		return true;

	} // UntypedTypeChecker.isCompatible(ITypeChecker)


	public boolean validate(IDataElement e)
	{
		return true;

	} // UntypedTypeChecker.validate(IDataElement)

}
