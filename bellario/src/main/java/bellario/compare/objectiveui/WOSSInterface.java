package bellario.compare.objectiveui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComponent;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.objective.WOSSObjective;
import bellario.compare.ui.CustomizableInterface;
import bellario.compare.ui.ListComboBoxModel;

/**
 * User interface of a {@link WOSSObjective}: its interpolation and its default dimension and
 * element weights, each chosen from those it offers.
 */
public class WOSSInterface extends CustomizableInterface implements ItemListener {

	/** <code>String</code> label of the interpolation */
	protected static final String LABEL_INTERPOLATION = "Interpolation";

	/** <code>String</code> label of the default dimension weight */
	protected static final String LABEL_DIMENSIONWEIGHT = "Dimension Weight";

	/** <code>String</code> label of the default element weight */
	protected static final String LABEL_ELEMENTWEIGHT = "Element Weight";

	/** <code>WOSSObjective</code> shown */
	protected WOSSObjective objective;

	/**
	 * @param generator <code>IProgrammableDataGenerator</code> the <code>WOSSObjective</code> shown
	 */
	public WOSSInterface(IProgrammableDataGenerator generator) {
		super(generator);
		objective = (WOSSObjective) generator;
	}

	/**
	 * Sets the choice of the box whose item was selected.
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		String name = manager.getComponentName(event.getSource());
		String value = event.getItem().toString();
		if (LABEL_INTERPOLATION.equals(name)) {
			objective.setInterpolation(value);
		} else if (LABEL_DIMENSIONWEIGHT.equals(name)) {
			objective.setDefaultDimensionWeight(value);
		} else if (LABEL_ELEMENTWEIGHT.equals(name)) {
			objective.setDefaultElementWeight(value);
		}
	}

	/** @see bellario.compare.ui.CustomizableInterface#createCustomizer() */
	protected JComponent createCustomizer() {
		addChoice(LABEL_INTERPOLATION, objective.getInterpolations(), objective.getInterpolation());
		addChoice(LABEL_DIMENSIONWEIGHT, objective.getDefaultDimensionWeights(), objective.getDefaultDimensionWeight());
		addChoice(LABEL_ELEMENTWEIGHT, objective.getDefaultElementWeights(), objective.getDefaultElementWeight());
		return manager.endInterface();
	}

	/**
	 * Adds a row with a label and a box of choices.
	 */
	protected void addChoice(String label, List choices, String selected) {
		ListComboBoxModel model = new ListComboBoxModel(choices);
		model.setSelectedItem(selected);
		manager.addLabel(label);
		manager.addComboBox(label, model).addItemListener(this);
		manager.endRow();
	}

}
