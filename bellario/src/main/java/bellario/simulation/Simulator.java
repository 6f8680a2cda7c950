package bellario.simulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bellario.compare.IDataElement;
import bellario.sbml2.Model;

/**
 * Base class for classes implementing manipulation of simulators.
 */
public abstract class Simulator implements ISimulator {

    /** Registry of simulators categorized by name. */
    private static final Map simulatorNameToClass = new HashMap();

    /** Returns the Class implementing the given simulator, or null if not found. */
    public static Class getClassForSimulator ( String name ) {

        // check parameters
        if ( name == null )
            throw new IllegalArgumentException();

        // retrieve the implementing Class, if it exists
        synchronized ( simulatorNameToClass ) {
            // Returns null for an unknown name; a null name throws instead.
            return ( Class ) simulatorNameToClass.get ( name );
        }

    }

    /** Returns a read-only Set of all the names of registered simulators in no particular order. */
    public static Set getRegisteredSimulators () {

        // return a read-only copy of the registry names
        synchronized ( simulatorNameToClass ) {
            // The copy is taken under the lock, so names registered later do not appear in it, and
            // it cannot be used to change the registry.
            return Collections.unmodifiableSet( new HashSet( simulatorNameToClass.keySet() ) );
        }

    }

    /** Registers the given simulator as implemented by the given Class. */
    public static void registerSimulator ( String name, Class implementingClass ) {

        // check parameters
        if ( ( name == null ) || ( implementingClass == null ) )
            throw new IllegalArgumentException();
        // Only classes assignable to ISimulator are accepted, so every Class returned by
        // getClassForSimulator implements ISimulator.
        if ( !( ISimulator.class.isAssignableFrom( implementingClass ) ) )
            throw new IllegalArgumentException( "The class " +implementingClass+ " does not implement a simulator." );

        // check existence of the given simulator, add it if not present as long as it's a different Class
        synchronized ( simulatorNameToClass ) {
            Class currentClass = ( Class ) simulatorNameToClass.get( name );
            // Registering the same Class again under a name does nothing. A different Class under
            // a name already in use is rejected.
            if ( currentClass == implementingClass )
                return;     // registering the same Class again is allowed
            if ( currentClass != null )
                throw new IllegalArgumentException( "The simulator " +name+ " has already been registered." );
            simulatorNameToClass.put( name, implementingClass );
        }

    }

    /** Category of this simulator. */
    private Category category;

    /** Capabilities of this simulator. */
    private Capabilities capabilities;

    /** Default capabilities of this simulator. */
    private final Capabilities defaultCapabilities;

    /** List of selected probe names. */
    private List selectedNames;

    /** Step size to take in simulation. */
    private double stepSize;

    /** Ending time of range over which simulation occurs. */
    private double timeEnd;

    /** Beginning time of range over which simulation occurs. */
    private double timeStart;

    /** Mapping from value names to values. */
    private Map nameToValue;

    /** Number of points for simulation to return. */
    private int numberOfPoints;

    /** Model to be simulated. */
    private Model model;

    /** Last error that occurred on this simulator, or null if none. */
    private String lastError;

    /** Superclass constructor to be called from subclass constructor. */
    public Simulator ( Category category, Capabilities capabilities ) throws SimulatorException {

        // check category and capabilities
        if ( ( category == null ) || ( capabilities == null ) )
            throwException( "Simulator must provide a category and capabilities." );

        // store category and capabilities and initialize other variables
        this.category = category;
        // On every reset the current capabilities become this object itself, not a copy; only
        // getCapabilities and setCapabilities make copies.
        this.defaultCapabilities = capabilities;
        selectedNames = new ArrayList();
        nameToValue = new LinkedHashMap();
        // reset reads getCategory and clears both collections, so category, selectedNames and
        // nameToValue must all be assigned before this call.
        reset();

    }

    /** Returns a copy of current set of capabilities of this simulator. */
    public final synchronized Capabilities getCapabilities () throws SimulatorException {
        // Returns a copy, so changes made by the caller do not reach this simulator.
        return new Capabilities( capabilities );
    }

    /** Returns the category of this simulator. */
    public final synchronized Category getCategory () throws SimulatorException {
        return category;
    }

    /** Returns the last error that occurred during simulation or the empty String if no error reported.  Reading clears the error. */
    public final synchronized String getLastError () throws SimulatorException {

        // get the last error, or the empty String if none
        if ( lastError == null )
            return "";

        // clear the last error and return it
        String err = lastError;
        // Reading clears the error, so a second call returns the empty String unless another error
        // occurs in between.
        lastError = null;
        return err;

    }

    /** Returns a copy of the list of selectable names; throws if the simulator has none. */
    public final synchronized List getSelectableNames () throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to retrieve selectable names without a model." );

        // attempt to get selectable variables using implementing routine
        List names = null;
        try {
            names = getSelectableNamesInternal();
        } catch ( RuntimeException runtimeException ) {
            // Runtime failures from the implementation are converted to SimulatorException, with
            // lastError recorded.
            throwException( runtimeException );
        }

        // return copy of variables or throw an exception if not supported
        if ( names == null )
            throwException( "Simulator has no selectable names." );
        // Copied so that later changes to the implementation's list do not reach the caller; the
        // null check runs on the copy.
        names = new ArrayList( names );
        if ( names.contains( null ) )
            throwException( "Illegal name in list of selectable names." );
        return names;

    }

    /** Returns the current probe names selected for simulation. */
    public final synchronized List getSelectedNames () throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to retrieve selected names without a model." );

        // get list of selected names
        return new ArrayList( selectedNames );

    }

    /** Returns the current value for the given name. */
    public final synchronized double getValue ( String name ) throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to retrieve a value without a model." );
        if ( name == null )
            throwException( "Value name must be provided." );
        if ( !nameToValue.containsKey( name ) )
            throwException( "Name is not a value in the model." );

        // return the value if present, otherwise ask for value from implementation
        double value = ( ( Double ) nameToValue.get( name ) ).doubleValue();
        // NaN marks a name with no stored number, which is how every name starts after loading.
        // The implementation is then asked on every call, and its answer is not cached.
        if ( Double.isNaN( value ) ) {
            try {
                return getValueInternal( name );
            } catch ( RuntimeException runtimeException ) {
                throwException( runtimeException );
            }
        }
        return value;

    }

    /** Returns a list of value names, which may be empty if there are none. */
    public final synchronized List getValueNames () throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to retrieve value names without a model." );

        // attempt to get value names using implementing routine
        List names = null;
        try {
            names = getValueNamesInternal();
        } catch ( RuntimeException runtimeException ) {
            throwException( runtimeException );
        }

        // return value names or throw an exception if not supported
        if ( names == null )
            throwException( "Simulator has no value names." );
        // Copied before the null check, as with the selectable names.
        names = new ArrayList( names );
        if ( names.contains( null ) )
            throwException( "Illegal name in list of value names." );
        return names;

    }

    /** Returns the current values in the order of the list returned by getValueNames(). */
    public final synchronized double[] getValues () throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to retrieve values without a model." );

        // get all values in order of names
        List names = getValueNames();
        // Sized from getValueNames so that each index lines up with that list.
        double[] values = new double[ names.size() ];
        int i = 0;
        // Each getValue call may fall back to getValueInternal, so the array can mix stored
        // numbers with numbers from the implementation.
        for ( Iterator namesIterator = names.iterator(); namesIterator.hasNext(); ) {
            values[ i++ ] = getValue( ( String ) namesIterator.next() );
        }
        return values;

    }

    /** Loads an SBML model. */
    public final synchronized void loadSBML ( Model model ) throws SimulatorException {

        // check requirements
        if ( getModel() != null )
            throwException( "Simulator must be reset before loading another model." );
        if ( model == null )
            throwException( "Model must be provided." );

        // attempt to load SBML using implementing routines
        try {
            // If this throws, the model field stays null, so another load is still accepted
            // without a reset.
            loadSBMLInternal( model );
        } catch ( RuntimeException runtimeException ) {
            throwException( runtimeException );
        }

        // save model
        this.model = model;

        // set up value mapping and select names if necessary
        if ( getCategory().level >= Category.VALUES.level ) {
            // The model is saved before this point because getValueNames and getSelectableNames
            // refuse to run without one.
            for ( Iterator namesIterator = getValueNames().iterator(); namesIterator.hasNext(); ) {
                // Every value starts as NaN, so getValue defers to getValueInternal until setValue
                // stores a number. Entries keep the order of getValueNames because the map is a
                // LinkedHashMap; a duplicate name collapses into one entry.
                nameToValue.put( namesIterator.next(), new Double( Double.NaN ) );
            }
            // After loading, every selectable name is selected by default.
            setSelectedNames( getSelectableNames() );
        }

    }

    /** Loads an SBML model. */
    public final synchronized void loadSBML ( Model model, boolean doAmounts, int floattingCompartments ) throws SimulatorException {

        // check requirements
        if ( getModel() != null )
            throwException( "Simulator must be reset before loading another model." );
        if ( model == null )
            throwException( "Model must be provided." );

        // attempt to load SBML using implementing routines
        try {
            loadSBMLInternal( model, doAmounts, floattingCompartments );
        } catch ( RuntimeException runtimeException ) {
            throwException( runtimeException );
        }

        // save model
        this.model = model;

        // set up value mapping and select names if necessary
        if ( getCategory().level >= Category.VALUES.level ) {
            // Same value setup and default selection as the single-argument loadSBML.
            for ( Iterator namesIterator = getValueNames().iterator(); namesIterator.hasNext(); ) {
                nameToValue.put( namesIterator.next(), new Double( Double.NaN ) );
            }
            setSelectedNames( getSelectableNames() );
        }

    }

    /** Resets the simulator. */
    public final synchronized void reset () throws SimulatorException {

        // clear model, selected names, run time range, and capabilities, do not clear last error
        capabilities = defaultCapabilities;
        stepSize = Double.NaN;
        timeEnd = Double.NaN;
        timeStart = Double.NaN;
        numberOfPoints = 0;
        selectedNames.clear();
        // lastError is not cleared, so getLastError still reports an error raised before the
        // reset.
        model = null;

        // reset values
        if ( getCategory().level >= Category.VALUES.level ) {
            // resetValues removes the entries themselves, not just their numbers, so getValue and
            // setValue reject every name until a model is loaded again.
            resetValues();
        }

    }

    /** Clears all values, but not the model. */
    public final synchronized void resetValues () throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );

        // reset the values
        nameToValue.clear();

    }

    /** Sets capabilities for this simulator using the given capabilities. */
    public final synchronized void setCapabilities ( Capabilities newCapabilities ) throws SimulatorException {

        // check capabilities
        if ( newCapabilities == null )
            throwException( "Capabilities must be provided." );

        // set capabilities
        capabilities = new Capabilities( newCapabilities );

    }

    /** Sets the positive number of points to return, used instead of step size. */
    public final synchronized void setNumberOfPoints ( int points ) throws SimulatorException {

        // check number of points and that model has been set
        if ( getModel() == null )
            throwException( "Unable to set number of points without a model." );
        if ( points <= 0 )
            throwException( "Number of points must be positive." );

        // set number of points and use it, not step size
        numberOfPoints = points;
        // Step size and number of points are exclusive. Setting one clears the other, so the most
        // recent call of the two decides which one simulateInternal uses.
        stepSize = Double.NaN;

    }

    /** Sets the probe names to use in the results of a simulation. */
    public final synchronized void setSelectedNames ( List names ) throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to select names without a model." );
        if ( names == null )
            throwException( "Name selections must be provided." );

        // clear current names and fill with the given names, which must be selectable
        selectedNames.clear();
        // Fetched once, before the loop. This throws if the implementation supplies no selectable
        // names.
        List selectableNames = getSelectableNames();
        try {
            for ( Iterator namesIterator = names.iterator(); namesIterator.hasNext(); ) {
                String name = ( String ) namesIterator.next();
                if ( name == null )
                    throwException( "Illegal name in list of selected names." );
                if ( !selectableNames.contains( name ) )
                    throwException( "Name \"" +name+ "\" is not selectable." );
                // Duplicate names are accepted and kept in the given order.
                selectedNames.add( name );
            }
        } catch ( SimulatorException simulatorException ) {
            // Cleared again so a failure never leaves a partial selection. The earlier selection
            // is not restored, so nothing is selected after a rejected list.
            selectedNames.clear();
            throw simulatorException;
        }

    }

    /** Sets the step size of the simulator. */
    public final synchronized void setStepSize ( double size ) throws SimulatorException {

        // check step size and that model has been set
        if ( getModel() == null )
            throwException( "Unable to set step size without a model." );
        if ( Double.isNaN( size ) || Double.isInfinite( size ) || ( size <= 0 ) )
            throwException( "Step size must be a finite positive value." );

        // set step size and use it, not number of points
        stepSize = size;
        // A count of 0 marks the number of points as unused.
        numberOfPoints = 0;

    }

    /** Sets the time range of the simulator. */
    public final synchronized void setTimeRange ( double start, double end ) throws SimulatorException {

        // check time range and that model has been set
        if ( getModel() == null )
            throwException( "Unable to set simulator run time without a model." );
        if ( Double.isNaN( start ) || Double.isInfinite( start ) )
            throwException( "Start time must be a finite value." );
        if ( Double.isNaN( end ) || Double.isInfinite( end ) )
            throwException( "End time must be a finite value." );
        // Equal start and end times are accepted.
        if ( start > end )
            throwException( "Start time cannot be after end time." );

        // set range
        timeStart = start;
        timeEnd = end;

    }

    /** Sets the named value to the given value. */
    public final synchronized void setValue ( String name, double value ) throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to set a value without a model." );
        if ( name == null )
            throwException( "Value name must be provided." );
        // Only names entered at load time are accepted. The number stored is whatever
        // setValueInternal returns, which may differ from the one requested. Storing NaN makes
        // getValue consult the implementation again.
        if ( !nameToValue.containsKey( name ) )
            throwException( "Name \"" +name+ "\" is not a value in the model." );

        // attempt to set value using implementing routine
        try { nameToValue.put( name, new Double( setValueInternal( name, value ) ) ); }
        catch ( RuntimeException runtimeException ) {
            throwException( runtimeException );
        }

    }

    /** Sets the values in the order of the list returned by getValueNames(). */
    public final synchronized void setValues ( double[] values ) throws SimulatorException {

        // check requirements
        if ( getCategory().level < Category.VALUES.level )
            throwException( "Simulator does not support value functions." );
        if ( getModel() == null )
            throwException( "Unable to set values without a model." );
        if ( values == null )
            throwException( "Values must be provided." );
        List names = getValueNames();
        // Values pair with names by position: values[0] goes to the first name from getValueNames,
        // values[1] to the second, and so on.
        if ( values.length != names.size() )
            throwException( "Incorrect number of values to set." );

        // set all values in order of the names
        int i = 0;
        // Names are set one at a time, so a failure partway through leaves the earlier names
        // already updated.
        for ( Iterator namesIterator = names.iterator(); namesIterator.hasNext(); )
            setValue( ( String ) namesIterator.next(), values[ i++ ] );

    }

    /** Simulates the model. */
    public final synchronized IDataElement simulate () throws SimulatorException {

        // check requirements
        if ( getModel() == null )
            throwException( "Unable to simulate without a model." );

        // attempt to simulate the model using implementing routine
        IDataElement data = null;
        try {
            // Values that were never set reach the implementation as they are: NaN for the times
            // and step size, 0 for the number of points.
            data = simulateInternal( timeStart, timeEnd, stepSize, numberOfPoints );
        } catch ( RuntimeException runtimeException ) {
            throwException( runtimeException );
        }
        // A null result is reported as an error rather than returned.
        if ( data == null )
            throwException( "Simulator did not return a result." );

        // return the result
        return data;

    }

    /** Returns the currently loaded model, or null if no model loaded. */
    protected final synchronized Model getModel () {

        // return the currently loaded model, or null
        return model;

    }

    /** Implementing routine for returning the selectable names, which will be copied. */
    protected List getSelectableNamesInternal () {

        // not implemented by default
        throwException( "Simulator has not implemented name selection." );
        // Never reached, because throwException always throws; the return only satisfies the
        // compiler, since throwException is declared void.
        return null;

    }

    /** Implementing routine for returning the value corresponding to the given name. */
    protected double getValueInternal ( String name ) {
        // Returning NaN means neither a stored number nor the implementation supplies a value, and
        // getValue returns NaN as is.
        return Double.NaN;
    }

    /** Implementing routine for returning the value names, which will be copied. */
    protected List getValueNamesInternal () {

        // not implemented by default
        throwException( "Simulator has not implemented value modification." );
        // Never reached; throwException above always throws.
        return null;

    }

    /** Implementing routine for loading an SBML model. */
    protected abstract void loadSBMLInternal ( Model model );

    /** Implementing routine for loading an SBML model. */
    protected abstract void loadSBMLInternal ( Model model, boolean doAmounts, int floattingCompartments );

    /** Implementing routine for setting the given value. */
    protected double setValueInternal ( String name, double value ) {
        // Whatever is returned here is what gets stored, so an overriding method can return a
        // different number than the one requested.
        return value;
    }

    /** Implementing routine for simulating the model. */
    protected abstract IDataElement simulateInternal ( double timeStart, double timeEnd, double stepSize, int numberOfPoints );

    /** Throws a SimulatorException using the given runtime exception that occurred. */
    void throwException ( RuntimeException runtimeException ) throws SimulatorException {

        // record the exception message and throw the new exception
        if ( runtimeException == null )
            throwException( ( String ) null );
        // A null argument has already been turned into an exception above, so runtimeException is
        // non-null from here on.
        String message = runtimeException.getMessage();
        // lastError gets a placeholder text when the message is null, while the thrown exception
        // keeps the null message.
        lastError = ( message == null ) ? "[unknown error]" : message;
        // SimulatorException is itself a RuntimeException, so one raised inside an implementing
        // routine is caught by the callers' catch blocks and wrapped again here, keeping the same
        // message and adding the original as cause.
        throw new SimulatorException( message, runtimeException );

    }

    /** Throws a SimulatorException using the given message. */
    void throwException ( String message ) throws SimulatorException {

        // set lastError and throw the new exception
        lastError = ( message == null ) ? "[unknown error]" : message;
        // Always throws; lastError gets a placeholder text when the message is null.
        throw new SimulatorException( message );

    }

}
