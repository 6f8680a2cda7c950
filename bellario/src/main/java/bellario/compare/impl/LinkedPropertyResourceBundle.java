package bellario.compare.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
    Convenience class to link <code>PropertyResourceBundle</code>'s together.
    This extension simply takes a <code>ResourceBundle</code> that should be
    used when no keys are found in this bundle.
**/

public final class LinkedPropertyResourceBundle extends PropertyResourceBundle {
    public LinkedPropertyResourceBundle(InputStream resourceStream, ResourceBundle parent) throws IOException {
        super(resourceStream);
        if (parent != null) setParent(parent);
    }
}
