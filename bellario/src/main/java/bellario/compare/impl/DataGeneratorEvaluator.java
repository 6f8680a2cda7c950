package bellario.compare.impl;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import bellario.compare.IDataGenerator;
import bellario.compare.IProgrammableDataGenerator;

/**
 * Convenience class that can be used to evaluate each generator in the Collection. Function fires the following property events:<ul>
 *  <li>PROPERTY_CANCEL - This object listens for this property and cancels evaluation when it is received.
 *  <li>PROPERTY_EVALUATIONFINISHED - This property is fired when evaluation is complete.  Old and New values are null.
 *  <li>PROPERTY_EVALUATIONUPDATE - This property is fired when the internal status changes.  Old value is originl
 *                                  generator (prior to any pre-processing) and new value is the final, processed value.
 *  <li>PROPERTY_MESSAGE - This property is fired with old value is null and new value reflects the current generator.
 *                         Actually, it reports the OPTION_EVALUATIONNAME option, or if that is null
 *                         then the name of the generator.
 *  <li>PROPERTY_PROGRESS - This property reports progress through the generators.  New value is a new index, old
 *                         value is old index.  It is fired even after the last generator has been evaluated.
 * </ul>
 *
 **/
public class DataGeneratorEvaluator implements PropertyChangeListener {
    // Constants.
    /** Option providing the name reported in messages for a generator. */
    public static final String OPTION_EVALUATIONNAME = "DataGeneratorEvaluator.evaluationDisplayName";
    /** Specify the target termination point, memory target, of a call stack. */
    public static final String OPTION_EVALUATIONTARGET = "DataGeneratorEvaluator.evaluationTarget";

    /**
     * Property describes when this functionality should terminate.
     */
    public static final String PROPERTY_CANCEL = "DataGeneratorEvaluator.quit";

    /** Property describes when evaluation has finished. */
    public static final String PROPERTY_EVALUATIONFINISHED = "DataGeneratorEvaluator.evaluateFinished";

    /** Property describes when evaluation of a generator has occurred. */
    public static final String PROPERTY_EVALUATIONUPDATE = "DataGeneratorEvaluator.evaluateUpdate";

    /** Property describes when a message is ready to be logged or reported.  Message is generally applicable to current generator. */
    public static final String PROPERTY_MESSAGE = "DataGeneratorEvaluator.message";

    /** Property describes the progress that has occured. */
    public static final String PROPERTY_PROGRESS = "DataGeneratorEvaluator.progress";

    // Nested types.
    /**
     * Interface can be used to process the value from a generator.  Depending on the operation requirement,
     * processing can be an adjustment or completely different by be a "substitution".
     **/
    public interface IProcessor {

      /**
       * Processes the given generator in some way and produces
       * a resulting generator.  Resulting generator can be the
       * original generator modified to fit some case, a completely
       * different generator, or a generator that reports some additional
       * quality.
       *
       * @param source Original generator, generally read from a memory source or
       *               generated in some fashion.
       * @return Resulting generator that will be passed along to the consumer.
       **/
      public IDataGenerator processGenerator(IDataGenerator source);
    }

    // Instance varibles.
    /** Generators that will be evaluated. */
    protected IDataGenerator[] generators;
    /** Generator currently being evaluated. */
    protected IDataGenerator currentGenerator;
    /** If true evaluation is halted. */
    protected boolean cancel;
    /** Optional processor for processing value of a generator before firing a property event. */
    protected IProcessor processor;

    // PropertyChange support.
    private PropertyChangeSupport propertySupport;
    // Thread handling.
    private Thread executor;
    /** Identify the current index.  Position is incremented after a generator has been processed. */
    protected int position;

    /**
     * Convenience function passes on to other function:
     * <pre>
     *    this(generators. null);
     * </pre>
     *
     * @param generators Collection of generators
     * @throws IllegalArgumentException if generators are not specified.
     * @see #DataGeneratorEvaluator(IDataGenerator[], IProcessor)
     **/
    public DataGeneratorEvaluator(IDataGenerator[] generators){
        // Pass along results to primary constructor.
        this(generators, null);
    }

    /**
     * Creates an object that can be used to evaluate generators.
     *
     * @param generators Generators to be evaluated.  Generators will be evaluated in order of appearance in the <i>generators</i> array.
     * @param processor Processor will process any generator and can provide additional feedback or alter the results.
     **/
    public DataGeneratorEvaluator(IDataGenerator[] generators, IProcessor processor){
        // Verify
        if (generators == null) { throw new IllegalArgumentException("List of generators cannot be null."); }
        // Apply
        this.generators = generators;
        // The processor may be null, in which case doPreUpdate reports generators unprocessed.
        this.processor = processor;
        this.propertySupport = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener){  this.propertySupport.addPropertyChangeListener(listener); }
    /**
     * Cancels this evaluation by notifying thread to terminate.
     **/
    public synchronized void cancel(){
        // Check status.
        if (this.cancel) { return; }
        // Cancel
        this.cancel = true;
        // If thread exists, interrupt.
        if (this.executor != null) { this.executor.interrupt(); }
    }

    /**
     * Called to start evaluating.  Exception is thrown if this object is already running.
     * This function returns immediately.
     **/
    public synchronized void execute(){
        // If there is already an executor then this isn't valid.
        if (this.executor != null) { throw new IllegalThreadStateException("This evaluator is already running."); }
        // Reset.
        this.cancel = false;
        // Start executor thread.
        this.executor = new Thread(ProxyBuilder.proxyRunnable(this, "evaluate"));
        // The runnable names evaluate by string. executor is cleared only when evaluate ends, so
        // execute throws while a run is active and can start again afterwards.
        this.executor.start();
    }

    public void propertyChange(PropertyChangeEvent event){
        // Only class of concern is any object that wants to cancel.
        String property = event.getPropertyName();
        // All other properties are ignored. Cancel sets the flag, which the loop checks before
        // each generator, and interrupts the worker, which doEvaluate checks.
        if (DataGeneratorEvaluator.PROPERTY_CANCEL.equals(property)) { this.cancel(); }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener){ this.propertySupport.removePropertyChangeListener(listener); }

    // PRIVATE.

    /**
     * Primary functionality, evaluations the value of the current value.
     * This functionality should be run on sepearate thread than the originating thread.
     */
    protected void doEvaluate(){
        // Validate
        if ((this.currentGenerator == null) || (Thread.currentThread().isInterrupted())) { return; }
        // Check for targeted evaluation.
        if (this.currentGenerator instanceof IProgrammableDataGenerator) {
            // The option must hold an IDataGenerator or the cast throws, which evaluate reports
            // through Compare.assertion.
            IDataGenerator target = (IDataGenerator)this.currentGenerator.getOption(DataGeneratorEvaluator.OPTION_EVALUATIONTARGET);
            if (target != null) {
                // Evaluate
                EvaluationCallStack callStack = new EvaluationCallStack(target);
                ((IProgrammableDataGenerator)this.currentGenerator).getElement(callStack);
                // A targeted evaluation replaces the general getElement call for this generator.
                return;
            }
        }
        // Do a general evaluation of the object.
        this.currentGenerator.getElement();
    }

    /**
     * Primary functionality, fires PROPERTY_EVALUATIONUPDATE.
     * This function can safely access user interface objects.
     */
    protected synchronized void doPostUpdate() {
        // Notify listeners.
        if (this.currentGenerator != null) {
            // Old value is the array entry and new value is the processed generator.
            // PropertyChangeSupport fires nothing when the two are equal and non-null, so an
            // unprocessed generator produces no update event.
            this.propertySupport.firePropertyChange(DataGeneratorEvaluator.PROPERTY_EVALUATIONUPDATE, this.generators[this.position], this.currentGenerator);
        }

        // position still indexes the current generator here, because the loop increments it only
        // after this runs. After generator 0 this fires PROGRESS 0 to 1. The final call after the
        // loop has position equal to length, and currentGenerator is then null, so the array is
        // never indexed out of range.
        if (this.position == this.generators.length) {
            // All done, report.
            this.propertySupport.firePropertyChange(DataGeneratorEvaluator.PROPERTY_EVALUATIONFINISHED, null, null);
        } else {
            // Call for progress update.
            this.propertySupport.firePropertyChange(DataGeneratorEvaluator.PROPERTY_PROGRESS, new Integer(this.position), new Integer(this.position + 1));
        }
    }

    /**
     * Primary functionality, fires PROEPRTY_MESSAGE to reflect current generator.
     * This function can safely access user interface objects.
     */
    protected synchronized void doPreUpdate() {
        // If specified, process current value before reporting.
        if (this.processor != null) {
            try {
                // If the processor throws, the unprocessed generator is kept. If it returns null,
                // doEvaluate does nothing and the message reads "No Value".
                this.currentGenerator = this.processor.processGenerator(this.currentGenerator);
            } catch(Exception exception){  Compare.assertion("Error encountered while processing generator.", exception); }
        }
        // Reports current value.
        String name = null;
        if (this.currentGenerator != null){
            name = (String)this.currentGenerator.getOption(DataGeneratorEvaluator.OPTION_EVALUATIONNAME);
            // Fall back on native text for a generator if not more specific information is provided.
            if (name == null) { name = this.currentGenerator.getName(); }
        }
        this.propertySupport.firePropertyChange(DataGeneratorEvaluator.PROPERTY_MESSAGE, null, (name == null) ? "No Value" : name);
    }

    /**
     * Intentended to be the primary functionality of this object.  Processes each generator
     * and evaluates their value in this process.
     */
    protected void evaluate(){
        // Iterate through values.
        this.position = 0;
        // Proxy reporting and function execution.
        Runnable preUpdate = ProxyBuilder.proxyRunnable(this, "doPreUpdate");
        // invokeAndWait blocks the worker until the event thread has run the update, so position
        // and currentGenerator stay fixed while it is read. An interrupt from cancel during this
        // wait surfaces as an InterruptedException, which is reported through Compare.assertion.
        Runnable postUpdate = ProxyBuilder.proxyRunnable(this, "doPostUpdate");
        // Evaluate
        for(int max = generators.length; this.position < max; this.position++) {
            // Cancel terminates regardless of position.
            if (this.cancel) { break; }
            // Get current value, update UI accordingly.
            this.currentGenerator = generators[this.position];
            try {
                // Evaluate on UI thread to update display.
                EventQueue.invokeAndWait(preUpdate);
            } catch(Exception exception) { Compare.assertion("Unable to update display before evaluation.", exception); }
            // Evaluate on execution thread.
            try {
                // Do actual evaluation
                doEvaluate();
            } catch (Exception exception) { Compare.assertion("Error encoutnered while evaluating generator.", exception); }
            // Update display if necessary.
            try {
                // Evaluate on UI thread to update display.
                EventQueue.invokeAndWait(postUpdate);
            } catch(Exception exception) { Compare.assertion("Unable to update display after evaluation.", exception); }
        }
        // Clear current generator.
        this.currentGenerator = null;
        this.position = this.generators.length;
        // Report finished.
        try {
            EventQueue.invokeAndWait(postUpdate);
        } catch(Exception exception) { Compare.assertion("Unable to update display after evaluation.", exception); }
        // Clear thread.
        synchronized(this){ this.executor = null; }
    }
}
