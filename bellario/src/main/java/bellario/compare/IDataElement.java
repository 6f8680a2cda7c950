package bellario.compare;

import java.awt.datatransfer.Transferable;
import java.io.Serializable;
import java.text.NumberFormat;

/**
 * A chunk of data that knows how to structure and represent itself.
 */
public interface IDataElement extends Serializable, Transferable {
	/**
	 * Type indicator for allowed data element content types.
	 */
	public final class Type {
		/**
		 * Only the six constants below ever exist, because the class is final and its constructor
		 * private. Callers such as the phenotype validators therefore compare types with == and !=
		 * rather than equals. Adding a new kind of content means adding a constant here.
		 */
		private final String name;

		/** Data element contains boolean values. */
		public static final Type BOOLEAN = new Type("BOOLEAN");

		/** Data element contains integer values. */
		public static final Type INTEGRAL = new Type("INTEGRAL");

		/** Data element contains literal text. */
		public static final Type LITERAL = new Type("LITERAL");

		/** Data element contains multiple incompatible types. */
		public static final Type MULTIPLE = new Type("MULTIPLE");

		/** Data element is unavailable or not defined. */
		public static final Type NONE = new Type("NONE");

		/** Data element contains real-number values. */
		public static final Type REAL = new Type("REAL");

		// Private constructor: Use one of types indicated above.
		private Type(String name) {
			// The label is the same text as the constant's field name; for example, REAL carries
			// "REAL".
			this.name = name;

		} // Type()

		/**
		 * Printing a Type gives its label, e.g. "INTEGRAL". Equality is plain object identity,
		 * since equals is not overridden.
		 */
		public String toString() {
			return name;

		} // Type.toString()

	} // Type


	/**
	 * Determine if the data element contains boolean data.
	 *
	 * @return True if the data element is boolean data.
	 */
	public boolean forceBooleanValue();

	/**
	 * Determine if the data at the given offset is boolean data.
	 *
	 * @param index Index in this element to read.
	 * @return True if the data element is boolean data, false if it is NULL or.
	 *         access is out-of-bounds..
	 */
	public boolean forceBooleanValue(long index);

	/**
	 * Access the data element as an integral number value.
	 *
	 * @return Integer value of the data element.
	 */
	public long forceIntegralValue();

	/**
	 * Access the data at the given offset as an integer.
	 *
	 * @param index Index in this element to read.
	 * @return Integer value at that offset.
	 */
	public long forceIntegralValue(long index);

	/**
	 * Access the structured data at the given array index within this data
	 * element.
	 *
	 * @param index Array index within the data element.
	 * @return Newly allocated instance of structured data, or NULL if access
	 *         is out-of-bounds or data element no not structured.
	 */
	public IDataElement forceListValue(long index);

	/**
	 * Access the data element as a literal string representation of
	 * a value.
	 *
	 * @return Literal value of the data element.
	 */
	public String forceLiteralValue();

	/**
	 * Access the data at the given offset as a literal string
	 * representation of a value.
	 *
	 * @param index Index in this element to read.
	 * @return Literal value at that offset.
	 */
	public String forceLiteralValue(long index);

	/**
	 * Access the data element as a real number.
	 *
	 * @return Real value of the data element.
	 */
	public double forceRealValue();

	/**
	 * Access the data at the given offset as a real number.
	 *
	 * @param index Index in this element to read.
	 * @return Real value at that offset.
	 */
	public double forceRealValue(long index);

	/**
	 * Access boolean slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if type not available.
	 */
	public boolean[] forceSlice(boolean buffer[], long start, int length,
	                            long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if type not available.
	 */
	public IDataElement[] forceSlice(IDataElement buffer[], long start,
	                                 int length, long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if type not available.
	 */
	public double[] forceSlice(double buffer[], long start, int length,
	                           long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if type not available.
	 */
	public long[] forceSlice(long buffer[], long start, int length,
	                         long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if type not available.
	 */
	public String[] forceSlice(String buffer[], long start, int length,
	                           long spacing);

	/**
	 * Determine if the data element contains boolean data or at least one of
	 * its elements is boolean data. This should/could be converted during a
	 * conversion.
	 *
	 * @return True if the data element is boolean data or has at least one
	 *         boolean element.
	 */
	public boolean getBooleanValue();

	/**
	 * Determine if the data at the given offset is boolean data.
	 *
	 * @param index Index in this element to read.
	 * @return True if the data element is boolean data, false if it is NULL or.
	 *         access is out-of-bounds..
	 */
	public boolean getBooleanValue(long index);

	/**
	 * Access the integral number value of the data element.
	 *
	 * @return Integer value of the data element.
	 */
	public long getIntegralValue();

	/**
	 * Access the integral value at the given offset.
	 *
	 * @param index Index in this element to read.
	 * @return Integer value at that offset.
	 */
	public long getIntegralValue(long index);

	/**
	 * Determine the number of elements in this data element, or '1' if it
	 * is not a list of values.
	 *
	 * @return Number of elements.
	 */
	public long getLength();

	/**
	 * Access the structured data at the given array index within this data
	 * element.
	 *
	 * @param index Array index within the data element.
	 * @return Newly allocated instance of structured data, or NULL if access
	 *         is out-of-bounds or data element no not structured.
	 */
	public IDataElement getListValue(long index);

	/**
	 * Access the literal string representation of the value of the data
	 * element.
	 *
	 * @return Literal value of the data element.
	 */
	public String getLiteralValue();

	/**
	 * Access the literal string representation of the value at the given
	 * offset.
	 *
	 * @param index Index in this element to read.
	 * @return Literal value at that offset.
	 */
	public String getLiteralValue(long index);

	/**
	 * Access the real number value of the data element.
	 *
	 * @return Real value of the data element.
	 */
	public double getRealValue();

	/**
	 * Access the real number value at the given offset.
	 *
	 * @param index Index in this element to read.
	 * @return Real value at that offset.
	 */
	public double getRealValue(long index);

	/**
	 * Access boolean slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 * If any data in the selected range is not available, the slice will be
	 * set to NULL.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if at least one element is missing.
	 */
	public boolean[] getSlice(boolean buffer[], long start, int length,
	                          long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 * If any data in the selected range is not available, the slice will be
	 * set to NULL.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if at least one element is missing.
	 */
	public IDataElement[] getSlice(IDataElement buffer[], long start,
	                               int length, long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 * If any data in the selected range is not available, the slice will be
	 * set to NULL.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if at least one element is missing.
	 */
	public double[] getSlice(double buffer[], long start, int length,
	                         long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 * If any data in the selected range is not available, the slice will be
	 * set to NULL.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if at least one element is missing.
	 */
	public long[] getSlice(long buffer[], long start, int length, long spacing);

	/**
	 * Access data slice of the data element, returning it in the provided
	 * array. If the provided array is not long enough, one will be allocated.
	 * If any data in the selected range is not available, the slice will be
	 * set to NULL.
	 *
	 * @param buffer  Array in which to put the slice.
	 * @param start   Starting offset within the data element.
	 * @param length  Length of the data to get.
	 * @param spacing Spacing between the slice elements in the data element.
	 *                Must be >= 1.
	 * @return Slice of the data element (at the given offset in the provided
	 *         buffer), or NULL if at least one element is missing.
	 */
	public String[] getSlice(String buffer[], long start, int length,
	                         long spacing);

	/**
	 * Determine the type of the data element. If the data element is
	 * not a list, then a type indicator will be returned that is never
	 * MULTIPLE (though it may be NONE).
	 *
	 * @return Type indicator describing the data element content.
	 */
	public Type getType();

	/**
	 * Determine the type at the given offset within the data element. 
	 *
	 * @param offset Offset location within the element.
	 * @return Type indicator describing the data element content at that
	 *         location.
	 */
	public Type getType(long offset);

	/**
	 * Determine whether or not the data element contains defined values. A
	 * data element is generally considered unavailable if all of its values
	 * are unknown or it contains no non-default elements.
	 *
	 * @return True if the element contains at least one defined value.
	 */
	public boolean isAvailable();

	/**
	 * Determine whether or not the data element is a single scalar value (or is
	 * unchangeably empty) or a list of values. This makes reference to the
	 * element's construction and not its content -- this means that the
	 * length of a list may currently be '1' yet return 'false' in this call.
	 *
	 * @return True if this element is a single value (or empty).
	 */
	public boolean isScalar();

	/**
	 * Lock the memory in use by this element in such a way that it does not
	 * get garbage-collected until the memoryUnlock() method is called.
	 *
	 * If called multiple times, it should increase the amount of memory locked
	 * and require an equal number of memoryUnlock() calls to unlock it.
	 */
	public void memoryLock();

	/**
	 * Allow the memory in use by this element to be garbage-collected (provided
	 * nothing else has a hard reference to it).  Should only be called by the
	 * same entity who called memoryLock, and if that method has not been
	 * called then this method should do nothing.
	 *
	 * If called multiple times without intervening memoryLock() calls, should
	 * do nothing.  If called multiple times after multiple memoryLock() calls,
	 * should only unlock the amount of memory corresponding to the number of
	 * memoryLock() calls made.
	 */
	public void memoryUnlock();

	/**
	 * Create a literal string representation of this data element using
	 * the given number format.
	 *
	 * @param format Formatting directives for the numbers generated in the
	 *               data element.
	 * @return String containing a string representation of the data.
	 */
	public String toString(NumberFormat format);

	/**
	 * Create a literal string representation of the information at the given
	 * offset within this data element.
	 *
	 * @param offset Offset location within the element.
	 * @return String containing a string representation of the data at the
	 *         specified location.
	 */
	public String toString(long offset);

	/**
	 * Create a literal string representation of this data element.
	 *
	 * @param compactNotation If true, then if the indent on a line is followed immediately by an opening
	 *                        right parenthese, the opening parenthese should be put on the indent: e.g.<code>
	 *                        "..]\n (1,2,3" --&gt; "..],(1,2,3"</code>)
	 * @param indentSize      Number of spaces to indent for each new level
	 *                        (set to 0 to disable separate lines).
	 * @return String containing a string representation of the data element.
	 */
	public String toString(boolean compactNotation, int indentSize);

	/**
	 * Create a literal string representation of this data element using
	 * the given number format.
	 *
	 * @param offset Offset location within the element.
	 * @param format Formatting directives for the numbers generated in the
	 *               data element.
	 * @return String containing a string representation of the data.
	 */
	public String toString(long offset, NumberFormat format);

	/**
	 * Create a literal string representation of this data element using
	 * the given number format.
	 *
	 * @param compactNotation If true, then if the indent on a line is followed immediately by an opening
	 *                        right parenthese, the opening parenthese should be put on the indent: e.g.<code>
	 *                        "..]\n (1,2,3" --&gt; "..],(1,2,3"</code>)
	 * @param indentSize      Number of spaces to indent for each new level
	 *                        (set to 0 to disable separate lines).
	 * @param format          Formatting directives for the numbers generated in the
	 *                        data element.
	 * @return String containing a string representation of the data element.
	 */
	public String toString(boolean compactNotation, int indentSize,
	                       NumberFormat format);

	/**
	 * Create a literal string representation of this data element.
	 *
	 * @param compactNotation If true, then if the indent on a line is followed immediately by an opening
	 *                        right parenthese, the opening parenthese should be put on the indent: e.g.<code>
	 *                        "..]\n (1,2,3" --&gt; "..],(1,2,3"</code>)
	 * @param indentSize      Number of spaces to indent for each new level
	 *                        (set to 0 to disable separate lines).
	 * @param offset          Offset location within the element.
	 * @return String containing a string representation of the data element.
	 */
	public String toString(boolean compactNotation, int indentSize,
	                       long offset);

	/**
	 * Create a literal string representation of this data element.
	 *
	 * @param compactNotation If true, then if the indent on a line is followed immediately by an opening
	 *                        right parenthese, the opening parenthese should be put on the indent: e.g.<code>
	 *                        "..]\n (1,2,3" --&gt; "..],(1,2,3"</code>)
	 * @param indentSize      Number of spaces to indent for each new level
	 *                        (set to 0 to disable separate lines).
	 * @param offset          Offset location within the element.
	 * @param format          Formatting directives for the numbers generated in the
	 *                        data element.
	 * @return String containing a string representation of the data element.
	 */
	public String toString(boolean compactNotation, int indentSize,
	                       long offset, NumberFormat format);

} // IDataElement
