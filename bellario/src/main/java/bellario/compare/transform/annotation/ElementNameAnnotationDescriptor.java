package bellario.compare.transform.annotation;

/**
 * Describes the annotation key <i>element name</i>: the name of the element, such as the run it was made by.
 */
public class ElementNameAnnotationDescriptor {

	/** Key described. */
	public static final String KEY = "element name";

	/**
	 * Declare the key on an annotation, before values are set under it.
	 *
	 * @param annotation Annotation to declare the key on.
	 */
	public static void registerDescriptor(ITransformAnnotation annotation) {
		annotation.declareKey(KEY);
	}

} // ElementNameAnnotationDescriptor
