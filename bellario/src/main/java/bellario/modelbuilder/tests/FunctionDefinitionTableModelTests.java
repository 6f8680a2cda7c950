package bellario.modelbuilder.tests;

import bellario.modelbuilder.models.FunctionDefinitionTableModel;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Parameter;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Tests that a function written in the table becomes a lambda of the model that the parser
 * can call. Each test starts with an empty model and one function named "f".
 */
public class FunctionDefinitionTableModelTests extends SBMLTableModelTests {

  private FunctionDefinitionTableModel functionDefinitionTableModel;

  public static void main(String args[])
      throws Exception
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(FunctionDefinitionTableModelTests.class);
  }

  public FunctionDefinitionTableModelTests(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    model = new JModel();
    infixToMath = new JEP();
    functionDefinitionTableModel = new FunctionDefinitionTableModel(model, infixToMath, null);
    functionDefinitionTableModel.add(0);
    functionDefinitionTableModel.setValueAt("f", 0, 0);
  }

  /**
   * The variables of the equation become the arguments, in order, and the parser knows the
   * function with that many arguments.
   */
  public void testFunctionEquation0() throws Exception {
    functionDefinitionTableModel.setValueAt("Vmax*S/(Km+S)", 0, 2);

    assertEquals("Vmax, S, Km", functionDefinitionTableModel.getValueAt(0, 1));
    assertEquals("Vmax*S/(Km+S)", functionDefinitionTableModel.getValueAt(0, 2));
    assertEquals("Function", functionDefinitionTableModel.getValueAt(0, 3));
    assertFalse(isKineticLaw((FunctionDefinition) model.getFunctionDefinitions().get(0)));
    assertTrue(infixToMath.getSBMLString("f(1,2,3)").indexOf("<math:ci>f</math:ci>") >= 0);
  }

  /**
   * A name of a model element that is not an argument refers to that element by its id.
   */
  public void testFunctionEquation1() throws Exception {
    model.getParameters().add(new Parameter("k_1", "k"));
    functionDefinitionTableModel.setValueAt("x", 0, 1);
    functionDefinitionTableModel.setValueAt("k*x", 0, 2);

    String math = ((FunctionDefinition) model.getFunctionDefinitions().get(0)).getMath();
    assertTrue(math.indexOf("<math:bvar><math:ci>x</math:ci></math:bvar>") >= 0);
    assertTrue(math.indexOf("<math:ci>k_1</math:ci>") >= 0);
    assertEquals("k*x", functionDefinitionTableModel.getValueAt(0, 2));
  }

  /**
   * A rate law function is told by its name.
   */
  public void testFunctionType() throws Exception {
    functionDefinitionTableModel.setValueAt("Mass_Action_1", 0, 0);
    functionDefinitionTableModel.setValueAt("k, S1", 0, 1);
    functionDefinitionTableModel.setValueAt("k*S1", 0, 2);

    assertEquals("Rate Law", functionDefinitionTableModel.getValueAt(0, 3));
    assertTrue(isKineticLaw((FunctionDefinition) model.getFunctionDefinitions().get(0)));
  }
}
