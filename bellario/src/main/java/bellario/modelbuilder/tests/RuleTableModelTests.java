/*
 * Exercises RuleTableModel by adding rules straight to a fresh model, then writing or reading
 * cells through the table model and checking what lands in the model. Column 0 sets an assignment
 * rule's variable, column 2 its equation and column 3 its notes. The tests check that unknown
 * names become new species or parameters whose ids carry a "_1" suffix, that known names are
 * reused, and that equations are stored as prefixed MathML. Each test relies on setUp building a
 * new model, parser and table model, so the rule under test is always row 0. The last test swaps
 * rows through ConservationRelationTableModel instead.
 */
package bellario.modelbuilder.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.modelbuilder.models.RuleTableModel;
import bellario.sbml2.AlgebraicRule;
import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Rule;
import bellario.sbml2.Species;
import bellario.sbml2.jep.JEP;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class RuleTableModelTests extends SBMLTableModelTests {

  /**
   * Built in setUp over the inherited model and parser fields, so its edits show up directly in
   * model.
   */
  private RuleTableModel ruleTableModel;

  public static void main(String args[])
      throws Exception
  {
    TestRunner.run(suite());
  }

  public static Test suite()
  {
    return new TestSuite(RuleTableModelTests.class);
  }

  public RuleTableModelTests(String name) {
    super(name);
  }

  /**
   * Runs before every test, so no rules, species or parameters carry over from one test to the
   * next.
   */
  public void setUp() throws Exception {
    model = new bellario.sbmlx.JModel();
    infixToMath = new JEP();
    ruleTableModel = new RuleTableModel(model, infixToMath);
  }

  public void testRuleVariable0() throws Exception {
    // Adding at index size() appends; the table model reads its rows from this list, so the new
    // empty rule becomes row 0.
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    // Column 0 holds the rule variable: an unknown name makes a new species with that name and id
    // "name_1", and the rule's variable is set to that id.
    ruleTableModel.setValueAt(name, 0, 0);

    Rule rule = (Rule) model.getRules().get(0);
    // Looks the new species up by the derived id, passing the same numeric kind argument as the
    // other species lookups here.
    Species species = (Species) model.findElementWithId(name + "_1", 32);

    assertNotNull(species);
    assertTrue(((AssignmentRule) rule).getVariable().equals(name + "_1") &&
        species.getName().equals(name));
  }

  public void testRuleVariable1() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "";
    // An empty name still yields a species, whose id is just the suffix "_1" and whose name stays
    // empty.
    ruleTableModel.setValueAt(name, 0, 0);

    Rule rule = (Rule) model.getRules().get(0);
    Species species = (Species) model.findElementWithId(name + "_1", 32);

    assertNotNull(species);
    assertTrue(((AssignmentRule) rule).getVariable().equals(name + "_1") &&
        species.getName().equals(name));
  }

  public void testRuleVariable2() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    // A null name is handled like an empty one: the id becomes "_1" and the species name "" rather
    // than null.
    String name = null;
    ruleTableModel.setValueAt(name, 0, 0);

    Rule rule = (Rule) model.getRules().get(0);
    Species species = (Species) model.findElementWithId("_1", 32);

    assertNotNull(species);
    assertTrue(((AssignmentRule) rule).getVariable().equals("_1") &&
        species.getName().equals(""));
  }

  public void testRuleVariable3() throws Exception {
    // A species with the same name already exists, so setting column 0 must find and reuse it
    // instead of adding a second one.
    Species species = new Species();
    model.getSpecies().add(model.getSpecies().size(), species);
    String name = "species";
    species.setName(name);
    species.setId(name + "_1");

    model.getRules().add(model.getRules().size(), new AssignmentRule());
    ruleTableModel.setValueAt(name, 0, 0);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      // The species count staying at 1 shows no duplicate was created.
      assertTrue(((AssignmentRule) rule).getVariable().equals(name + "_1") &&
          model.getSpecies().size() == 1);
    }
  }

  public void testRuleVariable4() throws Exception {
    // Here a parameter, not a species, already carries the name, and the rule variable must point
    // at that parameter's id.
    Parameter parameter = new Parameter();
    model.getParameters().add(model.getParameters().size(), parameter);
    String name = "parameter";
    parameter.setName(name);
    parameter.setId(name + "_1");

    model.getRules().add(model.getRules().size(), new AssignmentRule());
    ruleTableModel.setValueAt(name, 0, 0);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      assertTrue(((AssignmentRule) rule).getVariable().equals(name + "_1") &&
          ((Parameter) model.getParameters().get(0)).getId().equals(((AssignmentRule) rule).getVariable()));
    }
  }

  public void testRuleEquation0() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ruleTableModel.setValueAt(name, 0, 0);
    String paramName = "parameter";
    // Column 2 is the equation; an identifier not yet in the model becomes a new parameter named
    // after it, with id "parameter_1", referenced from the MathML as a ci element.
    ruleTableModel.setValueAt(paramName, 0, 2);

    Rule rule = (Rule) model.getRules().get(0);
    Parameter parameter = (Parameter) model.findElementWithId(paramName + "_1", 8);

    if (rule != null) {
      // (?s) lets .* cross line breaks in the MathML, and the trailing .* allows text after the
      // closing math tag, since matches() must cover the whole string.
      Pattern checkMath = Pattern.compile(
          "(?s)<math:math>.*<math:ci>" +
          paramName + "_1" +
          "</math:ci>.*</math:math>.*");
      Matcher getMatch = checkMath.matcher(rule.getMath());

      assertTrue(getMatch.matches() && parameter.getName().equals(paramName));
    }
  }

  public void testRuleEquation1() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ruleTableModel.setValueAt(name, 0, 0);
    String equation = "12";
    // A bare number is stored as a cn constant written as a double, so "12" shows up as 12.0.
    ruleTableModel.setValueAt(equation, 0, 2);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      Pattern checkMath = Pattern.compile(
          "(?s)<math:math>.*<math:cn>12.0</math:cn>.*</math:math>.*");
      Matcher getMatch = checkMath.matcher(rule.getMath());

      assertTrue(getMatch.matches());
    }
  }

  public void testRuleEquation2() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ruleTableModel.setValueAt(name, 0, 0);
    // Both operands are unknown, so two parameters are created, Param1_1 and Param2_1; the pattern
    // also fixes their order after the plus operator inside one apply.
    String equation = "Param1+Param2";
    ruleTableModel.setValueAt(equation, 0, 2);

    Rule rule = (Rule) model.getRules().get(0);
    Parameter parameter1 = (Parameter) model.findElementWithId("Param1_1", 8);
    Parameter parameter2 = (Parameter) model.findElementWithId("Param2_1", 8);

    if (rule != null) {
      Pattern checkMath = Pattern.compile(
          "(?s)<math:math>.*<math:apply>.*<math:plus/>.*<math:ci>Param1_1</math:ci>" +
          ".*<math:ci>Param2_1</math:ci>.*</math:apply>.*</math:math>.*");
      Matcher getMatch = checkMath.matcher(rule.getMath());

      assertTrue(getMatch.matches() && parameter1.getName().equals("Param1") &&
          parameter2.getName().equals("Param2"));
    }
  }

  public void testRuleNotes0() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ruleTableModel.setValueAt(name, 0, 0);

    String notes = "Sample notes";
    // Column 3 holds notes; plain text is stored as the first notes entry, wrapped in a notes
    // element with an XHTML paragraph, and trim() drops any surrounding whitespace before
    // comparing.
    ruleTableModel.setValueAt(notes, 0, 3);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      assertTrue(rule.getNotes().get(0).trim().equals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + notes + "</p></notes>"));
    }
  }

  public void testRuleNotes1() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ruleTableModel.setValueAt(name, 0, 0);

    String notes = "";
    // Writing empty notes must still leave a non-null notes list.
    ruleTableModel.setValueAt(notes, 0, 3);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      assertTrue(rule.getNotes() != null);
    }
  }

  public void testRuleNotes2() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ruleTableModel.setValueAt(name, 0, 0);

    String notes = "Sample notes";
    ruleTableModel.setValueAt(notes, 0, 3);
    notes += " more notes";
    // A second write replaces the stored notes rather than adding to them, so entry 0 holds only
    // the combined text.
    ruleTableModel.setValueAt(notes, 0, 3);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      assertTrue(rule.getNotes().get(0).trim().equals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + notes + "</p></notes>"));
    }
  }

  public void testRuleNotes3() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    String notes = "sample notes";
    ((AssignmentRule) model.getRules().get(0)).setVariable(name + "_1");
    ((Rule) model.getRules().get(0)).getNotes().add(notes);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      // Here the notes go straight into the model, and reading column 3 returns the raw entry
      // unchanged, with no wrapper added.
      assertTrue(ruleTableModel.getValueAt(0, 3).equals(notes));
    }
  }

  public void testRuleNotes4() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    String notes = "";
    ((AssignmentRule) model.getRules().get(0)).setVariable(name + "_1");
    ((Rule) model.getRules().get(0)).getNotes().add(notes);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      // An empty notes entry reads back as an empty string, not null.
      assertTrue(ruleTableModel.getValueAt(0, 3).equals(notes));
    }
  }

  public void testRuleNotes5() throws Exception {
    model.getRules().add(model.getRules().size(), new AssignmentRule());

    String name = "name";
    ((AssignmentRule) model.getRules().get(0)).setVariable(name + "_1");

    String notes = "Sample notes";
    ((Rule) model.getRules().get(0)).getNotes().add(notes);
    notes += " more notes";
    ((Rule) model.getRules().get(0)).getNotes().clear();
    ((Rule) model.getRules().get(0)).getNotes().add(notes);

    Rule rule = (Rule) model.getRules().get(0);

    if (rule != null) {
      // Clearing before re-adding leaves a single entry, and the cell shows that latest text.
      assertTrue(ruleTableModel.getValueAt(0, 3).equals(notes));
    }
  }

  /**
   * Swapping rows 0 and 1 of the conservation relation table swaps their rules and keeps the third.
   */
  public void testConservationRelationSwapRows() throws Exception {
    // Three rules give a case where two positions trade places and one must stay put.
    for (int i = 0; i < 3; i++) {
      model.getRules().add(new AlgebraicRule());
    }
    // Copies the rule list before the swap, because model.getRules() is the list that swapRows
    // rearranges and is compared afterwards.
    List rules = new ArrayList(model.getRules());
    // The third constructor argument is passed as null; only swapRows is exercised.
    new ConservationRelationTableModel(model, infixToMath, null).swapRows(0, 1);
    assertEquals(Arrays.asList(new Object[] { rules.get(1), rules.get(0), rules.get(2) }), model.getRules());
  }
}
