package bellario.runsupport.tests;

import java.io.FileWriter;
import java.io.Writer;
import java.util.Iterator;

import bellario.runsupport.Basal;
import bellario.runsupport.BasalFile;
import bellario.runsupport.Change;
import bellario.runsupport.Parent;
import bellario.runsupport.Run;
import bellario.runsupport.RunFile;
import bellario.runsupport.SimulatorSetting;
import bellario.sbml2.SBMLLevel2Document;

/**
 * Writes run files for the benchmarks, each with its model and basal file beside it: the run
 * file's name with .xml and .basal. In the model, Source flows to Sink (rate k*Source) in the
 * compartment Compartment. The runs simulate through XPP.
 */
public class RunFileGenerator {

	private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\">\n"
		+ " <model id=\"flow\">\n"
		+ "  <listOfCompartments><compartment id=\"Compartment\" size=\"1\"/></listOfCompartments>\n"
		+ "  <listOfSpecies>\n"
		+ "   <species id=\"Source\" compartment=\"Compartment\" initialConcentration=\"10\"/>\n"
		+ "   <species id=\"Sink\" compartment=\"Compartment\" initialConcentration=\"0\"/>\n"
		+ "  </listOfSpecies>\n"
		+ "  <listOfParameters><parameter id=\"k\" value=\"0.1\"/></listOfParameters>\n"
		+ "  <listOfReactions>\n"
		+ "   <reaction id=\"flow\" reversible=\"false\">\n"
		+ "    <listOfReactants><speciesReference species=\"Source\"/></listOfReactants>\n"
		+ "    <listOfProducts><speciesReference species=\"Sink\"/></listOfProducts>\n"
		+ "    <kineticLaw><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><times/><ci>k</ci><ci>Source</ci></apply></math></kineticLaw>\n"
		+ "   </reaction>\n"
		+ "  </listOfReactions>\n"
		+ " </model>\n"
		+ "</sbml>\n";

	/** Writes independent runs, run i starting Source at i. */
	public static void generate1(int runs, String fileName) throws Exception {
		generate(runs, fileName, false, false);
	}

	/** Writes runs each the child of the one before (deep inheritance). */
	public static void generate2(int runs, String fileName) throws Exception {
		generate(runs, fileName, true, false);
	}

	/** Writes runs that each change every basal value (many changes). */
	public static void generate3(int runs, String fileName) throws Exception {
		generate(runs, fileName, false, true);
	}

	private static void generate(int runs, String fileName, boolean chain, boolean every) throws Exception {
		String base = fileName.replaceFirst("\\.run$", "");
		Writer writer = new FileWriter(base + ".xml");
		writer.write(MODEL);
		writer.close();
		BasalFile basalFile = new BasalFile(SBMLLevel2Document.readDocument(base + ".xml").getModel());
		basalFile.writeFile(base + ".basal");

		RunFile runFile = new RunFile();
		runFile.setModel(base + ".xml");
		runFile.setBasals(base + ".basal");
		runFile.getSimulatorSettings().add(new SimulatorSetting("total", "100", "Total amount of time to integrate the equations"));
		for (int i = 0; i < runs; i++) {
			Run run = new Run();
			run.setId("run" + i);
			run.setName("Run " + i);
			if (chain && i > 0) run.getParents().add(new Parent("run" + (i - 1)));
			if (every) {
				for (Iterator iterator = basalFile.getBasals().iterator(); iterator.hasNext();) {
					Basal basal = (Basal) iterator.next();
					run.addChange(new Change(basal.getType(), null, basal.getId(), Basal.toMathML(String.valueOf(i + 1))));
				}
			} else {
				run.addChange(new Change(Basal.Type.INITIALCONCENTRATION, null, "Source", Basal.toMathML(String.valueOf(i))));
			}
			runFile.getRuns().add(run);
		}
		runFile.writeFile(fileName);
	}

}
