package bellario.fusionwizard.tests;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

import bellario.fusionwizard.FusionWizard;
import bellario.fusionwizard.ResolutionSetting;
import bellario.fusionwizard.content.FileChooserPanel;
import bellario.fusionwizard.content.NameFusionModelPanel;
import bellario.fusionwizard.models.AttributeDescriptionModel;
import bellario.fusionwizard.models.CompartmentModel;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.SpeciesModel;
import bellario.fusionwizard.tables.ParameterTable;
import bellario.fusionwizard.wizard.Wizard;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.Species;
import bellario.sbml2.math.MathMLExpression;
import bellario.tests.Suites;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The Fusion Wizard driven through its pages as a user would, and the mapping rules of its tables.
 * a.sbml and b.sbml share the species "glucose" (ids glc and G) and, once mapped, the parameter k
 * (kcat in b); their species x and parameter v are different components under the same ids.
 */
public class FusionWizardTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(FusionWizardTests.class);
	}

	public FusionWizardTests(String name) {
		super(name);
	}

	private File directory;

	/**
	 * A copy of the test file name in a folder of its own.
	 */
	private File file(String name) throws Exception {
		if (directory == null)
			directory = Files.createTempDirectory("fusion").toFile();
		File file = new File(directory, name);
		file.deleteOnExit();
		Files.copy(getClass().getResourceAsStream(name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/**
	 * Names the model and chooses fusion or composition on the wizard's first pages.
	 */
	private void start(Wizard wizard, String name, String mode) {
		Suites.click(wizard.getDialog(), "Next >");
		((JTextField) Suites.find((Container) Suites.find(wizard.getDialog(), NameFusionModelPanel.class, null), JTextField.class, null)).setText(name);
		Suites.click(wizard.getDialog(), mode);
		Suites.click(wizard.getDialog(), "Next >");
	}

	public void testFuseTwoModelsSharingASpeciesAndAParameter() throws Exception {
		Wizard wizard = new Wizard();
		FusionWizard fusionWizard = new FusionWizard(wizard);
		start(wizard, "fused", "Fusion wizard");

		// The file that is not SBML is refused with a message and gets no row.
		((JFileChooser) Suites.find(wizard.getDialog(), JFileChooser.class, null)).setSelectedFiles(new File[] {file("a.sbml"), file("notes.sbml"), file("b.sbml")});
		final List messages = new ArrayList();
		Timer closer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i].isShowing() && windows[i] instanceof JDialog) {
						messages.add(((JOptionPane) Suites.find((Container) windows[i], JOptionPane.class, null)).getMessage());
						windows[i].dispose();
					}
				}
			}
		});
		closer.start();
		Suites.click(wizard.getDialog(), "->");
		closer.stop();
		assertEquals("[Could not open file: notes.sbml]", messages.toString());
		assertEquals(2, ((FileChooserPanel) Suites.find(wizard.getDialog(), FileChooserPanel.class, null)).getNumberOfSubmodels());

		// resolution type (same row), autofill, then the eight mapping tables
		for (int i = 0; i < 10; i++)
			Suites.click(wizard.getDialog(), "Next >");
		JTable parameterTable = (JTable) Suites.find(wizard.getDialog(), ParameterTable.class, null);
		// kcat of b is mapped onto the row of k
		parameterTable.getModel().setValueAt("kcat", 0, 2);
		assertEquals("[1]:k", parameterTable.getModel().getValueAt(0, 0));
		Suites.click(wizard.getDialog(), "Finish");

		File saved = File.createTempFile("fused", ".sbml");
		saved.deleteOnExit();
		fusionWizard.writeFusedModel(saved);
		Model model = SBMLLevel2Document.readDocument(saved.getPath()).getModel();
		assertEquals("fused", model.getName());
		assertEquals("[cell]", Suites.ids(model.getCompartments()).toString());
		assertEquals("[glc, x, Y_1]", Suites.ids(model.getSpecies()).toString());
		assertEquals("[k, v, w_1]", Suites.ids(model.getParameters()).toString());
		assertEquals("[r1, r1_1]", Suites.ids(model.getReactions()).toString());
		assertEquals("cell", ((Species) model.getSpecies().get(2)).getCompartment());
		Reaction reaction = (Reaction) model.getReactions().get(1);
		assertEquals("glc", ((SimpleSpeciesReference) reaction.getReactant().get(0)).getSpecies());
		assertEquals("Y_1", ((SimpleSpeciesReference) reaction.getProduct().get(0)).getSpecies());
		Set used = new HashSet();
		new MathMLExpression(reaction.getKineticLaw().getMath()).searchAndRecordIds(used);
		assertEquals(new HashSet(Arrays.asList(new String[] {"k", "glc", "w_1"})), used);
	}

	/**
	 * Composition: a name typed into an emptied cell of the composed column makes a component
	 * "<name>_Composed_1", which stands for the row's components in the saved model.
	 */
	public void testComposeTwoModels() throws Exception {
		Wizard wizard = new Wizard();
		FusionWizard fusionWizard = new FusionWizard(wizard);
		start(wizard, "composed", "Composition wizard");
		((JFileChooser) Suites.find(wizard.getDialog(), JFileChooser.class, null)).setSelectedFiles(new File[] {file("a.sbml"), file("b.sbml")});
		Suites.click(wizard.getDialog(), "->");
		for (int i = 0; i < 10; i++)
			Suites.click(wizard.getDialog(), "Next >");
		// rows k, v (of a), kcat, w (of b): w gets a parameter of the composed model
		JTable parameterTable = (JTable) Suites.find(wizard.getDialog(), ParameterTable.class, null);
		parameterTable.getModel().setValueAt("[REMOVE COMPONENT]", 3, 0);
		parameterTable.getModel().setValueAt("total", 3, 0);
		Suites.click(wizard.getDialog(), "Finish");

		File saved = File.createTempFile("composed", ".sbml");
		saved.deleteOnExit();
		fusionWizard.writeFusedModel(saved);
		Model model = SBMLLevel2Document.readDocument(saved.getPath()).getModel();
		assertEquals("[k, v, kcat, total_Composed_1]", Suites.ids(model.getParameters()).toString());
		String law = ((Reaction) model.getReactions().get(1)).getKineticLaw().getMath();
		assertTrue(law, law.indexOf("<math:ci>total_Composed_1</math:ci>") != -1);
	}

	/**
	 * Unmapping a cell frees its component into a row of its own and keeps the rest of the row;
	 * mapping it back removes the row it leaves empty.
	 */
	public void testUnmapAndMapBack() throws Exception {
		List submodels = new ArrayList();
		submodels.add(new Model());
		submodels.add(SBMLLevel2Document.readDocument(file("a.sbml").getPath()).getModel());
		submodels.add(SBMLLevel2Document.readDocument(file("b.sbml").getPath()).getModel());
		Species glc = (Species) ((Model) submodels.get(1)).getSpecies().get(0);
		Species g = (Species) ((Model) submodels.get(2)).getSpecies().get(0);
		List mappingTable = new ArrayList();
		for (int i = 0; i < 3; i++)
			mappingTable.add(new ArrayList());
		((List) mappingTable.get(0)).add(new MappingObject(glc, 1));
		((List) mappingTable.get(1)).add(new MappingObject(glc, 1));
		((List) mappingTable.get(2)).add(new MappingObject(g, 2));
		ResolutionSetting resolutionSettings = new ResolutionSetting();
		resolutionSettings.fusionOrComposition = true;
		SpeciesModel model = new SpeciesModel(submodels, resolutionSettings, mappingTable);

		model.setValueAt("[NO MATCH]", 0, 2);
		assertEquals(2, model.getRowCount());
		assertEquals("[1]:glucose", model.getValueAt(0, 0));
		assertEquals("glucose", model.getValueAt(0, 1));
		assertEquals("", model.getValueAt(0, 2));
		assertEquals("[2]:glucose", model.getValueAt(1, 0));

		model.setValueAt("glucose", 0, 2);
		assertEquals(1, model.getRowCount());
		assertEquals("[1]:glucose", model.getValueAt(0, 0));
		assertSame(g, ((MappingObject) ((List) mappingTable.get(2)).get(0)).sbase);
	}

	/**
	 * Composition: clearing an empty cell keeps a row deleted from its submodel, and a name typed
	 * over that row makes a new compartment.
	 */
	public void testDeletedCompartmentKeptAndRenamed() {
		Compartment cell = new Compartment();
		cell.setName("cell");
		List mappingTable = new ArrayList();
		for (int i = 0; i < 3; i++)
			mappingTable.add(new ArrayList());
		((List) mappingTable.get(0)).add(new MappingObject(cell, 1));
		((List) mappingTable.get(1)).add(new MappingObject(cell, 1));
		((List) mappingTable.get(2)).add(null);
		CompartmentModel model = new CompartmentModel(new ArrayList(), new ResolutionSetting(), mappingTable);

		model.setValueAt("[DELETE FROM SUBMODEL]", 0, 0);
		model.setValueAt("", 0, 2);
		assertEquals("[DELETE FROM SUBMODEL]", model.getValueAt(0, 0));
		model.setValueAt("cytosol", 0, 0);
		assertEquals("[0]:cytosol", model.getValueAt(0, 0));
	}

	/**
	 * The attributes of a reaction without a kinetic law are shown with an empty law.
	 */
	public void testReactionWithoutKineticLawIsDescribed() {
		Reaction reaction = new Reaction();
		reaction.setId("r");
		List column = new ArrayList();
		column.add(new MappingObject(reaction, 1));
		AttributeDescriptionModel model = new AttributeDescriptionModel();
		model.updateList(column);
		assertTrue(((String) model.getValueAt(0, 0)).indexOf("[Kinetic Law] \n") != -1);
	}
}
