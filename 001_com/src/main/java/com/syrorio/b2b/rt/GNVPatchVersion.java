/*
 * Reads the PatchVersion property from a classpath resource once, when the class initializes, and
 * hands that result to every later getPatchVersion call.
 */
package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the patch version from com/syrorio/b2b/rt/BuildInfo.properties.
 *
 */
public class GNVPatchVersion
{
    private static String msPatchVersion;

    static {
	// The empty default stays if the resource is absent, the load fails or the key is missing, so
	// callers never get null.
	msPatchVersion	= "";
	InputStream oIs = null;
	try
	{
	    Properties oProp = new Properties();

	    oIs = GNVPatchVersion.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/rt/BuildInfo.properties");
	    oProp.load(oIs);
	    String sVersion = oProp.getProperty("PatchVersion");
	    if (sVersion != null) {
		msPatchVersion = sVersion;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	finally
	{
	    if (oIs != null) {
		try {
		    oIs.close();
		} catch (Exception ignore) {
		}
	    }
	}
    }
    
    /**
     * getPatchVersion
     *
     * Gets the patch version
     * @return The patch version
     */
    public static String getPatchVersion()
    {
	return msPatchVersion;
    }
    
}
