/*
 * Lazily builds one shared object that loads a resource bundle for the default locale and hands
 * out its strings. instance() creates that object on first call; the getString overloads then look
 * up a key and, when given arguments, format the text with MessageFormat. The one-, two- and
 * three-argument String overloads pack their arguments into an array for the Object[] form, but
 * fall back to the plain unformatted text when any argument is null.
 */
package com.ibm.record.ctypes;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

  /**
  * Resource Bundle for the CTypes.
  *
  * @see com.ibm.record.ctypes
  *
  */
   public class CTypesResource implements Serializable
   {
      private static String copyright =
         "(c) Copyright IBM Corporation 1998.";

      /**
       * Bundle keys; each constant's value is the same as its name, so the text itself lives only
       * in the bundle.
       */
      static final String CTCCDN = "CTCCDN";
      static final String CTCCSD = "CTCCSD";
      static final String CTCDDN = "CTCDDN";
      static final String CTCDSD = "CTCDSD";
      static final String CTCFDN = "CTCFDN";
      static final String CTCFSD = "CTCFSD";
      static final String CTCIDN = "CTCIDN";
      static final String CTCISD = "CTCISD";
      static final String CTCLDN = "CTCLDN";
      static final String CTCLSD = "CTCLSD";
      static final String CTCLLDN = "CTCLLDN";
      static final String CTCLLSD = "CTCLLSD";
      static final String CTCSDN = "CTCSDN";
      static final String CTCSSD = "CTCSSD";
      static final String CTCWCDN = "CTCWCDN";
      static final String CTCWCSD = "CTCWCSD";
      static final String CTATDN = "CTATDN";
      static final String CTATSD = "CTATSD";
      static final String CTRTDN = "CTRTDN";
      static final String CTRTSD = "CTRTSD";
      static final String CTUNDN = "CTUNDN";
      static final String CTUNSD = "CTUNSD";
      static final String CTRADN = "CTRADN";
      static final String CTRASD = "CTRASD";
      static final String CTBTSIDN = "CTBTSIDN";
      static final String CTBTSISD = "CTBTSISD";
      static final String CTTSIDN = "CTTSIDN";
      static final String CTTSISD = "CTTSISD";
      static final String CTATSIDN = "CTATSIDN";
      static final String CTATSISD = "CTATSISD";

      /**
       * Static, and assigned only by the private constructor, so it stays null until instance()
       * has succeeded once.
       */
      private static ResourceBundle res_ = null;
      private static CTypesResource global_ = null;
      /**
       * One-element array used only as the monitor for instance().
       */
      private static byte[] resourceLock_ = new byte[]{0};

/**
  * Constructor for the Resource
  */
      private CTypesResource() throws MissingResourceException
      {
         // The locale is read once, at first construction; if no bundle is found, the
         // MissingResourceException leaves instance() and global_ stays null, so the next call
         // tries again.
         res_ = ResourceBundle.getBundle("com.ibm.record.ctypes.CTypesResourceBundle",
                              Locale.getDefault());

      }

 /**
  * Get a resource bundle string.
  *
  */
     public final String getString(String key) throws MissingResourceException {
         // An unknown key throws MissingResourceException rather than returning null.
         return res_.getString(key);
     }

 /**
  * Get a resource bundle string with substitution support.
  *
  */
     public final String getString(String key, Object[] fmt) throws MissingResourceException {
         String basemsgfmt = res_.getString(key);
         // A new MessageFormat is built on every call; a pattern such as "value {0}" with {"7"}
         // gives "value 7", and single quotes in the pattern act as escapes.
         MessageFormat msgfmt = new MessageFormat(basemsgfmt);
         return msgfmt.format(fmt);
     }

 /**
  * Get a resource bundle string with substitution support.
  *
  */


      public final String getString(String key, String fmt1) throws MissingResourceException {
         // With a null argument the raw pattern is returned, so any {0} placeholder stays
         // unexpanded in the text.
         if (fmt1 != null)
         {

            Object[] msgobj = new Object[1];
            msgobj[0] = fmt1;
            return getString(key, msgobj);
         }
         else
         {
            return getString(key);
         }
      }
 /**
  * Get a resource bundle string with substitution support.
  *
  */


      public final String getString(String key, String fmt1, String fmt2) throws MissingResourceException {
         // If either argument is null, neither is substituted.
         if (fmt1 != null && fmt2 != null)
         {

            Object[] msgobj = new Object[2];
            msgobj[0] = fmt1;
            msgobj[1] = fmt2;
            return getString(key,msgobj);
         }
         else
         {
            return getString(key);
         }
      }

 /**
  * Get a resource bundle string with substitution support.
  *
  */


      public final String getString(String key, String fmt1, String fmt2, String fmt3) throws MissingResourceException {
         if (fmt1 != null && fmt2 != null && fmt3 != null)
         {

            Object[] msgobj = new Object[3];
            msgobj[0] = fmt1;
            msgobj[1] = fmt2;
            msgobj[2] = fmt3;
            return getString(key,msgobj);
         }
         else
         {
            return getString(key);
         }
      }
 /**
  * Return the resource for this object.
  *
  */


     public static CTypesResource instance() throws MissingResourceException {
         // The outer check skips locking once the instance exists; the inner check stops two
         // threads that both passed the outer one from each building an instance.
         if (global_ == null) {
             synchronized (resourceLock_) {
                 if (global_ == null) {
                     global_ = new CTypesResource();
                 }
             }
         }
         return global_;
     }

   }
