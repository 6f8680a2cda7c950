package bellario.compare.ui;

import javax.swing.JTextArea;

import bellario.compare.IComponentDescription;

/**
 * Description shown as plain text.
 */
public class TextComponentDescription implements IComponentDescription {

	/** <code>String</code> text of the description */
	protected final String text;

	/**
	 * @param text <code>String</code> text of the description
	 */
	public TextComponentDescription(String text) {
		this.text = text;
	}

	/** @see bellario.compare.IComponentDescription#createDisplay() */
	public Object createDisplay() {
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setOpaque(false);
		return area;
	}

}
