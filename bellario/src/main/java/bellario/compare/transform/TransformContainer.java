package bellario.compare.transform;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;

import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.impl.Compare;

/**
 * Container for a sequence of {@link bellario.compare.ITransform} objects used as
 * a transform. Settings such as the evaluation context, compatible transforms and
 * compare model are passed on to the contained transforms.
 */
public abstract class TransformContainer
    extends Transform
    implements ITransformContainer
{
    //---------------------------------------------------------------------
    //  CLASS FIELDS
    //---------------------------------------------------------------------
    
    /**
     * Static initializer just sets the IDataSource options appropriate for an
     * implementer of an ITransformContainer; in this case there's only one
     * option which requires a special policy of {@link bellario.compare.IDataSource.Option}.UNSAFE.
     */
    static {
        // The contained list is copied item by item in copy() instead.
        setOptionType("ITransformContainer.containedTransforms",IDataSource.Option.UNSAFE);
    }
        
    public ITransform getChildSource(ITransform child) {
        // The argument is ignored: the head of the contained chain is fed by whatever precedes
        // this container. Only heads ask, because getSource() consults the container only when
        // there is no previous statement.
        return getPreviousStatement();
    }
    
    public IDataGeneratorList getContainedTransforms() {
        return (IDataGeneratorList)getOption("ITransformContainer.containedTransforms");
    }
    
    /**
     * Iterates over the contained transforms, accumulating their
     * dependency lists. The resultant list may have duplicate elements if
     * a single dependency is common to multiple contained transforms.<br>
     */
    public IDataGeneratorList getDependencies() {
        IDataGeneratorList retval = new DataGeneratorList();
        IDataGeneratorList contained = getContainedTransforms();
        // Every walk over the contained list locks on the list itself, so iteration does not
        // overlap another holder of that lock.
        synchronized(contained) {
            Iterator iterator = contained.iterator();
            while (iterator.hasNext()) {
                IDataGeneratorList dependencies = ((ITransform)iterator.next()).getDependencies();
                // Duplicates are kept, so callers that need each dependency once must filter them.
                if (dependencies != null) retval.addAll(dependencies);
            }
        }
        return retval;
    }
    
    /**
     * Iterates over the contained transforms of this container and returns
     * <tt>false</tt> if any of them are non-reorderable. Also returns <tt>false</tt>
     * if the source of this container is not reorderable.
     */
    public boolean isReorderable() {
        ITransform source = getSource();
        // The source is checked before the contained transforms, so a non-reorderable source ends
        // the check without walking the list.
        if ((source != null) && !source.isReorderable()) return false;
        IDataGeneratorList list = getContainedTransforms();
        synchronized(list) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!((ITransform)iterator.next()).isReorderable()) return false;
            }
        }
        return true;
    }

    /**
     * Iterates over the contained transforms and returns <tt>false</tt>
     * if any of the contained transforms returns <tt>false</tt>.
     * If the source of this container is not runnable,
     * then this transform returns <tt>false</tt>.
     */
    public boolean isRunnable() {
        ITransform source = getSource();
        if ((source != null) && !source.isRunnable()) return false;
        IDataGeneratorList list = getContainedTransforms();
        synchronized(list) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!((ITransform)iterator.next()).isRunnable()) return false;
            }
        }
        return true;
    }
            
    /**
     * Passes a change of the compare model on to the contained transforms;
     * other property changes are handled by the superclass.
     */    
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        if (property != "IProgrammableDataGenerator.compare") {
            super.propertyChange(event);
            return;
        }
        // The model is read from this container's own option, not from the event, and pushed to
        // every contained transform.
        Compare model = (Compare)getOption("IProgrammableDataGenerator.compare");
        IDataGeneratorList transforms = getContainedTransforms();
        synchronized (transforms) {
            Iterator iterator = transforms.iterator();
            while (iterator.hasNext()) {
                ((ITransform)iterator.next()).setOption("IProgrammableDataGenerator.compare",model);
            }
        }
    }

    /**
     * Sets the compatible transforms of this container and all of its
     * contained transforms to the passed list.
     */
    public synchronized void setCompatibleTransforms(IDataGeneratorList list) {
        // The same list instance is handed to the container and every child, so changes to it
        // reach them all.
        super.setCompatibleTransforms(list);
        IDataGeneratorList contained = getContainedTransforms();
        synchronized(contained) {
            Iterator iterator = contained.iterator();
            while (iterator.hasNext()) {
                ((ITransform)iterator.next()).setCompatibleTransforms(list);
            }
        }
    }

    /**
     * Sets the internal list of transforms which run in sequence during this transform.
     */
    public synchronized void setContainedTransforms(IDataGeneratorList transforms) {
        // The assert only runs when assertions are enabled; a null list would later fail when the
        // other methods synchronize on it.
        assert transforms != null;
        setOption("ITransformContainer.containedTransforms",transforms);
    }

    /**
     * Sets the evaluation context for this transform. If a transform has a container,
     * only the container's context needs be set; the context will automatically
     * be set on the contained transforms.
     */
    public synchronized void setEvaluationContext(ITransformContext context) {
        // The superclass registers this container and its predecessors first; the children follow.
        super.setEvaluationContext(context);
        IDataGeneratorList contained = getContainedTransforms();
        synchronized(contained) {
            Iterator iterator = contained.iterator();
            while (iterator.hasNext()) {
                ((ITransform)iterator.next()).setEvaluationContext(context);
            }
        }
    }

    /**
     * Overridden to also give the target a copy of each contained
     * transform, made while synchronized on the contained list.
     */
    protected void copy(boolean copyTransformChain, IDataGenerator outputGen) {
        super.copy(copyTransformChain,outputGen);
        TransformContainer target = (TransformContainer)outputGen;
        IDataGeneratorList transforms = getContainedTransforms();
        IDataGeneratorList copies = new DataGeneratorList();
        synchronized(transforms) {
            Iterator iterator = transforms.iterator();
            while (iterator.hasNext()) {
                // Each child is copied separately into a new list, so the target never shares the
                // contained list with this container.
                copies.add((ITransform)((ITransform)iterator.next()).copy(false));
            }
            target.setContainedTransforms(copies);
        }
    }
    
    protected void initializeSource() {
        super.initializeSource();
        // Every container starts with an empty, non-null list, because the methods above
        // synchronize on it.
        setContainedTransforms(new DataGeneratorList());
    }
}
