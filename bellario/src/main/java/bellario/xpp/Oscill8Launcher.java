/*
 * Runs the o8core program from the oscill8 folder under the installation directory on the
 * translated model file, with xpp-format time-series output. It then hands the output file to the
 * inherited reader.
 */
package bellario.xpp;

import java.io.File;

import bellario.BellaRioApplication;

import bellario.compare.IDataElement;
import bellario.sbml2.Model;
import bellario.simulation.Simulator;

public class Oscill8Launcher extends XPPLauncher {
  public Oscill8Launcher(Simulator sim, Model model) throws Exception {
    super(sim, model);
  }

  protected String getProgramDirectory() throws Exception {
    return new File(BellaRioApplication.getInstallationDirectory(), "oscill8/").getCanonicalPath();
  }

  protected IDataElement simulate(Simulator sim, File infile, File outfile) throws Exception {
    // now, we do the actual simulation.
    String rootDirectory = getProgramDirectory();
    // The child runs with an empty environment and the program directory as working directory. No
    // waitFor is called here; the Process itself is passed on to readSimulationData with the
    // output file.
    Process status = Runtime.getRuntime().exec(new String[] {
      new File(rootDirectory + File.separator + "o8core").getAbsolutePath(),
      "-m",
      infile.getAbsolutePath(),
      "-ts:format", "xpp",
      "-v", "1"
    }, new String[0], new File(rootDirectory));
    return readSimulationData(sim, status, outfile);
  }
}
