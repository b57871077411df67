package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/** 
* Class that serves up the build number, build date and version number to the
* runtime code. The build number and date are read from the BuildInfo.properties
* file when present.
**/
public class GNVSAPBuildNumber 
{
	/**
	 * Defaults used when BuildInfo.properties is missing or lacks a key.
	 */
	private static int miBuildNumber = 20;
	/**
	 * The trailing space is kept because the properties value is padded the same way below.
	 */
	private static String msBuildDate = "Fri 03/28/2003 ";  
	private static Calendar mCurrentBuildDate = null;
	private static final String msVersionNum = "52";
	
	/**
	 * Load the build number and build date from the properties file.
	 */
	static {
		try {
			Properties buildProps = new Properties();
			String PROPERTY_FILE = "com/syrorio/b2b/ee/sap/rt/BuildInfo.properties";
			// A missing resource gives a null stream, load throws, and the defaults stay in place;
			// the catch only prints the error.
			InputStream propertiesStream = loadClass("com.syrorio.b2b.ee.sap.rt.GNVSAPBuildNumber").getClassLoader().getResourceAsStream(PROPERTY_FILE);
			buildProps.load(propertiesStream);
			String bld = buildProps.getProperty("BuildNumber");
			String bldDate = buildProps.getProperty("BuildDate");

			if (bld != null) {
				// A non-numeric BuildNumber throws here, so BuildDate is not read either.
				miBuildNumber = Integer.parseInt(bld);
			}
			if (bldDate != null) {
				msBuildDate = bldDate + " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GNVSAPBuildNumber() {
    
	}

	public static int getBuildNumber() {
		return miBuildNumber;
	}

	/**
	 * Parses the date once and caches it; callers get a clone so they cannot change the cached
	 * value.
	 */
	public static Calendar getBuildDate() throws GNVException {
		if (mCurrentBuildDate == null) {
			Calendar parsedDate = Calendar.getInstance();

			// Expects a day name followed by month/day/year, for example "Fri 03/28/2003".
			DateFormat formatter = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
			Date build = null;
			try {
				build = formatter.parse(msBuildDate);

				parsedDate.setTime(build);
				mCurrentBuildDate = parsedDate;
			} catch (ParseException e) {
				// On a parse failure mCurrentBuildDate stays null, so later calls parse again and
				// report the error again.
				throw new GNVException("rt001110", e);
			}
		}
		return (Calendar)mCurrentBuildDate.clone();
	}
	
	public static String getVersionNumber()
	{
		return msVersionNum;
	}
  
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the static initializer does not
	 * have to declare a checked exception.
	 */
	static Class loadClass(String className) {
		Class returnClass = null;
    
		try {
			returnClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    
		return returnClass;
	} // end static Class loadClass(String className) 

}
