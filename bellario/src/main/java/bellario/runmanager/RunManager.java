/*
 * Swing window that edits a run file of an SBML model and runs its runs. Starting or opening a
 * file goes through load, which reads the model, builds the symbol table of names to ids, the
 * basal values, the species variables and the plotter settings, then gives the three tabs their
 * table models; until then reset leaves empty default models, so the run actions find no rows and
 * do nothing. The run name maps and the plotter settings are rebuilt by updateRuns on every change
 * the run table's model fires, and the dialog editors are handed them. Run works on a thread of
 * its own: runRuns simulates each selected run, may write a tab-separated time series, and passes
 * a plot to the event thread.
 */
package bellario.runmanager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import bellario.BellaRioApplication;
import bellario.compare.IDataElement;
import bellario.compare.data.FlippedDataElement;
import bellario.compare.plotter.IPlotter;
import bellario.compare.plotter.PlotException;
import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.runsupport.SimulatorSetting;
import bellario.sbml2.Model;
import bellario.sbml2.SBaseId;
import bellario.sbml2.math.SymbolTable;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.ISimulator;
import bellario.simulation.Simulator;

/**
 * The Run Manager: runs of an SBML model, each a set of changes to the basal values and of
 * simulator settings, inheriting from parent runs, simulated through XPP, StochKit or Oscill8.
 * <p>
 * Usage: <code>bellario.runmanager.RunManager [file.run]</code>
 */
public class RunManager extends BellaRioApplication {

	public static String APP_NAME = "BellaRio Run Manager";

	/** The simulators offered; loading a class registers it. */
	private static final String[] SIMULATORS = { "bellario.xpp.XPPSimulator", "bellario.xpp.StochKitSimulator", "bellario.xpp.EnsembleSimulator", "bellario.xpp.Oscill8Simulator" };

	/** The capabilities whose choices the changes editor offers, as its choices 1 to 4. */
	private static final String[] CHOICES = { "meth", "Stepsize Selector Function", "Single Step Function", "Store State Function" };

	static {
		// One class that cannot be found fails the initialization of RunManager, so the window
		// cannot start without all four.
		try {
			for (int i = 0; i < SIMULATORS.length; i++) {
				Class.forName(SIMULATORS[i]);
			}
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private RunFile runFile;

	/** The file the run file was read from or saved to, null for a new one. */
	private String fileName;

	private BasalFile basalFile;

	private SymbolTable symbolTable;

	/**
	 * Both name maps are cleared and refilled by updateRuns; when two runs share a name,
	 * runNameToId keeps the id of the later one in the file's order.
	 */
	private final Map runIdToName = new HashMap();

	private final Map runNameToId = new HashMap();

	/** The species' basal values, the variables to plot. */
	private final List variables = new ArrayList();

	/** The plotter settings of each run, by run id. */
	private Map plotterSettingsMap;

	private PlotterSettingsTableModel plotterSettingsModel;

	/**
	 * Entry i holds the choices of the capability CHOICES[i] for the current simulator, or null
	 * when it lacks that capability or it has no choices; updateChoices fills them.
	 */
	private final List[] choices = new List[CHOICES.length];

	private final JTable runTable = new JTable();

	private final JTable basalTable = new JTable();

	private final JTable simulatorTable = new JTable();

	private final JTabbedPane tabs = new JTabbedPane();

	/**
	 * Static initialization runs before this field is set, so the simulators loaded above are
	 * already registered; the TreeSet sorts their names.
	 */
	private final JComboBox simulatorChoice = new JComboBox(new TreeSet(Simulator.getRegisteredSimulators()).toArray());

	private final JLabel modelLabel = new JLabel();

	public static void main(String[] args) {
		BellaRioApplication.applicationMain(RunManager.class, args);
	}

	public RunManager() {
		this(new String[0]);
	}

	/**
	 * Opens the window, and the run file args[0] names, if any.
	 */
	public RunManager(String[] args) {
		appName = APP_NAME;
		setDefaultLookAndFeel();
		initComponents();
		// the fields' components were made before the look and feel was set
		SwingUtilities.updateComponentTreeUI(this);
		// Gives the tables empty models, so the window shows nothing until a file is started or
		// opened.
		reset();
		if (args.length > 0) {
			try {
				open(args[0]);
			} catch (Exception e) {
				// A failed open still shows the window, empty.
				showError(e);
			}
		}
		setVisible(true);
	}

	private void initComponents() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		addItem(file, "New...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String model = chooseFile(new SuffixFileFilter(".xml", "SBML Models (*.xml)"), false);
				if (model != null) {
					try {
						newFile(model);
					} catch (Exception ex) {
						showError(ex);
					}
				}
			}
		});
		addItem(file, "Open...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = chooseFile(new SuffixFileFilter(".run", "Run Files (*.run)"), false);
				if (name != null) {
					try {
						open(name);
					} catch (Exception ex) {
						showError(ex);
					}
				}
			}
		});
		addItem(file, "Save", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no file name yet, as after New, saveAs asks for one.
				saveAs(fileName);
			}
		});
		addItem(file, "Save As...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAs(null);
			}
		});
		addItem(file, "Close", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		menuBar.add(file);
		JMenu runs = new JMenu("Runs");
		ActionListener addRun = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Before a file is loaded the run table's model is a DefaultTableModel, not a
				// RunManagerTableModel, so nothing is done.
				if (runFile == null) return;
				((RunManagerTableModel) runTable.getModel()).addRow();
				// addRow appends, so the new run is the last row.
				runTable.setRowSelectionInterval(runTable.getRowCount() - 1, runTable.getRowCount() - 1);
			}
		};
		ActionListener removeRuns = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] rows = runTable.getSelectedRows();
				// Removing from the highest index down keeps the lower indexes valid: for rows {1,
				// 3}, removing 1 first would move run 3 to row 2.
				for (int i = rows.length - 1; i >= 0; i--) {
					((RunManagerTableModel) runTable.getModel()).removeRow(rows[i]);
				}
			}
		};
		ActionListener editParents = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = runTable.getSelectedRow();
				if (row == -1) return;
				ParentsEditor editor = new ParentsEditor(RunManager.this, runFile, runNameToId, runIdToName, row);
				// Modal, so setVisible blocks until the dialog is closed and the refresh below
				// sees its edits.
				editor.setModal(true);
				editor.setVisible(true);
				((RunManagerTableModel) runTable.getModel()).fireTableDataChanged();
				// A full data change clears the table's selection, so the edited row is selected
				// again.
				runTable.setRowSelectionInterval(row, row);
			}
		};
		ActionListener editChanges = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = runTable.getSelectedRow();
				if (row == -1) return;
				// The four lists follow the order of CHOICES, starting with the "meth" choices.
				ChangesEditor editor = new ChangesEditor(RunManager.this, runFile, runFile.getSimulatorSettings(), basalFile, runNameToId, runIdToName, symbolTable, choices[0], choices[1], choices[2], choices[3], row, plotterSettingsMap, (RunTableModel) runTable.getModel());
				editor.setModal(true);
				editor.setVisible(true);
				((RunManagerTableModel) runTable.getModel()).fireTableDataChanged();
				runTable.setRowSelectionInterval(row, row);
			}
		};
		ActionListener run = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final int[] rows = runTable.getSelectedRows();
				if (rows.length == 0) return;
				// The simulations run off the event thread, so the window stays responsive;
				// showError posts its dialog back to the event thread.
				new Thread("Runs") {
					public void run() {
						try {
							runRuns(rows);
						} catch (Exception ex) {
							showError(ex);
						}
					}
				}.start();
			}
		};
		addItem(runs, "Add Run", addRun);
		addItem(runs, "Remove Runs", removeRuns);
		addItem(runs, "Parents...", editParents);
		addItem(runs, "Changes...", editChanges);
		addItem(runs, "Run", run);
		menuBar.add(runs);
		JMenu options = new JMenu("Options");
		addItem(options, "Look and Feel...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				configureLookAndFeel();
			}
		});
		menuBar.add(options);
		setJMenuBar(menuBar);

		// Set before the listener is added, so this choice does not call setSimulator.
		simulatorChoice.setSelectedItem("xpp");
		simulatorChoice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// load selects the file's own simulator, which fires this listener;
					// setSimulator then finds the same name and returns.
					setSimulator((String) simulatorChoice.getSelectedItem());
				} catch (Exception ex) {
					showError(ex);
				}
			}
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Simulator:"));
		top.add(simulatorChoice);
		top.add(modelLabel);

		tabs.addTab("Runs", new JScrollPane(runTable));
		tabs.addTab("Basal Values", new JScrollPane(basalTable));
		tabs.addTab("Simulator Settings", new JScrollPane(simulatorTable));

		JPanel buttons = new JPanel(new FlowLayout());
		addButton(buttons, "Add Run", addRun);
		addButton(buttons, "Remove Runs", removeRuns);
		addButton(buttons, "Parents...", editParents);
		addButton(buttons, "Changes...", editChanges);
		addButton(buttons, "Run", run);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(900, 450);
		setLocationRelativeTo(null);
	}

	private static void addItem(JMenu menu, String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}

	private static void addButton(JPanel panel, String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		panel.add(button);
	}

	/** Returns the file chosen, with the filter's suffix, or null. */
	private String chooseFile(SuffixFileFilter filter, boolean save) {
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setFileFilter(filter);
		if ((save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this)) != JFileChooser.APPROVE_OPTION) return null;
		String name = chooser.getSelectedFile().getPath();
		// The suffix is added only when saving, e.g. "model" becomes "model.run".
		return (save && !name.endsWith(filter.getSuffix())) ? name + filter.getSuffix() : name;
	}

	private void saveAs(String name) {
		if (runFile == null) return;
		if (name == null) name = chooseFile(new SuffixFileFilter(".run", "Run Files (*.run)"), true);
		if (name == null) return;
		try {
			save(name);
		} catch (Exception e) {
			showError(e);
		}
	}

	/** Shows the error and its causes, on the event thread. */
	private void showError(Exception e) {
		e.printStackTrace();
		// String.valueOf turns a null message into "null"; each cause's message follows on its own
		// line.
		final StringBuffer message = new StringBuffer(String.valueOf(e.getMessage()));
		for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
			message.append("\n" + cause.getMessage());
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(RunManager.this, message.toString(), APP_NAME, JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/** Returns the table of the tab shown: after a file is opened, the runs, whose model is a RunTableModel. */
	public JTable getCurrentTable() {
		// Each tab is a JScrollPane around a JTable, so this cast holds for all three.
		return (JTable) ((JScrollPane) tabs.getSelectedComponent()).getViewport().getView();
	}

	public RunFile getRunFile() {
		return runFile;
	}

	/** Closes the run file and empties the tables. */
	public void reset() {
		runFile = null;
		fileName = null;
		runTable.setModel(new DefaultTableModel());
		basalTable.setModel(new DefaultTableModel());
		simulatorTable.setModel(new DefaultTableModel());
		modelLabel.setText("");
		setTitle(APP_NAME);
	}

	/** Starts a run file of the SBML model, with no runs and the chosen simulator's settings. */
	public void newFile(String model) throws Exception {
		RunFile newRunFile = new RunFile();
		newRunFile.setModel(model);
		newRunFile.setSimulator((String) simulatorChoice.getSelectedItem());
		// defaultSettings loads the chosen simulator to read its capabilities, so a simulator that
		// cannot load stops the new file here.
		newRunFile.setSimulatorSettings(defaultSettings(newRunFile));
		load(newRunFile, null);
		// load is passed no basal file, so the basal values are built from the model, and a null
		// name makes Save ask for one.
		fileName = null;
	}

	public void open(String file) throws Exception {
		RunFile newRunFile = RunFile.readFile(file);
		// A run file that names no basal file gets its basal values from the model.
		load(newRunFile, (newRunFile.getBasals() == null) ? null : BasalFile.readFile(newRunFile.getBasals()));
		fileName = file;
		setTitle(APP_NAME + ": " + file);
	}

	/**
	 * Writes the run file, and its basal file beside it (the run file's name with .basal).
	 */
	public void save(String file) throws Exception {
		// The basal file is named after the run file, e.g. "a.run" gives "a.basal" and "a.txt"
		// gives "a.txt.basal"; it is written and its path set in the run file before the run file
		// is written, so the saved run file names it.
		String basals = file.replaceFirst("\\.run$", "") + ".basal";
		basalFile.writeFile(basals);
		runFile.setBasals(basals);
		runFile.writeFile(file);
		fileName = file;
		setTitle(APP_NAME + ": " + file);
	}

	/**
	 * Shows a run file; without a basal file, the basal values are the model's.
	 */
	private void load(RunFile newRunFile, BasalFile newBasalFile) throws Exception {
		// The model and the symbol table are built before any field is set, so a failing read
		// leaves the previous file shown.
		Model model = newRunFile.readModel().getModel();
		SymbolTable newSymbolTable = new SymbolTable(SymbolTable.Mode.IDENTITY);
		addSymbols(newSymbolTable, model.getCompartments());
		addSymbols(newSymbolTable, model.getParameters());
		addSymbols(newSymbolTable, model.getSpecies());
		runFile = newRunFile;
		basalFile = (newBasalFile == null) ? new BasalFile(model) : newBasalFile;
		symbolTable = newSymbolTable;
		variables.clear();
		for (Iterator iterator = basalFile.getBasals().iterator(); iterator.hasNext();) {
			Basal basal = (Basal) iterator.next();
			// Only initial amounts and concentrations become variables, in the basal file's order;
			// that position indexes variablesToPlot, markStyles and colors of every plotter
			// setting.
			if (basal.getType() == Basal.Type.INITIALAMOUNT || basal.getType() == Basal.Type.INITIALCONCENTRATION) variables.add(basal);
		}
		// the plotter settings the file keeps, for the variables there are now
		plotterSettingsMap = new HashMap();
		for (Iterator iterator = runFile.getPlotterSettings().entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			PlotterSettings settings = (PlotterSettings) entry.getValue();
			// Settings whose arrays fit another number of variables are dropped: a file saved when
			// the model had 3 species loses them once it has 4.
			if (settings.variablesToPlot.length != variables.size()) continue;
			settings.variableNames = variables;
			plotterSettingsMap.put(entry.getKey(), settings);
		}
		runFile.setPlotterSettings(plotterSettingsMap);
		plotterSettingsModel = new PlotterSettingsTableModel(runFile, basalFile, symbolTable, variables, -1, null);
		plotterSettingsModel.setPlotterSettingsMap(plotterSettingsMap);
		// Needs plotterSettingsModel to exist already, since updateRuns calls its initSettings.
		updateRuns();

		runTable.setModel(new RunTableModel(runFile, basalFile, symbolTable));
		// runs added, removed or renamed, also by other classes
		runTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Every add, removal or rename fires this, keeping the name maps and plotter
				// settings in step with the runs.
				updateRuns();
			}
		});
		basalTable.setModel(new BasalTableModel(basalFile, symbolTable));
		simulatorTable.setModel(new SimulatorTableModel(runFile));
		simulatorChoice.setSelectedItem(runFile.getSimulator());
		updateChoices();
		modelLabel.setText("Model: " + runFile.getModel());
		tabs.setSelectedIndex(0);
		setTitle(APP_NAME);
	}

	private static void addSymbols(SymbolTable table, List elements) throws Exception {
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			SBaseId element = (SBaseId) iterator.next();
			// addSymbol throws IllegalArgumentException for a name already in the table; an
			// exception from the second call, with the id, leaves load.
			try {
				table.addSymbol(element.getName(), element.getId());
			} catch (IllegalArgumentException e) {
				// a name used twice: the id stands for the element
				table.addSymbol(element.getId(), element.getId());
			}
		}
	}

	/** Brings the run names and the plotter settings up to date with the runs. */
	private void updateRuns() {
		// Rebuilt from scratch so that removed or renamed runs leave no stale entries.
		runIdToName.clear();
		runNameToId.clear();
		for (Iterator iterator = runFile.getRuns().iterator(); iterator.hasNext();) {
			Run run = (Run) iterator.next();
			runIdToName.put(run.getId(), run.getName());
			runNameToId.put(run.getName(), run.getId());
		}
		// The entries held before initSettings are put back over whatever it leaves, so existing
		// runs keep their plotter settings.
		Map kept = new HashMap(plotterSettingsMap);
		plotterSettingsModel.initSettings();
		plotterSettingsMap.putAll(kept);
	}

	/** Returns the settings of the capabilities of the run file's simulator, at their defaults. */
	private static List defaultSettings(RunFile runFile) throws IOException {
		// One setting per capability name, at the capability's value and with its description.
		Capabilities capabilities = runFile.loadSimulator().getCapabilities();
		List settings = new ArrayList();
		for (Iterator iterator = capabilities.getCapabilityNames().iterator(); iterator.hasNext();) {
			Capability capability = capabilities.getCapability((String) iterator.next());
			settings.add(new SimulatorSetting(capability.getName(), capability.getValue(), capability.getDescription()));
		}
		return settings;
	}

	/**
	 * Runs the file's runs with another simulator; its settings start from its defaults, with the
	 * values of the settings both simulators have kept.
	 */
	private void setSimulator(String name) throws IOException {
		// Nothing to do without a file or when the simulator is already the file's.
		if (runFile == null || name.equals(runFile.getSimulator())) return;
		Map values = new HashMap();
		for (Iterator iterator = runFile.getSimulatorSettings().iterator(); iterator.hasNext();) {
			SimulatorSetting setting = (SimulatorSetting) iterator.next();
			values.put(setting.getId(), setting.getValue());
		}
		runFile.setSimulator(name);
		// Settings restart at the new simulator's defaults; a value is carried over only where an
		// id exists in both, e.g. an old "total=100" stays 100 if the new simulator has "total",
		// and ids only the old one had are dropped.
		runFile.setSimulatorSettings(defaultSettings(runFile));
		for (Iterator iterator = runFile.getSimulatorSettings().iterator(); iterator.hasNext();) {
			SimulatorSetting setting = (SimulatorSetting) iterator.next();
			if (values.containsKey(setting.getId())) setting.setValue((String) values.get(setting.getId()));
		}
		// The settings list was replaced, so the table gets a new model over it, and the choices
		// follow the new simulator.
		simulatorTable.setModel(new SimulatorTableModel(runFile));
		updateChoices();
	}

	private void updateChoices() throws IOException {
		Capabilities capabilities = runFile.loadSimulator().getCapabilities();
		for (int i = 0; i < CHOICES.length; i++) {
			Capability capability = capabilities.getCapability(CHOICES[i]);
			choices[i] = (capability == null || capability.getChoices() == null) ? null : Arrays.asList(capability.getChoices());
		}
	}

	/**
	 * Runs the runs of the rows, one after another; plots each result and writes its time series
	 * where the run's plotter settings ask for it.
	 * @return the results, rows of time points
	 */
	public IDataElement[] runRuns(int[] rows) throws Exception {
		// The simulator and model are loaded here only to learn the result's column names; each
		// run then simulates through run.run.
		ISimulator simulator = runFile.loadSimulator();
		simulator.loadSBML(runFile.readModel().getModel());
		List names = simulator.getSelectedNames();
		IDataElement[] results = new IDataElement[rows.length];
		for (int i = 0; i < rows.length; i++) {
			Run run = (Run) runFile.getRuns().get(rows[i]);
			results[i] = run.run(runFile);
			// An empty result stops the remaining runs; results already plotted or written stay.
			if (results[i].getLength() == 0) throw new IOException("The simulator gave no time points for " + run.getName() + "; its messages are on the console.");
			PlotterSettings settings = (PlotterSettings) plotterSettingsMap.get(run.getId());
			// A time series is written only when it is asked for and the file name is not empty.
			if (settings.setTimeseries && settings.timeseriesFile != null && settings.timeseriesFile.length() > 0) writeTimeseries(settings.timeseriesFile, names, results[i]);
			plot(run, names, results[i], settings);
		}
		return results;
	}

	/** Writes a line of the names, then a line of values for each time point, split by tabs. */
	private void writeTimeseries(String file, List names, IDataElement result) throws IOException {
		// FileWriter replaces an existing file of that name.
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			for (int i = 0; i < names.size(); i++) {
				out.print(((i > 0) ? "\t" : "") + RunTableModel.nameOf(symbolTable, (String) names.get(i)));
			}
			out.println();
			// Result rows and columns are indexed from 1: with names [t, A] and 2 time points, the
			// file has a header line and 2 lines of 2 values.
			for (long row = 1; row <= result.getLength(); row++) {
				IDataElement values = result.getListValue(row);
				for (int i = 1; i <= names.size(); i++) {
					out.print(((i > 1) ? "\t" : "") + values.forceRealValue(i));
				}
				out.println();
			}
		} finally {
			out.close();
		}
		// PrintWriter does not throw on write failures; its error flag, read after closing,
		// becomes an IOException.
		if (out.checkError()) throw new IOException("Unable to write " + file);
	}

	/**
	 * Plots a result in a window of its own: the variables the run's plotter settings choose,
	 * else every column.
	 */
	private void plot(Run run, List names, IDataElement result, PlotterSettings settings) throws PlotException {
		// The first name's column is left out; series i+1 of the flipped data belongs to
		// names.get(i+1).
		int count = names.size() - 1;
		boolean[] plotted = new boolean[count];
		List markStyles = new ArrayList();
		Color[] colors = new Color[count];
		for (int i = 0; i < count; i++) {
			int variable = -1;
			for (int j = 0; j < variables.size(); j++) {
				// Finds the variable whose id names this column; a column that is not a species
				// keeps -1.
				if (((Basal) variables.get(j)).getId().equals(names.get(i + 1))) variable = j;
			}
			// Unchanged settings plot every column; otherwise only marked species are plotted.
			// With names [t, A, B] and variables [B], column A is plotted only while the settings
			// are unchanged.
			plotted[i] = !settings.isChanged || (variable != -1 && settings.variablesToPlot[variable]);
			// Non-species columns get the "various" mark style and black, but the black applies
			// only when colors are not chosen automatically.
			markStyles.add((variable == -1) ? "various" : settings.markStyles.get(variable));
			colors[i] = (variable == -1) ? Color.BLACK : settings.colors[variable];
		}
		final PTPlotBridge plotter = new PTPlotBridge();
		plotter.setData(FlippedDataElement.flip(result));
		plotter.setSeriesCombine(IPlotter.Combine.ACROSS);
		// Every name, the first included, names a series from 1 upward.
		for (int i = 0; i < names.size(); i++) {
			plotter.setSeriesName(i + 1, RunTableModel.nameOf(symbolTable, (String) names.get(i)));
		}
		plotter.setVariablesToPlot(plotted);
		plotter.setMarkStyles(markStyles);
		if (!settings.autoSelectColors) plotter.setColors(colors);
		plotter.setConnected(settings.setConnected);
		plotter.setGrid(settings.setGrid);
		plotter.setImpulses(settings.setImpulses);
		plotter.setLogAxesX(settings.setXLog);
		plotter.setLogAxesY(settings.setYLog);
		plotter.setTitle(run.getName() + " (" + runFile.getSimulator() + ")");
		// The plotter is set up on the runs thread, but plot() opens a window, so it runs on the
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					plotter.plot();
				} catch (PlotException e) {
					showError(e);
				}
			}
		});
	}

}
