package bellario.compare.data.type;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;

/**
 * Type checker for a single boolean value.
 */
public class BooleanTypeChecker
	extends TypeChecker
{
	/** Type information string for this data element. */
	public final static String TYPE_NAME = "Boolean";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new BooleanTypeChecker();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // BooleanTypeChecker.getInstance()


	// Use getInstance() for creation.
	protected BooleanTypeChecker()
	{
	} // BooleanTypeChecker()


	public String getName()
	{
		return TYPE_NAME;

	} // BooleanTypeChecker.getName()


	public IDataElement.Type getType()
	{
		return IDataElement.Type.BOOLEAN;

	} // BooleanTypeChecker.getType()

}
