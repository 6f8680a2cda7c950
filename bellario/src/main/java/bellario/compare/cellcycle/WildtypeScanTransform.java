package bellario.compare.cellcycle;

import bellario.compare.IDataElement;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.transform.Transform;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.transform.annotation.TransformAnnotation;

/**
 * A transform that assesses the cycle properties of a given simulation.
 */
public class WildtypeScanTransform extends Transform {
  /** Name used for the transform. */
  protected static final String NAME_TRANSFORM = "Wildtype Properties";
  
  /**
   * Required method for factory creation.
   * @return A template object of this class.
   */
  public static Object getCustomizableInstances() {
    return new WildtypeScanTransform();
  }
  
  /**
   * Default constructor.
   */
  public WildtypeScanTransform() {
    // Default to the superclass
    super();
    
    // Set the name of the transform
    setName(NAME_TRANSFORM);
    
    // Record the corresponding interface class
    setInterfaceClass("bellario.compare.cellcycle.WildtypeScanInterface");
    
    // Permit only time series data elements
    setInputTypeChecker(TimeSeriesTypeChecker.getInstance());
    
    // Set the output type checker
    setOutputTypeChecker(BuddingYeastWildtypeProperties.getInstance());
  }
  
  /**
   * @see bellario.compare.transform.Transform#getAnnotation()
   */
  public synchronized ITransformAnnotation getAnnotation() {
    // Default to no annotation
    return new TransformAnnotation();
  }
  
  /**
   * Convenience method to access the extent property.
   * @return The number of cycles for which this transform must advance the simulation.
   */
  public int getCycleExtent() {
    // This fixed value matches the cycle == 2 test in evaluate(), which stops timing at the second
    // drop in mass.
    return 2;
  }
  
  /**
   * @see bellario.compare.transform.Transform#evaluate(IDataElement)
   */
  protected IDataElement evaluate(IDataElement input) {
    // Check for valid input
    if (input == null) {
      // This transform cannot be performed without input
      fireEvaluationError("No input given.");
      return new SparseTreeDataElement();
    }
    
    // Ensure at least two data points exist
    long length = input.getLength();
    // List positions are 1-based, so valid points run from 1 to length.
    if (length < 2) {
      // This transform requires at least two data points
      fireEvaluationError("Too few time points to start scan.");
      return new SparseTreeDataElement();
    }
    
    // Data tracking
    IDataElement oldPoint = input.getListValue(1);
    // Column 1 of each point holds time and column 2 holds mass. The start time is taken from the
    // first point.
    double startTime = oldPoint.forceRealValue(1);
    double stopTime = Double.NaN;
    double oldMass = oldPoint.forceRealValue(2);
    double divisionMass = Double.NaN;
    
    // Iterate over remaining points
    int cycle = 1;
    // A drop in mass is treated as a division. Example with times 0-4 and masses 1.0, 1.5, 0.8,
    // 1.2, 0.6: the drop at t=2 moves cycle to 2, and the drop at t=4 sets stopTime=4 and
    // divisionMass=1.2.
    for (long pos = 2; pos <= length; ++pos) {
      // Retrieve the current point
      IDataElement point = input.getListValue(pos);
      
      // Extract its mass
      double mass = point.forceRealValue(2);
      
      // Scan for a division
      if (mass < oldMass) {
        // Record the assumed division mass
        divisionMass = oldMass;
        
        // Record the cycle properties
        if (cycle++ == 2) {
          // Record the time to advance
          stopTime = point.forceRealValue(1);
        }
      }
      
      // Advance to the next point
      oldMass = mass;
      oldPoint = point;
    }
    
    // Check if enough information was found
    if (Double.isNaN(stopTime) || Double.isNaN(divisionMass)) {
      // Unable to determine the phenotype for the given time series
      fireEvaluationError("Too few time points to compute phenotype");
      // Fewer than two drops leave stopTime as NaN. No drop at all leaves divisionMass as NaN too.
      return new SparseTreeDataElement();
    }
    
    // Assemble the result
    IEditableDataElement result = new SparseTreeDataElement();
    // divisionMass is the mass just before the last drop in the series, which need not be the
    // second drop.
    result.setValue(1, divisionMass);
    // This is the time from the first point to the second division, 4 - 0 = 4 in the example
    // above.
    result.setValue(2, stopTime - startTime);
    return result;
  }
}
