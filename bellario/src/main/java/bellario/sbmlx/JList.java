package bellario.sbmlx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * ArrayList that passes every inserted object through the handler's prep methods and reports each
 * add and remove to the handler. The handler must be set before any mutation, or a
 * NullPointerException follows.
 */
public class JList extends ArrayList{
	
	/**
	 * calls the JListHandler prep methods
	 * calls the JListHandler added/removed methods
	 */

	// called by the constructors
	private void init() {
		
	}
	
	public JList() {
		super();
		init();
	}
	
    public JList(int initialCapacity) {
        super(initialCapacity);
		init();
    }

	public JList(Collection c) {
		super(c);
		init();
	}
	
    public boolean add(Object o) {	// prep & notification
    	o = handler.prepObject(o);
        boolean ret = super.add(o);
        // Computed after the append, so size()-1 is the new element's index.
        handler.objectAdded(this.size()-1,o);
        return ret;
    }

    public void add(int index, Object element) {	// prep & notification
    	element = handler.prepObject(element);
    	super.add(index, element);
        handler.objectAdded(index, element);
    }

    public boolean addAll(Collection c) {	// prep & notification
    	c = handler.prepObjects(c);
    	// Captured before the insert: appending 2 items to a list of 3 reports index 3.
    	int index = this.size();
        boolean ret = super.addAll(c);
        handler.objectsAdded(index, c);
        return ret;
    }

    public boolean addAll(int index, Collection c) {	// prep & notification
    	c = handler.prepObjects(c);
        boolean ret = super.addAll(index, c);
        handler.objectsAdded(index, c);
        return ret;
    }

    public void clear() {	// removed notification
    	// The handler needs the removed items after the list is already empty, hence the copy.
    	Collection c = new ArrayList(this);	// must create new collection with items
        super.clear();
		handler.objectsRemoved(0,c);	// (0) when clearing a list the ONLY option for index is 0
    }

    public Object remove(int index) {	// removed notification
        Object o = super.remove(index);
		handler.objectRemoved(index, o);
		return o;
    }

    public boolean remove(Object o) {	// removed notification
    	// Looked up before removal; only the first equal element is removed, so this is its index.
    	int index = super.indexOf(o);
        boolean ret = super.remove(o);
		if (ret) {
			handler.objectRemoved(index,o);
		}
		return ret;
    }
	
    public boolean removeAll(Collection c) {	// removed notification
	    boolean modified = false;
	    Collection objectsRemoved = new ArrayList();	// don't know which were removed - compute manually
        for (Iterator i=c.iterator(); i.hasNext(); ) {
            Object p = i.next();
            // Each element of c removes every equal occurrence, each one reported as removed.
            while(super.remove(p)){
	            modified = true;
	            objectsRemoved.add(p);
    		}
        }
        if (objectsRemoved.size() > 0) {
			handler.objectsRemoved(-1, objectsRemoved);	// (-1) can't tell where the indexes were - must use generic object routine
        }
        return modified;
    }

    public Object set(int index, Object element) {// prep & notification
    	element = handler.prepObject(element);
    	Object objectRemoved = super.set(index, element);
        // A replacement is reported as a removal followed by an addition at the same index.
        handler.objectRemoved(index, objectRemoved);
        handler.objectAdded(index, element);
        return objectRemoved;
    }
    
    
    
    /**
     * Null until setHandler is called.
     */
    private JListHandler handler; // handles notifications
    
    protected void setHandler(JListHandler handler) {
    	this.handler = handler;
    }
	
} // class JList
