/*
 * Holds the fixed patch version string for this package and hands it out through a static getter.
 */
package com.syrorio.b2b.ee.ldap.rt;

public class GNVPatchVersion
{
  private static final String msPatchVersion = "D";
  public GNVPatchVersion(){}
  public static String getPatchVersion()
  {
    return msPatchVersion;
  }
}
