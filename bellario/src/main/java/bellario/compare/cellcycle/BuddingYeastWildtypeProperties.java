package bellario.compare.cellcycle;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.RealTypeChecker;
import bellario.compare.data.type.StructuredTypeChecker;

/**
 * SparseTreeDataElement construction for the cycle properties of a wildtype simulation, as
 * WildtypeScanTransform produces them.
 */
public class BuddingYeastWildtypeProperties
		extends StructuredTypeChecker {
	/** Type information string for this data element. */
	protected final static String TYPE_NAME = "Budding Yeast Wildtype Properties";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new BuddingYeastWildtypeProperties();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static synchronized ITypeChecker getInstance() {
		return TYPE_SINGLETON;

	} // BuddingYeastWildtypeProperties.getInstance()


	// Disallow constructor. Use getInstance() for creation.
	protected BuddingYeastWildtypeProperties() {
	} // BuddingYeastWildtypeProperties()


	/**
	 * Accessor for a short description of this object.
	 *
	 * @return Name of this type checker.
	 */
	public String getName() {
		return TYPE_NAME;

	} // BuddingYeastWildtypeProperties.getName()


	/**
	 * Retrieve the assigned name for a component at a particular location.
	 *
	 * @param offset Index to be queried for a name.
	 * @return Name for that index in the data element.
	 */
	public String getName(long offset) {
		switch ((int) offset) {
			case 1:
				return "Mass at Division";

			case 2:
				return "Cycle Time (min)";

			default:
				return null;
		} // switch()

	} // BuddingYeastWildtypeProperties.getName(long)


	/**
	 * Retrieve the type checker for a component.
	 *
	 * @param offset Index to be queried from the data element.
	 * @return Type checker for that index in the data element.
	 */
	public ITypeChecker getTypeChecker(long offset) {
		return (offset == 1 || offset == 2) ? RealTypeChecker.getInstance() : null;

	} // BuddingYeastWildtypeProperties.getTypeChecker(long)


	/**
	 * Retrieve a sample data element that conforms to this type checker.
	 *
	 * @return Instance of IDataElement compatible with this structure.
	 */
	public IDataElement getPrototype() {
		return SparseTreeDataElement.createElement("(0.0,0.0)");

	} // getPrototype()


	/**
	 * Determine if an ITypeChecker is compatible with this one.
	 *
	 * @param type Object to compare with.
	 * @return True if the hierarchy/object are compatible.
	 */
	public boolean isCompatible(ITypeChecker type) {
		return (type instanceof BuddingYeastWildtypeProperties);

	} // isCompatible(ITypeChecker)


	/**
	 * Determine if a data element is valid for this type: two numbers.
	 *
	 * @param e Data element to validate.
	 * @return True if data element is valid.
	 */
	public boolean validate(IDataElement e) {
		if (!super.validate(e)) {
			return false;
		}
		for (long i = 1; i <= 2; i++) {
			IDataElement.Type type = e.getType(i);
			if (type != IDataElement.Type.REAL && type != IDataElement.Type.INTEGRAL) {
				return false;
			}
		}
		return true;

	} // BuddingYeastWildtypeProperties.validate(IDataElement)

}
