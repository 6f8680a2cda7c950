/*
 * Checks whether a model is ready for conversion to a stochastic model. It needs all three default
 * units (time, volume, conversion factor), a nonzero conversion factor on each species that is not
 * set by a rule, and a nonzero conversion factor on each compartment. Both constructors run the
 * three checks right away: one only records the outcome, the other also shows a dialog. Each check
 * rebuilds its own message field, and the combined outcome is left in the public result field.
 */
package bellario.modelbuilder.conversion;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import bellario.modelbuilder.ModelBuilder;
import bellario.sbml2.Annotations;
import bellario.sbml2.Compartment;
import bellario.sbml2.Model;
import bellario.sbml2.Species;

// Check before converting to stochastic model

public class CheckBeforeConvert {

	private HashMap speciesMap, compartmentsMap;
	private Model model;
	private Frame frame;

	private ModelBuilder mb = null;

	/**
	 * These flags are not read or changed by any method shown here.
	 */
	private boolean firstRemove = false, dependency = false, colorFill = false;

	private String defTimeUnit, defVolUnit, defConUnit;

	/**
	 * Each message starts with a separator line and gets one line per missing item, so callers can
	 * show every problem found in a step.
	 */
	public String msgDefUnit, msgConFactSpecies, msgConFactCompartments;

	public boolean result = false;

	// Constructor
	public CheckBeforeConvert(Model model, Frame frame, ModelBuilder mb) {
		super();
		this.model = model;
		this.frame = frame;
		// The dialog is shown during construction, so result is already set when the constructor
		// returns.
		checkAndShow(model, frame);
	}

	public CheckBeforeConvert(Model model, Frame frame) {
		super();
		this.model = model;
		this.frame = frame;
		justCheck();
	}

	// Runs all checks without showing a popup
	public boolean justCheck() {
		// All three checks run before any branch, so every message field is filled even when an
		// earlier step fails.
		boolean checkTag1 = checkDefaultUnit();
		boolean checkTag2 = checkConvFactSpecies();
		boolean checkTag3 = checkConvFactCompart();
		if (!checkTag1) {
			result = false;
		} else if (!checkTag2) {
			result = false;
		} else if (!checkTag3) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// Runs all checks and shows the first failing step, or an OK message
	public boolean checkAndShow(Model model, Frame frame) {
		boolean checkTag1 = checkDefaultUnit();
		boolean checkTag2 = checkConvFactSpecies();
		boolean checkTag3 = checkConvFactCompart();
		// Only the first failing step is reported, in the order units, species, compartments;
		// later failures stay only in their message fields.
		if (!checkTag1) {
			String msg1 = "Check Step 1 (Set default units).\n";
			msg1 += msgDefUnit;
			JOptionPane.showMessageDialog(frame, msg1, "Error", JOptionPane.ERROR_MESSAGE);
			result = false;
		} else if (!checkTag2) {
			String msg2 = "Check Step 2 (Define conversion factors for species).\n";
			msg2 += msgConFactSpecies;
			JOptionPane.showMessageDialog(frame, msg2, "Error", JOptionPane.ERROR_MESSAGE);
			result = false;
		} else if (!checkTag3) {
			String msg3 = "Check Step 3 (Define conversion factors for compartments).\n";
			msg3 += msgConFactCompartments;
			JOptionPane.showMessageDialog(frame, msg3, "Error", JOptionPane.ERROR_MESSAGE);
			result = false;
		} else {
			JOptionPane.showMessageDialog(frame, "Check OK! You can convert (Step 5) to the stochastic SBML model.\n",
					"Message", JOptionPane.PLAIN_MESSAGE);
			result = true;
		}
		return result;
	}

	public boolean checkDefaultUnit() {
		defTimeUnit = UtilClass.getDefTimeUnit(model);
		defVolUnit = UtilClass.getDefVolUnit(model);
		defConUnit = UtilClass.getDefConUnit(model);
		boolean result_tag = true;
		msgDefUnit = "=========================\n";
		// An empty unit string counts as missing, and the three tests add to one message, so two
		// missing units give two lines.
		if (defTimeUnit.equals(null) || defTimeUnit.equals("")) {
			result_tag = false;
			msgDefUnit = msgDefUnit + "Default time unit is not exist!\n";
		}
		if (defVolUnit.equals(null) || defVolUnit.equals("")) {
			result_tag = false;
			msgDefUnit = msgDefUnit + "Default volume unit is not exist!\n";
		}
		if (defConUnit.equals(null) || defConUnit.equals("")) {
			result_tag = false;
			msgDefUnit = msgDefUnit + "Default conversion factor unit is not exist!\n";
		}
		if (result_tag) {
			return true;
		} else
			return false;
	}

	public boolean checkConvFactSpecies() {
		speciesMap = new HashMap();
		List species = model.getSpecies();
		boolean result_tag = true;
		msgConFactSpecies = "=========================\n";
		for (Iterator it = species.iterator(); it.hasNext();) {
			Species sp = (Species) it.next();
			speciesMap.put(sp.getId(), sp);
			// Species whose value is set by a rule need no conversion factor and are skipped.
			if (!sp.isSetByRule(model)) {
				String spName = sp.getName();
				Annotations annotation = sp.getAnnotations();
				double conValue = annotation.getAnnoConValue();
				// A value of zero means unset; the compartment dialog stores a blank Set Size as
				// zero for this reason. For example, with species A at 0 and B at 2, only A is
				// listed and the check fails.
				if (conValue == 0) {
					result_tag = false;
					msgConFactSpecies = msgConFactSpecies + "Species [" + spName
							+ "] conversion factor is not exist!\n";
				}
			}
		}
		if (result_tag) {
			return true;
		} else
			return false;
	}

	public boolean checkConvFactCompart() {
		compartmentsMap = new HashMap();
		List compartments = model.getCompartments();
		boolean result_tag = true;
		msgConFactCompartments = "=========================\n";
		for (Iterator it = compartments.iterator(); it.hasNext();) {
			Compartment compartment = (Compartment) it.next();
			compartmentsMap.put(compartment.getId(), compartment);
			String comName = compartment.getName();
			Annotations annotation = compartment.getAnnotations();
			double conValue = annotation.getAnnoConValue();
			String conUnit = annotation.getAnnoConUnit();
			// Unlike species, every compartment is checked, with no rule exemption.
			if (conValue == 0) {
				result_tag = false;
				msgConFactCompartments = msgConFactCompartments + "Compartment [" + comName
						+ "] conversion factor is not exist!\n";
			}
		}
		if (result_tag) {
			return true;
		} else
			return false;
	}
}
