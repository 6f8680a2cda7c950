package bellario.compare.transform.annotation;

/**
 * Description of the element a transform generates, as text values under keys, some of them
 * indexed from 1 (such as the name of each column). A key is declared by the descriptor of its
 * kind before values are set under it.
 */
public interface ITransformAnnotation {

	/**
	 * Declare a key, so that values can be set under it.
	 *
	 * @param key Key of the kind of value.
	 */
	public void declareKey(String key);

	/**
	 * Get the value under a key.
	 *
	 * @param key Key of the value.
	 * @return Value, or NULL if none is set.
	 */
	public String getAnnotationValue(String key);

	/**
	 * Get the value under a key at an index.
	 *
	 * @param key   Key of the values.
	 * @param index Index from 1.
	 * @return Value, or NULL if none is set.
	 */
	public String getAnnotationValue(String key, long index);

	/**
	 * Set the value under a declared key.
	 *
	 * @param key   Key of the value.
	 * @param value Value, or NULL to remove it.
	 * @throws IllegalArgumentException if the key is not declared.
	 */
	public void setAnnotationValue(String key, String value);

	/**
	 * Set the value under a declared key at an index.
	 *
	 * @param key   Key of the values.
	 * @param index Index from 1.
	 * @param value Value, or NULL to remove it.
	 * @throws IllegalArgumentException if the key is not declared.
	 */
	public void setAnnotationValue(String key, long index, String value);

} // ITransformAnnotation
