/*
 * Unchecked exception with no message or state of its own.
 */
package bellario.fusionwizard.wizard;

public class WizardPanelNotFoundException extends RuntimeException
{
}
