package bellario.sbml2.math;

import java.util.Arrays;

import bellario.sbml2.XMLPrinter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A node of a MathML parse tree. An &lt;apply&gt; is held as its operator node with the
 * arguments as children, e.g. math:plus(a, b); a call of a user function as a node named
 * "function" whose value is the function id. Leaves (math:ci, math:cn, math:csymbol) hold their
 * trimmed text as value; operators have the value "".
 * <p>
 * The qualifiers are children: math:root has the radicand and then the degree (when given),
 * math:log the base and then the argument, math:piece the value and then the condition.
 * <p>
 * Nodes are equal when their names without prefix, values and children are equal, so
 * <code>new Node("cn", "0")</code> equals a parsed math:cn of 0.
 */
public class Node {

	private final String qName;

	private final String value;

	private final Node[] children;

	private final Attributes attributes;

	public Node(String qName, String value, Node... children) {
		this(qName, value, null, children);
	}

	/**
	 * Creates a node with the name and attributes of the template.
	 */
	public Node(Node template, String value, Node[] children) {
		this(template.qName, value, template.attributes, children);
	}

	Node(String qName, String value, Attributes attributes, Node[] children) {
		this.qName = qName;
		this.value = (value == null) ? "" : value;
		this.attributes = new AttributesImpl((attributes == null) ? new AttributesImpl() : attributes);
		this.children = (children == null) ? new Node[0] : children.clone();
	}

	/**
	 * Returns the element name with its prefix, e.g. "math:ci", or "function".
	 */
	public String getQName() {
		return qName;
	}

	/**
	 * Returns the element name without prefix, e.g. "ci".
	 */
	public String getSimpleName() {
		return qName.substring(qName.indexOf(':') + 1);
	}

	public String getValue() {
		return value;
	}

	public Node getChild(int index) {
		return children[index];
	}

	public Node[] getChildren() {
		return children.clone();
	}

	public int getNumChildren() {
		return children.length;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Node)) return false;
		Node other = (Node) o;
		return getSimpleName().equals(other.getSimpleName()) && value.equals(other.value) && Arrays.equals(children, other.children);
	}

	public int hashCode() {
		return getSimpleName().hashCode() * 31 + value.hashCode() * 17 + Arrays.hashCode(children);
	}

	/**
	 * Returns the MathML of this node, with the math: prefix and without the math element.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		write(buffer);
		return buffer.toString();
	}

	void write(StringBuffer out) {
		String name = getSimpleName();
		if (name.equals("ci") || name.equals("cn") || name.equals("csymbol")) {
			out.append("<math:" + name);
			for (int i = 0; i < attributes.getLength(); i++) {
				out.append(" " + attributes.getQName(i) + "=\"" + XMLPrinter.quote(attributes.getValue(i)) + "\"");
			}
			out.append(">" + XMLPrinter.quote(value) + "</math:" + name + ">\n");
		} else if (name.equals("piecewise") || name.equals("piece") || name.equals("otherwise")) {
			out.append("<math:" + name + ">\n");
			writeChildren(out, 0, children.length);
			out.append("</math:" + name + ">\n");
		} else if (name.equals("function")) {
			out.append("<math:apply>\n<math:ci>" + XMLPrinter.quote(value) + "</math:ci>\n");
			writeChildren(out, 0, children.length);
			out.append("</math:apply>\n");
		} else if (children.length == 0) {
			out.append("<math:" + name + "/>\n");
		} else {
			out.append("<math:apply>\n<math:" + name + "/>\n");
			if (name.equals("root") && children.length == 2) {
				out.append("<math:degree>\n");
				children[1].write(out);
				out.append("</math:degree>\n");
				children[0].write(out);
			} else if (name.equals("log") && children.length == 2) {
				out.append("<math:logbase>\n");
				children[0].write(out);
				out.append("</math:logbase>\n");
				children[1].write(out);
			} else {
				writeChildren(out, 0, children.length);
			}
			out.append("</math:apply>\n");
		}
	}

	private void writeChildren(StringBuffer out, int from, int to) {
		for (int i = from; i < to; i++) {
			children[i].write(out);
		}
	}

}
