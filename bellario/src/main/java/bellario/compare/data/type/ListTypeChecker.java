package bellario.compare.data.type;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;

/**
 * Type checker for a flat list of values, such as one column of a time series.
 */
public class ListTypeChecker
	extends TypeChecker
{
	/** Type information string for this data element. */
	public final static String TYPE_NAME = "List";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new ListTypeChecker();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // ListTypeChecker.getInstance()


	// Use getInstance() for creation.
	protected ListTypeChecker()
	{
	} // ListTypeChecker()


	public String getName()
	{
		return TYPE_NAME;

	} // ListTypeChecker.getName()


	public IDataElement.Type getType()
	{
		return IDataElement.Type.MULTIPLE;

	} // ListTypeChecker.getType()


	/**
	 * Valid when the element is a list none of whose entries is a list.
	 */
	public boolean validate(IDataElement e)
	{
		if ((e == null) || (e.getType() != IDataElement.Type.MULTIPLE))
		{
			return false;
		}
		for (long i = 1, length = e.getLength(); i <= length; i++)
		{
			if (e.getType(i) == IDataElement.Type.MULTIPLE)
			{
				return false;
			}
		}
		return true;

	} // ListTypeChecker.validate(IDataElement)

}
