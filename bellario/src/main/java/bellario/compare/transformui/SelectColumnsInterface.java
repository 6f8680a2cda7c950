package bellario.compare.transformui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import bellario.compare.IDataElement;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.SelectColumnsTransform;
import bellario.compare.ui.InterfaceBuilder;

/**
 * User interface of a {@link SelectColumnsTransform}: the columns of its input in a list, whose
 * selection is the selection of the transform. The list is read again when the interface is
 * updated, and when the annotation of a constant source changes; the component that such a
 * source shows where its value comes from is shown above the list.
 */
public class SelectColumnsInterface extends TransformInterface implements ListSelectionListener, PropertyChangeListener {

	/** <code>String</code> label of the list */
	protected static final String LABEL_COLUMNS = "Columns";

	/** <code>SelectColumnsTransform</code> shown */
	protected SelectColumnsTransform transform;

	/** <code>DefaultListModel</code> of the column names */
	protected final DefaultListModel columns = new DefaultListModel();

	/** <code>DefaultListSelectionModel</code> of the selected columns */
	protected final DefaultListSelectionModel selection = new DefaultListSelectionModel();

	/** <code>boolean</code> (<code>true</code> while the list is read from the transform) */
	protected boolean updating;

	/**
	 * @param generator <code>IProgrammableDataGenerator</code> the <code>SelectColumnsTransform</code> shown
	 */
	public SelectColumnsInterface(IProgrammableDataGenerator generator) {
		super(generator);
		transform = (SelectColumnsTransform) generator;
		selection.addListSelectionListener(this);
	}

	/**
	 * Reads the columns and the selection from the transform, then decorates the customizers.
	 * @see bellario.compare.ICustomizableInterface#updateInterface(java.lang.String)
	 */
	public void updateInterface(String key) {
		updating = true;
		try {
			columns.clear();
			String[] names = transform.getColumnNames();
			for (int i = 1; i <= names.length; i++) {
				columns.addElement(transform.getColumnName(i));
			}
			selection.clearSelection();
			IDataElement selected = transform.getColumns();
			for (long i = 1; i <= selected.getLength(); i++) {
				int index = (selected.getType(i) == IDataElement.Type.INTEGRAL) ? (int) selected.getIntegralValue(i) - 1 : Arrays.asList(
						names).indexOf(selected.getLiteralValue(i));
				if ((index >= 0) && (index < names.length)) {
					selection.addSelectionInterval(index, index);
				}
			}
		} finally {
			updating = false;
		}
		super.updateInterface(key);
	}

	/**
	 * The source's annotation changed: its columns are read again.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		transform.clear();
		updateInterface(null);
	}

	/**
	 * Selects the columns of the selected rows, by number.
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event) {
		if (updating || event.getValueIsAdjusting()) {
			return;
		}
		int[] rows = InterfaceBuilder.getSelectedIndices(selection);
		StringBuffer text = new StringBuffer("(");
		for (int i = 0; i < rows.length; i++) {
			text.append((i == 0) ? "" : ",").append(rows[i] + 1);
		}
		transform.setColumns(text.append(")").toString());
	}

	/**
	 * The list is filled when {@link #createCustomizer(String)} updates the interface.
	 * @see bellario.compare.ui.CustomizableInterface#createCustomizer()
	 */
	protected JComponent createCustomizer() {
		ITransform source = transform.getPreviousStatement();
		if ((source instanceof ConstantTransform) && (source.getOption(ConstantTransform.OPTION_DISPLAYCOMPONENT) != null)) {
			manager.addComponent(null, (JComponent) source.getOption(ConstantTransform.OPTION_DISPLAYCOMPONENT));
			manager.endRow();
			((ConstantTransform) source).removePropertyChangeListener("ITransform.annotation", this);
			((ConstantTransform) source).addPropertyChangeListener("ITransform.annotation", this);
		}
		manager.addLabel(LABEL_COLUMNS);
		manager.endRow();
		manager.addList(LABEL_COLUMNS, columns, true, selection);
		return manager.endInterface();
	}

}
