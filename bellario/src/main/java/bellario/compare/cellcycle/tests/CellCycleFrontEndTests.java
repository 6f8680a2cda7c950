/*
 * Drives one shared cell-cycle window through its tabs and checks what each tab shows, saves and
 * reloads. setUp builds the window once from a temporary copy of compare.config and empties the
 * Experiments tab before each test. All Swing work runs inside OnEventThread, which hands
 * assertion failures back to the test thread. Loads and evaluations finish later, so open and
 * assertTransformValues poll with waitFor. Experiment rows are typed through the table model, and
 * transform sets are written with XMLFileDataSource and loaded into the Transforms tab. Only the
 * Experiments tab is reset between tests, so the Transforms tab and the saved config keep state
 * across tests.
 */
package bellario.compare.cellcycle.tests;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataGenerator;
import bellario.compare.ITab;
import bellario.compare.ITypeChecker;
import bellario.compare.cellcycle.BellaRioRunManagerTransform;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.cellcycle.CellCycleFrontEnd;
import bellario.compare.cellcycle.CellCycleReportGenerator;
import bellario.compare.cellcycle.CellCycleTransformView;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Config;
import bellario.compare.impl.RawFileDataSource;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.WOSSObjective;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.ExtremaTestTransform;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.ScriptEvaluationTransform;
import bellario.compare.transform.SelectColumnsTransform;
import bellario.compare.transform.Transform;
import bellario.compare.ui.ConfigEditor;
import bellario.tests.Suites;

import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import junit.framework.TestCase;

/**
 * The cell-cycle Comparator window started on a copy of the shipped compare.config, its
 * Experiments tab edited through its table model, and transforms attached and evaluated in its
 * Transforms tab.
 */
public class CellCycleFrontEndTests extends TestCase {

	/** Window shared by the tests. */
	private static CellCycleFrontEnd compare;

	/** Copy of the shipped configuration the window reads and saves. */
	private static File config;

	/**
	 * Experiments tab of the shared window. It is an instance field, so setUp looks it up again
	 * for each test instance.
	 */
	private CellCycleExperimentView view;

	/**
	 * Table of the Experiments tab; tests write cells through its model, not through editors.
	 */
	private JTable table;

	/**
	 * Condition checked on the event thread.
	 */
	public interface Condition {
		/**
		 * waitFor calls this on the event thread, so it may read Swing state; an exception it
		 * throws ends the wait as a failure.
		 */
		boolean holds() throws Exception;
	}

	/**
	 * Runs code on the event thread and waits for it.
	 */
	public abstract static class OnEventThread implements Runnable {
		/**
		 * Written by run on the event thread and read by runAndWait after invokeAndWait returns,
		 * which carries failures from act back to the test thread.
		 */
		private Throwable failure;

		/**
		 * Catching every Throwable keeps a JUnit assertion failure, which is an Error, from coming
		 * back wrapped in an InvocationTargetException.
		 */
		public void run() {
			try {
				act();
			} catch (Throwable t) {
				failure = t;
			}
		}

		protected abstract void act() throws Exception;

		/**
		 * Must be called off the event thread, because invokeAndWait throws an Error on it. Errors
		 * are rethrown first, so the cast to Exception applies only to what remains.
		 */
		public void runAndWait() throws Exception {
			EventQueue.invokeAndWait(this);
			if (failure instanceof Error) {
				throw (Error) failure;
			}
			if (failure != null) {
				throw (Exception) failure;
			}
		}
	}

	/**
	 * The window is static and built only on the first call. The copied config receives the saves
	 * made by testConfigureChangeSurvivesRestart, and the relative source path needs the working
	 * directory to sit beside BellaRio.
	 */
	protected void setUp() throws Exception {
		if (compare == null) {
			config = File.createTempFile("compare", ".config");
			Files.copy(new File("../BellaRio/compare.config").toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
			new OnEventThread() {
				protected void act() {
					// Built inside act because a Swing window must be created on the event thread.
					compare = new CellCycleFrontEnd(config.getPath());
				}
			}.runAndWait();
		}
		view = (CellCycleExperimentView) compare.findTabByClass(CellCycleExperimentView.class);
		table = (JTable) Suites.find(view, JTable.class, null);
		// Clears the experiment rows, so each test fills its rows from index 0.
		new OnEventThread() {
			protected void act() {
				view.clearAndNew();
			}
		}.runAndWait();
	}

	/**
	 * Three experiments typed into the tab, one with a type error, are saved, reopened intact and
	 * still flagged.
	 */
	public void testExperimentSetSavedAndReopened() throws Exception {
		final File file = File.createTempFile("experiments", ".dat");
		final String series = "((0.0, 1.0, 0.5), (1.0, 2.0, 0.7))";
		new OnEventThread() {
			protected void act() {
				// Rows must exist before setValueAt can fill them. The four columns are name,
				// value, type and comment.
				view.addRows(3);
				TableModel model = table.getModel();
				String[][] rows = { { "wild type", series, "X-Y-Z Time Series", "budding" }, { "cln3 mass", "0.85", "Real", "" },
						{ "cdh1 delta", "(1.0, 2.0)", "Real", "list typed as Real" } };
				for (int row = 0; row < rows.length; row++) {
					for (int column = 0; column < 4; column++) {
						model.setValueAt(rows[row][column], row, column);
					}
				}
				// The listed value typed as Real renders in the error colour, and the plain scalar
				// renders white.
				assertEquals(Color.decode("#FFA0A0"), table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1).getBackground());
				assertEquals(Color.decode("#FFFFFF"), table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground());
				// The set is saved, then the tab is emptied, so the later load must rebuild all
				// three rows from the file.
				view.saveDirect(new XMLFileDataSource(file.getPath()));
				view.clearAndNew();
				assertEquals(0, view.getRowCount());
			}
		}.runAndWait();

		// The list is synchronized because the listener may fire off the event thread, and the
		// test thread reads the list while polling.
		final List events = Collections.synchronizedList(new ArrayList());
		compare.addPropertyChangeListener(IDataGenerator.RESOURCE_GENERATORS, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event);
			}
		});
		// Called from the test thread; its completion is seen through the RESOURCE_GENERATORS
		// event.
		view.loadDirect(new XMLFileDataSource(file.getPath()));
		// Polls up to 100 × 100 ms, or 10 s, without failing on timeout; if no event arrives, the
		// assertions below fail instead.
		for (int wait = 0; events.isEmpty() && (wait < 100); wait++) {
			Thread.sleep(100);
		}
		new OnEventThread() {
			protected void act() {
				assertEquals(3, view.getRowCount());
				IDataGenerator experiment = (IDataGenerator) view.getRowData(0);
				assertEquals("wild type", experiment.getName());
				assertEquals(series, experiment.getElement().toString());
				assertEquals("X-Y-Z Time Series", experiment.getAttribute(ITypeChecker.ATTRIBUTE_TYPE));
				assertEquals("budding", experiment.getComment());
				// Delta 0.0: the text "0.85" must read back as exactly that double.
				assertEquals(0.85, ((IDataGenerator) view.getRowData(1)).getElement().getRealValue(), 0.0);
				assertFalse(CellCycleExperimentView.hasTypeError((IDataGenerator) view.getRowData(0)));
				assertFalse(CellCycleExperimentView.hasTypeError((IDataGenerator) view.getRowData(1)));
				// The type error is recomputed from the loaded row, not kept from the table, since
				// the table was cleared before loading.
				assertTrue(CellCycleExperimentView.hasTypeError((IDataGenerator) view.getRowData(2)));
			}
		}.runAndWait();
		file.delete();
	}

	/**
	 * A name applied in the tab's Configure dialog renames the tab and lands in compare.config,
	 * which a restarted window reads.
	 */
	public void testConfigureChangeSurvivesRestart() throws Exception {
		new OnEventThread() {
			protected void act() throws Exception {
				ConfigEditor editor = (ConfigEditor) view.createConfigEditor();
				editor.setVisible(true);
				((JTextField) Suites.find(editor.getContentPane(), JTextField.class, null)).setText("Yeast Experiments");
				// Applies the edit as the Apply button would, by sending the editor its "Apply"
				// action command.
				editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "Apply"));
				editor.dispose();
				// Tab 0 is the Experiments tab, so its title reflects the new name.
				assertEquals("Yeast Experiments", ((JTabbedPane) Suites.find(compare.getDisplayFrame().getContentPane(), JTabbedPane.class, null)).getTitleAt(0));

				// Reads the config file back to prove that Apply wrote it; the value sits under
				// the class-marker path of CellCycleExperimentView.
				XMLFileDataSource source = new XMLFileDataSource(config.getPath());
				Config saved = (Config) source.read();
				source.finish();
				assertEquals("Yeast Experiments", saved.findValue(Collections.singletonList(Config.convertToClassMarker(CellCycleExperimentView.class)),
						ITab.CONFIG_TABNAME));

				// A second window on the same file confirms the name is read at startup. It is
				// disposed so it does not outlive the test; the renamed config stays for later
				// tests.
				CellCycleFrontEnd restarted = new CellCycleFrontEnd(config.getPath());
				assertEquals("Yeast Experiments", restarted.findTabByClass(CellCycleExperimentView.class).getName());
				restarted.getDisplayFrame().dispose();
			}
		}.runAndWait();
	}

	/**
	 * Editing a value longer than the display cutoff starts from, and keeps, its whole text.
	 */
	public void testLongValueEditedWhole() throws Exception {
		new OnEventThread() {
			protected void act() {
				// Builds "(0.0, 1.0, …, 59.0)", sixty values, long enough to be cut short for
				// display.
				StringBuffer text = new StringBuffer("(0.0");
				for (int i = 1; i < 60; i++) {
					text.append(", ").append(i).append(".0");
				}
				String value = text.append(')').toString();
				view.addRow();
				table.getModel().setValueAt(value, 0, 1);
				// The model returns the shortened display text, not the value.
				assertTrue(table.getModel().getValueAt(0, 1).toString().endsWith("..."));
				assertTrue(table.editCellAt(0, 1));
				// The editor starts from the full value, not the cut text, so stopping the edit
				// stores the full value back.
				assertEquals(value, ((JTextField) table.getEditorComponent()).getText());
				table.getCellEditor().stopCellEditing();
				assertEquals(value, ((IDataGenerator) view.getRowData(0)).getElement().toString());
			}
		}.runAndWait();
	}

	/**
	 * Selected rows move as blocks: a block at the edge stays.
	 */
	public void testRowsMoveAndDelete() throws Exception {
		new OnEventThread() {
			protected void act() {
				view.addRows(4);
				for (int row = 0; row < 4; row++) {
					table.getModel().setValueAt("e" + row, row, 0);
				}
				// Row 0 is already at the top and stays; row 2 moves above row 1, giving e0 e2 e1
				// e3.
				view.moveRowsUp(new int[] { 0, 2 });
				assertNames("e0 e2 e1 e3");
				// The indices are given unsorted. Row 3 is at the bottom and stays; row 1 (e2)
				// moves below e1, giving e0 e1 e2 e3.
				view.moveRowsDown(new int[] { 3, 1 });
				assertNames("e0 e1 e2 e3");
				// Deleting rows 2 and 0 (e1 and e0 after the move back) leaves e1 e3.
				view.deleteRows(new int[] { 2, 0 });
				assertNames("e1 e3");
			}
		}.runAndWait();
	}

	/**
	 * Two chains of select-columns and extrema-test transforms, read from a transform set and one
	 * filled down to a third experiment, evaluate to the values worked by hand, which are saved
	 * as results; the set saved by the tab, reopened, evaluates the same.
	 */
	public void testTransformChainsEvaluatedSavedAndReopened() throws Exception {
		// Same shared window as the Experiments tab, whose three rows set the rows of this tab's
		// table.
		final CellCycleTransformView transforms = (CellCycleTransformView) compare.findTabByClass(CellCycleTransformView.class);
		final TableModel model = ((JTable) Suites.find(transforms, JTable.class, null)).getModel();
		final File set = File.createTempFile("transforms", ".mss");
		final File saved = File.createTempFile("saved", ".mss");
		final File results = File.createTempFile("results", ".trs");
		new OnEventThread() {
			protected void act() throws Exception {
				// Three experiments, while the set written below holds transforms for only the
				// first two; the third gets its transform by fill-down.
				view.addRows(3);
				String[] names = { "wild type", "cln3 delta", "cdh1 delta" };
				for (int row = 0; row < names.length; row++) {
					table.getModel().setValueAt(names[row], row, 0);
				}
				// Only wild type gets data; transform values do not depend on it, since each chain
				// starts from constant data.
				table.getModel().setValueAt("((0, 0.5), (1, 2.0))", 0, 1);
				// ((0, 1.0), (1, 2.5), (2, 3.0)): column 2 is (1.0, 2.5, 3.0), within [1, 3]
				DataGeneratorMap map = new DataGeneratorMap();
				map.put("wild type", null, chain("((0, 1.0), (1, 2.5), (2, 3.0))", "(2)", "1", "3"));
				// column 3 is (4, 5), of which 5 is above 4.5
				map.put("cln3 delta", null, chain("((0, 1.0, 4), (1, 2.5, 5))", "(3)", null, "4.5"));
				// The map keyed by experiment name is the transform-set file that open loads.
				XMLFileDataSource source = new XMLFileDataSource(set.getPath());
				source.write(map);
				source.finish();
			}
		}.runAndWait();
		// Waits until row 1 has its transform, which is the last one in the set.
		open(transforms, set, 1);
		new OnEventThread() {
			protected void act() {
				// Column 2 holds the transform and column 3 its value; row 2 has no transform yet.
				assertEquals("No Value", model.getValueAt(2, 2));
				// Fill-down puts the same transform object in row 2, not a copy, as assertSame
				// shows.
				transforms.fillDown(1, 2);
				assertSame(model.getValueAt(1, 2), model.getValueAt(2, 2));
				assertEquals("Not Evaluated", model.getValueAt(0, 3));
				// Evaluation runs asynchronously, so the results are checked through
				// assertTransformValues, which waits.
				transforms.evaluate();
			}
		}.runAndWait();
		// Expects true for wild type, false for cln3 delta (5 is above 4.5), and false for cdh1
		// delta, which shares that chain.
		assertTransformValues(transforms, model, "(1.0, 2.5, 3.0)");
		new OnEventThread() {
			protected void act() throws Exception {
				// the value of the transform, not of the experiment, is viewed in its column
				transforms.viewCell(0, 3);
				// Looks for the viewer among visible dialogs by its title; if none is found,
				// viewer stays null and the lookup below fails the test.
				JDialog viewer = null;
				java.awt.Window[] windows = java.awt.Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i].isVisible() && (windows[i] instanceof JDialog) && "wild type - Transform Value".equals(((JDialog) windows[i]).getTitle())) {
						viewer = (JDialog) windows[i];
					}
				}
				assertEquals("true", ((javax.swing.JTextArea) Suites.find(viewer.getContentPane(), javax.swing.JTextArea.class, null)).getText());
				viewer.dispose();
				// Results and the set are saved before clearAndNew, which empties column 2 of row
				// 0.
				transforms.saveResultsDirect(new XMLFileDataSource(results.getPath()));
				transforms.saveDirect(new XMLFileDataSource(saved.getPath()));
				transforms.clearAndNew();
				assertEquals("No Value", model.getValueAt(0, 2));
			}
		}.runAndWait();
		XMLFileDataSource source = new XMLFileDataSource(results.getPath());
		// The saved results map the experiment names, in row order, to each chain's boolean value.
		assertEquals("{wild type=true, cln3 delta=false, cdh1 delta=false}", String.valueOf((Map) source.read()));
		source.finish();

		// Waits for row 2, whose transform exists only because of the fill-down, to confirm that
		// it was saved.
		open(transforms, saved, 2);
		new OnEventThread() {
			protected void act() {
				// The name comes from chain: a minimum was given for this row.
				assertEquals("Level in range", ((ITransform) model.getValueAt(0, 2)).getName());
				// The shared object in rows 1 and 2 survives saving and reloading.
				assertSame(model.getValueAt(1, 2), model.getValueAt(2, 2));
				transforms.evaluate();
			}
		}.runAndWait();
		assertTransformValues(transforms, model, "(1.0, 2.5, 3.0)");
		set.delete();
		saved.delete();
		results.delete();
	}

	/**
	 * A script transform whose script fails is listed in the evaluation error viewer of the tab.
	 */
	public void testScriptErrorShownInErrorViewer() throws Exception {
		final CellCycleTransformView transforms = (CellCycleTransformView) compare.findTabByClass(CellCycleTransformView.class);
		final File set = File.createTempFile("script", ".mss");
		new OnEventThread() {
			protected void act() throws Exception {
				view.addRow();
				table.getModel().setValueAt("wild type", 0, 0);
				// The script calls a method that does not exist on its input, so evaluating it
				// fails.
				ScriptEvaluationTransform script = new ScriptEvaluationTransform();
				script.setScript("return input.noSuchMethod();");
				DataGeneratorMap map = new DataGeneratorMap();
				map.put("wild type", null, script);
				XMLFileDataSource source = new XMLFileDataSource(set.getPath());
				source.write(map);
				source.finish();
			}
		}.runAndWait();
		open(transforms, set, 0);
		new OnEventThread() {
			protected void act() {
				// Evaluates only row 0. Its error is reported in a dialog that appears later.
				transforms.evaluate(new int[] { 0 });
			}
		}.runAndWait();
		// Returns false until the error dialog is visible. When found, the dialog is hidden before
		// the check, so the test passes only if the first entry starts with "Script: ".
		waitFor(new Condition() {
			public boolean holds() {
				java.awt.Window[] windows = java.awt.Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i].isVisible() && (windows[i] instanceof JDialog) && "Transforms: Evaluation Errors".equals(((JDialog) windows[i]).getTitle())) {
						JList errors = (JList) Suites.find((Container) windows[i], JList.class, null);
						// closed, as later suites take any dialog shown for theirs
						windows[i].setVisible(false);
						return errors.getModel().getSize() > 0 && String.valueOf(errors.getModel().getElementAt(0)).startsWith("Script: ");
					}
				}
				return false;
			}
		});
		set.delete();
	}

	/**
	 * Run Simulation, its run file chosen in its customizer and its run the one named as the
	 * experiment, gives each experiment of the Transforms tab the time series of its run, with
	 * the names of the model's columns: A decays into B at rate 0.1 from 100 (wild type), at 0.2
	 * from 50 (fast decay).
	 */
	public void testRunSimulationGivesEachExperimentItsRun() throws Exception {
		final CellCycleTransformView transforms = (CellCycleTransformView) compare.findTabByClass(CellCycleTransformView.class);
		final TableModel model = ((JTable) Suites.find(transforms, JTable.class, null)).getModel();
		new OnEventThread() {
			protected void act() {
				view.addRows(2);
				table.getModel().setValueAt("wild type", 0, 0);
				table.getModel().setValueAt("fast decay", 1, 0);
				// The customizable instance is used directly as the row-0 transform.
				ITransform run = (ITransform) BellaRioRunManagerTransform.getCustomizableInstances();
				// The customizer is created under the key "test", and destroyDestroyCustomizer
				// releases it with the same key below.
				JComponent customizer = run.getInterface().createCustomizer("test");
				JTextField file = (JTextField) Suites.find(customizer, JTextField.class, null);
				file.setText(new File("../BellaRio/examples/decay.run").getAbsolutePath());
				// Fires the text field's action, as Enter would, so the run file is read and its
				// columns are listed.
				file.postActionEvent();
				assertEquals("[Time, A, B]", ((JList) Suites.find(customizer, JList.class, null)).getModel().toString());
				((JComboBox) Suites.find(customizer, JComboBox.class, null)).setSelectedIndex(0);
				run.getInterface().destroyCustomizer("test");
				model.setValueAt(run, 0, 2);
				// Row 1 gets a copy, so each row holds its own transform and is evaluated for its
				// own experiment's run.
				model.setValueAt(run.copy(false), 1, 2);
				transforms.evaluate();
			}
		}.runAndWait();
		waitFor(new Condition() {
			public boolean holds() {
				return !"Not Evaluated".equals(model.getValueAt(0, 3)) && !"Not Evaluated".equals(model.getValueAt(1, 3));
			}
		});
		new OnEventThread() {
			protected void act() {
				double[] start = { 100, 50 };
				double[] rate = { 0.1, 0.2 };
				for (int row = 0; row < 2; row++) {
					ITransform run = (ITransform) model.getValueAt(row, 2);
					// List element 11 of the result is the row at time 10.0, and its columns are
					// read 1-based. Worked: wild type A = 100·e^−1 ≈ 36.788, B ≈ 63.212; fast
					// decay A = 50·e^−2 ≈ 6.767, B ≈ 43.233.
					IDataElement point = run.getElement().getListValue(11);
					assertEquals(10.0, point.getRealValue(1), 1e-9);
					assertEquals(start[row] * Math.exp(-rate[row] * 10), point.getRealValue(2), 1e-3);
					assertEquals(start[row] * (1 - Math.exp(-rate[row] * 10)), point.getRealValue(3), 1e-3);
					// The annotations carry the run's column count and its 1-based column names.
					assertEquals("3", run.getAnnotation().getAnnotationValue("column count"));
					assertEquals("Time A B", run.getAnnotation().getAnnotationValue("column name", 1) + " "
							+ run.getAnnotation().getAnnotationValue("column name", 2) + " " + run.getAnnotation().getAnnotationValue("column name", 3));
				}
			}
		}.runAndWait();
	}

	/**
	 * The PDF report of two experiments, each with an evaluated transform and objective, has a
	 * page for each with its name, its data, its score and the plot of its transform.
	 */
	public void testReportHasAPageForEachExperiment() throws Exception {
		final File pdf = File.createTempFile("report", ".pdf");
		final String[] names = { "wild type", "cln3 delta" };
		final String[] scores = new String[2];
		new OnEventThread() {
			protected void act() throws Exception {
				view.addRows(2);
				DataGeneratorList experiments = new DataGeneratorList();
				for (int row = 0; row < 2; row++) {
					table.getModel().setValueAt(names[row], row, 0);
					// Row 0 gets "(1.0, 2.0)" and row 1 gets "(1.0, 3.0)", which the page checks
					// rebuild as page + 1.
					table.getModel().setValueAt("((0.0, 1.0), (1.0, " + (row + 2) + ".0))", row, 1);
					experiments.add((IDataGenerator) view.getRowData(row));
				}
				for (int row = 0; row < 2; row++) {
					IEditableDataGenerator experiment = (IEditableDataGenerator) view.getRowData(row);
					ConstantTransform transform = new ConstantTransform(SparseTreeDataElement.createElement("((0.0, 1.0), (1.0, 2.5), (2.0, 3.0))"));
					transform.getElement();
					// The option is declared with addOption before setOption stores the transform
					// in it; the objective below is handled the same way.
					experiment.addOption("ITransform.transform", IDataSource.Option.COPYONLY);
					experiment.setOption("ITransform.transform", transform);
					WOSSObjective objective = new WOSSObjective();
					objective.setData(experiments);
					objective.setFunction(names[row]);
					// The score is taken here as text, and the PDF page must show exactly this
					// text.
					scores[row] = String.valueOf(objective.getElement());
					experiment.addOption(IObjective.OPTION_OBJECTIVE, IDataSource.Option.COPYONLY);
					experiment.setOption(IObjective.OPTION_OBJECTIVE, objective);
				}
				CellCycleReportGenerator report = new CellCycleReportGenerator(compare, experiments);
				// The PDF is written to the temporary file through a raw file source.
				report.setFileSourceOption(new RawFileDataSource(pdf.getPath()));
				report.write(experiments);
			}
		}.runAndWait();
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(2, reader.getNumberOfPages());
		for (int page = 1; page <= 2; page++) {
			// The page content stream is decoded as ISO-8859-1 and escaped parentheses are
			// unescaped, so literal text-show operators such as "(Name: …)Tj" can be matched.
			String text = new String(reader.getPageContent(page), "ISO-8859-1").replace("\\(", "(").replace("\\)", ")");
			assertTrue(text, text.indexOf("(Name: " + names[page - 1] + ")Tj") >= 0);
			assertTrue(text, text.indexOf("(Experiment: ((0.0, 1.0), (1.0, " + (page + 1) + ".0)))Tj") >= 0);
			assertTrue(text, text.indexOf("(Score: " + scores[page - 1] + ")Tj") >= 0);
			// An XObject resource on each page stands for the plot of the transform.
			assertNotNull(reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
		}
		reader.close();
		pdf.delete();
	}

	/**
	 * Opens a transform set in the Transforms tab and waits for a row to get its transform.
	 */
	private static void open(final CellCycleTransformView transforms, File set, final int row) throws Exception {
		// Loading finishes later, so the condition waits for the row to exist and for its
		// generator to carry a transform.
		transforms.loadDirect(new XMLFileDataSource(set.getPath()));
		waitFor(new Condition() {
			public boolean holds() {
				return (transforms.getRowCount() > row) && (Transform.getTransformForGenerator((IDataGenerator) transforms.getRowData(row)) != null);
			}
		});
	}

	/**
	 * Constant data, a column selection and an extrema test after it.
	 */
	private static ITransform chain(String data, String columns, String minimum, String maximum) {
		SelectColumnsTransform select = new SelectColumnsTransform();
		select.setPreviousStatement(new ConstantTransform(SparseTreeDataElement.createElement(data)));
		select.setColumns(columns);
		ExtremaTestTransform test = new ExtremaTestTransform();
		// With no minimum, the test is named "Peak below" and tests only the maximum.
		test.setName(minimum == null ? "Peak below" : "Level in range");
		test.setPreviousStatement(select);
		if (minimum != null) {
			test.setMinimum(minimum);
		}
		test.setMaximum(maximum);
		return test;
	}

	/**
	 * After an evaluation: true, false, false, and the selected column of the first chain.
	 */
	private static void assertTransformValues(final CellCycleTransformView transforms, final TableModel model, final String column)
			throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				// Waits only for row 2 before checking all three rows.
				return !"Not Evaluated".equals(model.getValueAt(2, 3));
			}
		});
		new OnEventThread() {
			protected void act() {
				assertEquals("true", model.getValueAt(0, 3));
				assertEquals("false", model.getValueAt(1, 3));
				assertEquals("false", model.getValueAt(2, 3));
				// The previous statement of row 0's test is its select-columns step, and its
				// element is the selected column.
				assertEquals(column, ((ITransform) model.getValueAt(0, 2)).getPreviousStatement().getElement().toString());
			}
		}.runAndWait();
	}

	/**
	 * Waits up to 10 seconds for a condition.
	 */
	public static void waitFor(final Condition condition) throws Exception {
		// A one-element array lets the anonymous class write the result back.
		final boolean[] holds = new boolean[1];
		// Sleeps before each check and tries at most 100 times, about 10 s. Each check runs the
		// condition on the event thread.
		for (int wait = 0; !holds[0] && (wait < 100); wait++) {
			Thread.sleep(100);
			new OnEventThread() {
				protected void act() throws Exception {
					holds[0] = condition.holds();
				}
			}.runAndWait();
		}
		// Fails if the condition never held within the 100 tries.
		assertTrue(holds[0]);
	}

	/**
	 * Joins the row names with single spaces, in row order, to compare with the expected string.
	 */
	private void assertNames(String names) {
		StringBuffer actual = new StringBuffer();
		for (int row = 0; row < view.getRowCount(); row++) {
			actual.append(row == 0 ? "" : " ").append(((IDataGenerator) view.getRowData(row)).getName());
		}
		assertEquals(names, actual.toString());
	}
}
