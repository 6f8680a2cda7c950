package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.ProgrammableDataGenerator;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.transform.annotation.TransformAnnotation;

/**
 * IDataGenerator that generates computed IDataElements. IDataGenerator of this class have a
 * notion of being connected to a parent IDataGenerator, which here is referred to as its source.
 * If there is no source the transform may assume a <tt>null</tt> IDataElement as input to its
 * function.
 */
public abstract class Transform
    extends ProgrammableDataGenerator
    implements ITransform
{
    //---------------------------------------------------------------------
    //  CLASS FIELDS
    //---------------------------------------------------------------------

    public static ITransform getTransformForGenerator(IDataGenerator generator) {
        // Throws ClassCastException if the option holds something other than an ITransform.
        return (generator == null) ? null : (ITransform)generator.getOption("ITransform.transform");
    }

    /**
     * The value of the flag indicating whether or not the transform allows
     * a new transform to be added into the series in front of the current
     * transform.
     */
    protected boolean allowContextInsertion;
    
    /**
     * The value of the flag indicating whether or not the transform allows
     * the user to remove it.
     */
    protected boolean allowContextRemoval;

    /**
     * The container which holds the current transform if there is one.
     */
    protected ITransformContainer container;
    
    /**
     * The context in which the transform evaluates.
     */
    protected transient ITransformContext context;
        
    static {
        // These members are registered by name with Compare; the two context flags are copied
        // field by field in copy() instead.
        Compare.addTransient(Transform.class,"allowContextRemoval");
        Compare.addTransient(Transform.class,"allowContextInsertion");
        Compare.addTransient(Transform.class,"evaluationContext");
        Compare.addTransient(Transform.class,"function");
        Compare.addTransient(Transform.class,"compatibleTransforms");
        Compare.addTransient(Transform.class,"nextStatement");
        setOptionType("ITransform.annotation",IDataSource.Option.COPYONLY);
        setOptionType("ITransform.compatibleTransforms",IDataSource.Option.COPYONLY);
        // The statement links are set explicitly in copy(), and only when copyProperties is true.
        setOptionType("ITransform.nextStatement",IDataSource.Option.UNSAFE);
        setOptionType("ITransform.previousStatement",IDataSource.Option.UNSAFE);
    }

    //---------------------------------------------------------------------
    //  CONSTRUCTORS AND INITIALIZATION
    //---------------------------------------------------------------------

    public Transform() {
        // Each transform starts with its own empty list; setPreviousStatement() later hands a
        // predecessor this transform's list, so a whole chain ends up sharing one.
        setCompatibleTransforms(new DataGeneratorList());
        setAllowContextInsertion(true);
        setAllowContextRemoval(true);
    }

    public synchronized void clear() {
        super.clear();
        // Clearing travels forward to the end of the chain; only the last statement notifies the
        // container, so the container hears of it once.
        if (hasNextStatement()) {
            getNextStatement().clear();
        } else if (container != null) {
            container.childClear(this);
        }
    }

    /**
     * Clears its value and the value of each transform before it in the chain.
     * At the start of the chain, if there is a container, the container is told
     * to flush, passing the last transform of the chain.
     */
    public synchronized void flush() {
        // super.clear() is used so this step does not send a clear forward; flushing moves
        // backward only.
        super.clear();
        if (hasPreviousStatement()) {
            getPreviousStatement().flush();
        } else if (container != null) {
            // The container is given the tail of the chain, not the head that reached it.
            ITransform trueSource = this;
            while (trueSource.hasNextStatement()) {
                trueSource = trueSource.getNextStatement();
            }
            container.childFlush(trueSource);
        }
    }

   /**
    * Returns <tt>true</tt> if a new transform can be inserted in front of this one.
    */
    public boolean getAllowContextInsertion() {
        return allowContextInsertion;
    }
    
    /**
     * Returns <tt>true</tt> if the user is allowed to "remove" the transform from
     * its context.
     */
    public boolean getAllowContextRemoval() {
        return allowContextRemoval;
    }

    public synchronized ITransformAnnotation getAnnotation() {
        ITransform source = getSource();
        // A source's annotation always takes precedence; the stored annotation is only used when
        // there is no source.
        if (source != null) return getSource().getAnnotation();
        ITransformAnnotation annotation = (ITransformAnnotation)getOption("ITransform.annotation");
        return (annotation == null) ? new TransformAnnotation() : annotation;
    }

    public IDataGeneratorList getCompatibleTransforms() {
        return (IDataGeneratorList)getOption("ITransform.compatibleTransforms");
    }

    /**
     * Returns the {@link bellario.compare.transform.ITransformContainer} holding this
     * transform, or <tt>null</tt> if there is none.
     */
    public ITransformContainer getContainer() {
        return container;
    }
    
    public IDataGeneratorList getDependencies() {
        // Null means no dependencies, and TransformContainer skips null lists.
        return null;
    }

    /**
     * Returns the evaluation context for this transform.
     */
    public ITransformContext getEvaluationContext() {
        return context;
    }


    public ITransform getNextStatement() {
        return (ITransform)getOption("ITransform.nextStatement");
    }

    public ITransform getPreviousStatement() {
        return (ITransform)getOption("ITransform.previousStatement");
    }

    /**
     * Returns false if there is no transform in sequence after this one.
     */
    public boolean hasNextStatement() {
        if (getNextStatement() != null) return true;
        return false;
    }

    /**
     * Returns false if there is no transform in sequence before this one.
     */
    public boolean hasPreviousStatement() {
        if (getPreviousStatement() != null) return true;
        return false;
    }

    public boolean isReorderable() {
        ITransform source = getSource();
        return (source == null) ? true : source.isReorderable();
    }

    /**
     * Runnable if there is no source or the source is runnable.
     */
    public boolean isRunnable() {
        ITransform source = getSource();
        return (source == null) ? true : source.isRunnable();
    }
    
    /**
     * Set to <tt>true</tt> to allow the insertion of another transform
     * before this one during compilation or editing.
     */
    public void setAllowContextInsertion(boolean value) {
        allowContextInsertion = value;
    }
    
    /**
     * Set to <tt>true</tt> to allow the user to remove this transform
     * from its context.
     */
    public void setAllowContextRemoval(boolean value) {
        allowContextRemoval = value;
    }
    
    public void setCompatibleTransforms(IDataGeneratorList list) {
        setOption("ITransform.compatibleTransforms",list);
    }

    public synchronized void setContainer(ITransformContainer container) {
        // The equality check ends the recursion; predecessors are updated before this transform's
        // own field.
        if (this.container == container) return;
        if (hasPreviousStatement()) {
            getPreviousStatement().setContainer(container);
        }
        this.container = container;
    }

    public synchronized void setEvaluationContext(ITransformContext context) {
        // Null is rejected, and registering the same context again is a no-op.
        if (context == null) throw new IllegalArgumentException();
        if (context == this.context) return;
        this.context.unregisterTransform(this); // Unregister from the old context before registering in the new.
        // if the context uses names, then give it the name.
        if (this instanceof IResultantTransform) {
            // Resultant transforms are registered under their result name so the context can look
            // them up by it.
            context.registerTransform(this,((IResultantTransform)this).getResultName());
        } else context.registerTransform(this);
        this.context = context;
        // The context spreads backward through the chain, as the container does in setContainer().
        if (hasPreviousStatement()) getPreviousStatement().setEvaluationContext(context);
    }

    /**
     * Sets the transform following this one, keeping the previous statement
     * links of the former and the new next statement consistent.
     */
    public synchronized void setNextStatement(ITransform next) {
        ITransform formerNext = getNextStatement();
        if (next == formerNext) return;
        // The option is stored before the neighbours are touched, so when they call back into
        // setPreviousStatement() or setNextStatement() the equality checks return at once and the
        // mutual calls stop.
        setOption("ITransform.nextStatement",next);
        // Unset the link on the former next statement, if it exists
        // and if the former next statement thought we were its previous.
        if ((formerNext != null) && (formerNext.getPreviousStatement() == this)) {
            formerNext.setPreviousStatement(null);
        }
        // Set the link on the new next statement,
        // if the new next statement does not think we're its previous.
        if ((next != null) && (next.getPreviousStatement() != this)) {
            next.setPreviousStatement(this);
        }
    }

    /**
     * Sets the transform preceding this one. The former previous statement is
     * unlinked, and the new one is linked to this transform and given this
     * transform's compatible transforms, container, evaluation context and
     * compare model. This transform is cleared afterwards.
     */
    public synchronized void setPreviousStatement(ITransform statement) {
        // Do some policing to prevent propagated recursion when setting previous
        // statement and informing the related ITransform.
        ITransform formerPrevious = getPreviousStatement();
        if (statement == formerPrevious) return;
        // Stored first for the same reason as in setNextStatement(): the reverse call from
        // statement.setNextStatement(this) then finds the link already in place.
        setOption("ITransform.previousStatement",statement);
        if (formerPrevious != null) {
            // Update the former previous's next statement to be null.
            ITransform formerNext = formerPrevious.getNextStatement();
            if (formerNext == this) {
                formerPrevious.setNextStatement(null);
            }
            // If the former previous shares our container, detach it from that container.
            if ((formerPrevious.getContainer() == container) && (container != null)) {
                formerPrevious.setContainer(null);
            }
        }
        // Update the previous statement's next statement to point to this statement.
        if (statement != null) {
            statement.setNextStatement(this);
            // A new predecessor takes this transform's settings, so whatever it brings along is
            // replaced by what the chain already uses.
            statement.setCompatibleTransforms(getCompatibleTransforms());
            statement.setContainer(container);
            statement.setEvaluationContext(context);
            statement.setOption("IProgrammableDataGenerator.compare",getOption("IProgrammableDataGenerator.compare"));
        }
        // The input has changed, so this value and everything after it are invalidated.
        clear();
    }

    /**
     * Copies the context flags of this transform to the specified transform,
     * and on a shallow copy also its previous and next statement links.
     */
    protected void copy(boolean copyProperties, IDataGenerator copy) {
        super.copy(copyProperties,copy);
        Transform transform = (Transform)copy;
        transform.allowContextInsertion = allowContextInsertion;
        transform.allowContextRemoval = allowContextRemoval;
        // Only a shallow copy shares the next and previous connections.
        if (copyProperties) {
            transform.setOption("ITransform.previousStatement",getPreviousStatement());
            transform.setOption("ITransform.nextStatement",getNextStatement());
        }
    }

    protected IDataElement evaluate() {
        IDataElement input = getPreviousElement();
        if (input == null) return evaluate(null);
        // lock it temporarily to keep it from going away while we operate on it.
        input.memoryLock();
        try {
            return evaluate(input);
        } finally {
            input.memoryUnlock();
        }
    }

    /**
     * Evaluates the transform. By default this simply returns the input.
     * @param input The input data, which may be <tt>null</tt>. If the argument is
     * <tt>null</tt>, rather than returning <tt>null</tt>, this method
     * instead returns <tt>new {@link bellario.compare.data.SparseTreeDataElement}()</tt>.
     */
    protected IDataElement evaluate(IDataElement input) {
        // Subclasses that override this receive null input unchanged and handle it themselves.
        return (input == null) ? new SparseTreeDataElement() : input;
    }

    /**
     * Returns the element generated by the previous transform in this chain,
     * or if there is no previous transform, then the element generated by
     * the source transform. If there is no source, then the result is <tt>null</tt>
     * and if there is a source then the result may be <tt>null</tt> if the source
     * has nothing to contribute.
     */
    protected IDataElement getPreviousElement() {
        ITransform source = getSource();
        return (source == null) ? null : source.getElement(callStack);
    }

    /**
     * Returns a reference to a {@link bellario.compare.ITransform} which is functioning as
     * parent to this one. If this transform has a container and no previous statement,
     * then the container is consulted to return the actual source transform.
     */
    protected ITransform getSource() {
        // A previous statement always wins; the container is only asked at the head of a chain.
        return (hasPreviousStatement()) ? getPreviousStatement() : 
            (container == null) ? null : container.getChildSource(this);
    }
    
    protected void initializeSource() {
        super.initializeSource();
        // Each source initialization gets a fresh context; setEvaluationContext() later
        // unregisters the transform from it.
        context = new TransformContext();
    }

    protected void setAnnotation(ITransformAnnotation annotation) {
        // Read by getAnnotation() only when this transform has no source.
        setOption("ITransform.annotation",annotation);
    }
}
