/*
 * Writes a transform description database to a temporary file and reads it back as descriptors. It
 * then looks up the preparer class of each transform by its name, builds a Setup from an info map
 * and a symbol table, and checks the Fortran text it generates. "Time lag" is checked for its
 * whole CALL statement and "User defined" for its call and its subroutine header.
 */
package bellario.biopack.tests;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import bellario.biopack.Setup;
import bellario.biopack.TransformDescriptor;
import bellario.biopack.TransformPreparer;
import bellario.sbml2.math.SymbolTable;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * The Fortran calls of the transforms that a transform description database names.
 */
public class TransformPreparerTests extends TestCase {

	/**
	 * XMLDecoder text of an array of two TransformDescriptor beans, each linking one transform
	 * name to the class name of its preparer.
	 */
	private static final String DATABASE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<java class=\"java.beans.XMLDecoder\">\n"
			+ " <array class=\"bellario.biopack.TransformDescriptor\" length=\"2\">\n"
			+ "  <void index=\"0\"><object class=\"bellario.biopack.TransformDescriptor\">\n"
			+ "   <void property=\"bellaRioTransformNames\"><array class=\"java.lang.String\" length=\"1\">"
			+ "<void index=\"0\"><string>Time lag</string></void></array></void>\n"
			+ "   <void property=\"transformPreparerName\"><string>bellario.biopack.Timelag</string></void>\n"
			+ "  </object></void>\n"
			+ "  <void index=\"1\"><object class=\"bellario.biopack.TransformDescriptor\">\n"
			+ "   <void property=\"bellaRioTransformNames\"><array class=\"java.lang.String\" length=\"1\">"
			+ "<void index=\"0\"><string>User defined</string></void></array></void>\n"
			+ "   <void property=\"transformPreparerName\"><string>bellario.biopack.UserDefined</string></void>\n"
			+ "  </object></void>\n"
			+ " </array>\n"
			+ "</java>\n";

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(TransformPreparerTests.class);
	}

	public TransformPreparerTests(String name) {
		super(name);
	}

	public void testCalculationCalls() throws Exception {
		// readTransformDescriptors takes a path, so the database is written to a temporary file
		// first; it is closed before reading so that all the text is on disk.
		File file = File.createTempFile("transforms", ".xml");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(DATABASE);
		out.close();
		TransformDescriptor[] tds = TransformDescriptor.readTransformDescriptors(file.getPath());
		// The symbol table maps display names to ids.
		SymbolTable st = new SymbolTable(31);
		st.addSymbol("time", "t");
		st.addSymbol("cyclin", "S1");
		st.addSymbol("initial cyclin", "k1");
		st.addSymbol("final cyclin", "k2");

		// The keys mix ids (VAR S1, IC_PARAM k1) with a name (EFC_PARAM final cyclin), yet the
		// expected call names each by its display name, with spaces as underscores and __I
		// appended.
		Map info = new HashMap();
		info.put("INDEPENDENT", "time");
		info.put("VAR", "S1");
		info.put("IC_PARAM", "k1");
		info.put("EFC_PARAM", "final cyclin");
		info.put("EFC_TOL", "0.01");
		info.put("SS_TOL", "1e-6");
		TransformPreparer preparer = TransformPreparer.instantiate(TransformDescriptor.findTransform(tds, "Time lag").getTransformPreparerName());
		Setup setup = preparer.getSetup(info, null, null, null, st);
		// The two tolerances end the call as R8 literals, 0.01_R8 and 1e-6_R8.
		assertEquals("    CALL TIMELAG_RUN( EXP_NAME, initial_cyclin__I, final_cyclin__I, time__I,  &\n"
				+ "        cyclin__I, XDATA, YDATA, DEFINED, 0.01_R8, 1e-6_R8 )", preparer.getCalculationCall(setup, st));

		// A user defined transform gets only a subroutine name and its body; both its call and its
		// SUBROUTINE header use that name.
		info = new HashMap();
		info.put("name", "LAG");
		info.put("source", "    YDATA = 0");
		preparer = TransformPreparer.instantiate(TransformDescriptor.findTransform(tds, "User defined").getTransformPreparerName());
		setup = preparer.getSetup(info, null, null, null, st);
		assertTrue(preparer.getCalculationCall(setup, st).endsWith("CALL LAG( XDATA, YDATA, DEFINED)"));
		assertTrue(preparer.getUserCode(setup).startsWith("SUBROUTINE LAG( XDATA, YDATA, DEFINED )\n"));
	}

}
