package bellario.simulation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named settings (capabilities) of a simulator, in the order they were added.
 */
public class Capabilities {

    private final String name;

    private final String description;

    private final Map capabilities = new LinkedHashMap();

    public Capabilities ( String name, String description ) {
        this.name = name;
        this.description = description;
    }

    /**
     * Copies the set; the Capability objects are shared, so a value set through the copy is
     * set in the original too.
     */
    public Capabilities ( Capabilities capabilities ) {
        this( capabilities.name, capabilities.description );
        this.capabilities.putAll( capabilities.capabilities );
    }

    /**
     * Adds the capability, replacing one of the same name.
     */
    public void addCapability ( Capability capability ) {
        capabilities.put( capability.getName(), capability );
    }

    /**
     * Returns the capability of the name, or null.
     */
    public Capability getCapability ( String name ) {
        return ( Capability ) capabilities.get( name );
    }

    public List getCapabilityNames () {
        return new ArrayList( capabilities.keySet() );
    }

}
