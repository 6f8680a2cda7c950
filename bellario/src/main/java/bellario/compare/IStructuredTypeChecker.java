package bellario.compare;

/**
 * A specialized form of ITypeChecker that can handle structured sets of data
 * types (e.g. multidimensional arrays or data generators with multiple parts).
 */
public interface IStructuredTypeChecker extends ITypeChecker {
	/**
	 * Retrieve a description of the component at a particular location, if
	 * that component is part of a structured type.
	 *
	 * @param offset Index to be queried for a description.
	 * @return Description for that index in the data element.
	 */
	public IComponentDescription getDescription(long offset);


	/**
	 * Retrieve the assigned name for a component at a particular location, if
	 * that component is part of a structured type.
	 *
	 * @param offset Index to be queried for a name.
	 * @return Name for that index in the data element.
	 */
	public String getName(long offset);


	/**
	 * Retrieve a sample data element that conforms to this type checker.
	 * The data element is mostly empty, with only the "skeleton" set for
	 * compatibility.
	 *
	 * @return Instance of IDataElement compatible with this structure.
	 */
	public IDataElement getPrototype();


	/**
	 * Retrieve the type checker for a component without information from
	 * full traversal of the type tree. If the given component is not
	 * structured, or its structure is only partially known, then the call
	 * will return this structured checker's sub-information without any
	 * more.
	 *
	 * @param offset Index to be queried from the data element.
	 * @return Type checker for that index (or known part of the index) in
	 *         the data element.
	 */
	public ITypeChecker getTypeChecker(long offset);


} // IStructuredTypeChecker
