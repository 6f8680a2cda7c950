package bellario.aggregationconnector.tests;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphModel;

import bellario.aggregationconnector.AggregationConnector;
import bellario.aggregationconnector.AggregationGraphExtended;
import bellario.modelbuilder.FlattenModel;
import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.Model;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SBaseId;
import bellario.sbml2.SimpleSpeciesReference;
import bellario.sbml2.math.MathMLExpression;
import bellario.tests.Suites;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The Aggregation Connector driven through its buttons and its graph as a user would.
 * synthesis.sbml (A -> B at k*A, B an output port, an algebraic rule A + B - 10) and
 * degradation.sbml (X -> Y at k*X, X an input port) are the two modules.
 */
public class AggregationConnectorTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(AggregationConnectorTests.class);
	}

	public AggregationConnectorTests(String name) {
		super(name);
	}

	private File directory;

	/**
	 * What the file choosers are given, in turn: a File[] or a File.
	 */
	private List answers = new ArrayList();

	/**
	 * The messages of the dialogs shown.
	 */
	private List messages = new ArrayList();

	private Timer answerer = new Timer(100, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && windows[i] instanceof JDialog) {
					JFileChooser chooser = (JFileChooser) Suites.find(windows[i], JFileChooser.class, null);
					if (chooser == null) {
						messages.add(((JOptionPane) Suites.find(windows[i], JOptionPane.class, null)).getMessage());
						windows[i].dispose();
					} else if (answers.get(0) instanceof File[]) {
						chooser.setSelectedFiles((File[]) answers.remove(0));
						chooser.approveSelection();
					} else {
						chooser.setSelectedFile((File) answers.remove(0));
						chooser.approveSelection();
					}
				}
			}
		}
	});

	protected void setUp() throws Exception {
		directory = Files.createTempDirectory("aggregation").toFile();
		answerer.start();
	}

	protected void tearDown() throws Exception {
		answerer.stop();
		closeWindows();
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		directory.delete();
	}

	private static void closeWindows() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	private File file(String name) throws Exception {
		File file = new File(directory, name);
		if (!file.exists() && getClass().getResource(name) != null)
			Files.copy(getClass().getResourceAsStream(name), file.toPath());
		return file;
	}

	/**
	 * Starts the connector and returns its graph.
	 */
	private static AggregationGraphExtended start() {
		new AggregationConnector();
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isShowing() && Suites.find(frames[i], AggregationGraphExtended.class, null) != null)
				return (AggregationGraphExtended) Suites.find(frames[i], AggregationGraphExtended.class, null);
		}
		return null;
	}

	/**
	 * The cell of the named port of the named module.
	 */
	private static Object port(AggregationGraphExtended graph, String module, String port) {
		Object[] cells = DefaultGraphModel.getAll(graph.getModel());
		for (int i = 0; i < cells.length; i++) {
			Object parent = graph.getModel().getParent(cells[i]);
			if (parent != null && graph.convertValueToString(cells[i]).equals(port) && module.equals(((Model) DefaultGraphModel.getUserObject(parent)).getName()))
				return cells[i];
		}
		return null;
	}

	/**
	 * Drags the mouse from the middle of one cell to the middle of the other.
	 */
	private static void drag(final AggregationGraphExtended graph, Object from, Object to) throws Exception {
		final Rectangle2D start = graph.getCellBounds(from);
		final Rectangle2D end = graph.getCellBounds(to);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
				for (int i = 0; i < ids.length; i++) {
					Rectangle2D at = (i == 0) ? start : end;
					graph.dispatchEvent(new MouseEvent(graph, ids[i], System.currentTimeMillis(), (i < 2) ? InputEvent.BUTTON1_DOWN_MASK : 0, (int) at.getCenterX(), (int) at.getCenterY(), 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/**
	 * The edges of the graph as "module.port -> module.port", sorted.
	 */
	private static String links(AggregationGraphExtended graph) {
		GraphModel model = graph.getModel();
		TreeSet links = new TreeSet();
		for (int i = 0; i < model.getRootCount(); i++) {
			Object edge = model.getRootAt(i);
			if (model.isEdge(edge)) {
				Object output = model.getParent(model.getSource(edge));
				Object input = model.getParent(model.getTarget(edge));
				links.add(graph.convertValueToString(model.getChild(model.getParent(output), 0)) + "." + graph.convertValueToString(output) + " -> " + graph.convertValueToString(model.getChild(model.getParent(input), 0)) + "." + graph.convertValueToString(input));
			}
		}
		return links.toString();
	}

	/**
	 * A reaction as "reactants -> products : ids of its kinetic law".
	 */
	private static String equation(Reaction reaction) throws Exception {
		String equation = "";
		for (Iterator i = reaction.getReactant().iterator(); i.hasNext();)
			equation += ((SimpleSpeciesReference) i.next()).getSpecies() + " ";
		equation += "->";
		for (Iterator i = reaction.getProduct().iterator(); i.hasNext();)
			equation += " " + ((SimpleSpeciesReference) i.next()).getSpecies();
		TreeSet ids = new TreeSet();
		new MathMLExpression(reaction.getKineticLaw().getMath()).searchAndRecordIds(ids);
		return equation + " : " + ids;
	}

	/**
	 * Joined output B to input X: X is B, so the model is A -> B at k*A and B -> Y at the
	 * degradation's k, which the synthesis' k keeps its id from (k_1, named k2). One compartment,
	 * and B stays an output port; the input port is used up.
	 */
	public void testFlattenTwoJoinedModules() throws Exception {
		AggregationGraphExtended graph = start();
		answers.add(new File[] {file("synthesis.sbml"), file("degradation.sbml")});
		Suites.click(SwingUtilities.getWindowAncestor(graph), "Open Module(s)");
		assertEquals(2, graph.getModuleCount());
		drag(graph, port(graph, "synthesis", "B"), port(graph, "degradation", "X"));
		assertEquals("[synthesis.B -> degradation.X]", links(graph));

		File flattened = file("flattened.sbml");
		answers.add(flattened);
		Suites.click(SwingUtilities.getWindowAncestor(graph), "Flatten Module");
		assertEquals("[Modules flattened and saved.]", messages.toString());
		Model model = SBMLLevel2Document.readDocument(flattened.getPath()).getModel();
		assertEquals("[cell]", Suites.ids(model.getCompartments()).toString());
		assertEquals("[A, B, Y]", Suites.ids(model.getSpecies()).toString());
		assertEquals("[k, k_1]", Suites.ids(model.getParameters()).toString());
		assertEquals("k2", ((SBaseId) model.getParameters().get(1)).getName());
		assertEquals("[r1, r2]", Suites.ids(model.getReactions()).toString());
		assertEquals("A -> B : [A, k]", equation((Reaction) model.getReactions().get(0)));
		assertEquals("B -> Y : [B, k_1]", equation((Reaction) model.getReactions().get(1)));
		assertEquals("[p_B_1]", Suites.ids(model.getPorts()).toString());
	}

	/**
	 * A module opened twice keeps its elements apart: the second copy's ids get "_1", its
	 * references, kinetic law and algebraic rule follow, and its names get a "2".
	 */
	public void testUnjoinedModulesWithTheSameIds() throws Exception {
		AggregationGraphExtended graph = start();
		answers.add(new File[] {file("synthesis.sbml"), file("synthesis.sbml")});
		Suites.click(SwingUtilities.getWindowAncestor(graph), "Open Module(s)");
		Model model = graph.generateModule();
		new FlattenModel().flattenModel(model);
		assertEquals("[A, B, A_1, B_1]", Suites.ids(model.getSpecies()).toString());
		assertEquals("A2", ((SBaseId) model.getSpecies().get(2)).getName());
		assertEquals("A_1 -> B_1 : [A_1, k_1]", equation((Reaction) model.getReactions().get(1)));
		TreeSet ruleIds = new TreeSet();
		new MathMLExpression(((AlgebraicRule) model.getRules().get(1)).getMath()).searchAndRecordIds(ruleIds);
		assertEquals("[A_1, B_1]", ruleIds.toString());
		assertEquals("[p_B_1, p_B_1_1]", Suites.ids(model.getPorts()).toString());
		assertEquals("B2", ((SBaseId) model.getPorts().get(1)).getName());
	}

	/**
	 * A saved layout opened in a new connector shows the same modules, in the same places, and
	 * the same links.
	 */
	public void testLayoutSavedAndReopened() throws Exception {
		AggregationGraphExtended graph = start();
		answers.add(new File[] {file("synthesis.sbml"), file("degradation.sbml")});
		Suites.click(SwingUtilities.getWindowAncestor(graph), "Open Module(s)");
		drag(graph, port(graph, "synthesis", "B"), port(graph, "degradation", "X"));
		Rectangle2D place = graph.getCellBounds(port(graph, "degradation", "X"));
		File layout = file("circuit.layout");
		answers.add(layout);
		Suites.click(SwingUtilities.getWindowAncestor(graph), "Save Layout");
		closeWindows();

		graph = start();
		answers.add(layout);
		Suites.click(SwingUtilities.getWindowAncestor(graph), "Open Layout");
		assertEquals(2, graph.getModuleCount());
		assertEquals("[synthesis.B -> degradation.X]", links(graph));
		assertEquals(place, graph.getCellBounds(port(graph, "degradation", "X")));
		assertEquals("[]", messages.toString());
	}
}
