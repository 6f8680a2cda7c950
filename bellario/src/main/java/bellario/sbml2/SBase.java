package bellario.sbml2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base of every SBML element: notes, annotations, metaid and RDF.
 */
public class SBase {

	/**
	 * One whole &lt;annotation&gt; element string per entry.
	 */
	protected Annotations annotations = new Annotations();

	/**
	 * One whole &lt;notes&gt; element string per entry; plain text added to it is wrapped.
	 */
	protected List<String> notes = new Notes();

	private String metaid;

	private String rdf;

	public Annotations getAnnotations() {
		return annotations;
	}

	public List<String> getNotes() {
		return notes;
	}

	public String getMetaid() {
		return metaid;
	}

	public void setMetaid(String metaid) {
		this.metaid = metaid;
	}

	public String getRDF() {
		return rdf;
	}

	public void setRDF(String rdf) {
		this.rdf = rdf;
	}

	/**
	 * Sets the RDF text; the resource it is about is not kept.
	 */
	public void setRDF(String rdf, String about) {
		this.rdf = rdf;
	}

	/**
	 * Notes list: a text that is not already markup is stored as an XHTML paragraph inside a
	 * notes element, e.g. "a &lt; b" becomes
	 * &lt;notes&gt;&lt;p xmlns="http://www.w3.org/1999/xhtml"&gt;a &amp;lt; b&lt;/p&gt;&lt;/notes&gt;.
	 */
	static class Notes extends ArrayList<String> {

		private static String wrap(String text) {
			if (text == null || text.startsWith("<")) return text;
			return "<notes><p xmlns=\"http://www.w3.org/1999/xhtml\">" + XMLPrinter.quote(text) + "</p></notes>";
		}

		public boolean add(String text) {
			return super.add(wrap(text));
		}

		public void add(int index, String text) {
			super.add(index, wrap(text));
		}

		public String set(int index, String text) {
			return super.set(index, wrap(text));
		}

		public boolean addAll(Collection<? extends String> c) {
			for (Iterator<? extends String> i = c.iterator(); i.hasNext();) {
				add(i.next());
			}
			return !c.isEmpty();
		}
	}

}
