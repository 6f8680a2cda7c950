package bellario.runsupport;

/**
 * The value of one simulator capability, named by the capability's name, e.g. "total" or
 * "Final Time".
 */
public class SimulatorSetting {

	private String id;

	private String value;

	private String description;

	public SimulatorSetting() {
	}

	public SimulatorSetting(String id, String value, String description) {
		this.id = id;
		this.value = value;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
