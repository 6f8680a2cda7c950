/*
 * Records a chain of programmable data generators as a last-in, first-out list of frames, tied to
 * the generator the evaluation started from, which may be null. pushFrame appends and popFrame
 * removes the last entry, so pushes and pops must pair up; getFrames returns the live list with
 * the bottom frame first.
 */
package bellario.compare.impl;

import java.util.ArrayList;
import java.util.List;

import bellario.compare.IDataGenerator;
import bellario.compare.IEvaluationCallStack;
import bellario.compare.IProgrammableDataGenerator;

/**
    General purpose implementation of an evaluation call-stack.
**/

public final class EvaluationCallStack implements IEvaluationCallStack {
// Private Fields
    private IDataGenerator origin;
    private List frameList;

// Constructor
    public EvaluationCallStack() {
        this(null);
    }

    public EvaluationCallStack(IDataGenerator origin) {
        this.origin = origin;
        frameList = new ArrayList();
    }

// Public Methods
    public List getFrames() {
        return frameList;
    }

    public IDataGenerator getOrigin() {
        return origin;
    }

    public IProgrammableDataGenerator popFrame() {
        // Popping an empty stack throws IndexOutOfBoundsException from ArrayList.remove(-1).
        return (IProgrammableDataGenerator) frameList.remove(frameList.size() - 1);
    }

    public void pushFrame(IProgrammableDataGenerator generator) {
        assert (generator != null);
        frameList.add(generator);
    }

    public String toString() {
        return ("(" + origin + ") " + frameList);
    }
}
