/*
 * Abstract writeable data source that accepts only Transferable data and keeps an owner object and
 * a transfer wrapper class as COPYONLY options, so clones keep them but getState omits them. Its
 * encode helper lets subclasses wrap other data in that wrapper class, passing the owner along.
 */
package bellario.compare.impl;

import java.awt.datatransfer.Transferable;

import bellario.compare.IDataSource;
import bellario.compare.ITransferProxy;
import bellario.compare.IWriteableDataSource;

public abstract class OwnedDataSource extends DataSource implements IWriteableDataSource {
// Constants
    public static final Class[] SIGNATURE_TRANSFER = {
        Object.class,           // data
        Object.class }          // owner
    ;
    public static final String OPTION_OWNER = "OwnedDataSource.owner";
    public static final String OPTION_TRANSFERCLASS = "OwnedDataSource.transferClass";

    protected static final String MESSAGE_PACKERROR = "Unable to pack data into a Transferable";
    protected static final String MESSAGE_PROXYERROR = "Transfer wrapper class must be a TransfererProxy";

// Static Initialize
    static {
        setOptionType(OPTION_OWNER, IDataSource.Option.COPYONLY);
        setOptionType(OPTION_TRANSFERCLASS, IDataSource.Option.COPYONLY);
    }

// Static Methods
    protected static Transferable encode(Object data, Object owner, Class clazz)
        throws Exception {

        // Data that is already Transferable passes through unchanged and the class is ignored;
        // otherwise clazz needs a declared (Object data, Object owner) constructor, and a missing
        // class gives ClassCastException.
        if (data instanceof Transferable)
            return (Transferable) data;
        else if (clazz == null)
            throw new ClassCastException(MESSAGE_PACKERROR);
        else
            return (Transferable) clazz.getDeclaredConstructor(SIGNATURE_TRANSFER)
                .newInstance(new Object[] { data, owner });
    }

// Public Methods
    public Object getOwnerOption() {
        return getOption(OPTION_OWNER);
    }

    public boolean getPredictedCompatibility(Class clazz) {
        // Only Transferable types are predicted compatible, even though encode can wrap other
        // data.
        return (Transferable.class.isAssignableFrom(clazz));
    }

    public boolean getPredictedCompatibility(Object instance) {
        // A null instance is never compatible.
        return (instance == null ? false : Transferable.class.isAssignableFrom(instance.getClass()));
    }

    public Class getTransferClassOption() {
        return (Class) getOption(OPTION_TRANSFERCLASS);
    }

    public void setOwnerOption(Object owner) {
        setOption(OPTION_OWNER, owner);
    }

    public void setTransferClassOption(Class clazz) {
        // The class must implement ITransferProxy; this is checked only when assertions are
        // enabled.
        assert (clazz != null && ITransferProxy.class.isAssignableFrom(clazz))
            : MESSAGE_PROXYERROR;

        setOption(OPTION_TRANSFERCLASS, clazz);
    }
}
