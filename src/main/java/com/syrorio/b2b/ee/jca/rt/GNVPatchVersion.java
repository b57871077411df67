/*
 * Exposes a constant patch version string through one static accessor.
 */
package com.syrorio.b2b.ee.jca.rt;

/**
 * Reports the patch version.
 */

public class GNVPatchVersion
{
    private static final String msPatchVersion = "";

    public static String getPatchVersion()
    {
        return msPatchVersion;
    }
}
