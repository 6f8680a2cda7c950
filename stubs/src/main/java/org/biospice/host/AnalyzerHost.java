package org.biospice.host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.biospice.analyzer.AnalyzerFactory;
import org.biospice.analyzer.ParameterValue;
import org.biospice.analyzer.ParameterValueGroup;
import org.biospice.datatypes.SBML2;

/**
 * Stand-in for the BioSPICE Dashboard, the host program that runs analyzer plug-ins: loads the
 * factory by its name, gives the SBML file as its "model" input, runs the analysis and prints the
 * "results" output.
 *
 * Usage: AnalyzerHost factoryName model.xml
 */
public class AnalyzerHost
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 2)
		{
			System.err.println("Usage: AnalyzerHost factoryName model.xml");
			System.exit(2);
		}
		AnalyzerFactory factory = (AnalyzerFactory) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		if (!factory.getName().equals(args[0]))
		{
			throw new IllegalStateException(args[0] + " names itself " + factory.getName());
		}
		String model = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		ParameterValueGroup inputs = new ParameterValueGroup(new ParameterValue[] {
			new ParameterValue(factory.getInputs().getParameterDeclaration("model"), new SBML2(model)) });
		System.out.println("Running " + factory.getDisplayName());
		ParameterValueGroup outputs = factory.getAnalyzer().analyze(inputs);
		System.out.print(outputs.getParameterValue("results").getValue());
	}
}
