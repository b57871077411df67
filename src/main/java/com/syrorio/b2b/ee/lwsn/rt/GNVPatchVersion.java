package com.syrorio.b2b.ee.lwsn.rt;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the patch version which used in the product's
 * messages. <p>
 */

public class GNVPatchVersion
{
	//
	// The version of the patch.  This is read from the BuildInfo.properties file
	// and defaults to "A".
	//

	private static String msPatchVersion	= "A";

	/**
	 * This runs once when the class loads, so a changed properties file is picked up only after a
	 * reload.
	 */
	static 
	{ 
		//
		// Load the patch version information from the BuildInfo.properties file. 
		//


		InputStream lInStream = null;

		try 
		{
			Properties  lProps 			= new Properties();
 		
			lInStream = GNVPatchVersion.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/lwsn/rt/BuildInfo.properties");
	
			// If the resource is missing or unreadable, the exception is printed and the version
			// stays "A".
			lProps.load(lInStream); 
			
			String lsPatchVersion = lProps.getProperty( "PatchVersion" );

			// If the PatchVersion key is absent, the default "A" is kept.
			if( lsPatchVersion != null )
			{
				msPatchVersion = lsPatchVersion;
			} // if 

		} // try 
		catch (Exception exception)
		{
		   exception.printStackTrace();
		}
		finally
		{
			if( lInStream != null ) 
			{
				// Errors on close are ignored so they cannot mask the outcome of the load.
				try { lInStream.close(); } catch (Exception e){};
			} // if 
		} // finally
 
	} // static

	/**
	 * Returns the patch's version. The patch version will be a String that 
	 * may be appended to a product's version in a messages catalog.
	 *
	 * @return The patch version.
	 */ 

	public static String getPatchVersion ()
	{ 
		return msPatchVersion;
	} // getPatchVersion 

} // class GNVPatchVersion
