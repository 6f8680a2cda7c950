/*
 * Rewrites a loaded model in place so that its quantities are expressed in molecules, and it does
 * this as soon as the object is constructed. First a scaling factor vn is derived from the
 * compartment named cell. Then species concentrations become integer initial amounts, parameters
 * are rescaled and given new unit definitions, and compartments take their size and units from
 * their annotations. A parameter used in a kinetic law is rescaled by evaluating that law's MathML
 * tree bottom-up: operator results pass through the shared queue travResult, and travUnitCount
 * counts the multiplied factors, which sets the exponent of the new unit. Parameters outside
 * kinetic laws take their values from conservation relation rules instead, and unit definitions
 * are combined by times, divide and simplify and reused by name.
 */
package bellario.modelbuilder.conversion;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.ConservationRelationTableModel;
import bellario.sbml2.Annotations;
import bellario.sbml2.Compartment;
import bellario.sbml2.FunctionDefinition;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Reaction;
import bellario.sbml2.SBaseId;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.Unit;
import bellario.sbml2.UnitDefinition;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbmlx.ConservationRelationRule;

public class ConvertToStochastic {
	
	 private Model model;
	 private  Frame frame;
     private  ModelBuilder mb = null;
     /**
      * Supplies the conservation relation rules; only parameters that occur in no kinetic law look
      * them up, pairing row j of the table with rule j.
      */
     private  ConservationRelationTableModel cb;
     
     private Reaction currentReaction;
     /**
      * Captures, in document order, the name inside each math:bvar/math:ci pair of a lambda's
      * MathML text; (?s) lets the whitespace between tags span lines and the reluctant group stops
      * at the first closing ci tag.
      */
     protected final static Pattern getBvarsFromFunction = Pattern.compile("(?s)<math:bvar>\\s*<math:ci>(.*?)</math:ci>\\s*</math:bvar>");
     private String defTimeUnit;
     private String defVolUnit;
     private String defConUnit;
     /**
      * Set by recursiveReactionSearch when the searched id is met; nothing there clears it, so
      * getReactionsForPara resets it after each reaction.
      */
     private  boolean found = false;
     /**
      * Scaling factor used by the species, parameter and conservation conversions; it stays 1 when
      * the model has no compartment named cell.
      */
     private int vn = 1;
     
 	/**
 	 * The whole conversion runs from here, so the model passed in has already been rewritten when
 	 * the constructor returns.
 	 */
 	public ConvertToStochastic(
			Model model,
			Frame frame,
			ModelBuilder mb,
			ConservationRelationTableModel cb
			)
	        {
				
				this.model = model;
			    this.frame = frame;
			    this.cb=cb;
				// init works on the fields rather than on its arguments, so the assignments above
				// must come first.
				init(model,
					 frame,
					 cb);		
		
				
		
	        }
	
	void init(
			Model model,
			Frame frame,
			ConservationRelationTableModel cb
			) {
		convertToStochastic();
	
	}
	
	 public void convertToStochastic() {
		 // vn must be computed before species and parameters, which both multiply by it;
		 // generateVn reads the cell compartment's annotation, not its size, so rewriting
		 // compartments last does not change vn.
		 generateVn();
	     convertSpeciesToStochastic();
	     convertParameterToStochastic();
         convertCompartmentToStochastic();
	        
	 }
	 
	 /**
	  * Linear scan by name, not id; returns true at the first unit definition whose name matches.
	  */
	 public boolean isUnitExist(Model model, 
			 String unitName){
		 
		 int numberOfUnitDefinitions = model.getUnitDefinitions().size();
			for (int i=0;i < numberOfUnitDefinitions; i++) {
				// get name of unit definition
				String unitDefinitionName = ((UnitDefinition) model.getUnitDefinitions().get(i)).getName();
				if (unitDefinitionName.equals(unitName)) {
					return true;
				}
			}
			return false;
	 }
	 
	 public void generateVn(){

		 
		// derive the molecule count factor from the "cell" compartment
			List compartments = model.getCompartments();
			Species sp = null;
			Iterator it = compartments.iterator();
			 while (it.hasNext()) {
				 Compartment compart = (Compartment) it.next();	
				 String cpName=compart.getName();
				 // Only a compartment named exactly cell sets vn; if several share that name, the
				 // last one wins.
				 if(cpName.equals("cell")){					
					 String moleculeId="molecule_1";
					 String moleculeName="molecule";
					
						// Adds the molecule unit definition unless one with that name exists;
						// species and conservation conversions later look it up by this name.
						if(!isUnitExist(model,moleculeName)){
							UnitDefinition moleculeUnit=new UnitDefinition(moleculeId,moleculeName);
							// Arguments are kind, multiplier, scale, exponent and offset, the same
							// order divide uses when it builds a unit.
							moleculeUnit.getUnits().add(new Unit(Unit.findBaseUnit("mole"),0.16605390000000001,-23,1,0.0));
							model.getUnitDefinitions().add(moleculeUnit);
						}
						 
						 
					UnitDefinition compartUnit=compart.getUnits(model);
					Annotations annotation=compart.getAnnotations();
					double compartValue=annotation.getAnnoConValue();
					String compartUnitName=annotation.getAnnoConUnit();
					compartUnit = (UnitDefinition) model.findElementWithName(compartUnitName, 64);
					List compartUnits=compartUnit.getUnits();
					// Only the first unit of the annotated compartment unit and of the default
					// concentration unit feed the scale below.
					Unit compartUnit1=(Unit) compartUnits.get(0);
					
					defConUnit=UtilClass.getDefConUnit(model);
					String conUnitName=defConUnit;
					UnitDefinition conUnit = (UnitDefinition) model.findElementWithName(conUnitName, 64);					
					List conUnits=conUnit.getUnits();
					Unit conUnit1=(Unit) conUnits.get(0);					
					// For example, a compartment value of 1 with unit scale -15 and a
					// concentration unit scale of -6 gives vnScale 2 and vnMul 6.0221415, so vn =
					// (int) 602.21415 = 602; the cast drops any fraction.
					double vnScale=compartUnit1.getScale()+conUnit1.getScale()+23;
					double vnMul=compartValue*6.0221415;
					vn = (int) (vnMul*Math.pow(10,vnScale));
					
				 }
			 }
		 
	 }
	 
	 /**
	     * Converts all compartments for regenerating the model
	     */
	 public void convertCompartmentToStochastic() {
		 

			// set each compartment's size and units from its annotation
			List compartments = model.getCompartments();
			Species sp = null;
			Iterator it = compartments.iterator();
			 while (it.hasNext()) {
				 Compartment cp = (Compartment) it.next();			
															
				 UnitDefinition unitd = cp.getUnits(model);
				 Annotations annotation=cp.getAnnotations();
				 double conValue=annotation.getAnnoConValue();
				 String conUnit=annotation.getAnnoConUnit();
				 // Size and units both come from the annotation and replace whatever the
				 // compartment declared; the unit definition is found by name.
				 cp.setSize(conValue);
				 unitd = (UnitDefinition) model.findElementWithName(conUnit, 64);
				 cp.setUnits(unitd);
				 
			 } 
	 }
	 
	    final String times = "math:times";
	    final String divide = "math:divide";
	    final String plus = "math:plus";
	    final String minus = "math:minus";
	    final String power = "math:power";
	    final String root = "math:root";
	    /**
	     * Operand stack for traverse: calculation pushes each operator result at the tail and
	     * getValueOfNode pops from the tail, so a child's result is consumed by its parent.
	     */
	    Queue<Double> travResult=new LinkedList<Double>();
	    /**
	     * Net count of multiplied factors in the current kinetic law: +1 per times, -1 per divide,
	     * plus exponent minus one per power. convertParameterToStochastic turns it into the
	     * exponent of the parameter's unit.
	     */
	    int travUnitCount=0;
	    /**
	     * Id of the parameter being converted; equalParm compares against it, so it must be set
	     * before traverse runs.
	     */
	    String toFindParm;
	    /**
	     * Set when the converted parameter stands alone as one operand of a plus or minus; it then
	     * holds the other operand's value.
	     */
	    Double immediateResult=null;
	    ArrayList<Double> resultValues=new ArrayList();
	    
	    Double getValueOfNode(Node node) {
	        if (node.getQName().equals("math:ci")) {
	            // search for the Id of the node
	        	Species sp=(Species) model.findElementWithId(node.getValue(), 32);
	        	 // A ci that names a species counts as its conversion factor times vn; any other
	        	 // identifier, such as a parameter or compartment, counts as 1.0, so a rate
	        	 // constant drops out of a product.
	        	 if (sp == null) {
	        		 return 1.0;
	        	 }else{
	        		 return getSpeciesConvFactorValue(sp) *vn;
	        		 }
	        } else if (node.getQName().equals("math:cn")) {
	            // A number in the law is used as written; parseDouble throws on text that is not a
	            // number.
	            return Double.parseDouble(node.getValue());
	        }
	        // Operator nodes have no value of their own. They take the newest result in
	        // travResult, which traverse queued while visiting the children first.
	        return ((LinkedList<Double>) travResult).removeLast();
	    }
	    
	    
	    /**
	     * The recursive calls do not change the returned value, which depends only on the given
	     * node: 1 for times, -1 for divide, 0 otherwise, so a ci leaf gives 0.
	     */
	    int traverseTosearchParmCount(Node node) {
	    		int travSearchCount=0;
	    		Node left = null;
		        Node right = null;
		        if (node == null) {
		            return travSearchCount;
		        }
		        if(node.getChildren().length!=0){
		        	traverseTosearchParmCount(node.getChild(0));
		            traverseTosearchParmCount(node.getChild(1));
		        }
		        		 
		        if(node.getChildren().length!= 0){
		        	left=node.getChild(0);
		        	right=node.getChild(1);
		        }
		        
		        if (node.getQName().equals("math:times")) {
		        	travSearchCount++;
		        } else if (node.getQName().equals("math:divide")) {
		        	travSearchCount--;
		        }
					    
		    
		    return travSearchCount;
	    }
	    
	    boolean flagParm=false;
	    /**
	     * Sets flagParm when any ci in the subtree names a parameter; it never clears the flag, so
	     * callers reset it first, as checkParmOfNode does.
	     */
	    void traverseTosearchParm(Node node) {
	        
	        if (node == null) {
	            return ;
	        }
	        
	        if(node.getChildren().length!=0){
	        	traverseTosearchParm(node.getChild(0));
	            traverseTosearchParm(node.getChild(1));
	        }		       
		    
	       if(isParm(node)){
	    	   flagParm=true;	    	  
	       }
	    }
	    
	    /**
	     * True only when node itself is a ci whose parameter id equals toFindParm; an operator
	     * node whose subtree contains that parameter gives false.
	     */
	    boolean equalParm(Node node){
	    	if (node.getQName().equals("math:ci")) {
	    		Parameter pm = (Parameter) model.findElementWithId(node.getValue(),8);
	    		 if (pm != null) {
		    		 if(toFindParm.equals(pm.getId())){
		    			 return true;
		    		 }
		    		
	    		 }
	    		
	    	}
	    	return false;
	    	
	    }
	    
	    /**
	     * A ci counts as a parameter when the parameter lookup resolves its id; any other node
	     * gives false.
	     */
	    boolean isParm(Node node){
	    	if (node.getQName().equals("math:ci")) {
	    		Parameter pm = (Parameter) model.findElementWithId(node.getValue(),8);
	    		 if (pm != null) {
	    			 return true;
	    		 }else{
	    			 return false;
	    		 }
	    		 
	    	}else{
	    		return false;	    	
	    	}

	    	}
	    
	    /**
	     * Returns 0.0 when the subtree contains any parameter and null when it contains none;
	     * calculation uses the 0.0 to drop that operand from a sum.
	     */
	    Double checkParmOfNode(Node node) {
	        flagParm=false;
	    	traverseTosearchParm(node);
	        if(flagParm){
	    		return 0.0;
	    	}
	    	return null;
	    }
	    
	    void calculation(String operation, Node left, Node right) {

	        Double resultvalue = 0.0;
	      // The right operand must be read first: traverse pushed the left subtree's result before
	      // the right one's, and getValueOfNode pops from the tail.
	      Double dright=getValueOfNode(right);
	      Double dleft=getValueOfNode(left);
	        if (operation.equals(times)) {
	            resultvalue = dleft*dright;
	        } else if (operation.equals(divide)) {
	            resultvalue = dleft/dright;
	        } else if (operation.equals(plus)) {
	        	Double tmp1 =0.0;
	        	// Root counts of each operand: 1 for a times root, -1 for divide, 0 for a leaf.
	        	int travLeftSearchCount=traverseTosearchParmCount(left);
	        	int travRightSearchCount=traverseTosearchParmCount(right);
	        	traverseTosearchParm(right);

        		// Branch one: the left subtree holds a parameter but is not just the target ci, so
        		// its value becomes 0.0 and only the right term counts; if the right operand is
        		// the target itself, travUnitCount takes the right root count, which is 0 for a ci
        		// leaf.
        		if ((tmp1=checkParmOfNode(left))!=null && !equalParm(left)){
					dleft=tmp1;
					if(equalParm(left)||equalParm(right)){
		        		travUnitCount=travRightSearchCount;
					}
	        	}else if((tmp1=checkParmOfNode(right))!=null && !equalParm(right)){
					dright=tmp1;
					if(equalParm(left)||equalParm(right)){
		        		travUnitCount=travLeftSearchCount;
					}
	        	}else if((tmp1=checkParmOfNode(left))!=null && equalParm(left)){
	        		immediateResult=dright;
	        	}else if((tmp1=checkParmOfNode(right))!=null && equalParm(right)){
	        		immediateResult=dleft;
	        	}
	        	
	            resultvalue =dleft + dright;
	        } else if (operation.equals(minus)) {
	        	Double tmp1 =0.0;
	        	int travLeftSearchCount=traverseTosearchParmCount(left);
	        	int travRightSearchCount=traverseTosearchParmCount(right);
	        	traverseTosearchParm(right);


	        	 // Same four cases as for plus, applied before the difference is taken.
	        	 if ((tmp1=checkParmOfNode(left))!=null && !equalParm(left)){
					 dleft=tmp1;
					 if(equalParm(left)||equalParm(right)){
		        		travUnitCount=travRightSearchCount;
					}
	        	}else if((tmp1=checkParmOfNode(right))!=null && !equalParm(right)){
					dright=tmp1;
					if(equalParm(left)||equalParm(right)){
		        		travUnitCount=travLeftSearchCount;
					}
	        	}else if((tmp1=checkParmOfNode(left))!=null && equalParm(left)){
	        		immediateResult=dright;
	        	}else if((tmp1=checkParmOfNode(right))!=null && equalParm(right)){
	        		immediateResult=dleft;
	        	}
	            resultvalue =dleft - dright;

	        } else if (operation.equals(power)) {
	            //only the power of right node is a CN
	            resultvalue = Math.pow(dleft,dright);
	            // A power of n adds n-1 factors: in k*A^2 the power adds 1 and the enclosing times
	            // adds 1, giving 2. The cast truncates a fractional exponent.
	            travUnitCount=travUnitCount+(int) (dright-1);
	        } else if (operation.equals(root)) {
	        	//only the root of right node is a CN
	            resultvalue = Math.pow(dleft,(1/dright));
	        }
	        // Each handled operator pushes exactly one result in place of the operand results it
	        // popped.
	        travResult.add(resultvalue);
	    }
	    
	  
	    
	    
	    /**
	     * Evaluates the tree bottom-up, children before the node, so each operator finds its
	     * operands' results on travResult. Only the first two children of a node are visited, and
	     * leaves push nothing. For k*A the times node pushes A's factor times vn and raises
	     * travUnitCount to 1.
	     */
	    public void traverse(Node node) {
	        Node left = null;
	        Node right = null;
	        
	        if (node == null) {
	            return ;
	        }
	        
	        if(node.getChildren().length!=0){
	        	traverse(node.getChild(0));
	            traverse(node.getChild(1));
	        }
	        		 
	        if(node.getChildren().length!= 0){
	        	left=node.getChild(0);
	        	right=node.getChild(1);
	        }
	        if (node.getQName().equals("math:times")) {
	        	calculation(times,left,right);
	        	travUnitCount++;
	        } else if (node.getQName().equals("math:divide")) {
		        calculation(divide,left,right);
		        travUnitCount--;
	        }else if (node.getQName().equals("math:plus")) {
	        	calculation(plus,left,right);
	        } else if (node.getQName().equals("math:minus")) {
	        	calculation(minus,left,right);
	        } else if (node.getQName().equals("math:power")) {
	        	calculation(power,left,right);
	        	
	        } else if (node.getQName().equals("math:root")) {
	        	calculation(root,left,right);
	        	
	        }
	    }
	    
public void convertParameterToStochastic() {
	    // Default unit names come from UtilClass; only the time unit is used below, as the divisor
	    // in every rate unit.
	    defTimeUnit=UtilClass.getDefTimeUnit(model);
	    defVolUnit=UtilClass.getDefVolUnit(model);
	    defConUnit=UtilClass.getDefConUnit(model);
	    String timeUnitName=defTimeUnit;
	    UnitDefinition timeUnit = (UnitDefinition) model.findElementWithName(timeUnitName, 64);
	    // Iterate through the parameters in the model
	    List parameters = model.getParameters();
	    Iterator it = parameters.iterator();
	    while (it.hasNext()) {
	    	Parameter para = (Parameter) it.next();
	    	String paraId=para.getId();
	    	double paraValue=para.getValue();
	    	 UnitDefinition paraUnit = para.getUnits(model);	
	    	 String paraUnitID="";
		     String paraUnitName="";

	    			UnitDefinition unitd;
	    		// A parameter found in any kinetic law is rescaled from the first such reaction;
	    		// otherwise it may be the constant total of a conservation relation.
	    		List reactionsForPara=getReactionsForPara(paraId);
	    		 if(reactionsForPara.size()>0){
	    			Reaction reaction=(Reaction) reactionsForPara.get(0);
	    		    List changedSpecies=getChangedSpecies(reaction);
	    		    // The first species with a net stoichiometry change supplies the conversion
	    		    // factor and unit, so the reaction must change at least one species.
	    		    Species sss=(Species) changedSpecies.get(0);
	    		    double convFactorValue;
	    		    String convFactorUnit;
	    		    
	    		   convFactorValue=getSpeciesConvFactorValue(sss);
	    		   convFactorUnit=getSpeciesConvFactorUnit(sss);

	    		  
	    		UnitDefinition unitd1=sss.getSubstanceUnits(model);
	    		String substanceUnit=convFactorUnit;
	    		// unitd is the unit definition named by that species' conversion factor unit; the
	    		// parameter's new unit is built from it.
	    		unitd=(UnitDefinition) model.findElementWithName(substanceUnit,64);
					
					try {
						
	    				MathMLExpression mme=new MathMLExpression(reaction.getKineticLaw().getMath());
		    			Node node=mme.getExpression();
		    			// A kinetic law that is a bare function call is inlined first so the
		    			// traversal sees its operators.
		    			if(node.getQName().equals("function")){
			    			Node nomalNode=fillInFunction(node);
			    			node=nomalNode;
			    		}
		    			

    					// The traversal state is shared across parameters, so it is reset before
    					// each law is walked.
    					travResult.clear();
	    		        travUnitCount=0;
	    				toFindParm=paraId;
	    				immediateResult=null;
	    				traverse(node);
	    				
	    				
	    		         String strTravResult;
	    		         double dbTravResult;
	    		         double newParaValue;
	    		         // An empty result queue means the law is a single leaf, so nothing is
	    		         // divided out.
	    		         if(travResult.size()==0){
	    		        	 newParaValue=convFactorValue*vn*paraValue;
	    		         }else{
	    		        	 // The oldest remaining result is used; after a full walk of a binary
	    		        	 // tree of handled operators, only the root's value remains.
	    		        	 strTravResult=travResult.toArray()[0].toString();
	    		         	dbTravResult=Double.valueOf(strTravResult);
		    		        if(immediateResult!=null){
		    		        	dbTravResult=immediateResult;
		    		        }
	    		         	// For k*A with A's factor c, dbTravResult is c*vn, so the new value is
	    		         	// c*vn*k/(c*vn) = k; for k*A*B the numerator is divided by the product
	    		         	// of both species' scaled factors.
	    		         	newParaValue=convFactorValue*vn*paraValue/dbTravResult;
	    		         	 
	    		         }
							
							
						     // When the target stood alone in a sum, the parameter takes the
						     // conversion factor unit and is scaled only by factor times vn;
						     // continue skips the exponent cases below.
						     if(immediateResult!=null){
							    		paraUnitName=convFactorUnit;
							    	 paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
							    	  para.setUnits(paraUnit);
							    	  newParaValue=convFactorValue*vn*paraValue;
								      para.setValue(newParaValue);
							    	  continue;

							    	}
							    		
							    	
					         // The exponent of the conversion factor unit in the parameter's unit:
					         // for k*A, travUnitCount is 1 and the exponent is 0, giving a plain
					         // inverse time; for k*A*B it is -1.
					         int unitExpoNum=1-travUnitCount;
					         if (unitExpoNum<0){				         
					        	   paraUnitName=new StringBuilder()
	                        		.append("((")
	                        		.append(convFactorUnit)
	                        		.append(")^")
	                        		.append(unitExpoNum)
	                        		.append(")*(")
	                        		.append(timeUnitName)
	                        		.append("^-1)")
	                        		.toString();
					        	
					        	 // An existing definition with the built name is reused, so each
					        	 // distinct exponent is defined once in the model.
					        	 paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
						         if (paraUnit == null) {
						        	 paraUnit=unitd;
						        	 // Dividing unitd into itself travUnitCount times leaves it at
						        	 // exponent 1 - travUnitCount, which equals unitExpoNum.
						        	 for(int i=1;i<=travUnitCount;i++){
						        		 paraUnit = divide(paraUnitName,paraUnit,unitd); 
						        	 }
						        	   paraUnit = divide(paraUnitName,paraUnit,timeUnit);
						        	   
						        	   model.getUnitDefinitions().add(paraUnit);
						        	   para.setUnits(paraUnit);
						        	   para.setValue(newParaValue);
						        		
						           }else{
						        	   para.setUnits(paraUnit);
						        	   para.setValue(newParaValue);
						           }
					         
					         
					         }else if(unitExpoNum==0){
					        	   paraUnitName=new StringBuilder()
	                        		.append("(")
	                        		.append(timeUnitName)
	                        		.append("^-1)")
	                        		.toString();						        						       
						        	
						         paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
						         if (paraUnit == null) {
						        	   // unitd over unitd cancels to exponent 0, multiplier 1 and
						        	   // scale 0, which simplify drops, leaving only the inverted
						        	   // time unit.
						        	   paraUnit = divide(paraUnitName,unitd,unitd);
						        	   paraUnit = divide(paraUnitName,paraUnit,timeUnit);
						        	   model.getUnitDefinitions().add(paraUnit);
						        	   para.setUnits(paraUnit);
						        	   para.setValue(newParaValue);
						        		
						           }else{
						        	   para.setUnits(paraUnit);
						        	   para.setValue(newParaValue);
						           }
					         }else if(unitExpoNum==1){
					        	 paraUnitName=new StringBuilder()
		                        		.append("(")
		                        		.append(convFactorUnit)
		                        		.append(")*(")
		                        		.append(timeUnitName)
		                        		.append("^-1)")
		                        		.toString();
							        	
							         paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
							         if (paraUnit == null) {
							        	   paraUnit = unitd;
							        	   paraUnit = divide(paraUnitName,paraUnit,timeUnit);
							        	   model.getUnitDefinitions().add(paraUnit);
							        	   para.setUnits(paraUnit);
							        	   para.setValue(newParaValue);
							        		
							           }else{
							        	   para.setUnits(paraUnit);
							        	   para.setValue(newParaValue);
							           }
					         }else if (unitExpoNum>1){
						        	   paraUnitName=new StringBuilder()
		                        		.append("((")
		                        		.append(convFactorUnit)
		                        		.append(")^")
		                        		.append(unitExpoNum)
		                        		.append(")*(")
		                        		.append(timeUnitName)
		                        		.append("^-1)")
		                        		.toString();
						        	
						         paraUnit = (UnitDefinition) model.findElementWithName(paraUnitName, 64);
						         if (paraUnit == null) {
						        	   // start from unitd (exponent 1) and multiply up to unitExpoNum
						        	   paraUnit = unitd;
						        	   for(int i=2;i<=unitExpoNum;i++){
						        		   paraUnit =times(paraUnitName,paraUnit,unitd);
						        	   }
						        	   paraUnit =divide(paraUnitName,paraUnit,timeUnit);
						        	   model.getUnitDefinitions().add(paraUnit);
						        	   para.setUnits(paraUnit);
						        	   para.setValue(newParaValue);
						        		
						           }else{
						        	   para.setUnits(paraUnit);
						        	   para.setValue(newParaValue);						        	   
						           }
							}

	    		    }catch (Exception e) {
						e.printStackTrace();
				}
	    			}else{
	    				// Without a kinetic law, the parameter is matched against each rule's
	    				// constant total id; a match takes the dependent species' factor times vn
	    				// and the molecule unit.
	    				for(int j=0;j<cb.getRowCount();j++){
		    				List conservationRelationRules = cb.getConservationRelationRules();
				            ConservationRelationRule rule = (ConservationRelationRule) conservationRelationRules.get(j);	  
				            String depPaId=rule.getConstantTotalParameterId();
				            if(paraId.equals(depPaId)){
		    				
				    				String depSpId=rule.getDependentSpeciesId();		    				

				    				Species depSp=(Species) model.findElementWithId(depSpId,32);           
				    				
				    				double conDepSpValue=getSpeciesConvFactorValue(depSp)*vn;
				    				
				    				para.setValue(conDepSpValue);
				    				
				    				getSpeciesConvFactorUnit(depSp);
				    				UnitDefinition conDepSpUnitDef=para.getUnits(model);
				    				
				    					String moleculeName="molecule";
				    					conDepSpUnitDef = (UnitDefinition) model.findElementWithName(moleculeName,64);

					    				para.setUnits(conDepSpUnitDef);
				            }
		    			
	    			}
	    		}
	    }
	    }
	    
	    /**
	     * Collects every reaction whose kinetic law mentions paraId as a ci; a reaction whose law
	     * fails to parse is reported and skipped.
	     */
	    private List getReactionsForPara(String paraId){
	    	List reactionsForPara=new ArrayList();
	    	List reactions = model.getReactions();	
	    	Iterator itt = reactions.iterator();
			while(itt.hasNext()){
				
				Reaction reaction = (Reaction) itt.next();
				
				String reactionId=reaction.getId();
                
                MathMLExpression mme;
				try {
					mme = new MathMLExpression(reaction.getKineticLaw().getMath());
	                Node node = mme.getExpression();
	  
	                if(node.getQName().equals("function")){
		    			Node nomalNode=fillInFunction(node);
		    			node=nomalNode;
		    		}

	                boolean reactionFound=recursiveReactionSearch(node,paraId);
	                
	                if(reactionFound){
	                	reactionsForPara.add(reaction);
	                }
	                found = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    	return reactionsForPara;	    	
	    }
	    
	    /**
	     * Children are searched before the shared field found is returned; their own return values
	     * are ignored, and the field carries the result up.
	     */
	    private boolean recursiveReactionSearch(Node node, String paraId) {
	        if (!node.getQName().equals("math:ci")) {
	        	Node[] nodeChildren =  node.getChildren();
	        	for (int i = 0; i < nodeChildren.length; i++) {
	        	 recursiveReactionSearch(nodeChildren[i], paraId);
	        	}
	        } else {
	        	// ids that are neither species nor parameters (e.g. compartments) are not found
	        	SBaseId reference =  model.findElementWithId(node.getValue(),40);
	        	if(reference != null && reference.getId().equals(paraId)){
	        	  found = true;
	        	}
	        }
			return found;
			  }  
	    
	    /**
	     * The result is named paraUnitName so the name lookups above find it next time. Matching
	     * kinds add their exponents and multiply their multipliers.
	     */
	    UnitDefinition times(String paraUnitName,UnitDefinition u1, UnitDefinition u2) {
	        UnitDefinition result = new UnitDefinition(u1);
	        // The id joins both operand ids, so repeated products give chained ids; lookups
	        // elsewhere use the name instead.
	        result.setId(u1.getId() + "_times_" + u2.getId() + "_1");
	        result.setName(paraUnitName);

	        // get list of units for both units, and result
	        List units1 = result.getUnits();
	        List units2 = u2.getUnits();

	        // operate on each unit from units2
	        for (int i = 0; i < units2.size(); i++) {
	            Unit unit2 = (Unit) units2.get(i);

	            // search for an equivalent unit in units1
	            int j;
	            for(j = 0; j < units1.size(); j++) {
	                Unit unit1 = (Unit) units1.get(j);

	                // check if they are equivalent: combine them if they are
	                if(unit1.getKindName().equals(unit2.getKindName())) {
	                    // Exponents add and multipliers multiply, while the matched unit's scale
	                    // is kept as it is.
	                    unit1.setExponent(unit1.getExponent() + unit2.getExponent());
	                    unit1.setMultiplier(unit1.getMultiplier() * unit2.getMultiplier());
	                    break;
	                }
	            }
	            // if loop coursed to the end then the unit was not found so must be appended.
	            if(j == units1.size()) {
	                Unit newUnit = new Unit(unit2);
	                units1.add(newUnit);
	            }
	        }

	        return simplify(result);
	    }
	    
	    /**
	     * This mirrors times. Units found only in u2 are added with negated exponent, keeping their
	     * scale and multiplier.
	     */
	    UnitDefinition divide(String paraUnitName,UnitDefinition u1, UnitDefinition u2) {
	        UnitDefinition result =  new UnitDefinition(u1);
	        result.setId(u1.getId() + "_divided_by_" + u2.getId() + "_1");
	        result.setName(paraUnitName);

	        // get list of units for both units, and result
	        List units1 = result.getUnits();
	        List units2 = u2.getUnits();

	        // operate on each unit from units2
	        for (int i = 0; i < units2.size(); i++) {
	            Unit unit2 =  (Unit) units2.get(i);

	            // search for an equivalent unit in units1
	            int j;
	            for(j = 0; j < units1.size(); j++) {
	                Unit unit1 = (Unit) units1.get(j);

	                // check if they are equivalent: combine them if they are
	                if(unit1.getKindName().equals(unit2.getKindName())) {
	                    // Division subtracts exponents and scales and divides multipliers, so
	                    // dividing a unit by itself gives exponent 0, scale 0 and multiplier 1.
	                    unit1.setExponent(unit1.getExponent() - unit2.getExponent());
	                    unit1.setScale(unit1.getScale() - unit2.getScale());
	                    unit1.setMultiplier(unit1.getMultiplier() / unit2.getMultiplier());
	                    break;
	                }
	            }
	            // if loop coursed to the end then the unit was not found so must be appended.
	            if(j == units1.size()) {
	                Unit newUnit = new Unit(unit2.getKind(), unit2.getMultiplier(),
	                		                           unit2.getScale(),
	                		                           -unit2.getExponent(),
	                		                           unit2.getOffset());
	                units1.add(newUnit);
	            }
	        }

	        return simplify(result);
	    }
	    
	    /**
	     * Rebuilds the definition under the same id and name, keeping copies of only the units
	     * that change its meaning.
	     */
	    UnitDefinition simplify(UnitDefinition ud) {
	        UnitDefinition result = new UnitDefinition(ud.getId(),ud.getName());

	        // get list of units
	        List units = ud.getUnits();

	        // drop units that have no effect
	        for (Iterator it=units.iterator(); it.hasNext(); ) {
	            Unit unit =  (Unit) it.next();

	            // A unit is dropped when its exponent is 0, its multiplier is within 1e-7 of 1 and
	            // its scale is 0, or when it is dimensionless with multiplier exactly 1 and scale
	            // 0; a dimensionless unit with another scale stays.
	            if (!(
	                 (unit.getExponent() ==  0 &&
	                  Math.abs(unit.getMultiplier() - 1) < 1e-7  &&
	                  unit.getScale() ==  0
	                 ) ||
	                 (unit.getKindName().equals("dimensionless") &&
	                  unit.getMultiplier() == 1 &&
	                  unit.getScale() == 0
	                 )
	                )
	               ) {
	                result.addUnit(new Unit(unit));
	            }
	        }
	        return result;
	    }
	    
	    /**
	     * Turns a call node into the function's body with each bound variable replaced by the
	     * matching argument node; returns null when the function definition is missing or its
	     * MathML fails to parse.
	     */
	    private Node fillInFunction(Node funcNode) {
	        Node[] children = funcNode.getChildren();
	        String functionId = funcNode.getValue();
	        FunctionDefinition function = (FunctionDefinition) model.findElementWithId(functionId, 4);
	        if(function == null) {
	            System.err.println("Cannot find function definition with ID " + functionId);
	            return null;
	        }
	    	// get the names of the bound variables for this function (the names in the lambda)
	    	String [] Bvars = new String[children.length];
	        Matcher getBvarNames = getBvarsFromFunction.matcher(function.getMath());
	        int counter = 0;
	        // Bound variable names are taken in order from the function's MathML text and paired
	        // with arguments by position; the array is sized by the argument count, so the lambda
	        // may not declare more bound variables than the call passes.
	        while(getBvarNames.find()) {
	        	Bvars[counter++] = getBvarNames.group(1);
	        }
	        
	    	// put the names and associated actual children nodes into a hashmap
	    	HashMap Bvar2Node = new HashMap();
	    	for (int i=0; i<children.length; i++) Bvar2Node.put(Bvars[i], children[i]);
            
	    	// fill in our function with the children nodes and return the new equation
	        try {
	        	MathMLExpression mme = new MathMLExpression(function.getMath());
	        	mme.setLambdaFunction(true);
	            return fillInFunction_(mme.getExpression(), Bvar2Node);
	        } catch(Exception e) {
	            e.printStackTrace();
	            return null;
	        }
	    }
	    /**
	     * Builds a new node for each operator but shares leaves: an unbound ci or a cn is returned
	     * itself, and a bound ci becomes the caller's argument node.
	     */
	    private Node fillInFunction_(Node node, HashMap Bvar2Node){
	    	if(node.getQName().equals("math:ci")){
	    		// ci may be a lambda function bound variable that needs replacing
	    		Node replace = (Node) Bvar2Node.get(node.getValue());
	    		if (replace != null) return replace; // if a bound variable, return replacement
	    		return node; // if not a bound variable return the node itself	    		
	    	} else if (node.getQName().equals("math:cn")){
	    		return node;
	    	} else {
	    		Node[] children = node.getChildren();
	    		Node[] newChildren = new Node[children.length];
	    		for (int i=0; i<children.length; i++)
	    			newChildren[i] = fillInFunction_(children[i],Bvar2Node);
	    		return new Node(node, node.getValue(), newChildren);	    				
	    	}
	    }


 /**
     * Converts all species for regenerating the model
     */
    public void convertSpeciesToStochastic() {
    	

        // check if species has declared initial amount or concentration
        List species = model.getSpecies();
        Species sp = null;
        Iterator it = species.iterator();
        while (it.hasNext()) {
            sp = (Species) it.next();
            String name=sp.getName();
            UnitDefinition unitd = sp.getSubstanceUnits(model);  
            String moleculeName="molecule";
            // The molecule unit is found by name; generateVn adds it when the model has a
            // compartment named cell.
            unitd  = (UnitDefinition) model.findElementWithName(moleculeName,64);
            
            // Species already in amounts are left as they are, and those without an initial
            // concentration are reported and skipped.
            if (sp.getHasOnlySubstanceUnits()) {
            	continue;
            }else{
            	double concentValue=sp.getInitialConcentration();
            	if(Double.isNaN(concentValue)){
                	System.err.println("Species "+ sp.getName() +" doesn't have initial concentration value.");
                	continue;
                }else{
                		// The amount is truncated toward zero: factor 1, concentration 0.5 and vn
                		// 602 give 301.
                		int newSubstanceValue=(int)(getSpeciesConvFactorValue(sp)*concentValue*vn);
                		sp.setInitialAmount(newSubstanceValue);
                		sp.setSubstanceUnits(unitd);
                		// Marking the species amount-only makes a later pass skip it at the check
                		// above.
                		sp.setHasOnlySubstanceUnits(true);	   
                }
            	
            }

            
        }
    }

  
    
    private  double getSpeciesConvFactorValue(Species species){
    	
    	
    	// A null species yields 0, so a conservation rule naming a missing species sets the
    	// parameter to 0.
    	if (species == null)
    		return 0;
    	Annotations annotation=species.getAnnotations();
    	double convFactorValue = annotation.getConvFactorValue();
    	
 	   return convFactorValue;
    }
    
    private String getSpeciesConvFactorUnit(Species species){    	
    	if (species == null)
    		return null;
    	Annotations annotation=species.getAnnotations();
    	return annotation.getConvFactorUnit();
    }
	/**
	 * Returns the species whose net stoichiometry stays positive after products are matched
	 * against reactants, listing reactants before products.
	 */
	private List getChangedSpecies(Reaction reaction) {
		List reactants = (List) (new ArrayList());
		List products = (List) (new ArrayList());

		// copy the list of reactants
		for (Iterator iit = reaction.getReactant().iterator(); iit.hasNext();) {
			SpeciesReference sr = (SpeciesReference) iit.next();
			reactants.add(new SpeciesReference(sr));
		}

		// copy the list of products
		for (Iterator iit = reaction.getProduct().iterator(); iit.hasNext();) {
			SpeciesReference sr = (SpeciesReference) iit.next();
			products.add(new SpeciesReference(sr));
		}

		// now, for all the products, find if there they parallel a reactant
		// if found: subtract their stoichiometry and only keep the difference
		// that will be the net stoichiometry change
		// Reactants without matching products stay in tact
		for (Iterator iit = products.iterator(); iit.hasNext();) {
			SpeciesReference pr = (SpeciesReference) iit.next();

			// try to find this product id in the reactant
			String pid = pr.getSpecies();
			for (Iterator iiit = reactants.iterator(); iiit.hasNext();) {
				SpeciesReference rr = (SpeciesReference) iiit.next();
				if (rr.getSpecies().equals(pid)) {
					// found the same species in a reactant
					// subtract the stoichiometry from the reactant
					double stoichiometry = rr.getStoichiometry()	- pr.getStoichiometry();
					// In 2A -> A + B, A nets 2 - 1 = 1 and stays a reactant while its product
					// entry is removed; in A + E -> B + E, E nets 0 and is filtered out below,
					// giving [A, B].
					if (stoichiometry >= 0) {
						// the stoichiometry of the species in the reactant was not negative
						// so set the reactant stoichiometry from this position
						rr.setStoichiometry(stoichiometry);
						iit.remove(); // we then remove it from the product list
						// i.e. it was a reactant and not a product					
					} else {
						// the stoichiometry was not positive
						// so set the product stoichiometry from this position
						pr.setStoichiometry(-stoichiometry);// set to positive value
						iiit.remove(); // we then remove it from the reactant list
						// i.e. it was really a product and not a reactant
					}
				}
			}
		}

		// now, reactants and products contain any changed species
		// only the changed species are contained inside of these
		// lists
		
		List theone = new ArrayList();
		
		// Zero net entries, such as catalysts, are left out; convertParameterToStochastic uses
		// element 0, which is the first net reactant if there is one.
		for (Iterator iit = reactants.iterator(); iit.hasNext();) {
			SpeciesReference rr = (SpeciesReference) iit.next();
			if(rr.getStoichiometry() > 0)
			theone.add(rr.getSpecies(model));			
		}

		for (Iterator iit = products.iterator(); iit.hasNext();) {
			SpeciesReference pr = (SpeciesReference) iit.next();
			if(pr.getStoichiometry() > 0)
			theone.add(pr.getSpecies(model));			
		}
		
		return theone;

	}


}
