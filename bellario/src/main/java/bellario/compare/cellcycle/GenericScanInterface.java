package bellario.compare.cellcycle;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.transformui.TransformInterface;

/**
 * Interface harness for the scan transforms: each parameter of the scan is shown as a label and
 * its value in one row.
 */
public abstract class GenericScanInterface
	extends TransformInterface
{

	/**
	 * Constructor for the scan transform interface.
	 *
	 * @param generator Generator that uses this interface.
	 */
	public GenericScanInterface(IProgrammableDataGenerator generator)
	{
		super(generator);

	} // GenericScanInterface()

}
