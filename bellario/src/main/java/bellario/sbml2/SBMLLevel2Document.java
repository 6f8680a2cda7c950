/*
 * Converts between SBML Level 2 XML text and a Model object tree. Reading parses with a
 * namespace-aware DOM parser, lifts the port list out of the model annotation, then walks each
 * listOf section into model objects, while math, notes and annotations are turned back into
 * strings by serialize and writeNode. Writing builds the whole document in one StringBuffer, with
 * writeElement choosing the element by the object's class and recursing through writeList, and
 * writeMerged joins each object's notes or annotation entries into one element. The only state is
 * the model given to the constructor.
 */
package bellario.sbml2;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An SBML Level 2 Version 1 document: reads a file into a {@link Model} and writes a model to
 * a file. Later versions of Level 2 are read too; what Version 1 lacks is skipped.
 * <p>
 * Math, notes and annotations are kept as text: MathML with the prefix math: on every element
 * and without namespace declaration (declared once on the sbml element when written), each
 * notes element and each annotation element whole. The ports of the model are kept in its
 * annotation as <code>&lt;bellario:listOfPorts&gt;&lt;bellario:port bellario:id=".."
 * bellario:name=".." bellario:input="true" bellario:target=".."/&gt;&lt;/bellario:listOfPorts&gt;</code>.
 */
public class SBMLLevel2Document {

	private static final String SBML_NAMESPACE = "http://www.sbml.org/sbml/level2";

	private static final String MATHML_NAMESPACE = "http://www.w3.org/1998/Math/MathML";

	private static final String BELLARIO_NAMESPACE = "http://www.sbml.org/2001/ns/bellario";

	/**
	 * Matches a string that is exactly one notes or annotation element: group 1 is the name, group
	 * 2 the start tag's attribute text, group 3 the content, and the backreference makes the end
	 * tag use the same name. For example, <notes xmlns:h="u"><h:p/></notes> gives group 2 `
	 * xmlns:h="u"` and group 3 <h:p/>.
	 */
	private static final Pattern outerElement = Pattern.compile("(?s)\\A\\s*<(notes|annotation)\\b([^>]*)>(.*)</\\1>\\s*\\z");

	/**
	 * Captures the prefix and URI of each prefixed declaration; a default xmlns="..." has no colon
	 * and so never matches.
	 */
	private static final Pattern namespaceDeclaration = Pattern.compile("xmlns:([\\w.-]+)\\s*=\\s*\"([^\"]*)\"");

	private final Model model;

	public SBMLLevel2Document(Model model) {
		this.model = model;
	}

	public Model getModel() {
		return model;
	}

	// ----------------------------------------------------------------- reading

	public static SBMLLevel2Document readDocument(String fileName) throws IOException {
		// The stream is closed in finally even when parsing fails; the Reader overload leaves
		// closing to its caller.
		InputStream in = new FileInputStream(fileName);
		try {
			return read(new InputSource(in));
		} finally {
			in.close();
		}
	}

	public static SBMLLevel2Document readDocument(Reader reader) throws IOException {
		return read(new InputSource(reader));
	}

	private static SBMLLevel2Document read(InputSource source) throws IOException {
		try {
			// Namespace awareness is needed because every lookup below uses getLocalName or
			// getAttributeNS, which give no local name on a parser that ignores namespaces.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// External entities and external DTD loading are turned off, so parsing never opens
			// other files or URLs that the document names.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			Document document = factory.newDocumentBuilder().parse(source);
			// Only local names are compared, so a model element in any namespace is accepted; the
			// level and version attributes are not checked.
			Element model = child(document.getDocumentElement(), "model");
			if (!document.getDocumentElement().getLocalName().equals("sbml") || model == null) throw new IOException("Not an SBML document.");
			return new SBMLLevel2Document(readModel(model));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw (IOException) new IOException("Unable to read the SBML document: " + e.getMessage()).initCause(e);
		}
	}

	private static Model readModel(Element element) {
		Model model = new Model();
		// Ports are read first and their list is removed from the DOM before readSBaseId
		// serializes the annotation, so they are not kept a second time as annotation text;
		// writeDocument rebuilds the list from the Port objects.
		Element annotation = child(element, "annotation");
		Element ports = (annotation == null) ? null : child(annotation, "listOfPorts");
		if (ports != null) {
			for (Iterator i = children(ports, "port").iterator(); i.hasNext();) {
				Element portElement = (Element) i.next();
				Port port = new Port();
				port.setId(portElement.getAttributeNS(BELLARIO_NAMESPACE, "id"));
				port.setName(portElement.getAttributeNS(BELLARIO_NAMESPACE, "name"));
				// Boolean.valueOf gives true only for "true" in any case, so "1" here means false,
				// unlike bool below.
				port.setInput(Boolean.valueOf(portElement.getAttributeNS(BELLARIO_NAMESPACE, "input")).booleanValue());
				port.addTargetObject(new TargetObjectReference(portElement.getAttributeNS(BELLARIO_NAMESPACE, "target")));
				model.getPorts().add(port);
			}
			annotation.removeChild(ports);
		}
		readSBaseId(element, model);
		// When a listOf element is missing, child returns null and children(null, ...) yields an
		// empty list, so the loop just does nothing.
		for (Iterator i = children(element, "listOfFunctionDefinitions", "functionDefinition").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			FunctionDefinition function = new FunctionDefinition();
			readSBaseId(e, function);
			function.setMath(math(e));
			model.getFunctionDefinitions().add(function);
		}
		for (Iterator i = children(element, "listOfUnitDefinitions", "unitDefinition").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			UnitDefinition unitDefinition = new UnitDefinition();
			readSBaseId(e, unitDefinition);
			for (Iterator j = children(e, "listOfUnits", "unit").iterator(); j.hasNext();) {
				Element u = (Element) j.next();
				// The defaults multiplier 1, scale 0, exponent 1 and offset 0 are the same values
				// the writer omits, so units round-trip; the int casts truncate, so an exponent of
				// "2.7" is read as 2.
				Unit unit = new Unit(Unit.findBaseUnit(u.getAttribute("kind")), number(u, "multiplier", 1.0), (int) number(u, "scale", 0), (int) number(u, "exponent", 1), number(u, "offset", 0.0));
				readSBase(u, unit);
				unitDefinition.addUnit(unit);
			}
			model.getUnitDefinitions().add(unitDefinition);
		}
		for (Iterator i = children(element, "listOfCompartments", "compartment").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			Compartment compartment = new Compartment();
			readSBaseId(e, compartment);
			// Defaults here match the omitted values in writeElement, so an absent attribute is
			// written back as absent.
			compartment.spatialDimensions = (int) number(e, "spatialDimensions", 3);
			compartment.size = number(e, "size", Double.NaN);
			compartment.units = text(e, "units");
			compartment.outside = text(e, "outside");
			compartment.constant = bool(e, "constant", true);
			model.getCompartments().add(compartment);
		}
		for (Iterator i = children(element, "listOfSpecies", "species").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			Species species = new Species();
			readSBaseId(e, species);
			species.compartment = text(e, "compartment");
			species.initialAmount = number(e, "initialAmount", Double.NaN);
			species.initialConcentration = number(e, "initialConcentration", Double.NaN);
			species.substanceUnits = text(e, "substanceUnits");
			species.spatialSizeUnits = text(e, "spatialSizeUnits");
			species.hasOnlySubstanceUnits = bool(e, "hasOnlySubstanceUnits", false);
			species.boundaryCondition = bool(e, "boundaryCondition", false);
			species.constant = bool(e, "constant", false);
			// Records whether charge was present, so an explicit charge of 0 can be told apart
			// from no charge and is written again.
			species.chargeSet = e.hasAttribute("charge");
			species.charge = (int) number(e, "charge", 0);
			model.getSpecies().add(species);
		}
		for (Iterator i = children(element, "listOfParameters", "parameter").iterator(); i.hasNext();) {
			model.getParameters().add(readParameter((Element) i.next()));
		}
		Element rules = child(element, "listOfRules");
		// Rules of all kinds share one list, so every child element is taken and sorted by local
		// name; any other element name is skipped.
		for (Iterator i = children(rules, null).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			Rule rule;
			if (e.getLocalName().equals("algebraicRule")) {
				rule = new AlgebraicRule();
			} else if (e.getLocalName().equals("assignmentRule") || e.getLocalName().equals("rateRule")) {
				// The cast gives both branches of the conditional the type Rule.
				rule = e.getLocalName().equals("rateRule") ? (Rule) new RateRule() : new AssignmentRule();
				((VariableRule) rule).setVariable(text(e, "variable"));
			} else {
				continue;
			}
			readSBase(e, rule);
			rule.setMath(math(e));
			model.getRules().add(rule);
		}
		for (Iterator i = children(element, "listOfReactions", "reaction").iterator(); i.hasNext();) {
			model.getReactions().add(readReaction((Element) i.next()));
		}
		for (Iterator i = children(element, "listOfEvents", "event").iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			Event event = new Event();
			readSBaseId(e, event);
			event.setTimeUnits(text(e, "timeUnits"));
			// math accepts a null element, so a missing trigger or delay leaves the value null.
			event.setTrigger(math(child(e, "trigger")));
			event.setDelay(math(child(e, "delay")));
			for (Iterator j = children(e, "listOfEventAssignments", "eventAssignment").iterator(); j.hasNext();) {
				Element a = (Element) j.next();
				EventAssignment assignment = new EventAssignment();
				readSBase(a, assignment);
				assignment.setVariable(text(a, "variable"));
				assignment.setMath(math(a));
				event.getEventAssignment().add(assignment);
			}
			model.getEvents().add(event);
		}
		return model;
	}

	/**
	 * Used both for model parameters and for the local parameters of a kinetic law.
	 */
	private static Parameter readParameter(Element e) {
		Parameter parameter = new Parameter();
		readSBaseId(e, parameter);
		parameter.value = number(e, "value", Double.NaN);
		parameter.units = text(e, "units");
		parameter.constant = bool(e, "constant", true);
		return parameter;
	}

	private static Reaction readReaction(Element e) {
		Reaction reaction = new Reaction();
		readSBaseId(e, reaction);
		reaction.setReversible(bool(e, "reversible", true));
		reaction.setFast(bool(e, "fast", false));
		// Pass 0 reads reactants and pass 1 products; both lists use speciesReference elements,
		// and the pass chooses which reaction list gets each reference.
		for (int side = 0; side < 2; side++) {
			for (Iterator i = children(e, (side == 0) ? "listOfReactants" : "listOfProducts", "speciesReference").iterator(); i.hasNext();) {
				Element r = (Element) i.next();
				SpeciesReference reference = new SpeciesReference();
				readSBase(r, reference);
				reference.setSpecies(text(r, "species"));
				// stoichiometry defaults to 1.0 even when stoichiometryMath is present; the writer
				// then leaves the attribute out and writes only the math.
				reference.setStoichiometry(number(r, "stoichiometry", 1.0));
				Element stoichiometryMath = child(r, "stoichiometryMath");
				if (stoichiometryMath != null) {
					StoichiometryMath math = new StoichiometryMath();
					readSBase(stoichiometryMath, math);
					math.setMath(math(stoichiometryMath));
					reference.setStoichiometryMath(math);
				}
				((side == 0) ? reaction.getReactant() : reaction.getProduct()).add(reference);
			}
		}
		for (Iterator i = children(e, "listOfModifiers", "modifierSpeciesReference").iterator(); i.hasNext();) {
			Element m = (Element) i.next();
			ModifierSpeciesReference modifier = new ModifierSpeciesReference();
			readSBase(m, modifier);
			modifier.setSpecies(text(m, "species"));
			reaction.getModifier().add(modifier);
		}
		// The kinetic law is optional, and when it is missing the reaction's law stays null.
		Element lawElement = child(e, "kineticLaw");
		if (lawElement != null) {
			KineticLaw law = new KineticLaw();
			readSBase(lawElement, law);
			law.setMath(math(lawElement));
			law.setTimeUnits(text(lawElement, "timeUnits"));
			law.setSubstanceUnits(text(lawElement, "substanceUnits"));
			for (Iterator i = children(lawElement, "listOfParameters", "parameter").iterator(); i.hasNext();) {
				law.getParameter().add(readParameter((Element) i.next()));
			}
			reaction.setKineticLaw(law);
		}
		return reaction;
	}

	/**
	 * Reads id and name (the id when there is no name), metaid, notes and annotation.
	 */
	private static void readSBaseId(Element e, SBaseId sbase) {
		sbase.setId(text(e, "id"));
		// With no name the id is used, so <species id="A"/> gets the name "A"; with neither
		// attribute the name is null.
		sbase.setName(e.hasAttribute("name") ? e.getAttribute("name") : text(e, "id"));
		readSBase(e, sbase);
	}

	private static void readSBase(Element e, SBase sbase) {
		sbase.setMetaid(text(e, "metaid"));
		Element notes = child(e, "notes");
		// Notes are stored as the whole notes element text, outer tag included, which writeMerged
		// later strips.
		if (notes != null) sbase.getNotes().add(serialize(notes));
		Element annotation = child(e, "annotation");
		// An annotation is kept only if it has a child element, so an empty one, or one that held
		// only the port list removed above, adds nothing.
		if (annotation != null && child(annotation, null) != null) sbase.getAnnotations().add(serialize(annotation));
	}

	/**
	 * Returns the MathML of the math child of the element, or null.
	 */
	private static String math(Element e) {
		Element math = (e == null) ? null : child(e, "math");
		return (math == null) ? null : serialize(math);
	}

	/**
	 * Returns the first child element of the local name (any name for null), or null.
	 */
	private static Element child(Element e, String localName) {
		// Looks only at direct children and matches the local name without regard to namespace.
		List children = children(e, localName);
		return children.isEmpty() ? null : (Element) children.get(0);
	}

	private static List children(Element e, String localName) {
		List children = new ArrayList();
		for (Node node = (e == null) ? null : e.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Text, comment and other non-element nodes are skipped, so whitespace between
			// elements never counts.
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) children.add(node);
		}
		return children;
	}

	private static List children(Element e, String listName, String localName) {
		return children(child(e, listName), localName);
	}

	private static String text(Element e, String attribute) {
		// Returns null for an absent attribute, so callers can tell it from an empty value.
		return e.hasAttribute(attribute) ? e.getAttribute(attribute) : null;
	}

	private static double number(Element e, String attribute, double otherwise) {
		String text = text(e, attribute);
		if (text == null) return otherwise;
		text = text.trim();
		// INF and -INF are mapped to infinities; any other text goes to Double.parseDouble, whose
		// NumberFormatException read wraps as an IOException.
		if (text.equals("INF")) return Double.POSITIVE_INFINITY;
		if (text.equals("-INF")) return Double.NEGATIVE_INFINITY;
		return Double.parseDouble(text);
	}

	private static boolean bool(Element e, String attribute, boolean otherwise) {
		String text = text(e, attribute);
		// Only "true" or "1" after trimming count as true; "false", "0" and "TRUE" all give false.
		return (text == null) ? otherwise : (text.trim().equals("true") || text.trim().equals("1"));
	}

	/**
	 * Writes an element of math, notes or an annotation as text. MathML elements get the prefix
	 * math: and no declaration; the namespaces of other prefixes are declared on the outer
	 * element, a default namespace where it changes.
	 */
	private static String serialize(Element e) {
		StringBuffer out = new StringBuffer();
		Map prefixes = new LinkedHashMap();
		// Prefixes are gathered from the whole subtree so that all their declarations go on the
		// outer element only.
		collectPrefixes(e, prefixes);
		// Passing the element's own namespace as the default means an unprefixed outer element,
		// such as notes in the SBML namespace, gets no xmlns and takes that of its place in the
		// written document.
		writeNode(e, out, prefixes, e.getNamespaceURI());
		return out.toString();
	}

	private static void collectPrefixes(Node node, Map prefixes) {
		// MathML is skipped because it is written with the math prefix declared on the sbml
		// element; xmlns and xml are skipped as built-in prefixes, and for a prefix bound twice
		// the first URI found wins.
		if (node.getPrefix() != null && !MATHML_NAMESPACE.equals(node.getNamespaceURI()) && !"xmlns".equals(node.getPrefix()) && !"xml".equals(node.getPrefix()) && !prefixes.containsKey(node.getPrefix())) {
			prefixes.put(node.getPrefix(), node.getNamespaceURI());
		}
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			// Attributes are visited too, since a prefixed attribute such as bellario:id needs its
			// declaration even when no element uses that prefix.
			collectPrefixes(attributes.item(i), prefixes);
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) collectPrefixes(child, prefixes);
		}
	}

	private static void writeNode(Element e, StringBuffer out, Map declarations, String defaultNamespace) {
		boolean math = MATHML_NAMESPACE.equals(e.getNamespaceURI());
		// Every MathML element is renamed to math:localName whatever its source prefix, so both
		// <m:apply> and an unprefixed <apply> in the MathML namespace become <math:apply>.
		String name = math ? "math:" + e.getLocalName() : e.getNodeName();
		out.append("<" + name);
		// Only the outer call gets declarations; recursive calls pass an empty map.
		for (Iterator i = declarations.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			out.append(" xmlns:" + entry.getKey() + "=\"" + XMLPrinter.quote((String) entry.getValue()) + "\"");
		}
		String namespace = e.getNamespaceURI();
		// An unprefixed element whose namespace differs from the inherited default declares it and
		// becomes the new default for its descendants; for example, a p in XHTML inside notes gets
		// xmlns, and a b inside that p does not.
		if (!math && e.getPrefix() == null && namespace != null && !namespace.equals(defaultNamespace)) {
			out.append(" xmlns=\"" + XMLPrinter.quote(namespace) + "\"");
			defaultNamespace = namespace;
		}
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			// Source declarations are dropped because the needed ones are written above; this
			// drops every attribute whose name starts with xmlns.
			if (attribute.getName().startsWith("xmlns")) continue;
			out.append(" " + attribute.getName() + "=\"" + XMLPrinter.quote(attribute.getValue()) + "\"");
		}
		// Only an element with no child node at all is self-closed; a single whitespace text node
		// gives an open and an end tag.
		if (e.getFirstChild() == null) {
			out.append("/>");
			return;
		}
		out.append(">");
		for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				writeNode((Element) child, out, new LinkedHashMap(), defaultNamespace);
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				out.append(XMLPrinter.quote(child.getNodeValue()));
			}
		}
		out.append("</" + name + ">");
	}

	// ----------------------------------------------------------------- writing

	public void writeDocument(String fileName) throws IOException {
		// The stream is encoded as UTF-8 to match the declaration writeDocument writes, and it is
		// closed in finally.
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
		try {
			writeDocument(writer);
		} finally {
			writer.close();
		}
	}

	/**
	 * Writes the document (UTF-8 is declared) and flushes the writer.
	 */
	public void writeDocument(Writer writer) throws IOException {
		// The whole document is built in memory and handed to the writer in one write.
		StringBuffer out = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The math prefix is declared once here, which is why stored MathML carries math: without
		// its own declaration; level 2 version 1 is written whatever version was read.
		out.append("<sbml xmlns=\"" + SBML_NAMESPACE + "\" xmlns:math=\"" + MATHML_NAMESPACE + "\" level=\"2\" version=\"1\">\n");
		out.append(" <model" + attributes(model) + ">\n");
		// A copy, so the generated port annotation is not added to the model's own list and
		// repeated writes do not pile up entries.
		List annotations = new ArrayList(model.getAnnotations());
		if (!model.getPorts().isEmpty()) {
			// The port annotation carries its own bellario declaration, which writeMerged lifts
			// onto the merged annotation element, matching the namespace readModel reads the port
			// attributes in.
			StringBuffer ports = new StringBuffer("<annotation xmlns:bellario=\"" + BELLARIO_NAMESPACE + "\"><bellario:listOfPorts>");
			for (Iterator i = model.getPorts().iterator(); i.hasNext();) {
				Port port = (Port) i.next();
				// A null id, name or target leaves that attribute out; input is always written.
				ports.append("<bellario:port" + attribute("bellario:id", port.getId()) + attribute("bellario:name", port.getName()) + attribute("bellario:input", String.valueOf(port.isInput())) + attribute("bellario:target", (port.getTargetObjectReference() == null) ? null : port.getTargetObjectReference().getObject()) + "/>");
			}
			annotations.add(ports.append("</bellario:listOfPorts></annotation>").toString());
		}
		// Model notes and annotation go ahead of the lists, the same order writeElement gives each
		// object's own content.
		writeNotesAndAnnotations(out, "  ", model.getNotes(), annotations);
		writeList(out, "  ", "listOfFunctionDefinitions", model.getFunctionDefinitions());
		writeList(out, "  ", "listOfUnitDefinitions", model.getUnitDefinitions());
		writeList(out, "  ", "listOfCompartments", model.getCompartments());
		writeList(out, "  ", "listOfSpecies", model.getSpecies());
		writeList(out, "  ", "listOfParameters", model.getParameters());
		writeList(out, "  ", "listOfRules", model.getRules());
		writeList(out, "  ", "listOfReactions", model.getReactions());
		writeList(out, "  ", "listOfEvents", model.getEvents());
		out.append(" </model>\n</sbml>\n");
		writer.write(out.toString());
		writer.flush();
	}

	/**
	 * Writes the list element with an element for each entry, nothing for an empty list.
	 */
	private static void writeList(StringBuffer out, String indent, String listName, List elements) {
		// An empty list writes nothing, which readModel reads back as an empty list.
		if (elements.isEmpty()) return;
		out.append(indent + "<" + listName + ">\n");
		for (Iterator i = elements.iterator(); i.hasNext();) {
			writeElement(out, indent + " ", (SBase) i.next());
		}
		out.append(indent + "</" + listName + ">\n");
	}

	private static String attribute(String name, String value) {
		// A null value leaves the attribute out entirely rather than writing an empty value.
		return (value == null) ? "" : " " + name + "=\"" + XMLPrinter.quote(value) + "\"";
	}

	private static String attribute(String name, double value, double omitted) {
		// NaN is never written, and a value equal to the default is left out; with NaN as the
		// default the equality test never holds, so isNaN covers it. For example, size 1.0 writes
		// size="1.0" and an infinite size writes INF.
		if (Double.isNaN(value) || value == omitted) return "";
		return attribute(name, Double.isInfinite(value) ? ((value > 0) ? "INF" : "-INF") : String.valueOf(value));
	}

	private static String attribute(String name, int value, int omitted) {
		return (value == omitted) ? "" : attribute(name, String.valueOf(value));
	}

	private static String attribute(String name, boolean value, boolean omitted) {
		return (value == omitted) ? "" : attribute(name, String.valueOf(value));
	}

	private static String attributes(SBase sbase) {
		String attributes = attribute("metaid", sbase.getMetaid());
		if (sbase instanceof SBaseId) {
			// The name is left out when it is empty.
			attributes += attribute("id", ((SBaseId) sbase).getId()) + attribute("name", ((SBaseId) sbase).getName().equals("") ? null : ((SBaseId) sbase).getName());
		}
		return attributes;
	}

	/**
	 * Writes the element of an SBML object of the model, with its notes, annotation and
	 * content.
	 */
	private static void writeElement(StringBuffer out, String indent, SBase sbase) {
		String name;
		String attributes = attributes(sbase);
		// Content is built first so the element can be self-closed when nothing goes inside.
		StringBuffer content = new StringBuffer();
		String inner = indent + " ";
		if (sbase instanceof FunctionDefinition) {
			name = "functionDefinition";
			writeMath(content, inner, ((FunctionDefinition) sbase).getMath());
		} else if (sbase instanceof UnitDefinition) {
			name = "unitDefinition";
			writeList(content, inner, "listOfUnits", ((UnitDefinition) sbase).getUnits());
		} else if (sbase instanceof Unit) {
			name = "unit";
			Unit unit = (Unit) sbase;
			attributes += attribute("kind", unit.getKindName()) + attribute("exponent", unit.getExponent(), 1) + attribute("scale", unit.getScale(), 0) + attribute("multiplier", unit.getMultiplier(), 1) + attribute("offset", unit.getOffset(), 0);
		} else if (sbase instanceof Compartment) {
			name = "compartment";
			Compartment compartment = (Compartment) sbase;
			attributes += attribute("spatialDimensions", compartment.spatialDimensions, 3) + attribute("size", compartment.size, Double.NaN) + attribute("units", compartment.units) + attribute("outside", compartment.outside) + attribute("constant", compartment.constant, true);
		} else if (sbase instanceof Species) {
			name = "species";
			Species species = (Species) sbase;
			// charge is written whenever chargeSet holds, even for 0.
			attributes += attribute("compartment", species.compartment) + attribute("initialAmount", species.initialAmount, Double.NaN) + attribute("initialConcentration", species.initialConcentration, Double.NaN) + attribute("substanceUnits", species.substanceUnits) + attribute("spatialSizeUnits", species.spatialSizeUnits) + attribute("hasOnlySubstanceUnits", species.hasOnlySubstanceUnits, false) + attribute("boundaryCondition", species.boundaryCondition, false) + (species.chargeSet ? attribute("charge", String.valueOf(species.charge)) : "") + attribute("constant", species.constant, false);
		} else if (sbase instanceof Parameter) {
			name = "parameter";
			Parameter parameter = (Parameter) sbase;
			attributes += attribute("value", parameter.value, Double.NaN) + attribute("units", parameter.units) + attribute("constant", parameter.constant, true);
		} else if (sbase instanceof Rule) {
			// Any rule that is neither algebraic nor a rate rule is written as an assignmentRule.
			name = (sbase instanceof AlgebraicRule) ? "algebraicRule" : (sbase instanceof RateRule) ? "rateRule" : "assignmentRule";
			if (sbase instanceof VariableRule) attributes += attribute("variable", ((VariableRule) sbase).getVariable());
			writeMath(content, inner, ((Rule) sbase).getMath());
		} else if (sbase instanceof Reaction) {
			name = "reaction";
			Reaction reaction = (Reaction) sbase;
			attributes += attribute("reversible", reaction.isReversible(), true) + attribute("fast", reaction.isFast(), false);
			writeList(content, inner, "listOfReactants", reaction.getReactant());
			writeList(content, inner, "listOfProducts", reaction.getProduct());
			writeList(content, inner, "listOfModifiers", reaction.getModifier());
			if (reaction.getKineticLaw() != null) writeElement(content, inner, reaction.getKineticLaw());
		} else if (sbase instanceof SpeciesReference) {
			name = "speciesReference";
			SpeciesReference reference = (SpeciesReference) sbase;
			attributes += attribute("species", reference.getSpecies());
			// The stoichiometry attribute and stoichiometryMath are never both written; the math
			// takes precedence.
			if (reference.getStoichiometryMath() == null) {
				attributes += attribute("stoichiometry", reference.getStoichiometry(), 1);
			} else {
				writeElement(content, inner, reference.getStoichiometryMath());
			}
		} else if (sbase instanceof ModifierSpeciesReference) {
			name = "modifierSpeciesReference";
			attributes += attribute("species", ((ModifierSpeciesReference) sbase).getSpecies());
		} else if (sbase instanceof StoichiometryMath) {
			name = "stoichiometryMath";
			writeMath(content, inner, ((StoichiometryMath) sbase).getMath());
		} else if (sbase instanceof KineticLaw) {
			name = "kineticLaw";
			KineticLaw law = (KineticLaw) sbase;
			attributes += attribute("timeUnits", law.getTimeUnits()) + attribute("substanceUnits", law.getSubstanceUnits());
			writeMath(content, inner, law.getMath());
			writeList(content, inner, "listOfParameters", law.getParameter());
		} else if (sbase instanceof Event) {
			name = "event";
			Event event = (Event) sbase;
			attributes += attribute("timeUnits", event.getTimeUnits());
			writeMathElement(content, inner, "trigger", event.getTrigger());
			writeMathElement(content, inner, "delay", event.getDelay());
			writeList(content, inner, "listOfEventAssignments", event.getEventAssignment());
		} else if (sbase instanceof EventAssignment) {
			name = "eventAssignment";
			attributes += attribute("variable", ((EventAssignment) sbase).getVariable());
			writeMath(content, inner, ((EventAssignment) sbase).getMath());
		} else {
			// An unknown SBase subclass stops the whole write with an unchecked exception.
			throw new IllegalArgumentException("Cannot write " + sbase.getClass().getName());
		}
		StringBuffer notesAndAnnotations = new StringBuffer();
		writeNotesAndAnnotations(notesAndAnnotations, inner, sbase.getNotes(), sbase.getAnnotations());
		// Notes and annotation are inserted at the front so they precede the math and lists.
		content.insert(0, notesAndAnnotations);
		if (content.length() == 0) {
			out.append(indent + "<" + name + attributes + "/>\n");
		} else {
			out.append(indent + "<" + name + attributes + ">\n" + content + indent + "</" + name + ">\n");
		}
	}

	/**
	 * A null trigger or delay leaves out the wrapping element too.
	 */
	private static void writeMathElement(StringBuffer out, String indent, String name, String math) {
		if (math == null) return;
		out.append(indent + "<" + name + ">\n");
		writeMath(out, indent + " ", math);
		out.append(indent + "</" + name + ">\n");
	}

	private static void writeMath(StringBuffer out, String indent, String math) {
		// Blank math is skipped; text starting with <math is written as is, as serialize output
		// from reading always is, and other text is wrapped, so <math:ci>x</math:ci> becomes
		// <math:math><math:ci>x</math:ci></math:math>.
		if (math == null || math.trim().length() == 0) return;
		math = math.trim();
		out.append(indent + (math.startsWith("<math") ? math : "<math:math>" + math + "</math:math>") + "\n");
	}

	/**
	 * Writes the notes entries as one notes element and the annotation entries as one
	 * annotation element, which declares the namespaces of all its entries.
	 */
	private static void writeNotesAndAnnotations(StringBuffer out, String indent, List notes, List annotations) {
		writeMerged(out, indent, "notes", notes);
		writeMerged(out, indent, "annotation", annotations);
	}

	private static void writeMerged(StringBuffer out, String indent, String name, List entries) {
		// Entries that are whole notes or annotation elements give their content and prefixed
		// declarations, while other entries are appended raw. For example, an entry declaring a
		// with <a:x/>, plus the port entry, merge into one annotation declaring a and bellario
		// around both contents. The first URI for a prefix wins, and an entry's default xmlns is
		// not carried over.
		if (entries.isEmpty()) return;
		Map declarations = new LinkedHashMap();
		StringBuffer content = new StringBuffer();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			String entry = (String) i.next();
			Matcher matcher = outerElement.matcher(entry);
			if (matcher.matches()) {
				Matcher declaration = namespaceDeclaration.matcher(matcher.group(2));
				while (declaration.find()) {
					if (!declarations.containsKey(declaration.group(1))) declarations.put(declaration.group(1), declaration.group(2));
				}
				content.append(matcher.group(3));
			} else {
				content.append(entry);
			}
		}
		out.append(indent + "<" + name);
		for (Iterator i = declarations.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			// Values are not quoted again because they come from declarations already written as
			// attribute text.
			out.append(" xmlns:" + entry.getKey() + "=\"" + entry.getValue() + "\"");
		}
		out.append(">" + content + "</" + name + ">\n");
	}

}
