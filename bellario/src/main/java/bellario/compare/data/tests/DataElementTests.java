/*
 * JUnit tests of element text parsing, element editing, packed and flipped elements, and
 * generators written to XML and read back, run through suite or main. Malformed text must throw
 * IllegalArgumentException from createElement, while createElementSafe must give an element of
 * type NONE instead. The editing tests trace how positions of a SparseTreeDataElement move when a
 * scalar becomes a list or a value is unset. The XML test writes a list and a map holding one
 * generator and checks that its element, attributes and name-with-GUID key come back. Each test
 * builds its own objects, so the tests share no state.
 */
package bellario.compare.data.tests;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.DataGeneratorMap;
import bellario.compare.data.EditableDataGenerator;
import bellario.compare.data.FlippedDataElement;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IDataGeneratorList;
import bellario.compare.data.IDataGeneratorMap;
import bellario.compare.data.PackedDoubleDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.Compare;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Element text that is refused, the editing rules the transforms and objectives rely on, and
 * generators kept through an XML file.
 */
public class DataElementTests extends TestCase {
	/**
	 * Runs the whole suite in the text runner and prints its results.
	 */
	public static void main(final String[] args) {
		TestRunner.run(suite());
	}

	/**
	 * The class-based TestSuite picks up every public method whose name begins with test.
	 */
	public static Test suite() {
		return new TestSuite(DataElementTests.class);
	}

	public DataElementTests(final String name) {
		super(name);
	}

	public void testMalformedTextRefused() throws Exception {
		// Each text is checked twice: createElement must throw, and createElementSafe must return
		// an empty element for the same text.
		final String[] texts = { "(1, 2", "(1))", "\"open", "word", "(1 2)", "1 \"a\"", "(true, maybe)", "0x10" };
		for (int i = 0; i < texts.length; i++) {
			try {
				SparseTreeDataElement.createElement(texts[i]);
				fail(texts[i]);
			} catch (final IllegalArgumentException e) {
				// Refused.
			}
			// The safe form gives an empty element instead.
			assertTrue(SparseTreeDataElement.createElementSafe(texts[i]).getType() == IDataElement.Type.NONE);
		}
	}

	public void testEditingRules() throws Exception {
		// Writing position 1 of a scalar makes it a list (WOSSObjective's weights).
		final IEditableDataElement weights = SparseTreeDataElement.createElement("2");
		// A scalar reports length 0, since getLength counts positions only for a list.
		assertEquals(0L, weights.getLength());
		// Writing position 1 with the scalar's own value read as a real turns 2 into the one-item
		// list (2.0).
		weights.setValue(1, weights.forceRealValue());
		assertEquals("(2.0)", weights.toString());

		// makeList moves the scalar to position 1 (SelectColumnsTransform's columns).
		final IEditableDataElement columns = SparseTreeDataElement.createElement("\"X\"");
		columns.makeList();
		assertEquals("(\"X\")", columns.toString());

		// unsetValue shifts the later positions down.
		final IEditableDataElement list = SparseTreeDataElement.createElement("(1, , NaN, -Infinity, \"a, (b)\", (true, ()))");
		// An empty slot between commas prints as No Value, while NaN, -Infinity and a quoted
		// string holding commas and parentheses keep their text.
		assertEquals("(1, No Value, NaN, -Infinity, \"a, (b)\", (true, ()))", list.toString());
		// Unsetting position 2 removes the No Value slot, so NaN moves from position 3 to 2 and
		// the length drops from 6 to 5.
		list.unsetValue(2);
		assertEquals("(1, NaN, -Infinity, \"a, (b)\", (true, ()))", list.toString());
		assertEquals(5L, list.getLength());
	}

	public void testWholeNumbersAndSelectedRows() throws Exception {
		// Whole numbers parse as Long; a packed double element stores them as doubles.
		final IEditableDataElement packed = PackedDoubleDataElement.createElement(new StringReader("(1, 2, 3)"));
		// The text 5 is stored as a double, so the whole list prints with .0 on every item.
		packed.setValueInterpreted(2, "5");
		assertEquals("(1.0, 5.0, 3.0)", packed.toString());
		assertEquals(7.0, PackedDoubleDataElement.createElement(new StringReader("7")).getRealValue(), 0.0);

		// A row of a flip is a list, also past the flipped lists' count (SelectColumnsTransform's rows).
		final IDataElement rows = FlippedDataElement.flip(SparseTreeDataElement.createElement("((1.0, 2.0, 4.0), (10, 20, 40))"));
		// Row 3 pairs the third items of both lists, 4.0 and 40, each printed as it was parsed.
		assertEquals("(4.0, 40)", rows.getListValue(3).toString());
	}

	public void testFlipOfUntiedFlipRestoresOrientation() throws Exception {
		final IDataElement untied = FlippedDataElement.flip(SparseTreeDataElement.createElement("((1, 2, 3), (10, 20, 30))"), false);
		// Flipping the untied flip again gives the original two lists of three, in their original
		// order.
		assertEquals("((1, 2, 3), (10, 20, 30))", FlippedDataElement.flip(untied).toString());
	}

	public void testSliceBeyondCapacityReadsNaN() throws Exception {
		final IDataElement packed = PackedDoubleDataElement.createElement(new StringReader("(1, 2, 3)"));
		// A null array is passed, and the slice that comes back reads NaN for a value lying past
		// the three stored ones.
		assertTrue(Double.isNaN(packed.getSlice((double[]) null, 20, 2, 1)[1]));
	}

	public void testGeneratorsKeptInXML() throws Exception {
		final EditableDataGenerator generator = new EditableDataGenerator(SparseTreeDataElement.createElement("((0.0, 1.5), (0.5, , 2.0))"));
		generator.setName("Wild type");
		generator.setAttribute(IDataGenerator.ATTRIBUTE_GUID, "guid-7");
		generator.setAttribute("ITypeChecker.typeName", "X-Y Time Series");
		// @ and | separate the state that keeps the attributes.
		generator.setAttribute(IDataGenerator.ATTRIBUTE_COMMENT, "grown @ 30C | YPD");
		final IDataGeneratorList list = new DataGeneratorList();
		list.add(generator);
		final IDataGeneratorMap map = new DataGeneratorMap();
		// The map keeps the generator under its name and GUID, the same pair the Keys below look
		// it up by.
		map.put("Wild type", "guid-7", generator);

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final XMLEncoder encoder = new XMLEncoder(out);
		// The encoder is prepared before any object is written; the decoder then reads the list
		// and the map back in that same order.
		Compare.updateEncoder(encoder);
		encoder.writeObject(list);
		encoder.writeObject(map);
		encoder.close();
		final XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()));
		final IDataGeneratorList listRead = (IDataGeneratorList) decoder.readObject();
		final IDataGeneratorMap mapRead = (IDataGeneratorMap) decoder.readObject();
		decoder.close();

		final IDataGenerator read = listRead.get(new IDataGeneratorCollection.Key("Wild type", "guid-7"));
		assertEquals("((0.0, 1.5), (0.5, No Value, 2.0))", read.getElement().toString());
		assertEquals("X-Y Time Series", read.getAttribute("ITypeChecker.typeName"));
		// The comment comes back with its @ and | characters unchanged.
		assertEquals("grown @ 30C | YPD", read.getComment());
		assertNotNull(mapRead.get(new IDataGeneratorCollection.Key("Wild type", "guid-7")));
	}
}
