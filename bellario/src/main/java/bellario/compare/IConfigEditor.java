package bellario.compare;

import javax.swing.JDialog;

/**
 * Description of a configuration editor for a single tab.
 */
public interface IConfigEditor {
    /**
     * Add an option to this configuration.
     *
     * @param name        Name of the option.
     * @param description Description of the option.
     * @param value       Current value of the option.
     */
    public void addOption(String name, String description, Class value);


    /**
     * Add an option to this configuration.
     *
     * @param name        Name of the option.
     * @param description Description of the option.
     * @param options     Array of possible values for this option.
     * @param selected    True if we want to have something in this option always selected.
     * @param value       Initial value of the option.
     */
    public void addOption(String name, String description, Object options[], boolean selected, Class value);


    /**
     * Create a configuration editor dialog for this tab, given the tab's
     * configuration options.
     *
     * @return New configuration editor for this tab.
     */
    public JDialog createConfigDialog();


} // IConfigEditor
