package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.BooleanTypeChecker;

/**
 * Transform testing that every value of its input lies between a minimum and a maximum, both
 * included. The result is a boolean: false when there is no value, or a value that is not a
 * number (a literal, a boolean or an empty slot). Values in nested lists are tested too. A bound
 * that is not set does not limit the values.
 */
public class ExtremaTestTransform extends Transform {
    /**
     * Attribute holding the text of the maximum.
     */
    public static final String ATTRIBUTE_MAXIMUM = "ExtremaTestTransform.maximum";

    /**
     * Attribute holding the text of the minimum.
     */
    public static final String ATTRIBUTE_MINIMUM = "ExtremaTestTransform.minimum";

    protected static final String NAME_TRANSFORM = "Extrema Test";

    protected static final String MESSAGE_BOUNDERROR = "A bound must be a single number: ";

    public ExtremaTestTransform() {
        setName(NAME_TRANSFORM);
        setOutputTypeChecker(BooleanTypeChecker.getInstance());
    }

    /**
     * @throws IllegalArgumentException if the text is not a single number.
     */
    public void setMaximum(String maximum) {
        setBound(ATTRIBUTE_MAXIMUM,maximum);
    }

    /**
     * @throws IllegalArgumentException if the text is not a single number.
     */
    public void setMinimum(String minimum) {
        setBound(ATTRIBUTE_MINIMUM,minimum);
    }

    protected IDataElement evaluate(IDataElement input) {
        IEditableDataElement result = new SparseTreeDataElement();
        result.setValue((input != null) && isWithin(input,
            getBound(ATTRIBUTE_MINIMUM,Double.NEGATIVE_INFINITY),getBound(ATTRIBUTE_MAXIMUM,Double.POSITIVE_INFINITY)));
        return result;
    }

    protected double getBound(String attribute, double unset) {
        String text = getAttribute(attribute);
        return (text == null) ? unset : SparseTreeDataElement.createElement(text).getRealValue();
    }

    /**
     * True if the element holds at least one value and each lies within the bounds.
     */
    protected static boolean isWithin(IDataElement element, double minimum, double maximum) {
        if (element.isScalar()) {
            return isNumber(element.getType()) && isWithin(element.getRealValue(),minimum,maximum);
        }
        long length = element.getLength();
        for (long i = 1; i <= length; i++) {
            IDataElement.Type type = element.getType(i);
            if ((type == IDataElement.Type.MULTIPLE) ? !isWithin(element.getListValue(i),minimum,maximum)
                : !isNumber(type) || !isWithin(element.getRealValue(i),minimum,maximum)) {
                return false;
            }
        }
        return length > 0;
    }

    /**
     * False for NaN.
     */
    protected static boolean isWithin(double value, double minimum, double maximum) {
        return (value >= minimum) && (value <= maximum);
    }

    protected static boolean isNumber(IDataElement.Type type) {
        return (type == IDataElement.Type.INTEGRAL) || (type == IDataElement.Type.REAL);
    }

    protected void setBound(String attribute, String text) {
        IDataElement bound = SparseTreeDataElement.createElement(text);
        if (!bound.isScalar() || !isNumber(bound.getType())) {
            throw new IllegalArgumentException(MESSAGE_BOUNDERROR + text);
        }
        if (setAttribute(attribute,text)) {
            clear();
        }
    }
}
