package bellario.compare.cellcycle;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.ui.CustomizableInterface;
import bellario.compare.ui.InterfaceBuilder;

/**
 * Interface harness for the phenotype objectives: each weight and scale of the objective is shown
 * as a label and its value in one row.
 */
public abstract class GenericPhenotypeInterface extends CustomizableInterface {

    /**
     * Constructor for the phenotype objective interface.
     *
     * @param generator Generator that uses this interface.
     */
    public GenericPhenotypeInterface(IProgrammableDataGenerator generator) {
        super(generator);

    } // GenericPhenotypeInterface()


    /**
     * Adds a row showing a weight or scale of the objective. The value is shown, not edited: the
     * label is also the key of the field.
     *
     * @param label Label of the value.
     * @param value Weight or scale.
     */
    protected void addGeneratorControl(String label, double value) {
        manager.addLabel(label);
        manager.addTextField(label, InterfaceBuilder.createDocument(String.valueOf(value)));
        manager.setComponentEnabled(label, false);
        manager.endRow();

    } // addGeneratorControl(String,double)

}
