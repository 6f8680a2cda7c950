package bellario.compare.objective;

import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;

/**
 * An interface for objectives that weight input elements to produce
 * different input factors.
 * 
 * @see IDataGenerator
 * 
 */
public interface IElementWeightObjective extends IDataGenerator {

    /**
     *           The name of the attribute holding the default element
     *           weight in an Objective DataGenerator.
     */
    String ATTRIBUTE_DEFAULTELEMENTWEIGHT = "IElementWeightObjective.defaultElementWeight";

    /**
     *           The name of the attribute holding the elements weights in
     *           an Objective DataGenerator.
     */
    String ATTRIBUTE_ELEMENTWEIGHTS = "IElementWeightObjective.elementWeights";

    /**
     *           A default value for a element weight of zero.
     */
    String ELEMENTWEIGHT_0 = "0.0";

    /**
     *           A default value for a element weight of one.
     */
    String ELEMENTWEIGHT_1 = "1.0";

    /**
     *           The name of the option holding the list available default
     *           elements weights in an Objective DataGenerator.
     */
    String OPTION_DEFAULTELEMENTWEIGHTS = "IElementWeightObjective.defaultElementWeights";

    /**
     *           Gets the current default value of an element weight in
     *           the data elements input to the computation.
     * 
     * @return the default value of any weight may be one of the strings
     *         returned by {@link #getDefaultElementWeights()}, but may also
     *         be an numerical expression of real number
     */
    String getDefaultElementWeight();

    /**
     *           Gets the predefined values that the default element
     *           weights may assume.
     * 
     * @return a <code>List</code> of <code>String</code> options that may
     *         be used for the default element weight
     */
    List getDefaultElementWeights();

    /**
     *           Gets the value of the element weights expression,
     *           representing the weight values that are going to be applied
     *           during the computation phase. Some component weights may
     *           have unset values, so the default weight will be used in
     *           these situations.
     * 
     * @return <code>IDataElement</code> representing the weight expression
     *         with the default (e.g. "1.0")
     */
    IDataElement getElementWeights();

    /**
     *           Sets the value of the default element weights
     *           specification. This value must be the single default weight
     *           value, so "1.0" would work but "weight=1.0" would not. For
     *           more information see {@link #setElementWeights}.
     * 
     * @param weight
     *                the default value for any weight not explicitly, may
     *                be one of the values returned by <code>getDefaultElementWeights()</code>,
     *                but may also be any expression producing a real number
     *                value
     */
    void setDefaultElementWeight(String weight);

    /**
     *           Sets the value of the element weights expression,
     *           specifying the weight values without a representation to
     *           denote the default value (a default value of "1.0" would be
     *           represented as "weight=1.0", and just "1.0" with this
     *           method call). Any weights that are not set explicitly will
     *           use the default value, defined by
     *           <code>setDefaultElementWeight()</code>.
     * 
     * @param weights
     *                the data element holding a summation of the weights,
     *                if any weight is not set then is triggers a treatment
     *                as per the default element weight
     */
    void setElementWeights(IDataElement weights);
}
