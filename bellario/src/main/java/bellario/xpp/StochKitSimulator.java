package bellario.xpp;

import java.util.List;

import bellario.compare.IDataElement;
import bellario.sbml2.Model;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.ISimulator;
import bellario.simulation.Simulator;

public class StochKitSimulator extends Simulator {
	/**
	 * Set only by loadSBMLInternal. The name lookups and simulateInternal dereference it, so a
	 * model must be loaded first.
	 */
	protected SBMLToStochKitTranslator translator;

	static {
		try {
			// Registers this class under "stochkit" when it is initialised. A failure is printed
			// and not thrown.
			registerSimulator("stochkit", Class
					.forName("bellario.xpp.StochKitSimulator"));
		} catch (Exception e) {
			System.err.println("Unable to register simulator: "
					+ e.getMessage());
		}
	}

	private static Capabilities createDefaultCapabilities() {
		// Capability names are the keys StochKitLauncher.simulate looks up, so renaming one breaks
		// that lookup. The first entry of each choice list is its default.
		Capabilities caps = new Capabilities("stochkit", "StochKit solver");
		String[] simulators = new String[] { "SSADirect_Stepsize",
				"OSSADirect_Stepsize", "MSSADirect_Stepsize", "Cao_Stepsize",
				"Fixed_Stepsize", "Gillespie_Stepsize",
				"GillespiePetzold_Stepsize" };
		caps.addCapability(Capability.createCapability(
				"Stepsize Selector Function", simulators, simulators[0],
				"Stepsize Selector Function", "Stepsize Selector Function"));
		String[] simulators2 = new String[] { "SSA_SingleStep",
				"OSSA_SingleStep", "MSSA_SingleStep", "ExplicitTau_SingleStep",
				"ImplicitTau_SingleStep", "ImplicitTau_kround_SingleStep",
				"ImplicitTau_New_SingleStep", "ImplicitTau_xround_SingleStep",
				"ImplicitTau_trunc_SingleStep", "ImplicitTau_real_SingleStep",
				"ImplicitTrapezoidal_SingleStep", "Midpoint_SingleStep",
				"Trapezoidal_SingleStep", "ImplicitTrapezoidal_SingleStep" };
		caps.addCapability(Capability.createCapability("Single Step Function",
				simulators2, simulators2[0], "Single Step Function",
				"Single Step Function"));
		String[] simulators3 = new String[] { "Exponential_StoreState",
				"NoHistory_StoreState" };
		caps.addCapability(Capability.createCapability(
				"Store State Function", simulators3, simulators3[0],
				"Store State Function", "Store State Function"));
		caps.addCapability(Capability.createCapability("Absolute Tolerance",
				Capability.Type.FLOAT, "0.000001", "Absolute Tolerance",
				"Absolute Tolerance"));
		caps.addCapability(Capability.createCapability("Relative Tolerance",
				Capability.Type.FLOAT, "0.00001", "Relative Tolerance",
				"Relative Tolerance"));
		caps.addCapability(Capability.createCapability("Initial Stepsize",
				Capability.Type.FLOAT, "0.000001", "Initial Stepsize",
				"Initial Stepsize"));
		caps.addCapability(Capability.createCapability("Epsilon",
				Capability.Type.FLOAT, "0.05", "Epsilon", "Epsilon"));
		caps.addCapability(Capability.createCapability(
				"Progress Interval", Capability.Type.INTEGER, "1000",
				"Progress Interval", "Progress Interval"));
		caps.addCapability(Capability.createCapability("Step Control",
				Capability.Type.INTEGER, "0", "Step Control",
				"Step Control"));
		// A Final Time of 0 is passed to the driver unchanged, and no check is made here.
		caps.addCapability(Capability.createCapability("Final Time",
				Capability.Type.INTEGER, "0", "Final Time", "Final Time"));
		
		
		return caps;
	}

	/**
	 * Creates an STOCHKIT simulator with the capabilities it has.
	 */
	public StochKitSimulator() {
		// Starts with the default capability set, and no model is loaded yet.
		this(createDefaultCapabilities());
	}

	/**
	 * Constructs an STOCHKIT simulator with the given capabilities; only to be called
	 * by derived classes.
	 * 
	 * @param c
	 *            is the capabilities for the simulator.
	 */
	protected StochKitSimulator(Capabilities c) {
		// VALUES is the category passed for this simulator type.
		super(ISimulator.Category.VALUES, c);
	}

	/**
	 * Returns a list of <code>String</code> elements, of all the selectable
	 * names in this model.
	 */
	protected List getSelectableNamesInternal() {
		return translator.getAvailableSelections();
	}

	/**
	 * Returns a list of <code>String</code> elements, of all the values that can
	 * be set (i.e., it is possible to set the value for) in this model.
	 */
	protected List getValueNamesInternal() {
		return translator.getSettableNames();
	}

	/**
	 * <p>
	 * Loads a SBML model into the simulator. Any previously loaded model should
	 * be unloaded.
	 * </p>
	 * <p>
	 * If there is a problem with loading the model, it should throw an
	 * appropriate <code>RuntimeException</code>.
	 * </p>
	 * 
	 * @param sbml
	 *            is the model to load.
	 */
	protected void loadSBMLInternal(Model sbml) {
		try {
			// This overload leaves concentration conversion off.
			translator = new StochKitLauncher(this, sbml);
		} catch (Exception ex) {
			// Any construction failure surfaces as IllegalArgumentException, with the original
			// exception as the cause.
			throw (IllegalArgumentException) new IllegalArgumentException(
					"Unable to load the model.").initCause(ex);
		}
	}

	/**
	 * <p>
	 * Loads a SBML model into the simulator. Any previously loaded model should
	 * be unloaded.
	 * </p>
	 * <p>
	 * If there is a problem with loading the model, it should throw an
	 * appropriate <code>RuntimeException</code>.
	 * </p>
	 * 
	 * @param sbml
	 *            is the model to load.
	 * @param displayConcentration
	 *            Flag to indicate data is in concentrations.
	 * @param volumeColumn
	 *            What column holds the volume term.
	 */
	protected void loadSBMLInternal(Model sbml, boolean displayConcentration,
			int volumeColumn) {
		try {
			// A volumeColumn of -1 or 0 makes the launcher skip the conversion.
			translator = new StochKitLauncher(this, sbml,
					displayConcentration, volumeColumn);
		} catch (Exception ex) {
			throw (IllegalArgumentException) new IllegalArgumentException(
					"Unable to load the model.").initCause(ex);
		}
	}

	/**
	 * Simulates the currently loaded model with this simulator, given a time
	 * start, time end, minimum step size, and output interval. The result
	 * returned is an IDataElement.
	 * 
	 * @param timeStart
	 *            is the time of the start of this simulation. TODO: obviate?
	 *            (can this be set from outside?)
	 * @param timeEnd
	 *            is the time at which to end this simulation.
	 * @param minimumTimeStep
	 *            is the minimum step size to take in the simulation. TODO:
	 *            obviate?
	 * @param outputInterval
	 *            is the minimum number of points to be output by this
	 *            simulator's simulations. TODO: obviate?
	 * @return an IDataElement representing the result of this simulation.
	 */
	protected IDataElement simulateInternal(double timeStart, double timeEnd,
			double minimumTimeStep, int outputInterval) {
		try {
			// The time arguments are not used. The run is driven only by the capability values the
			// launcher reads from this simulator.
			return translator.simulate(this);
		} catch (Exception e) {
			throw (RuntimeException) new RuntimeException(
					"Unable to simulate.").initCause(e);
		}
	}
}
