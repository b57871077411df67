/*
 * Supplies this module's build number, build date and version string. A static initializer
 * replaces the built-in build number and date with values from a BuildInfo.properties resource on
 * the class path, and getBuildDate parses the date once into a cached Calendar.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVHttpBuildNumber {
	/*
	 * Each module has the class that returns the Build Info properties.
	 *   
	 */
	 
	// This is the 'BuildNumber' property in the resource:
	//		com/syrorio/b2b/ee/http/rt/BuildInfo.properties
	private static int miBuildNumber = 73;
	private static String msBuildDate = "Mon 03/10/2003 ";
																					
	private static Calendar mCurrentBuildDate = null;
	
    // Version Num:
    private static final String msVersionNum	= "52";

	static {
		try {
			Properties prop = new Properties();
			// If the resource is absent, getResourceAsStream returns null and load throws; the
			// catch prints the trace and the built-in values remain.
			prop.load(GNVHttpBuildNumber.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/http/rt/BuildInfo.properties"));
			String buildNum = prop.getProperty("BuildNumber");
			String buildDate = prop.getProperty("BuildDate");

			if (buildNum != null)
				miBuildNumber = Integer.parseInt(buildNum);
			if (buildDate != null)
				msBuildDate = buildDate + " ";
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static int getBuildNumber()
    {	
        return miBuildNumber;
    }

    public static Calendar getBuildDate() throws GNVException
    {
        if ( mCurrentBuildDate == null )
        {
            mCurrentBuildDate = Calendar.getInstance();
	        // DateFormat.parse reads from the start of the text and ignores trailing characters
	        // such as the appended space.
	        DateFormat df = new SimpleDateFormat( "EEE MM/dd/yyyy", Locale.ENGLISH );
	        try
	        {
                Date d = df.parse( msBuildDate );
	            mCurrentBuildDate.setTime( d );
	        }
	        catch ( ParseException pe )
	        {
	        	// The Calendar is cached before parsing, so a later call returns it unchanged
	        	// instead of throwing again.
	        	throw new GNVException("rt001110",pe);
	        }
        }
        // A clone keeps callers from altering the cached Calendar.
        return (Calendar) mCurrentBuildDate.clone();
    }
    
    public static String getVersionNumber() {
        return msVersionNum;
    }

}
