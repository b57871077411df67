/*
 * Returns a constant patch-level string through a single static getter.
 */
package com.syrorio.b2b.ee.jms.rt;

public class GNVPatchVersion
{
   private static final String msPatchVersion = "D";

   public static String getPatchVersion()
   {
      return msPatchVersion;
   }
}
