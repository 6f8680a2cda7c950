package bellario.compare.cellcycle;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.transformui.TransformInterface;
import bellario.compare.ui.InterfaceBuilder;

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


	/**
	 * Adds a row showing a parameter of the scan. The value is shown, not edited: the label is
	 * also the key of the field.
	 *
	 * @param label Label of the parameter.
	 * @param value Value of the parameter.
	 */
	protected void addGeneratorControl(String label, double value)
	{
		manager.addLabel(label);
		manager.addTextField(label, InterfaceBuilder.createDocument(String.valueOf(value)));
		manager.setComponentEnabled(label, false);
		manager.endRow();

	} // addGeneratorControl(String,double)

}
