package bellario.sbml2;

/**
 * Escaping of XML text and attribute values.
 */
public class XMLPrinter {

	/**
	 * Escapes &amp;, &lt;, &gt; and &quot;: "a &lt; b" gives "a &amp;lt; b".
	 */
	public static String quote(String text) {
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': buffer.append("&amp;"); break;
			case '<': buffer.append("&lt;"); break;
			case '>': buffer.append("&gt;"); break;
			case '"': buffer.append("&quot;"); break;
			default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Reverses XML escaping: the five named entities and numeric character references.
	 * Anything else, such as an unknown entity, is kept as it is.
	 */
	public static String unquote(String text) {
		if (text == null || text.indexOf('&') == -1) return text;
		StringBuffer buffer = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = (c == '&') ? text.indexOf(';', i) : -1;
			if (end == -1) {
				buffer.append(c);
				i++;
				continue;
			}
			String entity = text.substring(i + 1, end);
			String replacement = null;
			if (entity.equals("lt")) replacement = "<";
			else if (entity.equals("gt")) replacement = ">";
			else if (entity.equals("amp")) replacement = "&";
			else if (entity.equals("quot")) replacement = "\"";
			else if (entity.equals("apos")) replacement = "'";
			else if (entity.startsWith("#")) {
				try {
					int code = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
					replacement = new String(Character.toChars(code));
				} catch (IllegalArgumentException e) {
					// not a character reference: kept as it is
				}
			}
			if (replacement == null) {
				buffer.append(c);
				i++;
			} else {
				buffer.append(replacement);
				i = end + 1;
			}
		}
		return buffer.toString();
	}

}
