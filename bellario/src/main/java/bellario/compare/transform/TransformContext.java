package bellario.compare.transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bellario.compare.IEvaluationListener;

/**
 * Registry of the transforms evaluating together. A transform is found under the name it was
 * registered with; each registered transform tells the listeners of the context of its
 * evaluations.
 */
public class TransformContext implements ITransformContext {

    /** Registered transforms by name. */
    protected final Map transforms = new HashMap();

    /** Registered transforms, each once. */
    protected final List registered = new ArrayList();

    /** Listeners added to every registered transform. */
    protected final List listeners = new ArrayList();

    public synchronized void addEvaluationListener(IEvaluationListener listener) {
        listeners.add(listener);
        for (Iterator iterator = registered.iterator(); iterator.hasNext();) {
            ((ITransform) iterator.next()).addEvaluationListener(listener);
        }
    }

    public synchronized ITransform getTransform(String name) {
        return (ITransform) transforms.get(name);
    }

    public void registerTransform(ITransform transform) {
        registerTransform(transform, transform.getName());
    }

    /**
     * A transform registered again is known under the new name only.
     */
    public synchronized void registerTransform(ITransform transform, String name) {
        unregisterTransform(transform);
        transforms.put(name, transform);
        registered.add(transform);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            transform.addEvaluationListener((IEvaluationListener) iterator.next());
        }
    }

    public synchronized void unregisterTransform(ITransform transform) {
        if (!registered.remove(transform)) {
            return;
        }
        transforms.values().remove(transform);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            transform.removeEvaluationListener((IEvaluationListener) iterator.next());
        }
    }

} // TransformContext
