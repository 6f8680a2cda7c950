/*
 * Shows a dialog with one combo box per kind of default unit (time, volume, concentration), each
 * listing the name of every unit definition and preselected with the current default read through
 * UtilClass. Building and showing happen in the constructor through init. Save calls saveAction,
 * which rewrites the defaultUnit annotations of every definition from the selections and then
 * saves the model through the ModelBuilder. Exit only disposes the dialog, so nothing changes
 * unless Save is pressed.
 */
package bellario.modelbuilder.conversion;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import bellario.modelbuilder.ModelBuilder;
import bellario.sbml2.Model;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.XMLPrinter;

/*
 * Step 1 of the conversion to a stochastic model: choose the default time, volume and
 * concentration units among the unit definitions, and save them as annotations of those
 * definitions, where UtilClass reads them back
 */

public class SetDefaultUnit extends JDialog {
	private final Model model;
	private ModelBuilder mb = null;
	/**
	 * The index i ties kinds[i], units[i] and defaults[i] together, so all three must keep the
	 * same order.
	 */
	private String[] kinds = { "time", "volume", "concentration" };
	private JComboBox[] units = new JComboBox[kinds.length];

	public SetDefaultUnit(Model model, JFrame frame, ModelBuilder mb) {
		super(frame);
		this.model = model;
		this.mb = mb;
		// init ends with setVisible(true), so constructing the dialog is enough to show it; the
		// dialog is modeless, so the constructor returns while it stays open.
		init(frame);
	}

	void init(JFrame frame) {
		// Must follow the order of kinds: time, volume, concentration.
		String[] defaults = { UtilClass.getDefTimeUnit(model), UtilClass.getDefVolUnit(model), UtilClass.getDefConUnit(model) };
		JPanel unitPanel = new JPanel(new GridLayout(kinds.length, 2, 5, 5));
		for (int i = 0; i < kinds.length; i++) {
			units[i] = new JComboBox();
			// Each combo lists every definition by name in model order, so two definitions sharing
			// a name show up twice.
			for (Iterator it = model.getUnitDefinitions().iterator(); it.hasNext();) {
				units[i].addItem(((UnitDefinition) it.next()).getName());
			}
			// On an uneditable JComboBox, a value that is not among the names leaves the first
			// name selected, and Save would then make that name the default.
			units[i].setSelectedItem(defaults[i]);
			unitPanel.add(new JLabel("Default " + kinds[i] + " unit"));
			unitPanel.add(units[i]);
		}
		JButton save = new JButton("Save");
		JButton exit = new JButton("Exit");
		JPanel lowerPanel = new JPanel(new FlowLayout());
		lowerPanel.add(save);
		lowerPanel.add(exit);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(unitPanel, BorderLayout.CENTER);
		getContentPane().add(lowerPanel, BorderLayout.SOUTH);
		setTitle("Set default units");

		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAction();
			}
		});

		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Each unit definition keeps one defaultUnit annotation naming the kinds it is the default of,
	 * e.g. bellario:time="min"; earlier defaultUnit annotations are dropped. Then the model is
	 * saved.
	 */
	public void saveAction() {
		for (Iterator it = model.getUnitDefinitions().iterator(); it.hasNext();) {
			UnitDefinition unitDefinition = (UnitDefinition) it.next();
			for (Iterator annotations = unitDefinition.getAnnotations().iterator(); annotations.hasNext();) {
				// Any annotation string containing the marker anywhere is removed whole, through
				// the iterator, so no old default survives alongside the new one.
				if (((String) annotations.next()).indexOf("bellario:defaultUnit") >= 0) {
					annotations.remove();
				}
			}
			String attributes = "";
			for (int i = 0; i < kinds.length; i++) {
				// One definition can be the default of several kinds: choosing "min" for time and
				// volume gives ' bellario:time="min" bellario:volume="min"'.
				if (unitDefinition.getName().equals(units[i].getSelectedItem())) {
					attributes += " bellario:" + kinds[i] + "=\"" + XMLPrinter.quote(unitDefinition.getName()) + "\"";
				}
			}
			// Definitions chosen for no kind get no new annotation, and their old one is already
			// gone.
			if (!attributes.equals("")) {
				unitDefinition.getAnnotations().add("<annotation xmlns:bellario=\"http://www.sbml.org/2001/ns/bellario\">\n"
						+ "<bellario:defaultUnit" + attributes + "/>\n" + "</annotation>");
			}
		}
		// Saves to whatever file the ModelBuilder reports; the dialog stays open afterwards.
		mb.saveAs(mb.getFileToSave());
	}
}
