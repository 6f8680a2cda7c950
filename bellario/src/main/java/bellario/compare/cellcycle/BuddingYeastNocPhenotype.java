package bellario.compare.cellcycle;

import bellario.compare.IDataElement;
import bellario.compare.ITypeChecker;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.BooleanTypeChecker;
import bellario.compare.data.type.RealTypeChecker;
import bellario.compare.data.type.StructuredTypeChecker;

/**
 * SparseTreeDataElement construction for nocodazole-specific phenotype data.
 */
public class BuddingYeastNocPhenotype
		extends StructuredTypeChecker {
	/** Type information string for this data element. */
	protected final static String TYPE_NAME = "Budding Yeast Noc Arrest Phenotype";

	/** Instance of ITypeChecker. */
	protected static final ITypeChecker TYPE_SINGLETON = new BuddingYeastNocPhenotype();


	/**
	 * Static accessor to this object type.
	 *
	 * @return Instance of a type checker for this data element.
	 */
	public static synchronized ITypeChecker getInstance() {
		return TYPE_SINGLETON;

	} // BuddingYeastNocPhenotype.getInstance()


	// Disallow constructor. Use getInstance() for creation.
	protected BuddingYeastNocPhenotype() {
	} // BuddingYeastNocPhenotype()


	/**
	 * Accessor for a short description of this object. This description
	 * should no longer include variable values (e.g. include *.5 but not *.62).
	 *
	 * @return Name of this type checker.
	 */
	public String getName() {
		return TYPE_NAME;

	} // BuddingYeastNocPhenotype.getName()


	/**
	 * Retrieve the assigned name for a component at a particular location, if
	 * that component is part of a structured type.
	 *
	 * @param offset Index to be queried for a name.
	 * @return Name for that index in the data element.
	 */
	public String getName(long offset) {
		// Offsets start at 1 and match the prototype "(0.0,true)": slot 1 holds the time, slot 2
		// the Clb2t flag. Any other offset has no name.
		switch ((int) offset) {
			case 1:
				return "Time Observed (min)";

			case 2:
				return "Clb2t Dropped";

			default:
				return null;
		} // switch()

	} // BuddingYeastNocPhenotype.getName(long)


	/**
	 * Retrieve the type checker for a component without information from
	 * full traversal of the type tree.
	 *
	 * @param offset Index to be queried from the data element.
	 * @return Type checker for that index (or known part of the index) in
	 *         the data element.
	 */
	public ITypeChecker getTypeChecker(long offset) {
		// Any offset other than 1 or 2 has no checker and yields null.
		switch ((int) offset) {
			case 1:
				return RealTypeChecker.getInstance();

			case 2:
				return BooleanTypeChecker.getInstance();

			default:
				return null;
		} // switch()

	} // BuddingYeastNocPhenotype.getTypeChecker(long)


	/**
	 * Retrieve a sample data element that conforms to this type checker.
	 *
	 * @return Instance of IDataElement compatible with this structure.
	 */
	public IDataElement getPrototype() {
		// Slot 1 is real and slot 2 is boolean, matching getTypeChecker and validate.
		return SparseTreeDataElement.createElement("(0.0,true)");

	} // getPrototype()


	/**
	 * Determine if an ITypeChecker is compatible with this one. This is
	 * essentially an instanceof check.
	 *
	 * @param type Object to compare with.
	 * @return True if the hierarchy/object are compatible.
	 */
	public boolean isCompatible(ITypeChecker type) {
		// Only this class and its subclasses qualify. A general structured checker is never
		// compatible.
		return (type instanceof BuddingYeastNocPhenotype);

	} // isCompatible(ITypeChecker)


	/**
	 * Determine if a data element is valid for this type.
	 *
	 * @param e Data element to validate.
	 * @return True if data element is valid.
	 */
	public boolean validate(IDataElement e) {
		// The structural check runs first, so the per-slot tests below only see elements it
		// accepted.
		if (!super.validate(e)) {
			return false;
		}

		// Time observed:
		IDataElement.Type type = e.getType(1);
		// An integral time such as 30 is accepted alongside a real one such as 30.0.
		if (type != IDataElement.Type.REAL && type != IDataElement.Type.INTEGRAL) {
			return false;
		}

		// Clb2t value:
		if (e.getType(2) != IDataElement.Type.BOOLEAN) {
			return false;
		}

		return true;

	} // BuddingYeastNocPhenotype.validate(IDataElement)


}
