package bellario.simulation;

/** Represents errors that occur when simulating a model. */
public final class SimulatorException extends RuntimeException {

    /** Constructs the exception with the given cause. */
    SimulatorException ( RuntimeException cause ) {
        // These constructors are package-private, so only classes in this package create this
        // unchecked exception.
        super( cause );
    }

    /** Constructs the exception with the given message. */
    SimulatorException ( String message ) {
        super( message );
    }

    /** Constructs the exception with the given message and cause. */
    SimulatorException ( String message, Throwable cause ) {
        super( message, cause );
    }

}
