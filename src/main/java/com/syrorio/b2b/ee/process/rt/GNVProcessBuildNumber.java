/*
 * Reports build metadata for the process runtime: a build number and build date that start from
 * built-in defaults and may be replaced at class load by BuildInfo.properties, plus fixed version
 * strings. The date string is parsed into a Calendar on the first getBuildDate call and cached.
 * The build number can also be joined with the patch suffix from GNVPatchVersion.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 *  This class provides the build number of GEM Process-related files.
 *  The build number and date default to stored values and may be
 *  overridden from BuildInfo.properties.
 *
 */

public class GNVProcessBuildNumber
{
  private static int miBuildNumber = 220;
  private static String msBuildDate = "Mon 03/17/2003 ";

  private static Calendar mCurrentBuildDate = null;

  private final static String msVersionNum = "52";
  private final static String msDisplayVersionNum = "5.2";


  /**
   * Runs once at class load and reads the properties through the class loader, so the file must be
   * on the classpath under this package path.
   */
  static
  {
    try
    {
      Properties buildInfo = new Properties();
      buildInfo.load( GNVProcessBuildNumber.class.getClassLoader().
          getResourceAsStream("com/syrorio/b2b/ee/process/rt/BuildInfo.properties") );
      String sBuildNumber = buildInfo.getProperty("BuildNumber");
      String sBuildDate = buildInfo.getProperty("BuildDate");

      if (sBuildNumber != null)
      {
        // A non-numeric BuildNumber throws here and skips the BuildDate override below.
        miBuildNumber = Integer.parseInt(sBuildNumber);
      }

      if (sBuildDate != null)
      {
        // The trailing space keeps the loaded value in the same form as the default. Parsing reads
        // only the leading date and ignores any text after it.
        msBuildDate = sBuildDate + " ";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  public static int getBuildNumber()
  {
    return(miBuildNumber);
  }

  public static Calendar getBuildDate() throws GNVException
  {
    if (mCurrentBuildDate == null)
    {
      mCurrentBuildDate = Calendar.getInstance();
      DateFormat dateFormat = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
      Date buildDate;
      try
      {
        buildDate = dateFormat.parse(msBuildDate);
        mCurrentBuildDate.setTime(buildDate);
      }
      catch (ParseException pe)
      {
        throw new GNVException("rt001110", pe);
      }
    }

    // Returns a copy so callers cannot change the cached date.
    return (Calendar)mCurrentBuildDate.clone();
  }

  public static String getVersionNumber()
  {
    return(msVersionNum);
  }

  public static String getDisplayVersionNumber()
  {
    return(msDisplayVersionNum);
  }

  /**
   * This method will return the BuildNumber with any patch version
   * appended
   */
  public static String getBuildNumberAndPatchVersion()
  {
    return (Integer.toString(miBuildNumber) +  GNVPatchVersion.getPatchVersion());
  }
}
