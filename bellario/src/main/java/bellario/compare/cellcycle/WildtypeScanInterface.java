package bellario.compare.cellcycle;

import javax.swing.JComponent;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.transformui.TransformInterface;
import bellario.compare.ui.InterfaceBuilder;

/**
 * Customizer for WildtypeScanTransform. The owner passed to the constructor must be a
 * WildtypeScanTransform, or the cast throws ClassCastException.
 */
public class WildtypeScanInterface extends TransformInterface {
  // Label identifiers
  /** String used to identify the "cycle extent" parameter. */
  protected static final String LABEL_CYCLEEXTENT = "Number of cycles to advance for initial extent";
  
  /** Reference to the specific transform referenced by the interface. */
  protected WildtypeScanTransform generator;
  
  /**
   * Standard class constructor.
   * @param generator The interface's owner.
   */
  public WildtypeScanInterface(IProgrammableDataGenerator generator) {
    // Default to the superclass
    super(generator);
    
    // Record the transform
    this.generator = (WildtypeScanTransform)generator;
    
    // Permit multiple interfaces
    setMultipleViewSupport(true);
  }
  
  /**
   * @see bellario.compare.transformui.TransformInterface#createCustomizer()
   */
  protected JComponent createCustomizer() {
    // Create a disabled extent for the time being
    manager.addLabel(LABEL_CYCLEEXTENT);
    manager.addTextField(LABEL_CYCLEEXTENT, InterfaceBuilder.createDocument(String.valueOf(generator.getCycleExtent())));
    // The field is for display only. It shows getCycleExtent(), read once when the customizer is
    // built.
    manager.setComponentEnabled(LABEL_CYCLEEXTENT, false);
    return manager.endInterface();
  }
}
