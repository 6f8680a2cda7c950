package bellario.sbml2.math;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Names, ids and symbols of the elements of a model. The symbol of an element is the text that
 * stands for it in an expression and comes from its name: in {@link Mode#IDENTITY} it is the
 * name itself; with a maximum identifier length it is an identifier of at most that length,
 * unique without regard to case, e.g. "substrate A" gives "substrat1" for a length of 9.
 * Lookups of unknown keys return null.
 */
public class SymbolTable {

	public enum Mode {
		/** The symbol of an element is its name. */
		IDENTITY
	}

	private final int maximumIdentifierLength;

	private final Map nameToId = new HashMap();
	private final Map idToName = new HashMap();
	private final Map nameToSymbol = new HashMap();
	private final Map idToSymbol = new HashMap();
	private final Map symbolToId = new HashMap();
	private final Set symbolsInUse = new HashSet();

	public SymbolTable() {
		this(Mode.IDENTITY);
	}

	public SymbolTable(Mode mode) {
		maximumIdentifierLength = 0;
	}

	public SymbolTable(int maximumIdentifierLength) {
		this.maximumIdentifierLength = maximumIdentifierLength;
	}

	/**
	 * Registers an element by name and id.
	 * @throws IllegalArgumentException when the name is already registered
	 */
	public void addSymbol(String name, String id) throws Exception {
		if (nameToId.containsKey(name)) throw new IllegalArgumentException("The name " + name + " is already in use.");
		String symbol = name;
		if (maximumIdentifierLength > 0) {
			symbol = name.replaceAll("\\W", "_");
			if (symbol.length() == 0 || !Character.isLetter(symbol.charAt(0))) symbol = "x" + symbol;
			String base = symbol;
			for (int n = 1; symbol.length() > maximumIdentifierLength || symbolsInUse.contains(symbol.toLowerCase()); n++) {
				String suffix = String.valueOf(n);
				symbol = base.substring(0, Math.min(base.length(), maximumIdentifierLength - suffix.length())) + suffix;
			}
			symbolsInUse.add(symbol.toLowerCase());
		}
		nameToId.put(name, id);
		idToName.put(id, name);
		nameToSymbol.put(name, symbol);
		idToSymbol.put(id, symbol);
		symbolToId.put(symbol, id);
	}

	/**
	 * Returns the id of the element of the given name (or symbol).
	 */
	public String lookupId(String name) {
		String id = (String) nameToId.get(name);
		return (id != null) ? id : (String) symbolToId.get(name);
	}

	public String lookupName(String id) {
		return (String) idToName.get(id);
	}

	public String lookupSymbol(String name) {
		return (String) nameToSymbol.get(name);
	}

	public String lookupSymbolById(String id) {
		return (String) idToSymbol.get(id);
	}

}
