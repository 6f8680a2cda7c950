package bellario.sbml2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The annotations of an element, one whole &lt;annotation&gt; element string per entry, with the
 * readers of the BellaRio annotations:
 * <ul>
 * <li>the conversion factor of a species or compartment,
 * <code>&lt;bellario:conversions bellario:name="//Conversion_Factor_Value=2.5, Conversion_Factor_Unit=mM"/&gt;</code>;</li>
 * <li>the default units marked on a unit definition,
 * <code>&lt;bellario:defaultUnit bellario:time="min"/&gt;</code> (also <code>bellario:volume</code>
 * and <code>bellario:concentration</code>), the value being the unit definition's name.</li>
 * </ul>
 */
public class Annotations extends ArrayList<String> {

	private static final Pattern conversionValue = Pattern.compile("Conversion_Factor_Value=\\s*([^,\"]*)");
	private static final Pattern conversionUnit = Pattern.compile("Conversion_Factor_Unit=\\s*([^,\"]*)");

	/** Value set in memory, or null to read it from the annotation. */
	private Double convFactorValue;

	private String convFactorUnit;

	/**
	 * Returns group 1 of the first match of the pattern in any entry, or null.
	 */
	private String find(Pattern pattern) {
		for (Iterator<String> i = iterator(); i.hasNext();) {
			String annotation = i.next();
			if (annotation == null) continue;
			Matcher matcher = pattern.matcher(annotation);
			if (matcher.find()) return XMLPrinter.unquote(matcher.group(1).trim());
		}
		return null;
	}

	/**
	 * Returns the conversion factor of the annotation, or 0 when there is none.
	 */
	public double getAnnoConValue() {
		String value = find(conversionValue);
		try {
			return (value == null) ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns the conversion factor unit of the annotation, or "" when there is none.
	 */
	public String getAnnoConUnit() {
		String unit = find(conversionUnit);
		return (unit == null) ? "" : unit;
	}

	public void setConvFactorValue(double value) {
		convFactorValue = new Double(value);
	}

	public void setConvFactorUnit(String unit) {
		convFactorUnit = unit;
	}

	/**
	 * Returns the value set, or else the one in the annotation.
	 */
	public double getConvFactorValue() {
		return (convFactorValue != null) ? convFactorValue.doubleValue() : getAnnoConValue();
	}

	/**
	 * Returns the unit set, or else the one in the annotation.
	 */
	public String getConvFactorUnit() {
		return (convFactorUnit != null) ? convFactorUnit : getAnnoConUnit();
	}

	private String getDefaultUnit(String kind) {
		String unit = find(Pattern.compile("bellario:defaultUnit[^>]*bellario:" + kind + "=\"([^\"]*)\""));
		return (unit == null) ? "" : unit;
	}

	public String getAnnoDefTimeUnit() {
		return getDefaultUnit("time");
	}

	public String getAnnoDefVolUnit() {
		return getDefaultUnit("volume");
	}

	public String getAnnoDefConUnit() {
		return getDefaultUnit("concentration");
	}

}
