package bellario.sbmlx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import bellario.sbml2.Rule;

/**
 * Rule list that preps rules through the JModel, fires model events directly and keeps model.rcl
 * attached to rules. setModel must be called before any mutation.
 */
public class RulesList extends ArrayList{

	// called by the constructors
	private void init() {
		
	}
	
	public RulesList() {
		super();
		init();
	}
	
    public RulesList(int initialCapacity) {
        super(initialCapacity);
		init();
    }

	public RulesList(Collection c) {
		super(c);
		init();
	}

	
    public boolean add(Object o) {	// prep & notification
    	o = model.prepRule((Rule) o);
        boolean ret = super.add(o);
        // Computed after the append, so this is the new rule's index.
        model.fireModelChangedRuleAdded(this.size() - 1,(Rule) o);
        return ret;
    }

    public void add(int index, Object element) {	// prep & notification
    	element = model.prepRule((Rule) element);
		super.add(index, element);
		// Re-attaching is harmless because addRuleChangedListener ignores duplicates. It throws
		// IllegalArgumentException if prepRule returns a rule type outside sbmlx.
		JRule.addRuleChangedListener((Rule) element, model.rcl);	// listen for changes to the added rule
		model.fireModelChangedRuleAdded(index, (Rule) element);
    }
    
    public boolean addAll(Collection c) {	// prep & notification
    	c = model.prepRules(c);
    	// Captured before the insert, so this is where the first new rule lands.
    	int index = this.size();
        boolean ret = super.addAll(c);
        model.fireModelChangedRulesAdded(index,c);
        return ret;
    }

    public boolean addAll(int index, Collection c) {	// prep & notification
    	c = model.prepRules(c);
        boolean ret = super.addAll(index, c);
        model.fireModelChangedRulesAdded(index,c);
        return ret;
    }

    public void clear() {	// notifications & listener removal
    	// The snapshot is needed because the list is empty when the event fires.
    	Collection c = new ArrayList(this);
		Object o;
		Iterator i = this.iterator();
		while (i.hasNext()) {
			o = i.next();
			// Detached before clearing. Otherwise the removed rules would keep notifying the
			// model.
			JRule.removeRuleChangedListener((Rule) o, model.rcl);	// removed listeners to all current rules
		}
        super.clear();
        model.fireModelChangedRulesRemoved(0, c);
    }

    public Object remove(int index) {	// removed notification 
        Rule r = (Rule) super.remove(index);
		JRule.removeRuleChangedListener(r, model.rcl);	// removed listeners to removed rule
		model.fireModelChangedRuleRemoved(index, r);
		return r;
    }

    public boolean remove(Object o) {	// removed notification
    	// Index of the first equal rule, taken before removal.
    	int index = super.indexOf(o);
        boolean ret = super.remove(o);
		if (ret) {
			JRule.removeRuleChangedListener((Rule) o, model.rcl);;	// removed listeners to removed rule
			model.fireModelChangedRuleRemoved(index, (Rule) o);
		}
		return ret;
    }
    
    public boolean removeAll(Collection c) {	// removed notification
	    boolean modified = false;
	    Collection objectsRemoved = new ArrayList();	// don't know which were removed - compute manually
        for (Iterator i=c.iterator(); i.hasNext(); ) {
            // Every element of c must be a Rule, even if it is absent, or ClassCastException.
            Rule p = (Rule) i.next();
            while(super.remove(p)){
	            JRule.removeRuleChangedListener(p, model.rcl);	// removed listeners to removed rule
	            modified = true;
	            objectsRemoved.add(p);
    		}
        }
        if (objectsRemoved.size() > 0) {
			// -1 tells the model the positions of the removed rules are unknown.
			model.fireModelChangedRulesRemoved(-1, objectsRemoved);	// (-1) can't tell where the indexes were - must use generic object routine
        }
        return modified;
    }
    
    public Object set(int index, Object element) {// prep & notification
    	element = model.prepRule((Rule) element);
    	Rule ruleRemoved = (Rule) super.set(index, element);
		JRule.removeRuleChangedListener(ruleRemoved, model.rcl);	// removed listeners to replaced rule
		JRule.addRuleChangedListener((Rule) element, model.rcl);	// listen for changes to the new rule
		// The replacement is fired as a removal followed by an addition at the same index.
		model.fireModelChangedRuleRemoved(index, ruleRemoved);	
		model.fireModelChangedRuleAdded(index, (Rule) element);
        return ruleRemoved;
    }

	
    
    /**
     * Null until setModel is called.
     */
    private JModel model;
    
	protected void setModel(JModel m) {
		model = m;
	}

	
}
