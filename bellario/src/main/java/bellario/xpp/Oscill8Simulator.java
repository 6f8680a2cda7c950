/*
 * Registers a simulator named oscill8 when the class loads, gives it default integration settings,
 * shifts each run's time window to start at zero, and loads models through an Oscill8Launcher.
 */
package bellario.xpp;

import bellario.sbml2.Model;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.Simulator;

public class Oscill8Simulator extends XPPSimulator {
  static {
		try {
		  registerSimulator("oscill8", Class.forName("bellario.xpp.Oscill8Simulator"));
		} catch(Exception e) {
		  System.err.println("Unable to register simulator: " + e.getMessage());
		}
  }

  /**
   * Defaults are total 500.0, dt 1.0, njmp 1 and t0 0.0, all typed as FLOAT or INTEGER
   * capabilities.
   */
  private static Capabilities createDefaultCapabilities() {
		Capabilities caps = new Capabilities("oscill8", "Alex Example's Oscill8");
		caps.addCapability(Capability.createCapability("total", Capability.Type.FLOAT, "500.0", "Total amount of time to integrate the equations", "total"));
		caps.addCapability(Capability.createCapability("dt", Capability.Type.FLOAT, "1.0", "Time step for the integrator", "dt"));
		caps.addCapability(Capability.createCapability("njmp", Capability.Type.INTEGER, "1", "Output solution every N time steps", "njmp"));
		caps.addCapability(Capability.createCapability("t0", Capability.Type.FLOAT, "0.0", "Starting time for the simulation", "t0"));
		return caps;
  }
  
  /**
   * Passes a duration instead of an end time: a run from 10 to 60 reaches the parent as start 0
   * and end 50, while step size and interval pass unchanged.
   */
  protected void applySimulatorCapabilities(double timeStart, double timeEnd, double minimumTimeStep, int outputInterval) {
    super.applySimulatorCapabilities(0, timeEnd - timeStart, minimumTimeStep, outputInterval);
  }
  
  public Oscill8Simulator() {
    super(createDefaultCapabilities());
	}
	
	/**
	 * Replaces any earlier translator; a launcher constructor failure is rethrown as
	 * IllegalArgumentException with the original exception kept as its cause.
	 */
	protected void loadSBMLInternal(Model sbml) {
    try {
      translator = new Oscill8Launcher(this, sbml);
    } catch(Exception ex) {
      throw (IllegalArgumentException) new IllegalArgumentException("Unable to load the model.").initCause(ex);
    }
	}
}
