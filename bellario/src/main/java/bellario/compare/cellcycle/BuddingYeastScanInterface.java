package bellario.compare.cellcycle;

import javax.swing.JComponent;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.ui.InterfaceBuilder;

/**
 * Interface harness for BuddingYeastScanTransform.
 */
public class BuddingYeastScanInterface
	extends GenericScanInterface
{
	// Local Labels:
	protected final static String LABEL_BUDTHRESHOLD = "Budding threshold";

	/**
	 * Each label also serves as the component key in addCheckBox and setComponentEnabled. Both
	 * calls must use the same constant.
	 */
	protected final static String LABEL_ESP1CHECKED = "Check Esp1 at stage transitions";

	protected final static String LABEL_ESP1THRESHOLD = "Esp1 activation threshold";

	protected final static String LABEL_ORILOWTHRESHOLD = "Origin licensing threshold";

	protected final static String LABEL_ORIHIGHTHRESHOLD = "Origin firing threshold";

	protected final static String LABEL_SPNTHRESHOLD = "Spindle alignment threshold";

	/** Scan transform associated with this interface. */
	protected BuddingYeastScanTransform generator;


	/**
	 * Constructor for the scan transform interface.
	 *
	 * @param generator Generator that uses this interface.
	 */
	public BuddingYeastScanInterface(IProgrammableDataGenerator generator)
	{
		super(generator);

		// Cast the datagenerator into the parent datagenerator for internal association:
		this.generator = (BuddingYeastScanTransform) generator;

	} // BuddingYeastScanInterface()


	/**
	 * Create the customizer for this generator. It should bind all necessary
	 * actions to the menu items created for the component.
	 *
	 * @return Newly created customizer component for this DR.
	 */
	protected JComponent createCustomizer()
	{
		manager.addLabel("Wildtype properties transform");
		manager.addTextField("Wildtype properties transform",
							 InterfaceBuilder.createDocument(generator.getWildtypeTransformName()));
		manager.endRow();
		// The same string is the label, the field key and the enable key. The disabled field only
		// shows the wildtype transform name.
		manager.setComponentEnabled("Wildtype properties transform", false);

		// [A] Basic transitions:
		addGeneratorControl("Maximum allowed mass", generator.getMaximumMass());
		addGeneratorControl("Minimum allowed mass", generator.getMinimumMass());

		addGeneratorControl(LABEL_BUDTHRESHOLD, generator.getThresholdBud());

		// [B] Replication initiation:
		addGeneratorControl(LABEL_ORILOWTHRESHOLD, generator.getThresholdOriLow());
		addGeneratorControl(LABEL_ORIHIGHTHRESHOLD, generator.getThresholdOriHigh());

		// [C] Anaphase options:
		addGeneratorControl(LABEL_SPNTHRESHOLD, generator.getThresholdSpn());
		// The checkbox shows isEsp1Checked but is disabled on the next line, so this view cannot
		// change it.
		manager.addCheckBox(LABEL_ESP1CHECKED, LABEL_ESP1CHECKED).setSelected(generator.isEsp1Checked());
		manager.setComponentEnabled(LABEL_ESP1CHECKED, false);
		manager.endRow();
		addGeneratorControl(LABEL_ESP1THRESHOLD, generator.getThresholdEsp1());

		// Called only after every control has been added, since it closes the interface being
		// built.
		return manager.endInterface();

	} // createCustomizer()


}
