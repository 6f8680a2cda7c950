package bellario.compare.transform;

import bellario.compare.IDataElement;
import bellario.compare.impl.XMLFileDataSource;

/**
 * Transform writing its input to its file and passing it on; a failed write is an evaluation
 * error.
 */
public class WriteToFileTransform extends FileTransform {
    protected static final String NAME_TRANSFORM = "Write To File";

    public WriteToFileTransform() {
        setName(NAME_TRANSFORM);
    }

    protected IDataElement evaluate(IDataElement input) {
        XMLFileDataSource file = createFileSource();
        try {
            file.write(input);
        } catch (Exception exception) {
            fireEvaluationError(exception);
        } finally {
            file.finish();
        }
        return super.evaluate(input);
    }
}
