package bellario.compare.transform.annotation;

/**
 * Describes the annotation key <i>column name</i>: the name of a column, by its index from 1; without index, the name of a single column.
 */
public class ColumnNameAnnotationDescriptor {

	/** Key described. */
	public static final String KEY = "column name";

	/**
	 * Declare the key on an annotation, before values are set under it.
	 *
	 * @param annotation Annotation to declare the key on.
	 */
	public static void registerDescriptor(ITransformAnnotation annotation) {
		annotation.declareKey(KEY);
	}

} // ColumnNameAnnotationDescriptor
