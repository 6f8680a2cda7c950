package bellario.compare.data.type;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;

/**
 * Type checker for a single real value.
 */
public class RealTypeChecker
	extends TypeChecker
{
	/** Type information string for this data element. */
	public final static String TYPE_NAME = "Real";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new RealTypeChecker();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // RealTypeChecker.getInstance()


	// Use getInstance() for creation.
	protected RealTypeChecker()
	{
	} // RealTypeChecker()


	public String getName()
	{
		return TYPE_NAME;

	} // RealTypeChecker.getName()


	public IDataElement.Type getType()
	{
		return IDataElement.Type.REAL;

	} // RealTypeChecker.getType()

}
