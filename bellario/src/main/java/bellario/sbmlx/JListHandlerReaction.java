/*
 * Prepares objects placed in a model's reaction list so that each becomes a JReaction bound to
 * this handler's model.
 */
package bellario.sbmlx;

import bellario.sbml2.Reaction;

public class JListHandlerReaction extends DefaultJListHandler{

	private JModel model;
	
	public JListHandlerReaction(JModel model) {
		this.model = model;
	}

    public Object prepObject(Object o) {
    	JReaction jreaction;
    	// A plain Reaction is wrapped in a new JReaction, an existing JReaction is reused, and any
    	// other type fails the cast.
    	if (!(o instanceof JReaction)) {
    		jreaction = new JReaction((Reaction) o);
    	} else {
    		jreaction = (JReaction) o;
    	}
    	jreaction.setJModel(model);
		return jreaction;
    }	
	
}
