/*
 * Supplies the build number, build date and version strings as static values. The static
 * initialiser reads BuildInfo.properties through this class's own class loader. It replaces the
 * built-in number and date when those keys are present. If the resource or parsing fails, the
 * stack trace is printed and the built-in values stay. getBuildDate() parses the date string once,
 * on first call, and then returns clones, so callers cannot change the cached Calendar.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVUnisysBuildNumber
{
  private static int miBuildNumber = 27;
  private static String msBuildDate = "Mon 03/17/2003 ";
  private static Calendar mCurrentBuildDate = null;
  private static final String msVersionNum = "52";
  private static String msDisplayVersionNum = "5.2";
  /**
   * Holds the Class object, filled by classForName on first use in the static initialiser.
   */
  static Class buildNumberClass;
  
  static
  {
	try
	{
		Properties props = new Properties();
		InputStream in =
			(buildNumberClass == null ? (buildNumberClass = classForName("com.syrorio.b2b.ee.unisys.rt.GNVUnisysBuildNumber")) : buildNumberClass).getClassLoader()
			  .getResourceAsStream("com/syrorio/b2b/ee/unisys/rt/BuildInfo.properties");
		props.load(in);
		String strInt =  props.getProperty("BuildNumber");
		String strDate = props.getProperty("BuildDate");

    	if (strInt != null)
      	miBuildNumber = Integer.parseInt(strInt);

		if (strDate != null)
			msBuildDate = strDate + " ";
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
  }

  public static int getBuildNumber()	{ return miBuildNumber; }

  public static Calendar getBuildDate() throws GNVException {
    if (mCurrentBuildDate == null) {
      mCurrentBuildDate = Calendar.getInstance();
      // The pattern expects a day name then month/day/year, and Locale.ENGLISH makes the day names
      // parse whatever the default locale is.
      DateFormat dateFormat = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
      try {
          Date d = dateFormat.parse(msBuildDate);
		  mCurrentBuildDate.setTime(d);
      }
      catch(ParseException e) {
        throw new GNVException("rt001110", e);
      }
    }
    return (Calendar) mCurrentBuildDate.clone();
  }


  public static String getVersionNumber()		{ return msVersionNum; }

  public static String getDisplayVersionNumber()		{ return msDisplayVersionNum; }
  
  static Class classForName(String className)
  {
    try
    {
		return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // NoClassDefFoundError is an Error, not an Exception, so the static initialiser's catch does
      // not absorb it and class initialisation fails.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
