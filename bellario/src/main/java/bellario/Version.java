/*
 * Builds the program's version string from three fixed number parts, optionally followed by the
 * first line of a SPECIAL resource. official() reports whether an OFFICIAL resource sits beside
 * this class. main prints either the plain number or the full string.
 */
package bellario;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class for generating the version number
 */
public final class Version
{
    private static final int PRIMARY = 7;
    private static final int SECONDARY = 1;
    private static final int TERTIARY = 0;

	public static String simpleVersion()
    {
        String version =
            (primary() + "." +
             secondary() + "." +
             tertiary());
        return version;
    }
    
	public static String version()
    {
        String version = simpleVersion();
        String special = special();
        // A SPECIAL line of "beta" turns "7.1.0" into "7.1.0-beta". An empty or missing resource
        // leaves the plain number.
        if (!special.equals(""))
        {
            version += "-" + special;
        }

        if (official())
        {
            return version;
        }
        else
        {
            return version;
        }
    }

    // If the OFFICIAL resource exists in the same directory, then this
    // build is official.
    public static boolean official()
    {
        if (Version.class.getResource("OFFICIAL") != null)
        {
            return true;
        }

        return false;
    }

    public static int primary()
    {
        return PRIMARY;
    }

    public static int secondary()
    {
        return SECONDARY;
    }

    public static String special()
    {
        String special = "";
        // The relative name resolves against this class's package, so the resource looked up is
        // bellario/SPECIAL on the classpath.
        InputStream resource = Version.class.getResourceAsStream("SPECIAL");
        if (resource != null)
        {
            try
            {
                // Only the first line is used. An empty resource makes readLine return null, which
                // is mapped back to "" so the equals check in version() stays valid.
                special = new BufferedReader(new InputStreamReader(resource)).readLine();
                if (special == null)
                {
                    special = "";
                }
            }
            catch (Exception e)
            {
                // no big deal
            }
            finally
            {
                try
                {
                    // Runs even when reading fails, so the stream is closed on every path.
                    resource.close();
                }
                catch (Exception e)
                {
                    // no big deal
                }
            }
        }

        return special;
    }

    public static int tertiary()
    {
        return TERTIARY;
    }

	/**
	 * Hided constructor. This is an helper class.
	 */
	private Version()
    {
	}


    public static void main(String[] args)
    {
        // "-s" prints only the dotted number, leaving out any special suffix.
        if (args.length > 0 && args[0].equals("-s"))
        {
            System.out.println(simpleVersion());
        }
        else
        {
            System.out.println( version() );
        }

	}

}
