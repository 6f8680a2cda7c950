/*
 * Drives the Compare2 tab of a cell-cycle front end that reads its settings from a temporary copy
 * of a configuration file. setUp writes two result sets and one objective set to temporary XML
 * files, loads the two sets one after the other, waits after each until the table has gained its
 * column, and then opens the objectives as thresholds. Every step that touches Swing runs inside
 * OnEventThread.runAndWait, while the waits for a load to finish poll a condition from the test
 * thread. Colors and texts are read by preparing the table's own renderer for a model cell, so
 * they are what the table would paint. tearDown disposes the display frame and every window it
 * owns, then deletes the temporary files.
 */
package bellario.compare.compare2.tests;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import bellario.compare.IDataElement;
import bellario.compare.cellcycle.CellCycleFrontEnd;
import bellario.compare.cellcycle.tests.CellCycleFrontEndTests;
import bellario.compare.compare2.Compare2;
import bellario.compare.compare2.Compare2Model;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.ResultSetMap;
import bellario.compare.impl.XMLFileDataSource;
import bellario.compare.objective.BooleanRelationalObjective;
import bellario.compare.objective.IObjective;
import bellario.compare.objective.WOSSObjective;
import bellario.compare.views.ObjectiveSeriesView;
import bellario.tests.Suites;

import junit.framework.TestCase;

/**
 * Two result sets side by side in the Compare2 tab of a cell-cycle window, colored by the
 * thresholds of an objective set, which are edited, saved and reopened; the sets saved as a
 * group and reopened.
 */
public class Compare2Tests extends TestCase {

	/**
	 * Expected backgrounds are compared for exact equality, so they must match the colors the
	 * configuration gives the colorers.
	 */
	private static final Color FLAGGED = Color.decode("#FF6060");

	/**
	 * Equal to ViewColorer's default color for results that meet their criterion.
	 */
	private static final Color UNFLAGGED = Color.decode("#A0E0A0");

	/**
	 * Color the relative colorer gives a result that neither improves on the first set nor falls
	 * behind it, such as the first set compared with itself.
	 */
	private static final Color PLAIN = Color.decode("#E0E0E0");

	private CellCycleFrontEnd compare;

	private File config;

	private Compare2 view;

	private JTable table;

	private Compare2Model model;

	private File first;

	private File second;

	private File thresholds;

	protected void setUp() throws Exception {
		config = File.createTempFile("compare", ".config");
		// The path is resolved against the working directory; the copy is deleted in tearDown.
		Files.copy(new File("../BellaRio/compare.config").toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// results as the Objectives tab saves them: wild type 1.25 and 0.5, cln3 delta 0 and 1
		first = write(results("1.25", "0.0"), ".res");
		second = write(results("0.5", "1.0"), ".res");
		// objectives as the Objectives tab saves them: wild type "<= 1", cln3 delta "="
		DataGeneratorMap objectives = new DataGeneratorMap();
		// "wild type" passes only when its result is at most 1.0, so 1.25 in the first set is
		// flagged and 0.5 in the second is not.
		objectives.put("wild type", null, objective(new WOSSObjective(), ObjectiveSeriesView.Comparison.LESSTHANEQUAL, "1.0"));
		// No threshold is needed here: for an EQUIVALENT criterion ViewColorer compares against 0,
		// so 0.0 passes and 1.0 is flagged.
		objectives.put("cln3 delta", null, objective(new BooleanRelationalObjective(), ObjectiveSeriesView.Comparison.EQUIVALENT, null));
		thresholds = write(objectives, ".obs");
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() {
				compare = new CellCycleFrontEnd(config.getPath());
				view = (Compare2) compare.findTabByClass(Compare2.class);
				table = (JTable) Suites.find(view, JTable.class, null);
				model = (Compare2Model) table.getModel();
				view.loadSetDirect(new XMLFileDataSource(first.getPath()), "first");
			}
		}.runAndWait();
		// Loading finishes after runAndWait returns, so the test polls until the table shows the
		// three fixed columns plus one column for each set: 4, then 5.
		waitForColumns(4);
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() {
				view.loadSetDirect(new XMLFileDataSource(second.getPath()), "second");
			}
		}.runAndWait();
		waitForColumns(5);
		open(thresholds);
	}

	protected void tearDown() throws Exception {
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() {
				Window[] windows = compare.getDisplayFrame().getOwnedWindows();
				for (int i = 0; i < windows.length; i++) {
					windows[i].dispose();
				}
				compare.getDisplayFrame().dispose();
			}
		}.runAndWait();
		config.delete();
		first.delete();
		second.delete();
		thresholds.delete();
	}

	/**
	 * The sets compare side by side, flagged by thresholds that are edited in the threshold
	 * editor, saved and reopened; rankings, the colorer against the first set, the zoom window,
	 * the group saved and reopened.
	 */
	public void testResultSetsComparedWithThresholds() throws Exception {
		final File saved = File.createTempFile("thresholds", ".obs");
		final File group = File.createTempFile("group", ".rsg");
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				// Model columns 0 to 2 are the fixed ones, so columns 3 and 4 hold the sets in the
				// order they were loaded.
				assertEquals("first", model.getColumnName(3));
				assertEquals("second", model.getColumnName(4));
				assertEquals("wild type", String.valueOf(model.getValueAt(0, 0)));
				assertEquals(1.25, ((IDataElement) model.getValueAt(0, 3)).getRealValue(), 0.0);
				// The colorer sets a background only on cells that are not selected, so the
				// selection is cleared before the colors are read.
				table.clearSelection();
				assertColors(FLAGGED, UNFLAGGED, UNFLAGGED, FLAGGED);

				view.editThresholds();
				JTable editor = (JTable) Suites.find(dialog("Thresholds").getContentPane(), JTable.class, null);
				// The editor passes the value to Compare2Model.setValueAt, which trims it and
				// stores Double.toString of the parsed number, so " 2 " becomes "2.0" and 1.25 now
				// passes.
				editor.getModel().setValueAt(" 2 ", 0, 1);
				assertEquals("2.0", model.getValueAt(0, 2));
				assertColors(UNFLAGGED, UNFLAGGED, UNFLAGGED, FLAGGED);
				dialog("Thresholds").dispose();

				view.saveThresholdDirect(new XMLFileDataSource(saved.getPath()));
				view.clearThresholds();
				// Clearing the thresholds leaves no threshold text for the row.
				assertNull(model.getValueAt(0, 2));
			}
		}.runAndWait();
		// open clears the thresholds first, so its wait can only end after the saved file has been
		// loaded.
		open(saved);
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				assertEquals("2.0", model.getValueAt(0, 2));
				assertSame(ObjectiveSeriesView.Comparison.EQUIVALENT, model.getValueAt(1, 1));

				// rankings: 0.5 is better than 1.25 under "<=", 0 better than 1 under "="
				view.setColorerMode(1);
				// The rank is 1 plus the number of results in the row that improve on this one:
				// under "<=" 0.5 improves on 1.25, which gives rank 2 for 1.25 and rank 1 for 0.5.
				assertEquals("2", text(0, 3));
				assertEquals("1", text(0, 4));
				view.setColorerMode(0);
				// against the first set, chosen in the View menu
				JMenu[] menus = view.getMenus();
				// Clicking the second item of the last menu must select the colorer against the
				// first set, as the colors asserted next show.
				menus[menus.length - 1].getItem(1).doClick();
				assertColors(PLAIN, UNFLAGGED, PLAIN, FLAGGED);

				// the zoom window: a square of 12 pixels a result, a column a set, a row an experiment
				view.zoomColors();
				JComponent zoom = (JComponent) ((JScrollPane) dialog(view.getName() + ": Zoom").getContentPane()).getViewport().getView();
				// Two sets by two experiments at 12 pixels a square gives 24 by 24.
				assertEquals(new Dimension(24, 24), zoom.getPreferredSize());
				BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
				zoom.paint(image.getGraphics());
				// Pixel (18, 6) lies in square column 1, row 0, which is wild type in the second
				// set; 0.5 improves on 1.25.
				assertEquals(UNFLAGGED.getRGB(), image.getRGB(18, 6));

				view.saveDirect(new XMLFileDataSource(group.getPath()));
				view.clearAndNew();
				// After clearAndNew only the three fixed columns are left.
				assertEquals(3, model.getColumnCount());
				view.loadDirect(new XMLFileDataSource(group.getPath()));
			}
		}.runAndWait();
		waitForColumns(5);
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				assertEquals("second", model.getColumnName(4));
				assertEquals(0.5, ((IDataElement) model.getValueAt(0, 4)).getRealValue(), 0.0);
				// Deleting the first set shifts the second set down to model column 3.
				view.deleteColumns(new int[] { 3 });
				assertEquals("second", model.getColumnName(3));
				view.deleteRows(new int[] { 0 });
				// Row 0 is now cln3 delta, whose objective was written without a threshold.
				assertNull(model.getValueAt(0, 2));
			}
		}.runAndWait();
		saved.delete();
		group.delete();
	}

	/**
	 * Once the set columns are swapped, the result image and the saved group follow the columns.
	 */
	public void testColumnsKeepTheirSetsAfterReordering() throws Exception {
		final File group = File.createTempFile("group", ".rsg");
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				// Only the view order changes; the model still has "first" at column 3.
				table.moveColumn(3, 2);
				assertEquals("second", table.getColumnName(2));
				BufferedImage image = (BufferedImage) view.createResultImage();
				// wild type: 0.5 in "second" meets "<= 1", 1.25 in "first" does not
				assertEquals(UNFLAGGED.getRGB(), image.getRGB(0, 0));
				assertEquals(FLAGGED.getRGB(), image.getRGB(1, 0));
				view.saveDirect(new XMLFileDataSource(group.getPath()));
				view.clearAndNew();
				view.loadDirect(new XMLFileDataSource(group.getPath()));
			}
		}.runAndWait();
		waitForColumns(5);
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() throws Exception {
				// The group was saved in view order, so after reloading, the model columns are
				// swapped as well.
				assertEquals("second", model.getColumnName(3));
				assertEquals("first", model.getColumnName(4));
			}
		}.runAndWait();
		group.delete();
	}

	/**
	 * Background of the results of wild type and cln3 delta in the two sets.
	 */
	private void assertColors(Color wildFirst, Color wildSecond, Color cln3First, Color cln3Second) {
		assertEquals(wildFirst, background(0, 3));
		assertEquals(wildSecond, background(0, 4));
		assertEquals(cln3First, background(1, 3));
		assertEquals(cln3Second, background(1, 4));
	}

	private Color background(int row, int column) {
		// The helpers take model columns and convert them, so they still hit the same cells after
		// a column has been moved.
		column = table.convertColumnIndexToView(column);
		return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground();
	}

	private String text(int row, int column) {
		column = table.convertColumnIndexToView(column);
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	/**
	 * Opens an objective set as thresholds and waits for the thresholds to be editable.
	 */
	private void open(File file) throws Exception {
		new CellCycleFrontEndTests.OnEventThread() {
			protected void act() {
				view.clearThresholds();
			}
		}.runAndWait();
		view.loadThresholdDirect(new XMLFileDataSource(file.getPath()));
		CellCycleFrontEndTests.waitFor(new CellCycleFrontEndTests.Condition() {
			public boolean holds() {
				// Only the loaded objectives give row 1 the EQUIVALENT criterion, because
				// clearThresholds has just removed every criterion.
				return model.getValueAt(1, 1) == ObjectiveSeriesView.Comparison.EQUIVALENT;
			}
		});
	}

	private void waitForColumns(final int count) throws Exception {
		CellCycleFrontEndTests.waitFor(new CellCycleFrontEndTests.Condition() {
			public boolean holds() {
				return table.getColumnCount() == count;
			}
		});
	}

	/**
	 * Returns the first visible dialog with this title, or null when there is none.
	 */
	private static JDialog dialog(String title) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isVisible() && (windows[i] instanceof JDialog) && title.equals(((JDialog) windows[i]).getTitle())) {
				return (JDialog) windows[i];
			}
		}
		return null;
	}

	/**
	 * Each set holds a text result for the two experiments that the objectives name.
	 */
	private static ResultSetMap results(String wildType, String cln3) {
		ResultSetMap map = new ResultSetMap();
		map.put("wild type", null, wildType);
		map.put("cln3 delta", null, cln3);
		return map;
	}

	private static IObjective objective(IObjective objective, ObjectiveSeriesView.Comparison type, String threshold) {
		objective.setAttribute(ObjectiveSeriesView.ATTRIBUTE_COMPARISONTYPE, type.toString());
		objective.setAttribute(ObjectiveSeriesView.ATTRIBUTE_THRESHOLD, threshold);
		return objective;
	}

	private static File write(Object data, String suffix) throws Exception {
		File file = File.createTempFile("compare2", suffix);
		XMLFileDataSource source = new XMLFileDataSource(file.getPath());
		// finish completes the file before its path is returned and read.
		source.write(data);
		source.finish();
		return file;
	}
}
