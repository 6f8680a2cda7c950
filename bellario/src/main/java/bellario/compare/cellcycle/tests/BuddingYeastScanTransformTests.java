package bellario.compare.cellcycle.tests;

import bellario.compare.cellcycle.BuddingYeastScanTransform;
import bellario.compare.cellcycle.WildtypeScanTransform;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.transform.ConstantTransform;
import bellario.compare.transform.ITransform;
import bellario.compare.transform.TransformContext;
import bellario.compare.transform.annotation.ColumnCountAnnotationDescriptor;
import bellario.compare.transform.annotation.ColumnNameAnnotationDescriptor;
import bellario.compare.transform.annotation.TransformAnnotation;

import junit.framework.TestCase;

/**
 * The wildtype properties and the budding-yeast phenotype of time series made by hand, whose
 * columns are time, mass, BUD, ORI and SPN.
 */
public class BuddingYeastScanTransformTests extends TestCase {

	/**
	 * Two cycles: born at 0, buds at 10, fires its origins at 20, aligns its spindle at 30,
	 * divides at 31 from mass 2.4; buds at 40, divides at 61 from 2.4; buds again at 70.
	 */
	static final String CYCLES = "((0, 1.0, 0, 0, 0), (10, 1.5, 1.2, 0.2, 0), (20, 2.0, 1.5, 1.2, 0.5), (30, 2.4, 1.5, 1.3, 1.2), "
			+ "(31, 1.2, 0, 0, 0), (40, 1.6, 1.1, 0.1, 0), (50, 2.0, 1.5, 1.1, 0.4), (60, 2.4, 1.5, 1.2, 1.1), (61, 1.2, 0, 0, 0), "
			+ "(70, 1.5, 1.2, 0, 0))";

	/**
	 * The wildtype properties are the mass before the last division and the time to the second;
	 * the phenotype is viable, with the G1 length (birth to budding) and the division mass of the
	 * last complete cycle, and two cycles.
	 */
	public void testWildtypePropertiesAndViablePhenotype() {
		WildtypeScanTransform wildtype = new WildtypeScanTransform();
		wildtype.setPreviousStatement(data(CYCLES, "Time mass BUD ORI SPN"));
		assertEquals("(2.4, 61.0)", wildtype.getElement().toString());
		assertEquals("(true, 9.0, 2.4, No Value, 2)", scan(data(CYCLES, "Time mass BUD ORI SPN"), null));
	}

	/**
	 * An arrest gives the stage waited for and why: a division before the spindle is aligned, a
	 * mass out of the allowed range (in units of the wildtype's division mass when the context
	 * has wildtype properties), a series that ends with one division; without an ORI column
	 * there is no phenotype.
	 */
	public void testArrests() {
		String early = "((0, 1.0, 0, 0, 0), (10, 1.5, 1.2, 0.2, 0), (20, 2.0, 1.5, 1.2, 0), (21, 1.0, 0, 0, 0))";
		assertEquals("(false, No Value, No Value, 3004, 0)", scan(data(early, "Time mass BUD ORI SPN"), null));
		String heavy = "((0, 1.0, 0, 0, 0), (10, 11.0, 0, 0, 0))";
		assertEquals("(false, No Value, No Value, 1002, 0)", scan(data(heavy, "Time mass BUD ORI SPN"), null));
		String light = "((0, 1.0, 0, 0, 0), (10, 0.2, 0, 0, 0))";
		assertEquals("(false, No Value, No Value, 1004, 0)", scan(data(light, "Time mass BUD ORI SPN"), null));
		WildtypeScanTransform wildtype = new WildtypeScanTransform();
		wildtype.setPreviousStatement(data(CYCLES, "Time mass BUD ORI SPN"));
		assertEquals("(false, No Value, No Value, 1003, 0)", scan(data(light, "Time mass BUD ORI SPN"), wildtype));
		String once = CYCLES.substring(0, CYCLES.indexOf(", (40"));
		assertEquals("(false, No Value, No Value, 1001, 1)", scan(data(once + ")", "Time mass BUD ORI SPN"), null));
		assertEquals("No Value", scan(data(CYCLES, "Time mass BUD origins SPN"), null));
	}

	/**
	 * Constant data whose columns are named.
	 */
	static ITransform data(String series, String columns) {
		ConstantTransform data = new ConstantTransform(SparseTreeDataElement.createElement(series));
		TransformAnnotation annotation = new TransformAnnotation();
		ColumnCountAnnotationDescriptor.registerDescriptor(annotation);
		ColumnNameAnnotationDescriptor.registerDescriptor(annotation);
		String[] names = columns.split(" ");
		for (int i = 0; i < names.length; i++) {
			annotation.setAnnotationValue("column name", i + 1, names[i]);
		}
		annotation.setAnnotationValue("column count", String.valueOf(names.length));
		data.setAnnotation(annotation);
		return data;
	}

	/**
	 * The phenotype of the scan of data, evaluated with the wildtype properties in its context if
	 * given.
	 */
	private static String scan(ITransform data, ITransform wildtype) {
		BuddingYeastScanTransform scan = new BuddingYeastScanTransform();
		scan.setPreviousStatement(data);
		if (wildtype != null) {
			TransformContext context = new TransformContext();
			wildtype.setEvaluationContext(context);
			scan.setEvaluationContext(context);
		}
		return scan.getElement().toString();
	}
}
