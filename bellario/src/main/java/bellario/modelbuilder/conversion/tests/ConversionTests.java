/*
 * Tests drive the Model Builder as a user would: menu commands go through command(), dialogs are
 * found by polling the open windows in window(), and their combo boxes, tables and buttons are
 * used through Suites helpers. Each test reads a fresh model from the deterministic.xml resource,
 * opens it in a new ModelBuilder and saves it once to a temporary file. The conversion tests first
 * run steps 1 to 3 through setConversionFactors, then a conversion command, then check values and
 * unit names on the same model object. tearDown disposes every window so that dialogs left open
 * cannot be found by the next test.
 */
package bellario.modelbuilder.conversion.tests;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import junit.framework.TestCase;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.conversion.CheckBeforeConvert;
import bellario.modelbuilder.conversion.ConversionFactorsCompartments;
import bellario.modelbuilder.conversion.ConversionFactorsSpecies;
import bellario.modelbuilder.conversion.SetDefaultUnit;
import bellario.modelbuilder.editors.UnitCheckEditor;
import bellario.modelbuilder.models.UnitDefinitionTableModel;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.Species;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;
import bellario.tests.Suites;
import bellario.xpp.SBMLToXPPTranslator;

/**
 * The Model Builder's tools on a small model (deterministic.xml): A -> B at k1*A (k1 per second)
 * and A + C -> B at k2*A*C, with k2 in the wrong units; A is 1 uM and C 0.5 uM in the
 * compartment cell.
 */
public class ConversionTests extends TestCase {

	/**
	 * Assertions read this object after commands have run through modelBuilder.
	 */
	private JModel model;

	private ModelBuilder modelBuilder;

	private File file;

	public ConversionTests(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		model = new JModel(SBMLLevel2Document.readDocument(new InputStreamReader(getClass().getResourceAsStream("deterministic.xml"))).getModel());
		modelBuilder = new ModelBuilder(false, null);
		modelBuilder.open(model);
		// The temporary file gives the model a place on disk before any dialog saves it; it is
		// deleted when the JVM exits.
		file = File.createTempFile("model", ".xml");
		file.deleteOnExit();
		modelBuilder.saveAs(file.getPath());
	}

	protected void tearDown() throws Exception {
		// This includes the ModelBuilder itself and any dialog or option pane left open by Save
		// buttons that do not close their dialog.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			windows[i].dispose();
		}
	}

	/**
	 * The units that mend k2 are made in the Units tab, named first.
	 */
	public void testUnitCheck() throws Exception {
		JEP jep = new JEP();
		UnitDefinitionTableModel unitDefinitions = new UnitDefinitionTableModel(model, jep);
		// The new definition is added as the last row and named, then the unit table is pointed at
		// that row so the units added below belong to it.
		int last = unitDefinitions.getRowCount();
		unitDefinitions.add(last);
		unitDefinitions.setValueAt("per_molar_second", last, 0);
		unitDefinitions.getUnitTableModel().setUnitIndex(last);
		// k2*A*C multiplies two concentrations, so k2 needs a concentration to the power -1 per
		// second for the law to give a concentration per second.
		String[][] units = { { "litre", "1" }, { "mole", "-1" }, { "second", "-1" } };
		for (int i = 0; i < units.length; i++) {
			unitDefinitions.getUnitTableModel().add(i);
			unitDefinitions.getUnitTableModel().setValueAt(units[i][0], i, 0);
			unitDefinitions.getUnitTableModel().setValueAt(units[i][1], i, 1);
		}

		// The editor runs the check when it is built; the single record is the kinetic-law message
		// UnitChecker writes for R2.
		UnitCheckEditor editor = new UnitCheckEditor(null, model, jep, unitDefinitions);
		JList records = (JList) Suites.find(editor, JList.class, null);
		assertEquals(1, records.getModel().getSize());
		assertTrue(records.getModel().getElementAt(0).toString().startsWith("The kinetic law of reaction R2 gives"));

		JTable table = (JTable) Suites.find(editor, JTable.class, null);
		// Column 0 holds the parameter name and column 2 its units; editing the table changes the
		// parameter in the model, as the last assertion shows.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (table.getValueAt(row, 0).equals("k2")) {
				table.setValueAt("per_molar_second", row, 2);
			}
		}
		// Checking again with the new units of k2 must leave no record at all.
		Suites.click(editor, "Check Again");
		assertEquals(0, records.getModel().getSize());
		assertEquals("per_molar_second", ((Parameter) model.findElementWithName("k2", 8)).getUnits(model).getName());
	}

	/**
	 * Default units time, fL and uM, every conversion factor 1: a molecule count of
	 * 6.0221415e23 * 1e-15 * 1e-6 = 602 per uM, so A is 602 molecules and C 301, k1 stays 0.1 per
	 * second and k2 becomes 2 / 602 per molecule per second.
	 */
	public void testConvertToStochastic() throws Exception {
		setConversionFactors();
		assertTrue(new CheckBeforeConvert(model, null).result);
		command("5. Convert to Stochastic");

		Species a = (Species) model.findElementWithName("A", 32);
		// 6.0221415e23 * 1e-15 * 1e-6 is 602.21415, and C at 0.5 uM is 301.1, so both amounts are
		// checked as whole numbers.
		assertEquals(602.0, a.getInitialAmount(), 0.0);
		assertEquals(301.0, ((Species) model.findElementWithName("C", 32)).getInitialAmount(), 0.0);
		assertEquals("molecule", a.getSubstanceUnits(model).getName());
		assertEquals(0.1, ((Parameter) model.findElementWithName("k1", 8)).getValue(), 1e-12);
		Parameter k2 = (Parameter) model.findElementWithName("k2", 8);
		// k1 is first order and keeps 0.1; k2, second order, is divided by the 602 molecules per
		// uM.
		assertEquals(2.0 / 602, k2.getValue(), 1e-12);
		assertEquals("((uM)^-1)*(time^-1)", k2.getUnits(model).getName());
	}

	/**
	 * The law of testConvertToDimensionNested, with 602 molecules per uM: k1 becomes 602 * 0.1 /
	 * 0.125.
	 */
	public void testConvertToStochasticNested() throws Exception {
		setConversionFactors();
		((Reaction) model.getReactions().get(0)).getKineticLaw().setMath(NESTED);
		command("5. Convert to Stochastic");
		// 602 * 0.1 / 0.125 = 602 * 0.8 = 481.6.
		assertNested(602 * 0.8);
	}

	/**
	 * Save with a Set Size that is not a number says so.
	 */
	public void testConversionFactorNotANumber() throws Exception {
		command("3. Define Conversion Factors for Compartments...");
		final Container dialog = (Container) window(ConversionFactorsCompartments.class);
		((JTable) Suites.find(dialog, JTable.class, null)).setValueAt("big", 0, 2);
		// Save is clicked later on the event thread, so this thread stays free to look for the
		// error message while it is shown.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Suites.click(dialog, "Save");
			}
		});
		// Polls up to 100 times at 100 ms, about ten seconds, before failing.
		for (int wait = 0; wait < 100; wait++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				// Only showing windows are searched, since Window.getWindows also returns windows
				// disposed earlier.
				JOptionPane pane = windows[i].isShowing() ? (JOptionPane) Suites.find((Container) windows[i], JOptionPane.class, null) : null;
				if (pane != null) {
					assertTrue(pane.getMessage().toString().startsWith("Set Size must be a number."));
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("No error shown");
	}

	public void testExportToXPP() throws Exception {
		File ode = File.createTempFile("model", ".ode");
		ode.deleteOnExit();
		// The command runs later on the event thread because a file chooser blocks its caller
		// until closed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				command("Export to XPP...");
			}
		});
		final JFileChooser chooser = (JFileChooser) Suites.find((Container) window(null), JFileChooser.class, null);
		final File selected = ode;
		// Choosing the file and approving it on the event thread closes the chooser as if OK had
		// been pressed.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(selected);
				chooser.approveSelection();
			}
		});
		// the export runs once the chooser has closed
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// The whole exported text must match the deterministic.ode resource exactly.
		assertEquals(new String(getClass().getResourceAsStream("deterministic.ode").readAllBytes()), new String(Files.readAllBytes(ode.toPath())));
	}

	/**
	 * A law k1/B gives k1 the units of a concentration squared per time.
	 */
	public void testConvertToDimensionExponent() throws Exception {
		setConversionFactors();
		((Reaction) model.getReactions().get(0)).getKineticLaw().setMath("<math:math><math:apply><math:divide/><math:ci>k1_1</math:ci><math:ci>B_1</math:ci></math:apply></math:math>");
		command("Convert to Dimension");
		UnitDefinition units = ((Parameter) model.findElementWithName("k1", 8)).getUnits(model);
		// k1/B must give a concentration per time, so k1 needs a concentration squared per time;
		// the first unit carries mole to the power 2.
		assertEquals("((uM)^2)*(time^-1)", units.getName());
		assertEquals(2, ((Unit) units.getUnits().get(0)).getExponent());
		assertEquals("mole", ((Unit) units.getUnits().get(0)).getKindName());
	}

	/**
	 * A law read as one product of three factors, k2*A*C, makes k2 a second-order constant.
	 */
	public void testConvertToDimensionProduct() throws Exception {
		setConversionFactors();
		((Reaction) model.getReactions().get(1)).getKineticLaw().setMath("<math:math><math:apply><math:times/><math:ci>k2_1</math:ci><math:ci>A_1</math:ci><math:ci>C_1</math:ci></math:apply></math:math>");
		command("Convert to Dimension");
		assertEquals("((uM)^-1)*(time^-1)", ((Parameter) model.findElementWithName("k2", 8)).getUnits(model).getName());
	}

	/**
	 * A law (k1/A)/(2*(4/B)) gives 0.125 when every factor is 1, so k1 becomes 0.1 / 0.125, in uM
	 * cubed per time, with the scale of uM.
	 */
	public void testConvertToDimensionNested() throws Exception {
		setConversionFactors();
		((Reaction) model.getReactions().get(0)).getKineticLaw().setMath(NESTED);
		command("Convert to Dimension");
		assertNested(0.8);
	}

	/**
	 * Stoch_Mass_Action_3 divides by its second argument squared, once.
	 */
	public void testStochMassActionExponent() throws Exception {
		// The lambda takes k, V, S1, S2 and S3 and gives k / V^2 * S1 * S2 * S3.
		FunctionDefinition function = new FunctionDefinition();
		function.setId("Stoch_Mass_Action_3_1");
		function.setName("Stoch_Mass_Action_3");
		function.setMath("<math:math><math:lambda><math:bvar><math:ci>k</math:ci></math:bvar><math:bvar><math:ci>V</math:ci></math:bvar><math:bvar><math:ci>S1</math:ci></math:bvar><math:bvar><math:ci>S2</math:ci></math:bvar><math:bvar><math:ci>S3</math:ci></math:bvar>"
				+ "<math:apply><math:times/><math:apply><math:divide/><math:ci>k</math:ci><math:apply><math:power/><math:ci>V</math:ci><math:cn>2</math:cn></math:apply></math:apply><math:ci>S1</math:ci><math:ci>S2</math:ci><math:ci>S3</math:ci></math:apply></math:lambda></math:math>");
		model.getFunctionDefinitions().add(function);
		((Reaction) model.getReactions().get(1)).getKineticLaw().setMath("<math:math><math:apply><math:ci>Stoch_Mass_Action_3_1</math:ci><math:ci>k2_1</math:ci>"
				+ "<math:apply><math:times/><math:cn>2</math:cn><math:ci>cell_1</math:ci></math:apply><math:ci>A_1</math:ci><math:ci>C_1</math:ci><math:ci>B_1</math:ci></math:apply></math:math>");
		File ode = File.createTempFile("model", ".ode");
		ode.deleteOnExit();
		SBMLToXPPTranslator.generateODEFromModelBuilder(model, ode, false);
		String text = new String(Files.readAllBytes(ode.toPath()));
		// The bracketed argument is squared once, written as ^2.0, and C falls by the law as a
		// reactant of A + C -> B; on failure the message is the whole file.
		assertTrue(text, text.indexOf("dC/dt=-(k2/((2*cell)^2.0)*A*C*B)") >= 0);
	}

	/**
	 * Steps 1 to 3 from the Stochastic menu: default units time, fL and uM, every conversion
	 * factor 1.
	 */
	private void setConversionFactors() throws Exception {
		command("1. Set Default Units...");
		Container dialog = (Container) window(SetDefaultUnit.class);
		String[] units = { "time", "fL", "uM" };
		// The combo boxes come in the order time, volume, concentration, as the dialog builds
		// them.
		for (int i = 0; i < units.length; i++) {
			((JComboBox) Suites.findAll(dialog, JComboBox.class).get(i)).setSelectedItem(units[i]);
		}
		// Save writes the defaultUnit annotations and saves the model; the dialog is left open.
		Suites.click(dialog, "Save");
		command("2. Define Conversion Factors for Species...");
		dialog = (Container) window(ConversionFactorsSpecies.class);
		// the species of one reaction share their factor
		((JTable) Suites.find(dialog, JTable.class, null)).setValueAt("1", 0, 2);
		Suites.click(dialog, "Save");
		command("3. Define Conversion Factors for Compartments...");
		// Saves the compartment factors as shown, with no edits.
		Suites.click((Container) window(ConversionFactorsCompartments.class), "Save");
	}

	/**
	 * (k1/A)/(2*(4/B)) with every symbol at 1 gives (1/1)/(2*4) = 0.125.
	 */
	private static final String NESTED = "<math:math><math:apply><math:divide/><math:apply><math:divide/><math:ci>k1_1</math:ci><math:ci>A_1</math:ci></math:apply>"
			+ "<math:apply><math:times/><math:cn>2</math:cn><math:apply><math:divide/><math:cn>4</math:cn><math:ci>B_1</math:ci></math:apply></math:apply></math:apply></math:math>";

	private void assertNested(double value) {
		Parameter k1 = (Parameter) model.findElementWithName("k1", 8);
		assertEquals(value, k1.getValue(), 1e-9);
		// A scale of -6 is the micro of uM, carried into the first unit of k1.
		assertEquals(-6, ((Unit) k1.getUnits(model).getUnits().get(0)).getScale());
	}

	private void command(String command) {
		// Sends the menu text as the action command, as choosing the menu item would, and runs it
		// on the calling thread.
		modelBuilder.actionPerformed(new ActionEvent(modelBuilder, ActionEvent.ACTION_PERFORMED, command));
	}

	/**
	 * Waits for a showing window of the class (any dialog for null) other than the Model Builder.
	 */
	private Window window(Class type) throws Exception {
		// Polls up to 100 times at 100 ms and then throws AssertionError, which JUnit reports as a
		// failure.
		for (int wait = 0; wait < 100; wait++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				// With null, the first showing window other than the ModelBuilder is taken, such
				// as the file chooser.
				if (windows[i].isShowing() && windows[i] != modelBuilder && (type == null || type.isInstance(windows[i]))) {
					return windows[i];
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No window " + type);
	}
}
