/*
 * Holds this package's fixed patch version, which is always "A".
 */
package com.syrorio.b2b.ee.sbl.rt;

public class GNVPatchVersion
{
    private static final String msPatchVersion = "A";
    
    public static String getPatchVersion() {
        return msPatchVersion; 
    }
}
