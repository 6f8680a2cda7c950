package bellario.xpp;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bellario.BellaRioApplication;
import bellario.compare.IDataElement;
import bellario.sbml2.Compartment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.SymbolTable;
import bellario.simulation.Capabilities;
import bellario.simulation.Capability;
import bellario.simulation.Simulator;

/**
 * Translates an SBML model for StochKit: before each run it writes the model as C++ (model.h) into
 * the StochKit folder of the installation directory, where a launcher builds and runs a driver.
 * <p>
 * The model.h gives SPECIES and REACTIONS, the starting populations x0, the values p of the
 * parameters and compartment sizes, the stoichiometry[reaction][species] and
 * <code>propensity(reaction, x, T)</code>, the kinetic law evaluated with the populations x at
 * time T. A species' population is its initial amount, or its initial concentration times its
 * compartment's size; boundary and constant species keep theirs. Rules and events are not
 * translated. The driver writes one line per time point: the time, then each species in model
 * order.
 */
public class SBMLToStochKitTranslator {

	private static final String MODEL_FILE = "model.h";

	private final Model model;

	/** Ids of the parameters and compartments, in the order of p. */
	private final List parameterIDs = new ArrayList();

	/** Ids of the species, in the order of x. */
	private final List speciesIDs = new ArrayList();

	/** The C++ text of each id: p[i], x[i] or the name of a function. */
	private final SymbolTable symbols = new SymbolTable(SymbolTable.Mode.IDENTITY);

	/** The functions, stoichiometry and propensities in C++. */
	private final String code;

	public SBMLToStochKitTranslator(Model model) throws Exception {
		this.model = model;
		for (Iterator iterator = model.getParameters().iterator(); iterator.hasNext();) {
			addSymbol(((Parameter) iterator.next()).getId(), "p", parameterIDs);
		}
		for (Iterator iterator = model.getCompartments().iterator(); iterator.hasNext();) {
			addSymbol(((Compartment) iterator.next()).getId(), "p", parameterIDs);
		}
		for (Iterator iterator = model.getSpecies().iterator(); iterator.hasNext();) {
			addSymbol(((Species) iterator.next()).getId(), "x", speciesIDs);
		}
		StringBuffer buffer = new StringBuffer();
		for (Iterator iterator = model.getFunctionDefinitions().iterator(); iterator.hasNext();) {
			FunctionDefinition function = (FunctionDefinition) iterator.next();
			symbols.addSymbol("f_" + function.getId(), function.getId());
			MathMLExpression expression = new MathMLExpression(function.getMath());
			String[] arguments = expression.getFunctionArguments();
			SymbolTable local = new SymbolTable(SymbolTable.Mode.IDENTITY);
			buffer.append("static double f_" + function.getId() + "(");
			for (int i = 0; i < arguments.length; i++) {
				local.addSymbol(arguments[i], arguments[i]);
				buffer.append(((i > 0) ? ", " : "") + "double " + arguments[i]);
			}
			buffer.append(") {\n\treturn " + new CPPExpression(local, symbols, expression.getExpression()).getExpression() + ";\n}\n");
		}
		StringBuffer stoichiometry = new StringBuffer("static const double stoichiometry[REACTIONS][SPECIES] = {\n");
		StringBuffer propensity = new StringBuffer("static double propensity(int reaction, const double *x, double T) {\n\tswitch (reaction) {\n");
		int index = 0;
		for (Iterator iterator = model.getReactions().iterator(); iterator.hasNext(); index++) {
			Reaction reaction = (Reaction) iterator.next();
			KineticLaw law = reaction.getKineticLaw();
			if (law == null) throw new Exception("Reaction " + reaction.getId() + " has no kinetic law.");
			double[] change = new double[speciesIDs.size()];
			addStoichiometry(reaction, reaction.getReactant(), -1, change);
			addStoichiometry(reaction, reaction.getProduct(), 1, change);
			stoichiometry.append("\t{");
			for (int i = 0; i < change.length; i++) {
				stoichiometry.append(((i > 0) ? ", " : "") + change[i]);
			}
			stoichiometry.append("},\n");
			// local parameters are l[i] of their reaction
			SymbolTable local = new SymbolTable(SymbolTable.Mode.IDENTITY);
			propensity.append("\tcase " + index + ": {\n\t\tconst double l[] = {0");
			int count = 0;
			for (Iterator parameters = law.getParameter().iterator(); parameters.hasNext();) {
				Parameter parameter = (Parameter) parameters.next();
				local.addSymbol("l[" + ++count + "]", parameter.getId());
				propensity.append(", " + parameter.getValue());
			}
			propensity.append("};\n\t\treturn " + new CPPExpression(local, symbols, new MathMLExpression(law.getMath())).getExpression("\t\t\t", 100) + ";\n\t}\n");
		}
		code = buffer + stoichiometry.toString() + "};\n" + propensity + "\t}\n\treturn 0;\n}\n";
	}

	private void addSymbol(String id, String array, List ids) throws Exception {
		symbols.addSymbol(array + "[" + ids.size() + "]", id);
		ids.add(id);
	}

	private void addStoichiometry(Reaction reaction, List references, int sign, double[] change) throws Exception {
		for (Iterator iterator = references.iterator(); iterator.hasNext();) {
			SpeciesReference reference = (SpeciesReference) iterator.next();
			Species species = (Species) model.findElementWithId(reference.getSpecies(), 32);
			if (Double.isNaN(reference.getStoichiometry())) throw new Exception("Reaction " + reaction.getId() + " has a stoichiometry that is not a number.");
			if (!species.isBoundaryCondition() && !species.isConstant()) change[speciesIDs.indexOf(species.getId())] += sign * reference.getStoichiometry();
		}
	}

	/** Returns "Time" and the species ids, in the order of the driver's columns. */
	public List getAvailableSelections() {
		List selections = new ArrayList();
		selections.add("Time");
		selections.addAll(speciesIDs);
		return selections;
	}

	/** Returns the ids of the parameters, compartments and species. */
	public List getSettableNames() {
		List names = new ArrayList(parameterIDs);
		names.addAll(speciesIDs);
		return names;
	}

	/**
	 * Returns the value the simulator holds for the id, else the model's: a species' initial
	 * amount when it has one, else its initial concentration.
	 */
	private double getValue(Simulator simulator, String id) {
		double value = simulator.getValue(id);
		if (!Double.isNaN(value)) return value;
		Object element = model.findElementWithId(id, 41);
		if (element instanceof Parameter) return ((Parameter) element).getValue();
		if (element instanceof Compartment) return ((Compartment) element).getSize();
		Species species = (Species) element;
		return Double.isNaN(species.getInitialAmount()) ? species.getInitialConcentration() : species.getInitialAmount();
	}

	/**
	 * Writes model.h with the simulator's values and the output file's name as the capability
	 * "output", then runs the simulation.
	 */
	public IDataElement simulate(Simulator simulator) throws Exception {
		File directory = new File(getProgramDirectory());
		File modelFile = new File(directory, MODEL_FILE);
		Writer writer = new FileWriter(modelFile);
		try {
		writer.write("// " + model.getId() + " for the StochKit drivers\n#define SPECIES " + speciesIDs.size() + "\n#define REACTIONS " + model.getReactions().size() + "\nstatic double p[] = {");
		for (int i = 0; i < parameterIDs.size(); i++) {
			writer.write(((i > 0) ? ", " : "") + getValue(simulator, (String) parameterIDs.get(i)));
		}
		writer.write((parameterIDs.isEmpty() ? "0" : "") + "};\nstatic const double x0[] = {");
		for (int i = 0; i < speciesIDs.size(); i++) {
			Species species = (Species) model.findElementWithId((String) speciesIDs.get(i), 32);
			double population = getValue(simulator, species.getId());
			if (Double.isNaN(species.getInitialAmount())) population *= getValue(simulator, species.getCompartment());
			writer.write(((i > 0) ? ", " : "") + population);
		}
		writer.write((speciesIDs.isEmpty() ? "0" : "") + "};\n" + code);
		} finally {
			writer.close();
		}

		File outputFile = File.createTempFile("tmp", ".dat", directory);
		outputFile.deleteOnExit();
		Capabilities capabilities = simulator.getCapabilities();
		if (capabilities.getCapability("output") == null) {
			capabilities.addCapability(Capability.createCapability("output", Capability.Type.STRING, outputFile.getName(), "", ""));
		} else {
			capabilities.getCapability("output").setValue(outputFile.getName());
		}
		simulator.setCapabilities(capabilities);
		return simulate(simulator, modelFile, outputFile);
	}

	/**
	 * Returns the 1-based columns of the driver's output that hold the names.
	 */
	protected List computeSelectionList(List names) {
		List available = getAvailableSelections();
		List selections = new ArrayList();
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			int index = available.indexOf(name);
			if (index == -1) throw new IllegalArgumentException("Unable to find the specified selection " + name);
			selections.add(new Integer(index + 1));
		}
		return selections;
	}

	protected String getProgramDirectory() throws Exception {
		return new File(BellaRioApplication.getInstallationDirectory(), "stochkit/").getCanonicalPath();
	}

	/**
	 * Hook for derived classes that build and run a driver on the written model.
	 */
	protected IDataElement simulate(Simulator simulator, File infile, File outfile) throws Exception {
		throw new UnsupportedOperationException();
	}

}
