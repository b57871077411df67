/*
 * Holds the build number, build date and version of the LDAP runtime as static values. A static
 * initializer loads BuildInfo.properties through this class's own class loader and, for each key
 * present, overwrites the built-in number or date; any exception is printed and the defaults stay.
 * getBuildDate parses the date text once, caches it and hands out clones.
 */
package com.syrorio.b2b.ee.ldap.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVLdapBuildNumber
{
	private static int miBuildNumber = 1; // overridden by the property file when present
	private static String msBuildDate = "Fri 03/14/2003 ";
	private static Calendar mCurrentBuildDate = null;
	private final static String msVersionNum = "52";

	static
	{
		try
		{
			Properties lProps = new Properties();
			lProps.load(classForName("com.syrorio.b2b.ee.ldap.rt.GNVLdapBuildNumber").getClassLoader().
				getResourceAsStream("com/syrorio/b2b/ee/ldap/rt/BuildInfo.properties"));
			String lsNum = lProps.getProperty("BuildNumber");
			String lsDate = lProps.getProperty("BuildDate");
			if (lsNum != null)
				miBuildNumber = Integer.parseInt(lsNum);
			if (lsDate != null)
				msBuildDate = lsDate + " ";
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

	/**
	 * Get build date from the build date field.
	 * @returns a calendar representing the build date of the code
	 * @throws GNVException indicating failure
	 */
	public static Calendar getBuildDate()
		throws GNVException
	{
		if (mCurrentBuildDate == null)
		{
			// The cached Calendar is created before parsing. After a ParseException it therefore
			// stays set to the current time, and later calls return that value without throwing.
			mCurrentBuildDate = Calendar.getInstance();
			SimpleDateFormat lFormatter = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
			try
			{
				Date lDate = lFormatter.parse(msBuildDate);
				mCurrentBuildDate.setTime(lDate);
			}
			catch (ParseException pe)
			{
				throw new GNVException("rt001110", pe);

			}
		}
		// Returns a clone so that callers cannot change the cached value.
		return (Calendar) mCurrentBuildDate.clone();
	}

	/**
	 * Get version number
	 */
	public static String getVersionNumber()
	{
		return msVersionNum;
	}

	static Class classForName(String asClassName)
	{
		try
		{
			return Class.forName(asClassName);
		}
		catch (ClassNotFoundException ex)
		{
			// Turns the checked exception into an Error, which the static initializer's catch of
			// Exception does not intercept.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
