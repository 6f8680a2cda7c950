/*
 * Checks how FlattenModel renames repeated names: species and a parameter that share the name A
 * are flattened, and then the names of the species, the parameter and a port pointing at the
 * parameter are compared.
 */
package bellario.modelbuilder.tests;

import bellario.modelbuilder.FlattenModel;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Port;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.TargetObjectReference;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Names in a flattened model: a name taken by an earlier element, of any kind, gets the next
 * free number; unnamed elements stay unnamed; a port takes its element's new name.
 */
public class FlattenModelTests extends TestCase {

  public static void main(String args[])
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(FlattenModelTests.class);
  }

  public FlattenModelTests(String name) {
    super(name);
  }

  public void testNamesMadeUnique() throws Exception {
    Model model = new Model();
    model.getSpecies().add(new Species("A", "A"));
    // A2 is already a name, so a later duplicate of A cannot take it.
    model.getSpecies().add(new Species("A2", "A2"));
    // The second A skips the taken A2 and becomes A3.
    model.getSpecies().add(new Species("A_1", "A"));
    // Two empty names are not treated as duplicates, so both stay empty.
    model.getSpecies().add(new Species("u", ""));
    model.getSpecies().add(new Species("v", ""));
    Parameter parameter = new Parameter();
    parameter.setId("A_2");
    parameter.setName("A");
    // The parameter is of another kind but shares the names: A, A2 and A3 are taken, so it becomes
    // A4.
    model.getParameters().add(parameter);
    Port port = new Port();
    port.setName("A");
    // The port refers to the parameter by its id A_2, so it takes the parameter's new name A4.
    port.addTargetObject(new TargetObjectReference("A_2"));
    model.getPorts().add(port);

    new FlattenModel().flattenModel(model);
    String names = "";
    for (int i = 0; i < model.getSpecies().size(); i++)
      names += ((SBaseId) model.getSpecies().get(i)).getName() + ",";
    // Each name ends with a comma, so the two empty names show as the trailing commas.
    assertEquals("A,A2,A3,,,", names);
    assertEquals("A4", parameter.getName());
    assertEquals("A4", port.getName());
  }
}
