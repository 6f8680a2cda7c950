package bellario.tests;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;

import bellario.sbml2.SBaseId;

/**
 * What the suites that drive windows share: finding and clicking components, and the ids of
 * elements.
 */
public class Suites {

	/**
	 * The components of the type in the container, depth first.
	 */
	public static List findAll(Container container, Class type) {
		List found = new ArrayList();
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (type.isInstance(components[i])) {
				found.add(components[i]);
			}
			if (components[i] instanceof Container) {
				found.addAll(findAll((Container) components[i], type));
			}
		}
		return found;
	}

	/**
	 * The first component of the type in the container, a button only with the text if text is
	 * not null.
	 */
	public static Component find(Container container, Class type, String text) {
		for (Iterator i = findAll(container, type).iterator(); i.hasNext();) {
			Component component = (Component) i.next();
			if (text == null || text.equals(((AbstractButton) component).getText())) {
				return component;
			}
		}
		return null;
	}

	public static void click(Container container, String text) {
		((AbstractButton) find(container, AbstractButton.class, text)).doClick();
	}

	public static List ids(List elements) {
		List ids = new ArrayList();
		for (Iterator i = elements.iterator(); i.hasNext();) {
			ids.add(((SBaseId) i.next()).getId());
		}
		return ids;
	}
}
