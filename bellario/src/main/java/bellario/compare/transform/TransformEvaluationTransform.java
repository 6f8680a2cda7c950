package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.data.SparseTreeDataElement;

/**
 * Transform whose element is that of another transform, found by name in its evaluation
 * context. It is not runnable until the name is set; a name not found gives an empty element.
 */
public class TransformEvaluationTransform extends Transform {
    /**
     * Attribute holding the name of the transform evaluated.
     */
    public static final String ATTRIBUTE_TRANSFORMNAME = "TransformEvaluationTransform.transformName";

    protected static final String NAME_TRANSFORM = "Transform Evaluation";

    public TransformEvaluationTransform() {
        setName(NAME_TRANSFORM);
    }

    /**
     * Runnable if the name is set and the source is runnable.
     */
    public boolean isRunnable() {
        return (getAttribute(ATTRIBUTE_TRANSFORMNAME) != null) && super.isRunnable();
    }

    public void setTransformName(String name) {
        if (setAttribute(ATTRIBUTE_TRANSFORMNAME,name)) {
            clear();
        }
    }

    protected IDataElement evaluate() {
        ITransform transform = getEvaluationContext().getTransform(getAttribute(ATTRIBUTE_TRANSFORMNAME));
        IDataElement element = ((transform == null) || (transform == this)) ? null : transform.getElement(callStack);
        return (element == null) ? new SparseTreeDataElement() : element;
    }
}
