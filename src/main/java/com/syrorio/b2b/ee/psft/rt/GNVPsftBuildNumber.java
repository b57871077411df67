/*
 * Holds the PeopleSoft adapter's build number, build date and version as static values. A static
 * initializer replaces the default number and date with values from BuildInfo.properties on the
 * class path. If that step fails, the stack trace is printed and any values not yet assigned keep
 * their defaults. getBuildDate parses the date text on first use and caches the resulting
 * Calendar.
 */
package com.syrorio.b2b.ee.psft.rt;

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
 * Build number, build date and version of the PeopleSoft adapter.
 *
 */
public class GNVPsftBuildNumber {

  private static int miBuildNumber = 0;
  private static String msBuildDate = "Fri 03/12/2003 ";
  private static Calendar mCurrentBuildDate = null;
  private static final String msVersionNum = "52";

  static {
    try {
      Properties _props = new Properties();
      // Reaches the class loader through classForName on this class; a missing resource gives a
      // null stream, which makes load throw and lands in the catch below.
      InputStream is = classForName("com.syrorio.b2b.ee.psft.rt.GNVPsftBuildNumber").getClassLoader().
          getResourceAsStream("com/syrorio/b2b/ee/psft/rt/BuildInfo.properties");
      _props.load(is);

      String _build = _props.getProperty("BuildNumber");
      String _date = _props.getProperty("BuildDate");

      if (_build != null) {
        // Non-numeric text makes parseInt throw before the date line runs, so a bad build number
        // also leaves the default date in place.
        miBuildNumber = (Integer.parseInt(_build));
      }
      if (_date != null) {
        // The trailing space keeps the same shape as the default text.
        msBuildDate = _date + " ";
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static int getBuildNumber() {
    return miBuildNumber;
  }

  public static Calendar getBuildDate() throws GNVException {
    if (mCurrentBuildDate == null) {
      mCurrentBuildDate = Calendar.getInstance();
      // The pattern reads an English day name followed by month/day/year; parse stops before the
      // trailing space.
      DateFormat formatter = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
      try {
        Date date = formatter.parse(msBuildDate);
        mCurrentBuildDate.setTime(date);
      }
      catch (ParseException e) {
        throw new GNVException("rt001110", e);
      }
    }
    // A clone is returned so callers cannot change the cached calendar.
    return (Calendar) mCurrentBuildDate.clone();
  }

  public static String getVersionNumber() {
    return msVersionNum;
  }

  /**
   * Loads a class by name, turning a missing class into an error.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
