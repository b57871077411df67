/*
 * Holds the build number, build date and version as static values. A static block replaces the
 * built-in number and date with BuildNumber and BuildDate from BuildInfo.properties on the
 * classpath when that file is present. getBuildDate parses the date string once, caches the result
 * and hands out copies.
 */
package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * This class publishes the JMS build number, build date
 * and version, read from a properties file when present.
 */


public class GNVJMSBuildNumber {

    private static int miBuildNumber = 78;
    private static String msBuildDate = "Fri 03/21/2003 ";
    private static Calendar mCurrentBuildDate = null;
    private static final String msVersionNum = "52";

    static {
        try {
            Properties prop = new Properties();
            // If the resource is absent, getResourceAsStream yields null and Properties.load
            // throws, so the catch below keeps both built-in values.
            prop.load(GNVJMSBuildNumber.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/jms/rt/BuildInfo.properties"));
            String tempBuild = prop.getProperty("BuildNumber");
            String tempDate = prop.getProperty("BuildDate");
            if (tempBuild != null)
                miBuildNumber = Integer.parseInt(tempBuild);
            if (tempDate != null)
                msBuildDate = tempDate + " ";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GNVJMSBuildNumber() {
    }
    
    public static int getBuildNumber() {
        return miBuildNumber;
    }
    public static Calendar getBuildDate() throws GNVException {

        if (mCurrentBuildDate == null) {
            mCurrentBuildDate = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
            Date tempDate;
            try {
                tempDate = dateFormat.parse(msBuildDate);
                mCurrentBuildDate.setTime(tempDate);
            } catch (ParseException e) {
                throw new GNVException("rt001110", e);
            }
        }
        // Returning a clone keeps callers from changing the cached date that later calls see.
        return (Calendar) mCurrentBuildDate.clone();
    }

    public static String getVersionNumber() {
        return msVersionNum;
    }

}
