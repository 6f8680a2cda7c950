/*
 * Converts a plain KineticLaw into one that reports math changes to a JModel; JReaction calls
 * setJModel when it is attached or given this law, and until then setMath only stores the value.
 */
package bellario.sbmlx;

import java.util.Collection;
import java.util.Iterator;

import bellario.sbml2.KineticLaw;
import bellario.sbml2.Parameter;

public class JKineticLaw extends KineticLaw{

    private JModel jmodel;
    

	
	/* constructor to allow for type conversion */
    public JKineticLaw(KineticLaw kineticLaw) {
    	super();
    	annotations = kineticLaw.getAnnotations();
    	notes = kineticLaw.getNotes();
		setMetaid(kineticLaw.getMetaid());
		setRDF(kineticLaw.getRDF());
		setMath(kineticLaw.getMath());
		setSubstanceUnits(kineticLaw.getSubstanceUnits());
		setTimeUnits(kineticLaw.getTimeUnits());
		// Parameters are appended last; jmodel is still null here, so the setMath call above fired
		// nothing.
		addAllParameters(kineticLaw.getParameter());
	}

    /**
     * Each element is cast to Parameter, so a non-Parameter element throws ClassCastException
     * after the earlier ones were already appended.
     */
    public void addAllParameters(Collection parameters) {
    	Iterator i = parameters.iterator();
        while (i.hasNext()) {
        	Parameter par = (Parameter) i.next();
            getParameter().add(par);
        }
    }
    
    protected void setJModel(JModel j) {
    	jmodel = j;
    }
    
    public void setMath(String m) {
		String oldMath = super.getMath();
		super.setMath(m);
		if (jmodel != null) {
			jmodel.fireModelChangedKineticLawMathChanged(this, oldMath);
		}
    }
	
} // class JKineticLaw
