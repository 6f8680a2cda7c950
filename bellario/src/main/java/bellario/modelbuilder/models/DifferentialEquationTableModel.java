/*
 * Builds a read-only table with one row per model species. Each row shows a fixed value, an
 * expression from a rule, or a rate expression assembled from every reaction's kinetic law, shown
 * as dS/dt. A background thread runs calculateAllEquationsInternal, which clears the shared maps
 * and set and seeds them from each species' boundary and constant flags. It then applies rules,
 * then reactions, then gives any species still without a value its initial value, and finally
 * fires a table refresh. getValueAt only reads those collections, so rows reflect the last
 * finished calculation.
 */
package bellario.modelbuilder.models;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;

import bellario.sbml2.AssignmentRule;
import bellario.sbml2.Model;
import bellario.sbml2.Rule;
import bellario.sbml2.Species;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.jep.JEP;
import bellario.sbml2.math.InfixExpression;
import bellario.sbml2.math.MathMLExpression;
import bellario.sbml2.math.Node;
import bellario.sbmlx.ConservationRelationRule;
import bellario.sbmlx.JReaction;

/**
 * A data model which maintains all the necessary information for a table of Differential equations.
 * The table has a species column, an equation column and a notes column.
 */
public final class DifferentialEquationTableModel extends SBMLTableModel
{
	/**
	 * Runs the whole calculation on a separate thread so calculateAllEquations returns at once; it
	 * only forwards the stored frame to calculateAllEquationsInternal.
	 */
	private class ProgressThread extends Thread
	{
		private DifferentialEquationTableModel parent;
		private Frame parentFrame;
		public ProgressThread(DifferentialEquationTableModel parent, Frame parentFrame)
		{
			this.parent = parent;
			this.parentFrame = parentFrame;
		}
		@Override
		public void run()
		{
			parent.calculateAllEquationsInternal(parentFrame);
		}
	}
	/**
	 * Whole-string match whose group 1 is the last comma-separated word before a closing
	 * parenthesis, e.g. "f(k,S2)" gives "S2"; greedy .* makes it the last comma.
	 */
	private static final Pattern getSpeciesFromFunction = Pattern.compile(".*,\\b(\\w*)\\b\\)");
	private String[] columnNames = { "Species", "Equation", "Notes" };
	private JProgressBar progressBar;
	/**
	 * Maps an id to its display string. Reaction terms are appended by concatenation, so each
	 * species needs a non-null seed string, "" from the first loop, before reactions run.
	 */
	private Map variableToEquationMap = new LinkedHashMap();
	/**
	 * Species id to compartment id, used to add a compartment-ratio factor to reaction terms.
	 */
	private Map speciesToCompartmentMap = new HashMap();
	/**
	 * Id to the note text that the Notes column shows when it begins with "Set by".
	 */
	private Map speciesToRuleMap = new HashMap();
	// set of things that should not have the dS/dt with them
	private Set hasNoDifferentialEquationSet = new HashSet();
	/**
	 * Kept so the reaction loop can show a wait cursor and the end of the calculation can reset
	 * it.
	 */
	private Frame parentFrame;
	/**
	 * Constructs a new table use the provided model and infix and math strings.
	 * @param newModel model which this table was based off of
	 * @param newInfixToMath JEP that will convert the infix strings to mathML
	 */
	public DifferentialEquationTableModel(Model newModel, JEP newInfixToMath)
	{
		super(newModel, newInfixToMath);
	}
	/**
	 * Rows come from the model's species list, so this table does not insert rows itself.
	 */
	public void add(int index)
	{
		throw new UnsupportedOperationException();
	}
	/**
	 * A new calculation waits until an earlier one that is still running has finished, because
	 * both clear and fill the same maps.
	 */
	public void calculateAllEquations(Frame parentFrame, JProgressBar progressBar)
	{
		// Must be stored before the thread starts, because calculateEquationsFromReactions writes
		// progress to this field.
		this.progressBar = progressBar;
		// The table only changes when fireTableDataChanged runs at the end of the thread, not when
		// this method returns.
		new ProgressThread(this, parentFrame).start();
	}
	/**
	 * Synchronized on this instance, so two runs never interleave their clears and puts.
	 */
	private synchronized void calculateAllEquationsInternal(Frame parentFrame)
	{
		this.parentFrame = parentFrame;
		// Clearing first drops entries from an earlier run, such as species no longer in the
		// model.
		variableToEquationMap.clear();
		speciesToCompartmentMap.clear();
		speciesToRuleMap.clear();
		hasNoDifferentialEquationSet.clear();
		// get all the species and initialize them based on their boundary conditions and constants
		int nubmerOfSpecies = model.getSpecies().size();
		for(int i = 0; i < nubmerOfSpecies; i++)
		{
			Species species = (Species) model.getSpecies().get(i);
			String speciesId = species.getId();
			// "" marks a species that will get a differential equation; any non-empty value marks
			// it as fixed.
			String  value = "";
			// if it is both a boundary condition and a constant case
			if(species.isBoundaryCondition() && species.isConstant())
			{
				// getConcentration returns the text "NaN" when neither initial value is set, and a
				// note replaces it; with an initial concentration of 2.5 the value is "2.5".
				value = getConcentration(species).equals("NaN") ? "Set by both boundary and constant conditions" : getConcentration(species);
			}
			// if just a boundary condition
			else if(species.isBoundaryCondition())
			{
				value = getConcentration(species).equals("NaN") ? "Set by boundary condition" : getConcentration(species);
			}
			// if just a constant
			else if(species.isConstant())
			{
				value = getConcentration(species).equals("NaN") ? "Set by constant condition" : getConcentration(species);
			}
			variableToEquationMap.put(speciesId, value);
			speciesToCompartmentMap.put(speciesId, species.getCompartment());
			// Only species given a fixed value are excluded here; rules add more exclusions later.
			if(!value.equals("")) hasNoDifferentialEquationSet.add(speciesId);
		}
		// calulate the equations from the rules, reactions and get the species set by rules if there are no reaction dS/dts
		calculateEquationsFromRules();
		// Runs after the rules so that species set by a rule are already excluded and receive no
		// reaction terms.
		calculateEquationsFromReactions();
		// Fills in species still empty after reactions, which also marks them as fixed.
		getSpeciesValueIfNoEquationsExist();
		// Clears the wait cursor that the reaction loop sets.
		parentFrame.setCursor(null);
		fireTableDataChanged();
	}
	/**
	 * For each reaction with a kinetic law, builds one rate string R and appends "  -  (s * R)" to
	 * each reactant and "+ (s * R)" to each product that is not fixed. With reaction A -> 2B and R
	 * = "k * A", A gains "  -  (k * A)" and B, if still "", becomes "(2.0 * k * A)".
	 */
	public void calculateEquationsFromReactions()
	{
		// Reactions without a kinetic law add no terms and do not move the progress bar.
		int numberOfReactions = model.getReactions().size();
		String diffEquation = "";
		int i;
		for( i = 0; i < numberOfReactions; i++)
		{
			JReaction reaction = (JReaction) model.getReactions().get(i);
			if(reaction.getKineticLaw() != null)
			{
				List reactants = reaction.getReducedReactants();
				List products = reaction.getReducedProducts();
				int numReactants = reactants.size();
				int numProducts = products.size();
				double stoich = 0;
				// The infix form both selects the formatting branch in getEquation and feeds the
				// species regex below.
				String infixFunction = convertMathToInfix (reaction.getKineticLaw().getMath(), false);
				String currentEquation = getEquation (reaction.getKineticLaw().getMath(), infixFunction);
				// If the rate ends with a call like "f(k,S2)", S2's compartment is compared with
				// each participant's compartment.
				Matcher getSpeciesName = getSpeciesFromFunction.matcher (infixFunction);
				for( int j = 0; j < numReactants; j++)
				{
					String stoichStr = "";
					diffEquation = "";
					SpeciesReference reactant = (SpeciesReference) reactants.get(j);
					String reactantId = reactant.getSpecies();
					if(!hasNoDifferentialEquationSet.contains(reactantId))
					{
						String reactantCompartment = (String) speciesToCompartmentMap.get(reactantId);
						stoich = reactant.getStoichiometry();
						// A stoichiometry of 1.0 adds no prefix. NaN means the value comes from
						// StoichiometryMath, whose infix is wrapped as "(...) * ". Any other value
						// prints as, e.g., "2.0 * ".
						if(stoich != 1.0)
						{
							stoichStr = Double.isNaN(stoich) ? "(" + convertMathToInfix(reactant.getStoichiometryMath().getMath()) + ") * " : stoich + " * ";
						}
						// Reactant terms always carry the leading minus, even as the first term,
						// so an empty value becomes "  -  (R)".
						diffEquation += ("  -  (" + stoichStr + currentEquation + ")");
						if (getSpeciesName.matches())
						{
							// A null result leaves the compartment "", which the test below
							// rejects, so no factor is added.
							Species speciesInFunction = (Species) model.findElementWithName (getSpeciesName.group(1), 32);
							String speciesInFunctionCompartment = "";
							if (speciesInFunction != null)
							{
								speciesInFunctionCompartment = (String) speciesToCompartmentMap.get(speciesInFunction.getId());
							}
							// Example: reactant in "cyt" and function species in "nuc" appends "
							// *(nuc/cyt)".
							if (! (reactantCompartment.equals(speciesInFunctionCompartment)) && speciesInFunctionCompartment != null && ! (speciesInFunctionCompartment.equals("")))
							{
								diffEquation += " *(" + speciesInFunctionCompartment + "/" + reactantCompartment + ")";
							}
						}
						// adds the stoichiometry times the current equation then adds it to the existing cononical equation
						variableToEquationMap.put(reactantId, variableToEquationMap.get(reactantId) + diffEquation);
					}
				}
				for( int j = 0; j < numProducts; j++)
				{
					String stoichStr = "";
					diffEquation = "";
					SpeciesReference product = (SpeciesReference) products.get(j);
					String productId = product.getSpecies();
					if(!hasNoDifferentialEquationSet.contains(productId))
					{
						// The current value decides whether a separating plus is needed.
						String equation = (String) variableToEquationMap.get(productId);
						String productCompartment = (String) speciesToCompartmentMap.get(productId);
						stoich = product.getStoichiometry();
						// makes sure the stockiometry is not 1; a stoichiometry math n+1 gives "(n+1) * "
						if(stoich != 1.0)
						{
							stoichStr = Double.isNaN(stoich) ? "(" + convertMathToInfix(product.getStoichiometryMath().getMath()) + ") * " : stoich + " * ";
						}
						// The first product term has no leading sign, so a species produced but
						// never consumed shows just "(R)".
						if(!equation.equals("")) diffEquation += "  +  ";
						// parenthesize unless there is no stoichiometry and the current equation starts with a parenthesis
						if(!stoichStr.equals("") || !currentEquation.startsWith("("))
						{
							diffEquation += "(" + stoichStr + currentEquation + ")";
						}
						// otherwise just add it
						else
						{
							diffEquation += stoichStr + currentEquation;
						}
						if (getSpeciesName.matches())
						{
							Species speciesInFunction = (Species) model.findElementWithName ( getSpeciesName.group(1), 32 );
							String speciesInFunctionCompartment = "";
							if (speciesInFunction != null)
							{
								speciesInFunctionCompartment = (String) speciesToCompartmentMap.get(speciesInFunction.getId());
							}
							// Same ratio factor as for reactants, e.g. a product in "ext" with a
							// function species in "cyt" gets " *(cyt/ext)".
							if ((!speciesInFunctionCompartment.equals("")) && (!productCompartment.equals(speciesInFunctionCompartment)))
							{
								diffEquation += " *(" + speciesInFunctionCompartment + "/" + productCompartment + ")";
							}
						}
						// adds the stoichiometry times the current equation then adds it to the existing cononical equation
						variableToEquationMap.put(productId, variableToEquationMap.get(productId) + diffEquation);
					}
				}
				// Progress is the index of the reaction just processed.
				progressBar.setValue(i);
				parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
		// Species in reactions that received no term get "0.0", so the later initial-value pass
		// leaves them alone; existing non-empty values are kept.
		Iterator it = model.getAllSpeciesAppearingInReactions().iterator();
		while(it.hasNext())
		{
			String id = (String) it.next();
			String value = (String) variableToEquationMap.get(id);
			if(value != null && !value.equals(""))
			{
			}
			else
			{
				variableToEquationMap.put(id, "0.0");
			}
		}
		// After the loop i equals the number of reactions, marking the bar as complete.
		progressBar.setValue(i);
	}
	public void copyRows(int[] copyRow)
	{
		throw new UnsupportedOperationException();
	}
	public void cutRows(int[] cutRow)
	{
		throw new UnsupportedOperationException();
	}
	/**
	 * Chooses a printer by the prefix of the infix rate, such as "Mass", "Stoch_Mass", "Michaelis"
	 * or "Stoch_Michaelis", and otherwise keeps the infix unchanged. It strips one enclosing pair
	 * of parentheses. It returns "" if either argument is null and throws IllegalArgumentException
	 * if the MathML cannot be parsed.
	 */
	public String getEquation (String math, String equation)
	{
		String diffEq = "";
		if(math != null && equation != null)
		{
			MathMLExpression mathML = null;
			Node mathTreeNode = null;
			try
			{
				mathML = new MathMLExpression(math);
				mathTreeNode = mathML.getExpression();
			}
			catch(Exception e)
			{
				throw (IllegalArgumentException)new IllegalArgumentException("Expression is not valid MathML").initCause(e);
			}
			// The printers read symbolTable, so it is rebuilt before any of them runs.
			createSymbolTable();
			if (equation.startsWith("Mass"))
			{
				diffEq = printParseTreeMassAction (mathTreeNode);
			}
			else if (equation.startsWith("Stoch Mass") || equation.startsWith("Stoch_Mass") )
			{
				diffEq = printParseTreeStochMassAction (mathTreeNode, equation);
			}
			else if (equation.startsWith("Michaelis"))
			{
				diffEq = printParseTreeMichaelisMenten (mathTreeNode);
			}
			else if (equation.startsWith("Stoch Michaelis") || equation.startsWith("Stoch_Michaelis"))
			{
				diffEq = printParseTreeStochMichaelisMenten (mathTreeNode);
			}
			else
			{
				diffEq = equation;
			}
			if(isEnclosed(diffEq))
			{
				diffEq = diffEq.substring(1, diffEq.length()-1);
			}
			return diffEq;
		}
		return diffEq;
	}
	/**
	 * A species whose value is still null or "" gets its initial amount, or its initial
	 * concentration when the amount is NaN, and is marked fixed; amount NaN and concentration 1.5
	 * gives "1.5".
	 */
	public void getSpeciesValueIfNoEquationsExist()
	{
		int nubmerOfSpecies = model.getSpecies().size();
		for(int i = 0; i < nubmerOfSpecies; i++)
		{
			Species species = (Species) model.getSpecies().get(i);
			String speciesId = species.getId();
			String value = (String) variableToEquationMap.get(speciesId);
			if(value == null || value.equals(""))
			{
				if(Double.isNaN(species.getInitialAmount()))
				{
					value = Double.toString(species.getInitialConcentration());
				}
				else
				{
					value = Double.toString(species.getInitialAmount());
				}
				variableToEquationMap.put(speciesId, value);
				hasNoDifferentialEquationSet.add(speciesId);
			}
		}
	}
	/**
	 * One row per species, in the order of model.getSpecies().
	 */
	public int getRowCount()
	{
		return model.getSpecies().size();
	}
	public int getColumnCount()
	{
		return columnNames.length;
	}
	public String getColumnName(int col)
	{
		return columnNames[col];
	}
	/**
	 * Prefers concentration over amount, the reverse of getSpeciesValueIfNoEquationsExist, and
	 * returns the text "NaN" that callers compare against.
	 */
	public String getConcentration (Species species)
	{
		if (!Double.isNaN(species.getInitialConcentration()))
		{
			return String.valueOf(species.getInitialConcentration());
		}
		else if (!Double.isNaN(species.getInitialAmount()))
		{
			return String.valueOf(species.getInitialAmount());
		}
		return "NaN";
	}
	/**
	 * Walks rules from last to first, so when two rules set the same variable, the earlier rule in
	 * the list is written last and its value is kept.
	 */
	public void calculateEquationsFromRules ()
	{
		// go through the rules in reverse order and record the equations they set
		int numberOfRules = model.getRules().size();
		for( int j = numberOfRules -1 ; j >= 0 ; j--)
		{
			Rule rule = (Rule) model.getRules().get(j);
			// if it's a conservation relation rule
			{
				if(rule instanceof ConservationRelationRule)
				{
					// grab the dependent species and solve the rule for it
					String dependentSpeciesFromRule = ((ConservationRelationRule)rule).getDependentSpeciesId();
					String math = rule.getMath();
					String infix = math != null ? convertMathToInfix(math, false) : "";
					if(infix.startsWith("(") && infix.endsWith(")"))	infix = infix.substring(1, infix.length()-1);
					createSymbolTable();
					try
					{
						infix = new InfixExpression(symbolTable, new MathMLExpression(math).solve(dependentSpeciesFromRule )).getExpression();
					}
					catch(Exception e)
					{
						throw (IllegalArgumentException)new IllegalArgumentException("Expression is not valid MathML").initCause(e);
					}
					variableToEquationMap.put(dependentSpeciesFromRule, infix);
					// Conservation-set species get a note and are excluded from reaction terms.
					speciesToRuleMap.put(dependentSpeciesFromRule, "Set by conservation relation");
					hasNoDifferentialEquationSet.add(dependentSpeciesFromRule);
				}
			}
			// if it's an assignment rule
			if(rule instanceof AssignmentRule)
			{
				String variable = ((AssignmentRule)rule).getVariable();
				String math = ((AssignmentRule)rule).getMath();
				String infix = "";
				// if the math is a function call, use its infix form directly
				String functionCall = convertMathToInfix(math);
				// checkForFunctionCall comes from the superclass. A match uses the one-argument
				// infix form, and any other math uses the two-argument form with false.
				Matcher functionCallchecker = checkForFunctionCall.matcher(functionCall);
				if(functionCallchecker.matches())
				{
					infix = math != null ? functionCall : "";
				}
				else
				{
					infix = math != null ? convertMathToInfix(math, false) : "";
				}
				variableToEquationMap.put(variable, infix);
				speciesToRuleMap.put(variable, "Set by rule");
				hasNoDifferentialEquationSet.add(variable);
			}
		}
	}
	/**
	 * Column 0 wraps the name of species that have a differential equation, so "Glc" shows as
	 * "dGlc/dt". Column 2 shows only notes that start with "Set by".
	 */
	public Object getValueAt(int row, int column)
	{
		Species species = (Species) model.getSpecies().get(row);
		String setByRule = (String)speciesToRuleMap.get(species.getId());
		switch(column)
		{
			case 0: // species name
				String speciesName = species.getName();
				if(!hasNoDifferentialEquationSet.contains(species.getId()))
				{
					speciesName = "d" + speciesName + "/dt";
				}
				return speciesName;
			case 1: // equation
				return variableToEquationMap.get(species.getId());
			case 2: // Notes
				return ( setByRule != null && setByRule.startsWith("Set by") ) ? setByRule : "";
			default: // should never be called
				throw new RuntimeException();
		}
	}
	/**
	 * Every cell is computed, so none can be edited.
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
	public void pasteRows(int pasteRow)
	{
		throw new UnsupportedOperationException();
	}
	/**
	 * Joins each child's infix with " * ", wrapping children that match checkIfExpression in
	 * parentheses; children k, A and B give "k * A * B".
	 */
	public String printParseTreeMassAction (Node curr)
	{
		String str = "";
		for (int i = 0; i < curr.getNumChildren(); i++)
		{
			try
			{
				String expression = new InfixExpression(symbolTable, curr.getChild(i)).getExpression();
				Matcher checkForExpression = checkIfExpression.matcher(expression);
				if (checkForExpression.matches())
				{
					expression = "(" + expression + ")";
				}
				str += expression;
			}
			catch(Exception e)
			{
				throw (IllegalArgumentException)new IllegalArgumentException("Could not read math.").initCause(e);
			}
			if(i + 1 != curr.getNumChildren())
			{
				str += " * ";
			}
		}
		return str;
	}
	/**
	 * Reactant count is the number of children minus 2. When that is not positive, a "_0" or "_1"
	 * name suffix sets it. With two or more reactants, child 0 is followed by " / " and the rest
	 * by " * ". For "Stoch_Mass_Action" names with more than two reactants, child 1 is raised to
	 * count-1. Children a, b, c, d, e give "a / (b^2.0) * c * d * e".
	 */
	public String printParseTreeStochMassAction (Node curr, String equation)
	{
		String str = "";
		int numberOfReactants = curr.getNumChildren() - 2;
		if (numberOfReactants <= 0)
		{
			if (equation.startsWith("Stoch_Mass_Action_0"))
			{
				numberOfReactants = 0;
			}
			else if (equation.startsWith("Stoch_Mass_Action_1"))
			{
				numberOfReactants = 1;
			}
		}
		for(int i = 0; i < curr.getNumChildren(); i++)
		{
			try
			{
				String expression = new InfixExpression(symbolTable, curr.getChild(i)).getExpression();
				Matcher checkForExpression = checkIfExpression.matcher(expression);
				if(checkForExpression.matches())
				{
					expression = "(" + expression + ")";
				}
				if (equation.startsWith ("Stoch_Mass_Action") && (i == 1) && (numberOfReactants > 2))
				{
					expression = "(" + expression + "^" + (double) (numberOfReactants - 1) + ")";
				}
				str += expression;
			}
			catch(Exception e)
			{
				throw (IllegalArgumentException)new IllegalArgumentException("Could not read math.").initCause(e);
			}
			if (numberOfReactants == 0)
			{
				if(i + 1 != curr.getNumChildren())
				{
					str += (" * ");
				}
			}
			if (numberOfReactants == 1)
			{
				if(i + 1 != curr.getNumChildren())
				{
					str += (" * ");
				}
			}
			if (numberOfReactants >= 2)
			{
				if(i == 0)
				{
					str += (" / ");
				}
				else if(i + 1 != curr.getNumChildren())
				{
					str += (" * ");
				}
			}
		}
		return str;
	}
	/**
	 * Children 0, 1 and 2 become M1, J1 and k1, and S1 ends as the text of the last child.
	 * Children a, b, c, d give "c * d * a /(b + d)".
	 */
	public String printParseTreeMichaelisMenten (Node curr)
	{
		String M1 = "";
		String J1 = "";
		String k1 = "";
		String S1 = "";
		String expression = "";
		for (int i = 0; i < curr.getNumChildren(); i++)
		{
			try
			{
				expression = new InfixExpression(symbolTable, curr.getChild(i)).getExpression();
				Matcher checkForExpression = checkIfExpression.matcher(expression);
				if(checkForExpression.matches())
				{
					expression = "(" + expression + ")";
				}
				S1 = expression;
			}
			catch(Exception e)
			{
				throw (IllegalArgumentException)new IllegalArgumentException("Could not read math.").initCause(e);
			}
			switch (i)
			{
				case 0:
				M1 = S1;
				break;
				case 1:
				J1 = S1;
				break;
				case 2:
				k1 = S1;
				break;
				}
			}
			return k1 + " * " + S1 + " * " + M1 + " /(" + J1 + " + " + S1 + ")";
	}
	/**
	 * Children 0 to 4 become M1, J1, k1, C1 and V1, and S1 is the last child. Children a to f give
	 * "c * d * f * a /(b * e + f)".
	 */
	public String printParseTreeStochMichaelisMenten (Node curr)
	{
		String M1 = "";
		String J1 = "";
		String k1 = "";
		String S1 = "";
		String C1 = "";
		String V1 = "";
		String expression = "";
		for (int i = 0; i < curr.getNumChildren(); i++)
		{
			try
			{
				InfixExpression infix = new InfixExpression(symbolTable, curr.getChild(i));
				expression = infix.getExpression();
				Matcher checkForExpression = checkIfExpression.matcher(expression);
				if(checkForExpression.matches())
				{
					expression = "(" + expression + ")";
				}
				S1 = expression;
			}
			catch(Exception e)
			{
				throw (IllegalArgumentException)new IllegalArgumentException("Could not read math.").initCause(e);
			}
			switch (i)
			{
				case 0:
					M1 = S1;
					break;
				case 1:
					J1 = S1;
					break;
				case 2:
					k1 = S1;
					break;
				case 3:
					C1 = S1;
					break;
				case 4:
					V1 = S1;
					break;
			}
		}
		return k1 + " * " + C1 + " * " + S1 + " * " + M1 + " /(" + J1 + " * " + V1 + " + " + S1 + ")";
	}
	public void remove(int index)
	{
		throw new UnsupportedOperationException();
	}
	/**
	 * Reorders model.getSpecies() directly, so the species order in the model changes together
	 * with the rows.
	 */
	public void swapRows(int swapRow, int currentRow)
	{
		Object object = model.getSpecies().get(swapRow);
		model.getSpecies().add(swapRow, (Species) model.getSpecies().get(swapRow));
		model.getSpecies().remove(swapRow + 1);
		model.getSpecies().add(currentRow, (Species) object);
		model.getSpecies().remove(currentRow + 2);
	}
}
