package bellario.compare.cellcycle;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.BooleanTypeChecker;
import bellario.compare.data.type.IntegerTypeChecker;
import bellario.compare.data.type.RealTypeChecker;
import bellario.compare.data.type.StructuredTypeChecker;

/**
 * SparseTreeDataElement construction for general phenotype data.
 */
public class BuddingYeastPhenotype
	extends StructuredTypeChecker
{
	/** Type information string for this data element. */
	protected final static String TYPE_NAME = "Budding Yeast Cell Cycle Phenotype";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new BuddingYeastPhenotype();


	/**
	 * Create a phenotype for an inviable cell cycle.
	 *
	 * @param arrestStage      Code describing the arrest.
	 * @param successfulCycles Count for number of successful cell divisions before arrest occured.
	 * @return Instance of a data element describing this state.
	 */
	public static IDataElement createInviablePhenotype(long arrestStage, long successfulCycles)
	{
		// Slots 2 and 3 are left empty. For example, stage 2001 after 3 cycles builds
		// "(false,,,2001,3)".
		return SparseTreeDataElement.createElementSafe("(false,,,"+arrestStage+","+successfulCycles+")");

	} // createInviablePhenotype(long,long)


	/**
	 * Create a phenotype for a viable cell cycle.
	 *
	 * @param stableG1Length     Length of G1 stage (in minutes) in stable heritable state.
	 * @param stableDivisionMass Mass of a dividing cell in stable heritable state.
	 * @return Instance of a data element describing this state.
	 */
	public static IDataElement createViablePhenotype(double stableG1Length, double stableDivisionMass)
	{
		// Arrest and cycle slots are left empty. For example, 90.0 and 1.2 build
		// "(true,90.0,1.2,,)".
		return SparseTreeDataElement.createElementSafe("(true,"+stableG1Length+","+stableDivisionMass+",,)");

	} // createViablePhenotype(double,double)


	/**
	 * Create a phenotype for a viable cell cycle with a cycle count.
	 *
	 * @param stableG1Length     Length of G1 stage (in minutes) in stable heritable state.
	 * @param stableDivisionMass Mass of a dividing cell in stable heritable state.
	 * @param successfulCycles   Count for number of successful cell divisions.
	 * @return Instance of a data element describing this state.
	 */
	public static IDataElement createViablePhenotype(double stableG1Length, double stableDivisionMass,
											long successfulCycles)
	{
		// Only the arrest slot stays empty. For example, 90.0, 1.2 and 5 build
		// "(true,90.0,1.2,,5)".
		return SparseTreeDataElement.createElementSafe("(true,"+stableG1Length+","+stableDivisionMass+",,"+
												successfulCycles+")");

	} // createViablePhenotype(double,double,long)


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static synchronized ITypeChecker getInstance()
	{
		return TYPE_SINGLETON;

	} // BuddingYeastPhenotype.getInstance()


	// Disallow constructor. Use getInstance() for creation.
	protected BuddingYeastPhenotype()
	{
	} // BuddingYeastPhenotype()


	/**
	 * Accessor for a short description of this object. This description
	 * should no longer include variable values (e.g. include *.5 but not *.62).
	 *
	 * @return Name of this type checker.
	 */
	public String getName()
	{
		return TYPE_NAME;

	} // BuddingYeastPhenotype.getName()


	/**
	 * Retrieve the assigned name for a component at a particular location, if
	 * that component is part of a structured type.
	 *
	 * @param offset Index to be queried for a name.
	 * @return Name for that index in the data element.
	 */
	public String getName(long offset)
	{
		// Offsets start at 1 and follow the layout of the create*Phenotype strings. Anything
		// outside 1..5 has no name.
		switch ((int) offset)
		{
			case 1:
				return "Viable";

			case 2:
				return "G1 Length (min)";

			case 3:
				return "Mass at Division";

			case 4:
				return "Arrest Type";

			case 5:
				return "Number of Successful Cycles";

			default:
				return null;
		} // switch()

	} // BuddingYeastPhenotype.getName(long)


	/**
	 * Retrieve the type checker for a component without information from
	 * full traversal of the type tree.
	 *
	 * @param offset Index to be queried from the data element.
	 * @return Type checker for that index (or known part of the index) in
	 *         the data element.
	 */
	public ITypeChecker getTypeChecker(long offset)
	{
		switch ((int) offset)
		{
			case 1:
				return BooleanTypeChecker.getInstance();

			case 2:
				return RealTypeChecker.getInstance();

			case 3:
				return RealTypeChecker.getInstance();

			case 4:
				return IntegerTypeChecker.getInstance();

			case 5:
				return IntegerTypeChecker.getInstance();

			default:
				return null;
		} // switch()

	} // BuddingYeastPhenotype.getTypeChecker(long)


	/**
	 * Retrieve a sample data element that conforms to this type checker.
	 *
	 * @return Instance of IDataElement compatible with this structure.
	 */
	public IDataElement getPrototype()
	{
		// This is the viable layout. Arrest type and cycle count are empty.
		return SparseTreeDataElement.createElement("(true,0.0,0.0,,)");

	} // getPrototype()


	/**
	 * Determine if an ITypeChecker is compatible with this one.  For
	 * this subclass, only instances of this class (or subclasses) will work.
	 *
	 * @param type Object to compare with.
	 * @return True if the hierarchy/object are compatible.
	 */
	public boolean isCompatible(ITypeChecker type)
	{
		// Only this class and its subclasses qualify.
		return (type instanceof BuddingYeastPhenotype);

	} // isCompatible(ITypeChecker)


	/**
	 * Determine if a data element is valid for this type.
	 *
	 * @param e Data element to validate.
	 * @return True if data element is valid.
	 */
	public boolean validate(IDataElement e)
	{
		if (!super.validate(e))
		{
			return false;
		}

		//--Type test based on viability:
		if (e.getType(1) != IDataElement.Type.BOOLEAN)
		{
			// Slot 1 decides which other slots are checked, so it must be a boolean before it is
			// read below.
			return false;
		}

		// Check for Type failure:
		if (e.getBooleanValue(1))
		{
			// G1 length:
			IDataElement.Type type = e.getType(2);
			// NONE is accepted, so empty slots pass. When viable, slots 4 and 5 are not examined
			// at all.
			if (type != IDataElement.Type.NONE && type != IDataElement.Type.REAL && type != IDataElement.Type.INTEGRAL)
			{
				return false;
			}

			// Division Mass:
			type = e.getType(3);
			if (type != IDataElement.Type.NONE && type != IDataElement.Type.REAL && type != IDataElement.Type.INTEGRAL)
			{
				return false;
			}
		} // if()
		else
		{
			// Arrest:
			IDataElement.Type type = e.getType(4);
			// When inviable, only slots 4 and 5 are examined. Slots 2 and 3 may then hold
			// anything.
			if (type != IDataElement.Type.NONE && type != IDataElement.Type.INTEGRAL)
			{
				return false;
			}

			// Cycle count:
			type = e.getType(5);
			if (type != IDataElement.Type.NONE && type != IDataElement.Type.INTEGRAL)
			{
				return false;
			}
		} // else

		return true;

	} // BuddingYeastPhenotype.validate(IDataElement)

}
