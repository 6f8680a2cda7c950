package bellario.sbmlx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * JListHandler that keeps objects as they are and ignores the notifications. prepObjects
 * passes each object through prepObject, so a subclass need only override prepObject.
 */
public class DefaultJListHandler implements JListHandler {

	public DefaultJListHandler() {
	}

	public Object prepObject(Object o) {
		return o;
	}

	public Collection prepObjects(Collection c) {
		List prepared = new ArrayList(c.size());
		for (Iterator i = c.iterator(); i.hasNext();) {
			prepared.add(prepObject(i.next()));
		}
		return prepared;
	}

	public void objectsAdded(int index, Collection c) {
	}

	public void objectAdded(int index, Object o) {
	}

	public void objectsRemoved(int index, Collection c) {
	}

	public void objectRemoved(int index, Object o) {
	}

}
