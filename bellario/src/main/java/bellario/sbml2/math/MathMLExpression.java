package bellario.sbml2.math;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A MathML expression parsed into a tree of {@link Node}s. The text may have the math element
 * around it or not, and any prefix (or none); every node is named with the prefix math:. For a
 * lambda, {@link #getExpression()} gives the body and {@link #getFunctionArguments()} the bound
 * variables.
 */
public class MathMLExpression {

	private Node expression;

	private String[] arguments = new String[0];

	private boolean lambdaFunction;

	/**
	 * Element of the parsed text, before it becomes a Node.
	 */
	private static class Element {
		String name;
		Attributes attributes;
		StringBuffer text = new StringBuffer();
		List children = new ArrayList();

		Element(String qName, Attributes attributes) {
			name = qName.substring(qName.indexOf(':') + 1);
			AttributesImpl kept = new AttributesImpl();
			for (int i = 0; i < attributes.getLength(); i++) {
				if (!attributes.getQName(i).startsWith("xmlns")) {
					kept.addAttribute("", attributes.getQName(i), attributes.getQName(i), attributes.getType(i), attributes.getValue(i));
				}
			}
			this.attributes = kept;
		}

		Element child(int index) {
			return (Element) children.get(index);
		}

		String text() {
			return text.toString().trim();
		}
	}

	public MathMLExpression(String mathml) throws Exception {
		final List stack = new ArrayList();
		final Element top = new Element("top", new AttributesImpl());
		stack.add(top);
		String text = mathml.trim();
		if (text.startsWith("<?xml")) text = text.substring(text.indexOf("?>") + 2);
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader("<top>" + text + "</top>")), new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				Element element = new Element(qName, attributes);
				((Element) stack.get(stack.size() - 1)).children.add(element);
				stack.add(element);
			}

			public void endElement(String uri, String localName, String qName) {
				stack.remove(stack.size() - 1);
			}

			public void characters(char[] ch, int start, int length) {
				Element element = (Element) stack.get(stack.size() - 1);
				// a <sep/> of e-notation or a rational number splits the text of a cn
				if (element.children.size() > 0 && element.name.equals("cn")) {
					element.text.append("e-notation".equals(element.attributes.getValue("type")) ? "e" : "/");
					element.children.clear();
				}
				element.text.append(ch, start, length);
			}
		});
		Element wrapper = top.child(0);
		if (wrapper.children.isEmpty()) throw new IllegalArgumentException("No MathML in \"" + mathml + "\"");
		Element root = wrapper.child(0);
		if (root.name.equals("math")) {
			if (root.children.isEmpty()) throw new IllegalArgumentException("Empty MathML");
			root = root.child(0);
		}
		if (root.name.equals("lambda")) {
			lambdaFunction = true;
			List bvars = new ArrayList();
			for (Iterator i = root.children.iterator(); i.hasNext();) {
				Element child = (Element) i.next();
				if (child.name.equals("bvar")) {
					bvars.add(child.child(0).text());
				} else {
					expression = toNode(child);
				}
			}
			arguments = (String[]) bvars.toArray(new String[bvars.size()]);
		} else {
			expression = toNode(root);
		}
		if (expression == null) throw new IllegalArgumentException("No expression in \"" + mathml + "\"");
	}

	private static Node toNode(Element element) {
		String name = element.name;
		if (name.equals("ci") || name.equals("cn") || name.equals("csymbol")) {
			return new Node("math:" + name, element.text(), element.attributes, null);
		}
		if (name.equals("semantics")) {
			return toNode(element.child(0));
		}
		if (!name.equals("apply")) {
			Node[] children = new Node[element.children.size()];
			for (int i = 0; i < children.length; i++) {
				children[i] = toNode(element.child(i));
			}
			return new Node("math:" + name, "", children);
		}
		Element operator = element.child(0);
		List arguments = new ArrayList();
		Node qualifier = null;
		for (int i = 1; i < element.children.size(); i++) {
			Element child = element.child(i);
			if (child.name.equals("degree") || child.name.equals("logbase")) {
				qualifier = toNode(child.child(0));
			} else {
				arguments.add(toNode(child));
			}
		}
		if (operator.name.equals("csymbol") && arguments.isEmpty()) {
			return toNode(operator);
		}
		if (operator.name.equals("log")) {
			arguments.add(0, (qualifier == null) ? new Node("math:cn", "10") : qualifier);
		} else if (operator.name.equals("root") && qualifier != null) {
			arguments.add(qualifier);
		}
		// an n-ary times or plus nests to the left, a*b*c as (a*b)*c: the unit conversions read only two children
		while (arguments.size() > 2 && (operator.name.equals("times") || operator.name.equals("plus"))) {
			arguments.add(0, new Node("math:" + operator.name, "", (Node) arguments.remove(0), (Node) arguments.remove(0)));
		}
		Node[] children = (Node[]) arguments.toArray(new Node[arguments.size()]);
		if (operator.name.equals("ci")) {
			return new Node("function", operator.text(), children);
		}
		if (operator.name.equals("csymbol")) {
			return new Node("math:csymbol", operator.text(), operator.attributes, children);
		}
		return new Node("math:" + operator.name, "", children);
	}

	/**
	 * Returns the expression; for a lambda, its body.
	 */
	public Node getExpression() throws Exception {
		return expression;
	}

	/**
	 * Marks the math as a function definition, which is written as a lambda.
	 */
	public void setLambdaFunction(boolean lambdaFunction) {
		this.lambdaFunction = lambdaFunction;
	}

	/**
	 * Returns the bound variables of a lambda in order, or an empty array.
	 */
	public String[] getFunctionArguments() throws Exception {
		return arguments.clone();
	}

	/**
	 * Adds the identifiers (but not bound variables) and the called function ids to the set.
	 */
	public void searchAndRecordIds(Set ids) throws Exception {
		record(expression, ids);
	}

	private void record(Node node, Set ids) {
		String name = node.getSimpleName();
		if ((name.equals("ci") || name.equals("function")) && !Arrays.asList(arguments).contains(node.getValue())) {
			ids.add(node.getValue());
		}
		for (int i = 0; i < node.getNumChildren(); i++) {
			record(node.getChild(i), ids);
		}
	}

	/**
	 * Renames identifiers and called functions by the map of old to new ids. Bound variables
	 * stay.
	 */
	public void searchAndReplaceIds(Map ids) throws Exception {
		expression = replace(expression, ids);
	}

	private Node replace(Node node, Map ids) {
		Node[] children = node.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i] = replace(children[i], ids);
		}
		String value = node.getValue();
		String name = node.getSimpleName();
		if ((name.equals("ci") || name.equals("function")) && ids.containsKey(value) && !Arrays.asList(arguments).contains(value)) {
			value = (String) ids.get(value);
		}
		return new Node(node, value, children);
	}

	/**
	 * Returns the distinct identifiers (math:ci) of the tree in document order.
	 */
	public static String[] getIdentifiers(Node node) throws Exception {
		Set identifiers = new LinkedHashSet();
		collectIdentifiers(node, identifiers);
		return (String[]) identifiers.toArray(new String[identifiers.size()]);
	}

	private static void collectIdentifiers(Node node, Set identifiers) {
		if (node.getSimpleName().equals("ci")) identifiers.add(node.getValue());
		for (int i = 0; i < node.getNumChildren(); i++) {
			collectIdentifiers(node.getChild(i), identifiers);
		}
	}

	/**
	 * Solves expression = 0 for the identifier and returns the right-hand side, e.g. A + B - T
	 * solved for B gives T - A. The identifier must occur once, reached only through plus,
	 * minus, times and divide.
	 */
	public Node solve(String id) throws Exception {
		if (count(expression, id) != 1) throw new IllegalArgumentException("Cannot solve for " + id + ": it must occur once.");
		Node rhs = new Node("math:cn", "0");
		Node node = expression;
		while (!(node.getSimpleName().equals("ci") && node.getValue().equals(id))) {
			String name = node.getSimpleName();
			int k = 0;
			while (count(node.getChild(k), id) == 0) k++;
			List others = new ArrayList(Arrays.asList(node.getChildren()));
			others.remove(k);
			Node rest = (others.size() == 1) ? (Node) others.get(0) : new Node(node, "", (Node[]) others.toArray(new Node[others.size()]));
			if (name.equals("plus")) {
				rhs = minus(rhs, rest);
			} else if (name.equals("minus") && node.getNumChildren() == 1) {
				rhs = minus(new Node("math:cn", "0"), rhs);
			} else if (name.equals("minus")) {
				rhs = (k == 0) ? plus(rhs, rest) : minus(rest, rhs);
			} else if (name.equals("times")) {
				rhs = new Node("math:divide", "", rhs, rest);
			} else if (name.equals("divide")) {
				rhs = (k == 0) ? new Node("math:times", "", rhs, rest) : new Node("math:divide", "", rest, rhs);
			} else {
				throw new IllegalArgumentException("Cannot solve for " + id + " inside " + name + ".");
			}
			node = node.getChild(k);
		}
		return rhs;
	}

	private static boolean isZero(Node node) {
		try {
			return node.getSimpleName().equals("cn") && Double.parseDouble(node.getValue()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static Node plus(Node a, Node b) {
		return isZero(a) ? b : new Node("math:plus", "", a, b);
	}

	private static Node minus(Node a, Node b) {
		if (isZero(b)) return a;
		return isZero(a) ? new Node("math:minus", "", b) : new Node("math:minus", "", a, b);
	}

	private static int count(Node node, String id) {
		int count = (node.getSimpleName().equals("ci") && node.getValue().equals(id)) ? 1 : 0;
		for (int i = 0; i < node.getNumChildren(); i++) {
			count += count(node.getChild(i), id);
		}
		return count;
	}

	/**
	 * Returns the whole math, with the math element and, for a function definition, the lambda.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("<math:math>\n");
		if (lambdaFunction) {
			buffer.append("<math:lambda>\n");
			for (int i = 0; i < arguments.length; i++) {
				buffer.append("<math:bvar><math:ci>" + arguments[i] + "</math:ci></math:bvar>\n");
			}
		}
		expression.write(buffer);
		if (lambdaFunction) buffer.append("</math:lambda>\n");
		return buffer.append("</math:math>\n").toString();
	}

}
