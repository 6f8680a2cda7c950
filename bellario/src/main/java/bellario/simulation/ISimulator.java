package bellario.simulation;

import java.util.List;

import bellario.compare.IDataElement;
import bellario.sbml2.Model;

/**
 * A simulator of SBML models. Every method may throw the unchecked SimulatorException.
 */
public interface ISimulator {

    /**
     * What a simulator supports; VALUES: reading and setting the values of the model and
     * selecting the names in the results.
     */
    public enum Category {
        VALUES( 1 );

        public final int level;

        Category ( int level ) {
            this.level = level;
        }
    }

    public Capabilities getCapabilities ();

    public List getSelectedNames ();

    public void loadSBML ( Model model );

    public void setCapabilities ( Capabilities newCapabilities );

    public void setValue ( String name, double value );

    public IDataElement simulate ();

}
