/*
 * Wraps a model-builder editor in a comparison-tool tab so that benchmarks can open, save, reset
 * and fill a reaction model through the editor's displayed table. It creates its ModelBuilder
 * once, at construction, and each method works on that instance. addReaction turns an SBML
 * reaction into one table row and fills that row's cells by column index.
 */
package bellario.compare.tests;

import java.util.Iterator;

import javax.swing.table.TableModel;

import bellario.compare.impl.Compare;
import bellario.compare.ui.PanelTab;
import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.ReactionTableModel;
import bellario.sbml2.Reaction;
import bellario.sbml2.SpeciesReference;
import bellario.sbml2.math.MathMLConvertor;

public class ModelBuilderPlugin extends PanelTab {
	/**
	 * Created once in the constructor and reused for every load, save, reset and added reaction.
	 */
	protected ModelBuilder modelBuilder;

	public ModelBuilderPlugin(final Compare compare, final String arg) {
		super(compare, arg);
		modelBuilder = new ModelBuilder((String) null);
	}

	/**
	 * Puts the new row at the top of the table, so each call shifts earlier rows down by one. It
	 * writes columns 0, 1, 2, 3 and 5 and leaves column 4 as the model set it.
	 */
	public void addReaction(final Reaction reaction) {
		final TableModel model = this.modelBuilder.getDisplayedTable().getModel();

		((ReactionTableModel) model).add(0);

		model.setValueAt(reaction.getName(), 0, 0);

		final StringBuffer formula = new StringBuffer();
		boolean first = true;
		// Builds the left side as stoichiometry*species terms joined by " + ". For reactants A and
		// B and product C the formula reads "sA*A + sB*B -> sC*C", with each s taken from its
		// reference. A reaction with no reactants gives " -> " followed by the products.
		for (final Iterator i = reaction.getReactant().iterator(); i.hasNext();) {
			final SpeciesReference ref = (SpeciesReference) i.next();
			if (first) {
				first = false;
			}
			else {
				formula.append(" + ");
			}
			formula.append(ref.getStoichiometry() + "*" + ref.getSpecies());
		}
		formula.append(" -> ");
		first = true;
		for (final Iterator i = reaction.getProduct().iterator(); i.hasNext();) {
			final SpeciesReference ref = (SpeciesReference) i.next();
			if (first) {
				first = false;
			}
			else {
				formula.append(" + ");
			}
			formula.append(ref.getStoichiometry() + "*" + ref.getSpecies());
		}
		model.setValueAt(formula.toString(), 0, 1);

		model.setValueAt("Local", 0, 2);

		// If the kinetic law cannot be converted, the trace is printed and column 3 keeps its
		// prior value. The notes below are still written.
		try {
			
			model.setValueAt(MathMLConvertor.toNormalMath(reaction.getKineticLaw().getMath(), false, false), 0, 3);
			
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}

		model.setValueAt(reaction.getNotes().toString(), 0, 5);
	}

	public void closeModel() {
		this.modelBuilder.reset();
	}

	public void loadModel(final String file) {
		this.modelBuilder.open(file);
	}

	public void saveModel(final String file) {
		this.modelBuilder.saveAs(file);
	}
}
