package com.syrorio.b2b.ee.edi.rt;

/**
 * Holds a single constant patch version id, exposed through a static getter.
 */
public class GNVPatchVersion
{
    private final static String msPatchVersion = "A";

    /**
     * Returns the patch version id.
     */
    public static String getPatchVersion()
    {
        return msPatchVersion;
    }
}
