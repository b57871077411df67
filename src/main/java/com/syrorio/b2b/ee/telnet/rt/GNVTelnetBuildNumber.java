package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 *  Class for retrieving Telnet specific build information
 */

public class GNVTelnetBuildNumber {

  private static int miBuildNumber = 107;

  private static String msBuildDate = "Thu 04/07/2005";

  private static volatile Calendar mCurrentBuildDate = null;

  private static final String msVersionNum = "52";

  static {
    try {

      // Load the build number values from the properties
      // file in the resources directory.

      Properties lProps = new Properties();
      final String lsProps =
        "com/syrorio/b2b/ee/telnet/rt/BuildInfo.properties";

      Class c = GNVTelnetBuildNumber.mClassCache;
      if (c == null) {

        try {

          c = mClassCache =
            Class.forName("com.syrorio.b2b.ee.telnet.rt.GNVTelnetBuildNumber");

        } catch (ClassNotFoundException cnfe) {

          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }

      lProps.load(
        c.getClassLoader().getResourceAsStream(lsProps));

      String lsNum = lProps.getProperty("BuildNumber");
      String lsDate = lProps.getProperty("BuildDate");

      if (lsNum != null) {

        // A non-numeric BuildNumber throws NumberFormatException, caught below, so the compiled-in
        // 107 stays and the date is not read.
        miBuildNumber = Integer.parseInt(lsNum);
      }

      if (lsDate != null) {

        // The stored date gets a trailing space appended; getBuildDate parses it with "EEE
        // MM/dd/yyyy", which ignores text after the match.
        msBuildDate = lsDate + " ";
      }
    }

    catch (Exception ex) {

      // print stack trace and use whatever was statically
      // initialized for the build number

      ex.printStackTrace();
    }
  }

  /**
   *  Method for retrieving the build number
   *
   *  @return the int value representing the build number
   */
  public static int getBuildNumber() {

    return miBuildNumber;
  }

  /**
   *  Method for retrieving the build date
   *
   *  @return the build date as a Calendar object
   *  @exception GNVException
   */
  public static Calendar getBuildDate() throws GNVException {

    // The Calendar is built lazily on first call and cached; later calls skip parsing.
    if (mCurrentBuildDate == null) {

      Calendar lBuildDate = Calendar.getInstance();

      SimpleDateFormat lFormatter =
        new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);

      try {

        Date lDate = lFormatter.parse(msBuildDate);

        lBuildDate.setTime(lDate);
        mCurrentBuildDate = lBuildDate;
      }

      catch (ParseException pe) {

        // On a parse failure mCurrentBuildDate stays unset, so later calls throw again.
        throw new GNVException("rt001110", pe);
      }
    }

    // A clone is returned so callers cannot change the cached build date.
    return (Calendar) mCurrentBuildDate.clone();
  }

  /**
   *  Method for retrieving the version number
   *
   *  @return the version number as a String
   */
  public static String getVersionNumber() {

    return msVersionNum;
  }

  static Class mClassCache;
}
