package bellario;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BellaRioApplication extends JFrame
{
	public static String APP_NAME = "BellaRio Application";
	public static String APP_FILENAME_PREFIX = "bellario";
	public final static String BELLARIO_HOME = "BELLARIO_HOME";

	protected static final Pattern lookAndFeelPattern =
		Pattern.compile("LookAndFeel=(.*)");
	protected String appName;
	protected String appPrefix;
	protected String configFilename;
	protected JFrame frame = this;
	protected String lookAndFeel;
	private static String installationDirectory;

	/**
	 * Starts aClass on a thread inside a group that handles any uncaught exception, then blocks
	 * until its constructor has returned or failed. aClass must be a BellaRioApplication subclass.
	 * The result is null if the wait is interrupted before construction finishes.
	 */
	public static BellaRioApplication applicationMain(Class aClass, String[] args)
	{
		/**
		 * A class which extends ThreadGroup and overrides the
		 * uncaughtException method.  This ensures that we handle any
		 * uncaught exceptions.
		 */
		ThreadGroup exceptionThreadGroup =
			new ThreadGroup("ExceptionThreadGroup")
		{
			// Runs on the thread that threw. The dialog comes first, so the user sees the error
			// even when sending the report fails.
			public void uncaughtException(Thread thread, Throwable exception)
			{
				// This is _probably_ not a great idea to display a modal
				// dialog, but rather to do something else.  This should
				// generate an error log message, a numbered error report, or
				// some other mechanism.
				System.err.println("Handling uncaught exception.");
				exception.printStackTrace();
				JOptionPane.showMessageDialog(null, exception.toString(),
											  "Unexpected Error Occurred",
											  JOptionPane.ERROR_MESSAGE);
				String appName = "BellaRio";
				String stackTraceS = null;
				try
				{
					// Figure out the app name
					try
					{
						// Read by reflection from the started class, so a subclass that declares
						// its own APP_NAME is reported under that name. Any failure keeps
						// "BellaRio".
						appName = (String)
							aClass.getField("APP_NAME").get(null);
					}
					catch (Exception e1)
					{
						appName = "BellaRio";
					}
					// get stack trace
					try
					{
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						exception.printStackTrace(pw);
						pw.flush();
						pw.close();
						sw.flush();
						stackTraceS = sw.toString();
					}
					catch (Exception e1)
					{
						stackTraceS = null;
					}
					// With APP_NAME "BellaRio" and version "7.1.0", the subject reads "BellaRio
					// (7.1.0): " followed by the exception's toString.
					ErrorReportMailer.mail(appName + " (" + Version.version() + "): " + exception.toString(),
					                       stackTraceS);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog
						(null,
						 "Could not send error report to BellaRio maintainers. If you would like to report this issue, please send email to maintainers@reports.example.",
						 "Error Sending Error Report",
						 JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		// Starts with zero permits, so acquire blocks until StarterThread releases in its finally
		// block.
		Semaphore appReady = new Semaphore(0);
		StarterThread st = new StarterThread(exceptionThreadGroup,
											 "Init thread", appReady, aClass, args);

		st.start();
		try
		{
			appReady.acquire();
		}
		catch (InterruptedException e)
		{
			System.err.println("Interruption received while waiting for app to start.  This could cause application errors.");
		}
		return st.app;
	}

	/**
	 * configFilename is relative to the working directory and is fixed from APP_FILENAME_PREFIX
	 * when the constructor runs. With the default prefix it is "bellario.config".
	 */
	public BellaRioApplication()
	{
		// the file where a user specifies what look and feel he wants.
		configFilename = APP_FILENAME_PREFIX + ".config";

		// Try to find the bellario installation directory
		findInstallationDirectory();

		// Set early in construction so it is in place before subclasses build their menu bars.
		if (System.getProperty("os.name").equals ("Mac OS X"))
		{
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
	}

	/**
	 * Cancelling returns null and leaves the look and feel unchanged. The choices must match the
	 * names tested in setLookAndFeel(); any other name falls back to the system look and feel.
	 */
	public void configureLookAndFeel()
	{
		Object[] possibilities = { "Kunststoff", "Default OS LookAndFeel", "JGoodies Windows", "JGoodies Plastic", "JGoodies Plastic 3D", "JGoodies Plastic XP" };
		String newLookAndFeel = (String)JOptionPane.showInputDialog
			(frame, "Set Look And Feel: ", appName + " Configuration",
			 JOptionPane.PLAIN_MESSAGE, null, possibilities, lookAndFeel);

		if ((newLookAndFeel != null) && (newLookAndFeel.length() > 0))
		{
			lookAndFeel = newLookAndFeel;
			setLookAndFeel();
		}
	}

	/**
	 * Order of precedence: the BELLARIO_HOME variable as given, then a BellaRio folder under the
	 * working directory if it exists, otherwise ".". For working directory /home/u the candidate
	 * is /home/u/BellaRio.
	 */
	private static void findInstallationDirectory()
	{
		// Give an env var precedence if it exists.
		installationDirectory = System.getenv(BELLARIO_HOME);
		if (installationDirectory != null)
		{
			return;
		}

		// Otherwise, try the current working directory.
		installationDirectory = System.getProperty("user.dir");
		if (installationDirectory != null)
		{
			File temp = new File(new File(installationDirectory), "BellaRio");
			try
			{
				// The canonical path is stored before the existence check; if the folder is
				// missing it is overwritten with "." below.
				installationDirectory = temp.getCanonicalPath();
				if (temp.exists())
				{
					return;
				}
			}
			catch (Exception e)
			{
				// just move on.
			}
		}

		// Otherwise, fall back to the current directory.
		System.err.println("WARNING: Could not find the BellaRio installation directory.");
		System.err.println("INFO: Using a '.' for the BellaRio installation directory.");
		installationDirectory = ".";
	}

	public static String getInstallationDirectory()
	{
		if (installationDirectory == null)
		{
			findInstallationDirectory();
		}
		return installationDirectory;
	}

	/**
	 * Expects a config file whose first line is the app name and whose second is
	 * "LookAndFeel=<class name>". A second line without the prefix is used whole as the class
	 * name. A missing file, or a missing or empty second line, selects the system look and feel.
	 */
	public void setDefaultLookAndFeel()
	{

		BufferedReader configFile;
		String defaultLookAndFeel;
		try
		{
			configFile = new BufferedReader(new FileReader(configFilename));
			configFile.readLine(); //1st line is the app name
			defaultLookAndFeel = configFile.readLine();
			configFile.close();
		}
		catch (FileNotFoundException e)
		{
			defaultLookAndFeel = null;
		}
		catch (IOException e)
		{
			defaultLookAndFeel = null;
		}

		try
		{
			if (defaultLookAndFeel != null)
			{
				Matcher getLookAndFeel = lookAndFeelPattern.matcher(defaultLookAndFeel);
				if (getLookAndFeel.matches())
				{
					defaultLookAndFeel = getLookAndFeel.group(1);
				}
			}
			if (defaultLookAndFeel == null || defaultLookAndFeel.equals(""))
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				lookAndFeel = "Default OS LookAndFeel";
			}
			else
			{
				UIManager.setLookAndFeel(defaultLookAndFeel);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, "Could not load Look and Feel",
			                              "LookAndFeel Configuration",
			                              JOptionPane.WARNING_MESSAGE);
		}
	}

	public void setLookAndFeel(String lookAndFeel)
	{
		this.lookAndFeel = lookAndFeel;
		setLookAndFeel();
	}

	public void setLookAndFeel()
	{
		// pack() resizes the frame to its preferred size, so the old size is kept here to restore
		// afterwards.
		Dimension frameSize = frame.getSize();
		String loadingLookAndFeel = "";
		try
		{
			// lookAndFeel must be non-null; a null value ends in the catch below and shows the
			// warning.
			if (lookAndFeel.equals("Kunststoff"))
			{
				loadingLookAndFeel = "com.incors.plaf.kunststoff.KunststoffLookAndFeel";
			}
			else if (lookAndFeel.equals("JGoodies Windows"))
			{
				loadingLookAndFeel = "com.jgoodies.looks.windows.WindowsLookAndFeel";
			}
			else if (lookAndFeel.equals("JGoodies Plastic"))
			{
				loadingLookAndFeel =  "com.jgoodies.looks.plastic.PlasticLookAndFeel";
			}
			else if (lookAndFeel.equals("JGoodies Plastic 3D"))
			{
				loadingLookAndFeel = "com.jgoodies.looks.plastic.Plastic3DLookAndFeel";
			}
			else if (lookAndFeel.equals("JGoodies Plastic XP"))
			{
				loadingLookAndFeel = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
			}
			else
			{
				loadingLookAndFeel = UIManager.getSystemLookAndFeelClassName();
			}
			UIManager.setLookAndFeel(loadingLookAndFeel);
			SwingUtilities.updateComponentTreeUI(frame);
			frame.pack();
			// Restore the size the window had before re-packing.
			frame.setSize(frameSize);

			// Rewrites the config as its first line plus the new LookAndFeel line, dropping any
			// other lines. The file is rewritten only when it already exists. Other I/O errors
			// reach the outer catch and show the warning, although the new look and feel is
			// already applied.
			try
			{
				BufferedReader inputConfigFile =
					new BufferedReader(new FileReader(configFilename));
				// The first line of the file is the APPNAME
				String fileContents = inputConfigFile.readLine();
				inputConfigFile.close();
				fileContents += "\nLookAndFeel=" + loadingLookAndFeel + "\n";
				BufferedWriter outputConfigFile =
					new BufferedWriter(new FileWriter(configFilename));
				outputConfigFile.write(fileContents);
				outputConfigFile.close();
			}
			catch (FileNotFoundException e)
			{
				// No config file yet; just ignore it.
			}
		}
		catch (Exception | NoClassDefFoundError e)
		{
			JOptionPane.showMessageDialog(frame, "Could not load Look and Feel",
			                              "LookAndFeel Configuration",
			                              JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Class to construct/start the actual application.  The reason
	 * for this thread is so that the ExceptionThreadGroup will work.
	 */
	public static class StarterThread
		extends Thread
	{
		public BellaRioApplication app = null;

		private Semaphore appReady;
		private Class appClass;
		private String[] args;

		public StarterThread(ThreadGroup tg, String threadName,
		                     Semaphore aAppReady, Class aClass, String[] aArgs)
		{
			super(tg, threadName);
			appReady = aAppReady;
			appClass = aClass;
			args = aArgs;
		}

		/**
		 * Uses the public String[] constructor when arguments are given, otherwise the no-argument
		 * one. A subclass started with arguments therefore needs the String[] constructor. Any
		 * failure exits with status 1.
		 */
		public void run()
		{
			try
			{
				if (args.length > 0)
				{
					Constructor constructor = appClass.getConstructor(new Class[]{String[].class});
					app = (BellaRioApplication)
						constructor.newInstance(new Object[] {args});
				}
				else
				{
					app = (BellaRioApplication)appClass.newInstance();
				}
			}
			catch (Exception e)
			{
				System.err.println("Failed to initialize application.");
				e.printStackTrace();
				System.exit(1);
			}
			finally
			{
				// Released on every path so applicationMain never waits forever.
				appReady.release();
			}
		}
	}
}
