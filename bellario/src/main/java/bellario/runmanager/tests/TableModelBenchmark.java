package bellario.runmanager.tests;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import bellario.runmanager.BasalTableModel;
import bellario.runmanager.RunManagerTableModel;
import bellario.runmanager.RunTableModel;
import bellario.runmanager.SimulatorTableModel;
import bellario.runsupport.BasalFile;
import bellario.runsupport.RunFile;
import bellario.sbml2.Model;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SBaseId;
import bellario.sbml2.math.SymbolTable;

/**
 * Used to measure the time it takes for various table models to be create and access their
 * values. The real goal, however, is to measure the time of the sub-models and all classes
 * related to them, in order to profile those aspects of the code when they grab and process
 * the SBML data.
 * <p>
 * The code uses System.nanoTime() to get high-resolution time information.
 */
public final class TableModelBenchmark {

	/**
	 * Entry i must match the constructor of TABLEMODEL_CLASSES[i] and the arguments in
	 * constructorArgs[i], or getConstructor throws NoSuchMethodException.
	 */
	private static final Class[][] CONSTRUCTOR_CLASSES = {
		{ RunFile.class, BasalFile.class, SymbolTable.class },
		{ BasalFile.class, SymbolTable.class },
		{ RunFile.class },
	};
	
	private static final Class[] TABLEMODEL_CLASSES = {
		RunTableModel.class,
		BasalTableModel.class,
		SimulatorTableModel.class,
	};

	/**
	 * The percent pattern scales by 100, so 0.1234 prints as "12.34%".
	 */
	private static final DecimalFormat percentFormat = new DecimalFormat("00.00%");

/*
 * Perf class
 */
	private static double timerFrequency;

	static {
		// Ticks per second; currentTime divides the counter by this to get seconds.
		timerFrequency = 1e9;
	}

	/** Entry point - start */
	public static void main(String[] args) throws Exception {
		// args[0] is the run file path. The basal file and the model file are named inside it.
		new TableModelBenchmark(args[0]);
	}	

/*
 * Utility methods
 */
 
 	/**
 	 * Returns the current time in a numerical value that can be used
 	 * for time comparisons.
 	 * @return the current time in a comparable numerical value.
 	 */
 	private static double currentTime() {
   		return System.nanoTime() / timerFrequency;
 	}
 	
 	/**
 	 * Prints to the console a time measurting.
 	 * @param header the information to print before the difference.
 	 * @param delta the number of seconds passed.
 	 */
 	private static void printTime(String header, double delta) {
 		// Seconds are converted to rounded microseconds, so 0.0000126 s prints as 13 us.
 		System.out.println(header + ": " + (int) (delta * 1e6 + .5) + " us");
	}
 	
/*
 * Running tests
 */
	/** The accumulated time spent in tests. */
	private double totalTime;

 	/**
 	 * Reads a basal file and records metrics.
 	 * @param basalName the basal file name.
 	 * @return the basal file read, assuming success.
 	 */
 	private BasalFile readBasalFile(String basalName) throws IOException {
 	
		double start = currentTime();
		BasalFile basalFile = BasalFile.readFile(basalName);
 		double delta = currentTime() - start;

		// File reads and the symbol table build add to totalTime, so the summary percentages for
		// the table models sum to less than 100%.
		totalTime += delta;
		printTime("Reading basal file", delta);
		
		return basalFile;
	}

	/**
 	 * Reads an SBML model and records metrics.
 	 * @param modelName the SBML model document file name.
 	 * @return the model document read, assuming success.
 	 */
 	private SBMLLevel2Document readModelFile(String modelName) throws IOException {
		double start = currentTime();
		SBMLLevel2Document doc = SBMLLevel2Document.readDocument(modelName);
 		double delta = currentTime() - start;

 		totalTime += delta;
		printTime("Reading model file", delta);
		
		return doc;
	}
	
	/**
	 * Builds a symbol table with identities for all the IDs in a model. 
	 * @param doc the model document to use.
	 * @return the symbol table that was built.
	 */
	private SymbolTable readModelIds(SBMLLevel2Document doc) throws Exception {
		double start = currentTime();

		SymbolTable symbolTable = new SymbolTable(SymbolTable.Mode.IDENTITY);
		Model model = doc.getModel();
		scanSbmlIds(symbolTable, model.getCompartments());
		scanSbmlIds(symbolTable, model.getParameters());
		scanSbmlIds(symbolTable, model.getSpecies());

		double delta = currentTime() - start;
		totalTime += delta;
		printTime("Building symbol table", delta);
		
		return symbolTable;
	}
	
	/**
 	 * Reads a run file and records metrics.
 	 * @param runName the run file file name.
 	 * @return the run file read, assuming success.
 	 */
 	private RunFile readRunFile(String runName) throws IOException {
		double start = currentTime();
		RunFile runFile = RunFile.readFile(runName);
 		double delta = currentTime() - start;
 		
 		totalTime += delta;
		printTime("Reading run file", delta);
		
		return runFile;
	}

	private void scanSbmlIds(SymbolTable symbolTable, List sbmlValues) throws Exception {
		for (Iterator it= sbmlValues.iterator(); it.hasNext(); ) {
			SBaseId sbmlValue = (SBaseId) it.next();
			// Every element of the list must be an SBaseId, or the cast fails.
			symbolTable.addSymbol(sbmlValue.getName(), sbmlValue.getId());
		}
	}

	/**
	 * Measures the time it takes to construct and access the instances of the several
	 * table models. 
	 */
	private TableModelBenchmark(String runName) throws Exception {
		RunFile runFile = readRunFile(runName);
		BasalFile basalFile = readBasalFile(runFile.getBasals());
		SymbolTable symbolTable = readModelIds(readModelFile(runFile.getModel()));

		int tableModelCount = TABLEMODEL_CLASSES.length;
		RunManagerTableModel[] tableModels = new RunManagerTableModel[tableModelCount];
		double[] modelTimes = new double[tableModelCount];
		Object[][] constructorArgs = new Object[tableModelCount][];
		constructorArgs[0] = new Object[] { runFile, basalFile, symbolTable };
		constructorArgs[1] = new Object[] { basalFile, symbolTable };
		constructorArgs[2] = new Object[] { runFile };

		System.out.println("\nTABLE MODEL CREATION\n");
		// First, create the components and measure the time it takes to construct them.
		for (int i = 0; i < tableModelCount; i++) {
			Class modelClass = TABLEMODEL_CLASSES[i];
			Constructor ctor = modelClass.getConstructor(CONSTRUCTOR_CLASSES[i]);
			// Sample construction time.
			double start = currentTime();
			// Only the instantiation is timed, not the reflective constructor lookup. An exception
			// inside the constructor arrives wrapped in InvocationTargetException.
			tableModels[i] = (RunManagerTableModel) ctor.newInstance(constructorArgs[i]);
			double delta = currentTime() - start;
			modelTimes[i] = delta;
			totalTime += delta;
			printTime("Created " + modelClass.getName(), delta);
		}
		
		System.out.println("\nTABLE MODEL ACCESS\n");
		// Then measure (and attribute) the time it takes to access the model data.
		for (int i = 0; i < tableModelCount; i++) {
			RunManagerTableModel tableModel = tableModels[i];
			int columnCount = tableModel.getColumnCount();
			int rowCount = tableModel.getRowCount();
			// Row and column counts are read before the timer starts. The getValueAt results are
			// discarded, so only access cost is measured.
			double start = currentTime();	
			for (int row = 0; row < rowCount; row++) {
				for (int column = 0; column < columnCount; column++) {
					tableModel.getValueAt(row, column);
				}
			}
			double delta = currentTime() - start;
			// Access time is added to construction time, so each summary line covers both phases
			// for that model.
			modelTimes[i] += delta;
			totalTime += delta;
			printTime("Read " + (rowCount * columnCount) + " cells of " + TABLEMODEL_CLASSES[i].getName(), delta);
		}
		
		System.out.println("\nSUMMARY\n");
		// Prints the times in percentage of total running times.
		for (int i = 0; i < tableModelCount; i++) {
			// The denominator includes input reading, which belongs to no single model.
			System.out.println(percentFormat.format(modelTimes[i] / totalTime) + " in " + TABLEMODEL_CLASSES[i].getName());
		}
	}

}
