package bellario.runsupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.Species;

/**
 * The basal values the runs of a run file change: a java.beans XML file of one BasalFile
 * (.basal).
 */
public class BasalFile {

	private List basals = new ArrayList();

	public BasalFile() {
	}

	/**
	 * Holds the values of the model: its parameters, compartment sizes and the species' initial
	 * amounts or concentrations, in that order.
	 */
	public BasalFile(Model model) {
		for (Iterator iterator = model.getParameters().iterator(); iterator.hasNext();) {
			Parameter parameter = (Parameter) iterator.next();
			basals.add(new Basal(Basal.Type.PARAMETER, parameter.getId(), toMathML(parameter.getValue())));
		}
		for (Iterator iterator = model.getCompartments().iterator(); iterator.hasNext();) {
			Compartment compartment = (Compartment) iterator.next();
			basals.add(new Basal(Basal.Type.COMPARTMENT, compartment.getId(), toMathML(compartment.getSize())));
		}
		for (Iterator iterator = model.getSpecies().iterator(); iterator.hasNext();) {
			Species species = (Species) iterator.next();
			boolean amount = !Double.isNaN(species.getInitialAmount());
			basals.add(new Basal(amount ? Basal.Type.INITIALAMOUNT : Basal.Type.INITIALCONCENTRATION, species.getId(), toMathML(amount ? species.getInitialAmount() : species.getInitialConcentration())));
		}
	}

	private static String toMathML(double value) {
		return "<math:math><math:cn>" + value + "</math:cn></math:math>";
	}

	public static BasalFile readFile(String path) throws IOException {
		return (BasalFile) RunFile.decode(path);
	}

	public void writeFile(String path) throws IOException {
		RunFile.encode(this, path);
	}

	/** Returns the live list of Basal. */
	public List getBasals() {
		return basals;
	}

	public void setBasals(List basals) {
		this.basals = basals;
	}

}
