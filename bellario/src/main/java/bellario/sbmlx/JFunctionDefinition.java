/*
 * Wraps a FunctionDefinition so that math changes reach the owning JModel: the constructor copies
 * fields from a plain instance, setJModel attaches the model, and setMath then reports each
 * change.
 */
package bellario.sbmlx;

import bellario.sbml2.FunctionDefinition;

public class JFunctionDefinition extends FunctionDefinition{

	private JModel model = null;

	/* constructor to allow for type conversion */
    public JFunctionDefinition(FunctionDefinition functionDefinition) {
		super();
		annotations = functionDefinition.getAnnotations();
		notes = functionDefinition.getNotes();
		setId(functionDefinition.getId());
		setName(functionDefinition.getName());
		setMetaid(functionDefinition.getMetaid());		
		setRDF(functionDefinition.getRDF());
		setMath(functionDefinition.getMath());
	}
	
    protected void setJModel(JModel j) {
    	model = j;
    }
	
	/**
	 * The old math is read before the superclass stores the new value, so the event carries the
	 * prior math; while no model is attached, including during construction, no event fires.
	 */
	public void setMath(String m) {	// notifies the model of the math change
		String oldMath = super.getMath();
		super.setMath(m);
		if (model != null) model.fireModelChangedFunctionDefinitionMathChanged(this, oldMath);
	}

}
