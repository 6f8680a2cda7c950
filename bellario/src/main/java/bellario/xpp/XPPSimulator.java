/*
 * Simulator backend that delegates to XPP through an XPPLauncher built when a model is loaded. A
 * static block registers the class under the name "xpp", and the default capabilities list XPP run
 * options with their default values. Value and selection queries, value updates and simulations
 * all go through the translator, so a model must be loaded first. Before each run the requested
 * time window is written back into the t0, total, dt and njmp capabilities.
 */
package bellario.xpp;

import java.util.List;

import bellario.compare.IDataElement;
import bellario.sbml2.Model;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.ISimulator;
import bellario.simulation.Simulator;

/**
 * <p>This simulator calls XPP to do the simulation.
 */
public class XPPSimulator extends Simulator {
	
	static {
		// Registration happens when the class is initialized; a failure is only reported on
		// standard error, leaving the simulator unregistered.
		try {
			Simulator.registerSimulator("xpp", Class.forName("bellario.xpp.XPPSimulator"));
		} catch (Exception e) {
			System.err.println("Unable to register simulator: " + e.getMessage());
		}
	}
	
	private static Capabilities createDefaultCapabilities() {
		Capabilities capabilities = new Capabilities("xpp", "Bard Ermentrout's XPP solver");
		capabilities.addCapability(Capability.createCapability("maxstor", Capability.Type.INTEGER, "50000", "Total number of time steps kept in memory", "maxstor"));
		capabilities.addCapability(Capability.createCapability("total", Capability.Type.FLOAT, "500.0", "Total amount of time to integrate the equations", "total"));
		capabilities.addCapability(Capability.createCapability("dt", Capability.Type.FLOAT, "1.0", "Time step for the integrator", "dt"));
		capabilities.addCapability(Capability.createCapability("njmp", Capability.Type.INTEGER, "1", "Output solution every N time steps", "njmp"));
		capabilities.addCapability(Capability.createCapability("toler", Capability.Type.FLOAT, "0.0001", "Tolerance for adaptive step integrators", "toler"));
		capabilities.addCapability(Capability.createCapability("t0", Capability.Type.FLOAT, "0.0", "Starting time for the simulation", "t0"));
		capabilities.addCapability(Capability.createCapability("bound", Capability.Type.INTEGER, "10000", "Maximum bound for any plotted variable", "bound"));
		capabilities.addCapability(Capability.createCapability("meth", new String[] {"discrete", "euler", "modeuler", "rungekutta", "adams", "gear", "volterra", "backeul", "qualrk", "stiff", "cvode", "5dp", "83dp", "2rb", "ymp"}, "stiff", "Integration Method", "meth"));
		return capabilities;
	}

	protected SBMLToXPPTranslator translator;

	public XPPSimulator() {
		this(XPPSimulator.createDefaultCapabilities());
	}

	protected XPPSimulator(Capabilities capability) {
		super(ISimulator.Category.VALUES, capability);
	}

	/**
	 * NaN for startTime, endTime or stepSize, and 0 for numPoints, mean the caller gave no value,
	 * so the current capability values are used instead; a non-positive total or point count is
	 * rejected.
	 */
	protected void applySimulatorCapabilities(double startTime, double endTime, double stepSize, int numPoints) {
		Capabilities capabilities = getCapabilities();
		Capability lTime0 = capabilities.getCapability("t0");
		Capability lTotal = capabilities.getCapability("total");
		Capability lStepSize = capabilities.getCapability("dt");
		Capability lNumberPoints = capabilities.getCapability("njmp");
		if (Double.isNaN(startTime)) startTime = Double.parseDouble(lTime0.getValue());
		lTime0.setValue(String.valueOf(startTime));
		if (Double.isNaN(endTime)) endTime = Double.parseDouble(lTotal.getValue()) + startTime;
		double total = endTime - startTime;
		if (Double.isNaN(total) || (total <= 0)) throw new IllegalArgumentException("Total time to run \"" + total + "\" is invalid.");
		lTotal.setValue(String.valueOf(total));
		if (Double.isNaN(stepSize)) {
			if (numPoints == 0) {
				// With the defaults t0 0, total 500, dt 1.0 and njmp 1 and nothing requested,
				// total is 500, numPoints is 500 / (1 * 1.0) = 500 and stepSize becomes 1.0.
				numPoints = (int) (total / (Integer.parseInt(lNumberPoints.getValue()) * Double.parseDouble(lStepSize.getValue())));
			}
			if (numPoints <= 0) throw new IllegalArgumentException("Number of points \"" + numPoints + "\" is invalid.");
			stepSize = total / numPoints;
		}
		lStepSize.setValue(String.valueOf(stepSize));
		// njmp is forced to 1 because the derived dt already sets the output spacing, so every
		// integration step is output.
		lNumberPoints.setValue("1");
	}

	protected List getSelectableNamesInternal() {
		return translator.getAvailableSelections();
	}

	protected double getValueInternal(String species) {
		return translator.getOriginalValue(species);
	}

	protected List getValueNamesInternal() {
		return translator.getSettableNames();
	}

	/**
	 * asConcentration and substanceOnlySpeciesHandling are ignored; the model is translated the
	 * same way either way.
	 */
	protected void loadSBMLInternal(Model model, boolean asConcentration, int substanceOnlySpeciesHandling) {
		loadSBMLInternal(model);
	}

	protected void loadSBMLInternal(Model model) {
		try {
			translator = new XPPLauncher(this, model);
		} catch (Exception roar) {
			// Any failure while building the launcher is rethrown unchecked with the original as
			// its cause.
			throw (IllegalArgumentException) new IllegalArgumentException("Unable to load the model.").initCause(roar);
		}
	}

	protected double setValueInternal(String name, double value) {
		return translator.setValue(this, name, value);
	}

	protected IDataElement simulateInternal(double startTime, double endTime, double stepSize, int numPoints) {
		applySimulatorCapabilities(startTime, endTime, stepSize, numPoints);
		try {
			return translator.simulate(this);
		} catch (Exception roar) {
			// Exceptions from the run are wrapped in a RuntimeException; an
			// IllegalArgumentException from the capability step above propagates unwrapped.
			throw (RuntimeException) new RuntimeException("Unable to simulate.").initCause(roar);
		}
	}

}
