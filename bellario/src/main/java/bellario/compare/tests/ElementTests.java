/*
 * Runs one shared set of parsing checks against four IDataElement factories:
 * PackedTreeDataElement, PackedTreeDataElement2, SparseTreeDataElement and SparseTreeDataElement2.
 * Each test passes a string to a class's static createElement, then checks isScalar, the reported
 * Type and, for most inputs, the typed value. The inputs cover the bare words true and false, the
 * empty string, signed integers up to the long bounds, reals including infinities, NaN and the
 * double bounds, quoted literals whose contents look like other types, and parenthesised lists.
 * Each class also has one test that hands its class object to ElementBenchmark.test. No test
 * shares state with another, so they can run in any order.
 */
package bellario.compare.tests;

import bellario.compare.IDataElement;
import bellario.compare.IDataElement.Type;
import bellario.compare.data.PackedTreeDataElement;
import bellario.compare.data.PackedTreeDataElement2;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.SparseTreeDataElement2;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * A JUnit 3 TestCase, so the framework finds tests by reflection: every public void method whose
 * name starts with test becomes one test case.
 */
public class ElementTests
        extends TestCase
{

    /**
     * Lets the class run from the command line without an IDE. The text runner runs the whole
     * suite and prints the results to standard output.
     */
    public static void main( String[] args )
    {
        TestRunner.run( suite( ) );
    }

    /**
     * The TestSuite class constructor picks up every test method declared here. Adding a test only
     * needs a new public void test method, not a change to this method.
     */
    public static Test suite( )
    {
        return new TestSuite( ElementTests.class );
    }

    /**
     * JUnit 3 builds one instance per test method through this constructor, and the name it passes
     * selects which method that instance runs.
     */
    public ElementTests( String name )
    {
        super( name );
    }

    /**
     * The unquoted word true is expected to become a scalar BOOLEAN, not a LITERAL. The String3
     * test quotes the same word and expects a LITERAL, so quoting is what separates the two.
     */
    public void testPackedTreeDataElementBoolean( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "true" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.BOOLEAN );
        assertTrue( element.getBooleanValue( ) );
    }

    /**
     * Checks the value as well as the type, so a parser that tags false as BOOLEAN but stores true
     * would still fail here.
     */
    public void testPackedTreeDataElementBoolean2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "false" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.BOOLEAN );
        assertFalse( element.getBooleanValue( ) );
    }

    /**
     * An empty input still counts as scalar, and its type is NONE. No value getter is called,
     * because the test only fixes the type for this case.
     */
    public void testPackedTreeDataElementEmpty( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.NONE );
    }

    /**
     * The input has no decimal point, so it must come back INTEGRAL and be read through
     * getIntegralValue, compared against the long literal 1L.
     */
    public void testPackedTreeDataElementIntegral( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "1" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == 1L);
    }

    /**
     * Zero written without a decimal point must stay INTEGRAL. Real8 sends "0.0" and expects REAL,
     * so the decimal point alone decides between the two types.
     */
    public void testPackedTreeDataElementIntegral2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == 0L);
    }

    /**
     * A leading minus sign must be accepted and kept, giving -1L, not a LITERAL or a positive
     * value.
     */
    public void testPackedTreeDataElementIntegral3( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "-1" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == -1L);
    }

    /**
     * String.valueOf gives the 19-digit text 9223372036854775807. The test expects it to stay
     * INTEGRAL and round-trip exactly, so the largest long must neither overflow nor be demoted to
     * REAL.
     */
    public void testPackedTreeDataElementIntegral4( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( String.valueOf( Long.MAX_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == Long.MAX_VALUE);
    }

    /**
     * The text is -9223372036854775808, whose magnitude is one more than Long.MAX_VALUE. This is
     * the single long value that cannot be parsed as a positive number and then negated, so it
     * pins down exact handling at the negative bound.
     */
    public void testPackedTreeDataElementIntegral5( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( String.valueOf( Long.MIN_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == Long.MIN_VALUE);
    }

    /**
     * An empty pair of parentheses is a non-scalar MULTIPLE. Asking for position 1 of this empty
     * list is expected to return NONE without throwing.
     */
    public void testPackedTreeDataElementList( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "()" );

        assertFalse( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.MULTIPLE );
        assertTrue( element.getType( 1L ) == Type.NONE );
    }

    /**
     * Positions count from 1, matching the elements in order: 1 is INTEGRAL, 1.0 is REAL, true is
     * BOOLEAN, the empty slot between two commas is NONE, the quoted empty string is LITERAL, and
     * the nested () is MULTIPLE. Positions 4 and 5 show that an empty slot and an empty quoted
     * string must stay different types.
     */
    public void testPackedTreeDataElementList2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "(1,1.0,true,,\"\",())" );

        assertFalse( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.MULTIPLE );
        assertTrue( element.getType( 1L ) == Type.INTEGRAL );
        assertTrue( element.getType( 2L ) == Type.REAL );
        assertTrue( element.getType( 3L ) == Type.BOOLEAN );
        assertTrue( element.getType( 4L ) == Type.NONE );
        assertTrue( element.getType( 5L ) == Type.LITERAL );
        assertTrue( element.getType( 6L ) == Type.MULTIPLE );
    }
    
    /**
     * Passes the class object, not an instance, to ElementBenchmark.test. Because the method
     * declares throws Exception, any exception from that call fails this test.
     */
    public void testPackedTreeDataElementMixed( )
    	throws Exception
    {
    	ElementBenchmark.test(PackedTreeDataElement.class);
    }

    /**
     * 1.0 is exactly representable as a double, so comparing with == gives a stable result here.
     */
    public void testPackedTreeDataElementReal( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "1.0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == 1.0);
    }

    /**
     * The lowercase word -infinity must map to Double.NEGATIVE_INFINITY. The test uses only this
     * spelling, not the capitalised -Infinity that Double.toString produces.
     */
    public void testPackedTreeDataElementReal2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "-infinity" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.NEGATIVE_INFINITY);
    }

    /**
     * Without a sign the word gives positive infinity, so the minus in the Real2 test is what
     * flips the sign.
     */
    public void testPackedTreeDataElementReal3( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "infinity" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.POSITIVE_INFINITY);
    }

    /**
     * String.valueOf(Double.MAX_VALUE) is written in exponent form, 1.7976931348623157E308. The
     * element must accept the E notation, report REAL and return the exact same double.
     */
    public void testPackedTreeDataElementReal4( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( String.valueOf( Double.MAX_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.MAX_VALUE);
    }

    /**
     * The text is 4.9E-324, the smallest positive subnormal double. The minus sign here sits in
     * the exponent, and the value must come back unchanged: neither rounded to 0.0 nor treated as
     * negative.
     */
    public void testPackedTreeDataElementReal5( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( String.valueOf( Double.MIN_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.MIN_VALUE);
    }

    /**
     * Uses Double.isNaN instead of == because NaN never compares equal to itself, so an == check
     * would always fail. The spelling NaN matches what Double.toString writes.
     */
    public void testPackedTreeDataElementReal6( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "NaN" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( Double.isNaN(element.getRealValue( )));
    }

    /**
     * A negative decimal must stay REAL; its integral twin -1 is covered by the Integral3 test.
     */
    public void testPackedTreeDataElementReal7( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "-1.0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == -1.0);
    }

    /**
     * Zero with a decimal point is REAL even though its value is whole. With ==, 0.0 and -0.0
     * compare equal, so this assertion accepts either sign of zero.
     */
    public void testPackedTreeDataElementReal8( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "0.0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == 0.0);
    }

    /**
     * Double quotes make the content a LITERAL even though it reads as an integer, and
     * getLiteralValue returns the text without the surrounding quote marks.
     */
    public void testPackedTreeDataElementString( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "\"1\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "1" ) );
    }

    /**
     * Same rule as the previous test for text that would otherwise parse as REAL.
     */
    public void testPackedTreeDataElementString2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "\"1.0\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "1.0" ) );
    }

    /**
     * Quoting overrides the BOOLEAN rule that the unquoted Boolean test relies on.
     */
    public void testPackedTreeDataElementString3( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "\"true\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "true" ) );
    }

    /**
     * Parentheses inside quotes are plain characters: the element is a scalar LITERAL whose value
     * is the two-character text (), not an empty list.
     */
    public void testPackedTreeDataElementString4( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "\"()\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "()" ) );
    }

    /**
     * Two quote marks with nothing between them give a LITERAL with an empty value. Contrast the
     * unquoted empty input, which gives NONE.
     */
    public void testPackedTreeDataElementString5( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement.createElement( "\"\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "" ) );
    }

    /**
     * From here to String5, the PackedTreeDataElement cases repeat unchanged against
     * PackedTreeDataElement2, so both classes must agree on every input. When an input or
     * expectation changes, it should change in all four groups alike.
     */
    public void testPackedTreeDataElement2Boolean( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "true" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.BOOLEAN );
        assertTrue( element.getBooleanValue( ) );
    }

    public void testPackedTreeDataElement2Boolean2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "false" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.BOOLEAN );
        assertFalse( element.getBooleanValue( ) );
    }

    /**
     * Same expectation as the first group: an empty input is scalar with type NONE.
     */
    public void testPackedTreeDataElement2Empty( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.NONE );
    }

    public void testPackedTreeDataElement2Integral( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "1" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == 1L);
    }

    public void testPackedTreeDataElement2Integral2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == 0L);
    }

    public void testPackedTreeDataElement2Integral3( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "-1" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == -1L);
    }

    /**
     * The exact round trip of the largest long is required of this class too.
     */
    public void testPackedTreeDataElement2Integral4( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( String.valueOf( Long.MAX_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == Long.MAX_VALUE);
    }

    /**
     * The negative long bound must not overflow here either.
     */
    public void testPackedTreeDataElement2Integral5( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( String.valueOf( Long.MIN_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == Long.MIN_VALUE);
    }

    /**
     * Position 1 of an empty list is expected to give NONE, not an exception.
     */
    public void testPackedTreeDataElement2List( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "()" );

        assertFalse( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.MULTIPLE );
        assertTrue( element.getType( 1L ) == Type.NONE );
    }

    /**
     * The mixed list is traced as in the first group: positions 1 to 6 give INTEGRAL, REAL,
     * BOOLEAN, NONE, LITERAL and MULTIPLE.
     */
    public void testPackedTreeDataElement2List2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "(1,1.0,true,,\"\",())" );

        assertFalse( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.MULTIPLE );
        assertTrue( element.getType( 1L ) == Type.INTEGRAL );
        assertTrue( element.getType( 2L ) == Type.REAL );
        assertTrue( element.getType( 3L ) == Type.BOOLEAN );
        assertTrue( element.getType( 4L ) == Type.NONE );
        assertTrue( element.getType( 5L ) == Type.LITERAL );
        assertTrue( element.getType( 6L ) == Type.MULTIPLE );
    }

    /**
     * Delegates to ElementBenchmark.test with this class's class object. Any exception it throws
     * surfaces as a test failure.
     */
    public void testPackedTreeDataElement2Mixed( )
    	throws Exception
    {
    	ElementBenchmark.test(PackedTreeDataElement2.class);
    }    
    
    public void testPackedTreeDataElement2Real( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "1.0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == 1.0);
    }

    public void testPackedTreeDataElement2Real2( )
            throws Exception
    {
        // The lowercase -infinity spelling is expected here as in the other groups.
        IDataElement element = PackedTreeDataElement2.createElement( "-infinity" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.NEGATIVE_INFINITY);
    }

    public void testPackedTreeDataElement2Real3( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "infinity" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.POSITIVE_INFINITY);
    }

    public void testPackedTreeDataElement2Real4( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( String.valueOf( Double.MAX_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.MAX_VALUE);
    }

    /**
     * 4.9E-324 has a negative exponent and a positive value, and it must survive exactly.
     */
    public void testPackedTreeDataElement2Real5( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( String.valueOf( Double.MIN_VALUE) );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.MIN_VALUE);
    }

    /**
     * NaN is checked with Double.isNaN, since NaN is never equal to itself under ==.
     */
    public void testPackedTreeDataElement2Real6( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "NaN" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( Double.isNaN(element.getRealValue( )));
    }

    public void testPackedTreeDataElement2Real7( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "-1.0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == -1.0);
    }

    /**
     * Zero with a decimal point is REAL. The == check does not tell the two signed zeros apart.
     */
    public void testPackedTreeDataElement2Real8( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "0.0" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == 0.0);
    }

    public void testPackedTreeDataElement2String( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "\"1\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "1" ) );
    }

    public void testPackedTreeDataElement2String2( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "\"1.0\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "1.0" ) );
    }

    public void testPackedTreeDataElement2String3( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "\"true\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "true" ) );
    }

    public void testPackedTreeDataElement2String4( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "\"()\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "()" ) );
    }

    /**
     * An empty quoted string gives an empty LITERAL, distinct from the NONE produced by an empty
     * input.
     */
    public void testPackedTreeDataElement2String5( )
            throws Exception
    {
        IDataElement element = PackedTreeDataElement2.createElement( "\"\"" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "" ) );
    }
    
    /**
     * The third group runs the same inputs and expectations against SparseTreeDataElement, so the
     * sparse and packed classes are held to identical parsing results.
     */
    public void testSparseTreeDataElementBoolean( )
    		  throws Exception
    {
        IDataElement element = SparseTreeDataElement.createElement( "true" );

        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.BOOLEAN );
        assertTrue( element.getBooleanValue( ) );
    }

    public void testSparseTreeDataElementBoolean2( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "false" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.BOOLEAN );
        assertFalse( element.getBooleanValue( ) );
	    }
	
    /**
     * The empty-input case mirrors the earlier groups: scalar, type NONE, and no value read.
     */
    public void testSparseTreeDataElementEmpty( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.NONE );
	    }
	
    public void testSparseTreeDataElementIntegral( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "1" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == 1L);
	    }
	
    public void testSparseTreeDataElementIntegral2( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "0" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == 0L);
	    }
	
    public void testSparseTreeDataElementIntegral3( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "-1" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == -1L);
	    }
	
    /**
     * Long.MAX_VALUE written out in decimal must come back exact and INTEGRAL.
     */
    public void testSparseTreeDataElementIntegral4( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( String.valueOf( Long.MAX_VALUE) );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == Long.MAX_VALUE);
	    }
	
    /**
     * Long.MIN_VALUE, whose magnitude is one more than the largest long, must round-trip exactly.
     */
    public void testSparseTreeDataElementIntegral5( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( String.valueOf( Long.MIN_VALUE) );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.INTEGRAL );
        assertTrue( element.getIntegralValue( ) == Long.MIN_VALUE);
	    }
	
    /**
     * Empty parentheses give a non-scalar MULTIPLE whose position 1 reports NONE.
     */
    public void testSparseTreeDataElementList( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "()" );
	
        assertFalse( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.MULTIPLE );
        assertTrue( element.getType( 1L ) == Type.NONE );
	    }
	
    /**
     * Positions count from 1 and follow the element order, so position 4 is the empty slot between
     * consecutive commas and position 6 is the nested empty list.
     */
    public void testSparseTreeDataElementList2( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "(1,1.0,true,,\"\",())" );
	
        assertFalse( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.MULTIPLE );
        assertTrue( element.getType( 1L ) == Type.INTEGRAL );
        assertTrue( element.getType( 2L ) == Type.REAL );
        assertTrue( element.getType( 3L ) == Type.BOOLEAN );
        assertTrue( element.getType( 4L ) == Type.NONE );
        assertTrue( element.getType( 5L ) == Type.LITERAL );
        assertTrue( element.getType( 6L ) == Type.MULTIPLE );
	    }
	    
    /**
     * Hands the class object to ElementBenchmark.test. The method's throws clause lets any
     * exception fail the test.
     */
    public void testSparseTreeDataElementMixed( )
	    	throws Exception
	    {
	    	ElementBenchmark.test(SparseTreeDataElement.class);
	    }
	
    public void testSparseTreeDataElementReal( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "1.0" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == 1.0);
	    }
	
    public void testSparseTreeDataElementReal2( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "-infinity" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.NEGATIVE_INFINITY);
	    }
	
    public void testSparseTreeDataElementReal3( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "infinity" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.POSITIVE_INFINITY);
	    }
	
    /**
     * Exponent notation from String.valueOf(Double.MAX_VALUE) must parse to exactly the same
     * double.
     */
    public void testSparseTreeDataElementReal4( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( String.valueOf( Double.MAX_VALUE) );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.MAX_VALUE);
	    }
	
    public void testSparseTreeDataElementReal5( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( String.valueOf( Double.MIN_VALUE) );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == Double.MIN_VALUE);
	    }
	
    /**
     * NaN is tested with Double.isNaN because == between NaN values is always false.
     */
    public void testSparseTreeDataElementReal6( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "NaN" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( Double.isNaN(element.getRealValue( )));
	    }
	
    public void testSparseTreeDataElementReal7( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "-1.0" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == -1.0);
	    }
	
    /**
     * REAL even though the value is whole. The == comparison would also accept negative zero.
     */
    public void testSparseTreeDataElementReal8( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "0.0" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.REAL );
        assertTrue( element.getRealValue( ) == 0.0);
	    }
	
    public void testSparseTreeDataElementString( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "\"1\"" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "1" ) );
	    }
	
    public void testSparseTreeDataElementString2( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "\"1.0\"" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "1.0" ) );
	    }
	
    public void testSparseTreeDataElementString3( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "\"true\"" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "true" ) );
	    }
	
    /**
     * Quoted parentheses stay a scalar LITERAL, never a list.
     */
    public void testSparseTreeDataElementString4( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "\"()\"" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "()" ) );
	    }
	
    public void testSparseTreeDataElementString5( )
            throws Exception
	    {
        IDataElement element = SparseTreeDataElement.createElement( "\"\"" );
	
        assertTrue( element.isScalar( ) );
        assertTrue( element.getType( ) == Type.LITERAL );
        assertTrue( element.getLiteralValue( ).equals( "" ) );
	    }
    
    /**
     * The last group applies the same inputs to SparseTreeDataElement2, completing the four-way
     * check. A new input case needs a matching test in every group to keep the classes in step.
     */
    public void testSparseTreeDataElement2Boolean( )
		  throws Exception
	{
	    IDataElement element = SparseTreeDataElement2.createElement( "true" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.BOOLEAN );
	    assertTrue( element.getBooleanValue( ) );
	}
	
	public void testSparseTreeDataElement2Boolean2( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "false" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.BOOLEAN );
	    assertFalse( element.getBooleanValue( ) );
	    }
	
	/**
	 * An empty input is scalar with type NONE, as in every other group.
	 */
	public void testSparseTreeDataElement2Empty( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.NONE );
	    }
	
	public void testSparseTreeDataElement2Integral( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "1" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.INTEGRAL );
	    assertTrue( element.getIntegralValue( ) == 1L);
	    }
	
	public void testSparseTreeDataElement2Integral2( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "0" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.INTEGRAL );
	    assertTrue( element.getIntegralValue( ) == 0L);
	    }
	
	public void testSparseTreeDataElement2Integral3( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "-1" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.INTEGRAL );
	    assertTrue( element.getIntegralValue( ) == -1L);
	    }
	
	/**
	 * The largest long must parse without overflow and stay INTEGRAL.
	 */
	public void testSparseTreeDataElement2Integral4( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( String.valueOf( Long.MAX_VALUE) );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.INTEGRAL );
	    assertTrue( element.getIntegralValue( ) == Long.MAX_VALUE);
	    }
	
	/**
	 * The negative bound is the one long whose magnitude has no positive counterpart, so it checks
	 * exact handling.
	 */
	public void testSparseTreeDataElement2Integral5( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( String.valueOf( Long.MIN_VALUE) );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.INTEGRAL );
	    assertTrue( element.getIntegralValue( ) == Long.MIN_VALUE);
	    }
	
	/**
	 * Position 1 of an empty list is expected to give NONE.
	 */
	public void testSparseTreeDataElement2List( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "()" );
	
	    assertFalse( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.MULTIPLE );
	    assertTrue( element.getType( 1L ) == Type.NONE );
	    }
	
	/**
	 * Same trace as the other groups: 1, 1.0, true, an empty slot, "" and () map to positions 1 to
	 * 6 in that order.
	 */
	public void testSparseTreeDataElement2List2( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "(1,1.0,true,,\"\",())" );
	
	    assertFalse( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.MULTIPLE );
	    assertTrue( element.getType( 1L ) == Type.INTEGRAL );
	    assertTrue( element.getType( 2L ) == Type.REAL );
	    assertTrue( element.getType( 3L ) == Type.BOOLEAN );
	    assertTrue( element.getType( 4L ) == Type.NONE );
	    assertTrue( element.getType( 5L ) == Type.LITERAL );
	    assertTrue( element.getType( 6L ) == Type.MULTIPLE );
	    }
	
	/**
	 * Runs ElementBenchmark.test on this class's class object. Any exception propagates and fails
	 * the test.
	 */
	public void testSparseTreeDataElement2Mixed( )
	    	throws Exception
	    {
	    	ElementBenchmark.test(SparseTreeDataElement2.class);
	    }    
	
	public void testSparseTreeDataElement2Real( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "1.0" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == 1.0);
	    }
	
	public void testSparseTreeDataElement2Real2( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "-infinity" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == Double.NEGATIVE_INFINITY);
	    }
	
	public void testSparseTreeDataElement2Real3( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "infinity" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == Double.POSITIVE_INFINITY);
	    }
	
	public void testSparseTreeDataElement2Real4( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( String.valueOf( Double.MAX_VALUE) );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == Double.MAX_VALUE);
	    }
	
	/**
	 * 4.9E-324 is positive despite the minus in its exponent and must round-trip unchanged.
	 */
	public void testSparseTreeDataElement2Real5( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( String.valueOf( Double.MIN_VALUE) );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == Double.MIN_VALUE);
	    }
	
	/**
	 * Double.isNaN is needed because NaN does not equal itself under ==.
	 */
	public void testSparseTreeDataElement2Real6( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "NaN" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( Double.isNaN(element.getRealValue( )));
	    }
	
	public void testSparseTreeDataElement2Real7( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "-1.0" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == -1.0);
	    }
	
	public void testSparseTreeDataElement2Real8( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "0.0" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.REAL );
	    assertTrue( element.getRealValue( ) == 0.0);
	    }
	
	/**
	 * Quotes force LITERAL, and the returned value excludes the quote marks.
	 */
	public void testSparseTreeDataElement2String( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "\"1\"" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.LITERAL );
	    assertTrue( element.getLiteralValue( ).equals( "1" ) );
	    }
	
	public void testSparseTreeDataElement2String2( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "\"1.0\"" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.LITERAL );
	    assertTrue( element.getLiteralValue( ).equals( "1.0" ) );
	    }
	
	public void testSparseTreeDataElement2String3( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "\"true\"" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.LITERAL );
	    assertTrue( element.getLiteralValue( ).equals( "true" ) );
	    }
	
	public void testSparseTreeDataElement2String4( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "\"()\"" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.LITERAL );
	    assertTrue( element.getLiteralValue( ).equals( "()" ) );
	    }
	
	/**
	 * Two adjacent quote marks give an empty LITERAL value, unlike an unquoted empty input, which
	 * yields NONE.
	 */
	public void testSparseTreeDataElement2String5( )
	        throws Exception
	    {
	    IDataElement element = SparseTreeDataElement2.createElement( "\"\"" );
	
	    assertTrue( element.isScalar( ) );
	    assertTrue( element.getType( ) == Type.LITERAL );
	    assertTrue( element.getLiteralValue( ).equals( "" ) );
	    }
}
