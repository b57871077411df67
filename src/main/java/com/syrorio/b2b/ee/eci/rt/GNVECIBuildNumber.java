package com.syrorio.b2b.ee.eci.rt;

import com.syrorio.b2b.rt.GNVException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Holds the build number, build date and version of this runtime. The compiled-in build values are
 * used unless BuildInfo.properties on the class path overrides them.
 */
public class GNVECIBuildNumber
{
   private static int miBuildNumber = 48;
   private static String msBuildDate = "Mon 03/10/2003 ";
   private static Calendar mCurrentBuildDate = null;
   /**
    * Contains the version number of the product.
    */
   private static final String msVersionNum = "52";

   static
   {
	   try
	   {
		   Properties prop = new Properties ();
		   // If the resource is missing, load gets null and throws. The catch below then leaves
		   // the compiled-in defaults in place.
		   prop.load(GNVECIBuildNumber.class.getClassLoader().getResourceAsStream ("com/syrorio/b2b/ee/eci/rt/BuildInfo.properties"));
		   String strBuildNumber = prop.getProperty("BuildNumber");
		   String strBuildDate = prop.getProperty("BuildDate");

		   if (strBuildNumber!=null)
		   {
			   /** Get the build number from the properties file **/
			   miBuildNumber = Integer.parseInt (strBuildNumber);
		   }

		   if (strBuildDate!=null)
		   {
			   /** Get the build date from the properties file **/
			   msBuildDate = strBuildDate + " ";  /** A trailing space is appended to the build date **/
		   }
	   }
	   catch (Exception e)
	   {
		   // A load or parse failure is only printed, so class initialization still succeeds and
		   // the compiled-in build values stay.
		   e.printStackTrace ();
	   }
   }
   /**
    * Returns the current build number.
    *
    * @return Current build number.
    */
   public static int getBuildNumber()
   {
      return miBuildNumber;
   }
   /**
    * Returns the current build date.
    *
    * @return Current build date.
    */
   public static Calendar getBuildDate() throws GNVException
   {
      // The parsed Calendar is cached, and each call returns a clone so callers cannot change the
      // cached date.
      if (mCurrentBuildDate == null)
      {
         /*
          * Only create the new Calendar the first time we hit this method.
          * For all subsequent calls, we will just be cloning the object
          * that was created the first time.
          */
         Calendar buildDate = Calendar.getInstance();
         DateFormat simpleDateFormat =
            new SimpleDateFormat("EEE MM/dd/yyyy", Locale.ENGLISH);
         try
         {
            // The pattern has no trailing space, so the parse stops before the space appended to
            // the build date.
            Date dateObj = simpleDateFormat.parse(msBuildDate);
            buildDate.setTime(dateObj);
            mCurrentBuildDate = buildDate;
         }
         catch (ParseException e)
         {
            // An unparsable build date reaches callers as a GNVException. The cache stays
            // empty, so the next call retries the parse.
            throw new GNVException("rt001110", e);
         }
      }
      return (Calendar) mCurrentBuildDate.clone();
   }
   /**
    * Returns the version number of the product.
    *
    * @return Version number value.
    */
   public static String getVersionNumber()
   {
      return msVersionNum;
   }

   static Class
   class$(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
