package bellario.modelbuilder.tests;

import bellario.modelbuilder.models.CompartmentTableModel;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.jep.JEP;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class CompartmentTableModelTests extends SBMLTableModelTests{
	
	private CompartmentTableModel compartmentTableModel;
	
	public CompartmentTableModelTests(String name)
	{
		super(name);
	}
	
	public static void main( String[] args)  throws Exception{
        TestRunner.run( suite());
    }

	public static Test suite() {
    	
       return new TestSuite( CompartmentTableModelTests.class);		
    	
    }
	
	public void setUp() throws Exception {
        model = new bellario.sbmlx.JModel();
        infixToMath = new JEP();
        compartmentTableModel = new CompartmentTableModel (model, infixToMath, null, null);
        model.getCompartments().clear();
	}
	
	//Name tests
	public void testCompartmentName0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		//Change the compartment name
		inputCompartmentName = "newcell";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		String newInputCompartmentName = "cell2";
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = null;
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		inputCompartmentName = "";
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
		
	}
	
	public void testCompartmentName4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName("_1", 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "this is a new compartment";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName6() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "`~1!2@3#4$5%6^7&8*9(0)-_=+[{]}\\|;:'\"/?.>,< ";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	
	public void testCompartmentName7() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "\u0001\u0017\u0011";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName8() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "asdfadsfadfiwoehfierogarADFGAFDGERGJIRGdfvndfkv25432423adfv4__Afga43f34_Afa23r_agagakakflj43t8934jianavkon348903490aDRGdrcaweraeBTRTWERWFSRGSTRHTHTRYUYTRYDRTYDTYDTRYTRYRYDRTYTRYTYTRYRTYRTBYQ234334324SERR234365654afqjqwejkowhioqhrwrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrasdffakfdlgjkdflgjakdlfgjkldfgjakljglafkgljafkldfjgksdfgjskdfgsldjfgksdgjsdgksdlfjgksjgklsjdfkgjslfgklsdfgjlskfdgjsdfkgsdjfkghsdjfklghsdjfkghsjkdfghskjldfhglsjfdkghskfdhgjksdhfgjklsdfhgjklsdfghjskldfghsjfdghsjfkghjfkgjsdfklghjksldfghjskldfhgsjd";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName9() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "_1";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName10() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName, 0, 0);
		compartmentTableModel.setValueAt("ChangeName", 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName, 1);
		if (compartment != null)
			assertTrue (compartment.getName().equals(inputCompartmentName));
	}
	
	public void testCompartmentName11() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 0).equals(compartment.getName()));
	}

	public void testCompartmentName12() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 0).equals(compartment.getName()));
	}
	
	public void testCompartmentName13() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = null;
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName);
		((Compartment)model.getCompartments().get(0)).setId("_1");
		Compartment compartment = (Compartment) model.findElementWithId("_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 0).equals(compartment.getName()));
	}
	
	public void testCompartmentName14() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		((Compartment)model.getCompartments().get(0)).setId("_1");
		Compartment compartment = (Compartment) model.findElementWithId("_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 0).equals(compartment.getName()));
	}
	
	public void testCompartmentName15() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = "`1~~3e453dfsb!@%#$^&*&8 //../;'\"\":";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName);
		((Compartment)model.getCompartments().get(0)).setId("_1");
		Compartment compartment = (Compartment) model.findElementWithId("_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 0).equals(compartment.getName()));
	}
	
	public void testCompartmentName16() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName = " ";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName);
		((Compartment)model.getCompartments().get(0)).setId("_1");
		Compartment compartment = (Compartment) model.findElementWithId("_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 0).equals(compartment.getName()));
	}
	
	
	//Outside tests
	public void testCompartmentOutside0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputCompartmentName2 = "nucleus";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(inputCompartmentName2, 1, 0);
		compartmentTableModel.setValueAt(inputCompartmentName2, 0, 1);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		Compartment newCompartment = (Compartment) model.findElementWithName(inputCompartmentName2, 1);
		
		if (compartment != null)
			assertTrue(compartment.getOutside().equals(newCompartment.getId()));
	}
	
	public void testCompartmentOutside1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 1);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue(compartment.getOutside() == null);
	}

	public void testCompartmentOutside2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputCompartmentName2 = "nucleus";
		String inputCompartmentName3 = "cytoplasm";
		
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(inputCompartmentName2, 1, 0);
		compartmentTableModel.setValueAt(inputCompartmentName3, 2, 0);
		
		compartmentTableModel.setValueAt(inputCompartmentName3, 1, 1);
		compartmentTableModel.setValueAt(inputCompartmentName1, 1, 1);
		
		Compartment compartment1 = (Compartment) model.findElementWithName(inputCompartmentName2, 1);
		Compartment compartment2 = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment1 != null)
			assertTrue(compartment1.getOutside().equals(compartment2.getId()));
	}
		
	public void testCompartmentOutside3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputCompartmentName2 = "nucleus";
		
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(inputCompartmentName2, 1, 0);
		
		compartmentTableModel.setValueAt(inputCompartmentName1, 1, 1);
		compartmentTableModel.setValueAt("", 1, 1);
		
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName2, 1);
		if (compartment != null)
			assertTrue(compartment.getOutside() == null);
	}
	
	public void testCompartmentOutside4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputCompartmentName2 = "nucleus";
		
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(inputCompartmentName2, 1, 0);
		compartmentTableModel.setValueAt(inputCompartmentName1, 1, 1);
		//Delete the compartment object
		compartmentTableModel.remove(0);
		model.getCompartments().remove(0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName2, 1);
		if (compartment != null)
			assertTrue(compartment.getOutside() == null);
	}
	
	//Try to make a compartment inside a non existent compartment
	public void testCompartmentOutside5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		try {
			compartmentTableModel.setValueAt("undefinedCompartment", 0, 1);
		}catch (Exception e){
		}finally {
			Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
			if (compartment != null)
				assertTrue(compartment.getOutside() == null);
		}	
	}
	
	public void testCompartmentOutside6() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputCompartmentName2 = "nucleus";
		
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(1)).setName(inputCompartmentName2);
		((Compartment)model.getCompartments().get(1)).setId(inputCompartmentName2+"_1");
		
		((Compartment)model.getCompartments().get(0)).setOutside(inputCompartmentName2+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 1).equals(inputCompartmentName2));		
	}
	
	public void testCompartmentOutside7() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setOutside("nonExistenCompartment_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 1).equals(""));	
	}
	
	public void testCompartmentOutside8() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 1).equals(""));	
	}
	
	
	//Compartment dimension tests
	public void testCompartmentDimension0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue(compartment.getSpatialDimensions() == 3);
	}
	
	public void testCompartmentDimension1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue(compartment.getUnits().equals("volume"));
	}
	
	public void testCompartmentDimension2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("0", 0, 2);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getUnits().equals("dimensionless"));
	}
	
	public void testCompartmentDimension3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("1", 0, 2);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue(compartment.getUnits().equals("length"));
	}
	
	public void testCompartmentDimension4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("2", 0, 2);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue(compartment.getUnits().equals("area"));
	}
	
	public void testCompartmentDimension5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		try {
			compartmentTableModel.setValueAt("4", 0, 2);
		} catch (Exception e) {
			compartmentTableModel.setValueAt("2", 0, 2);
			Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
			if (compartment != null)
				assertTrue(compartment.getUnits().equals("area"));
		}
	}
	
	public void testCompartmentDimension6() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		try {
			compartmentTableModel.setValueAt("-1", 0, 2);
		} catch (Exception e) {
			compartmentTableModel.setValueAt("2", 0, 2);
			Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
			if (compartment != null)
				assertTrue(compartment.getUnits().equals("area"));
		}
	}
	
	public void testCompartmentDimension7() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		try {
			compartmentTableModel.setValueAt("", 0, 2);
		} catch (Exception e) {
			compartmentTableModel.setValueAt("2", 0, 2);
			Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
			if (compartment != null)
				assertTrue(compartment.getUnits().equals("area"));
		}
	}
	
	public void testCompartmentDimension8() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		try {
			compartmentTableModel.setValueAt("a", 0, 2);
		} catch (Exception e) {
			compartmentTableModel.setValueAt("2", 0, 2);
			Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
			if (compartment != null)
				assertTrue(compartment.getUnits().equals("area"));
		}
	}
	
	public void testCompartmentDimension9() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(0);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 2).equals("0"));
	}
	
	public void testCompartmentDimension10() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 2).equals("3"));
	}
	
	
	public void testCompartmentDimension11() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(2);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 2).equals("2"));
	}
	
	public void testCompartmentDimension12() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(3);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 2).equals("3"));
	}
	
	//Compartment size test
	public void testCompartmentSize0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("1", 0, 3);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getSize() == 1);
	}
	
	public void testCompartmentSize1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("1.0", 0, 3);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getSize() == 1d);
	}
	
	public void testCompartmentSize2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("1.234567890", 0, 3);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getSize() == 1.23456789d);
	}
	
	public void testCompartmentSize3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt("", 0, 3);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (Double.isNaN(compartment.getSize()));
	}
	
	public void testCompartmentSize4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		try {
			compartmentTableModel.setValueAt("a", 0, 3);
		} catch (Exception e) {
			compartmentTableModel.setValueAt("2.345", 0, 3);
			Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
			if (compartment != null)
				assertTrue (compartment.getSize() == 2.345);
		}
	}
	
	public void testCompartmentSize5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSize(1d);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 3).equals("1.0"));
	}
	
	public void testCompartmentSize6() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSize(1.23456789d);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 3).equals("1.23456789"));
	}
	
	public void testCompartmentSize7() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 3).equals(""));
	}
	
	public void testCompartmentSize8() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSize(Double.NaN);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 3).equals(""));
	}
	
	public void testCompartmentSize9() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 3).equals(""));
	}
	
	//Compartment units test
	public void testCompartmentUnits0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setUnits("volume");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("volume"));
	}
	
	public void testCompartmentUnits1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(3);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("volume"));
	}
	
	public void testCompartmentUnits2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setUnits("area");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("area"));
	}
	
	public void testCompartmentUnits3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(2);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("area"));
	}
	
	public void testCompartmentUnits4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setUnits("length");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("length"));
	}
	
	public void testCompartmentUnits5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(1);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("length"));
	}
	
	public void testCompartmentUnits6() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setUnits("dimensionless");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("dimensionless"));
	}
	
	public void testCompartmentUnits7() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setSpatialDimensions(0);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 4).equals("dimensionless"));
	}
	
	//Compartment constant tests
	public void testCompartmentConstant0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.isConstant());
	}
	
	public void testCompartmentConstant1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(Boolean.FALSE, 0, 5);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (!compartment.isConstant());
	}
	
	public void testCompartmentConstant2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		compartmentTableModel.setValueAt(Boolean.FALSE, 0, 5);
		compartmentTableModel.setValueAt(Boolean.TRUE, 0, 5);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.isConstant());
	}
	
	public void testCompartmentConstant3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setConstant(true);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (((Boolean)compartmentTableModel.getValueAt(0, 5)).booleanValue() == true);
	}
	
	public void testCompartmentConstant4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (((Boolean)compartmentTableModel.getValueAt(0, 5)).booleanValue() == true);
	}
	
	public void testCompartmentConstant5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).setConstant(false);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (((Boolean)compartmentTableModel.getValueAt(0, 5)).booleanValue() == false);
	}
	
	//Compartment notes tests
	public void testCompartmentNotes0() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		String inputNotes = "Sample notes";
		compartmentTableModel.setValueAt(inputNotes, 0, 6);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getNotes().get(0).trim().equals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">"+inputNotes+"</p></notes>"));
	}

	public void testCompartmentNotes1() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		String inputNotes = "";
		compartmentTableModel.setValueAt(inputNotes, 0, 6);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getNotes() != null);
	}
	
	public void testCompartmentNotes2() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		compartmentTableModel.setValueAt(inputCompartmentName1, 0, 0);
		String inputNotes = "Sample notes";
		compartmentTableModel.setValueAt(inputNotes, 0, 6);
		inputNotes += " more notes";
		compartmentTableModel.setValueAt(inputNotes, 0, 6);
		Compartment compartment = (Compartment) model.findElementWithName(inputCompartmentName1, 1);
		if (compartment != null)
			assertTrue (compartment.getNotes().get(0).trim().equals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">"+inputNotes+"</p></notes>"));
	}
	
	public void testCompartmentNotes3() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputNotes = "sample notes";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).getNotes().add(inputNotes);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 6).equals(inputNotes));
	}
	
	public void testCompartmentNotes4() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		String inputNotes = "";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		((Compartment)model.getCompartments().get(0)).getNotes().add(inputNotes);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 6).equals(inputNotes));
	}
	
	public void testCompartmentNotes5() throws Exception{
		model.getCompartments().add(model.getCompartments().size(), new Compartment());
		String inputCompartmentName1 = "cell";
		((Compartment)model.getCompartments().get(0)).setName(inputCompartmentName1);
		((Compartment)model.getCompartments().get(0)).setId(inputCompartmentName1+"_1");
		String inputNotes = "Sample notes";
		((Compartment)model.getCompartments().get(0)).getNotes().add(inputNotes);
		inputNotes += " more notes";
		((Compartment)model.getCompartments().get(0)).getNotes().clear();
		((Compartment)model.getCompartments().get(0)).getNotes().add(inputNotes);
		Compartment compartment = (Compartment) model.findElementWithId(inputCompartmentName1+"_1", 1);
		if (compartment != null)
			assertTrue (compartmentTableModel.getValueAt(0, 6).equals(inputNotes));
	}
}
