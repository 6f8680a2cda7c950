package bellario.xpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.StringTokenizer;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.PackedDoubleDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.sbml2.Model;
import bellario.simulation.Capabilities;
import bellario.simulation.Simulator;

/**
 * A more generic framework for launching StochKit ensemble simulations.
 * 
 * Builds and runs the StochKit ensemble driver with the simulator's
 * capabilities as arguments, then reads the selected columns of its output
 * file, optionally converting them to concentrations.
 */
public class EnsembleLauncher extends SBMLToStochKitTranslator {
	// Add a concentration flag to handle conversion to concentrations
	private boolean displayConcentration = false;
	/**
	 * A value of -1 or 0 turns off the concentration conversion, since it only runs when this is
	 * greater than 0.
	 */
	private int volumeColumn = -1;

	public EnsembleLauncher(Simulator sim, Model model) throws Exception {
		super(model);
	}

	public EnsembleLauncher(Simulator sim, Model model,
			boolean displayConcentration, int volumeColumn) throws Exception {
		super(model);
		this.displayConcentration = displayConcentration;
		this.volumeColumn = volumeColumn;
	}

	/**
	 * Reads the ensemble output file, one row per line, keeping only the
	 * selected columns.
	 */
	protected IDataElement readSimulationData(Simulator sim, Process status,
			File outputFile) throws Exception {
		BufferedReader stream = new BufferedReader(new FileReader(outputFile));
		try {
		// parse the list of selections expected later!
		List selections = computeSelectionList(sim.getSelectedNames());
		String str = null;
		IEditableDataElement root = new SparseTreeDataElement();
		// Rows are keyed from 1, one row per line of the output file, in file order.
		int index = 1; // time
		while (true) {
			str = stream.readLine();
			if (str == null)
				break;
			IEditableDataElement row = new PackedDoubleDataElement();
			root.setValue(index++, row);
			int counter = 1;
			StringTokenizer tok = new StringTokenizer(str);
			while (tok.hasMoreTokens()) {
				String valueStr = tok.nextToken();
				// A token is kept only if its 1-based column number is in the selections list as
				// an Integer. Its row position is its list index plus one, so selections [1, 4]
				// put token 1 at position 1 and token 4 at position 2.
				int col = selections.indexOf(new Integer(counter++));
				if (col == -1)
					continue;
				col++; // offset the time column.
				try {
					double value = Double.parseDouble(valueStr);
					row.setValue(col, value);
				} catch (NumberFormatException nfe) {
					// A token that does not parse is stored as positive infinity, so the read goes
					// on.
					row.setValue(col, Double.POSITIVE_INFINITY);
				}
			}

			// FOR THE VOLUME DETAILS
			// Convert to concentrations if desired
			// If volume info is -1, then this does not need to be done.
			if (displayConcentration && (volumeColumn > 0)) {

				// volume column is 1 offset with modification above
				double volume = row.getRealValue(volumeColumn + 1);
				// Every kept value except the time and the volume itself is divided by the
				// volume. With volumeColumn 3, the volume sits at position 4, and a value of 10
				// with a volume of 2 becomes 5.
				for (int i = 2; i <= row.getLength(); i++)
					if (i != (volumeColumn + 1))
						row.setValue(i, (row.getRealValue(i) / volume));
			}
		}
		// tic reports the milliseconds since the previous tic in simulate, so this line times the
		// file read.
		System.out.println("Timing reading output: " + Stopwatch.tic());
		return root;
		} finally {
			stream.close();
		}
	}

	protected IDataElement simulate(Simulator sim, File infile, File outfile)
			throws Exception {
		String rootDirectory = getProgramDirectory();
		Capabilities caps = sim.getCapabilities();

		// These values go to driverensemble in this order, so the list must match the order the
		// driver reads its arguments.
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
		String num = caps.getCapability("Simulation Times").getValue();

		// Restarts the timer so that each later tic times one stage: make, then the run, then the
		// read.
		Stopwatch.start();
		Process gcc = Runtime.getRuntime().exec(
				new String[] { "make", "driverensemble" }, null,
				new File(rootDirectory));
		// Both streams are drained so the child process cannot stall on a full pipe.
		StreamGobbler err = new StreamGobbler(gcc.getErrorStream(), "stderr");
		StreamGobbler std = new StreamGobbler(gcc.getInputStream(), "stdout");
		err.start();
		std.start();
		// Waits for the build to finish, because the next step runs the driverensemble it
		// produces.
		gcc.waitFor();

		System.out.println("Timing make: " + Stopwatch.tic());

		Process status = Runtime.getRuntime().exec(
				new String[] {
						new File(rootDirectory + File.separator
								+ "driverensemble").getAbsolutePath(), output,
						stepvalue, singlestepvalue, stovalue, absval, relval,
						stepval, epsval, progress, control, maxtime, num },
				null, new File(rootDirectory));
		err = new StreamGobbler(status.getErrorStream(), "stderr");
		std = new StreamGobbler(status.getInputStream(), "stdout");
		err.start();
		std.start();
		status.waitFor();

		// Runs only after the simulation process has exited.
		gcc = Runtime.getRuntime().exec(new String[] { "make", "clean" },
				null, new File(rootDirectory));
		err = new StreamGobbler(gcc.getErrorStream(), "stderr");
		std = new StreamGobbler(gcc.getInputStream(), "stdout");
		err.start();
		std.start();
		gcc.waitFor();

		// The process handed to readSimulationData is the make clean one, and the reader above
		// does not use it.
		System.out.println("Timing simulation: " + Stopwatch.tic());

		// do this read now.
		return readSimulationData(sim, gcc, outfile);
	}

}
