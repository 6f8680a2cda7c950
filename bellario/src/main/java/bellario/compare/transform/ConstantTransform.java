package bellario.compare.transform;

import javax.swing.JComponent;

import bellario.compare.IDataElement;
import bellario.compare.IDataSource;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.transform.annotation.ITransformAnnotation;

/**
 * Transform whose element is a value it holds; its input is ignored. It starts a chain with
 * given data.
 */
public class ConstantTransform extends Transform {
    /**
     * Option holding the value.
     */
    public static final String OPTION_VALUE = "ConstantTransform.value";

    /**
     * Option holding the component that shows where the value comes from, for a customizer.
     */
    public static final String OPTION_DISPLAYCOMPONENT = "ConstantTransform.displayComponent";

    protected static final String NAME_TRANSFORM = "Constant";

    static {
        // The value is saved; the annotation only describes a value handed over at run time.
        Compare.addTransient(ConstantTransform.class,"annotation");
        setOptionType(OPTION_VALUE,IDataSource.Option.COPYONLY);
    }

    public ConstantTransform() {
        setName(NAME_TRANSFORM);
    }

    public ConstantTransform(IDataElement value) {
        this();
        setValue(value);
    }

    /**
     * Returns the value held, or <tt>null</tt> if there is none.
     */
    public IDataElement getValue() {
        return (IDataElement)getOption(OPTION_VALUE);
    }

    /**
     * Made public, so that the description of the value can be given along with it.
     */
    public void setAnnotation(ITransformAnnotation annotation) {
        super.setAnnotation(annotation);
    }

    public void setDisplayComponent(JComponent component) {
        setOption(OPTION_DISPLAYCOMPONENT,component);
    }

    /**
     * Sets the value held; the transforms after this one are cleared.
     */
    public void setValue(IDataElement value) {
        setOption(OPTION_VALUE,value);
        clear();
    }

    /**
     * The value itself, or an empty element when there is none.
     */
    protected IDataElement evaluate() {
        IDataElement value = getValue();
        return (value == null) ? new SparseTreeDataElement() : value;
    }
}
