package bellario.compare.objective;

import java.util.List;

import bellario.compare.IDataGenerator;

/**
 * An interface for defining relationships between yhe value of two
 * <code>IDataGenerator</code> objects, performing relationally based Objectives
 * that return boolean results expressed as either 0 or 1 depending upon the
 * result of an expression of two DataGenerators such as "less than", "equal" or
 * "greater than". A relation operator is chosen and then two Inputs are
 * expected for comparison. The results may only be scalar values, all other
 * values produce an evaluation error.
 * 
 * @see IDataGenerator
 * @see IObjective
 * 
 */
public interface IRelationalObjective extends IDataGenerator {

    /**
     *           The name of the attribute holding the relation between the
     *           two possible inputs of the relational Objective.
     */
    String ATTRIBUTE_RELATION = "IRelationalObjective.relation";

    /**
     *           The name of the option holding the available relations
     *           between available for the Relational Objective.
     */
    String OPTION_RELATIONS = "IRelationalObjective.relations";

    /**
     *           The name of the relation <i>input0 == input1</i>
     */
    String RELATION_EQUALITY = "Equal";

    /**
     *           The name of the relation <i>input0 &gt; input1</i>
     */
    String RELATION_GREATERTHAN = "Greater Than";

    /**
     *           The name of the relation <i>input0 &gt;= input1</i>
     */
    String RELATION_GREATERTHANEQUAL = "Greater Than or Equal";

    /**
     *           The name of the relation <i>input0 != input1</i>
     */
    String RELATION_INEQUALITY = "Not Equal";

    /**
     *           The name of the relation <i>input0 &lt; input1</i>
     */
    String RELATION_LESSTHAN = "Less Than";

    /**
     *           The name of the relation <i>input0 &lt;= input1</i>
     */
    String RELATION_LESSTHANEQUAL = "Less Than or Equal";

    /**
     *           Gets the current relation used for the evaluation.
     * 
     * @return a string name identifying the relation, one of the following:
     *         "Less Than", "Less Than or Equal", "Equal", "Not Equal",
     *         "Greater Than" or "Greater Than or Equal"
     */
    String getRelation();

    /**
     *           Gets the list of possible relations for comparison. This
     *           list is made up of String representations of the
     *           comparison to be made. These options are stored in the data
     *           source itself and may actually be reflected from this
     *           interface if required.
     * 
     * @return a <code>List</code> of <code>String</code> names
     *         representing the available relational operations
     */
    List getRelations();

    /**
     *           Sets the relational comparison operation to be used during
     *           evaluation.
     * 
     * @param relation
     *                <code>String</code> representing the relation, which
     *                must be one of the following: "Less Than", "Less Than
     *                or Equal", "Equal", "Not Equal", "Greater Than" or
     *                "Greater Than or Equal"
     */
    void setRelation(String relation);
}
