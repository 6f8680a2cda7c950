package bellario.compare;

import javax.swing.JDialog;

/**
 * Manager for a single area of user display in Bellario.  The tab's interface
 * IProgrammableDataGenerator will be displayed and edited in this window.
 */
public interface ITab {
    /** Option for the name of the tab. */
    public static final String CONFIG_TABNAME = "ITab.name";

    /** State indicating the tab is ready to be called by other tabs. */
    public static final String STATE_ENDINITIALIZE = "stable";

    /** State indicating the tab should have created a user interface.  */
    public static final String STATE_ENDUI = "ui_stable";

    /** State indicating the tab is starting and doing data initialization. */
    public static final String STATE_INITIALIZE = "initialize";

    /** State indicating the inputs have been read and the tab is computing. */
    public static final String STATE_RUNNING = "running";

    /** List of all states, in order of use. */
    public static final String STATES[] = {
        STATE_INITIALIZE,
        STATE_ENDUI,
        STATE_ENDINITIALIZE,
        STATE_RUNNING};


    /**
     * Builds a dialog giving information about this tab. The dialog should
     * describe the tab and give some version information. The caller's
     * responsibility is to get rid of this return value.
     *
     * @return JDialog describing the component, or NULL if no such dialog
     *         available.
     */
    public JDialog createAboutDialog();


    /**
     * Accessor to the editor that allows a user to configure this
     * tab. The caller's responsibility is to get rid of this return value.
     *
     * @return Editor that configures this component with a known set of
     *         usable options, or NULL if no such editor available.
     */
    public IConfigEditor createConfigEditor();


    /**
     * Accessor for the user-facing name of this tab.
     *
     * @return User-facing name for the tab.
     */
    public String getName();


    /**
     * Read configuration file for this tab.
     *
     * @param resource Location of the resource to be parsed.
     */
    public void readConfiguration(String resource);


} // ITab
