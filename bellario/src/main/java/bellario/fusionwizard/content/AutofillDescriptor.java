package bellario.fusionwizard.content;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.wizard.WizardPanelDescriptor;

/**
 * Wizard step between the resolution type and the mapping tables. The resolution leaves the first
 * column of every mapping table empty; on Next this page fills it, if the user lets it, with the
 * component of the first submodel in each row.
 */
public class AutofillDescriptor extends WizardPanelDescriptor {

	public static final String IDENTIFIER = "AUTOFILL_PANEL";
	private List mappingTables;
	private JCheckBox autofillBox;

	/**
	 * @param mappingTables the mapping tables of the eight component types
	 */
	public AutofillDescriptor(List mappingTables) {
		this.mappingTables = mappingTables;
		autofillBox = new JCheckBox("Fill the first column of the mapping tables automatically", true);
		JPanel contentPanel = new JPanel(new GridLayout(0, 1));
		contentPanel.add(new JLabel("The first column of each mapping table holds the fused/composed model."));
		contentPanel.add(new JLabel("Filled in, each row takes the component of the first submodel that has one, so"));
		contentPanel.add(new JLabel("every component is in the fused/composed model once; the tables can change it."));
		contentPanel.add(autofillBox);
		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(contentPanel, BorderLayout.NORTH);
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(panel);
	}

	public Object getBackPanelDescriptor() {
		return ResolutionTypeDescriptor.IDENTIFIER;
	}

	public Object getNextPanelDescriptor() {
		if (autofillBox.isSelected()) {
			for (Iterator i = mappingTables.iterator(); i.hasNext();) {
				List mappingTable = (List) i.next();
				List fusedColumn = (List) mappingTable.get(0);
				for (int row = 0; row < fusedColumn.size(); row++) {
					for (int column = 1; column < mappingTable.size() && fusedColumn.get(row) == null; column++) {
						MappingObject mapObject = (MappingObject) ((List) mappingTable.get(column)).get(row);
						if (mapObject != null && mapObject.sbase != null)
							fusedColumn.set(row, new MappingObject(mapObject.sbase, mapObject.submodelIndex));
					}
				}
			}
		}
		return MappingTableCompartmentDescriptor.IDENTIFIER;
	}
}
