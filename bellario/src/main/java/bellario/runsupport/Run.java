package bellario.runsupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bellario.compare.IDataElement;
import bellario.simulation.ISimulator;

/**
 * A run: a named set of changes to the basal values and of simulator settings. A run inherits
 * the changes and settings of its parents; its own win over theirs, and a later parent's over an
 * earlier one's.
 */
public class Run {

	private String id;

	private String name;

	private String description = "";

	private List parents = new ArrayList();

	private List changes = new ArrayList();

	private List simulatorSettings = new ArrayList();

	public Run() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Returns the live list of Parent. */
	public List getParents() {
		return parents;
	}

	public void setParents(List parents) {
		this.parents = parents;
	}

	/** Returns the live list of Change. */
	public List getChanges() {
		return changes;
	}

	public void setChanges(List changes) {
		this.changes = changes;
	}

	/** Returns the live list of this run's own SimulatorSetting. */
	public List getSimulatorSettings() {
		return simulatorSettings;
	}

	public void setSimulatorSettings(List simulatorSettings) {
		this.simulatorSettings = simulatorSettings;
	}

	/**
	 * Adds the change, in place of this run's change of the same id.
	 */
	public void addChange(Change change) {
		remove(changes, change.getId());
		changes.add(change);
	}

	private static String idOf(Object item) {
		return (item instanceof Change) ? ((Change) item).getId() : ((SimulatorSetting) item).getId();
	}

	/**
	 * Removes from a list of Change or SimulatorSetting the one of the id.
	 * @return the one removed, or null
	 */
	public static Object remove(List items, String id) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Object item = iterator.next();
			if (idOf(item).equals(id)) {
				iterator.remove();
				return item;
			}
		}
		return null;
	}

	/**
	 * Puts in idToItem, for each id this run changes or inherits a change of, the Change that
	 * applies (with settings: the SimulatorSetting), and in idToRun, when not null, the run it
	 * comes from. The parents' come first, each after its own parents', then this run's own. A
	 * parent missing from the run file, or already on the way up, is skipped.
	 */
	public void collect(RunFile runFile, boolean settings, Map idToItem, Map idToRun) {
		collect(runFile, settings, idToItem, idToRun, new HashSet());
	}

	private void collect(RunFile runFile, boolean settings, Map idToItem, Map idToRun, Set path) {
		if (!path.add(this)) return;
		for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
			Run parent = runFile.getRun(((Parent) iterator.next()).getId());
			if (parent != null) parent.collect(runFile, settings, idToItem, idToRun, path);
		}
		for (Iterator iterator = (settings ? simulatorSettings : changes).iterator(); iterator.hasNext();) {
			Object item = iterator.next();
			idToItem.put(idOf(item), item);
			if (idToRun != null) idToRun.put(idOf(item), this);
		}
		path.remove(this);
	}

	/**
	 * Simulates the model of the run file with the simulator it names: the run file's simulator
	 * settings, then the ones this run inherits and its own, then the changes to the values.
	 * @return the time points, each a row of the selected names' values (time first)
	 */
	public IDataElement run(RunFile runFile) throws IOException {
		ISimulator simulator = runFile.loadSimulator();
		Map settings = new LinkedHashMap();
		collect(runFile, true, settings, null);
		RunFile.applySimulatorSettings(simulator, runFile.getSimulatorSettings());
		RunFile.applySimulatorSettings(simulator, new ArrayList(settings.values()));
		simulator.loadSBML(runFile.readModel().getModel());
		Map values = new LinkedHashMap();
		collect(runFile, false, values, null);
		for (Iterator iterator = values.values().iterator(); iterator.hasNext();) {
			Change change = (Change) iterator.next();
			simulator.setValue(change.getId(), Basal.evaluate(change.getMath()));
		}
		return simulator.simulate();
	}

}
