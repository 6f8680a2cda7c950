package bellario.compare.ui;

import java.net.URL;

import bellario.compare.IComponentDescription;

/**
 * Description shown as the HTML page at a URL.
 */
public class HTMLComponentDescription implements IComponentDescription {

	/** <code>URL</code> of the page, may be <code>null</code> */
	protected final URL url;

	/** <code>int</code> width of the display in pixels, 0 for no wrapping */
	protected final int width;

	/**
	 * @param url <code>URL</code> of the page; <code>null</code> gives an empty display
	 * @param width <code>int</code> width of the display in pixels
	 */
	public HTMLComponentDescription(URL url, int width) {
		this.url = url;
		this.width = width;
	}

	/** @see bellario.compare.IComponentDescription#createDisplay() */
	public Object createDisplay() {
		return InterfaceBuilder.createHTMLViewer(url, width);
	}

}
