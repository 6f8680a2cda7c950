package bellario.compare.objective;

import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;

/**
 * An interface for objectives that weight input dimensions to produce
 * different input factor weights.
 * 
 * @see IDataGenerator
 * 
 */
public interface IDimensionWeightObjective extends IDataGenerator {

    /**
     *           The name of the attribute holding the default dimension
     *           weight in an Objective DataGenerator.
     */
    String ATTRIBUTE_DEFAULTDIMENSIONWEIGHT = "IDimensionWeightObjective.defaultDimensionWeight";

    /**
     *           The name of the attribute holding the dimension weights in
     *           an Objective DataGenerator.
     */
    String ATTRIBUTE_DIMENSIONWEIGHTS = "IDimensionWeightObjective.dimensionWeights";

    /**
     *           A default value for a input weight of zero.
     */
    String DIMENSIONWEIGHT_0 = "0.0";

    /**
     *           A default value for an input weight of one.
     */
    String DIMENSIONWEIGHT_1 = "1.0";

    /**
     *           The name of the option holding the list available default
     *           dimension weights in an Objective DataGenerator.
     */
    String OPTION_DEFAULTDIMENSIONWEIGHTS = "IDimensionWeightObjective.defaultDimensionWeights";

    /**
     *           Gets the current default value of an element dimension in
     *           the data elements input to the computation.
     * 
     * @return the default value of any weight may be one of the strings
     *         returned by {@link #getDefaultDimensionWeights()}, but may
     *         also be an numerical expression of real number
     */
    String getDefaultDimensionWeight();

    /**
     *           Gets the predefined values that the default element
     *           dimension weights may assume.
     * 
     * @return a <code>List</code> of <code>String</code> options that may
     *         be used for default dimension weights
     */
    List getDefaultDimensionWeights();

    /**
     *           Gets the value of the dimension weights expression,
     *           representing the weight values that are going to be applied
     *           during the computation phase. Some component weights may
     *           have unset values, so the default weight will be used in
     *           these situations.
     * 
     * @return <code>IDataElement</code> representing the weight expression
     *         with an optional value to represent the default (e.g. "1.0")
     */
    IDataElement getDimensionWeights();

    /**
     *           Sets the value of the default dimension weight
     *           specification. This will take the optional form
     *           "weight=defaultValue", as per the {@link #setDimensionWeights}
     *           method call but this is not required. 
     *           For more information see {@link #setDimensionWeights}.
     *           
     * @param weight
     *                the default value for any weight not explicitly, may be one of
     *                the values returned by <code>getDefaultDimensionWeights()</code>,
     *                but may also be any expression producing a real number value
     */
    void setDefaultDimensionWeight(String weight);

    /**
     *           Sets the value of the dimension weights expression,
     *           specifying the weight values, optionall with a representation to
     *           denote the default value (a default value of "1.0" would be 
     *           represented as "weight=1.0"). Any weights
     *           that are not set explicitly will both be left unset and
     *           will also be represented by the default value, defined by
     *           <code>setDefaultDimensionWeight()</code>.
     * 
     * @param dimensionWeights
     *                the data element holding a summation of the weights,
     *                if any weight is not set then is triggers a treatment
     *                as per the default dimension weight
     */
    void setDimensionWeights(IDataElement dimensionWeights);
}
