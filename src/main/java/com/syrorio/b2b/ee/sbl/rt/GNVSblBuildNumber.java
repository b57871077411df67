package com.syrorio.b2b.ee.sbl.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * This <code>GNVSblBuildNumber</code> class gives access to the build number and
 * build date for the current version of the Sbl package.
 *
 *
 */
public class GNVSblBuildNumber  {

    /**
     * The build number for this version of the Sbl package
     */
    private static int miBuildNumber = 0;

    /**
     * The date this version of the Sbl package was built
     */
    private static String msBuildDate = "Mon 04/26/2004 ";

    /**
     * Cached buildnumber date.  Set by getBuildDate() whenever.
     */
    private static Calendar mCurrentBuildDate = null;

    /**
     * The version number in a string
     */
    private static final String msVersionNum = "52";

    static Class cachedGNVSblBuildNumberClass;

    

    static {
        try {
            Properties p = new Properties();
            // The class object is cached in a static field so that loadClass runs only once; a
            // missing properties file makes load fail and the defaults are kept.
            p.load(((cachedGNVSblBuildNumberClass != null) ? cachedGNVSblBuildNumberClass : (cachedGNVSblBuildNumberClass = loadClass("com.syrorio.b2b.ee.sbl.rt.GNVSblBuildNumber"))).getClassLoader().getResourceAsStream(
                    "com/syrorio/b2b/ee/sbl/rt/BuildInfo.properties"));
            String bnumStr = p.getProperty("BuildNumber");
            String bdateStr = p.getProperty("BuildDate");
            if (bnumStr != null) {
            	// A non-numeric BuildNumber throws here, is caught below, and leaves the number at
            	// 0.
            	miBuildNumber = Integer.parseInt(bnumStr);
            }
			if (bdateStr != null) {
            	// The trailing space matches the format of the default date string.
            	msBuildDate = bdateStr + " ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current build number for the Sbl package.
     *
     * @return The build number.
     */
    public static int getBuildNumber() {
        return miBuildNumber;
    }

    /**
     * Gets the current build date/time for the Sbl package.
     *
     * @return The current build date.
     * @exception GNVException Could not pull out date from the build properties file.
     */
    public static Calendar getBuildDate() throws GNVException {

        // Get a handle to a Calendar instance
        if (null==mCurrentBuildDate) {
            // The parsed date is cached on first call; this lazy set is not synchronized.
            mCurrentBuildDate = Calendar.getInstance();

            // Let's parse the build date
            DateFormat sdf = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);

            try {
                Date dBuildDate = sdf.parse(msBuildDate);
                mCurrentBuildDate.setTime(dBuildDate);
            } catch (ParseException pe) {
                // The cache was already assigned above, so after a parse failure later calls
                // return the current time instead of throwing.
                throw new GNVException("rt001110", pe);
            }
        }
        // A clone is returned so callers can't alter the cached calendar.
        return (Calendar)mCurrentBuildDate.clone();
    }

    /**
     * Return the version number for the current Sbl package.
     *
     * @return The current version number.
     */
    public static String getVersionNumber() {
        return msVersionNum;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a checked lookup failure into an Error so it can be used from the static
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
