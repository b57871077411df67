/*
 * Supplies build number, build date and version string as static values. A static initializer
 * loads BuildInfo.properties from the class path and overrides the default number and date with
 * any properties present. getBuildDate parses the date text lazily, caches the Calendar and hands
 * out copies.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVTdsBuildNumber {
    private static int miBuildNumber = 136;
    private static String msBuildDate = "Fri 03/21/2003 ";
    private static Calendar mCurrentBuildDate = null;

    private static final String msVersionNum = "52";

    static {
        try
        {
            Properties props = new Properties();
            // If the resource is absent, getResourceAsStream returns null and load throws; the
            // catch prints the trace and the defaults stay.
            props.load(GNVTdsBuildNumber.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/tds/rt/BuildInfo.properties"));
            String buildNumStr = props.getProperty("BuildNumber");
            String buildDateStr = props.getProperty("BuildDate");
            if(buildNumStr!=null) miBuildNumber = Integer.parseInt(buildNumStr);
            // A space is appended so a loaded date has the same form as the default, and the parse
            // below ignores the trailing text.
            if(buildDateStr!=null) msBuildDate = buildDateStr+" ";       
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }    
    }

    public static int getBuildNumber() {
       return miBuildNumber;
    }

    public static Calendar getBuildDate() throws GNVException {
        if (mCurrentBuildDate == null) {
            mCurrentBuildDate = Calendar.getInstance();
            // The pattern expects an English weekday abbreviation followed by month/day/year.
            DateFormat df = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
            try {
                Date preformatedBuildDate = df.parse(msBuildDate);
                mCurrentBuildDate.setTime(preformatedBuildDate);
            } catch (ParseException ex) {
                throw new GNVException("rt001110", ex);
            }
        }

        // A copy is returned so callers cannot change the cached date.
        return (Calendar) mCurrentBuildDate.clone();
    }

    public static String getVersionNumber() {
        return msVersionNum;
    }

}
