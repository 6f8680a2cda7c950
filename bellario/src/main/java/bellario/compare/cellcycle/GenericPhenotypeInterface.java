package bellario.compare.cellcycle;

import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.ui.CustomizableInterface;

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

}
