package bellario.modelbuilder.tests;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.ParameterTableModel;
import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.jep.JEP;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ParameterTableModelTests extends SBMLTableModelTests {

	private ParameterTableModel parameterTableModel;
	
	public static void main(String[] args) throws Exception {
		TestRunner.run(suite());
	}
	
	public static Test suite() {
		return new TestSuite(ParameterTableModelTests.class);
	}

	public ParameterTableModelTests(String name) {
		super(name);		
	}
	
	@Override
	public void setUp() throws Exception {
		model = new bellario.sbmlx.JModel();
		ModelBuilder modelBuilder = new ModelBuilder(model);
		infixToMath = new JEP();
		parameterTableModel = new ParameterTableModel(modelBuilder, model, infixToMath, null, null);
	}
	
	public void testParameterName0() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
//			test to see if the parameter is the same
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName1() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		name = "newname";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName2() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt(name, 0, 0);
//		get the name of the parameter
		Parameter parameter = (Parameter) model.findElementWithName("name", 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals("name"));
		}
	}
/**
 * We want to set the name to {@code null}, and since it is a parameter, it accepts blank names 
 */
	public void testParameterName3() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
		String name = null;
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName("", 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(""));
		}
	}
	public void testParameterName4() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithId("_1", 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName5() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "this is a new parameter";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName6() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "`~1!2@3#4$5%6^7&8*9(0)-_=+[{]}\\|;:'\"/?.>,< ";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName7() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "\u0001\u0017\u0011";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName8() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "asdfadsfadfiwoehfierogarADFGAFDGERGJIRGdfvndfkv25432423adfv4__Afga43f34_Afa23r_agagakakflj43t8934jianavkon348903490aDRGdrcaweraeBTRTWERWFSRGSTRHTHTRYUYTRYDRTYDTYDTRYTRYRYDRTYTRYTYTRYRTYRTBYQ234334324SERR234365654afqjqwejkowhioqhrwrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrasdffakfdlgjkdflgjakdlfgjkldfgjakljglafkgljafkldfjgksdfgjskdfgsldjfgksdgjsdgksdlfjgksjgklsjdfkgjslfgklsdfgjlskfdgjsdfkgsdjfkghsdjfklghsdjfkghsjkdfghskjldfhglsjfdkghskfdhgjksdhfgjklsdfhgjklsdfghjskldfghsjfdghsjfkghjfkgjsdfklghjksldfghjskldfhgsjd";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName9() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "_1";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
	public void testParameterName10() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		name = "ChangeName";
		parameterTableModel.setValueAt(name, 0, 0);
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getName().equals(name));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterName11() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 0).equals(parameter.getName()));
		}
	}
/**
 * test should be for empty name
 */
	public void testParameterName12() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 0).equals(parameter.getName()));
		}
	}
/**
 * We want to set the name to {@code null}, and since it is a parameter, it accepts blank names 
 */
	public void testParameterName13() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
		String name = null;
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId("_1");
		Parameter parameter = (Parameter) model.findElementWithId("_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 0).equals(parameter.getName()));
		}
	}
/**
 * Only the id is set; the parameter name is left as it is
 */
	public void testParameterName14() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
		((Parameter) model.getParameters().get(0)).setId("_1");
		Parameter parameter = (Parameter) model.findElementWithId("_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 0).equals(parameter.getName()));
		}
	}
/**
 * Checks that a name with special characters set in the model is reflected in the interface
 */
	public void testParameterName15() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
		String name = "`1~~3e453dfsb!@%#$^&*&8 //../;\'\"\":";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId("_1");
		Parameter parameter = (Parameter) model.findElementWithId("_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 0).equals(parameter.getName()));
		}
	}
/**
 * Checks that a blank name set in the model is reflected in the interface
 */
	public void testParameterName16() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
		String name = " ";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId("_1");
		Parameter parameter = (Parameter) model.findElementWithId("_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 0).equals(parameter.getName()));
		}
	}


	public void testParameterValue0() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt("1", 0, 1);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getValue() == 1.0);
		}
	}
	public void testParameterValue1() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt("1.0", 0, 1);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getValue() == 1.0);
		}
	}
	public void testParameterValue2() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt("1.234567890", 0, 1);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getValue() == 1.234567890);
		}
	}
	public void testParameterValue3() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt("", 0, 1);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(Double.isNaN(parameter.getValue()));
		}
	}
	public void testParameterValue4() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		try {
			parameterTableModel.setValueAt("a", 0, 1);
		} catch (Exception e) {
//			a value that is not a number was rejected; set a valid one
			parameterTableModel.setValueAt("2.345", 0, 1);
			Parameter parameter = (Parameter) model.findElementWithName(name, 8);
			if (parameter != null) {
				assertTrue(parameter.getValue() == 2.345);
			}
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterValue5() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).setValue(1.0);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 1).equals("1.0"));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterValue6() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).setValue(1.234567890);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 1).equals("1.23456789"));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterValue7() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 1).equals(""));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterValue8() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).setValue(Double.NaN);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 1).equals(""));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterValue9() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 1).equals(""));
		}
	}


	public void testParameterConstant0() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.isConstant());
		}
	}
	public void testParameterConstant1() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt(Boolean.FALSE, 0, 3);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(!parameter.isConstant());
		}
	}
	public void testParameterConstant2() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		parameterTableModel.setValueAt(Boolean.FALSE, 0, 3);
		parameterTableModel.setValueAt(Boolean.TRUE, 0, 3);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.isConstant());
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterConstant3() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).setConstant(true);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(((Boolean) parameterTableModel.getValueAt(0, 3)).booleanValue());
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterConstant4() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(((Boolean) parameterTableModel.getValueAt(0, 3)).booleanValue());
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterConstant5() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).setConstant(false);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(!((Boolean) parameterTableModel.getValueAt(0, 3)).booleanValue());
		}
	}


	public void testParameterNotes0() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		String notes = "Sample notes";
		parameterTableModel.setValueAt(notes, 0, 4);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getNotes().get(0).trim().equals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + notes + "</p></notes>"));
		}
	}
	public void testParameterNotes1() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		String notes = "";
		parameterTableModel.setValueAt(notes, 0, 4);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getNotes() != null);
		}
	}
	public void testParameterNotes2() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		parameterTableModel.setValueAt(name, 0, 0);
		String notes = "Sample notes";
		parameterTableModel.setValueAt(notes, 0, 4);
		notes += " more notes";
		parameterTableModel.setValueAt(notes, 0, 4);
//		get the parameter in SBML
		Parameter parameter = (Parameter) model.findElementWithName(name, 8);
		if (parameter != null) {
			assertTrue(parameter.getNotes().get(0).trim().equals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + notes + "</p></notes>"));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterNotes3() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		String notes = "sample notes";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).getNotes().add(notes);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 4).equals(notes));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterNotes4() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		String notes = "";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		((Parameter) model.getParameters().get(0)).getNotes().add(notes);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 4).equals(notes));
		}
	}
/**
 * Checks that changes to the model are reflected in the interface
 */
	public void testParameterNotes5() throws Exception {
//		add a blank parameter
		model.getParameters().add(model.getParameters().size(), new Parameter());
//		change the name of the parameter
		String name = "name";
		((Parameter) model.getParameters().get(0)).setName(name);
		((Parameter) model.getParameters().get(0)).setId(name + "_1");
		String notes = "Sample notes";
		((Parameter) model.getParameters().get(0)).getNotes().add(notes);
		notes += " more notes";
		((Parameter) model.getParameters().get(0)).getNotes().clear();
		((Parameter) model.getParameters().get(0)).getNotes().add(notes);
		Parameter parameter = (Parameter) model.findElementWithId(name + "_1", 8);
		if (parameter != null) {
			assertTrue(parameterTableModel.getValueAt(0, 4).equals(notes));
		}
	}

/**
 * A local parameter moves to the model's parameters and its kinetic law keeps its notes, also
 * after a reaction without a kinetic law
 */
	public void testLocalParameter() throws Exception {
		model.getReactions().add(new Reaction());
		Reaction reaction = new Reaction();
		reaction.setKineticLaw(new KineticLaw());
		reaction.getKineticLaw().setMath("<math:math><math:ci>k</math:ci></math:math>");
		reaction.getKineticLaw().getNotes().add("notes");
		reaction.getKineticLaw().getParameter().add(new Parameter("k", "k"));
		model.getReactions().add(reaction);
		parameterTableModel.checkForLocalParameters(model);
		KineticLaw law = ((Reaction) model.getReactions().get(1)).getKineticLaw();
		assertEquals("k", ((Parameter) model.getParameters().get(0)).getName());
		assertEquals(0, law.getParameter().size());
		assertEquals(1, law.getNotes().size());
	}


}
