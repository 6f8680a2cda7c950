/*
 * Collects eight table model test suites into one suite and runs it with the text runner; the
 * class is abstract with a private constructor, so it is used only through its static methods.
 */
package bellario.modelbuilder.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public abstract class Tests extends TestCase {
  public static void main(String args[]) {
    TestRunner.run(suite());
  }

  public static Test suite() {
    // Suites run in the order they are added below.
    TestSuite suite = new TestSuite();
    suite.addTest(ReactionTableModelTests.suite());
    suite.addTest(FunctionDefinitionTableModelTests.suite());
    suite.addTest(RuleTableModelTests.suite());
    suite.addTest(CompartmentTableModelTests.suite());
    suite.addTest(SpeciesTableModelTests.suite());
    suite.addTest(ParameterTableModelTests.suite());
    suite.addTest(EventTableModelTests.suite());
    suite.addTest(EventAssignmentTableModelTests.suite());
    return suite;
  }

  private Tests() {
  }
}
