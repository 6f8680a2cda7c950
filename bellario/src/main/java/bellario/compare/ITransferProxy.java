package bellario.compare;

import java.awt.datatransfer.Transferable;

/**
 * Abstraction for a tunnelled data type that should operate in its place.
 * For the most part, this object will behave like the Transferable which
 * created it (save for the exceptions described below):<br><br>
 *
 * On a flavors check, this object will pretend that its flavors are those of
 * the Transferable that it's wrapping (faithful representation) plus
 * the flavor 'bellario.compare.ITransferProxy'. This allows transfer when
 * pasting an archive, but special programs that don't support the flavor can
 * be explicitely excluded.<br><br>
 *
 * On a flavor data retrieval:<ul>
 * <li> The proxy will give results from within itself if that flavor is
 * supported.</li>
 * <li> For flavors not supported, the request will be forwarded to the
 * original Transferable carried by the proxy.</li>
 * <li> For ITransferProxy data requests, it will return a serialized version
 * of itself. When restored on the destination end, this will allow either end
 * to interpret the object however they wish.</li></ul>
 */
public interface ITransferProxy extends Transferable {
	/**
	 * Callback method for getting the object being proxied.
	 *
	 * @return Object associated with this proxy object.
	 */
	public Object getData();


} // ITransferProxy
