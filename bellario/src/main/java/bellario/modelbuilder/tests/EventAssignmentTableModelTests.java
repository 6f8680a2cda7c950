package bellario.modelbuilder.tests;

import bellario.modelbuilder.models.EventAssignmentTableModel;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.Parameter;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Tests the assignments of one event as the assignment editor edits them. Each test starts
 * with a model of one parameter k and one event with one empty assignment.
 */
public class EventAssignmentTableModelTests extends SBMLTableModelTests {

  private EventAssignmentTableModel eventAssignmentTableModel;

  public static void main(String args[])
      throws Exception
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(EventAssignmentTableModelTests.class);
  }

  public EventAssignmentTableModelTests(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    model = new JModel();
    infixToMath = new JEP();
    model.getParameters().add(new Parameter("k_1", "k"));
    model.getEvents().add(new Event());
    eventAssignmentTableModel = new EventAssignmentTableModel(model, infixToMath);
    eventAssignmentTableModel.setEventIndex(0);
    eventAssignmentTableModel.add(0);
  }

  /**
   * The math is editable once a variable is chosen by name; it is stored by id and shown by
   * name.
   */
  public void testAssignment() throws Exception {
    assertFalse(eventAssignmentTableModel.isCellEditable(0, 2));
    eventAssignmentTableModel.setValueAt("k", 0, 0);
    eventAssignmentTableModel.setValueAt("2*k", 0, 2);

    EventAssignment assignment = (EventAssignment) ((Event) model.getEvents().get(0)).getEventAssignment().get(0);
    assertEquals("k_1", assignment.getVariable());
    assertTrue(assignment.getMath().indexOf("<math:ci>k_1</math:ci>") >= 0);
    assertEquals("k", eventAssignmentTableModel.getValueAt(0, 0));
    assertEquals("2.0*k", eventAssignmentTableModel.getValueAt(0, 2));
  }

  /**
   * Math that does not parse is refused and the old math stays.
   */
  public void testAssignmentMath() throws Exception {
    eventAssignmentTableModel.setValueAt("k", 0, 0);
    eventAssignmentTableModel.setValueAt("2*k", 0, 2);
    try {
      eventAssignmentTableModel.setValueAt("2*", 0, 2);
      fail("math that does not parse is refused");
    }
    catch (IllegalArgumentException e) {
      assertEquals("2.0*k", eventAssignmentTableModel.getValueAt(0, 2));
    }
  }
}
