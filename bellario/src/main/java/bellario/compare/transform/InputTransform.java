package bellario.compare.transform;

/**
 * Transform passing its input on unchanged, known in its context under a result name.
 */
public class InputTransform extends Transform implements IResultantTransform {
    protected static final String NAME_TRANSFORM = "Input";

    /**
     * Name the transform registers under in its context.
     */
    protected String resultName;

    /**
     * False while the input is not to be evaluated.
     */
    protected boolean runnable = true;

    public InputTransform() {
        setName(NAME_TRANSFORM);
    }

    /**
     * The user may name the result.
     */
    public boolean getAllowResultNameEditing() {
        return true;
    }

    public String getResultName() {
        return resultName;
    }

    /**
     * Runnable if set so and the source is runnable.
     */
    public boolean isRunnable() {
        return runnable && super.isRunnable();
    }

    public void setResultName(String name) {
        resultName = name;
    }

    public void setRunnable(boolean runnable) {
        this.runnable = runnable;
    }
}
