/*
 * JUnit 3 tests for the transform classes, each building a small pipeline and checking what comes
 * out of it. Most tests link a transform to an upstream ConstantTransform with
 * setPreviousStatement, call getElement, and check the result's length, type, value or object
 * identity. The name-lookup tests instead register named transforms in a shared TransformContext
 * and resolve them by name. The tests share no fields; the only state that outlives a method is
 * the file written by testFileTransforms2.
 */
package bellario.compare.tests;

import bellario.compare.IDataElement;
import bellario.compare.cellcycle.CellCycleFrontEnd;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.transform.BoxTransformContainer;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.ExtremaTestTransform;
import bellario.compare.transform.FileTransform;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.ITransformContainer;
import bellario.compare.transform.ITransformContext;
import bellario.compare.transform.InputTransform;
import bellario.compare.transform.ReadFromFileTransform;
import bellario.compare.transform.ScriptEvaluationTransform;
import bellario.compare.transform.SelectColumnsTransform;
import bellario.compare.transform.TransformContext;
import bellario.compare.transform.TransformEvaluationTransform;
import bellario.compare.transform.WriteToFileTransform;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test methods are found by reflection from their "test" prefix, so a new case only needs a public
 * void testXxx method.
 */
public class TransformTests extends TestCase {
	public static void main(String[] arguments) {
		// Runs every test through the console runner, which prints failures and a summary to
		// standard output.
		TestRunner.run(suite());
	}

	public static Test suite() {
		// TestSuite builds one TransformTests instance per public void test method, passing the
		// method name to the constructor below.
		return new TestSuite(TransformTests.class);
	}

	// Both setters are expected to reject the given value.
	protected static void setExtremaTestTransformBadMaxMin(ExtremaTestTransform ett, String bad) {
		// Each setter gets its own try block, so a setter that wrongly accepts the value cannot
		// hide the result of the other. fail() throws an AssertionFailedError, which is not an
		// Exception, so the catch blocks do not swallow it; any exception from a setter counts as
		// a rejection.
		try {
			ett.setMaximum(bad);
			fail();
		} catch (Exception exc) {}
		try {
			ett.setMinimum(bad);
			fail();
		} catch (Exception exc) {}
	}

	public TransformTests(String name) {
		// JUnit 3 uses this name to choose which test method runTest invokes.
		super(name);
	}

	public void testBoxTransformContainer() throws Exception {
		// The container's own constructor must already hold at least one contained transform,
		// since the test reads index 0 and casts it to ITransform.
		ITransformContainer instance = new BoxTransformContainer();
		ITransform constTransform = new ConstantTransform(SparseTreeDataElement.createElement("1"));
		((ITransform) instance.getContainedTransforms().get(0)).setPreviousStatement(constTransform);
		// The identity check means the container hands back the upstream element object itself,
		// not a copy.
		assertTrue(instance.getElement() == constTransform.getElement());
	}

	public void testConstantTransform() throws Exception {
		IDataElement data = SparseTreeDataElement.createElement("1");
		ITransform instance = new ConstantTransform(data);
		// The constant transform must return the exact object it was built with.
		assertTrue(data == instance.getElement());
	}

	public void testExtremaTestTransform1() throws Exception {
		// With the no-argument ConstantTransform as input, the extrema test yields a false
		// boolean.
		ConstantTransform inputTransform = new ConstantTransform();
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		IDataElement result = instance.getElement();
		// Extrema results are checked as length-0 BOOLEAN elements, so the transform returns one
		// flag, not a list.
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertFalse(result.getBooleanValue());
	}

	public void testExtremaTestTransform2() throws Exception {
		// A numeric list of integers and a floating value, with no bounds set, passes the test.
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("(1,2,3,4.0)"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertTrue(result.getBooleanValue());
	}

	public void testExtremaTestTransform3() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("(1,2,\"error\",3,4.0)"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertFalse(result.getBooleanValue());
	}

	public void testExtremaTestTransform4() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("(1,2,3,4.0)"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		// Minimum 2.5 lies above the smallest value 1, so the result is false.
		instance.setMinimum("2.5");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertFalse(result.getBooleanValue());
	}

	public void testExtremaTestTransform5() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("(1,2,3,4.0)"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		// Minimum 1.0 equals the smallest value, the integer 1, so the bound is inclusive and
		// integer and floating values compare numerically.
		instance.setMinimum("1.0");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertTrue(result.getBooleanValue());
	}

	public void testExtremaTestTransform6() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("(1,2,3,4.0)"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		// Maximum 2.5 lies below 3 and 4.0, so the result is false.
		instance.setMaximum("2.5");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertFalse(result.getBooleanValue());
	}

	public void testExtremaTestTransform7() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("(1,2,3,4.0)"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		// Maximum 4.0 equals the largest value, so this bound is inclusive too.
		instance.setMaximum("4.0");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertTrue(result.getBooleanValue());
	}

	public void testExtremaTestTransform8() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("1.0"));
		ExtremaTestTransform instance = new ExtremaTestTransform();
		instance.setPreviousStatement(inputTransform);
		instance.setMinimum("0");
		instance.setMaximum("4");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.BOOLEAN);
		assertTrue(result.getBooleanValue());
	}

	public void testExtremaTestTransform9() throws Exception {
		ExtremaTestTransform instance = new ExtremaTestTransform();
		// Four kinds of value must make both setters throw: the empty string, a quoted string, a
		// one-element list, and a boolean.
		setExtremaTestTransformBadMaxMin(instance, "");
		setExtremaTestTransformBadMaxMin(instance, "\"boo\"");
		// A list is rejected even though its only element, 3, is numeric.
		setExtremaTestTransformBadMaxMin(instance, "(3)");
		setExtremaTestTransformBadMaxMin(instance, "true");
	}

	public void testFileTransforms1() throws Exception {
		ConstantTransform inputTransform1 = new ConstantTransform(SparseTreeDataElement
				.createElement("1"));
		FileTransform fileTransform1 = new WriteToFileTransform();
		// The cast makes the null argument bind to the IDataElement constructor.
		ConstantTransform inputTransform2 = new ConstantTransform((IDataElement) null);
		FileTransform fileTransform2 = new ReadFromFileTransform();
		fileTransform1.setPreviousStatement(inputTransform1);
		// The chain is constant, write, constant with no element, read.
		inputTransform2.setPreviousStatement(fileTransform1);
		fileTransform2.setPreviousStatement(inputTransform2);
		// Neither file transform can run before a filename is set.
		assertFalse(fileTransform1.isRunnable());
		assertFalse(fileTransform2.isRunnable());
	}

	public void testFileTransforms2() throws Exception {
		ConstantTransform inputTransform1 = new ConstantTransform(SparseTreeDataElement
				.createElement("1"));
		FileTransform fileTransform1 = new WriteToFileTransform();
		ConstantTransform inputTransform2 = new ConstantTransform((IDataElement) null);
		FileTransform fileTransform2 = new ReadFromFileTransform();
		fileTransform1.setPreviousStatement(inputTransform1);
		inputTransform2.setPreviousStatement(fileTransform1);
		fileTransform2.setPreviousStatement(inputTransform2);
		// Both transforms use the same relative name, so the read finds what the write stored,
		// resolved against the process working directory.
		fileTransform1.setFilename("test.gen");
		fileTransform2.setFilename("test.gen");
		// The write is evaluated before the read is requested. It returns its input, the integer
		// 1, unchanged.
		IDataElement result1 = fileTransform1.getElement();
		assertTrue(result1.getLength() == 0);
		assertTrue(result1.getType() == IDataElement.Type.INTEGRAL);
		assertTrue(result1.getIntegralValue() == 1);
		// The read returns a length-0 INTEGRAL 1, so both the value and its integral type survive
		// the round trip through the file.
		IDataElement result2 = fileTransform2.getElement();
		assertTrue(result2.getLength() == 0);
		assertTrue(result2.getType() == IDataElement.Type.INTEGRAL);
		assertTrue(result2.getIntegralValue() == 1);
	}

	public void testInputTransform1() throws Exception {
		InputTransform instance = new InputTransform();
		// A new InputTransform allows its result name to be edited by default.
		assertTrue(instance.getAllowResultNameEditing());
	}

	public void testInputTransform2() throws Exception {
		InputTransform instance = new InputTransform();
		instance.setResultName("name1");
		assertTrue(instance.getResultName().equals("name1"));
		// A second setResultName replaces the first value instead of being ignored.
		instance.setResultName("name2");
		assertTrue(instance.getResultName().equals("name2"));
	}

	public void testInputTransform3() throws Exception {
		InputTransform instance = new InputTransform();
		// The runnable flag can be switched on and back off.
		instance.setRunnable(true);
		assertTrue(instance.isRunnable());
		instance.setRunnable(false);
		assertFalse(instance.isRunnable());
	}

	public void testInputTransform4() throws Exception {
		ITransform instance = new InputTransform();
		ITransform inputTransform = new ConstantTransform(SparseTreeDataElement.createElement("1"));
		instance.setPreviousStatement(inputTransform);
		// An InputTransform passes the upstream element through as the same object.
		assertTrue(instance.getElement() == inputTransform.getElement());
	}

	public void testScriptEvaluationTransform1() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		// With no script set, getElement returns null rather than an empty element.
		assertTrue(instance.getElement() == null);
	}

	public void testScriptEvaluationTransform2() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		// With no option supplied, the script variable compare is bound to null.
		instance.setScript("return compare == null");
		assertTrue(instance.getElement().toString().equals("true"));
	}

	public void testScriptEvaluationTransform3() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		// The option key "IProgrammableDataGenerator.compare" supplies the script variable
		// compare. The test expects false, so it needs getLastInstance() to return a non-null
		// object when it runs.
		instance.setOption("IProgrammableDataGenerator.compare", CellCycleFrontEnd.getLastInstance());
		instance.setScript("return compare == null");
		assertTrue(instance.getElement().toString().equals("false"));
	}
	
	public void testScriptEvaluationTransform4() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		// The script variable transform refers to the evaluating transform itself, so the
		// instanceof check on its fully qualified class succeeds.
		instance.setScript("return transform instanceof bellario.compare.transform.ScriptEvaluationTransform;");
		assertTrue(instance.getElement().toString().equals("true"));
	}

	public void testScriptEvaluationTransform5() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		// With no previous statement, the script variable input is null.
		instance.setScript("return input == null");
		assertTrue(instance.getElement().toString().equals("true"));
	}
	
	public void testScriptEvaluationTransform6() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		instance.setPreviousStatement(new ConstantTransform(SparseTreeDataElement.createElement("1")));
		// input is the upstream element, and the script can call its Java methods; here toString()
		// of the element built from "1" is "1".
		instance.setScript("return input.toString ().equals (\"1\")");
		assertTrue(instance.getElement().toString().equals("true"));
	}
	
	public void testScriptEvaluationTransform7() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		instance.setPreviousStatement(new ConstantTransform(SparseTreeDataElement.createElement("1")));
		// The script computes 1 + 1 and the result becomes an element whose text is "2".
		instance.setScript("return 1 + input.getIntegralValue ()");
		assertTrue(instance.getElement().toString().equals("2"));
	}

	public void testScriptEvaluationTransform8() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		instance.setPreviousStatement(new ConstantTransform(SparseTreeDataElement.createElement("1")));
		// Scripts may define functions before the return; f(1, 1) gives 2.
		instance.setScript("f (a, b) { return a + b; }\nreturn f (1, input.getIntegralValue ());");
		assertTrue(instance.getElement().toString().equals("2"));
	}

	public void testScriptEvaluationTransform9() throws Exception {
		ScriptEvaluationTransform instance = new ScriptEvaluationTransform();
		IDataElement data = SparseTreeDataElement.createElement("1");
		instance.setPreviousStatement(new ConstantTransform(data));
		instance.setScript("return input");
		// When the script returns input unchanged, the transform returns that same object rather
		// than wrapping or copying it.
		assertTrue(instance.getElement() == data);
	}

	public void testSelectColumnsTransform1() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("()"));
		SelectColumnsTransform instance = new SelectColumnsTransform();
		// An empty list with no columns set gives a length-0 element of type NONE.
		instance.setPreviousStatement(inputTransform);
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 0);
		assertTrue(result.getType() == IDataElement.Type.NONE);
	}

	public void testSelectColumnsTransform2() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("((1),(2))"));
		SelectColumnsTransform instance = new SelectColumnsTransform();
		instance.setPreviousStatement(inputTransform);
		// Column indices are 1-based. A scalar column spec takes one value per row, so the rows
		// (1) and (2) become the flat list (1, 2), not a list of one-element lists.
		instance.setColumns("1");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 2);
		assertTrue(result.getIntegralValue(1) == 1);
		assertTrue(result.getIntegralValue(2) == 2);
	}

	public void testSelectColumnsTransform3() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("((1,2),(3,4))"));
		SelectColumnsTransform instance = new SelectColumnsTransform();
		instance.setPreviousStatement(inputTransform);
		// A list column spec keeps each row as a list: ((1,2),(3,4)) with columns (1,2) comes back
		// as the same shape and values.
		instance.setColumns("(1,2)");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 2);
		assertTrue(result.getListValue(1).getLength() == 2);
		assertTrue(result.getListValue(1).getIntegralValue(1) == 1);
		assertTrue(result.getListValue(1).getIntegralValue(2) == 2);
		assertTrue(result.getListValue(2).getLength() == 2);
		assertTrue(result.getListValue(2).getIntegralValue(1) == 3);
		assertTrue(result.getListValue(2).getIntegralValue(2) == 4);
	}

	public void testSelectColumnsTransform4() throws Exception {
		ConstantTransform inputTransform = new ConstantTransform(SparseTreeDataElement
				.createElement("((1,2,3),(4,5,6))"));
		SelectColumnsTransform instance = new SelectColumnsTransform();
		instance.setPreviousStatement(inputTransform);
		// Columns may be reordered and repeated: row (1,2,3) becomes (2,1,1), and row (4,5,6)
		// becomes (5,4,4).
		instance.setColumns("(2,1,1)");
		IDataElement result = instance.getElement();
		assertTrue(result.getLength() == 2);
		assertTrue(result.getListValue(1).getLength() == 3);
		assertTrue(result.getListValue(1).getIntegralValue(1) == 2);
		assertTrue(result.getListValue(1).getIntegralValue(2) == 1);
		assertTrue(result.getListValue(1).getIntegralValue(3) == 1);
		assertTrue(result.getListValue(2).getLength() == 3);
		assertTrue(result.getListValue(2).getIntegralValue(1) == 5);
		assertTrue(result.getListValue(2).getIntegralValue(2) == 4);
		assertTrue(result.getListValue(2).getIntegralValue(3) == 4);
	}

	public void testTransformEvaluationTransform1() throws Exception {
		ITransformContext context = new TransformContext();
		ITransform constTransform = new ConstantTransform(SparseTreeDataElement.createElement("1"));
		// The target is named before it is given the shared context, and the instance looks it up
		// in that same context by name.
		constTransform.setName("target");
		constTransform.setEvaluationContext(context);
		TransformEvaluationTransform instance = new TransformEvaluationTransform();
		instance.setEvaluationContext(context);
		instance.setTransformName(constTransform.getName());
		// Lookup by name returns the target's element object itself, not a copy.
		assertTrue(instance.getElement() == constTransform.getElement());
	}

	public void testTransformEvaluationTransform2() throws Exception {
		ITransformContext context = new TransformContext();
		ITransform constTransform = new ConstantTransform(SparseTreeDataElement.createElement("1"));
		constTransform.setName("target");
		constTransform.setEvaluationContext(context);
		ITransform constTransform2 = new ConstantTransform(SparseTreeDataElement.createElement("2"));
		constTransform2.setName("target2");
		constTransform2.setEvaluationContext(context);
		TransformEvaluationTransform instance = new TransformEvaluationTransform();
		instance.setEvaluationContext(context);
		// With two transforms in the context, the lookup picks the one whose name matches, here
		// the first registered.
		instance.setTransformName(constTransform.getName());
		assertTrue(instance.getElement() == constTransform.getElement());
	}

	public void testTransformEvaluationTransform3() throws Exception {
		ITransformContext context = new TransformContext();
		ITransform constTransform = new ConstantTransform(SparseTreeDataElement.createElement("1"));
		constTransform.setName("target");
		constTransform.setEvaluationContext(context);
		ITransform constTransform2 = new ConstantTransform(SparseTreeDataElement.createElement("2"));
		constTransform2.setName("target2");
		constTransform2.setEvaluationContext(context);
		TransformEvaluationTransform instance = new TransformEvaluationTransform();
		instance.setEvaluationContext(context);
		// The second registered transform is found just as well, so lookup does not depend on
		// registration order.
		instance.setTransformName(constTransform2.getName());
		assertTrue(instance.getElement() == constTransform2.getElement());
	}

	public void testTransformEvaluationTransform4() throws Exception {
		ITransformContext context = new TransformContext();
		TransformEvaluationTransform instance = new TransformEvaluationTransform();
		// A new instance is not runnable; setting a transform name alone makes it runnable, with
		// no evaluation context set.
		assertFalse(instance.isRunnable());
		instance.setTransformName("target");
		assertTrue(instance.isRunnable());
	}

	public void testTransformEvaluationTransform5() throws Exception {
		ITransformContext context = new TransformContext();
		TransformEvaluationTransform instance = new TransformEvaluationTransform();
		instance.setTransformName("target");
		// With a name but no context, getElement still returns an element, of length 0, instead of
		// null.
		assertTrue(instance.getElement().getLength() == 0);
	}

	public void testTransformEvaluationTransform6() throws Exception {
		ITransformContext context = new TransformContext();
		ITransform constTransform = new ConstantTransform(SparseTreeDataElement.createElement("1"));
		constTransform.setName("target");
		constTransform.setEvaluationContext(context);
		TransformEvaluationTransform instance = new TransformEvaluationTransform();
		instance.setEvaluationContext(context);
		// A name that no transform in the context carries also gives a length-0 element rather
		// than an exception.
		instance.setTransformName("target2");
		assertTrue(instance.getElement().getLength() == 0);
	}
}
