package bellario.aggregationconnector;

import javax.swing.tree.MutableTreeNode;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;

/**
 * A graph cell representing an input port, it can be an
 * AND,OR,DAMPING,SWITCH,SENSITIVITY and FORCING function.
 *
 */
public class InputGraphCell extends DefaultGraphCell
{	
	/**
	 * Create an empty input graph cell. 
	 */
	public InputGraphCell()
	{
		// Every constructor forwards to DefaultGraphCell. This type adds no state of its own, so
		// it serves only to tell input-port cells apart from other cells by class.
		super(null);
	}
	/**
	 * Create an input graph cell with given name.
	 * @param userObject
	 */
	public InputGraphCell(Object userObject)
	{
		super(userObject,null);
	}
	/**
	 * Create an input graph cell with given name and attributes.
	 * @param userObject
	 * @param attributes
	 */
	public InputGraphCell(Object userObject, AttributeMap attributes)
	{
		super(userObject,attributes,null);
	}
	/**
	 * Create an input graph cell with given name, attributes and children.
	 * @param userObject
	 * @param attributes
	 * @param children
	 */
	public InputGraphCell(Object userObject, AttributeMap attributes,MutableTreeNode[] children)
	{
		super(userObject,attributes,children);
	}
}
