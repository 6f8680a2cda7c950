package bellario.compare.objective;

import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;

/**
 * A class that implements customizable relationally based Objectives that
 * return boolean results expressed as either 0 or 1 depending upon the result
 * of an expression of two DataGenerators such as "less than", "equal" or
 * "greater than". A relation operator is chosen and then two Inputs are
 * expected for comparison. The results may only be scalar values, all other
 * values produce an evaluation error.
 * 
 * @see IDataGenerator
 * @see IRelationalObjective
 * @see DataGeneratorList
 * 
 */
public class BooleanRelationalObjective extends Objective implements
        IRelationalObjective {

    protected static final String NAME_GENERATOR = "Boolean Relation";
    protected static final IEditableDataElement FALSE = SparseTreeDataElement.createScalarElement(1.0);
	/* (non-javadoc) these make static elements for all instances of the class */
	protected static final IEditableDataElement TRUE = SparseTreeDataElement.createScalarElement(0.0);

    /*----------------------------------------------------------------------
      Class set-up.
     *----------------------------------------------------------------------*/

    /**
     *           Sets up the static class to implement the functionality
     *           specified.
     */
    static {
        Compare.addTransient(BooleanRelationalObjective.class, "relations");
        setOptionType(OPTION_RELATIONS, IDataSource.Option.COPYONLY);
    }

    public static Object getCustomizableInstances() {
        return new BooleanRelationalObjective();
    }

    /*----------------------------------------------------------------------
      Construction.
     *----------------------------------------------------------------------*/

    /**
     *           Creates a new relational objective with default set-up.
     */
    public BooleanRelationalObjective() {
        super();
        setInterfaceClass("bellario.compare.objectiveui.BooleanRelationalInterface");

        setName(NAME_GENERATOR);
        
        /*-------------------------------------------------------------
          Set up the relational options. These have to match exactly.
         *-------------------------------------------------------------*/
        final List relations = new ArrayList();
        relations.add(RELATION_LESSTHAN);
        relations.add(RELATION_LESSTHANEQUAL);
        relations.add(RELATION_EQUALITY);
        relations.add(RELATION_INEQUALITY);
        relations.add(RELATION_GREATERTHAN);
        relations.add(RELATION_GREATERTHANEQUAL);
        setOption(OPTION_RELATIONS, relations);
        setRelation(RELATION_EQUALITY);
    }

    /*----------------------------------------------------------------------
      Access.
     *----------------------------------------------------------------------*/

    /**
     *           {@inheritDoc}
     */
    public String getRelation() {
        return getAttribute(ATTRIBUTE_RELATION);
    }

    /**
     *           {@inheritDoc}
     */
    public List getRelations() {
        return (List) getOption(OPTION_RELATIONS);
    }

    /**
     *           {@inheritDoc}
     */
    public synchronized void setRelation(final String relation) {
        if (relation != null) {
            if (setAttribute(ATTRIBUTE_RELATION, relation)) {
                clear();
            }
        }
    }

    /*----------------------------------------------------------------------
      Operations.
     *----------------------------------------------------------------------*/

    /**
     *           Checks the types of two elements passed in for evaluation
     *           and returns whether the types are compatible for scalar
     *           operations. If they are not then the appropriate error
     *           message is fired as an evaluation event.
     * 
     * @param left
     *                the left-hand-side element
     * @param right
     *                the right-hand-side element
     * 
     * @return either <code>true</code> if both are scalar values, or
     *         <code>false</code> if they are not
     */
    protected boolean checkScalarTypes(final IDataElement.Type left, final IDataElement.Type right) {
        if ((left == IDataElement.Type.MULTIPLE) || (left == IDataElement.Type.NONE)) {
            fireEvaluationError("First input must be a scalar value");
            return false;
        } else if ((right == IDataElement.Type.MULTIPLE) || (right == IDataElement.Type.NONE)) {
            fireEvaluationError("Second input must be a scalar value");
            return false;
        }
        return true;
    }

    /*!
     *           {@inheritDoc}
     */
    protected IDataElement evaluate(final IDataElement input) {
        final IDataElement data0 = input.getListValue(1L);
        final IDataElement data1 = input.getListValue(2L);
        if ((data0 != null) && (data1 != null)) {
            final String relation = getRelation();
            return "Not Equal".equals(relation) ? evaluateInequality(data0,
                    data1) : "Equal".equals(relation) ? evaluateEquality(
                    data0, data1) : "Less Than".equals(relation) ? evaluateLessThan(
                    data0, data1)
                    : "Less Than or Equal".equals(relation) ? evaluateLessThanEqual(
                            data0, data1)
                            : "Greater Than".equals(relation) ? evaluateGreaterThan(
                                    data0, data1)
                                    : "Greater Than or Equal".equals(relation) ? evaluateGreaterThanEqual(
                                            data0, data1)
                                            : ERROR;
        }
        fireEvaluationError("An input is missing or empty");
        return ERROR;
    }

    /**
     *           Evaluates the equality of two input scalar elements to
     *           determine whether they are equivalent. If they are then the
     *           value 0 will be returned, if the are not then the value 1
     *           will be returned.
     * 
     * @param left
     *                the left scalar to be compared
     * @param right
     *                the right scalar to be compared
     * 
     * @return <code>0</code> if the values are equal, <code>1</code> if
     *         they are not
     */
    protected IDataElement evaluateEquality(final IDataElement left,
            final IDataElement right) {
        final IDataElement.Type leftType = left.getType();
        final IDataElement.Type rightType = right.getType();
        if (!checkScalarTypes(leftType, rightType)) {
            return ERROR;
        }
        if (leftType == IDataElement.Type.LITERAL) {
            return left.getLiteralValue().equals(right.forceLiteralValue()) ? TRUE
                    : FALSE;
        }
        if (leftType == IDataElement.Type.BOOLEAN) {
            if ((rightType != IDataElement.Type.BOOLEAN)
                    && (rightType != IDataElement.Type.LITERAL)) {
                fireEvaluationError("First input is a boolean but second input cannot be converted");
                return ERROR;
            }
            return (left.getBooleanValue() == right.forceBooleanValue()) ? TRUE
                    : FALSE;
        } else if (rightType == IDataElement.Type.BOOLEAN) {
            fireEvaluationError("First input is a number but second input cannot be converted");
            return ERROR;
        }
        return (leftType == IDataElement.Type.INTEGRAL) ? left
                .getIntegralValue() == right.forceIntegralValue() ? TRUE
                : FALSE : left.getRealValue() == right.forceRealValue() ? TRUE
                : FALSE;
    }

    /**
     *           Evaluates whether the left input is greater than the right
     *           and returns <code>0</code> if it is, <code>1</code> if it
     *           is not.
     * 
     * @param left
     *                the left scalar to be compared
     * @param right
     *                the right scalar to be compared
     * 
     * @return <code>0</code> if the left value is greater than the right,
     *         <code>1</code> if it is not
     */
    protected IDataElement evaluateGreaterThan(final IDataElement left,
            final IDataElement right) {
        final IDataElement.Type leftType = left.getType();
        final IDataElement.Type rightType = right.getType();
        if (!checkScalarTypes(leftType, rightType)) {
            return ERROR;
        }
        if ((leftType == IDataElement.Type.INTEGRAL)
                && (rightType == IDataElement.Type.INTEGRAL)) {
            return (left.getIntegralValue() > right.getIntegralValue()) ? TRUE
                    : FALSE;
        }
        final double leftValue = left.forceRealValue();
        final double rightValue = right.forceRealValue();
        if (Double.isNaN(leftValue) || Double.isNaN(rightValue)) {
            fireEvaluationError("Unable to convert inputs to numbers");
            return ERROR;
        }
        return (leftValue > rightValue) ? TRUE : FALSE;
    }

    /**
     *           Evaluates whether the left input greater than or equal to
     *           than the right. <code>0</code> is returned if it is, and
     *           <code>1</code> if it is not.
     * 
     * @param left
     *                the left scalar to be compared
     * @param right
     *                the right scalar to be compared
     * 
     * @return <code>0</code> if the left value is greater than or equal
     *         to the right, <code>1</code> if it is not
     */
    protected IDataElement evaluateGreaterThanEqual(final IDataElement left,
            final IDataElement right) {
        final IDataElement.Type leftType = left.getType();
        final IDataElement.Type rightType = right.getType();
        if (!checkScalarTypes(leftType, rightType)) {
            return ERROR;
        }
        if ((leftType == IDataElement.Type.INTEGRAL)
                && (rightType == IDataElement.Type.INTEGRAL)) {
            return (left.getIntegralValue() >= right.getIntegralValue()) ? TRUE
                    : FALSE;
        }
        final double leftValue = left.forceRealValue();
        final double rightValue = right.forceRealValue();
        if (Double.isNaN(leftValue) || Double.isNaN(rightValue)) {
            fireEvaluationError("Unable to convert inputs to numbers");
            return ERROR;
        }
        return (leftValue >= rightValue) ? TRUE : FALSE;
    }

    /**
     *           Evaluates the inequality of two input scalar elements to
     *           determine whether they are equivalent. If they are then the
     *           boolean value FALSE will be returned, if the are not then
     *           the value TRUE will be returned.
     * 
     * @param left
     *                Data element to be evaluated for "not equal"
     * @param right
     *                Data element to be evaluated for "not equal"
     * 
     * @return <code>FALSE</code> if the values are equal, <code>TRUE</code>
     *         if they are not.
     */
    protected IDataElement evaluateInequality(final IDataElement left,
            final IDataElement right) {
        final IDataElement result = evaluateEquality(left, right);
        return result == ERROR ? ERROR : (result == TRUE ? FALSE : TRUE);
    }

    /**
     *           Evaluates whether the left input is less than the right and
     *           returns <code>0</code> if it is, <code>1</code> if it is
     *           not.
     * 
     * @param left
     *                the left scalar to be compared
     * @param right
     *                the right scalar to be compared
     * 
     * @return <code>0</code> if the left value is less than the right,
     *         <code>1</code> if it is not
     */
    protected IDataElement evaluateLessThan(final IDataElement left,
            final IDataElement right) {
        final IDataElement result = evaluateGreaterThanEqual(left, right);
        return result == ERROR ? ERROR : ((result == TRUE) ? FALSE : TRUE);
    }

    /**
     *           Evaluates whether the left input is less than or equal to
     *           the right and returns <code>0</code> if it is,
     *           <code>1</code> if it is not.
     * 
     * @param left
     *                the left scalar to be compared
     * @param right
     *                the right scalar to be compared
     * 
     * @return <code>0</code> if the left value is less than or equal to
     *         the right, <code>1</code> if it is not
     */
    protected IDataElement evaluateLessThanEqual(final IDataElement left,
            final IDataElement right) {
        final IDataElement result = evaluateGreaterThan(left, right);
        return result == ERROR ? ERROR : ((result == TRUE) ? FALSE : TRUE);
    }

}
