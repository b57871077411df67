package com.syrorio.b2b.ee.jms.rt;

/**
* GNVPatchVersion holds the patch version information of this package.
*/
public class GNVPatchVersion {

  /**
   * Not read; getPatchVersion returns its own literal.
   */
  private static final String msPatchVersion = "";

  /**
   * Returns the patch version as a String
   */
  public static String getPatchVersion() {

    return "";
  }

}
