package bellario.compare.cellcycle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataGenerator;
import bellario.compare.IDataSource;
import bellario.compare.data.CachedDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.impl.Compare;
import bellario.compare.impl.Config;
import bellario.compare.transform.Transform;
import bellario.compare.transform.annotation.ColumnCountAnnotationDescriptor;
import bellario.compare.transform.annotation.ColumnNameAnnotationDescriptor;
import bellario.compare.transform.annotation.ElementNameAnnotationDescriptor;
import bellario.compare.transform.annotation.ElementTypeAnnotationDescriptor;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.transform.annotation.TransformAnnotation;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.sbml2.Model;
import bellario.sbml2.SBaseId;
import bellario.simulation.ISimulator;

/**
 * A transform that invokes a simulation and returns the appropriate column(s).
 */
public class BellaRioRunManagerTransform extends Transform {
  /** Run number indicating the current run is not yet known. */
  public static final int RUN_UNKNOWN = - 1;
  
  /** Run number indicating that the current run should be determined by the origin in the call stack. */
  public static final int RUN_DEFAULT = - 2;
  
  /** Attribute contains the name of the runfile associated with the transform. */
  public static final String ATTRIBUTE_RUNFILE = "BellaRioRunManagerTransform.runFile";
  
  /** Attribute contains the index of the current run within the run file. */
  public static final String ATTRIBUTE_RUNNUMBER = "BellaRioRunManagerTransform.runNumber";
  
  /** A compare configuration variable (list of Strings) containing the names of simulator implementation classes. */
  public static final String CONFIG_SIMULATORS = "BellaRioRunManagerTransform.simulators";
  
  /** Name used for the transform. */
  protected static final String NAME_TRANSFORM = "Run Simulation";
  
  /** Option containing the column headers derived from the run file. */
  protected static final String OPTION_COLUMNHEADERS = "BellaRioRunManagerTransform.columnHeaders";
  
  /** Option containing the run number for the default run. */
  protected static final String OPTION_DEFAULTRUN = "BellaRioRunManagerTransform.defaultRun";
  
  /** Option containing the data loaded from the run file. */
  protected static final String OPTION_RUNDATA = "BellaRioRunManagerTransform.runData";
  
  /** Separator used for annotation values. */
  protected static final String SEPARATOR_ANNOTATION = ":";
  
  /** Value for the "element type" annotation. */
  protected static final String TYPE_ANNOTATION = "time series";
  
  static {
    // Mark transient properties
    Compare.addTransient(BellaRioRunManagerTransform.class, "runFile");
    Compare.addTransient(BellaRioRunManagerTransform.class, "runNumber");
    
    // Mark cached options
    setOptionType(OPTION_COLUMNHEADERS, IDataSource.Option.COPYONLY);
    setOptionType(OPTION_RUNDATA, IDataSource.Option.COPYONLY);
  }
  
  /**
   * Required method for factory creation.
   * @return A template object of this class.
   */
  public static Object getCustomizableInstances() {
    // The factory uses this instance as the template, so it starts with no run file and no run
    // number.
    return new BellaRioRunManagerTransform();
  }
  
  /**
   * Attempts to load each configured simulator implementation class.
   * @param config The configuration object.
   */
  public static void initializeSimulators(Config config) {
    List configMarkers = new ArrayList();
    configMarkers.add(Config.convertToClassMarker(BellaRioRunManagerTransform.class));
    // Every configured value is taken as a class name and looked up under this class's config
    // marker.
    Iterator iterator = Config.convertToList(config.findValue(configMarkers, CONFIG_SIMULATORS)).iterator();
    while (iterator.hasNext()) {
      String simulator = (String)iterator.next();
      // Class.forName initializes the class, so its static initializers run here. A class that
      // fails to load only produces a warning, and the remaining names are still tried.
      try {
        // Attempt to load this class
        Class.forName(simulator);
        Compare.message("Instantiated simulator class: " + simulator + ".");
      }
      catch (Exception exception) {
        // Warn about the error
        Compare.warning("Unable to register simulator class: " + simulator + ".", exception);
      }
    }
  }
  
  /**
   * Default constructor for customizable use.
   */
  public BellaRioRunManagerTransform() {
    setName(NAME_TRANSFORM);
    // The interface is named by string, so it must match the fully qualified class name exactly.
    setInterfaceClass("bellario.compare.cellcycle.BellaRioRunManagerInterface");
    setOutputTypeChecker(TimeSeriesTypeChecker.getInstance());
  }
  
  /**
   * @see bellario.compare.transform.Transform#getAnnotation()
   */
  public synchronized ITransformAnnotation getAnnotation() {
    ITransformAnnotation annotation = new TransformAnnotation();
    
    // Append the annotation descriptors
    ColumnCountAnnotationDescriptor.registerDescriptor(annotation);
    ColumnNameAnnotationDescriptor.registerDescriptor(annotation);
    ElementNameAnnotationDescriptor.registerDescriptor(annotation);
    ElementTypeAnnotationDescriptor.registerDescriptor(annotation);
    
    // Add the time series element type
    annotation.setAnnotationValue("element type", TYPE_ANNOTATION);
    
    // Check if a run file has been selected
    String runFile = getRunFile();
    if (runFile == null) {
      return annotation;
    }

    // Determine the run number
    int runNumber = getRunNumber();
    
    // Determine the default run number if necessary
    if (runNumber == RUN_DEFAULT) {
      // RUN_DEFAULT is resolved only from the value cached by evaluate(). Before any evaluation it
      // is RUN_UNKNOWN, so the check below returns early.
      runNumber = getDefaultRunNumber();
    }
    
    // Check if a run has been selected or determined
    if (runNumber < 0) {
      // This covers RUN_UNKNOWN, a default run not yet resolved, and any other negative number.
      return annotation;
    }
    
    // Format the element name and set the annotation value
    annotation.setAnnotationValue("element name", runFile + SEPARATOR_ANNOTATION + runNumber);
    
    // Retrieve the column names
    List names = null;
    // A failure here is only recorded. The annotation still keeps its element type and name, but
    // has no column entries.
    try {
      names = getColumnHeaders(runNumber);
    }
    catch (Exception exception) {
      // Record the error
      Compare.assertion("Unable to retrieve column names.", exception);
    }
    if (names == null) {
      return annotation;
    }
    
    // Set the number of columns and the column names
    int l = names.size();
    for (int i = 0; i < l; ++i) {
      // Column names are 1-based, so the first header is stored at index 1.
      annotation.setAnnotationValue("column name", i + 1, (String)names.get(i));
    }
    // The count matches the number of names stored, e.g. three headers give "3".
    annotation.setAnnotationValue("column count", String.valueOf(l));
    
    return annotation;
  }
  
  /**
   * Convenience method to access the run file property.
   * @return The name of the runfile associated with the transform.
   */
  public String getRunFile() {
    return getAttribute(ATTRIBUTE_RUNFILE);
  }
  
  public List getRunNames() {
    RunFile runFile = getRunData();
    if (runFile == null) {
      // With no run file there are no names. An unreadable file still throws from getRunData().
      return new ArrayList();
    }
    List runNames = new ArrayList();
    Iterator iterator = runFile.getRuns().iterator();
    while (iterator.hasNext()) {
      runNames.add(((Run)iterator.next()).getName());
    }
    return runNames;
  }
  
  /**
   * Convenience method to access the run number property.
   * @return The run number of this run.
   */
  public int getRunNumber() {
    String runNumber = getAttribute(ATTRIBUTE_RUNNUMBER);
    if (runNumber == null) {
      return RUN_UNKNOWN;
    }
    // A stored value that is not an integer makes parseInt throw NumberFormatException.
    return Integer.parseInt(runNumber);
  }
  
  /**
   * @see bellario.compare.transform.Transform#isReorderable()
   */
  public boolean isReorderable() {
    return true;
  }
  
  /**
   * @see bellario.compare.transform.Transform#isRunnable()
   */
  public boolean isRunnable() {
    // Only a run file is required. A missing run number is reported by evaluate() instead.
    return (getRunFile() != null);
  }
  
  /**
   * Convenience method to customize the run file property.
   * @param runFile The name of the runfile to associate with the transform.
   */
  public synchronized void setRunFile(String runFile) {
    // Update the property
    if (!setAttribute(ATTRIBUTE_RUNFILE, runFile)) {
      // When setAttribute reports no change, the caches and the run number are left as they are.
      return;
    }
    
    // Regenerate the cached run data
    setOption(OPTION_RUNDATA, null);
    // The cached data was cleared above so that this call reads the new file instead of returning
    // the old one. An unreadable file therefore fails here, not later during evaluation.
    try {
      getRunData();
    }
    catch (Exception exception) {
      // Undo the change to the run file
      setAttribute(ATTRIBUTE_RUNFILE, null);
      
      // Rethrow the exception
      Compare.throwUncheckedException(exception);
    }
    finally {
      // Clear remaining caches
      setOption(OPTION_COLUMNHEADERS, null);
      // The headers and evaluated results belong to the previous file and are dropped whether or
      // not loading succeeded. After this, a RUN_DEFAULT transform keeps RUN_DEFAULT, and any
      // other transform moves to run 0, or to RUN_UNKNOWN if the file has no runs.
      clear();
    }
    
    // Determine the new run
    if (getRunNumber() == RUN_DEFAULT) {
      // Update the cached default run
      setDefaultRunNumber(RUN_UNKNOWN);
    }
    else {
      // Set the run number to the first run or unknown if no more exist
      setRunNumber(getRunNames().isEmpty() ? RUN_UNKNOWN : 0);
    }
  }
  
  /**
   * Convenience method to customize the run number property.
   * @param index The run number to associate with the transform.
   */
  public synchronized void setRunNumber(int index) {
    // Update the property
    if (setAttribute(ATTRIBUTE_RUNNUMBER, String.valueOf(index))) {
      // Results are discarded only when the stored number actually changes.
      clear();
    }
  }
  
  /**
   * @see bellario.compare.transform.Transform#evaluate()
   */
  protected IDataElement evaluate() {
    // Determine the current run number
    int runNumber = getRunNumber();
    // The RUN_DEFAULT case is last, so when it resolves a run, control continues to the range
    // check and the run below.
    switch (runNumber) {
      case RUN_UNKNOWN:
        // No run is currently selected
        fireEvaluationError("No run is selected");
        return new SparseTreeDataElement();
      case RUN_DEFAULT:
        // Determine the default run number from the origin
        IDataGenerator origin = getCallStack().getOrigin();
        // The first run whose name equals the origin's name is chosen. With duplicate run names,
        // the lowest index wins.
        if (origin != null) {
          // Get the name of the origin
          String originName = origin.getName();
          if (originName != null) {
            // Check the run name of each run
            List runs = getRunNames();
            int l = runs.size();
            for (int i = 0; i < l; ++i) {
              // Check if the run name equals the name of the origin
              if (originName.equals(runs.get(i))) {
                // This is the proper run
                runNumber = i;
                break;
              }
            }
          }
        }
        // If nothing matched, the cached default is reset so that getAnnotation() stops naming a
        // previously resolved run.
        if (runNumber == RUN_DEFAULT) {
          // Unable to use this index
          setDefaultRunNumber(RUN_UNKNOWN);
          fireEvaluationError("Unable to determine run to perform");
          return new SparseTreeDataElement();
        }
        
        // Update the cached default run
        setDefaultRunNumber(runNumber);
    }
    // This catches negative numbers other than the two special values.
    if (runNumber < 0) {
      fireEvaluationError("Invalid run number");
      return new SparseTreeDataElement();
    }
    
    // Run the simulation
    try {
      // An index past the end of the run list also ends up in the catch below and is reported as
      // an evaluation error.
      return new CachedDataElement(run(runNumber));
    }
    catch (Exception exception) {
      // An error was generated during the run
      fireEvaluationError(exception);
      return new SparseTreeDataElement();
    }
  }
  
  /**
   * Retrieves a set of column headers by looking at the selected names of the specified run.
   * @param runNumber The run number to consider.
   * @return The list of column headers.
   * @throws IOException If an I/O error occurs.
   */
  protected List getColumnHeaders(int runNumber) throws IOException {
    // Ensure the headers exist
    List columnHeaders = (List)getOption(OPTION_COLUMNHEADERS);
    if (columnHeaders != null) {
      return columnHeaders;
    }
    
    // Load the run data
    RunFile runFile = getRunData();
    if (runFile == null) {
      // No run can be performed
      throw new IllegalStateException("No run file has been selected.");
    }
    
    // Load a model from the run file
    Model model = runFile.readModel().getModel();
    
    // Load a simulator
    ISimulator simulator = runFile.loadSimulator();    // Apply the run-specific settings
    // runNumber is used directly as a list index. The run's simulator settings are applied before
    // the model is loaded.
    Run run = (Run)runFile.getRuns().get(runNumber);
    RunFile.applySimulatorSettings(simulator, run.getSimulatorSettings());
    
    // Load the model into the simulator
    simulator.loadSBML(model);
    
    // Generate the column headers using the model
    columnHeaders = new ArrayList();
    Iterator iterator = simulator.getSelectedNames().iterator();
    while (iterator.hasNext()) {
      String id = (String)iterator.next();
      SBaseId element = model.findElementWithId(id, 57);
      // If no element is found for the id, the raw id is used as the header.
      columnHeaders.add(element == null ? id : element.getName());
    }
    
    // Return the generated headers
    return columnHeaders;
  }
  
  /**
   * Convenience method to retrieve the default run number.
   * The default run number is determined by the origin and cached so that the run number remains stable.
   * @return The default run number or RUN_UNKNOWN if it is not yet set.
   */
  protected int getDefaultRunNumber() {
    Integer runNumber = (Integer)getOption(OPTION_DEFAULTRUN);
    // An absent option means no default run has been resolved yet.
    return runNumber == null ? RUN_UNKNOWN : runNumber.intValue();
  }
  
  /**
   * Retrieves the run data loaded from the run file.
   * @return The data loaded from the run file, or <code>null</code> if none.
   */
  protected RunFile getRunData() {
    // Ensure the run data has been loaded
    RunFile runData = (RunFile)getOption(OPTION_RUNDATA);
    if (runData != null) {
      return runData;
    }
    
    // Check if there is a run file to load
    String runFile = getRunFile();
    if (runFile == null) {
      return null;
    }
    
    // Load the run data
    try {
      // A failed read is rethrown unchecked. Nothing is cached, so the next call tries the file
      // again.
      runData = RunFile.readFile(runFile);
    }
    catch (Exception exception) {
      // Unable to load the specified file
      Compare.throwUncheckedException(exception);
    }
    
    // Cache and return the loaded run data
    setOption(OPTION_RUNDATA, runData);
    return runData;
  }
  
  /**
   * Convenience method to run the specified run.
   * @param runNumber The index of the run to be run.
   * @return The data element generated by running the specified run.
   * @throws IOException If an I/O error occurs.
   */
  protected IDataElement run(int runNumber) throws IOException {
    // Load the run data
    RunFile runFile = getRunData();
    // This guard makes a missing run file a distinct IllegalStateException, separate from an
    // invalid index.
    if (runFile == null) {
      // No run can be performed
      throw new IllegalStateException("No run file has been selected.");
    }
    
    // Run the simulation
    return ((Run)runFile.getRuns().get(runNumber)).run(runFile);
  }
  
  /**
   * Convenience method to set the default run number.
   * The default run number is determined by the origin and cached so that the run number remains stable.
   * @param runNumber The new default run number or RUN_UNKNOWN to reset it.
   */
  protected void setDefaultRunNumber(int runNumber) {
    // Update the cache
    if (setOption(OPTION_DEFAULTRUN, new Integer(runNumber))) {
      // Results are cleared only when the cached default actually changes, so repeated evaluations
      // of the same run keep them.
      clear();
    }
  }
}
