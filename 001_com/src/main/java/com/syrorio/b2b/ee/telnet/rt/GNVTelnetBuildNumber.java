package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Class <code>GNVTelnetBuildNumber</code>  contains Telnet Component build number, build date and version number.
 * <p>
 * The build number and build date default to built-in values and are overridden by the <code>BuildNumber</code> and <code>BuildDate</code>
 * entries of <code>BuildInfo.properties</code> when present. The build date is in the "EEE MM/dd/yyyy" format.
 */

public class GNVTelnetBuildNumber
{
	static private int miBuildNumber = 73;
	static private String msBuildDate = "Wed 03/26/2003 ";
	static private volatile Calendar mCurrentBuildDate = null;


	static {
		try {
			Properties props =  new Properties();
			// A missing resource or a malformed number lands in the catch below, leaving the
			// built-in defaults in place.
			props.load(GNVTelnetBuildNumber.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/ee/telnet/rt/BuildInfo.properties"));
			String bild = props.getProperty("BuildNumber");
			String date = props.getProperty("BuildDate");
			if (bild != null)
			{
				miBuildNumber = Integer.parseInt(bild);
			}
			if (date != null)
			{
				// A trailing space is appended, matching the built-in default value.
				msBuildDate = new StringBuffer().append(date).append(" ").toString();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	private final static String msVersionNum = "52";



	/**
	 * Get the build number.
	 *
	 * @return The build number as an integer.
	 */
	public static int getBuildNumber()
	{
		return miBuildNumber;
	}

	/**
	 * Get the build date.
	 *
	 * @return The build date as a <code>Calendar</code> object.
	 * @throws GNVException In case of conversion error.
	 */
	public static Calendar getBuildDate() throws GNVException
	{
		// Parsed once and cached; the lazy init is not synchronized.
		if (mCurrentBuildDate == null)
		{
			Calendar buildDate = Calendar.getInstance();

			//Note: this date format handles the "Wed" part.
			SimpleDateFormat dateFormat =
				new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
			try
			{
				Date tempdate = dateFormat.parse(msBuildDate);
				buildDate.setTime(tempdate);
				mCurrentBuildDate = buildDate;
			}
			catch (ParseException pe)
			{
				// A date that does not match "EEE MM/dd/yyyy" is reported as a GNVException
				// instead of returning a default.
				throw new GNVException("rt001110", pe);
			}
		}
		// A clone is returned so callers cannot modify the cached date.
		Calendar temp = (Calendar) mCurrentBuildDate.clone();
		return temp;
	}


	/**
	 * Get the version number.
	 *
	 * @return The version number as a <code>String</code> object.
	 */
	public static String getVersionNumber()
	{
		return msVersionNum;
	}
}
