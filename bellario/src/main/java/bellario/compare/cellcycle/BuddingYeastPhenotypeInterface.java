package bellario.compare.cellcycle;

import javax.swing.JComponent;

import bellario.compare.IProgrammableDataGenerator;

/**
 * Interface harness for BuddingYeastPhenotypeObjective.
 */
public class BuddingYeastPhenotypeInterface extends GenericPhenotypeInterface {
    //--Member variables:
    /** Objective generator associated with this interface. */
    protected BuddingYeastPhenotypeObjective generator;


    /**
     * Constructor for the phenotype objective interface.
     *
     * @param generator Generator that uses this interface.
     */
    public BuddingYeastPhenotypeInterface(IProgrammableDataGenerator generator) {
        super(generator);

        // Throws ClassCastException unless the generator is a BuddingYeastPhenotypeObjective. The
        // superclass has already received it uncast.
        this.generator = (BuddingYeastPhenotypeObjective) generator;

    } // BuddingYeastPhenotypeInterface()


    /**
     * Create the customizer for this generator. It should bind all necessary
     * actions to the menu items created for the component.
     *
     * @return Newly created customizer component for this DR.
     */
    protected JComponent createCustomizer() {
        // Controls appear in the order they are added here.
        addGeneratorControl("Viability penalty weight", generator.getWeightViability());

        addGeneratorControl("G1 length scaling factor", generator.getScaleG1Length());
        addGeneratorControl("G1 length penalty weight", generator.getWeightG1Length());

        addGeneratorControl("Mass of division scaling factor", generator.getScaleDivisionMass());
        addGeneratorControl("Mass of division penalty weight", generator.getWeightDivisionMass());

        addGeneratorControl("Arrest stage penalty weight", generator.getWeightArrestStage());
        addGeneratorControl("Arrest type penalty weight", generator.getWeightArrestType());

        addGeneratorControl("Cycle count scaling factor", generator.getScaleCycleCount());
        addGeneratorControl("Cycle count penalty weight", generator.getWeightCycleCount());

        // Called only after every control has been added, since it closes the interface being
        // built.
        return manager.endInterface();

    } // createCustomizer()


}
