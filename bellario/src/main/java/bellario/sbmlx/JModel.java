package bellario.sbmlx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.RateRule;
import bellario.sbml2.Reaction;
import bellario.sbml2.Rule;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbmlx.event.RuleChangedEvent;
import bellario.sbmlx.event.RuleChangedListener;

/**
 * The model as the Model Builder edits it: its reactions are JReactions, its function
 * definitions JFunctionDefinitions and its rules come from the sbmlx package (an annotated
 * algebraic rule becomes a ConservationRelationRule). The fireModelChanged methods are where
 * the changes of the model are reported.
 */
public class JModel extends Model {

	/**
	 * Attached to every rule of the model; reports rule changes as changes of the model.
	 */
	public RuleChangedListener rcl = new RuleChangedListener() {
		public void ruleChanged(RuleChangedEvent e) {
		}

		public void ruleMathChanged(RuleChangedEvent e) {
		}

		public void ruleVariableChanged(RuleChangedEvent e) {
		}
	};

	public JModel() {
		JList reactionList = new JList();
		reactionList.setHandler(new JListHandlerReaction(this));
		reactions = reactionList;
		JList functionList = new JList();
		functionList.setHandler(new DefaultJListHandler() {
			public Object prepObject(Object o) {
				JFunctionDefinition function = (o instanceof JFunctionDefinition) ? (JFunctionDefinition) o : new JFunctionDefinition((FunctionDefinition) o);
				function.setJModel(JModel.this);
				return function;
			}
		});
		functionDefinitions = functionList;
		RulesList rulesList = new RulesList();
		rulesList.setModel(this);
		rules = rulesList;
	}

	/**
	 * Converts a model. Id, name, metaid, notes and annotations are copied; the elements are
	 * the same objects, except reactions, function definitions and rules, which are converted.
	 */
	public JModel(Model model) {
		this();
		setId(model.getId());
		setName(model.getName());
		setMetaid(model.getMetaid());
		annotations.addAll(model.getAnnotations());
		notes.addAll(model.getNotes());
		compartments.addAll(model.getCompartments());
		species.addAll(model.getSpecies());
		parameters.addAll(model.getParameters());
		unitDefinitions.addAll(model.getUnitDefinitions());
		events.addAll(model.getEvents());
		ports.addAll(model.getPorts());
		functionDefinitions.addAll(model.getFunctionDefinitions());
		reactions.addAll(model.getReactions());
		rules.addAll(model.getRules());
	}

	/**
	 * Returns the rule as a rule of the sbmlx package, listened to by rcl.
	 */
	public Rule prepRule(Rule rule) {
		Rule prepared = rule;
		if (rule instanceof ConservationRelationRule || rule instanceof JAssignmentRule || rule instanceof JAlgebraicRule || rule instanceof JRateRule) {
			prepared = rule;
		} else if (rule instanceof AssignmentRule) {
			prepared = new JAssignmentRule((AssignmentRule) rule);
		} else if (rule instanceof RateRule) {
			prepared = new JRateRule((RateRule) rule);
		} else {
			try {
				prepared = ConservationRelationRule.parseFromAnnotatedAlgebraicRule((AlgebraicRule) rule, this);
			} catch (Exception e) {
				prepared = new JAlgebraicRule((AlgebraicRule) rule);
			}
		}
		JRule.addRuleChangedListener(prepared, rcl);
		return prepared;
	}

	public Collection prepRules(Collection rules) {
		List prepared = new ArrayList(rules.size());
		for (Iterator i = rules.iterator(); i.hasNext();) {
			prepared.add(prepRule((Rule) i.next()));
		}
		return prepared;
	}

	public boolean remove(Rule rule) {
		return getRules().remove(rule);
	}

	/**
	 * Returns a new list of the ConservationRelationRules, in rule order.
	 */
	public List getConservationRelationRules() {
		List relations = new ArrayList();
		for (Iterator i = getRules().iterator(); i.hasNext();) {
			Object rule = i.next();
			if (rule instanceof ConservationRelationRule) relations.add(rule);
		}
		return relations;
	}

	/**
	 * Returns true when no reaction changes the conserved expression of any conservation
	 * relation; false also for an expression that is not a weighted sum of species.
	 */
	public boolean validateConservationRelations() {
		for (Iterator i = getConservationRelationRules().iterator(); i.hasNext();) {
			ConservationRelationRule rule = (ConservationRelationRule) i.next();
			Map coefficients = new HashMap();
			try {
				addCoefficients(new MathMLExpression(rule.getConservedExpressionMath()).getExpression(), 1, coefficients);
			} catch (Exception e) {
				return false;
			}
			for (Iterator j = getReactions().iterator(); j.hasNext();) {
				Reaction reaction = (Reaction) j.next();
				double change = netChange(reaction.getProduct(), coefficients) - netChange(reaction.getReactant(), coefficients);
				if (Math.abs(change) > 1e-9) return false;
			}
		}
		return true;
	}

	private static double netChange(List references, Map coefficients) {
		double change = 0;
		for (Iterator i = references.iterator(); i.hasNext();) {
			SpeciesReference reference = (SpeciesReference) i.next();
			Double coefficient = (Double) coefficients.get(reference.getSpecies());
			if (coefficient != null) change += coefficient.doubleValue() * reference.getStoichiometry();
		}
		return change;
	}

	/**
	 * Adds factor times the coefficient of each species of a weighted sum to the map.
	 */
	private static void addCoefficients(Node node, double factor, Map coefficients) {
		String name = node.getSimpleName();
		if (name.equals("ci")) {
			Double old = (Double) coefficients.get(node.getValue());
			coefficients.put(node.getValue(), new Double(factor + ((old == null) ? 0 : old.doubleValue())));
		} else if (name.equals("plus") || (name.equals("minus") && node.getNumChildren() == 2)) {
			for (int i = 0; i < node.getNumChildren(); i++) {
				addCoefficients(node.getChild(i), (i > 0 && name.equals("minus")) ? -factor : factor, coefficients);
			}
		} else if (name.equals("minus")) {
			addCoefficients(node.getChild(0), -factor, coefficients);
		} else if (name.equals("times") && node.getNumChildren() == 2 && node.getChild(0).getSimpleName().equals("cn")) {
			addCoefficients(node.getChild(1), factor * Double.parseDouble(node.getChild(0).getValue()), coefficients);
		} else if (!name.equals("cn")) {
			throw new IllegalArgumentException("Not a weighted sum of species: " + name);
		}
	}

	/** Reports a rule added at the index. */
	public void fireModelChangedRuleAdded(int index, Rule rule) {
	}

	/** Reports a rule removed from the index. */
	public void fireModelChangedRuleRemoved(int index, Rule rule) {
	}

	/** Reports rules added from the index. */
	public void fireModelChangedRulesAdded(int index, Collection rules) {
	}

	/** Reports rules removed from the index (-1: unknown). */
	public void fireModelChangedRulesRemoved(int index, Collection rules) {
	}

	/** Reports a change of the math of a kinetic law. */
	public void fireModelChangedKineticLawMathChanged(JKineticLaw law, String oldMath) {
	}

	/** Reports a change of the math of a function definition. */
	public void fireModelChangedFunctionDefinitionMathChanged(JFunctionDefinition function, String oldMath) {
	}

}
