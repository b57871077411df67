package com.syrorio.b2b.ee.edi.rt;

/**
 * Holds the patch version string of this product.
 */

public class GNVPatchVersion
{
    /**
     * Empty means no patch is installed.
     */
    private static final String msPatchVersion = "";
    
    /**
     *  Return the patch version; empty if no patch installed.
     */
    public static String getPatchVersion()
    {
        return msPatchVersion;
    }
}
