package bellario.compare.transform.annotation;

import java.util.HashMap;
import java.util.Map;

/**
 * Annotation holding its values in a map; an indexed value is kept under the key and its index.
 */
public class TransformAnnotation implements ITransformAnnotation {

	/** Message of a value set under a key that was not declared. */
	protected static final String MESSAGE_UNDECLARED = "Annotation key not declared: ";

	/** Values by key, or by key and index. */
	protected final Map values = new HashMap();

	public void declareKey(String key) {
		if (!values.containsKey(key)) {
			values.put(key, null);
		}
	}

	public String getAnnotationValue(String key) {
		return (String) values.get(key);
	}

	public String getAnnotationValue(String key, long index) {
		return (String) values.get(key + "#" + index);
	}

	public void setAnnotationValue(String key, String value) {
		checkKey(key);
		values.put(key, value);
	}

	public void setAnnotationValue(String key, long index, String value) {
		checkKey(key);
		values.put(key + "#" + index, value);
	}

	protected void checkKey(String key) {
		if (!values.containsKey(key)) {
			throw new IllegalArgumentException(MESSAGE_UNDECLARED + key);
		}
	}

} // TransformAnnotation
