package bellario.sbml2;

/**
 * One unit of a unit definition: (multiplier * 10^scale * kind)^exponent + offset.
 */
public class Unit extends SBase {

	/**
	 * The SBML unit kinds; a kind is an index into this table.
	 */
	private static final String[] KINDS = {"ampere", "becquerel", "candela", "Celsius", "coulomb", "dimensionless", "farad", "gram", "gray", "henry", "hertz", "item", "joule", "katal", "kelvin", "kilogram", "litre", "lumen", "lux", "metre", "mole", "newton", "ohm", "pascal", "radian", "second", "siemens", "sievert", "steradian", "tesla", "volt", "watt", "weber"};

	private int kind;
	private int exponent = 1;
	private int scale = 0;
	private double multiplier = 1.0;
	private double offset = 0.0;

	public Unit(int kind) {
		this.kind = kind;
	}

	public Unit(int kind, double multiplier, int scale, int exponent, double offset) {
		this.kind = kind;
		this.multiplier = multiplier;
		this.scale = scale;
		this.exponent = exponent;
		this.offset = offset;
	}

	public Unit(Unit unit) {
		this(unit.kind, unit.multiplier, unit.scale, unit.exponent, unit.offset);
	}

	static int indexOfKind(String name) {
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i].equals(name)) return i;
		}
		return -1;
	}

	/**
	 * Returns the kind of the given name ("liter" and "meter" are taken too).
	 * @throws IllegalArgumentException for a name that is no unit kind
	 */
	public static int findBaseUnit(String name) {
		if ("liter".equals(name)) name = "litre";
		if ("meter".equals(name)) name = "metre";
		int kind = indexOfKind(name);
		if (kind == -1) throw new IllegalArgumentException("Unknown unit kind " + name);
		return kind;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getKindName() {
		return KINDS[kind];
	}

	public int getExponent() {
		return exponent;
	}

	public void setExponent(int exponent) {
		this.exponent = exponent;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

}
