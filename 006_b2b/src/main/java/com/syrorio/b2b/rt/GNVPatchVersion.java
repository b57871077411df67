/*
 * Exposes a patch version string that defaults to "A" and is replaced once, when the class
 * initializes, by the PatchVersion entry of the BuildInfo.properties resource on the class path.
 */
package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Properties;

/**
 * <p>
 * This class contains the patch version that this release is built from
 * </p>
 */
public class GNVPatchVersion {
    private static String msPatchVersion;
    
    // Default patch version, overridden by BuildInfo.properties when present
    static
    {
        msPatchVersion = "A";
        // Kept outside the try so the finally block can close the stream.
        InputStream in = null;
        try
        {
            Properties lProps = new Properties();
            in = GNVPatchVersion.class.getClassLoader()
                    .getResourceAsStream("com/syrorio/b2b/rt/BuildInfo.properties");
            // If the resource is missing, in is null and load throws; the catch logs it and the
            // default "A" remains.
            lProps.load(in);
            String lsPatchVersion = lProps.getProperty("PatchVersion");
            // An absent PatchVersion key also leaves the default in place.
            if (lsPatchVersion != null)
            {
                msPatchVersion = lsPatchVersion;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    // A failure while closing is ignored because the version has already been
                    // read.
                    in.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
    
    public static String getPatchVersion() {
        return msPatchVersion; 
    }
}
