/*
 * Builds the StochKit single-run driver with make, runs it with the simulator's capability values
 * as command-line arguments, runs make clean, and then reads the output file. Each output line
 * becomes one row keyed 1, 2, 3 in order, and each whitespace-separated token is stored at its own
 * position in that row. When concentration display is on and a volume column above zero is given,
 * the other values from position 2 on are divided by that row's volume.
 */
package bellario.xpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.PackedDoubleDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.sbml2.Model;
import bellario.simulation.Capabilities;
import bellario.simulation.Simulator;

/**
 * A more generic framework for launching STOCHKIT simulations.
 */
public class StochKitLauncher extends SBMLToStochKitTranslator {
	// Add a concentration flag to handle conversion to concentrations
	private boolean displayConcentration = false;
	/**
	 * -1 means no volume column; only a value above 0 turns on the concentration conversion.
	 */
	private int volumeColumn = -1;

	public StochKitLauncher(Simulator sim, Model model) throws Exception {
		super(model);
	}

	public StochKitLauncher(Simulator sim, Model model,
			boolean displayConcentration, int volumeColumn) throws Exception {
		super(model);
		this.displayConcentration = displayConcentration;
		this.volumeColumn = volumeColumn;
	}

	protected IDataElement readSimulationData(Simulator sim, Process status,
			File outputFile) throws Exception {
		// The reader is closed in the finally block, so it is released even when parsing throws.
		BufferedReader stream = new BufferedReader(new FileReader(outputFile));
		try {
		// parse the list of selections expected later!
		computeSelectionList(sim.getSelectedNames());
		String str = null;
		IEditableDataElement root = new SparseTreeDataElement();
		int index = 1; // time
		while (true) {
			str = stream.readLine();
			if (str == null)
				break;
			IEditableDataElement row = new PackedDoubleDataElement();
			// A blank line has no tokens, so it still produces an empty row and advances the row
			// key.
			root.setValue(index++, row);
			int counter = 1;
			StringTokenizer tok = new StringTokenizer(str);
			while (tok.hasMoreTokens()) {
				String valueStr = tok.nextToken();
				// every column is kept in its original position
				int col = (counter++) - 1;
				if (col == -1)
					continue;
				// After this step token n lands at position n; for example, the first token goes
				// to 1 and the third to 3.
				col++; // offset the time column.
				try {
					double value = Double.parseDouble(valueStr);
					row.setValue(col, value);
				} catch (NumberFormatException nfe) {
					// A token that is not a number is stored as positive infinity instead of
					// aborting the read.
					row.setValue(col, Double.POSITIVE_INFINITY);
				}
			}

			// FOR THE VOLUME DETAILS
			// Convert to concentrations if desired
			// If volume info is -1, then this does not need to be done.
			if (displayConcentration && (volumeColumn > 0)) {
				// volume column is 2 offset with modification above
				double volume = row.getRealValue(volumeColumn + 2);
				// Volume is read from position volumeColumn + 2. With volumeColumn 1 and tokens
				// 10, 4, 2, volume is 2 and the row becomes 10, 2, 2, since position 1 and the
				// volume itself are skipped. A zero volume yields Infinity or NaN.
				for (int i = 2; i <= row.getLength(); i++)
					if (i != (volumeColumn + 2))
						row.setValue(i, (row.getRealValue(i) / volume));
			}
		}

		return root;
		} finally {
			stream.close();
		}
	}

	protected IDataElement simulate(Simulator sim, File infile, File outfile)
			throws Exception {
		String rootDirectory = getProgramDirectory();

		// GET PARAMETER INPUTS FROM CAPABILITIES

		Capabilities caps = sim.getCapabilities();

		// These values go to the driver as strings in a fixed argument order, so the order must
		// match what driversingle expects.
		String output = caps.getCapability("output").getValue();
		String stepvalue = caps.getCapability("Stepsize Selector Function")
				.getValue();
		String singlestepvalue = caps.getCapability("Single Step Function")
				.getValue();
		String stovalue = caps.getCapability("Store State Function").getValue();
		String absval = caps.getCapability("Absolute Tolerance").getValue();
		String relval = caps.getCapability("Relative Tolerance").getValue();
		String stepval = caps.getCapability("Initial Stepsize").getValue();
		String epsval = caps.getCapability("Epsilon").getValue();
		String progress = caps.getCapability("Progress Interval").getValue();
		String control = caps.getCapability("Step Control").getValue();
		String maxtime = caps.getCapability("Final Time").getValue();

		// BUILD
		Process gcc = Runtime.getRuntime().exec(
				new String[] { "make", "driversingle" }, null,
				new File(rootDirectory));
		// Each child's stderr and stdout go to a started StreamGobbler before waitFor, so the wait
		// does not rely on this thread reading those pipes.
		StreamGobbler err = new StreamGobbler(gcc.getErrorStream(), "stderr");
		StreamGobbler std = new StreamGobbler(gcc.getInputStream(), "stdout");
		err.start();
		std.start();
		gcc.waitFor();

		// Starts only after make has finished and runs the freshly built driversingle with the
		// program directory as working directory.
		Process status = Runtime.getRuntime().exec(
				new String[] {
						new File(rootDirectory + File.separator + "driversingle").getAbsolutePath(), output,
						stepvalue, singlestepvalue, stovalue, absval, relval,
						stepval, epsval, progress, control, maxtime }, null,
				new File(rootDirectory));
		err = new StreamGobbler(status.getErrorStream(), "stderr");
		std = new StreamGobbler(status.getInputStream(), "stdout");
		err.start();
		std.start();
		status.waitFor();

		// CLEAN
		gcc = Runtime.getRuntime().exec(new String[]{"make", "clean"}, null, new File(rootDirectory));
		err = new StreamGobbler(gcc.getErrorStream(), "stderr");
		std = new StreamGobbler(gcc.getInputStream(), "stdout");
		err.start();
		std.start();
		// The output file is read only after the driver and make clean have both exited; the
		// Process handed to the reader is the make clean one.
		gcc.waitFor();

		// do this read now.
		return readSimulationData(sim, gcc, outfile);
	}
}
