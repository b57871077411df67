package com.syrorio.b2b.ee.baan.rt;

import java.io.InputStream;
import java.util.Properties;

/**
 * Supports the ability to retrieve the patch version value from the BuildInfo.properties file.
 */
public class GNVPatchVersion
{
    /**
     * Starts empty so getPatchVersion returns an empty string when the file or the property is
     * missing.
     */
    private static String msPatchVersion = "";
    
    /**
     * Reads the BuildInfo.properties file to get the value for PatchVersion.
     */
    static
    {
        Properties lProps = null;
        InputStream in = null;
        try
        {
            lProps = new Properties();
            in = GNVPatchVersion.class.getClassLoader().getResourceAsStream( "com/syrorio/b2b/ee/baan/rt/BuildInfo.properties" );
            // If the resource is absent, in is null and load throws; the catch below reports it
            // and the version stays empty.
            lProps.load( in );
            
            String lsPatchVersion = lProps.getProperty( "PatchVersion" );
            if( lsPatchVersion != null )
            {
                msPatchVersion = lsPatchVersion;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed whether or not loading succeeded; errors on close are ignored.
            if( in != null )
            {
                try { in.close(); } catch ( Exception ignore ) {}
            }
        }
    }
    
    /**
     * @return the patch version value from the properties file.
     */
    public static String getPatchVersion()
    {
        return msPatchVersion;
    }
}
