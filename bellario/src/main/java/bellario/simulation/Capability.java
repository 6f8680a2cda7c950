package bellario.simulation;

/**
 * One setting of a simulator; its value is kept as text.
 */
public class Capability {

    public enum Type {
        INTEGER, FLOAT, STRING, CHOICE
    }

    private final String name;

    private final String[] choices;

    private final String description;

    private String value;

    private Capability ( String name, String[] choices, String defaultValue, String description ) {
        this.name = name;
        this.choices = choices;
        this.value = defaultValue;
        this.description = description;
    }

    public static Capability createCapability ( String name, Type type, String defaultValue, String description, String label ) {
        return new Capability( name, null, defaultValue, description );
    }

    /**
     * Creates a capability whose value is one of the choices.
     */
    public static Capability createCapability ( String name, String[] choices, String defaultValue, String description, String label ) {
        return new Capability( name, choices.clone(), defaultValue, description );
    }

    public String getName () {
        return name;
    }

    public String getDescription () {
        return description;
    }

    /** Returns the choices of a CHOICE capability, else null. */
    public String[] getChoices () {
        return choices;
    }

    public String getValue () {
        return value;
    }

    public void setValue ( String value ) {
        this.value = value;
    }

}
