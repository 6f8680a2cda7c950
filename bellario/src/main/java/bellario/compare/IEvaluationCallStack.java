package bellario.compare;

import java.util.List;

/**
 * Stack of DR 'calls'.
 *
 * This interface is used to label the path of a frame. This is the path such
 * that pushing or popping from the stack will move to the new parent/frame
 * in a regular lookup structure (so it isn't really a 'stack', but the name
 * is kept).  The list returned by getFrames() starts from the bottom of the
 * stack.  For example, if root.child.grandchild pushes a frame for
 * root.rootchild, then the callstack would look like:
 * <pre><code>
 *   value(0): root
 *   value(1): root.child
 *   value(2): root.child.grandchild
 *   (pop last frame)
 *   value(0): root
 *   value(1): root.rootchild
 * </code></pre>
 */
public interface IEvaluationCallStack {
	/**
	 * Get the ordered list of all the frames in the call stack at the moment.
	 *
	 * @return List of frames in the call stack.
	 */
	public List getFrames();


	/**
	 * Get the original DR object that corresponded to this call stack.
	 *
	 * @return DR whose evaluation resulted in this callstack.
	 */
	public IDataGenerator getOrigin();


	/**
	 * Pop a frame from the call stack, effectively making its parent
	 * current.
	 *
	 * @return Frame that was removed from the stack through this call.
	 */
	public IProgrammableDataGenerator popFrame();


	/**
	 * Push a frame onto the call stack, effectively making this frame
	 * current.
	 *
	 * @param frame DataReference to add to the call stack.
	 */
	public void pushFrame(IProgrammableDataGenerator frame);


} // IEvaluationCallStack
