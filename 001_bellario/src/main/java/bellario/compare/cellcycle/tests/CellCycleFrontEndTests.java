package bellario.compare.cellcycle.tests;

import java.awt.Color;
import java.awt.Component;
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

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import bellario.compare.IDataGenerator;
import bellario.compare.ITab;
import bellario.compare.ITypeChecker;
import bellario.compare.cellcycle.CellCycleExperimentView;
import bellario.compare.cellcycle.CellCycleFrontEnd;
import bellario.compare.impl.Config;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.ui.ConfigEditor;

import junit.framework.TestCase;

/**
 * The cell-cycle Comparator window started on a copy of the shipped compare.config, and its
 * Experiments tab edited through its table model.
 */
public class CellCycleFrontEndTests extends TestCase {

	/** Window shared by the tests. */
	private static CellCycleFrontEnd compare;

	/** Copy of the shipped configuration the window reads and saves. */
	private static File config;

	private CellCycleExperimentView view;

	private JTable table;

	/**
	 * Runs code on the event thread and waits for it.
	 */
	private abstract static class OnEventThread implements Runnable {
		private Throwable failure;

		public void run() {
			try {
				act();
			} catch (Throwable t) {
				failure = t;
			}
		}

		protected abstract void act() throws Exception;

		void runAndWait() throws Exception {
			EventQueue.invokeAndWait(this);
			if (failure instanceof Error) {
				throw (Error) failure;
			}
			if (failure != null) {
				throw (Exception) failure;
			}
		}
	}

	protected void setUp() throws Exception {
		if (compare == null) {
			config = File.createTempFile("compare", ".config");
			Files.copy(new File("../BellaRio/compare.config").toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
			new OnEventThread() {
				protected void act() {
					compare = new CellCycleFrontEnd(config.getPath());
				}
			}.runAndWait();
		}
		view = (CellCycleExperimentView) compare.findTabByClass(CellCycleExperimentView.class);
		table = (JTable) find(view, JTable.class);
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
				view.addRows(3);
				TableModel model = table.getModel();
				String[][] rows = { { "wild type", series, "X-Y-Z Time Series", "budding" }, { "cln3 mass", "0.85", "Real", "" },
						{ "cdh1 delta", "(1.0, 2.0)", "Real", "list typed as Real" } };
				for (int row = 0; row < rows.length; row++) {
					for (int column = 0; column < 4; column++) {
						model.setValueAt(rows[row][column], row, column);
					}
				}
				assertEquals(Color.decode("#FFA0A0"), table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1).getBackground());
				assertEquals(Color.decode("#FFFFFF"), table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground());
				view.saveDirect(new XMLFileDataSource(file.getPath()));
				view.clearAndNew();
				assertEquals(0, view.getRowCount());
			}
		}.runAndWait();

		final List events = Collections.synchronizedList(new ArrayList());
		compare.addPropertyChangeListener(IDataGenerator.RESOURCE_GENERATORS, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event);
			}
		});
		view.loadDirect(new XMLFileDataSource(file.getPath()));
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
				assertEquals(0.85, ((IDataGenerator) view.getRowData(1)).getElement().getRealValue(), 0.0);
				assertFalse(CellCycleExperimentView.hasTypeError((IDataGenerator) view.getRowData(0)));
				assertFalse(CellCycleExperimentView.hasTypeError((IDataGenerator) view.getRowData(1)));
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
				((JTextField) find(editor.getContentPane(), JTextField.class)).setText("Yeast Experiments");
				editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "Apply"));
				editor.dispose();
				assertEquals("Yeast Experiments", ((JTabbedPane) find(compare.getDisplayFrame().getContentPane(), JTabbedPane.class)).getTitleAt(0));

				XMLFileDataSource source = new XMLFileDataSource(config.getPath());
				Config saved = (Config) source.read();
				source.finish();
				assertEquals("Yeast Experiments", saved.findValue(Collections.singletonList(Config.convertToClassMarker(CellCycleExperimentView.class)),
						ITab.CONFIG_TABNAME));

				CellCycleFrontEnd restarted = new CellCycleFrontEnd(config.getPath());
				assertSame(restarted, CellCycleFrontEnd.getLastInstance());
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
				StringBuffer text = new StringBuffer("(0.0");
				for (int i = 1; i < 60; i++) {
					text.append(", ").append(i).append(".0");
				}
				String value = text.append(')').toString();
				view.addRow();
				table.getModel().setValueAt(value, 0, 1);
				assertTrue(table.getModel().getValueAt(0, 1).toString().endsWith("..."));
				assertTrue(table.editCellAt(0, 1));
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
				view.moveRowsUp(new int[] { 0, 2 });
				assertNames("e0 e2 e1 e3");
				view.moveRowsDown(new int[] { 3, 1 });
				assertNames("e0 e1 e2 e3");
				view.deleteRows(new int[] { 2, 0 });
				assertNames("e1 e3");
			}
		}.runAndWait();
	}

	private void assertNames(String names) {
		StringBuffer actual = new StringBuffer();
		for (int row = 0; row < view.getRowCount(); row++) {
			actual.append(row == 0 ? "" : " ").append(((IDataGenerator) view.getRowData(row)).getName());
		}
		assertEquals(names, actual.toString());
	}

	/**
	 * First component of a type in a container, depth first.
	 */
	private static Component find(Container container, Class type) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (type.isInstance(components[i])) {
				return components[i];
			}
			if (components[i] instanceof Container) {
				Component found = find((Container) components[i], type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
