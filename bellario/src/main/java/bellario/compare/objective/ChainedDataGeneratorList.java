package bellario.compare.objective;

import bellario.compare.IDataGenerator;
import bellario.compare.data.DataGeneratorList;
import bellario.compare.data.IDataGeneratorCollection;
import bellario.compare.data.IDataGeneratorList;

/**
 * A data generator list that chains another data generator list as a parent,
 * effectively inheriting all of the values of the chained parent. The chained
 * list has no method of altering the parent in any way and if the parent changes
 * then the chained list will similarly change without need for event handling
 * by the listener.
 * <p>
 * This implementation is used to grant alledgiance to a parent data generator list
 * but treat the objectives whose results contribute to the parent's inputs as local
 * variable definitions. So an objective that compares a value with to a variable can
 * define a local variable and have it treated exclusively by child objectives in DataGenerator
 * editors.
 * 
 * @see IDataGeneratorList
 * @see DataGeneratorList
 * @see DataGeneratorEvaluator
 * @see IObjective
 * 
 */
public final class ChainedDataGeneratorList extends DataGeneratorList {

    private final IDataGeneratorList parent;

    /*----------------------------------------------------------------------
      Construction.
     *----------------------------------------------------------------------*/

    /**
     *           Creates a new chained data generator list. It will use the
     *           specified data generator list as a parent for inheritance of
     *           values. It will also pass through and modifications to the
     *           parent's values - see the class description. All new
     *           definitions in the chained list will override those in the
     *           parent to prevent any confusion.
     * 
     * @param parent
     *                the data generator list to serve as a parent for
     *                inheritance.
     */
    public ChainedDataGeneratorList(final IDataGeneratorList parent) {
        super();
        if (parent == null) {
            throw new IllegalArgumentException();
        }
        this.parent = parent;
    }

    /*----------------------------------------------------------------------
      Access.
     *----------------------------------------------------------------------*/

    /*!
     *           {@inheritDoc}
     */
    public IDataGenerator get(final IDataGeneratorCollection.Key key) {
        final IDataGenerator generator = super.get(key);
        return (generator != null) ? generator : this.parent.get(key);
    }

    /*!
     *           {@inheritDoc}
     */
    public IDataGenerator get(final String name) {
        final IDataGenerator generator = super.get(name);
        return (generator != null) ? generator : this.parent.get(name);
    }
}
