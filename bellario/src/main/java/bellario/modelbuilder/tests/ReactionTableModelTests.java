package bellario.modelbuilder.tests;

import java.awt.Frame;
import java.util.concurrent.CountDownLatch;

import javax.swing.JProgressBar;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.modelbuilder.models.DifferentialEquationTableModel;
import bellario.modelbuilder.models.ReactionTableModel;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.StoichiometryMath;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Tests that a reaction written in the table gets its species, stoichiometry, kinetic law,
 * modifiers and rate law function in the Model. Each test starts with an empty model.
 */
public class ReactionTableModelTests extends SBMLTableModelTests {

  private ReactionTableModel reactionTableModel;

  public static void main(String args[])
      throws Exception
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(ReactionTableModelTests.class);
  }

  public ReactionTableModelTests(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    model = new JModel();
    infixToMath = new JEP();
    reactionTableModel = new ReactionTableModel(null, model, infixToMath, null);
    reactionTableModel.add(0);
    reactionTableModel.setValueAt("R1", 0, 0);
  }

  /**
   * The reaction column makes the species it names and reads back in the same form.
   */
  public void testReaction() throws Exception {
    reactionTableModel.setValueAt("2*A + B -> C", 0, 1);

    Reaction reaction = (Reaction) model.getReactions().get(0);
    assertEquals(3, model.getSpecies().size());
    assertEquals(2.0, ((SpeciesReference) reaction.getReactant().get(0)).getStoichiometry(), 0);
    assertEquals("A_1", ((SpeciesReference) reaction.getReactant().get(0)).getSpecies());
    assertEquals("2.0*A + B -> C", reactionTableModel.getValueAt(0, 1));
  }

  /**
   * A local kinetic law makes its unknown names parameters; a species in it that is neither
   * reactant nor product is a modifier. A law that does not parse is refused and the old law
   * stays.
   */
  public void testKineticLaw() throws Exception {
    reactionTableModel.setValueAt("A -> B", 0, 1);
    model.getSpecies().add(new Species("E_1", "E"));
    reactionTableModel.setValueAt("k1*A*E", 0, 3);

    assertEquals("k1_1", model.findElementWithName("k1", 8).getId());
    assertEquals("k1*A*E", reactionTableModel.getValueAt(0, 3));
    assertEquals("E", reactionTableModel.getValueAt(0, 4));
    assertEquals("Local", reactionTableModel.getReactionType(0));
    try {
      reactionTableModel.setValueAt("k1*(A", 0, 3);
      fail("a law that does not parse is refused");
    }
    catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().startsWith("Error in expression: k1*(A"));
    }
    assertEquals("k1*A*E", reactionTableModel.getValueAt(0, 3));
  }

  /**
   * A species that is only a modifier has no differential equation: its row in the differential
   * equations shows its name and its initial value.
   */
  public void testModifierHasNoEquation() throws Exception {
    reactionTableModel.setValueAt("A -> B", 0, 1);
    Species e = new Species("E_1", "E");
    e.setInitialConcentration(2);
    model.getSpecies().add(e);
    reactionTableModel.setValueAt("k1*A*E", 0, 3);

    DifferentialEquationTableModel equations = calculateAllEquations();
    assertEquals("dA/dt", equations.getValueAt(0, 0));
    assertEquals("E", equations.getValueAt(2, 0));
    assertEquals("2.0", equations.getValueAt(2, 1));
  }

  /**
   * A rate of two bracketed factors keeps its brackets, so a reactant's minus and a stoichiometry,
   * a number or math, take the whole rate.
   */
  public void testEquationOfBracketedRate() throws Exception {
    reactionTableModel.setValueAt("2*A -> B", 0, 1);
    reactionTableModel.setValueAt("(k1+A)*(k2+B)", 0, 3);
    StoichiometryMath n = new StoichiometryMath();
    n.setMath(infixToMath.getSBMLString(((Parameter) model.findElementWithName("k1", 8)).getId()));
    ((SpeciesReference) ((Reaction) model.getReactions().get(0)).getProduct().get(0)).setStoichiometryMath(n);

    DifferentialEquationTableModel equations = calculateAllEquations();
    assertEquals("  -  (2.0 * (k1+A)*(k2+B))", equations.getValueAt(0, 1));
    assertEquals("((k1) * (k1+A)*(k2+B))", equations.getValueAt(1, 1));
  }

  private DifferentialEquationTableModel calculateAllEquations() throws Exception {
    DifferentialEquationTableModel equations = new DifferentialEquationTableModel(model, infixToMath);
    final CountDownLatch done = new CountDownLatch(1);
    equations.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent event) {
        done.countDown();
      }
    });
    equations.calculateAllEquations(new Frame(), new JProgressBar());
    done.await();
    return equations;
  }

  /**
   * Mass action calls a function of the reaction's order, defined in the model; it follows
   * the reactants and keeps its rate constant.
   */
  public void testMassAction() throws Exception {
    reactionTableModel.setValueAt("2*A + B -> C", 0, 1);
    reactionTableModel.setValueAt("Mass Action", 0, 2);

    assertEquals("Mass_Action_2(k_R1,A^2.0,B)", reactionTableModel.getValueAt(0, 3));
    FunctionDefinition function = (FunctionDefinition) model.findElementWithName("Mass_Action_2", 4);
    assertTrue(isKineticLaw(function));

    reactionTableModel.setValueAt("A -> C", 0, 1);
    assertEquals("Mass_Action_1(k_R1,A)", reactionTableModel.getValueAt(0, 3));
    assertEquals("Mass Action", reactionTableModel.getReactionType(0));

    // without the annotation, the type follows from the function called
    ((Reaction) model.getReactions().get(0)).getAnnotations().clear();
    assertEquals("Mass Action", reactionTableModel.getReactionType(0));
  }

  /**
   * Regenerate in the Conservation Relations tab: A -> B conserves A + B, with a new constant
   * total and one of the two as the dependent species.
   */
  public void testConservationRelation() throws Exception {
    reactionTableModel.setValueAt("A -> B", 0, 1);
    ConservationRelationTableModel relations = new ConservationRelationTableModel(model, infixToMath, null);
    relations.discoverConservationRelations();

    assertEquals(1, relations.getRowCount());
    assertEquals("A+B", relations.getValueAt(0, 0));
    assertEquals("T0", relations.getValueAt(0, 1));
    assertEquals("B", relations.getValueAt(0, 2));
  }
}
