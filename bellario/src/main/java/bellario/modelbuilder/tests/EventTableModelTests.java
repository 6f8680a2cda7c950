package bellario.modelbuilder.tests;

import bellario.modelbuilder.models.EventTableModel;
import bellario.sbml2.Event;
import bellario.sbml2.EventAssignment;
import bellario.sbml2.jep.JEP;
import bellario.sbmlx.JModel;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Tests that the trigger and delay written in the table become MathML of the event, and that
 * its assignments are shown. Each test starts with an empty model and one event named "e".
 */
public class EventTableModelTests extends SBMLTableModelTests {

  private EventTableModel eventTableModel;

  public static void main(String args[])
      throws Exception
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(EventTableModelTests.class);
  }

  public EventTableModelTests(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    model = new JModel();
    infixToMath = new JEP();
    eventTableModel = new EventTableModel(model, infixToMath);
    eventTableModel.add(0);
    eventTableModel.setValueAt("e", 0, 0);
  }

  public void testEvent() throws Exception {
    eventTableModel.setValueAt("A > 5", 0, 1);
    eventTableModel.setValueAt("2", 0, 2);
    EventAssignment assignment = new EventAssignment();
    assignment.setVariable("A_1");
    assignment.setMath("<math:math><math:cn>0.0</math:cn></math:math>");
    ((Event) model.getEvents().get(0)).getEventAssignment().add(assignment);

    Event event = (Event) model.getEvents().get(0);
    assertEquals("e_1", event.getId());
    assertTrue(event.getTrigger().indexOf("<math:gt/>") >= 0 && event.getTrigger().indexOf("<math:ci>A_1</math:ci>") >= 0);
    assertEquals("A>5.0", eventTableModel.getValueAt(0, 1));
    assertEquals("2.0", eventTableModel.getValueAt(0, 2));
    assertEquals("A = 0.0", eventTableModel.getValueAt(0, 3));
  }

  /**
   * A trigger that does not parse is refused and the old one stays.
   */
  public void testEventTrigger() throws Exception {
    eventTableModel.setValueAt("A > 5", 0, 1);
    try {
      eventTableModel.setValueAt("A >", 0, 1);
      fail("a trigger that does not parse is refused");
    }
    catch (IllegalArgumentException e) {
      assertEquals("A>5.0", eventTableModel.getValueAt(0, 1));
    }
  }
}
