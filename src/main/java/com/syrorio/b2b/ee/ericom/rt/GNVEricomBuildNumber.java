package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * This class provides the Ericom build information.
 */

public class GNVEricomBuildNumber {
	/**
	 * Both values below keep their defaults if BuildInfo.properties is missing or unreadable.
	 */
	private static int miBuildNumber = 10; // Default in case the property file does not get read.
	//  Actual build number is read in from BuildInfo.properties.
    private static String msBuildDate = "Mon 03/31/2003 ";
    /**
     * Parsed lazily from msBuildDate on the first call to getBuildDate, then cached.
     */
    private static Calendar mCurrentBuildDate = null;
    //	Note: msVersionNum is a string.
	private static final String msVersionNum = "52"; 

	// Read msBuildDate and miBuildNumber from properties file
	// so only need update in one place.
	static {
		try {
			// Get build date and build number from properties file.
		    Properties buildInfo = new Properties();
		    // The class is looked up by name once and cached in buildNumberClass; its class loader
		    // is used to find the properties file.
		    buildInfo.load( ( (GNVEricomBuildNumber.buildNumberClass == null )
	    			? (buildNumberClass = loadClass("com.syrorio.b2b.ee.ericom.rt.GNVEricomBuildNumber"))
					: GNVEricomBuildNumber.buildNumberClass ).getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/ericom/rt/BuildInfo.properties"));
		    // Get properties.
		    String sBuildNumber = buildInfo.getProperty("BuildNumber");
		    String sBuildDate = buildInfo.getProperty("BuildDate");
		    // Set builder values.
		    if (sBuildNumber != null)
		    	miBuildNumber = Integer.parseInt(sBuildNumber);
		    // The trailing space matches the default value's form so both parse with the same
		    // pattern.
		    if (sBuildDate != null)
		    	msBuildDate = sBuildDate + " ";		    
		} catch (Exception e){
			// A missing file or a non-numeric BuildNumber only prints a trace; the defaults stay
			// in place.
			e.printStackTrace();	
		}
	}
	
	/**
	 * Returns the Build Number.
	 * @return int - Build number.
	 */
	public static int getBuildNumber() {
		return miBuildNumber;
	}

	/**
	 * Returns the build date.
	 * @return Calendar - The BUILD date.
	 * @throws GNVException - If the BUILD date was not parsable, an exception will be thrown.
	 */
	public static Calendar getBuildDate()
		throws GNVException {
		// If the build date has not been parsed yet, parse the date.
		if (mCurrentBuildDate == null) {
			// Get a new instance of the calendar so that we don't disturb the
			// system's clock.
			mCurrentBuildDate = Calendar.getInstance();

			// Parse the date.
			DateFormat cdf = new SimpleDateFormat("EEE" + " " + "MM/dd/yyyy"); // EEE=day of week.
			try {
				// The pattern is day-of-week, a space, then MM/dd/yyyy, e.g. "Mon 03/31/2003 ".
				Date dt = cdf.parse(msBuildDate);
				mCurrentBuildDate.setTime(dt);
			} catch (ParseException e) {
				// mCurrentBuildDate has already been set by this point, so a parse failure leaves
				// it as the current time. Later calls then return that time without throwing.
				throw new GNVException("rt001110", e);
			}
		}

		// Pass a clone of the date so that it can't
		// be unintentionally changed.
		return (Calendar) mCurrentBuildDate.clone();
	}   

    //================== OTHER =======================================	
	// Returns Builder version number supported.
	public static String getVersionNumber() {
		return msVersionNum;
	}	

    // Cached class reference used to locate the class loader.
    static Class buildNumberClass;
    
    static Class loadClass(String name){
    try{
        return Class.forName(name);
    }
    catch(ClassNotFoundException x){  
       // Turns the checked lookup failure into an Error, so it escapes the static initializer's
       // Exception handler.
       throw new NoClassDefFoundError(x.getMessage());		
    }
  }
}
