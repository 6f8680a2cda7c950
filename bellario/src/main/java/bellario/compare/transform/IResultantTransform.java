package bellario.compare.transform;

/**
 * Transform whose result is known in its context under a result name.
 */
public interface IResultantTransform extends ITransform {

	/**
	 * Get the name the transform registers under in its context.
	 *
	 * @return Result name, or NULL if there is none.
	 */
	public String getResultName();

} // IResultantTransform
