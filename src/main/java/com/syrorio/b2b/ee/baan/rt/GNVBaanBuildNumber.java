/*
 * Reports build information: a build number and build date loaded once from a properties resource
 * when the class initializes, plus a fixed version string. Built-in defaults are kept for any key
 * the resource lacks. getBuildDate parses the date text on first use and caches the resulting
 * calendar.
 */
package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class GNVBaanBuildNumber
{
   private static int miBuildNumber = 0;
   private static String msBuildDate = "Fri 03/12/2003 ";
   private static Calendar mCurrentBuildDate = null;

   private static final String msVersionNum = "52";

   static {
      // Any failure, such as a missing resource or a non-numeric BuildNumber, is printed and
      // leaves the defaults in place.
      try {
         Properties props = new Properties();

         props.load( GNVBaanBuildNumber.class.getClassLoader().getResourceAsStream( "com/syrorio/b2b/ee/baan/rt/BuildInfo.properties" ) );

         String sBuildNumber = props.getProperty( "BuildNumber" );
         String sBuildDate = props.getProperty( "BuildDate" );

         if ( sBuildNumber != null ) {
            miBuildNumber = Integer.parseInt( sBuildNumber );
         }

         if ( sBuildDate != null ) {
            // The trailing space keeps the loaded value in the same form as the default.
            msBuildDate = sBuildDate + " ";
         }
      } catch ( Exception ex ) {
         ex.printStackTrace();
      }
   }


   /**
    * Get the current build number.
    */
   public static int getBuildNumber()
   {
      return miBuildNumber;
   }

   /**
    * Get the current build date.
    */
   public static Calendar getBuildDate()
      throws GNVException
   {
      // Parsing runs only on the first call; the format expects an abbreviated English day name
      // followed by month/day/year.
      if (mCurrentBuildDate == null) {
         mCurrentBuildDate = Calendar.getInstance();

         // Parse the date based on the parsing rules.
		   SimpleDateFormat dateFormat = new SimpleDateFormat ("EEE MM/dd/yyyy", Locale.ENGLISH);
         try {
            Date dt = dateFormat.parse(msBuildDate);
            mCurrentBuildDate.setTime(dt);
         }
         catch (ParseException ex) {
            // An unparseable date surfaces as a GNVException with message id rt001110.
            throw new GNVException ("rt001110", ex);
         }
      }

      // Return a clone of the build date
      return (Calendar)mCurrentBuildDate.clone();
   }

   /**
    * Get the version number.
    */
   public static String getVersionNumber()
   {
      return msVersionNum;
   }
}
