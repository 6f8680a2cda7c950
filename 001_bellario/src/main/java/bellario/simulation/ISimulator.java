package bellario.simulation;

import java.util.List;

import bellario.compare.IDataElement;
import bellario.sbml2.Model;

/**
 * A simulator of SBML models. Every method may throw the unchecked SimulatorException.
 */
public interface ISimulator {

	/**
	 * What a simulator supports; VALUES: reading and setting the values of the model and
	 * selecting the names in the results.
	 */
	public enum Category {
		VALUES(1);

		public final int level;

		Category(int level) {
			this.level = level;
		}
	}

	public Capabilities getCapabilities();

	public Category getCategory();

	public String getLastError();

	public List getSelectableNames();

	public List getSelectedNames();

	public double getValue(String name);

	public List getValueNames();

	public double[] getValues();

	public void loadSBML(Model model);

	public void loadSBML(Model model, boolean doAmounts, int floattingCompartments);

	public void reset();

	public void resetValues();

	public void setCapabilities(Capabilities newCapabilities);

	public void setNumberOfPoints(int points);

	public void setSelectedNames(List names);

	public void setStepSize(double size);

	public void setTimeRange(double start, double end);

	public void setValue(String name, double value);

	public void setValues(double[] values);

	public IDataElement simulate();

}
