package bellario.runsupport;

import java.beans.ConstructorProperties;

/**
 * A run whose changes and simulator settings another run inherits, named by its id.
 */
public class Parent {

	private final String id;

	@ConstructorProperties({"id"})
	public Parent(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
