package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.impl.XMLFileDataSource;

/**
 * Transform whose element is read from its file; its input is ignored. A failed read is an
 * evaluation error and gives an empty element.
 */
public class ReadFromFileTransform extends FileTransform {
    protected static final String NAME_TRANSFORM = "Read From File";

    public ReadFromFileTransform() {
        setName(NAME_TRANSFORM);
    }

    protected IDataElement evaluate() {
        XMLFileDataSource file = createFileSource();
        try {
            return (IDataElement)file.read();
        } catch (Exception exception) {
            fireEvaluationError(exception);
            return new SparseTreeDataElement();
        } finally {
            file.finish();
        }
    }
}
