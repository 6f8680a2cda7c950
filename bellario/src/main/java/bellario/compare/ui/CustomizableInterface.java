package bellario.compare.ui;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import bellario.compare.IComponentDescription;
import bellario.compare.ICustomizableInterface;
import bellario.compare.IDataSource;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.data.ProgrammableDataGenerator;
import bellario.compare.impl.Compare;

/**
 * Adds a user interface to an {@link IProgrammableDataGenerator}.
 * <p>
 * Input and output descriptions are read from the resources
 * <i>resource/help/&lt;ClassName&gt;-input.html</i> and
 * <i>resource/help/&lt;ClassName&gt;-output.html</i>, where <i>ClassName</i>
 * is the simple (no package) name of the generator class.
 * </p>
 * 
 */
public abstract class CustomizableInterface implements ICustomizableInterface, MouseListener {

	/** <code>String</code> containing the relative path to descriptions */
	public static final String PATH_HELP = "resource/help/";

	/** <code>String</code> containing the suffix for input descriptions */
	public static final String PATH_DESCRIPTION_INPUT = "-input.html";

	/** <code>String</code> containing the suffix for output descriptions */
	public static final String PATH_DESCRIPTION_OUTPUT = "-output.html";

	/** <code>String</code> indicating the type of popup menu to retrieve from the builder */
	public static final String POPUP_DEFAULT = "default";

	/** <code>Map</code> of <code>Class</code>es to input descriptions */
	protected static final Map DESCRIPTION_INPUT = new HashMap();

	/** <code>Map</code> of <code>Class</code>es to output descriptions */
	protected static final Map DESCRIPTION_OUTPUT = new HashMap();

	/** <code>boolean</code> (<code>true</code> if multiple views are supported) */
	protected boolean multipleViewSupport;

	/** <code>InterfaceBuilder</code> instance used to generate component and interface information */
	protected final InterfaceBuilder manager;

	/** <code>IProgrammableDataGenerator</code> associated with this view */
	protected final IProgrammableDataGenerator generator;

	/** <code>JPopupMenu</code> created as needed for this interface */
	protected transient JPopupMenu popup;

	/** <code>Map</code> of names to <code>JComponent</code> customizers */
	protected final transient Map customizers;

	/** <code>MenuBuilder</code> instance used to generate this instance's popup */
	protected transient MenuBuilder menuManager;

	/** <code>Object</code> for locking the <code>customizers</code> field */
	protected final transient Object LOCK_CUSTOMIZERS = new Object();

	/** <code>String</code> client property holding a customizer's name */
	protected static final String PROPERTY_CUSTOMIZERNAME = "customizer_name";

	/**
	 * Creates an instance with a {@link InterfaceBuilder} instance.
	 */
	public CustomizableInterface(IProgrammableDataGenerator generator) {
		this.generator = generator;
		// Both options are registered before setInputDescription and setOutputDescription store
		// into them below.
		generator.addOption("IProgrammableDataGenerator.inputDescription", IDataSource.Option.COPYONLY);
		generator.addOption("IProgrammableDataGenerator.outputDescription", IDataSource.Option.COPYONLY);
		this.customizers = new HashMap();
		this.manager = new InterfaceBuilder(this);
		this.menuManager = new MenuBuilder(generator);
		setMultipleViewSupport(false);

		// The description caches are static, unsynchronized HashMaps shared by all instances, so
		// access is serialized on the class.
		synchronized (CustomizableInterface.class) {
			Class clazz = generator.getClass();
			IComponentDescription description = (IComponentDescription) CustomizableInterface.DESCRIPTION_INPUT.get(clazz);
			if (description == null) {
				try {
					String name = clazz.getName();
					// getResource resolves this relative path against the generator's package. For
					// example, a.b.Foo looks up a/b/resource/help/Foo-input.html.
					name = name.substring(name.lastIndexOf('.') + 1);
					description =
							new HTMLComponentDescription(clazz.getResource(new StringBuilder(PATH_HELP).append(name)
									.append(PATH_DESCRIPTION_INPUT).toString()), DIMENSION_HELP.width - 15
									);
					// Descriptions are cached per generator class. A failed load is not cached, so
					// it is retried by the next instance.
					CustomizableInterface.DESCRIPTION_INPUT.put(clazz, description);
				} catch (Exception exception) {
					Compare.assertion("Unable to read input description.", exception);
				}
			}
			// May be null after a failed load; getInputDescription then substitutes an empty text
			// description.
			setInputDescription(description);
			description = (IComponentDescription) CustomizableInterface.DESCRIPTION_OUTPUT.get(clazz);
			if (description == null) {
				try {
					String name = clazz.getName();
					name = name.substring(name.lastIndexOf('.') + 1);
					description =
							new HTMLComponentDescription(clazz.getResource(new StringBuilder(PATH_HELP).append(name)
									.append(PATH_DESCRIPTION_OUTPUT).toString()), DIMENSION_HELP.width - 15
									);
					CustomizableInterface.DESCRIPTION_OUTPUT.put(clazz, description);
				} catch (Exception exception) {
					Compare.assertion("Unable to read output description.", exception);
				}
			}
			setOutputDescription(description);
		}
	}

	/** @see bellario.compare.ICustomizableInterface#createCustomizer(java.lang.String) */
	public JComponent createCustomizer(String name) {
		JComponent customizer;
		// One customizer per name: a repeated name returns the existing component unchanged.
		synchronized (LOCK_CUSTOMIZERS) {
			customizer = (JComponent) this.customizers.get(name);
			if (customizer == null) {
				customizer = createCustomizer();
				// The name is stored on the component before decorating, so decorateCustomizer
				// overrides can read it.
				customizer.putClientProperty(PROPERTY_CUSTOMIZERNAME, name);
				decorateCustomizer(customizer);
				this.customizers.put(name, customizer);
				customizer.addMouseListener(this);
				// Redecorates every customizer, the new one included. The lock is reentrant, so
				// re-entering it in updateInterface is allowed.
				updateInterface(null);
			}
		}
		return customizer;
	}

	/** @see bellario.compare.ICustomizableInterface#destroyCustomizer(java.lang.String) */
	public void destroyCustomizer(String name) {
		synchronized (LOCK_CUSTOMIZERS) {
			// An unknown name is a no-op. Otherwise the mouse listener is detached so the
			// component no longer raises this popup.
			JComponent customizer = (JComponent) this.customizers.remove(name);
			if (customizer == null) {
				return;
			}
			customizer.removeMouseListener(this);
			customizer.removeAll();
			return;
		}
	}

	/** @see bellario.compare.ICustomizableInterface#getInputDescription() */
	public IComponentDescription getInputDescription() {
		IComponentDescription description = (IComponentDescription) generator.getOption("IProgrammableDataGenerator.inputDescription");
		// A fresh empty description is returned on each call when none is set.
		return (description == null) ? new TextComponentDescription("") : description;
	}

	/** @see bellario.compare.ICustomizableInterface#getOutputDescription() */
	public IComponentDescription getOutputDescription() {
		IComponentDescription description = (IComponentDescription) generator.getOption("IProgrammableDataGenerator.outputDescription");
		return (description == null) ? new TextComponentDescription("") : description;
	}

	/** @see bellario.compare.ICustomizableInterface#hasMultipleViewSupport() */
	public boolean hasMultipleViewSupport() {
		return multipleViewSupport;
	}

	/** @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) */
	public void mouseClicked(MouseEvent e) {
		// Nothing to do for this event.
	}

	/** @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent) */
	public void mouseEntered(MouseEvent e) {
		// Nothing to do for this event.
	}

	/** @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent) */
	public void mouseExited(MouseEvent e) {
		// Nothing to do for this event.
	}

	/** @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) */
	public void mousePressed(MouseEvent e) {
		// The popup trigger comes on press on some platforms and on release on others;
		// mouseReleased delegates here to cover both.
		if (!e.isPopupTrigger()) {
			return;
		}
		// Built once and reused. When createPopup returns null, it is tried again on the next
		// trigger.
		if (popup == null) {
			popup = createPopup();
		}
		if (popup != null) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/** @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) */
	public void mouseReleased(MouseEvent e) {
		mousePressed(e);
	}

	/** @see bellario.compare.ICustomizableInterface#updateInterface(java.lang.String) */
	public void updateInterface(String propertyName) {
		// The name is compared by reference, so only the identical interned literal matches. Null
		// means refresh everything, and other names do nothing.
		if ((propertyName == null) || (propertyName == "IDataSource.name")) {
			// Name of the data source has changed, update all associated frames.
			synchronized (LOCK_CUSTOMIZERS) {
				for (Iterator iterator = this.customizers.values().iterator(); iterator.hasNext();) {
					JComponent customizer = (JComponent) iterator.next();
					if (customizer != null) {
						decorateCustomizer(customizer);
					}
				}
			}
			return;
		}
	}

	/**
	 * Adds a row showing a value of the generator. The value is shown, not edited: the label is
	 * also the key of the field.
	 */
	protected void addGeneratorControl(String label, double value) {
		manager.addLabel(label);
		manager.addTextField(label, InterfaceBuilder.createDocument(String.valueOf(value)));
		manager.setComponentEnabled(label, false);
		manager.endRow();
	}

	/**
	 * Creates a new customizer. Custom interface implementations must define a
	 * method to create the initial component for each new view.
	 * @return <code>JComponent</code> customizer interface for
	 *         {@link #generator}
	 */
	protected abstract JComponent createCustomizer();

	/**
	 * Creates the menu for this instance. If a descendent class needs to create
	 * a different menu, it should implement this method. Implementation classes
	 * should call this method as needed to retrieve a menu.
	 * @return <code>JPopupMenu</code>
	 */
	protected JPopupMenu createPopup() {
		// A menu exists only for a ProgrammableDataGenerator that allows description queries.
		// Otherwise no popup is shown.
		return ((generator instanceof ProgrammableDataGenerator) && ((ProgrammableDataGenerator) generator).getAllowDescriptionQuery()) ? menuManager
				.createPopup(POPUP_DEFAULT)
				: null;
	}

	/**
	 * Decorates a customizer using its current state; this sets the
	 * customizer's titled border from the generator's name.
	 * @param customizer <code>JComponent</code> customizer to decorate
	 */
	protected void decorateCustomizer(JComponent customizer) {
		// The border is rebuilt from the generator's current name each time, so a rename shows
		// after updateInterface.
		customizer.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.gray, 2, true), generator.getName(), TitledBorder.CENTER,
				TitledBorder.TOP));
	}

	/**
	 * Accessor for the compare object associated with this data generator.
	 * 
	 * @return <code>Compare</code> object (may be <code>null</code> if this
	 *         data generator is not associated with a <code>Compare</code>)
	 */
	protected Compare getCompare() {
		// Null when no Compare has been set on the generator.
		return (Compare) generator.getOption("IProgrammableDataGenerator.compare");
	}

	/**
	 * Mutator for the input component description.
	 * @param description <code>IComponentDescription</code> instance
	 */
	protected void setInputDescription(IComponentDescription description) {
		generator.setOption("IProgrammableDataGenerator.inputDescription", description);
	}

	/**
	 * Mutator for the <code>multipleViewSupport</code> field.
	 * @param multipleViewSupport <code>boolean</code> (<code>true</code> if
	 *        the view supports multiple instances)
	 */
	protected void setMultipleViewSupport(boolean multipleViewSupport) {
		this.multipleViewSupport = multipleViewSupport;
	}

	/**
	 * Mutator for the output component description.
	 * @param description <code>IComponentDescription</code> instance
	 */
	protected void setOutputDescription(IComponentDescription description) {
		generator.setOption("IProgrammableDataGenerator.outputDescription", description);
	}

}
