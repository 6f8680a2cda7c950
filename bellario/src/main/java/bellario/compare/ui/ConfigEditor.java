package bellario.compare.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import bellario.compare.IConfigEditor;
import bellario.compare.ITab;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;

/**
 * A dialog for manipulating those configuration options which appear in the
 * current {@link ITab}'s user interface.
 * 
 */
public class ConfigEditor extends JDialog implements ActionListener, ChangeListener, DocumentListener, IConfigEditor, ItemListener {

	/** <code>String</code> apply button text */
	protected static final String BUTTON_APPLY = "Apply";

	/** <code>String</code> constant used to determine if this window has been initialized */
	protected static final String CLIENT_COMPONENTSHOWN = "bellario_component_shown";

	/** <code>String</code> reset button text */
	protected static final String BUTTON_RESET = "Reset";

	/** <code>Compare</code> instance with configuration options */
	protected Compare compare;

	/** <code>Config</code> instance which originated from the application */
	protected Config rootConfig;

	/** <code>Config</code> instance which originated from the current tab */
	protected Config tabConfig;

	/** <code>InterfaceBuilder</code> to be used for building the UI */
	protected InterfaceBuilder manager;

	/** <code>List</code> of <code>String</code>s to use when looking up options */
	protected List markers;

	/** <code>Map</code> of <code>String</code> option names to <code>Document</code> components */
	protected Map options;

	/**
	 * Creates a modeless dialog owned by the display frame of the given
	 * <code>Compare</code> and titled with the owning tab's name.
	 * 
	 * @param compare <code>Compare</code> instance in which configurable
	 *        options exist
	 * @param owner <code>ITab</code> which owns this config editor
	 * @param markers <code>List</code> of <code>String</code>s defining the
	 *        prefixes to use when looking up configuration options
	 * @param tabConfig <code>Config</code> instance into which any new values
	 *        will be placed
	 */
	public ConfigEditor(Compare compare, ITab owner, List markers, Config tabConfig) {
		// Modeless, so the tab and its owner frame stay usable while the editor is open; the tab's
		// name is the title.
		super(compare.getDisplayFrame(), owner.getName(), false);
		// Every field starts from the value rootConfig resolves through the markers; new values go
		// only to tabConfig.
		rootConfig = compare.getConfig();
		this.compare = compare;
		this.markers = markers;
		this.tabConfig = tabConfig;
	}

	/**
	 * Implements <code>ActionListener</code> interface.
	 * @param e <code>ActionEvent</code> from a button press
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Apply writes only the fields whose trimmed text is non-blank and differs from what
		// rootConfig resolves for the same markers.
		if (BUTTON_APPLY.equals(command)) {
			boolean modified = false;
			for (Iterator iterator = options.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String value = InterfaceBuilder.readDocument((Document) entry.getValue());
				// A null or blank field is skipped, so emptying a field leaves tabConfig unchanged
				// for that key.
				if (value == null) {
					continue;
				} else {
					value = value.trim();
					if (value.length() == 0) {
						continue;
					}
				}
				String key = (String) entry.getKey();
				// A value equal to the one rootConfig already resolves is not stored, so tabConfig
				// only gets real overrides.
				if (value.equals(rootConfig.findValue(this.markers, key))) {
					continue;
				}
				modified = true;
				tabConfig.setValue(key, value);
			}
			// Listeners are notified once per Apply, and only if at least one value was written.
			if (modified) {
				compare.firePropertyChange("compare_config_edited");
			}
			// Buttons are disabled even when nothing was written, since the fields now match what
			// Apply accepted.
			setButtonState(false);
			return;
		}
		if (BUTTON_RESET.equals(command)) {
			// Each replaceDocument fires this editor's document listeners, which enable the
			// buttons again. That is why setButtonState(false) comes after the loop.
			for (Iterator iterator = this.options.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				InterfaceBuilder.replaceDocument((Document) entry.getValue(), rootConfig.findValue(markers, (String) entry.getKey()));
			}
			setButtonState(false);
			return;
		}
		// Any other command comes from an option component: its builder name is the key of that
		// option's Document. Only color options have one reached here.
		command = this.manager.getComponentName(e.getSource());
		Document document = (Document) this.options.get(command);
		if (document != null) {
			// The current text must be decodable by Color.decode to seed the chooser. A null
			// result means the chooser was cancelled.
			Color color = JColorChooser.showDialog(this, "Choose a Color", Color.decode(InterfaceBuilder.readDocument(document)));
			if (color != null) {
				// The mask drops the alpha byte, and toHexString drops leading zeros: opaque red
				// gives "#FF0000", pure blue gives "#FF". Color.decode reads "#FF" back as
				// 0x0000FF, the same color.
				InterfaceBuilder.replaceDocument(document,
						new StringBuilder("#").append(Integer.toHexString(color.getRGB() & 0xFFFFFF).toUpperCase()).toString());
			}
		}
	}

	/** @see bellario.compare.IConfigEditor#addOption(java.lang.String, java.lang.String, java.lang.Class) */
	public void addOption(String name, String description, Class type) {
		// No choices and editable, so the editor is picked by type alone.
		addOption(name, description, (Object[]) null, true, type);
	}

	/** @see bellario.compare.IConfigEditor#addOption(java.lang.String, java.lang.String, java.lang.Object[], boolean, java.lang.Class) */
	public synchronized void addOption(String name, String description, Object[] choices, boolean editable, Class type) {
		// The whole layout is built on the first show, so later options would have no place in it.
		if (this.rootPane.getClientProperty(CLIENT_COMPONENTSHOWN) != null) {
			throw new IllegalStateException("Options cannot be added after the editor is displayed.");
		}
		// The builder and the option map are created together on the first option.
		if (this.manager == null) {
			this.manager = new InterfaceBuilder(this);
			this.options = new HashMap();
		}
		// Label and editor share one row, closed by endRow below.
		this.manager.addLabel(description);
		Document document;
		// Choices take precedence over type: a Color or Integer option with choices still gets a
		// combo box.
		if (choices != null) {
			document = addChoiceEditor(name, description, choices, editable);
		} else if (type == Color.class) {
			document = addColorEditor(name, description);
		} else if (type == Integer.class) {
			document = addNumberEditor(name, description);
		} else {
			document = addStringEditor(name, description);
		}
		// A repeated name replaces the map entry, so Apply and Reset then see only the newer
		// Document.
		this.options.put(name, document);
		// Any edit to any option marks the editor dirty and enables Apply and Reset.
		document.addDocumentListener(this);
		this.manager.endRow();
	}

	/** @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
	public void changedUpdate(DocumentEvent e) {
		setButtonState(true);
	}

	/**
	 * Accessor for the actual visual representation of this configuration
	 * editor.
	 * 
	 * @return <code>JDialog</code> for this editor
	 */
	public JDialog createConfigDialog() {
		// Brings components built earlier up to the current look and feel before the dialog is
		// handed out.
		SwingUtilities.updateComponentTreeUI(this);
		return this;
	}

	/** @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
	public void insertUpdate(DocumentEvent e) {
		setButtonState(true);
	}

	/** @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (!(source instanceof JComboBox)) {
			return;
		}
		Document document = (Document) this.options.get(this.manager.getComponentName(source));
		if (document == null) {
			return;
		}
		// Writing only on a real difference keeps this from echoing back through ComboBoxUpdater,
		// which also checks before writing.
		String boxValue = ((JComboBox) source).getSelectedItem().toString();
		if (!boxValue.equals(InterfaceBuilder.readDocument(document))) {
			InterfaceBuilder.replaceDocument(document, boxValue);
		}
	}

	/** @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
	public void removeUpdate(DocumentEvent e) {
		setButtonState(true);
	}

	/**
	 * Implements <code>setVisible</code>, ending the current block and building
	 * the user interface if not already done. It should not be possible to call
	 * <code>addOption</code> after this method is called.
	 * @param show <code>boolean</code> (<code>true</code> to display)
	 */
	public synchronized void setVisible(boolean show) {
		// The client property marks the one-time build; later calls only show or hide the dialog.
		if (show && this.rootPane.getClientProperty(CLIENT_COMPONENTSHOWN) == null) {
			this.rootPane.putClientProperty(CLIENT_COMPONENTSHOWN, this);
			this.manager.endBlock();
			this.manager.addButton(BUTTON_APPLY);
			this.manager.addButton(BUTTON_RESET);
			// The buttons are looked up by name, so they can only be disabled after they are
			// added.
			setButtonState(false);
			this.manager.endRow(true);
			setContentPane(this.manager.endInterface());
			pack();
		}
		super.setVisible(show);
	}

	/** @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent) */
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		if (!(source instanceof JSpinner)) {
			return;
		}
		Document document = (Document) this.options.get(this.manager.getComponentName(source));
		if (document == null) {
			return;
		}
		// NumberSpinnerUpdater sets this same value back. SpinnerNumberModel only fires on a
		// changed value, so the round trip stops there.
		InterfaceBuilder.replaceDocument(document, ((JSpinner) source).getValue().toString());
	}

	/**
	 * Creates a combo box containing a predefined list of values.
	 * @param name <code>String</code> containing an option name
	 * @param description <code>String</code> containing an option description
	 * @param choices <code>Object</code>[] with which to populate the box
	 * @param editable <code>boolean</code> (<code>true</code> if the editor
	 *        component is editable)
	 * @return <code>Document</code> for the current combo box value
	 */
	protected Document addChoiceEditor(String name, String description, Object[] choices, boolean editable) {
		// The stored value is selected even if it is not one of the choices.
		String value = rootConfig.findValue(this.markers, name);
		final Document document = InterfaceBuilder.createDocument(value);
		final JComboBox box = this.manager.addComboBox(name, new ListComboBoxModel(Arrays.asList(choices)));
		box.setEditable(editable);
		box.setSelectedItem(value);
		class ComboBoxUpdater implements DocumentListener {
			/** @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
			public void changedUpdate(DocumentEvent e) {
				try {
					String documentValue = InterfaceBuilder.readDocument(e.getDocument());
					// The check avoids resetting the box to what it already shows. That in turn
					// avoids another itemStateChanged round.
					if (!documentValue.equals(box.getSelectedItem())) {
						box.setSelectedItem(documentValue);
					}
				} catch (Exception exception) {
					// Errors are reported rather than thrown out of the document event.
					Compare.assertion(Compare.getString("ConfigEditor.documentUpdateError"), exception);
				}
			}

			/** @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			/** @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
		}
		document.addDocumentListener(new ComboBoxUpdater());

		return document;
	}

	/**
	 * Creates a button which lets the user select a color for the application.
	 * @param name <code>String</code> containing an option name
	 * @param description <code>String</code> containing an option description
	 * @return <code>Document</code> for the current value
	 */
	protected Document addColorEditor(String name, String description) {
		String value = rootConfig.findValue(this.markers, name);
		final Document document = InterfaceBuilder.createDocument(value);
		final JButton button = this.manager.addButton(name, value);
		class ColorButtonUpdater implements DocumentListener {
			/** @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
			public void changedUpdate(DocumentEvent e) {
				String value = InterfaceBuilder.readDocument(e.getDocument());
				// The button text follows the document even when the text is not a valid color.
				// Only the background update is guarded.
				button.setText(value);
				try {
					button.setBackground(Color.decode(value));
				} catch (Exception exception) {
					Compare.assertion(Compare.getString("ConfigEditor.documentUpdateError"), exception);
				}
			}

			/** @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			/** @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
		}
		document.addDocumentListener(new ColorButtonUpdater());
		// Unlike the listener, this decode is unguarded: a stored value Color.decode rejects makes
		// addOption throw.
		button.setBackground(Color.decode(value));

		return document;
	}

	/**
	 * Creates a field which only supports numeric entries
	 * @param name <code>String</code> containing an option name
	 * @param description <code>String</code> containing an option description
	 * @return <code>Document</code> for the current value
	 */
	protected Document addNumberEditor(String name, String description) {
		String value = rootConfig.findValue(this.markers, name);
		Document document = InterfaceBuilder.createDocument(value);
		// The stored value must be a decimal int from 0 to Integer.MAX_VALUE. Otherwise parseInt
		// or the SpinnerNumberModel constructor throws.
		final JSpinner spinner = this.manager.addSpinner(name, new SpinnerNumberModel(Integer.parseInt(value), 0, Integer.MAX_VALUE, 1));
		class NumberSpinnerUpdater implements DocumentListener {
			/** @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
			public void changedUpdate(DocumentEvent e) {
				try {
					// Text that is not an int, or is negative, is reported and leaves the spinner
					// as it was.
					spinner.setValue(Integer.valueOf(InterfaceBuilder.readDocument(e.getDocument())));
				} catch (Exception exception) {
					Compare.assertion(Compare.getString("ConfigEditor.documentUpdateError"), exception);
				}
			}

			/** @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			/** @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
		}
		document.addDocumentListener(new NumberSpinnerUpdater());

		return document;
	}

	/**
	 * Creates a simple string editor with the options default value
	 * @param name <code>String</code> containing an option name
	 * @param description <code>String</code> containing an option description
	 * @return <code>Document</code> for the current value
	 */
	protected Document addStringEditor(String name, String description) {
		Document document = InterfaceBuilder.createDocument(rootConfig.findValue(this.markers, name));
		// The text field edits this Document directly, so no extra listener is needed to keep them
		// in step.
		this.manager.addTextField(name, document);

		return document;
	}

	/**
	 * Sets the state of this configuration editor's Apply and Reset buttons.
	 * 
	 * @param state enabled/dirty state of buttons
	 */
	protected void setButtonState(boolean state) {
		// The Apply and Reset buttons are found by their text, which is also their component name.
		this.manager.setComponentEnabled(BUTTON_APPLY, state);
		this.manager.setComponentEnabled(BUTTON_RESET, state);
	}

}
