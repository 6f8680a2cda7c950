package bellario.compare.cellcycle;

import bellario.compare.IDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.Transform;
import bellario.compare.transform.annotation.ITransformAnnotation;
import bellario.compare.transform.annotation.TransformAnnotation;

/**
 * A transform that scans a simulated budding yeast cell cycle for its events and gives the
 * phenotype (BuddingYeastPhenotype). The input is a time series, time first, whose columns are
 * named by the transform before: mass, BUD, ORI, SPN and, when Esp1 is checked, ESP1.
 * <p>
 * Each cycle starts at birth (the first time point, then each drop in mass) and must pass, in
 * order: budding (BUD reaches the budding threshold), origin licensing (ORI below the licensing
 * threshold) and firing (ORI reaches the firing threshold), spindle alignment (SPN reaches its
 * threshold), Esp1 activation if checked (ESP1 reaches its threshold), then division. The mass
 * must stay within the allowed range, in units of the division mass of the wildtype properties
 * transform when the evaluation context has one, else as given.
 * </p><p>
 * The cell is viable if it divides at least twice and its last unfinished cycle is not longer
 * than twice the last complete one; the phenotype then holds the G1 length (birth to budding)
 * and the division mass of the last complete cycle, and the number of divisions. Otherwise it
 * arrests, with the code 1000 x stage + type: the stage is the event waited for (STAGE_*), the
 * type why it stopped there (ARREST_*).
 * </p>
 */
public class BuddingYeastScanTransform
	extends Transform
{
	/** Name used for the transform. */
	protected final static String NAME_TRANSFORM = "Budding Yeast Scan";

	/** Stage waiting for budding. */
	public final static long STAGE_BUDDING = 1;

	/** Stage waiting for origin firing. */
	public final static long STAGE_REPLICATION = 2;

	/** Stage waiting for spindle alignment. */
	public final static long STAGE_SPINDLE = 3;

	/** Stage waiting for Esp1 activation. */
	public final static long STAGE_ANAPHASE = 4;

	/** Stage waiting for division. */
	public final static long STAGE_DIVISION = 5;

	/** Arrest type: the series ends, or the cycle lasts too long, in the stage. */
	public final static long ARREST_NOPROGRESS = 1;

	/** Arrest type: the mass exceeds the maximum allowed mass. */
	public final static long ARREST_MAXIMUMMASS = 2;

	/** Arrest type: the mass falls below the minimum allowed mass. */
	public final static long ARREST_MINIMUMMASS = 3;

	/** Arrest type: the cell divides before the event of the stage. */
	public final static long ARREST_EARLYDIVISION = 4;

	/** Divisions needed for a viable cycle. */
	protected final static int CYCLES_VIABLE = 2;

	/** Names of the columns read: mass, bud, origins, spindle, Esp1. */
	protected final static String[] COLUMNS = { "mass", "BUD", "ORI", "SPN", "ESP1" };


	/**
	 * Required method for factory creation.
	 *
	 * @return A template object of this class.
	 */
	public static Object getCustomizableInstances()
	{
		return new BuddingYeastScanTransform();

	} // BuddingYeastScanTransform.getCustomizableInstances()


	/**
	 * Default constructor.
	 */
	public BuddingYeastScanTransform()
	{
		setName(NAME_TRANSFORM);
		setInterfaceClass("bellario.compare.cellcycle.BuddingYeastScanInterface");
		setInputTypeChecker(TimeSeriesTypeChecker.getInstance());
		setOutputTypeChecker(BuddingYeastPhenotype.getInstance());

	} // BuddingYeastScanTransform()


	/**
	 * @see bellario.compare.transform.Transform#getAnnotation()
	 */
	public synchronized ITransformAnnotation getAnnotation()
	{
		// The phenotype has no columns
		return new TransformAnnotation();

	} // getAnnotation()


	/** @return Maximum allowed mass, in units of the wildtype division mass. */
	public double getMaximumMass()
	{
		return 10.0;
	}

	/** @return Minimum allowed mass, in units of the wildtype division mass. */
	public double getMinimumMass()
	{
		return 0.1;
	}

	/** @return BUD level at which the cell buds. */
	public double getThresholdBud()
	{
		return 1.0;
	}

	/** @return Esp1 level at which anaphase starts. */
	public double getThresholdEsp1()
	{
		return 0.1;
	}

	/** @return ORI level at which the origins fire. */
	public double getThresholdOriHigh()
	{
		return 1.0;
	}

	/** @return ORI level below which the origins are licensed. */
	public double getThresholdOriLow()
	{
		return 0.5;
	}

	/** @return SPN level at which the spindle is aligned. */
	public double getThresholdSpn()
	{
		return 1.0;
	}

	/** @return Name of the wildtype properties transform in the evaluation context. */
	public String getWildtypeTransformName()
	{
		return WildtypeScanTransform.NAME_TRANSFORM;
	}

	/** @return True if division waits for Esp1 activation. */
	public boolean isEsp1Checked()
	{
		return false;
	}


	/**
	 * @see bellario.compare.transform.Transform#evaluate(IDataElement)
	 */
	protected IDataElement evaluate(IDataElement input)
	{
		if (input == null || input.getLength() < 2)
		{
			fireEvaluationError("Too few time points to start scan.");
			return new SparseTreeDataElement();
		}

		// Find the columns by name
		int[] column = new int[COLUMNS.length];
		int needed = isEsp1Checked() ? COLUMNS.length : COLUMNS.length - 1;
		ITransform source = getSource();
		ITransformAnnotation annotation = (source == null) ? new TransformAnnotation() : source.getAnnotation();
		String count = annotation.getAnnotationValue("column count");
		for (int i = 1; count != null && i <= Integer.parseInt(count); i++)
		{
			String name = annotation.getAnnotationValue("column name", i);
			for (int j = 0; j < COLUMNS.length; j++)
			{
				if (COLUMNS[j].equalsIgnoreCase(name) && column[j] == 0)
				{
					column[j] = i;
				}
			}
		}
		for (int j = 0; j < needed; j++)
		{
			if (column[j] == 0)
			{
				fireEvaluationError("No column named " + COLUMNS[j] + ".");
				return new SparseTreeDataElement();
			}
		}

		// Mass limits, scaled by the wildtype division mass if there is one
		double scale = 1;
		ITransform wildtype = getEvaluationContext().getTransform(getWildtypeTransformName());
		if (wildtype != null && wildtype != this)
		{
			IDataElement properties = wildtype.getElement(callStack);
			if (BuddingYeastWildtypeProperties.getInstance().validate(properties))
			{
				scale = properties.forceRealValue(1);
			}
		}
		double maximumMass = getMaximumMass() * scale;
		double minimumMass = getMinimumMass() * scale;

		// Scan the cycles
		long stage = STAGE_BUDDING;
		boolean licensed = false;
		int cycles = 0;
		double birth = input.getListValue(1).forceRealValue(1);
		double budTime = Double.NaN;
		double g1Length = Double.NaN;
		double divisionMass = Double.NaN;
		double cycleLength = Double.NaN;
		double oldMass = Double.NaN;
		double time = birth;
		for (long pos = 1, length = input.getLength(); pos <= length; ++pos)
		{
			IDataElement point = input.getListValue(pos);
			time = point.forceRealValue(1);
			double mass = point.forceRealValue(column[0]);
			if (mass > maximumMass)
			{
				return BuddingYeastPhenotype.createInviablePhenotype(1000 * stage + ARREST_MAXIMUMMASS, cycles);
			}
			if (mass < minimumMass)
			{
				return BuddingYeastPhenotype.createInviablePhenotype(1000 * stage + ARREST_MINIMUMMASS, cycles);
			}
			if (mass < oldMass)
			{
				// A division ends the cycle
				if (stage != STAGE_DIVISION)
				{
					return BuddingYeastPhenotype.createInviablePhenotype(1000 * stage + ARREST_EARLYDIVISION, cycles);
				}
				++cycles;
				divisionMass = oldMass;
				g1Length = budTime - birth;
				cycleLength = time - birth;
				birth = time;
				stage = STAGE_BUDDING;
				licensed = false;
			}
			else
			{
				double ori = point.forceRealValue(column[2]);
				licensed |= (ori < getThresholdOriLow());
				if (stage == STAGE_BUDDING && point.forceRealValue(column[1]) >= getThresholdBud())
				{
					budTime = time;
					stage = STAGE_REPLICATION;
				}
				else if (stage == STAGE_REPLICATION && licensed && ori >= getThresholdOriHigh())
				{
					stage = STAGE_SPINDLE;
				}
				else if (stage == STAGE_SPINDLE && point.forceRealValue(column[3]) >= getThresholdSpn())
				{
					stage = isEsp1Checked() ? STAGE_ANAPHASE : STAGE_DIVISION;
				}
				else if (stage == STAGE_ANAPHASE && point.forceRealValue(column[4]) >= getThresholdEsp1())
				{
					stage = STAGE_DIVISION;
				}
			}
			oldMass = mass;
		}

		// Too few divisions, or a last cycle that lasts too long, is an arrest
		if (cycles < CYCLES_VIABLE || time - birth > 2 * cycleLength)
		{
			return BuddingYeastPhenotype.createInviablePhenotype(1000 * stage + ARREST_NOPROGRESS, cycles);
		}
		return BuddingYeastPhenotype.createViablePhenotype(g1Length, divisionMass, cycles);

	} // evaluate(IDataElement)

}
