package bellario.compare;

/**
 * Type description and validator for data elements. This interface represents
 * the work done by a Validator of a data element object. The base validator
 * tests whether an object is of the hierarchical type given at creation... any
 * further validation (e.g. that a real number is between 0 and 1) should be
 * done as an sub-ITypeChecker (or anonymous creation) or as a method added to
 * the derived object, unless data validation requires queries beyond the
 * values of the object it is enclosing.<br><br>
 *
 * <b>Class requirements</b>:  This class used as an 'option' value needs to
 * have a singleton method defined:<ul>
 *
 * <code>
 * String TYPE_NAME = <i>name-description</i>;
 * ITypeChecker Singleton = new <i>my-class</i>;
 * ITypeChecker getInstance();
 * </code></ul>
 *
 * The method getInstance() should return the singleton value.
 */
public interface ITypeChecker {
	/** Attribute for storing the type checker's name. */
	public static final String ATTRIBUTE_TYPE = "ITypeChecker.typeName";

	/** Option for type checker within the type checker stored in a data element. */
	public static final String OPTION_TYPECHECKER = "ITypeChecker.typeChecker";

	/**
	 * Name for the method used to create an instance of an
	 * ITypeChecker. All objects that implement this interface
	 * must implement a static method with the full signature of:
	 * <code><pre>
	 *   public static ITypeChecker <i>this-class</i>.getInstance() {
	 *     return <i>this-object-singleton</i>;
	 *   }
     * </pre></code>
	 */
	public final static String METHOD_GENERATE = "getInstance";


	/**
	 * Accessor to determine what kind of user-facing interface should be
	 * installed with this type checker.
	 *
	 * @return Harness for interface associated with this type checker.
	 */
	public IComponentDescription getDescription();


	/**
	 * Accessor for a short description of this ITypeChecker. New instances need
	 * not be supplied for values of the same description. This description
	 * should no include variable values (e.g. include *.5 but not *.62).
	 * <br><br>
	 * A description can include several different properties chained together
	 * (e.g. "(integer between 0 and 1)") - no one property in the description
	 * will be treated as special-case, especially if it is enclosed in
	 * parentheses.
	 *
	 * @return Textual description of this type checker's test. If it is not
	 *         a sub-type, it should be something like "Boolean",
	 *         "Real". If it is limited in some way (literal following a
	 *         regular expression, or an array featuring other type
	 *         checkers), then "(." can be prepended to the string and ")"
	 *         appended to the string such that it can be directly used
	 *         in a string like "simple value" or "tree of (simple values)".
	 */
	public String getName();


	/**
	 * Accessor for the type of data this element represents (independent
	 * of its content).
	 *
	 * @return Type indicator which is never an IDataElemnt constant for
	 *         array structure.
	 */
	public IDataElement.Type getType();


	/**
	 * Determine if an ITypeChecker is compatible with the hierarchy. The
	 * type checker is considered compatible if it is the root item or
	 * there is some overlap of data types. Note that this method is not
	 * necessarily commutative (due to promotion rules, listed below).<br><br>
	 *
	 * <b>Numerical Promotion Rules</b>:<ol>
	 * <li> All types promote to LITERAL.</li>
	 * <li> All scalar types promote to single-element MULTIPLE.</li>
	 * <li> Numerical promotions: BOOLEAN -> INTEGRAL -> REAL -> LITERAL
	 * (where INTEGRAL prevails over BOOLEAN, REAL over INTEGRAL, LITERAL
	 * over REAL).</li>
	 * <li> NONE, only promotable to LITERAL, is incompatible with anything
	 * else.</li>
	 * <li> Incompatible types (e.g. REAL vs MULTIPLE) promote to
	 * MULTIPLE.</li>
	 * <li> MULTIPLE <-> MULTIPLE works if:
	 *   <ul><li> Same length with each pair compatible (a non-exact type
	 *   is compatible with all things)</li>
	 *   <li> MULTIPLE contains NONE type (i.e. empty element of
	 *   compatibility is not promoted)</li>
	 *   <li> MULTIPLE contains INTEGRAL index pairs whose indices 1:1
	 *   match up (so that (1,0) is compatible with (0,1))</li>
	 *   </ul>
	 * </li>
	 * </ol>
	 *
	 * @param type Object to compare with.
	 * @return True if the hierarchy/object are compatible.
	 */
	public boolean isCompatible(ITypeChecker type);


	/**
	 * Validate a data element.
	 *
	 * @param e Data element to validate.
	 * @return True if data content is valid for the structure defined
	 *         by this ITypeChecker.
	 */
	public boolean validate(IDataElement e);


} // ITypeChecker
