/*
 * Holds build metadata that is read once, when the class loads, from a properties resource, with
 * built-in defaults as fallback. getBuildDate parses the date string on its first call and caches
 * the resulting Calendar.
 */
package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVOracBuildNumber
{
	private static int miBuildNumber = 0;
	private static String msBuildDate = "Fri 03/12/2003 ";
	private static Calendar mCurrentBuildDate = null;
	private final static String msVersionNum = "52";

	/**
	 * A missing resource makes load throw. A non-numeric BuildNumber makes parseInt throw before
	 * BuildDate is read. Either way the exception is printed and the defaults, such as build
	 * number 0, stay in place.
	 */
	static
	{
		try
		{
			Properties p = new Properties();
			p.load(GNVOracBuildNumber.class.getClassLoader().
					getResourceAsStream("com/syrorio/b2b/ee/orac/rt/BuildInfo.properties"));

			String buildNumber = p.getProperty("BuildNumber");
			String buildDate = p.getProperty("BuildDate");

			if (buildNumber != null)
			{
				miBuildNumber = Integer.parseInt(buildNumber);
			}
			if (buildDate != null)
			{
				// The appended space matches the default string. parse reads only the leading "EEE
				// MM/dd/yyyy" part and ignores any trailing text.
				msBuildDate = buildDate + " ";
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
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
			DateFormat dateFormatter = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
			try
			{
				Date date = dateFormatter.parse(msBuildDate);
				mCurrentBuildDate.setTime(date);
			}
			catch (ParseException e)
			{
				throw new GNVException("rt001110", e);
			}
		}
		// A copy is returned so that callers cannot change the cached Calendar.
		return (Calendar )mCurrentBuildDate.clone();
	}

	public static String getVersionNumber()
	{
		return msVersionNum;
	}

}
