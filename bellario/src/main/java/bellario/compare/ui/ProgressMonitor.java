package bellario.compare.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import bellario.compare.impl.Compare;
import bellario.compare.impl.DataGeneratorEvaluator;

/**
 * Progress dialog of an evaluation. It follows the progress, message and end events of a
 * {@link DataGeneratorEvaluator} and, once the user cancels, tells its own listeners to quit.
 */
public class ProgressMonitor implements PropertyChangeListener {

	/** <code>javax.swing.ProgressMonitor</code> showing the progress */
	protected final javax.swing.ProgressMonitor monitor;

	/** <code>PropertyChangeSupport</code> of the listeners told to quit */
	protected final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	/**
	 * @param parent <code>Component</code> owning the dialog, may be <code>null</code>
	 * @param note <code>String</code> first note shown
	 * @param min <code>int</code> progress at the start
	 * @param max <code>int</code> progress at the end
	 */
	public ProgressMonitor(Component parent, String note, int min, int max) {
		monitor = new javax.swing.ProgressMonitor(parent, Compare.getString("ProgressMonitor.title"), note, min, max);
	}

	/**
	 * Registers a listener told to quit when the user cancels.
	 * @param listener <code>PropertyChangeListener</code>
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	/** @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if (DataGeneratorEvaluator.PROPERTY_PROGRESS.equals(name)) {
			monitor.setProgress(((Integer) event.getNewValue()).intValue());
		} else if (DataGeneratorEvaluator.PROPERTY_MESSAGE.equals(name)) {
			monitor.setNote(String.valueOf(event.getNewValue()));
		} else if (DataGeneratorEvaluator.PROPERTY_EVALUATIONFINISHED.equals(name)) {
			monitor.close();
			return;
		}
		if (monitor.isCanceled()) {
			propertySupport.firePropertyChange(DataGeneratorEvaluator.PROPERTY_CANCEL, false, true);
		}
	}

}
