/*
 * Runs the xppaut executable in silent mode and turns the answer file it writes into a table of
 * doubles. simulate starts the process and passes it to readSimulationData, which drains the
 * process output, waits for it to exit, then parses the answer file, keeping only the selected
 * columns.
 */
package bellario.xpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.StringTokenizer;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.PackedDoubleDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.sbml2.Model;
import bellario.simulation.Simulator;

/**
 * <p>This class runs XPP in a silent mode and then reads the simulation data in to
 * put it in an IDataElement.
 */
public class XPPLauncher extends SBMLToXPPTranslator {

	public XPPLauncher(Simulator simulator, Model model) throws Exception {
		super(simulator, model, null, 9);
	}

	protected IDataElement readSimulationData(Simulator simulator, Process xppProcess, File answerFile) throws Exception {
		InputStream ins = xppProcess.getInputStream();
		final InputStream err = xppProcess.getErrorStream();
		// Standard error is drained on its own thread while standard output is drained here, so
		// the child does not stall on a full pipe; read errors on stderr are ignored.
		Thread errReader = new Thread() {
			public void run() {
				try {
					for (int byt = err.read(); byt != -1; byt = err.read());
				} catch (IOException e) {
				}
			}
		};
		errReader.start();
		for (int byt = ins.read(); byt != -1; byt = ins.read());
		errReader.join();
		xppProcess.waitFor();
		BufferedReader in = new BufferedReader(new FileReader(answerFile));
		try {
		// List positions decide the output key: a column whose 1-based number sits at list index i
		// is stored under key i+1, so with a list of [3, 1] column 3 becomes key 1, column 1 key
		// 2, and column 2 is dropped.
		List numbers = computeSelectionList(simulator.getSelectedNames());
		IEditableDataElement wholeAnswer = new SparseTreeDataElement();
		IEditableDataElement row;
		int numElement;
		StringTokenizer tokens;
		String line;
		String token;
		int pos = 1;
		int index;
		for (line = in.readLine(); line != null; line = in.readLine()) {
			row = new PackedDoubleDataElement();
			// Each line of the answer file becomes one row, keyed from 1 in file order, even if no
			// column on it is selected.
			wholeAnswer.setValue(pos++, row);
			numElement = 1;
			tokens = new StringTokenizer(line);
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				index = numbers.indexOf(new Integer(numElement++));
				if (index == -1) continue;
				index += 1;
				try {
					row.setValue(index, Double.parseDouble(token));
				} catch (NumberFormatException argh) {
					// A token that does not parse as a double is stored as positive infinity
					// instead of aborting the read.
					row.setValue(index, Double.POSITIVE_INFINITY);
				}
			}
		}
		return wholeAnswer;
		} finally {
			in.close();
		}
	}

	protected IDataElement simulate(Simulator simulator, File inputFile, File answerFile) throws Exception {
		String programDirectory = getProgramDirectory();
		Process xppProcess = Runtime.getRuntime().exec(new String[] {new File(programDirectory + File.separator + "xppaut").getAbsolutePath(), "-silent", inputFile.getAbsolutePath()}, new String[0], new File(programDirectory));
		return readSimulationData(simulator, xppProcess, answerFile);
	}

}
