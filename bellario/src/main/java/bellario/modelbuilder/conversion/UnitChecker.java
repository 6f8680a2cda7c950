package bellario.modelbuilder.conversion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import bellario.sbml2.Compartment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.RateRule;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SBase;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.VariableRule;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbml2.math.SymbolTable;

/**
 * Checks the units of a model. A species in math stands for its concentration (substance units
 * per compartment units) unless it has only substance units; a number is dimensionless. The
 * kinetic law of a reaction must give the units of its species per time (the default time unit,
 * else "time"), the terms of a sum must share their units, and the two sides of an assignment
 * or rate rule must agree. Units are compared as exponents of unit kinds and a power of ten.
 */
public class UnitChecker {

	private Model model;

	private List records;

	/** The reaction or rule whose math is being checked. */
	private SBase location;

	public UnitChecker(Model model) {
		this.model = model;
	}

	/**
	 * Returns one record per problem: species and parameters without units, reactions whose
	 * species differ in units, math whose units cannot be worked out, sums of different units,
	 * kinetic laws and rules that give other units than they should. Math that uses an element
	 * without units is not checked further.
	 */
	public List check() {
		records = new ArrayList();
		for (Iterator it = model.getSpecies().iterator(); it.hasNext();) {
			Species species = (Species) it.next();
			if (species.getSubstanceUnits(model) == null) {
				records.add(new SpeciesHasNoUnit(species, "Species " + name(species) + " has no unit.", "Choose the substance units of " + name(species) + "."));
			}
		}
		for (Iterator it = model.getParameters().iterator(); it.hasNext();) {
			Parameter parameter = (Parameter) it.next();
			if (parameter.getUnits(model) == null) {
				records.add(new ParameterHasNoUnit(parameter, "Parameter " + name(parameter) + " has no unit.", "Choose the units of " + name(parameter) + "."));
			}
		}
		List math = new ArrayList(model.getReactions());
		math.addAll(model.getRules());
		for (Iterator it = math.iterator(); it.hasNext();) {
			location = (SBase) it.next();
			try {
				if (location instanceof Reaction) {
					checkReaction((Reaction) location);
				} else {
					checkRule((Rule) location);
				}
			} catch (Exception e) {
				records.add(new NotAbleToParseNode(location, "The math of " + label() + " cannot be read: " + e.getMessage()));
			}
		}
		return records;
	}

	private void checkReaction(Reaction reaction) throws Exception {
		if (reaction.getKineticLaw() == null || reaction.getKineticLaw().getMath() == null) {
			return;
		}
		List species = new ArrayList();
		Map speciesUnits = null;
		boolean consistent = true;
		List references = new ArrayList(reaction.getReactant());
		references.addAll(reaction.getProduct());
		for (Iterator it = references.iterator(); it.hasNext();) {
			Species sp = ((SpeciesReference) it.next()).getSpecies(model);
			Map units = unitsOf(new Node("math:ci", sp.getId()), new HashMap());
			if (units == null) {
				return;
			}
			consistent = consistent && (speciesUnits == null || same(units, speciesUnits));
			speciesUnits = units;
			species.add(sp);
		}
		if (!consistent) {
			records.add(new UnitsInconsistent(reaction, "The species of reaction " + name(reaction) + " do not have the same units.", "Give the species of " + name(reaction) + " the same units.", species, false));
			return;
		}
		Map law = unitsOf(reaction.getKineticLaw().getMath());
		if (law == null || speciesUnits == null) {
			return;
		}
		Map expected = combine(speciesUnits, timeUnits(), -1);
		if (!same(law, expected)) {
			records.add(new ReactionAndRateLawAreInconsistent(reaction, "The kinetic law of reaction " + name(reaction) + " gives " + text(law) + ", but its species change in " + text(expected) + ".",
					"Choose units of the parameters of the kinetic law that make it give " + text(expected) + "."));
		}
	}

	private void checkRule(Rule rule) throws Exception {
		if (rule.getMath() == null) {
			return;
		}
		Map math = unitsOf(rule.getMath());
		if (math == null || !(rule instanceof VariableRule)) {
			return;
		}
		String variable = ((VariableRule) rule).getVariable();
		Map units = unitsOf(new Node("math:ci", variable), new HashMap());
		if (units != null && rule instanceof RateRule) {
			units = combine(units, timeUnits(), -1);
		}
		if (units != null && !same(units, math)) {
			String name = name(model.findElementWithId(variable, 1 | 8 | 32));
			records.add(new TwoSidesAreInconsistent(rule, "The two sides of the rule for " + name + " do not have the same units: " + text(units) + " and " + text(math) + ".",
					"Choose units of " + name + " or of the parameters of its rule that make both sides the same."));
		}
	}

	private Map unitsOf(String mathml) throws Exception {
		return unitsOf(new MathMLExpression(mathml).getExpression(), new HashMap());
	}

	/**
	 * Returns the units of the node, the bound variables of a function taking the units of its
	 * arguments, or null when they cannot be told.
	 */
	private Map unitsOf(Node node, Map bound) throws Exception {
		String name = node.getSimpleName();
		if (name.equals("cn")) {
			return new TreeMap();
		}
		if (name.equals("ci") && bound.containsKey(node.getValue())) {
			return (Map) bound.get(node.getValue());
		}
		SBaseId element = name.equals("ci") ? model.findElementWithId(node.getValue(), 1 | 8 | 32) : null;
		if (element instanceof Species) {
			Species species = (Species) element;
			Compartment compartment = (Compartment) model.findElementWithId(species.getCompartment(), 1);
			if (species.getHasOnlySubstanceUnits() || species.getSubstanceUnits(model) == null) {
				return units(species.getSubstanceUnits(model));
			}
			Map volume = (compartment == null) ? null : units(compartment.getUnits(model));
			return (volume == null) ? null : combine(units(species.getSubstanceUnits(model)), volume, -1);
		}
		if (element instanceof Parameter) {
			return units(((Parameter) element).getUnits(model));
		}
		if (element instanceof Compartment) {
			return units(((Compartment) element).getUnits(model));
		}
		if (name.equals("csymbol") && String.valueOf(node.getAttributes().getValue("definitionURL")).endsWith("/symbols/time")) {
			return timeUnits();
		}
		if (name.equals("times") || name.equals("divide") || name.equals("plus") || name.equals("minus")) {
			Map result = null;
			for (int i = 0; i < node.getNumChildren(); i++) {
				Map child = unitsOf(node.getChild(i), bound);
				if (child == null) {
					return null;
				}
				if (i == 0) {
					result = child;
				} else if (!name.equals("plus") && !name.equals("minus")) {
					result = combine(result, child, name.equals("times") ? 1 : -1);
				} else if (!same(result, child)) {
					List ids = Arrays.asList(MathMLExpression.getIdentifiers(node));
					records.add(new UnitsInconsistent(location, "The terms of " + infix(node) + " in " + label() + " do not have the same units.",
							"Choose units of " + ids + " that give the terms the same units.", ids, location instanceof Reaction, ids));
					return null;
				}
			}
			return result;
		}
		if (name.equals("power") && node.getChild(1).getSimpleName().equals("cn")) {
			Map base = unitsOf(node.getChild(0), bound);
			return (base == null) ? null : combine(new TreeMap(), base, Double.parseDouble(node.getChild(1).getValue()));
		}
		FunctionDefinition function = name.equals("function") ? (FunctionDefinition) model.findElementWithId(node.getValue(), 4) : null;
		if (function != null) {
			MathMLExpression lambda = new MathMLExpression(function.getMath());
			String[] arguments = lambda.getFunctionArguments();
			Map call = new HashMap();
			for (int i = 0; i < arguments.length && i < node.getNumChildren(); i++) {
				Map argument = unitsOf(node.getChild(i), bound);
				if (argument == null) {
					return null;
				}
				call.put(arguments[i], argument);
			}
			return unitsOf(lambda.getExpression(), call);
		}
		records.add(new NotAbleToParseNode(location, "The units of " + infix(node) + " in " + label() + " cannot be worked out."));
		return null;
	}

	/**
	 * Returns the time units: the default time unit, else "time".
	 */
	private Map timeUnits() {
		String name = UtilClass.getDefTimeUnit(model);
		UnitDefinition time = name.equals("") ? null : (UnitDefinition) model.findElementWithName(name, 64);
		return units((time != null) ? time : (UnitDefinition) model.findElementWithId("time", 64));
	}

	/**
	 * Returns the exponent of each unit kind, the factor being the exponent of "10", or null for
	 * no unit definition. E.g. (10^-3 mole) * litre^-1 gives {10=-3, litre=-1, mole=1}.
	 */
	static Map units(UnitDefinition unitDefinition) {
		if (unitDefinition == null) {
			return null;
		}
		Map result = new TreeMap();
		for (Iterator it = unitDefinition.getUnits().iterator(); it.hasNext();) {
			Unit unit = (Unit) it.next();
			Map one = new TreeMap();
			one.put("10", new Double(unit.getExponent() * (Math.log10(unit.getMultiplier()) + unit.getScale())));
			if (!unit.getKindName().equals("dimensionless")) {
				one.put(unit.getKindName(), new Double(unit.getExponent()));
			}
			result = combine(result, one, 1);
		}
		return result;
	}

	/**
	 * Returns the units a * b^power, leaving out the exponents that come to 0.
	 */
	static Map combine(Map a, Map b, double power) {
		Map result = new TreeMap(a);
		for (Iterator it = b.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Double exponent = (Double) result.get(entry.getKey());
			double sum = ((exponent == null) ? 0 : exponent.doubleValue()) + power * ((Double) entry.getValue()).doubleValue();
			if (Math.abs(sum) < 1e-9) {
				result.remove(entry.getKey());
			} else {
				result.put(entry.getKey(), new Double(sum));
			}
		}
		return result;
	}

	static boolean same(Map a, Map b) {
		return combine(a, b, -1).isEmpty();
	}

	/**
	 * Writes the units as e.g. "10^-3 mole litre^-1", or "dimensionless".
	 */
	static String text(Map units) {
		String text = "";
		for (Iterator it = units.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			double exponent = ((Double) entry.getValue()).doubleValue();
			String power = (exponent == Math.rint(exponent)) ? String.valueOf((long) exponent) : String.valueOf(exponent);
			text += (text.equals("") ? "" : " ") + entry.getKey() + (entry.getKey().equals("10") || !power.equals("1") ? "^" + power : "");
		}
		return text.equals("") ? "dimensionless" : text;
	}

	private static String infix(Node node) throws Exception {
		return new InfixExpression(new SymbolTable(), node).getExpression();
	}

	private String label() {
		if (location instanceof Reaction) {
			return "the kinetic law of reaction " + name((Reaction) location);
		}
		return (location instanceof VariableRule) ? "the rule for " + name(model.findElementWithId(((VariableRule) location).getVariable(), 1 | 8 | 32)) : "an algebraic rule";
	}

	private static String name(SBaseId element) {
		if (element == null) {
			return "";
		}
		return (element.getName() == null || element.getName().equals("")) ? element.getId() : element.getName();
	}
}
