package bellario.compare.transformui;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.ui.CustomizableInterface;

/**
 * Base of the user interfaces of transforms.
 */
public abstract class TransformInterface extends CustomizableInterface {

	/**
	 * @param generator <code>IProgrammableDataGenerator</code> transform shown
	 */
	public TransformInterface(IProgrammableDataGenerator generator) {
		super(generator);
	}

}
