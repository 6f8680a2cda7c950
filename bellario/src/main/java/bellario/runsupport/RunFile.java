package bellario.runsupport;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import bellario.compare.impl.ExceptionRecorder;
import bellario.sbml2.SBMLLevel2Document;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.ISimulator;
import bellario.simulation.Simulator;

/**
 * The contents of a run file (.run): the SBML model, the basal file, the simulator with its
 * settings, the runs and their plotter settings. A run file is a java.beans XML file of one
 * RunFile; the model and basal file names in it may be relative to its folder.
 */
public class RunFile {

	private String model;

	private String basals;

	private String simulator = "xpp";

	private List simulatorSettings = new ArrayList();

	private List runs = new ArrayList();

	private Map plotterSettings = new HashMap();

	public RunFile() {
	}

	/**
	 * Reads a run file; the names of its model and basal file come back resolved against its
	 * folder.
	 */
	public static RunFile readFile(String path) throws IOException {
		RunFile runFile = (RunFile) decode(path);
		File folder = new File(path).getAbsoluteFile().getParentFile();
		runFile.setModel(resolve(folder, runFile.getModel()));
		runFile.setBasals(resolve(folder, runFile.getBasals()));
		return runFile;
	}

	private static String resolve(File folder, String name) {
		return (name == null || new File(name).isAbsolute()) ? name : new File(folder, name).getPath();
	}

	/**
	 * Writes the run file; the model and basal file in its folder are named without the folder.
	 */
	public void writeFile(String path) throws IOException {
		File folder = new File(path).getAbsoluteFile().getParentFile();
		String model = this.model, basals = this.basals;
		this.model = relative(folder, model);
		this.basals = relative(folder, basals);
		try {
			encode(this, path);
		} finally {
			this.model = model;
			this.basals = basals;
		}
	}

	private static String relative(File folder, String name) {
		if (name == null) return null;
		File file = new File(name).getAbsoluteFile();
		return folder.equals(file.getParentFile()) ? file.getName() : file.getPath();
	}

	/**
	 * Reads the one object of a java.beans XML file: a run, basal or layout file. A file that names
	 * another class, method or element is refused before anything in it is made or called.
	 */
	public static Object decode(String path) throws IOException {
		ExceptionRecorder recorder = new ExceptionRecorder(null, false, false, true);
		XMLDecoder decoder = null;
		try {
			byte[] content = Files.readAllBytes(new File(path).toPath());
			check(content);
			decoder = new XMLDecoder(new ByteArrayInputStream(content), null, recorder);
			Object object = decoder.readObject();
			if (recorder.hasException()) throw recorder.getLastException();
			return object;
		} catch (Exception e) {
			throw (IOException) new IOException("Unable to read " + path + ": " + e).initCause(e);
		} finally {
			if (decoder != null) decoder.close();
		}
	}

	/** The classes, besides those of this package, that run, basal and layout files name. */
	private static final List CLASSES = Arrays.asList(new String[] {"boolean", "int", "double", "java.lang.Object", "java.lang.Enum",
		"java.lang.String", "java.lang.Integer", "java.lang.Double", "java.lang.Boolean", "java.util.ArrayList", "java.util.HashMap",
		"java.awt.Color", "java.beans.XMLDecoder", "bellario.runmanager.PlotterSettings"});

	/** The methods that these files call. */
	private static final List METHODS = Arrays.asList(new String[] {"add", "put", "set", "getField", "valueOf"});

	private static final List ELEMENTS = Arrays.asList(new String[] {"java", "object", "void", "array", "class", "string", "int", "double",
		"boolean", "null"});

	private static void check(byte[] content) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(content), new DefaultHandler() {
			private StringBuilder text = new StringBuilder();

			public void startElement(String uri, String localName, String element, Attributes attributes) throws SAXException {
				String type = attributes.getValue("class");
				String method = attributes.getValue("method");
				if (!ELEMENTS.contains(element) || (type != null && !allowed(type)) || (method != null && !METHODS.contains(method))) {
					throw new SAXException("<" + element + "> is not allowed here");
				}
				text.setLength(0);
			}

			public void characters(char[] characters, int start, int length) {
				text.append(characters, start, length);
			}

			public void endElement(String uri, String localName, String element) throws SAXException {
				if (element.equals("class") && !allowed(text.toString().trim())) {
					throw new SAXException("<class>" + text + "</class> is not allowed here");
				}
			}
		});
	}

	private static boolean allowed(String type) {
		return type.startsWith("bellario.runsupport.") || CLASSES.contains(type);
	}

	/** Writes the object as a java.beans XML file. */
	static void encode(Object object, String path) throws IOException {
		ExceptionRecorder recorder = new ExceptionRecorder(null, false, false, true);
		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(path)));
		encoder.setExceptionListener(recorder);
		encoder.writeObject(object);
		encoder.close();
		if (recorder.hasException()) {
			Exception e = recorder.getLastException();
			throw (IOException) new IOException("Unable to write " + path + ": " + e).initCause(e);
		}
	}

	/** Returns the name of the SBML model file. */
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/** Returns the name of the basal file, null when the basal values are the model's own. */
	public String getBasals() {
		return basals;
	}

	public void setBasals(String basals) {
		this.basals = basals;
	}

	/** Returns the name the simulator is registered under, e.g. "xpp". */
	public String getSimulator() {
		return simulator;
	}

	public void setSimulator(String simulator) {
		this.simulator = simulator;
	}

	/** Returns the live list of SimulatorSetting every run starts from. */
	public List getSimulatorSettings() {
		return simulatorSettings;
	}

	public void setSimulatorSettings(List simulatorSettings) {
		this.simulatorSettings = simulatorSettings;
	}

	/** Returns the live list of Run. */
	public List getRuns() {
		return runs;
	}

	public void setRuns(List runs) {
		this.runs = runs;
	}

	/** Returns the run of the id, or null. */
	public Run getRun(String id) {
		for (Iterator iterator = runs.iterator(); iterator.hasNext();) {
			Run run = (Run) iterator.next();
			if (run.getId().equals(id)) return run;
		}
		return null;
	}

	/** Returns the plotter settings of the Run Manager, keyed by run id. */
	public Map getPlotterSettings() {
		return plotterSettings;
	}

	public void setPlotterSettings(Map plotterSettings) {
		this.plotterSettings = plotterSettings;
	}

	public SBMLLevel2Document readModel() throws IOException {
		return SBMLLevel2Document.readDocument(model);
	}

	/**
	 * Returns a new simulator of the name this file gives. Its class must have been loaded, so
	 * that it has registered itself.
	 */
	public ISimulator loadSimulator() throws IOException {
		Class simulatorClass = Simulator.getClassForSimulator(simulator);
		if (simulatorClass == null) throw new IOException("No simulator is registered as \"" + simulator + "\".");
		try {
			return (ISimulator) simulatorClass.getConstructor().newInstance();
		} catch (Exception e) {
			throw (IOException) new IOException("Unable to start the simulator \"" + simulator + "\".").initCause(e);
		}
	}

	/**
	 * Sets each capability of the simulator that one of the settings names to its value; other
	 * settings are left out.
	 */
	public static void applySimulatorSettings(ISimulator simulator, List settings) {
		Capabilities capabilities = simulator.getCapabilities();
		for (Iterator iterator = settings.iterator(); iterator.hasNext();) {
			SimulatorSetting setting = (SimulatorSetting) iterator.next();
			Capability capability = capabilities.getCapability(setting.getId());
			if (capability != null) capability.setValue(setting.getValue());
		}
		simulator.setCapabilities(capabilities);
	}

}
