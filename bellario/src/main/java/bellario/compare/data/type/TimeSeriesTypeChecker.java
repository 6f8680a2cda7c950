package bellario.compare.data.type;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;
import bellario.compare.data.SparseTreeDataElement;

/**
 * Type checker for a time series: a list of rows of equal length holding numbers (or empty
 * slots), the first column being the time. A name such as "X-Y Time Series" names the columns,
 * here X and Y.
 */
public class TimeSeriesTypeChecker
	extends StructuredTypeChecker
{
	/** Type information string for this data element. */
	public final static String TYPE_NAME = "Time Series";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new TimeSeriesTypeChecker(TYPE_NAME);

	/** Name of this checker. */
	private final String name;

	/** Column names given by the name. */
	private final String[] columnNames;


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // TimeSeriesTypeChecker.getInstance()


	/**
	 * Create a checker whose name, "Time Series" or the column names joined by "-" before
	 * " Time Series", names the columns.
	 *
	 * @param name Name of the checker.
	 */
	public TimeSeriesTypeChecker(String name)
	{
		this.name = name;
		String columns = name.endsWith(" " + TYPE_NAME) ? name.substring(0, name.length() - TYPE_NAME.length() - 1) : "";
		columnNames = (columns.length() == 0) ? new String[0] : columns.split("-");

	} // TimeSeriesTypeChecker(String)


	public String getName()
	{
		return name;

	} // TimeSeriesTypeChecker.getName()


	/**
	 * Name of a column: the one given by the checker's name, else "Time" for column 1 and
	 * "Column n" for column n.
	 */
	public String getName(long offset)
	{
		if ((offset >= 1) && (offset <= columnNames.length))
		{
			return columnNames[(int) offset - 1];
		}
		return (offset == 1) ? "Time" : "Column " + offset;

	} // TimeSeriesTypeChecker.getName(long)


	public IDataElement getPrototype()
	{
		return SparseTreeDataElement.createElement("((0.0, 0.0))");

	} // TimeSeriesTypeChecker.getPrototype()


	/**
	 * Each row is a list of values.
	 */
	public ITypeChecker getTypeChecker(long offset)
	{
		return ListTypeChecker.getInstance();

	} // TimeSeriesTypeChecker.getTypeChecker(long)


	public boolean isCompatible(ITypeChecker type)
	{
		return (type instanceof TimeSeriesTypeChecker) || (type instanceof UntypedTypeChecker);

	} // TimeSeriesTypeChecker.isCompatible(ITypeChecker)


	/**
	 * Valid when every row is a list as long as the first, holding numbers or empty slots.
	 */
	public boolean validate(IDataElement e)
	{
		if (!super.validate(e))
		{
			return false;
		}
		IDataElement first = e.getListValue(1);
		long columns = (first == null) ? 0 : first.getLength();
		for (long i = 1, length = e.getLength(); i <= length; i++)
		{
			IDataElement row = e.getListValue(i);
			if ((e.getType(i) != IDataElement.Type.MULTIPLE) || (row.getLength() != columns))
			{
				return false;
			}
			for (long j = 1; j <= columns; j++)
			{
				IDataElement.Type type = row.getType(j);
				if ((type != IDataElement.Type.REAL) && (type != IDataElement.Type.INTEGRAL) && (type != IDataElement.Type.NONE))
				{
					return false;
				}
			}
		}
		return true;

	} // TimeSeriesTypeChecker.validate(IDataElement)

}
