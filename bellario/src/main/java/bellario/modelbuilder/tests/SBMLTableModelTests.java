/*
 * Base TestCase that holds the model and infix parser shared by the subclass tests, plus a helper
 * that tells whether a function definition is a kinetic law.
 */
package bellario.modelbuilder.tests;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.jep.JEP;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class SBMLTableModelTests extends TestCase {

  /**
   * Left unset here; subclasses assign model and infixToMath in their setUp.
   */
  protected Model model;
  protected JEP infixToMath;
  /**
   * Matches an annotation containing bellario:ratelaw followed by a bellario:name attribute of word
   * characters, anywhere in the text and across lines.
   */
  private static final Pattern kineticLawRegExpression = Pattern.compile(
      "(?s).*jigcell:ratelaw\\s*" +
      "jigcell:name=\"(\\w*)\".*");

  public static void main(String args[])
      throws Exception
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(SBMLTableModelTests.class);
  }

  public SBMLTableModelTests(String name) {
    super(name);
  }

  /**
   * Only the first annotation is checked: if any annotation exists, the result rests solely on the
   * pattern, and the Mass_Action and Michaelis name prefixes count only when there are no
   * annotations at all; a null name gives false.
   */
  public boolean isKineticLaw(FunctionDefinition functionDefinition) {
    int numAnnots = functionDefinition.getAnnotations().size();
    if (numAnnots > 0) {
      String kineticLaw = functionDefinition.getAnnotations().get(0);
      Matcher getMatch = kineticLawRegExpression.matcher(kineticLaw);
      if (getMatch.matches()) {
        return true;
      }
    } else if (functionDefinition.getName() != null &&
               (functionDefinition.getName().startsWith("Mass_Action") ||
               functionDefinition.getName().startsWith("Michaelis"))) {
      return true;
    }
    return false;
  }
}
