/*
 * Supplies the patch suffix appended to the process build number.
 */
package com.syrorio.b2b.ee.process.rt;

public class GNVPatchVersion
{
  private static final String msPatchVersion = "";

  public static String getPatchVersion()
  {
    return msPatchVersion;
  }

}
