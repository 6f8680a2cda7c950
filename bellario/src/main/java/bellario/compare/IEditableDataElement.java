package bellario.compare;

/**
 * A data element that can be manipulated by the user.
 */
public interface IEditableDataElement extends IDataElement {
	/**
	 * Clear the value out of this data element.
	 */
	public void clear();

	/**
	 * Copy the value at the given index to another location in the data
	 * element.
	 *
	 * @param index1 First location in the array.
	 * @param index2 Second location in the array.
	 */
	public void copyValue(long index1, long index2);


	/**
	 * Force this element to be a list type.
	 */
	public void makeList();


	/**
	 * Move data from one index to another. Shifts the old index to 'null'.
	 *
	 * @param oldIndex Index to copy values from.
	 * @param newIndex Index at which to place the values.
	 */
	public void moveValue(long oldIndex, long newIndex);


	/**
	 * Set value of this data element.
	 *
	 * @param value New value for this element.
	 */
	public void setValue(boolean value);


	/**
	 * Set value of this data element from another data element.
	 *
	 * @param value New value for this element.
	 */
	public void setValue(IDataElement value);


	/**
	 * Set value of this data element.
	 *
	 * @param value New value for this element.
	 */
	public void setValue(double value);


	/**
	 * Set value of this data element.
	 *
	 * @param value New value for this element.
	 */
	public void setValue(long value);


	/**
	 * Set value of this data element.
	 *
	 * @param value New value for this element.
	 */
	public void setValue(String value);


	/**
	 * Set value of a member item in an array.
	 *
	 * @param index Index of the member item.
	 * @param value New value for this element.
	 */
	public void setValue(long index, boolean value);


	/**
	 * Set value of a member item in an array.
	 *
	 * @param index Index of the member item.
	 * @param value New value for this element.
	 */
	public void setValue(long index, IDataElement value);


	/**
	 * Set value of a member item in an array.
	 *
	 * @param index Index of the member item.
	 * @param value New value for this element.
	 */
	public void setValue(long index, double value);


	/**
	 * Set value of a member item in an array.
	 *
	 * @param index Index of the member item.
	 * @param value New value for this element.
	 */
	public void setValue(long index, long value);


	/**
	 * Set value of a member item in an array.
	 *
	 * @param index Index of the member item.
	 * @param value New value for this element.
	 */
	public void setValue(long index, String value);


	/**
	 * Set value of this data element by interpreting a string.
	 *
	 * @param value New value for this element.
	 */
	public void setValueInterpreted(String value);


	/**
	 * Set value of a member item in an array by interpreting a string.
	 *
	 * @param index Index of the member item.
	 * @param value New value for this element.
	 */
	public void setValueInterpreted(long index, String value);


	/**
	 * Switches the data at the two given locations.
	 *
	 * @param index1 First location in the array.
	 * @param index2 Second location in the array.
	 */
	public void swapValues(long index1, long index2);


	/**
	 * Remove a value from an array, shifting larger indices down as necessary.
	 *
	 * @param index Index of the value to be removed.
	 */
	public void unsetValue(long index);


} // IEditableDataElement
