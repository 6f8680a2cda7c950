package bellario.compare.objective;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.IEvaluationListener;
import bellario.compare.ITypeChecker;
import bellario.compare.impl.Compare;

/**
 * Metric objective class; provides a programmable metric to be used in
 * calculations. The metric objective evaluates by passing through the inputs to
 * a sub-objective and returning its results. The specified metric is also an
 * objective, and accepts a set of component objectives as inputs to produce a
 * metric between the inputs.
 * 
 * @see IObjective
 * @see Objective
 * 
 */
public class MetricObjective extends Objective {

    /**
     *           The option reference to the represented Metric.
     */
    protected static final String OPTION_METRIC = "MetricObjective.metric";

    /*----------------------------------------------------------------------
      Class set-up.
     *----------------------------------------------------------------------*/

    /**
     *           Sets up the class to use the persistent delegate defined
     *           for this class.
     */
    static {
        Compare.addDelegate(MetricObjective.class, new MetricObjectiveDelegate());
        setOptionType(OPTION_METRIC, IDataSource.Option.UNSAFE);
    }

    /**
     *           Persistence delegate that instantiates copied metric
     *           objectives through the copy method of their metric.
     */
    protected static class MetricObjectiveDelegate extends
            DefaultPersistenceDelegate {

        /**
         *           {@inheritDoc}
         */
        protected Expression instantiate(final Object oldInstance,
                final Encoder out) {
            final MetricObjective instance = (MetricObjective) oldInstance;
            return instance.isCopy() ? new Expression(oldInstance, instance
                    .getMetric(), "copy", new Object[] { Boolean.TRUE })
                    : super.instantiate(instance, out);
        }
    }

    /*----------------------------------------------------------------------
      Construction.
     *----------------------------------------------------------------------*/

    /**
     *           Creates a new metric objective with default set-up.
     */
    public MetricObjective() {
        super();
    }

    /*----------------------------------------------------------------------
      Access.
     *----------------------------------------------------------------------*/

    /**
     *           {@inheritDoc}
     * 
     */
    public ITypeChecker getInputTypeChecker() {
        final IObjective metric = getMetric();
        return metric == null ? super.getInputTypeChecker() : metric
                .getInputTypeChecker();
    }

    /**
     *           Gets the metric objective represented by the metric
     *           objective.
     * 
     * @return IObjective object representing the genericised metric in all
     *         its state
     */
    public IObjective getMetric() {
        return (IObjective) getOption(OPTION_METRIC);
    }

    /**
     *           Sets the metric objective represented by the meric
     *           objective.
     * 
     * @param metric
     *                the IObjective representing the metric
     */
    public synchronized void setMetric(final IObjective metric) {
        setOption(OPTION_METRIC, metric);
    }

    /*----------------------------------------------------------------------
      Operations.
     *----------------------------------------------------------------------*/

    /*!
     *           {@inheritDoc}
     */
    protected void copy(final boolean shallow, final IDataGenerator dest) {
        super.copy(shallow, dest);
        final MetricObjective instance = (MetricObjective) dest;
        final IObjective metric = getMetric();
        instance.setOption(OPTION_METRIC, shallow ? (isCopy() ? metric : this)
                : metric == null ? null : (IObjective) metric.copy(false));
    }

    /*!
     *           {@inheritDoc}
     */
    protected IDataElement evaluate() {
        IObjective metric = isCopy() ? (IObjective) getMetric().copy(false)
                : getMetric();
        final Object[] listeners = this.listenerList.getListenerList();
        try {
            /*-------------------------------------------------------------
              Copy any listeners to the metric so it can report any
              evaluation errors the same as this objective would.
              Everything else is exchanged from this class but its
              internal metric can still be accessed without problems.
             *-------------------------------------------------------------*/
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == IEvaluationListener.class) {
                    metric.addEvaluationListener((IEvaluationListener) listeners[i + 1]);
                }
            }
            metric
                    .setOption(
                            "DataGeneratorEvaluator.evaluationDisplayName",
                            getOption("DataGeneratorEvaluator.evaluationDisplayName"));
            metric.setData(getData());
            metric.setFunction(getFunction());
            return metric.getElement(this.callStack);
        } finally {
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == IEvaluationListener.class) {
                    metric.removeEvaluationListener((IEvaluationListener) listeners[i + 1]);
                }
            }
        }
    }

}
