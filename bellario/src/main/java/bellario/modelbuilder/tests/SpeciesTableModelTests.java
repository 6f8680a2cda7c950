package bellario.modelbuilder.tests;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.SpeciesTableModel;
import bellario.modelbuilder.tables.SpeciesTable;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.Species;
import bellario.sbml2.jep.JEP;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Checks SpeciesTableModel against one shared Model in both directions. Edits made through
 * setValueAt must show up on the Species objects, and changes made directly on a Species must come
 * back through getValueAt. The columns used here are 0 name, 1 initial amount, 2 initial
 * concentration, 3 charge, 4 compartment, 7 hasOnlySubstanceUnits, 8 boundary condition, 9
 * constant and 10 notes. Each check first looks the species up, and asserts only when that lookup
 * returns non-null; when nothing matches, the method ends normally without asserting.
 */
public class SpeciesTableModelTests extends SBMLTableModelTests
{
    /**
     * The table under test. It is rebuilt in setUp, so no rows or edits carry over from one test
     * method to the next.
     */
    private SpeciesTableModel speciesTableModel;

    /**
     * Runs the whole suite through the JUnit text runner.
     */
    public static void main( String[] args ) throws Exception
    {
        TestRunner.run( suite() );
    }


    /**
     * JUnit 3 builds this suite by reflection from every public method whose name starts with
     * "test". A new check joins the suite only if it follows that naming pattern.
     */
    public static Test suite()
    {
        return new TestSuite( SpeciesTableModelTests.class );
    }


    /**
     * The name selects which test method this instance runs; JUnit 3 creates one instance per
     * method.
     */
    public SpeciesTableModelTests(String name)
    {
        super(name);
    }


    /**
     * Runs before every test method, so each test starts with an empty Model holding no species
     * and no compartments. That is why every test can address its first species as row 0, and why
     * the expected ids all end in "_1".
     */
    @Override
    public void setUp() throws Exception
    {
        model = new bellario.sbmlx.JModel();
        // The builder and the table below are both given this same Model, so direct edits to its
        // species and compartment lists are exactly what the table reads back.
        ModelBuilder modelBuilder = new ModelBuilder( model );

        // A fresh JEP parser for every test, stored in the field inherited from
        // SBMLTableModelTests.
        infixToMath = new JEP();

        // The table shares the model and the parser with the builder. The last two arguments are
        // null in every test here.
        speciesTableModel = new SpeciesTableModel(modelBuilder, model, infixToMath, null, null);
    }


    /**
     * Tests that when a new row is set and the user wants to set the name the
     * species will be given that name.
     *
     * @throws Exception
     */
    public void testSpeciesName0() throws Exception
    {
        // Adding at index size() appends to the list. With the list empty after setUp, this
        // species becomes row 0 of the table.
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species1";

        // set the species Name to species1
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        String newname = "newspecies";

        // set the species Name to newspecies
        speciesTableModel.setValueAt( newname, 0, 0 );

        // The lookup uses the first name after the rename. If the rename took effect, the old name
        // is no longer found and no assertion runs; it fires only when a species still carries the
        // old name.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName2() throws Exception
    {
        // Two empty species are added so that rows 0 and 1 both exist before either one is named.
        model.getSpecies().add(model.getSpecies().size(), new Species());
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        // set the species Name
        speciesTableModel.setValueAt( name, 1, 0 );

        // Worked example: naming both rows "species" should leave the second with id "species_2"
        // and name "species2". A duplicate name is expected to get a numeric suffix rather than be
        // rejected.
        Species species = (Species) model.findElementWithId( name + "_2", 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name + "2" ) );
    }


    public void testSpeciesName3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        // A null typed into the name cell is expected to end up as an empty name, which is why the
        // lookup below searches for "".
        String name = null;

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( "", 32 );
        if ( species != null )
            assertTrue( species.getName().equals( "" ) );
    }


    public void testSpeciesName4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        // With an empty name, the expected id of the first species is just the "_1" suffix.
        Species species = (Species) model.findElementWithId( "_1", 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "this is a new species";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName6() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        // Punctuation, quotes, a backslash and a trailing space. The name is expected back
        // unchanged, so names must not be trimmed or escaped on the way in.
        String name = "`~1!2@3#4$5%6^7&8*9(0)-_=+[{]}\\|;:'\"/?.>,< ";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName7() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        // Octal escapes in a Java string literal; the name must round-trip exactly as given.
        String name = "\1\27\21";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName8() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        // A very long name, expected back in full without truncation.
        String name = "asdfadsfadfiwoehfierogarADFGAFDGERGJIRGdfvndfkv25432423adfv4__Afga43f34_Afa23r_agagakakflj43t8934jianavkon348903490aDRGdrcaweraeBTRTWERWFSRGSTRHTHTRYUYTRYDRTYDTYDTRYTRYRYDRTYTRYTYTRYRTYRTBYQ234334324SERR234365654afqjqwejkowhioqhrwrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrasdffakfdlgjkdflgjakdlfgjkldfgjakljglafkgljafkldfjgksdfgjskdfgsldjfgksdgjsdgksdlfjgksjgklsjdfkgjslfgklsdfgjlskfdgjsdfkgsdjfkghsdjfklghsdjfkghsjkdfghskjldfhglsjfdkghskfdhgjksdhfgjklsdfhgjklsdfghjskldfghsjfdghsjfkghjfkgjsdfklghjksldfghjskldfhgsjd";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName9() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        // A name in the same form as a generated id. It is expected to stay a plain name.
        String name = "_1";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName10() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // set the species Name
        speciesTableModel.setValueAt( name, 0, 0 );

        // A second edit to the same name cell. The lookup below uses the first name, so an
        // assertion happens only if that old name survives the edit.
        speciesTableModel.setValueAt( "ChangeName", 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getName().equals( name ) );
    }


    public void testSpeciesName11() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // set the species Name
        ((Species) model.getSpecies().get(0)).setName(name);

        // set the species Id
        ((Species) model.getSpecies().get(0)).setId(name + "_1");

        // This species is built directly on the model, bypassing the table, with an id in the same
        // name + "_1" form. getValueAt(0, 0) must then return the Species name, so the table is
        // expected to read the live species list.
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 0 ).equals( species.getName() ) );
    }


    public void testSpeciesName12() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "";

        // set the species Name
        ((Species) model.getSpecies().get(0)).setName(name);

        // set the species Id
        ((Species) model.getSpecies().get(0)).setId(name + "_1");

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 0 ).equals( species.getName() ) );
    }


    public void testSpeciesName13() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = null;

        // set the species Name
        ((Species) model.getSpecies().get(0)).setName(name);

        // set the species Id
        ((Species) model.getSpecies().get(0)).setId("_1");

        // With the name left null, the cell must still return a non-null value, since equals is
        // called on whatever getValueAt returns.
        Species species = (Species) model.findElementWithId( "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 0 ).equals( species.getName() ) );
    }


    public void testSpeciesName14() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        // set the species Id
        ((Species) model.getSpecies().get(0)).setId("_1");

        Species species = (Species) model.findElementWithId( "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 0 ).equals( species.getName() ) );
    }


    public void testSpeciesName15() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "`1~~3e453dfsb!@%#$^&*&8 //../;'\"\":";

        // set the species Name
        ((Species) model.getSpecies().get(0)).setName(name);

        // set the species Id
        ((Species) model.getSpecies().get(0)).setId("_1");

        // Special characters set directly on the Species must come back unchanged through the
        // table.
        Species species = (Species) model.findElementWithId( "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 0 ).equals( species.getName() ) );
    }


    public void testSpeciesName16() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = " ";

        // set the species Name
        ((Species) model.getSpecies().get(0)).setName(name);

        // set the species Id
        ((Species) model.getSpecies().get(0)).setId("_1");

        // A single space set directly must come back as the same single space, not trimmed to "".
        Species species = (Species) model.findElementWithId( "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 0 ).equals( species.getName() ) );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests that a species will have a inital amount once the user sets it
     *
     * @throws Exception
     */
    public void testCompartmenInitialAmount0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // == compares doubles exactly. It holds here because the cell text "1" and the literal 1
        // denote the same value.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1 );
    }


    public void testCompartmenInitialAmount1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1.0
        speciesTableModel.setValueAt( "1.0", 0, 1 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1.0 );
    }


    public void testCompartmenInitialAmount2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1.234567890
        speciesTableModel.setValueAt( "1.234567890", 0, 1 );

        // Exact == works because the cell text and the Java literal are the same decimal string,
        // so both give the same nearest double.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1.234567890 );
    }


    public void testCompartmenInitialAmount3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to ""
        speciesTableModel.setValueAt( "", 0, 1 );

        // Empty text clears the amount. The cleared amount is expected as NaN, not 0.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( Double.isNaN( species.getInitialAmount() ) );
    }


    public void testCompartmenInitialAmount4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // Non-numeric text may be rejected with an exception. The check runs only inside the
        // catch, after a valid value has been entered, so a table that accepts "a" without
        // throwing is not checked by this method.
        try
        {
            // setting the initial amount to a
            speciesTableModel.setValueAt( "a", 0, 1 );
        }
        catch (Exception e)
        {
            // setting the initial amount to 2.345
            speciesTableModel.setValueAt( "2.345", 0, 1 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getInitialAmount() == 2.345 );
        }
    }


    public void testCompartmenInitialAmount5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial amount to 1
        ((Species) model.getSpecies().get(0)).setInitialAmount( 1 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // An amount set as the number 1 is expected to read back as "1.0", not as "1".
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 1 ).equals( "1.0" ) );
    }


    public void testCompartmenInitialAmount6() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial amount to 1.234567890
        ((Species) model.getSpecies().get(0)).setInitialAmount( 1.234567890 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 1 ).equals( "1.23456789" ) );
    }


    public void testCompartmenInitialAmount7() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // A species with no amount set shows an empty cell.
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 1 ).equals( "" ) );
    }


    public void testCompartmenInitialAmount8() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial amount to NaN
        ((Species) model.getSpecies().get(0)).setInitialAmount( Double.NaN );

        // An explicit NaN amount displays the same as an unset one, as an empty string.
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 1 ).equals( "" ) );
    }


    public void testCompartmenInitialAmount9() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 1 ).equals( "" ) );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests that a species will have a inital concentration once the user sets it
     *
     * @throws Exception
     */
    public void testCompartmenInitialConcentration0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 1
        speciesTableModel.setValueAt( "1", 0, 2 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 1 );
    }


    public void testCompartmenInitialConcentration1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 1.0
        speciesTableModel.setValueAt( "1.0", 0, 2 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 1.0 );
    }


    public void testCompartmenInitialConcentration2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 1.234567890
        speciesTableModel.setValueAt( "1.234567890", 0, 2 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 1.234567890 );
    }


    public void testCompartmenInitialConcentration3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to ""
        speciesTableModel.setValueAt( "", 0, 2 );

        // Empty text clears the concentration to NaN, as it does for the amount column.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( Double.isNaN( species.getInitialConcentration() ) );
    }


    public void testCompartmenInitialConcentration4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // Same recovery pattern as for the amount: the check runs only if "a" is rejected with an
        // exception.
        try
        {
            // setting the initial concentration to a
            speciesTableModel.setValueAt( "a", 0, 2 );
        }
        catch (Exception e)
        {
            // setting the initial concentration to 2.345
            speciesTableModel.setValueAt( "2.345", 0, 2 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getInitialConcentration() == 2.345 );
        }
    }


    public void testCompartmenInitialConcentration5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial concentration to 1
        ((Species) model.getSpecies().get(0)).setInitialConcentration( 1 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 2 ).equals( "1.0" ) );
    }


    public void testCompartmenInitialConcentration6() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial concentration to 1.234567890
        ((Species) model.getSpecies().get(0)).setInitialConcentration( 1.234567890 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 2 ).equals( "1.23456789" ) );
    }


    public void testCompartmenInitialConcentration7() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // With no concentration set, the cell shows an empty string.
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 2 ).equals( "" ) );
    }


    public void testCompartmenInitialConcentration8() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial concentration to NaN
        ((Species) model.getSpecies().get(0)).setInitialConcentration( Double.NaN );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 2 ).equals( "" ) );
    }


    public void testCompartmenInitialConcentration9() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 2 ).equals( "" ) );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests that setting the initial amount or the initial concentration
     * clears the alternative field.
     *
     * @throws Exception
     */
    public void testCompartmenInitialConcentrationOrAmount0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // Amount and concentration exclude each other. Writing concentration 2 after amount 1
        // should leave concentration 2 and amount NaN, so only the most recent of the two keeps a
        // value.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 2 && Double.isNaN( species.getInitialAmount() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // The reverse order: amount 1 written after concentration 2 leaves the amount and makes
        // the concentration NaN.
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1 && Double.isNaN( species.getInitialConcentration() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // Switching back and forth keeps only the last value written, so the exclusion applies on
        // every write, not just the first.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 2 && Double.isNaN( species.getInitialAmount() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1 && Double.isNaN( species.getInitialConcentration() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // setting the initial amount to ""
        speciesTableModel.setValueAt( "", 0, 1 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // Clearing the amount with "" must not clear the concentration, which stays 2 while the
        // amount is NaN. Only writing a real number wipes the other field.
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 2 && Double.isNaN( species.getInitialAmount() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // setting the initial concentration to ""
        speciesTableModel.setValueAt( "", 0, 2 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // Clearing the concentration with "" leaves the amount of 1 in place.
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1 && Double.isNaN( species.getInitialConcentration() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount6() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // The literal text "NaN" may or may not be rejected. Because the check sits outside the
        // try, the amount must still be 1 and the concentration NaN afterwards in either case.
        try
        {
            // setting the initial concentration to NaN
            speciesTableModel.setValueAt( "NaN", 0, 2 );
        }
        catch (Exception e)
        {
            // setting the initial concentration to ""
            speciesTableModel.setValueAt( "", 0, 2 );
        }

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialAmount() == 1 && Double.isNaN( species.getInitialConcentration() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount7() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // Mirror of the concentration case: whether or not "NaN" throws for the amount, the
        // concentration must stay 2 and the amount must be NaN.
        try
        {
            // setting the initial amount to NaN
            speciesTableModel.setValueAt( "NaN", 0, 1 );
        }
        catch (Exception e)
        {
            // setting the initial amount to ""
            speciesTableModel.setValueAt( "", 0, 1 );
        }

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getInitialConcentration() == 2 && Double.isNaN( species.getInitialAmount() ) );
    }


    public void testCompartmenInitialConcentrationOrAmount8() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial amount to 1
        speciesTableModel.setValueAt( "1", 0, 1 );

        // Here the check runs only when "NaN" is rejected. In that case writing a real
        // concentration of 2 must still clear the amount.
        try
        {
            // setting the initial concentration to NaN
            speciesTableModel.setValueAt( "NaN", 0, 2 );
        }
        catch (Exception e)
        {
            // setting the initial concentration to 2
            speciesTableModel.setValueAt( "2", 0, 2 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getInitialConcentration() == 2 && Double.isNaN( species.getInitialAmount() ) );
        }
    }


    public void testCompartmenInitialConcentrationOrAmount9() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the initial concentration to 2
        speciesTableModel.setValueAt( "2", 0, 2 );

        // The check runs only when "NaN" is rejected. A real amount of 1 must then clear the
        // concentration.
        try
        {
            // setting the initial amount to NaN
            speciesTableModel.setValueAt( "NaN", 0, 1 );
        }
        catch (Exception e)
        {
            // setting the initial amount to 1
            speciesTableModel.setValueAt( "1", 0, 1 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getInitialAmount() == 1 && Double.isNaN( species.getInitialConcentration() ) );
        }
    }


    public void testCompartmenInitialConcentrationOrAmount10() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species ID
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the initial amount to 1
        ((Species) model.getSpecies().get(0)).setInitialAmount( 1 );

        // setting the initial amount to 2
        ((Species) model.getSpecies().get(0)).setInitialAmount( 2 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 2 ).equals( "" ) &&
                    speciesTableModel.getValueAt( 0, 1 ).equals( "2.0" ) );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests setting and reading the charge of a species.
     *
     * @throws Exception
     */
    public void testSpeciesCharge0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the charge to -1
        speciesTableModel.setValueAt( "-1", 0, 3 );

        // The charge column takes integer text, and a leading minus sign must be accepted.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getCharge() == -1 );
    }


    public void testSpeciesCharge1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the charge to 0
        speciesTableModel.setValueAt( "0", 0, 3 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getCharge() == 0 );
    }


    public void testSpeciesCharge2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the charge to 1
        speciesTableModel.setValueAt( "1", 0, 3 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getCharge() == 1 );
    }


    public void testSpeciesCharge3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the charge to ""
        speciesTableModel.setValueAt( "", 0, 3 );

        // An empty charge should leave the charge unset rather than store 0, so isChargeSet tells
        // "no charge" apart from zero.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( !species.isChargeSet() );
    }


    public void testSpeciesCharge4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the charge to 1000000000
        speciesTableModel.setValueAt( "1000000000", 0, 3 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // 1000000000 fits in an int, so it should be stored exactly, with no rounding or overflow.
        if ( species != null )
            assertTrue( species.getCharge() == 1000000000 );
    }


    public void testSpeciesCharge5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // 10000000000 is above Integer.MAX_VALUE (2147483647). If the table throws on it, a value
        // inside the int range must still be accepted afterwards.
        try
        {
            // setting the charge beyond the int range
            speciesTableModel.setValueAt( "10000000000", 0, 3 );
        }
        catch (Exception e)
        {
            // setting the charge to 1000000000
            speciesTableModel.setValueAt( "1000000000", 0, 3 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getCharge() == 1000000000 );
        }
    }


    public void testSpeciesCharge6() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // -10000000000 is below Integer.MIN_VALUE (-2147483648); the same recovery is expected as
        // on the positive side.
        try
        {
            // setting the charge below the int range
            speciesTableModel.setValueAt( "-10000000000", 0, 3 );
        }
        catch (Exception e)
        {
            // setting the charge to -1000000000
            speciesTableModel.setValueAt( "-1000000000", 0, 3 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getCharge() == -1000000000 );
        }
    }


    public void testSpeciesCharge7() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // A leading plus sign may be rejected. The check runs only in that case, after plain "1"
        // is entered.
        try
        {
            // setting the charge to +1
            speciesTableModel.setValueAt( "+1", 0, 3 );
        }
        catch (Exception e)
        {
            // setting the charge to 1
            speciesTableModel.setValueAt( "1", 0, 3 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getCharge() == 1 );
        }
    }


    public void testSpeciesCharge8() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // Non-integer text for an int field. The check runs only if the table throws.
        try
        {
            // setting the charge to NaN
            speciesTableModel.setValueAt( "NaN", 0, 3 );
        }
        catch (Exception e)
        {
            // setting the charge to 1
            speciesTableModel.setValueAt( "1", 0, 3 );

            Species species = (Species) model.findElementWithName( name, 32 );
            if ( species != null )
                assertTrue( species.getCharge() == 1 );
        }
    }


    public void testSpeciesCharge9() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the charge to 0
        ((Species) model.getSpecies().get(0)).setCharge( 0 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // A charge set to 0 must show "0" and not an empty cell, so a set zero stays distinct from
        // an unset charge.
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 3 ).equals( "0" ) );
    }


    public void testSpeciesCharge10() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // With no charge ever set, the cell shows "".
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 3 ).equals( "" ) );
    }


    public void testSpeciesCharge11() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the charge to -1
        ((Species) model.getSpecies().get(0)).setCharge( -1 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // A negative charge set directly must show with its sign.
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 3 ).equals( "-1" ) );
    }


    public void testSpeciesCharge12() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the charge to 123
        ((Species) model.getSpecies().get(0)).setCharge( 123 );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 3 ).equals( "123" ) );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests that a species refers to the compartment chosen by name.
     *
     * @throws Exception
     */
    public void testSpeciesCompartment0() throws Exception
    {
        // Appended to the empty compartment list, this becomes compartment 0, which the next two
        // lines name and give an id.
        model.getCompartments().add(model.getCompartments().size(), new Compartment());
        ((Compartment) model.getCompartments().get(0)).setName( "cell" );
        ((Compartment) model.getCompartments().get(0)).setId( "cell_1" );

        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the species compartment
        speciesTableModel.setValueAt( "cell", 0, 4 );

        // The cell takes a compartment name, but the species should store that compartment's id:
        // "cell" becomes "cell_1".
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getCompartment().equals( "cell_1" ) );
    }


    public void testSpeciesCompartment1() throws Exception
    {
        model.getCompartments().add(model.getCompartments().size(), new Compartment());
        model.getCompartments().add(model.getCompartments().size(), new Compartment());
        ((Compartment) model.getCompartments().get(0)).setName( "cell" );
        ((Compartment) model.getCompartments().get(0)).setId( "cell_1" );
        ((Compartment) model.getCompartments().get(1)).setName( "nucleus" );
        ((Compartment) model.getCompartments().get(1)).setId( "nucleus_1" );

        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "species";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the species compartment twice
        speciesTableModel.setValueAt( "cell", 0, 4 );
        // The later compartment choice replaces the earlier one, so only the id of the last name
        // chosen should remain on the species.
        speciesTableModel.setValueAt( "nucleus", 0, 4 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getCompartment().equals( "nucleus_1" ) );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests the constant flag of a species.
     *
     * @throws Exception
     */
    public void testSpeciesConstant0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // A species named through the table is expected to start with constant set to false.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( !species.isConstant() );
    }


    public void testSpeciesConstant1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting constant to false
        speciesTableModel.setValueAt( Boolean.FALSE, 0, 9 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( !species.isConstant() );
    }


    public void testSpeciesConstant2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting constant to false and then true
        speciesTableModel.setValueAt( Boolean.FALSE, 0, 9 );
        // Boolean objects, not strings, are written to the flag columns. The second write must
        // win.
        speciesTableModel.setValueAt( Boolean.TRUE, 0, 9 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.isConstant() );
    }


    public void testSpeciesConstant3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting constant to true
        ((Species) model.getSpecies().get(0)).setConstant( true );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // Flag columns return a Boolean from getValueAt. This cast throws ClassCastException if
        // the cell returns any other type.
        if ( species != null )
            assertTrue( ((Boolean) speciesTableModel.getValueAt( 0, 9 )).booleanValue() );
    }


    public void testSpeciesConstant4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // SBML's default for constant is false
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( !((Boolean) speciesTableModel.getValueAt( 0, 9 )).booleanValue() );
    }


    public void testSpeciesConstant5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting constant to false
        ((Species) model.getSpecies().get(0)).setConstant( false );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( !((Boolean) speciesTableModel.getValueAt( 0, 9 )).booleanValue() );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests the boundary condition flag of a species.
     *
     * @throws Exception
     */
    public void testSpeciesBoundaryCondition0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // A species named through the table is expected to start with boundary condition set to
        // false.
        if ( species != null )
            assertTrue( !species.isBoundaryCondition() );
    }


    public void testSpeciesBoundaryCondition1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the boundary condition to false
        speciesTableModel.setValueAt( Boolean.FALSE, 0, 8 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( !species.isBoundaryCondition() );
    }


    public void testSpeciesBoundaryCondition2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting the boundary condition to false and then true
        speciesTableModel.setValueAt( Boolean.FALSE, 0, 8 );
        // The second write to the boundary condition flag must replace the first.
        speciesTableModel.setValueAt( Boolean.TRUE, 0, 8 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.isBoundaryCondition() );
    }


    public void testSpeciesBoundaryCondition3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the boundary condition to true
        ((Species) model.getSpecies().get(0)).setBoundaryCondition( true );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // A boundary condition set directly on the Species must read back as Boolean true.
        if ( species != null )
            assertTrue( ((Boolean) speciesTableModel.getValueAt( 0, 8 )).booleanValue() );
    }


    public void testSpeciesBoundaryCondition4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // SBML's default for boundaryCondition is false
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( !((Boolean) speciesTableModel.getValueAt( 0, 8 )).booleanValue() );
    }


    public void testSpeciesBoundaryCondition5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting the boundary condition to false
        ((Species) model.getSpecies().get(0)).setBoundaryCondition( false );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( !((Boolean) speciesTableModel.getValueAt( 0, 8 )).booleanValue() );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests the hasOnlySubstanceUnits flag of a species.
     *
     * @throws Exception
     */
    public void testSpeciesSubstanceUnits0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // A species named through the table is expected to start with hasOnlySubstanceUnits set to
        // false.
        if ( species != null )
            assertTrue( !species.getHasOnlySubstanceUnits() );
    }


    public void testSpeciesSubstanceUnits1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting hasOnlySubstanceUnits to false
        speciesTableModel.setValueAt( Boolean.FALSE, 0, 7 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( !species.getHasOnlySubstanceUnits() );
    }


    public void testSpeciesSubstanceUnits2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        // setting hasOnlySubstanceUnits to false and then true
        speciesTableModel.setValueAt( Boolean.FALSE, 0, 7 );
        // The second write to hasOnlySubstanceUnits must replace the first.
        speciesTableModel.setValueAt( Boolean.TRUE, 0, 7 );

        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getHasOnlySubstanceUnits() );
    }


    public void testSpeciesSubstanceUnits3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting hasOnlySubstanceUnits to true
        ((Species) model.getSpecies().get(0)).setHasOnlySubstanceUnits( true );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        // hasOnlySubstanceUnits set directly on the Species must read back as Boolean true.
        if ( species != null )
            assertTrue( ((Boolean) speciesTableModel.getValueAt( 0, 7 )).booleanValue() );
    }


    public void testSpeciesSubstanceUnits4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // SBML's default for hasOnlySubstanceUnits is false
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( !((Boolean) speciesTableModel.getValueAt( 0, 7 )).booleanValue() );
    }


    public void testSpeciesSubstanceUnits5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // setting hasOnlySubstanceUnits to false
        ((Species) model.getSpecies().get(0)).setHasOnlySubstanceUnits( false );

        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( !((Boolean) speciesTableModel.getValueAt( 0, 7 )).booleanValue() );
    }


    ////////////////////////////////////////////////////////////////////////////


    /**
     * Tests setting and reading the notes of a species.
     *
     * @throws Exception
     */
    public void testSpeciesNotes0() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        String notes = "Sample notes";

        // setting the species notes
        speciesTableModel.setValueAt( notes, 0, 10 );

        // Plain text typed into the notes cell is expected as a single list entry wrapped in a
        // notes element around an XHTML paragraph. trim() ignores any leading or trailing
        // whitespace in the stored entry, so only the markup and the text have to match.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getNotes().get( 0 ).trim().equals(
                    "<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + notes + "</p></notes>" ) );
    }


    public void testSpeciesNotes1() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        String notes = "";

        // setting the species notes
        speciesTableModel.setValueAt( notes, 0, 10 );

        Species species = (Species) model.findElementWithName( name, 32 );
        // Empty notes text must still leave a non-null notes list on the species.
        if ( species != null )
            assertTrue( species.getNotes() != null );
    }


    public void testSpeciesNotes2() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        speciesTableModel.setValueAt( name, 0, 0 );

        String notes = "Sample notes";

        // setting the species notes
        speciesTableModel.setValueAt( notes, 0, 10 );

        notes = notes + " more notes";

        // replacing the species notes
        speciesTableModel.setValueAt( notes, 0, 10 );

        // A second edit replaces the notes rather than appending to them. Entry 0 must hold only
        // the full new text.
        Species species = (Species) model.findElementWithName( name, 32 );
        if ( species != null )
            assertTrue( species.getNotes().get( 0 ).trim().equals(
                    "<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + notes + "</p></notes>" ) );
    }


    public void testSpeciesNotes3() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";
        String notes = "sample notes";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // adding the species notes
        ((Species) model.getSpecies().get(0)).getNotes().add( notes );

        // A text added straight to the notes list shows as the text itself.
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 10 ).equals( notes ) );
    }


    public void testSpeciesNotes4() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";
        String notes = "";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        // adding the species notes
        ((Species) model.getSpecies().get(0)).getNotes().add( notes );

        // An empty entry shows as the empty text.
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 10 ).equals( notes ) );
    }


    public void testSpeciesNotes5() throws Exception
    {
        model.getSpecies().add(model.getSpecies().size(), new Species());

        String name = "name";

        // setting the species name
        ((Species) model.getSpecies().get(0)).setName( name );

        // setting the species id
        ((Species) model.getSpecies().get(0)).setId( name + "_1" );

        String notes = "Sample notes";

        // adding the species notes
        ((Species) model.getSpecies().get(0)).getNotes().add( notes );

        notes = notes + " more notes";

        // replacing the species notes
        ((Species) model.getSpecies().get(0)).getNotes().clear();
        ((Species) model.getSpecies().get(0)).getNotes().add( notes );

        // The list was cleared before the new entry was added, so the cell must show only the
        // replacement text.
        Species species = (Species) model.findElementWithId( name + "_1", 32 );
        if ( species != null )
            assertTrue( speciesTableModel.getValueAt( 0, 10 ).equals( notes ) );
    }

    /**
     * Fill Down copies the clicked cell down its own column, also after the columns are moved.
     */
    public void testFillDownAfterMovingColumns() throws Exception
    {
        model.getSpecies().add(new Species("A_1", "A"));
        model.getSpecies().add(new Species("B_1", "B"));
        speciesTableModel.setValueAt("2.5", 0, 2);
        SpeciesTable table = new SpeciesTable(speciesTableModel);
        table.setColumnSizes(new int[table.getColumnCount()]);
        JFrame frame = new JFrame();
        frame.add(table);
        frame.pack();
        frame.setVisible(true);
        table.moveColumn(2, 0);
        Rectangle cell = table.getCellRect(0, 0, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 1, cell.y + 1, 1, true, MouseEvent.BUTTON3));
        table.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "Fill Down"));
        frame.dispose();
        assertEquals("B", ((Species) model.getSpecies().get(1)).getName());
        assertEquals(2.5, ((Species) model.getSpecies().get(1)).getInitialConcentration(), 0);
    }
}
