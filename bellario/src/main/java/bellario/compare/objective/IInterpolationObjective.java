package bellario.compare.objective;

import java.util.List;

import bellario.compare.IDataGenerator;

/**
 * An interface for the definition of linear interpolation objectives.
 * The interpolation is defined in the class and implementations control how
 * the interpolation interacts with the evaluation, based upon data element
 * types and options set on the interpolation itself by the objective.
 * Effectively all direct interpolations require a <i>weight</i> input.
 * 
 * @see IDataGenerator
 * 
 */
public interface IInterpolationObjective extends IDataGenerator {

    /**
     *           The name of the attribute holding the interpolation method
     *           of a linear interpolation objective.
     */
    String ATTRIBUTE_INTERPOLATION = "IInterpolationObjective.interpolation";

    /**
     *           Indicates that no interpolation is performed and one of the
     *           inputs is returned.
     */
    String INTERPOLATION_NONE = "None";

    /**
     *           The name of the option holding the list of interpolations
     *           made available by a linear interpolation objective.
     */
    String OPTION_INTERPOLATIONS = "IInterpolationObjective.interpolations";

    /**
     *           Gets the current interpolation type.
     * 
     * @return the interpolation type currently set
     */
    String getInterpolation();

    /**
     *           Gets the list of interpolations that may be defined for the
     *           objective.
     * 
     * @return a <code>List</code> of <code>String</code> options that may
     *         specify supported interpolations in an interpolation objective
     */
    List getInterpolations();

    /**
     *           Sets the interpolation type, generic method for people who
     *           do not know how the interpolation objective will deal with
     *           the data passed into it.
     * 
     * @param interpolation
     *                the methodology to be followed in the interpolation
     */
    void setInterpolation(String interpolation);
}
