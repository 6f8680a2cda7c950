/*
 * Describes one Fortran transform: its experiment data type, its Fortran routine name, the names
 * by which it is requested, and the class name of its TransformPreparer. Descriptors are loaded in
 * bulk with XMLDecoder, which builds them through the no-argument constructors and setters, and
 * findTransform then picks one by a requested name. ExperimentDataType is a fixed set of named
 * constants, and setExperimentDataType swaps each decoded instance for the constant with the same
 * name.
 */
package bellario.biopack;

import java.beans.XMLDecoder;
import java.io.FileInputStream;

/**
 * Meta-data about a particular Fortran transform implementation.
 */

public class TransformDescriptor {

	/**
	 * Instances built with a name are frozen constants, while instances from the no-argument
	 * constructor stay writable so the decoder can fill in the name.
	 */
	public static class ExperimentDataType {
		public static final ExperimentDataType BOOLEAN = new ExperimentDataType("boolean");
		public static final ExperimentDataType PARENTHESISIZED_DOUBLE =
			new ExperimentDataType("parenthesisized_double");
		public static final ExperimentDataType STRING = new ExperimentDataType("string");
		public static final ExperimentDataType PAIR_OF_DOUBLES = new ExperimentDataType("pair_of_doubles");
		public static final ExperimentDataType LIST_OF_PAIRS_OF_DOUBLES = new ExperimentDataType("list_of_pairs_of_doubles");
		public static final ExperimentDataType DOUBLE = new ExperimentDataType("double");

		private String name;
		private boolean constant;

		/**
		 * Public access for JavaBeans-like constructor.
		 */
		public ExperimentDataType() {
			this.name = null;
			this.constant = false; //Must set names independently.
		}

		public ExperimentDataType(String name) {
			this.name = name;
			this.constant = true;
		}

		public String getName() {
			return name;
		}

		/**
		 * This is ignored on any instance built with a name, so decoding can never rename one of
		 * the shared constants.
		 */
		public void setName(String name) {
			if (!this.constant)
				this.name = name;
		}

		public String toString() {
			return name;
		}

		/**
		 * This is provided because the externalized ExperimentDataType will not
		 * otherwise be equal to the enum constant.
		 */
		public static ExperimentDataType getCorrectReference(ExperimentDataType exp) {
			// Matching is by name only. A name that fits no constant, including a null name,
			// yields null, and a null argument fails when exp.name is read.
			if (BOOLEAN.name.equals(exp.name))
				return BOOLEAN;
			else if (PARENTHESISIZED_DOUBLE.name.equals(exp.name))
				return PARENTHESISIZED_DOUBLE;
			else if (STRING.name.equals(exp.name))
				return STRING;
			else if (PAIR_OF_DOUBLES.name.equals(exp.name))
				return PAIR_OF_DOUBLES;
			else if (LIST_OF_PAIRS_OF_DOUBLES.name.equals(exp.name))
				return LIST_OF_PAIRS_OF_DOUBLES;
			else if (DOUBLE.name.equals(exp.name))
				return DOUBLE;
			else
				return null;
		}
	}

	private ExperimentDataType experimentDataType;
	private String fortranTransformName;
	private String[] bellaRioTransformNames;
	private String transformPreparerName;

	/**
	 * Require public access for JavaBeans style constructor.
	 */
	public TransformDescriptor() {
		this.experimentDataType = null;
		this.fortranTransformName = null;
		this.bellaRioTransformNames = null;
		this.transformPreparerName = null;
	}

	public TransformDescriptor(ExperimentDataType experimentDataType, String fortranTransformName, String[] bellaRioTransformNames,
			String transformPreparerClassName) {
		super();
		this.experimentDataType = experimentDataType;
		this.fortranTransformName = fortranTransformName;
		this.bellaRioTransformNames = bellaRioTransformNames;
		this.transformPreparerName = transformPreparerClassName;
	}

	public ExperimentDataType getExperimentDataType() {
		return experimentDataType;
	}

	public String getFortranTransformName() {
		return fortranTransformName;
	}

	public String[] getBellaRioTransformNames() {
		return bellaRioTransformNames;
	}

	public String getTransformPreparerName() {
		return transformPreparerName;
	}

	/*
	 * JavaBeans style setters to allow automatic externalization.
	 */
	public void setExperimentDataType(ExperimentDataType experimentDataType) {
		// The field stores the canonical constant rather than the argument, so an unrecognised
		// type name leaves it null.
		this.experimentDataType = ExperimentDataType.getCorrectReference(experimentDataType);
	}

	public void setFortranTransformName(String fortranTransformName) {
		this.fortranTransformName = fortranTransformName;
	}

	public void setBellaRioTransformNames(String[] bellaRioTransformNames) {
		this.bellaRioTransformNames = bellaRioTransformNames;
	}

	public void setTransformPreparerName(String transformPreparerName) {
		this.transformPreparerName = transformPreparerName;
	}

	/**
	 * Read transform descriptors from an XML transform description database.
	 */
	public static TransformDescriptor[] readTransformDescriptors(String filename) throws Exception {
		// The file must hold a single TransformDescriptor[] as its first object. The finally block
		// closes the decoder, and with it the file stream, even when the cast fails.
		XMLDecoder d = new XMLDecoder(new FileInputStream(filename));
		try {
			return (TransformDescriptor[]) d.readObject();
		} finally {
			d.close();
		}
	}

	/**
	 * Returns the TransformDescriptor corresponding to one of its bellaRioNames,
	 * or null if not found.
	 */
	public static TransformDescriptor findTransform(TransformDescriptor[] tds, String bellaRioName) {
		// This is a linear scan in array order using case-sensitive equals, so when two
		// descriptors share a name the earlier one wins. Every descriptor must have a non-null
		// names array.
		for (int i = 0; i < tds.length; i++)
			for (int j = 0; j < tds[i].getBellaRioTransformNames().length; j++)
				if (tds[i].getBellaRioTransformNames()[j].equals(bellaRioName))
					return tds[i];

		return null;
	}
}
