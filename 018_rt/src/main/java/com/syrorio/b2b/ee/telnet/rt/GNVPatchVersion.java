/*
 * Exposes a fixed patch-level string through a static getter.
 */
package com.syrorio.b2b.ee.telnet.rt;

public class GNVPatchVersion {
   
  private static final String msPatchVersion = "B";
  
  public static String getPatchVersion(){
    return msPatchVersion;
  }
    

}
