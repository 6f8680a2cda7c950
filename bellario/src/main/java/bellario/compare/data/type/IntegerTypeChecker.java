package bellario.compare.data.type;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;

/**
 * Type checker for a single integral value.
 */
public class IntegerTypeChecker
	extends TypeChecker
{
	/** Type information string for this data element. */
	public final static String TYPE_NAME = "Integer";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new IntegerTypeChecker();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // IntegerTypeChecker.getInstance()


	// Use getInstance() for creation.
	protected IntegerTypeChecker()
	{
	} // IntegerTypeChecker()


	public String getName()
	{
		return TYPE_NAME;

	} // IntegerTypeChecker.getName()


	public IDataElement.Type getType()
	{
		return IDataElement.Type.INTEGRAL;

	} // IntegerTypeChecker.getType()

}
