package bellario.compare.objective;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.data.IDataGeneratorList;

/**
 * Objective interface. Objectives define the actual mathematical evaluations
 * that cause the concrete actions of the interfaces of the package to take
 * place; essentially embodying the contents. An objective consists of a title
 * and a function. The function generates values using the data generator list
 * contained. The data generator list is generally thought of a nested but may
 * in fact be decoupled from the owner DataGeneratorList.
 * <p>
 * <i>Implementation Issues</i>
 * <p>
 * Unlike most interfaces in this package, the interface for objective actually
 * uses non-DataElement objects for data generator lists and the function of the
 * objective. This serves the role of reinforcing the basic IO model for this
 * package of DataGenerator directly into its implementations.
 * 
 * @see IDataGenerator
 * @see IDataElement
 * @see IDataGeneratorList
 * @see IProgrammableDataGenerator
 * @see ITypeChecker
 * 
 */
public interface IObjective extends IProgrammableDataGenerator {

    /**
     *           The name of the option of an Objective DataGenerator that
     *           holds the represented IObjective object.
     */
    String OPTION_OBJECTIVE = "IObjective.objective";

    /**
     *           Flags the property that is changed when the objective is
     *           edited. This name must match the third paramter passed to
     *           the <code>ObjectiveUI</code> object's actual
     *           <code>support</code> field for successful event firing.
     */
    String PROPERTY_OBJECTIVE_EDIT = "bellario_objective_edited";

    /**
     *           The name of the resource file controlling the names that
     *           map to objectives in the system.
     * 
     */
    String RESOURCE_OBJECTIVES = "bellario_objectives";

    /**
     *           Clears all of the minor operations of the objective such as
     *           references, destroyed actions, etc.
     */
    void clear();

    /**
     *           Gets the current list of data generators contained inside
     *           the objective. This data does not have to come from a
     *           nesting objective but instead may come from elsewhere
     *           (e.g. this is essential for local variables).
     * 
     * @return the generator list contained
     */
    IDataGeneratorList getData();

    /**
     *           Gets the current function of the objective. This may change
     *           depending on the settings and type of the objective.
     * 
     * @return a <code>String</code> representation of the text function
     *         used for data generation
     */

    String getFunction();

    /**
     *           Sets the current list of data generators contained inside
     *           the objective. This data does not have to come from a
     *           nesting objective but instead may come from elsewhere, such
     *           as if a new antecedent is informed.
     * 
     * @param data
     *                the list of data generators for evaluation by the
     *                objective
     */
    void setData(IDataGeneratorList data);
    
    /**
     *           Sets the current function of the objective. This may change
     *           depending on the settings and type of the objective.
     * 
     * @param function
     *                the new objective's function
     */
    void setFunction(String function);
}
