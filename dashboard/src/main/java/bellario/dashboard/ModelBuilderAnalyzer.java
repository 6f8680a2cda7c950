/*
 * Sends an SBML model to a Model Builder service over a TCP socket and returns the service's reply
 * as one output parameter. analyze opens the socket, writes the model line by line, then gathers
 * reply lines until a closing sbml tag or the end of the stream. The private helper reads any
 * Biodata stream into one string.
 */
package bellario.dashboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;

import org.biospice.analyzer.AnalysisException;
import org.biospice.analyzer.Analyzer;
import org.biospice.analyzer.ParameterValue;
import org.biospice.analyzer.ParameterValueGroup;
import org.biospice.datatypes.Biodata;
import org.biospice.datatypes.SBML2;

public class ModelBuilderAnalyzer implements Analyzer {

    public ModelBuilderAnalyzer() {
    }

    public ParameterValueGroup analyze(ParameterValueGroup inputgroup) throws AnalysisException {
        Socket MBIn = null;
        PrintWriter send = null;
        BufferedReader recieve = null;
        String line = "";
        String results = "";

        try {
            // The setting bellario.modelbuilder.host names the machine the Model Builder runs on.
            MBIn = new Socket(System.getProperty("bellario.modelbuilder.host", "modelbuilder.example"), 4445);
            send = new PrintWriter(MBIn.getOutputStream());

            // The "model" input must hold an SBML2 value, or the cast throws ClassCastException,
            // which the IOException handler below does not catch.
            Biodata SBML = (SBML2) inputgroup.getParameterValue("model").getValue();
            BufferedReader reader = new BufferedReader(new InputStreamReader(SBML.toStream()));
            line = reader.readLine();
            while (line != null) {
                send.write(line + "\n");
                send.flush();
                line = reader.readLine();
            }
            System.out.println("Sending data to the Model Builder. Waiting to recieve...");
            BufferedReader fromMB = new BufferedReader(new InputStreamReader(MBIn.getInputStream()));
            line = fromMB.readLine();

            // read the reply up to and including the closing </sbml> tag
            while (line != null) {
                results += line;
                results += "\n";
                line = fromMB.readLine();
                // The match is exact apart from case, so an indented "  </sbml>" does not stop
                // reading. For a reply "<sbml>", "<model/>", "</sbml>", the result is those three
                // lines, each ending in a newline, and the loop breaks without waiting for the
                // socket to close.
                if (line != null && line.compareToIgnoreCase("</sbml>") == 0) {
                    results += line;
                    results += "\n";
                    break;
                }
            }
            System.out.println("Finished getting input from Model Builder.");
        } catch (IOException e) {
            // After an IOException the method still returns whatever text was gathered, which is
            // an empty string if the failure came before any reply.
            e.printStackTrace();
        }

        // The reply is stored as a String under the declared "results" parameter.
        ParameterValue p = new ParameterValue(ModelBuilderAnalyzerFactory.OUT_P, results);
        ParameterValue[] outvalues = {p};
        return new ParameterValueGroup(outvalues);
    }

    private String createStringFromInput(Biodata input) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("input is null");
        }
        StringWriter writer = new StringWriter();
        InputStream modelStream = input.toStream();
        InputStreamReader inputReader = new InputStreamReader(modelStream);
        BufferedReader reader = new BufferedReader(inputReader);
        String line;
        // readLine drops line terminators, so every line, including the last, ends with a single
        // "\n".
        while ((line = reader.readLine()) != null) {
            writer.write(line + "\n");
        }
        return writer.toString();
    }
}
