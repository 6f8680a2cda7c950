package bellario.simulation;

/**
 * One setting of a simulator; its value is kept as text.
 */
public class Capability {

	public enum Type {
		INTEGER, FLOAT, STRING, CHOICE
	}

	private final String name;

	private final Type type;

	private final String[] choices;

	private final String description;

	private final String label;

	private String value;

	private Capability(String name, Type type, String[] choices, String defaultValue, String description, String label) {
		this.name = name;
		this.type = type;
		this.choices = choices;
		this.value = defaultValue;
		this.description = description;
		this.label = label;
	}

	public static Capability createCapability(String name, Type type, String defaultValue, String description, String label) {
		return new Capability(name, type, null, defaultValue, description, label);
	}

	/**
	 * Creates a capability whose value is one of the choices.
	 */
	public static Capability createCapability(String name, String[] choices, String defaultValue, String description, String label) {
		return new Capability(name, Type.CHOICE, (String[]) choices.clone(), defaultValue, description, label);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** Returns the choices of a CHOICE capability, else null. */
	public String[] getChoices() {
		return choices;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
