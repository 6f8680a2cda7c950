package bellario.sbmlx;

import java.util.Collection;

/*		- used with JList
 * 		- receives notifications from a JList and preps the objects added to it
 */
public interface JListHandler{
	
	/*		- Object prepObject(Object o) may convert the object to the list's type
	 * 		  and attach it to the model
	 */
	public Object prepObject(Object o);
	
	/**
	 * The returned collection replaces the argument. It is what gets inserted and reported.
	 */
	public Collection prepObjects(Collection c);
	
	public void objectsAdded(int index, Collection c);
	
	public void objectAdded(int index, Object o);
	
	/**
	 * An index of -1 means the positions are unknown, as sent by JList.removeAll.
	 */
	public void objectsRemoved(int index, Collection c);
	
	public void objectRemoved(int index, Object o);
	
}
