package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.SparseTreeDataElement;

/**
 * Container whose element is that of the last transform it contains; the first contained chain
 * takes the input of the container. It starts with one {@link InputTransform}, which passes
 * the input on.
 */
public class BoxTransformContainer extends TransformContainer {
    protected static final String NAME_TRANSFORM = "Box";

    public BoxTransformContainer() {
        setName(NAME_TRANSFORM);
        ITransform input = new InputTransform();
        input.setContainer(this);
        getContainedTransforms().add(input);
    }

    /**
     * The value of the box follows that of its contents.
     */
    public void childClear(ITransform child) {
        clear();
    }

    /**
     * Flushing reaches the box, and goes on before it.
     */
    public void childFlush(ITransform child) {
        flush();
    }

    protected IDataElement evaluate() {
        IDataGeneratorList contained = getContainedTransforms();
        IDataElement element = contained.isEmpty() ? null : ((ITransform)contained.get(contained.size() - 1)).getElement(callStack);
        return (element == null) ? new SparseTreeDataElement() : element;
    }
}
