package bellario.sbmlx;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbmlx.event.RuleChangedListener;

/**
 * A conservation relation, kept as the algebraic rule 0 = conserved expression - T, where T is
 * the constant total parameter. Its annotation names the dependent species and T:
 * <code>&lt;jigcell:conservationRelation jigcell:dependent="B_1" jigcell:constantTotal="T0_1"/&gt;</code>.
 */
public class ConservationRelationRule extends AlgebraicRule {

	private static final String MARK = "jigcell:conservationRelation";

	private static final Pattern dependent = Pattern.compile("jigcell:dependent=\"([^\"]*)\"");

	protected EventListenerList listenerList = new EventListenerList();

	private String conservedExpressionMath;

	private String constantTotalParameterId;

	private String dependentSpeciesId;

	public ConservationRelationRule() {
	}

	/**
	 * Makes a conservation relation of an algebraic rule whose annotation names the dependent
	 * species and whose math is conserved expression - T. Other annotations and the notes are
	 * kept.
	 * @throws IllegalArgumentException when the rule is not of that form
	 */
	public static ConservationRelationRule parseFromAnnotatedAlgebraicRule(AlgebraicRule algebraicRule, JModel model) throws Exception {
		ConservationRelationRule rule = new ConservationRelationRule();
		for (Iterator i = algebraicRule.getAnnotations().iterator(); i.hasNext();) {
			String annotation = (String) i.next();
			Matcher matcher = dependent.matcher(annotation);
			if (annotation.indexOf(MARK) != -1 && matcher.find()) {
				rule.dependentSpeciesId = matcher.group(1);
			} else {
				rule.getAnnotations().add(annotation);
			}
		}
		rule.getNotes().addAll(algebraicRule.getNotes());
		rule.setMetaid(algebraicRule.getMetaid());
		if (rule.dependentSpeciesId == null || !rule.split(algebraicRule.getMath())) {
			throw new IllegalArgumentException("The rule is not an annotated conservation relation.");
		}
		rule.update();
		return rule;
	}

	/**
	 * Takes conserved expression and constant total from math of the form expression - T.
	 * @return false, leaving both unchanged, for math of another form
	 */
	private boolean split(String math) {
		try {
			Node node = new MathMLExpression(math).getExpression();
			if (!node.getSimpleName().equals("minus") || node.getNumChildren() != 2 || !node.getChild(1).getSimpleName().equals("ci")) return false;
			conservedExpressionMath = "<math:math>\n" + node.getChild(0) + "</math:math>\n";
			constantTotalParameterId = node.getChild(1).getValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets the math; math of the form conserved expression - T also sets both.
	 */
	public void setMath(String math) {
		String oldMath = getMath();
		super.setMath(math);
		if (split(math)) {
			update();
		} else {
			conservedExpressionMath = null;
		}
		JRule.fireRuleChangedMathChanged(this, listenerList, oldMath);
	}

	/**
	 * Returns conserved expression - T, or the math set when the relation is not complete.
	 */
	public String getMath() {
		if (conservedExpressionMath == null || constantTotalParameterId == null) return super.getMath();
		String expression = conservedExpressionMath.trim();
		if (expression.startsWith("<math:math>")) {
			expression = expression.substring("<math:math>".length(), expression.length() - "</math:math>".length()).trim() + "\n";
		}
		return "<math:math>\n<math:apply>\n<math:minus/>\n" + expression + "<math:ci>" + constantTotalParameterId + "</math:ci>\n</math:apply>\n</math:math>\n";
	}

	/**
	 * Renews the annotation from the dependent species and the constant total.
	 */
	private void update() {
		for (Iterator i = getAnnotations().iterator(); i.hasNext();) {
			if (((String) i.next()).indexOf(MARK) != -1) i.remove();
		}
		getAnnotations().add("<annotation xmlns:jigcell=\"http://www.sbml.org/2001/ns/jigcell\"><" + MARK + ((dependentSpeciesId == null) ? "" : " jigcell:dependent=\"" + dependentSpeciesId + "\"") + ((constantTotalParameterId == null) ? "" : " jigcell:constantTotal=\"" + constantTotalParameterId + "\"") + "/></annotation>");
	}

	/**
	 * Returns the conserved expression (MathML with the math element).
	 */
	public String getConservedExpressionMath() {
		return conservedExpressionMath;
	}

	public void setConservedExpressionMath(String math) {
		String oldMath = getMath();
		conservedExpressionMath = math;
		JRule.fireRuleChangedMathChanged(this, listenerList, oldMath);
	}

	public String getConstantTotalParameterId() {
		return constantTotalParameterId;
	}

	public void setConstantTotalParameterId(String id) {
		String oldMath = getMath();
		constantTotalParameterId = id;
		update();
		JRule.fireRuleChangedMathChanged(this, listenerList, oldMath);
	}

	public String getDependentSpeciesId() {
		return dependentSpeciesId;
	}

	public void setDependentSpeciesId(String id) {
		dependentSpeciesId = id;
		update();
		JRule.fireRuleChanged(this, listenerList);
	}

	public void addRuleChangedListener(RuleChangedListener rcl) {
		JRule.addRuleChangedListener(this, rcl);
	}

}
