package com.syrorio.b2b.ee.eci.rt;

/**
 * Defines the patch version information.
 *
 */
public class GNVPatchVersion
{
   /** Patch version. */
   private final static String msPatchVersion = "";

   /**
    * Returns the current patch version.
    *
    * @return Current patch version string.
    */
   public static String getPatchVersion()
   {
      // The patch version is empty when no patch applies.
      return msPatchVersion;
   }

}
