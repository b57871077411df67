/*
 * Holds the build number, build date and version string as static values, replacing the
 * compiled-in defaults with values from a bundled properties resource once, when the class loads.
 * getBuildDate parses the date string on its first call, caches the resulting Calendar and returns
 * clones of it afterwards.
 */
package com.syrorio.b2b.rt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVBuildNumber
{
    private static int		miBuildNumber	= 938;
    private static String	msBuildDate		= "Mon 03/17/2003 ";
    
    private static Calendar	mCurrentBuildDate	= null;
    private static String	msVersionNum = "52";
    
    // cached class reference used to locate the build properties resource
    static Class ownClass;
    
    static 
    {
    	try
    	{
    		// read build number and date from the bundled properties, if present
			Properties propBuild = new Properties();
    		// The class reference is resolved by name once and kept in ownClass; if the resource
    		// is not found, load receives null and throws, the catch below swallows it, and the
    		// defaults stay in place.
    		propBuild.load((ownClass == null ? (ownClass = loadClass("com.syrorio.b2b.rt.GNVBuildNumber")) : ownClass).getClassLoader().getResourceAsStream("com/syrorio/b2b/rt/BuildInfo.properties"));
			String 	msTempBuild = propBuild.getProperty("BuildNumber");
			String  msTempDate	= propBuild.getProperty("BuildDate");

			if (null != msTempBuild)	miBuildNumber	= Integer.parseInt(msTempBuild);
			// A trailing space is appended to match the form of the default date string.
			if (null != msTempDate)		msBuildDate		= msTempDate + " ";
    	}
    	catch (Exception e) { e.printStackTrace(); }
    }
    
    public static int getBuildNumber()
    {
    	return miBuildNumber;
    }
    
    public static Calendar getBuildDate() throws GNVException
    {
    	if (mCurrentBuildDate == null)
    	{
    		mCurrentBuildDate = Calendar.getInstance();
			// DateFormat.parse reads from the start of the string and ignores what follows a full
			// match, so the trailing space does no harm.
			DateFormat mDateFormat = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
			try 
			{
				Date d = mDateFormat.parse(msBuildDate);
				mCurrentBuildDate.setTime(d);
			}
			catch (ParseException e) 
			{
				// A ParseException is wrapped in a GNVException carrying a message key, so callers
				// handle one exception type.
				throw new GNVException("rt001110", e); 
			}
    	}
    	// A clone is returned so that callers cannot change the cached Calendar.
    	return (Calendar)mCurrentBuildDate.clone();
    }
    
    public static String getBuildNumberAndPatchVersion()
    {
		StringBuffer sb = new StringBuffer();
		// The patch version is appended directly after the build number, with no separator.
		sb.append(Integer.toString(miBuildNumber));
		sb.append(GNVPatchVersion.getPatchVersion());
		return sb.toString();
    }
    
    public static String getVersionNumber()
    {
    	return msVersionNum;
    }
    
    public static String getBuildDateString()
    {
    	return msBuildDate;
    }

	// resolves a class by name for the cached class reference
	static Class loadClass(String className){
	       try {
	           return Class.forName(className);
	       }
	       catch(ClassNotFoundException e) {
	           // This is an Error, not an Exception, so the static block's catch does not stop it,
	           // and class initialization fails.
	           throw new NoClassDefFoundError(e.getMessage());
	       }
	}
}
