/*
 * Checks how a run's changes are merged with those it inherits from parent runs. The helper run
 * builds each run and adds it to the run file. Collecting from run c gathers every winning change
 * into two maps, one keyed by basal id for the change and one for the run that supplied it, which
 * the assertions then check.
 */
package bellario.runsupport.tests;

import java.util.HashMap;
import java.util.Map;

import bellario.runsupport.Basal;
import bellario.runsupport.Change;
import bellario.runsupport.Parent;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Inheritance of changes from parent runs.
 */
public class RunTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(RunTests.class);
	}

	public RunTests(String name) {
		super(name);
	}

	/**
	 * Parses changes as comma-separated id=value pairs, each becoming a PARAMETER change, so the
	 * string must hold at least one pair.
	 */
	private static Run run(RunFile runFile, String id, String[] parents, String changes) {
		Run run = new Run();
		run.setId(id);
		run.setName(id);
		for (int i = 0; i < parents.length; i++) {
			run.getParents().add(new Parent(parents[i]));
		}
		String[] values = changes.split(",");
		for (int i = 0; i < values.length; i++) {
			String[] change = values[i].split("=");
			run.addChange(new Change(Basal.Type.PARAMETER, null, change[0], Basal.toMathML(change[1])));
		}
		runFile.getRuns().add(run);
		return run;
	}

	/**
	 * A delta of 0 makes the value check exact.
	 */
	private static void assertChange(Map idToChange, Map idToRun, String id, double value, String runId) {
		assertEquals(value, Basal.evaluate(((Change) idToChange.get(id)).getMath()), 0);
		assertEquals(runId, ((Run) idToRun.get(id)).getId());
	}

	/**
	 * A run's own changes win over its parents', a later parent's over an earlier one's, and a
	 * parent's over its own parents'; a cycle of parents ends.
	 */
	public void testInheritance() throws Exception {
		RunFile runFile = new RunFile();
		// Run a names c as its parent, closing the cycle c, a, c that collecting must end.
		run(runFile, "a", new String[] {"c"}, "x=1,y=1,z=1,w=1");
		run(runFile, "b", new String[] {"a"}, "x=2,y=2");
		// Run c lists b before a, so a is the later parent and y must come from a (1), not from b
		// (2).
		run(runFile, "c", new String[] {"b", "a"}, "x=3");
		Map idToChange = new HashMap();
		Map idToRun = new HashMap();
		runFile.getRun("c").collect(runFile, false, idToChange, idToRun);
		assertChange(idToChange, idToRun, "x", 3, "c");
		assertChange(idToChange, idToRun, "y", 1, "a");
		assertChange(idToChange, idToRun, "w", 1, "a");
		// Only x, y, z and w are set anywhere, so each id appears once.
		assertEquals(4, idToChange.size());
	}

}
