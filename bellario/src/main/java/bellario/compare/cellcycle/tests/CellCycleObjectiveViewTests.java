/*
 * Tests the Objectives tab of a new cell-cycle window for each test. setUp builds the window on
 * the event thread from a temporary config copy, with the default locale set to Germany only while
 * the window is constructed; tearDown disposes it and deletes the copy. The main test types
 * experiments, loads a transform set, picks objectives and criteria in the table, evaluates, and
 * then uses assertScored to check scores and flagged rows before and after a save and reload.
 * testCriteria checks Comparison on its own, without a window.
 */
package bellario.compare.cellcycle.tests;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import bellario.compare.IDataGenerator;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.cellcycle.CellCycleFrontEnd;
import bellario.compare.cellcycle.CellCycleObjectiveView;
import bellario.compare.cellcycle.CellCycleTransformView;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IResultSetMap;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.objective.BooleanRelationalObjective;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.Objective;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.Transform;
import bellario.compare.views.ObjectiveSeriesView.Comparison;
import bellario.tests.Suites;

import junit.framework.TestCase;

/**
 * Objectives attached to experiments in the Objectives tab of a cell-cycle window started in a
 * German locale: their scores, the rows flagged by criterion and threshold, the objective set and
 * results saved, and the set reopened.
 */
public class CellCycleObjectiveViewTests extends TestCase {

	/**
	 * Background of a row whose score fails its criterion; assertScored checks cells against it.
	 */
	private static final Color FLAGGED = Color.decode("#FF6060");

	private CellCycleFrontEnd compare;

	private File config;

	/**
	 * A fresh copy and window for each test, so edits made by one test do not reach another.
	 */
	protected void setUp() throws Exception {
		config = File.createTempFile("compare", ".config");
		Files.copy(new File("../BellaRio/compare.config").toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		// The finally block restores the default locale even if construction fails, so later tests
		// do not run with it.
		try {
			new CellCycleFrontEndTests.OnEventThread() {
				protected void act() {
					compare = new CellCycleFrontEnd(config.getPath());
				}
			}.runAndWait();
		} finally {
			Locale.setDefault(locale);
		}
	}

	protected void tearDown() throws Exception {
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() {
				compare.getDisplayFrame().dispose();
			}
		}.runAndWait();
		config.delete();
	}

	/**
	 * A time series scored by WOSS (0.25 + 0 + 1 = 1.25) and two scalars by boolean relations
	 * (3 less than 4.5 holds: 0; 5 equal to 4.5 does not: 1); 1.25 fails "<= 1" and 1 fails
	 * "< 0.5", so those rows are flagged. The objective set saved and reopened scores the same.
	 */
	public void testObjectivesScoredFlaggedSavedAndReopened() throws Exception {
		// All three tabs belong to the same window: experiments give the rows, transforms give the
		// values scored against them.
		final CellCycleExperimentView experiments = (CellCycleExperimentView) compare.findTabByClass(CellCycleExperimentView.class);
		final CellCycleTransformView transforms = (CellCycleTransformView) compare.findTabByClass(CellCycleTransformView.class);
		final CellCycleObjectiveView objectives = (CellCycleObjectiveView) compare.findTabByClass(CellCycleObjectiveView.class);
		final JTable table = (JTable) Suites.find(objectives, JTable.class, null);
		final TableModel model = table.getModel();
		final File set = File.createTempFile("transforms", ".mss");
		final File saved = File.createTempFile("objectives", ".obs");
		final File results = File.createTempFile("results", ".res");
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				experiments.addRows(3);
				TableModel experimentModel = ((JTable) Suites.find(experiments, JTable.class, null)).getModel();
				// Wild type is a time series; the other two rows are scalars, compared with the
				// transform value 4.5.
				String[][] rows = { { "wild type", "((0.0, 1.0), (1.0, 2.0), (2.0, 3.0))" }, { "cln3 delta", "3" }, { "cdh1 delta", "5" } };
				for (int row = 0; row < rows.length; row++) {
					experimentModel.setValueAt(rows[row][0], row, 0);
					experimentModel.setValueAt(rows[row][1], row, 1);
				}
				DataGeneratorMap map = new DataGeneratorMap();
				// WOSS pairs the second columns: (1.5−1.0)² + (2.0−2.0)² + (4.0−3.0)² = 0.25 + 0 +
				// 1 = 1.25.
				map.put("wild type", null, new ConstantTransform(SparseTreeDataElement.createElement("((0.0, 1.5), (1.0, 2.0), (2.0, 4.0))")));
				map.put("cln3 delta", null, new ConstantTransform(SparseTreeDataElement.createElement("4.5")));
				map.put("cdh1 delta", null, new ConstantTransform(SparseTreeDataElement.createElement("4.5")));
				XMLFileDataSource source = new XMLFileDataSource(set.getPath());
				source.write(map);
				source.finish();
			}
		}.runAndWait();
		transforms.loadDirect(new XMLFileDataSource(set.getPath()));
		// Row 2 is the last row of the set, so the wait ends once the whole set is loaded.
		CellCycleFrontEndTests.waitFor(new CellCycleFrontEndTests.Condition() {
			public boolean holds() {
				return Transform.getTransformForGenerator((IDataGenerator) transforms.getRowData(2)) != null;
			}
		});
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				// the objectives offered, by name: Boolean Relation, Budding Yeast Cell Cycle Phenotype, WOSS
				ComboBoxModel offered = ((JComboBox) ((DefaultCellEditor) table.getColumnModel().getColumn(1).getCellEditor()).getComponent()).getModel();
				// The objective column's combo box editor offers three objectives.
				assertEquals(3, offered.getSize());
				// chosen in the combo box of the cell, which ends the edit
				table.editCellAt(0, 1);
				((JComboBox) table.getEditorComponent()).setSelectedItem(offered.getElementAt(2));
				// Row 0 took item 2 (WOSS) in the previous edit; this edit gives row 1 item 0
				// (Boolean Relation).
				table.editCellAt(1, 1);
				((JComboBox) table.getEditorComponent()).setSelectedItem(offered.getElementAt(0));
				// Unlike fill-down in the Transforms tab, this gives row 2 a separate objective,
				// as assertNotSame shows.
				objectives.fillDown(1, 1);
				assertNotSame(objective(objectives, 1), objective(objectives, 2));
				// the relation of the second row set in its settings
				JComboBox relation = (JComboBox) Suites.find(objective(objectives, 1).getInterface().createCustomizer("test"), JComboBox.class, null);
				// Changes only row 1's objective; row 2's copy was made before, and its score of 1
				// for 5 against 4.5 shows it tests equality.
				relation.setSelectedItem("Less Than");
				assertEquals("Less Than", ((BooleanRelationalObjective) objective(objectives, 1)).getRelation());
				// Column 3 holds the criterion and column 4 the threshold: row 0 must score at
				// most 1.
				model.setValueAt(Comparison.LESSTHANEQUAL, 0, 3);
				model.setValueAt("1", 0, 4);
				// "=" tests the score against 0, so a row-1 score of 0 passes.
				model.setValueAt(Comparison.EQUIVALENT, 1, 3);
				// leaving the objective cell keeps the row's objective and its settings
				assertTrue(table.editCellAt(1, 1));
				table.getCellEditor().stopCellEditing();
				model.setValueAt(Comparison.LESSTHAN, 2, 3);
				// The threshold text is trimmed and parsed as scientific notation, then shown with
				// a point even though the window was built under a German locale.
				model.setValueAt(" 5e-1 ", 2, 4);
				assertEquals("0.5", model.getValueAt(2, 4));
				assertEquals("Not Evaluated", model.getValueAt(0, 2));
				objectives.evaluate();
			}
		}.runAndWait();
		// Evaluation is asynchronous; assertScored waits for all three scores.
		assertScored(table);
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				objectives.saveDirect(new XMLFileDataSource(saved.getPath()));
				objectives.saveResultsDirect(new XMLFileDataSource(results.getPath()));
				// Clearing removes the objectives, so column 1 shows "No Value".
				objectives.clearAndNew();
				assertEquals("No Value", model.getValueAt(0, 1));
			}
		}.runAndWait();
		XMLFileDataSource source = new XMLFileDataSource(results.getPath());
		IResultSetMap scores = (IResultSetMap) source.read();
		source.finish();
		// Results are keyed by experiment name with a null second key part; 1.0 is row 2's failed
		// relation.
		assertEquals(1.25, scores.get(new IDataGeneratorCollection.Key("wild type", null)).getRealValue(), 1e-12);
		assertEquals(1.0, scores.get(new IDataGeneratorCollection.Key("cdh1 delta", null)).getRealValue(), 0.0);

		objectives.loadDirect(new XMLFileDataSource(saved.getPath()));
		// Waits for row 2's objective, the last of the reloaded set.
		CellCycleFrontEndTests.waitFor(new CellCycleFrontEndTests.Condition() {
			public boolean holds() {
				return objective(objectives, 2) != null;
			}
		});
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				assertEquals("Less Than", ((BooleanRelationalObjective) objective(objectives, 1)).getRelation());
				assertEquals(Comparison.LESSTHANEQUAL, model.getValueAt(0, 3));
				// The threshold typed as "1" comes back as "1.0" after the save and reload.
				assertEquals("1.0", model.getValueAt(0, 4));
				assertEquals("0.5", model.getValueAt(2, 4));
				objectives.evaluate();
			}
		}.runAndWait();
		assertScored(table);
		set.delete();
		saved.delete();
		results.delete();
	}

	/**
	 * Each criterion tests a score against a threshold; "=" tests it against 0, Ignore passes all.
	 */
	public void testCriteria() {
		// The score comes first and the threshold second: 1.0 < 2.5 passes, and 2.5 < 2.5 does
		// not.
		assertTrue(Comparison.LESSTHAN.testAcceptable(1.0, 2.5));
		assertFalse(Comparison.LESSTHAN.testAcceptable(2.5, 2.5));
		assertTrue(Comparison.LESSTHANEQUAL.testAcceptable(2.5, 2.5));
		assertFalse(Comparison.GREATERTHAN.testAcceptable(2.5, 2.5));
		assertTrue(Comparison.GREATERTHANEQUAL.testAcceptable(2.5, 2.5));
		// "=" ignores the threshold: 0.0 passes and 2.5 fails against a threshold of 2.5.
		assertTrue(Comparison.EQUIVALENT.testAcceptable(0.0, 2.5));
		assertFalse(Comparison.EQUIVALENT.testAcceptable(2.5, 2.5));
		// Ignore passes even NaN, while NaN fails a real comparison.
		assertTrue(Comparison.IGNORE.testAcceptable(Double.NaN, 0.0));
		assertFalse(Comparison.LESSTHAN.testAcceptable(Double.NaN, 1.0));
		assertSame(Comparison.GREATERTHANEQUAL, Comparison.findInstance(">="));
		// A null name falls back to Ignore.
		assertSame(Comparison.IGNORE, Comparison.findInstance(null));
	}

	private static IObjective objective(CellCycleObjectiveView objectives, int row) {
		// Reads the objective attached to the row's generator, or null when none is attached yet.
		return Objective.getObjectiveForGenerator((IDataGenerator) objectives.getRowData(row));
	}

	/**
	 * Waits for the three scores, then checks them and the flagged rows.
	 */
	private static void assertScored(final JTable table) throws Exception {
		final TableModel model = table.getModel();
		CellCycleFrontEndTests.waitFor(new CellCycleFrontEndTests.Condition() {
			public boolean holds() {
				for (int row = 0; row < 3; row++) {
					// A score still showing "Not Evaluated" keeps waitFor polling.
					if ("Not Evaluated".equals(model.getValueAt(row, 2))) {
						return false;
					}
				}
				return true;
			}
		});
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() {
				// Scores are shown in exponent form: 1.25 becomes "1.25E0".
				assertEquals("1.25E0", model.getValueAt(0, 2));
				assertEquals("0.0E0", model.getValueAt(1, 2));
				assertEquals("1.0E0", model.getValueAt(2, 2));
				// Clearing the selection keeps the selection colour from hiding the flag colour.
				table.clearSelection();
				assertEquals(FLAGGED, table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground());
				assertFalse(FLAGGED.equals(table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground()));
				// Rows 0 and 2 fail their criteria. Column 5 of row 2 is also flagged, so the
				// colour covers more than the name cell.
				assertEquals(FLAGGED, table.prepareRenderer(table.getCellRenderer(2, 5), 2, 5).getBackground());
			}
		}.runAndWait();
	}
}
