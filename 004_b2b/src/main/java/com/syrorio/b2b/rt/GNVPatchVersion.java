package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Properties;

//=============================================================================
/**
 * The GNVPatchVersion class identifies the patch version of the B2B Manager.
 */

public class GNVPatchVersion
{


	//-------------------------------------------------------------------------
	/**
     * Loads the patch version from BuildInfo.properties, keeping "G" when
     * no PatchVersion property is found.
     */
  	static
  	{
  		msPatchVersion = "G";
  		InputStream in = null;

  		try {
  			Properties lProps = new Properties();
  			Class cls = GNVPatchVersion.class;
  			in = cls.getClassLoader().getResourceAsStream("com/syrorio/b2b/rt/BuildInfo.properties");
  			lProps.load(in);
  			String lsPatchVersion = lProps.getProperty("PatchVersion");
  			if (lsPatchVersion != null)
  				msPatchVersion = lsPatchVersion;
  		} catch (Exception e) {
  			e.printStackTrace();
  		} finally {
  			if (in != null)
  				try { in.close(); } catch (Exception e) {}
  		}
  	}


	//-------------------------------------------------------------------------
	/**
	 * Retrieves the patch version.
	 * @return The patch version string.
	 */
	public static String getPatchVersion()
	{
		return msPatchVersion;
	}

	
	//=========================================================================
	// Private members
	//=========================================================================
	
	/** The patch version. */
    private static String msPatchVersion;
}
