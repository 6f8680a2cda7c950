package bellario.compare.transform.annotation;

/**
 * Describes the annotation key <i>column count</i>: the number of columns of the element, in decimal.
 */
public class ColumnCountAnnotationDescriptor {

	/** Key described. */
	public static final String KEY = "column count";

	/**
	 * Declare the key on an annotation, before values are set under it.
	 *
	 * @param annotation Annotation to declare the key on.
	 */
	public static void registerDescriptor(ITransformAnnotation annotation) {
		annotation.declareKey(KEY);
	}

} // ColumnCountAnnotationDescriptor
