/*
 * Reports the build number, build date and version string for the EDI runtime. Compiled-in
 * defaults are overridden once, at class load, by BuildInfo.properties read through the class
 * loader. getBuildDate parses the date string only on its first call and caches the resulting
 * Calendar.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVEDIBuildNumber {
	private static int miBuildNumber = 83;
	private static String	msBuildDate = "Wed 03/12/2003  ";
	private static Calendar mCurrentBuildDate = null;
	private static final String msVersionNum = "52";

	static {
		// Any failure here, such as a missing resource or a non-numeric BuildNumber, is only
		// printed and the defaults stay. Because BuildNumber is parsed first, a bad number also
		// skips the BuildDate override.
		try {
		    Properties gbProperties = new Properties();
		    gbProperties.load(classForName("com.syrorio.b2b.ee.edi.rt.GNVEDIBuildNumber").getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/edi/rt/BuildInfo.properties"));
		    String sBuildNumber = gbProperties.getProperty("BuildNumber");
		    String sBuildDate = gbProperties.getProperty("BuildDate");

		    if(sBuildNumber != null) {
			miBuildNumber = Integer.parseInt(sBuildNumber);
		    }
		    if(sBuildDate != null) {
			msBuildDate = sBuildDate + " ";
		    }
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
    }


    /**
     * Returns the current build number.
     *
     * @return <CODE>int</CODE> representing the build number.
     */
    public static int getBuildNumber() {
	return miBuildNumber;
    }

    /**
     * Returns the build date.
     *
     * @return <CODE>Calendar</CODE> holding the parsed build date.
     */
    public static Calendar getBuildDate() throws GNVException{
	if(mCurrentBuildDate == null) {
	    mCurrentBuildDate = Calendar.getInstance();
	    // DateFormat.parse(String) reads from the start and ignores trailing text, so the appended
	    // space does not stop parsing. Locale.ENGLISH keeps the day-name abbreviation independent
	    // of the default locale.
	    DateFormat dateParser = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);

	    try {
		Date buildDate = dateParser.parse(msBuildDate);

		mCurrentBuildDate.setTime(buildDate);
	    }
	    catch(ParseException pe) {
		throw new GNVException("rt001110", pe);
	    }
	}

	// A clone is returned so callers cannot change the cached Calendar.
	return (Calendar) mCurrentBuildDate.clone();
    }

    /**
     * Returns the version number.
     *
     * @return <CODE>String</CODE> representing the version number.
     */
    public static String getVersionNumber() {
	    return msVersionNum;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the static initializer
     * can call this.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
