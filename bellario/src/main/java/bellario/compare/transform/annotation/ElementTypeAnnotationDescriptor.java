package bellario.compare.transform.annotation;

/**
 * Describes the annotation key <i>element type</i>: the kind of the element, such as time series.
 */
public class ElementTypeAnnotationDescriptor {

	/** Key described. */
	public static final String KEY = "element type";

	/**
	 * Declare the key on an annotation, before values are set under it.
	 *
	 * @param annotation Annotation to declare the key on.
	 */
	public static void registerDescriptor(ITransformAnnotation annotation) {
		annotation.declareKey(KEY);
	}

} // ElementTypeAnnotationDescriptor
