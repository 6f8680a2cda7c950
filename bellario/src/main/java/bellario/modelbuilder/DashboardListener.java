package bellario.modelbuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import bellario.sbml2.Model;
import bellario.sbml2.SBMLLevel2Document;

/**
 * The Model Builder's side of the dashboard plug-in (bellario.dashboard.ModelBuilderAnalyzer):
 * accepts the analyzer on port 4445, reads its SBML lines up to a line "&lt;/sbml&gt;" (the
 * analyzer never closes its output), opens the model in the window and, when the user saves it,
 * sends the model back ending in a "&lt;/sbml&gt;" line. One analyzer is served at a time.
 */
public class DashboardListener extends Thread
{
	public static final int PORT = 4445;

	private final ModelBuilder modelBuilder;
	private final ServerSocket serverSocket;
	private final Semaphore replied = new Semaphore(0);

	/**
	 * The analyzer waiting for the saved model, or null; used on the event dispatch thread only.
	 */
	private Socket analyzer;

	public DashboardListener(ModelBuilder modelBuilder) throws IOException
	{
		super("Dashboard listener");
		this.modelBuilder = modelBuilder;
		serverSocket = new ServerSocket(PORT);
		setDaemon(true);
	}

	public void run()
	{
		try
		{
			while (true)
			{
				serve(serverSocket.accept());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the lines up to and including the first one that is "&lt;/sbml&gt;", ignoring case and
	 * surrounding white space, or up to the end of the input.
	 */
	public static String readModel(BufferedReader in) throws IOException
	{
		StringBuffer sbml = new StringBuffer();
		String line;
		while ((line = in.readLine()) != null)
		{
			sbml.append(line).append('\n');
			if (line.trim().equalsIgnoreCase("</sbml>"))
			{
				break;
			}
		}
		return sbml.toString();
	}

	/**
	 * Sends the saved model to the waiting analyzer, if any, and closes its connection.
	 */
	void modelSaved(Model model)
	{
		if (analyzer == null)
		{
			return;
		}
		try
		{
			new SBMLLevel2Document(model).writeDocument(new OutputStreamWriter(analyzer.getOutputStream()));
			analyzer.close();
		}
		catch (IOException e)
		{
			try { analyzer.close(); } catch (IOException ignored) { }
			JOptionPane.showMessageDialog(modelBuilder.getJFrame(), "Could not send the model to the dashboard:\n" + e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
		}
		analyzer = null;
		replied.release();
	}

	private void serve(final Socket socket) throws IOException
	{
		final Model model;
		try
		{
			model = SBMLLevel2Document.readDocument(new StringReader(readModel(new BufferedReader(new InputStreamReader(socket.getInputStream()))))).getModel();
		}
		catch (IOException e)
		{
			socket.close();
			JOptionPane.showMessageDialog(modelBuilder.getJFrame(), "Could not open the model from the dashboard:\n" + e.getMessage(), "Open", JOptionPane.ERROR_MESSAGE);
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				modelBuilder.open(model);
				analyzer = socket;
			}
		});
		replied.acquireUninterruptibly();
	}
}
