/*
 * Reads the patch version once, when the class is loaded, from a properties file on the classpath,
 * and serves it through a static getter.
 */
package com.syrorio.b2b.ee.orac.rt;

import java.io.InputStream;
import java.util.Properties;

public class GNVPatchVersion
{
    /**
     * Stays empty when the file is missing, unreadable or lacks a PatchVersion key.
     */
    private static String msPatchVersion = "";

    static
    {
        InputStream in = null;
        try
        {
            Properties lProps = new Properties();

            in = GNVPatchVersion.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/orac/rt/BuildInfo.properties");
            // If the resource is not found the stream is null, so load throws and the catch block
            // leaves the version empty.
            lProps.load(in);
            String lsPatchVersion = lProps.getProperty( "PatchVersion" );
            if ( lsPatchVersion != null )
            {
                msPatchVersion = lsPatchVersion;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // The stream is closed whether or not loading succeeded; a failure while closing is
            // ignored.
            if ( in != null ) {
                try {
                    in.close();
                }
                catch ( Exception ex ) {}
            }
        }
    }

    public static String getPatchVersion()
    {
        return msPatchVersion;
    }

}
