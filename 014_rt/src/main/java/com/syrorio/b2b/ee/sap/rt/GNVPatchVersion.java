package com.syrorio.b2b.ee.sap.rt;

public class GNVPatchVersion
{
   /**
    * The patch level is a fixed string; change it here when this library is patched.
    */
   private static final String msPatchVersion     = "A";                    // Patch level on this library

   /** 
    * Get the patch version on this library.
    * 
    */
   public static String getPatchVersion()
   {
      return msPatchVersion;
   }
}
