/*
 * Starts a Model Builder that listens for models and points the analyzer at it through the
 * bellario.modelbuilder.host property. The analysis runs on its own thread, so the test can keep
 * driving the Model Builder while analyze has not returned. The test waits for the sent model to
 * be displayed and sets its parameter k to 2.5. It then saves the model on the Swing event thread
 * and expects the analysis's "results" output to hold 2.5.
 */
package bellario.dashboard.tests;

import java.io.File;
import java.io.StringReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.biospice.analyzer.ParameterValue;
import org.biospice.analyzer.ParameterValueGroup;
import org.biospice.datatypes.SBML2;

import bellario.dashboard.ModelBuilderAnalyzerFactory;
import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.SBMLTableModel;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.SBMLLevel2Document;

/**
 * The analyzer against a Model Builder on this machine: the model sent opens in the Model
 * Builder, and the model saved there comes back as the "results" output.
 */
public class ModelBuilderAnalyzerTests extends TestCase {

    public static void main(String[] args) {
        TestRunner.run(suite());
    }

    public static Test suite() {
        return new TestSuite(ModelBuilderAnalyzerTests.class);
    }

    public ModelBuilderAnalyzerTests(String name) {
        super(name);
    }

    public void testSavedModelComesBackAsResults() throws Exception {
        final ModelBuilder modelBuilder = new ModelBuilder(false, null);
        // Listening starts before the analysis thread, so the sent model has a receiver.
        modelBuilder.listen();
        System.setProperty("bellario.modelbuilder.host", "localhost");
        final ModelBuilderAnalyzerFactory factory = new ModelBuilderAnalyzerFactory();
        // The single input "model" is SBML with the model id "sent" and one parameter k of value
        // 1, which the test later changes.
        final ParameterValueGroup inputs = new ParameterValueGroup(new ParameterValue[] {new ParameterValue(factory.getInputs().getParameterDeclaration("model"),
            new SBML2("<sbml><model id=\"sent\"><listOfParameters><parameter id=\"k\" value=\"1\"/></listOfParameters></model>\n</sbml>\n"))});
        FutureTask analysis = new FutureTask(new Callable() {
            public Object call() throws Exception {
                return factory.getAnalyzer().analyze(inputs);
            }
        });
        new Thread(analysis).start();

        Model shown = null;
        // Polls every 100 ms for up to 200 tries, about 20 seconds, until the displayed table
        // holds the model "sent". If that never happens, the test fails below.
        for (int i = 0; i < 200 && (shown == null || !"sent".equals(shown.getId())); i++) {
            Thread.sleep(100);
            shown = ((SBMLTableModel) modelBuilder.getDisplayedTable().getModel()).getSBMLModel();
        }
        assertEquals("sent", shown.getId());
        ((Parameter) shown.getParameters().get(0)).setValue(2.5);
        final File file = File.createTempFile("dashboard", ".xml");
        file.deleteOnExit();
        // invokeAndWait runs the save on the Swing event thread and returns only after it ends.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                modelBuilder.saveAs(file.getPath());
            }
        });

        // get waits at most 20 seconds and then throws TimeoutException. Reading 2.5 rather than 1
        // shows that the edited, saved model came back as the results.
        String results = (String) ((ParameterValueGroup) analysis.get(20, TimeUnit.SECONDS)).getParameterValue("results").getValue();
        assertEquals(2.5, ((Parameter) SBMLLevel2Document.readDocument(new StringReader(results)).getModel().getParameters().get(0)).getValue(), 0);
    }
}
