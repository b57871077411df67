/*
 * Provides a patch version string, loaded once at class initialization from the PatchVersion key
 * of BuildInfo.properties on the class path.
 */
package com.syrorio.b2b.rt;

import java.io.InputStream;
import java.util.Properties;

public class GNVPatchVersion
{
	private static String msPatchVersion = "H";

	public static String getPatchVersion()
	{
		return msPatchVersion;
	}

	static
	{
		InputStream lInputStream = null;
		try
		{
			Properties lProps = new Properties();
			lInputStream = Class.forName("com.syrorio.b2b.rt.GNVPatchVersion").getClassLoader().
									   getResourceAsStream("com/syrorio/b2b/rt/BuildInfo.properties");
			// A missing resource yields a null stream, and loading it throws; the exception is
			// caught, so the default "H" stays in place.
			lProps.load(lInputStream);
			String lsPatchVersion = lProps.getProperty("PatchVersion");
			if (lsPatchVersion != null)
				msPatchVersion = lsPatchVersion;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (lInputStream != null)
				try {lInputStream.close();} catch (Exception ex) {}
		}
	}
}
