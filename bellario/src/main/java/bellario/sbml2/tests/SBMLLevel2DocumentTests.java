/*
 * Reads the model.xml fixture, writes it back and checks that the written document has the same
 * elements, attributes and text as the source, that a second read and write gives identical text,
 * and that the string forms the model offers come out as expected. A document whose root is not
 * SBML must be refused. Comparison goes through namespace-aware DOM trees, so MathML in the
 * default namespace can match the math: prefix the writer uses.
 */
package bellario.sbml2.tests;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import bellario.sbml2.KineticLaw;
import bellario.sbml2.Model;
import bellario.sbml2.Port;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbmlx.ConservationRelationRule;
import bellario.sbmlx.JModel;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Reads model.xml (MathML in the default namespace, as other tools write it), writes it and reads
 * it again.
 */
public class SBMLLevel2DocumentTests extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(SBMLLevel2DocumentTests.class);
	}

	public SBMLLevel2DocumentTests(String name) {
		super(name);
	}

	private static String write(Model model) throws Exception {
		StringWriter writer = new StringWriter();
		new SBMLLevel2Document(model).writeDocument(writer);
		return writer.toString();
	}

	private static Model parse(String text) throws Exception {
		return SBMLLevel2Document.readDocument(new BufferedReader(new StringReader(text))).getModel();
	}

	private static Element dom(String text) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Needed so that elements are compared by namespace URI and local name rather than by
		// prefix.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
	}

	/**
	 * Compares namespace, name, attributes (numbers by value) and text of two elements and their
	 * children; namespace declarations and blank text are left out.
	 */
	private static void assertSameElement(String path, Element expected, Element actual) {
		path += "/" + expected.getLocalName();
		// Namespace and local name are joined, so a default-namespace ci and a prefixed math:ci in
		// the same namespace compare equal.
		assertEquals(path, expected.getNamespaceURI() + expected.getLocalName(), actual.getNamespaceURI() + actual.getLocalName());
		NamedNodeMap attributes = expected.getAttributes();
		int count = 0;
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (attribute.getNodeName().startsWith("xmlns")) continue;
			count++;
			// A missing attribute reads as the empty string here, so it fails the comparison below
			// unless the expected value is empty too.
			String value = actual.getAttributeNS(attribute.getNamespaceURI(), attribute.getLocalName());
			try {
				// Values are compared as numbers when both parse, so 1 and 1.0 match; if either
				// does not parse, the strings must match exactly.
				assertEquals(path + "@" + attribute.getNodeName(), Double.parseDouble(attribute.getNodeValue()), Double.parseDouble(value), 0);
			} catch (NumberFormatException e) {
				assertEquals(path + "@" + attribute.getNodeName(), attribute.getNodeValue(), value);
			}
		}
		// Subtracting the actual non-xmlns attributes leaves zero only when both elements carry as
		// many, which catches extra attributes in the written document.
		for (int i = 0; i < actual.getAttributes().getLength(); i++) {
			if (!actual.getAttributes().item(i).getNodeName().startsWith("xmlns")) count--;
		}
		assertEquals(path + " attributes", 0, count);
		// Children are matched by position, so their order must match as well.
		List expectedChildren = children(expected), actualChildren = children(actual);
		assertEquals(path + " children", expectedChildren.size(), actualChildren.size());
		for (int i = 0; i < expectedChildren.size(); i++) {
			Node e = (Node) expectedChildren.get(i), a = (Node) actualChildren.get(i);
			if (e instanceof Element) {
				assertTrue(path, a instanceof Element);
				assertSameElement(path, (Element) e, (Element) a);
			} else {
				// Text is compared trimmed, so indentation does not matter.
				assertEquals(path, e.getNodeValue().trim(), a.getNodeValue().trim());
			}
		}
	}

	private static List children(Element element) {
		List children = new ArrayList();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Keeps elements and non-blank text; comments and blank text between elements are
			// dropped.
			if (child instanceof Element || (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0)) children.add(child);
		}
		return children;
	}

	public void testRoundTrip() throws Exception {
		String source = Files.readString(Path.of(getClass().getResource("model.xml").toURI()));
		Model model = parse(source);
		String written = write(model);
		assertSameElement("", dom(source), dom(written));
		// Writing what was written must give the same text, so the output is stable after one
		// pass.
		assertEquals(written, write(parse(written)));

		// the string forms the Model Builder and the XPP translator parse
		KineticLaw law = ((Reaction) model.getReactions().get(1)).getKineticLaw();
		assertEquals("<math:math><math:apply><math:times/><math:ci>kloc</math:ci><math:ci>S_1</math:ci></math:apply></math:math>", law.getMath());
		assertEquals("<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">Round trip &amp; fixture</p></notes>", model.getNotes().get(0));
		assertEquals("A_1", ((Port) model.getPorts().get(0)).getTargetObjectReference().getObject());
		assertEquals("B_1", model.findElementWithName("B", 32).getId());
		assertEquals(0.05, ((bellario.sbml2.Parameter) model.findElementWithId("kloc", 1024)).getValue(), 0);
		// The annotated algebraic rule of the fixture becomes a ConservationRelationRule when the
		// model is converted to a JModel.
		ConservationRelationRule rule = (ConservationRelationRule) new JModel(model).getConservationRelationRules().get(0);
		assertEquals("B_1", rule.getDependentSpeciesId());
		assertEquals("T0_1", rule.getConstantTotalParameterId());
	}

	public void testNotSBML() throws Exception {
		try {
			// A root element other than SBML must end in an IOException.
			parse("<html><model/></html>");
			fail();
		} catch (java.io.IOException e) {
			// expected
		}
	}

}
