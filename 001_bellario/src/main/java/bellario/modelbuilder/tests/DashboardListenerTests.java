package bellario.modelbuilder.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Socket;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import bellario.modelbuilder.DashboardListener;
import bellario.modelbuilder.ModelBuilder;
import bellario.modelbuilder.models.SBMLTableModel;
import bellario.sbml2.Model;
import bellario.sbml2.Parameter;
import bellario.sbml2.SBMLLevel2Document;

/**
 * The Model Builder's side of the dashboard plug-in, spoken to as
 * bellario.dashboard.ModelBuilderAnalyzer does.
 */
public class DashboardListenerTests extends TestCase
{
	private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\">\n"
		+ " <model id=\"sent\">\n  <listOfParameters>\n   <parameter id=\"k\" value=\"1\"/>\n  </listOfParameters>\n </model>\n"
		+ "</sbml>\n";

	/**
	 * The analyzer's model opens in the window, its output left open; when the user has changed
	 * a parameter and saved, the changed model comes back ending in a "&lt;/sbml&gt;" line.
	 */
	public void testSavedModelGoesBackToTheAnalyzer() throws Exception
	{
		final ModelBuilder modelBuilder = new ModelBuilder(false, null);
		modelBuilder.listen();
		Socket socket = new Socket("localhost", DashboardListener.PORT);
		socket.setSoTimeout(20000);
		PrintWriter send = new PrintWriter(socket.getOutputStream());
		send.write(MODEL);
		send.flush();

		Model shown = null;
		for (int i = 0; i < 200 && (shown == null || !"sent".equals(shown.getId())); i++)
		{
			Thread.sleep(100);
			shown = ((SBMLTableModel)modelBuilder.getDisplayedTable().getModel()).getSBMLModel();
		}
		assertEquals("sent", shown.getId());
		((Parameter)shown.getParameters().get(0)).setValue(2.5);
		final File file = File.createTempFile("dashboard", ".xml");
		file.deleteOnExit();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				modelBuilder.saveAs(file.getPath());
			}
		});

		BufferedReader reply = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String sbml = DashboardListener.readModel(reply);
		assertTrue(sbml, sbml.endsWith("\n</sbml>\n"));
		Model back = SBMLLevel2Document.readDocument(new StringReader(sbml)).getModel();
		assertEquals(2.5, ((Parameter)back.getParameters().get(0)).getValue(), 0);
		socket.close();
	}

	/**
	 * Reading ends at a line "&lt;/sbml&gt;" in any case and with white space around it, without
	 * waiting for the end of the input; what follows stays unread.
	 */
	public void testReadModelStopsAtClosingTag() throws Exception
	{
		BufferedReader in = new BufferedReader(new StringReader("<sbml>\n</sbml2>\n  </SBML> \nnext\n"));
		assertEquals("<sbml>\n</sbml2>\n  </SBML> \n", DashboardListener.readModel(in));
		assertEquals("next", in.readLine());
	}
}
