package bellario.compare.objectiveui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.objective.BooleanRelationalObjective;
import bellario.compare.ui.CustomizableInterface;
import bellario.compare.ui.ListComboBoxModel;

/**
 * User interface of a {@link BooleanRelationalObjective}: the relation of its two inputs, chosen
 * from the relations it offers.
 */
public class BooleanRelationalInterface extends CustomizableInterface implements ItemListener {

	/** <code>String</code> label of the relation */
	protected static final String LABEL_RELATION = "Relation";

	/** <code>BooleanRelationalObjective</code> shown */
	protected BooleanRelationalObjective objective;

	/**
	 * @param generator <code>IProgrammableDataGenerator</code> the <code>BooleanRelationalObjective</code> shown
	 */
	public BooleanRelationalInterface(IProgrammableDataGenerator generator) {
		super(generator);
		objective = (BooleanRelationalObjective) generator;
	}

	/**
	 * Sets the relation chosen.
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {
			objective.setRelation(event.getItem().toString());
		}
	}

	/** @see bellario.compare.ui.CustomizableInterface#createCustomizer() */
	protected JComponent createCustomizer() {
		ListComboBoxModel relations = new ListComboBoxModel(objective.getRelations());
		relations.setSelectedItem(objective.getRelation());
		manager.addLabel(LABEL_RELATION);
		manager.addComboBox(LABEL_RELATION, relations).addItemListener(this);
		return manager.endInterface();
	}

}
