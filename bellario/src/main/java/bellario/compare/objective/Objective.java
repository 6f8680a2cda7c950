package bellario.compare.objective;

import java.util.Iterator;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataElement;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.ProgrammableDataGenerator;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;

/**
 * Base of the objectives. The function names the target generator by its GUID (or its name)
 * among the generators of the data; the objective compares the target's element, input 1, with
 * the element of the transform attached to the target, input 2. A result of 0 means the
 * objective is met.
 * 
 * @see IObjective
 * 
 */
public abstract class Objective extends ProgrammableDataGenerator implements
        IObjective {

    /**
     *           The result of a failed evaluation; compared by identity.
     */
    protected static final IDataElement ERROR = new SparseTreeDataElement();

    /**
     *           The option of a generator holding the transform attached to
     *           it.
     */
    protected static final String OPTION_TRANSFORM = "ITransform.transform";

    protected static final String OPTION_DATA = "IObjective.data";

    protected static final String OPTION_FUNCTION = "IObjective.function";

    /*----------------------------------------------------------------------
      Class set-up.
     *----------------------------------------------------------------------*/

    /**
     *           The data and the function belong to one evaluation, so
     *           they are neither copied nor saved.
     */
    static {
        Compare.addTransient(Objective.class, "data");
        Compare.addTransient(Objective.class, "function");
        setOptionType(OPTION_DATA, IDataSource.Option.UNSAFE);
        setOptionType(OPTION_FUNCTION, IDataSource.Option.UNSAFE);
    }

    /**
     *           Gets the objective attached to a generator.
     * 
     * @param generator
     *                the generator, may be <code>null</code>
     * 
     * @return the objective held in its option
     *         <code>IObjective.objective</code>, or <code>null</code>
     */
    public static IObjective getObjectiveForGenerator(
            final IDataGenerator generator) {
        return (generator == null) ? null : (IObjective) generator
                .getOption(OPTION_OBJECTIVE);
    }

    /*----------------------------------------------------------------------
      Construction.
     *----------------------------------------------------------------------*/

    public Objective() {
        super();
    }

    /*----------------------------------------------------------------------
      Access.
     *----------------------------------------------------------------------*/

    /**
     *           {@inheritDoc}
     */
    public IDataGeneratorList getData() {
        return (IDataGeneratorList) getOption(OPTION_DATA);
    }

    /**
     *           {@inheritDoc}
     */
    public String getFunction() {
        return (String) getOption(OPTION_FUNCTION);
    }

    /**
     *           {@inheritDoc}
     */
    public synchronized void setData(final IDataGeneratorList data) {
        if (setOption(OPTION_DATA, data)) {
            clear();
        }
    }

    /**
     *           {@inheritDoc}
     */
    public synchronized void setFunction(final String function) {
        if (setOption(OPTION_FUNCTION, function)) {
            clear();
        }
    }

    /*----------------------------------------------------------------------
      Operations.
     *----------------------------------------------------------------------*/

    /**
     *           Builds the input list of the target and its transform and
     *           evaluates it.
     */
    protected IDataElement evaluate() {
        final IDataGenerator target = findTarget();
        if (target == null) {
            fireEvaluationError("No data matches the objective's function");
            return ERROR;
        }
        final IEditableDataElement input = new SparseTreeDataElement();
        input.setValue(1L, target.getElement());
        final IDataGenerator transform = (IDataGenerator) target
                .getOption(OPTION_TRANSFORM);
        if (transform instanceof IProgrammableDataGenerator) {
            input.setValue(2L, ((IProgrammableDataGenerator) transform)
                    .getElement(this.callStack));
        } else if (transform != null) {
            input.setValue(2L, transform.getElement());
        }
        return evaluate(input);
    }

    /**
     *           Evaluates the input list; subclasses compare its entries 1
     *           and 2. This base has no measure and gives ERROR.
     * 
     * @param input
     *                list of the inputs
     * 
     * @return the value of the objective, or ERROR
     */
    protected IDataElement evaluate(final IDataElement input) {
        return ERROR;
    }

    /**
     *           Finds the generator of the data whose GUID, or else whose
     *           name, is the function.
     */
    protected IDataGenerator findTarget() {
        final IDataGeneratorList data = getData();
        final String function = getFunction();
        if ((data == null) || (function == null)) {
            return null;
        }
        for (final Iterator i = data.iterator(); i.hasNext();) {
            final IDataGenerator generator = (IDataGenerator) i.next();
            if (function.equals(generator.getAttribute(ATTRIBUTE_GUID))) {
                return generator;
            }
        }
        return data.get(function);
    }
}
