package com.syrorio.b2b.rt;

/**
 * Holds the patch version of the runtime.
 */
public class GNVPatchVersion
{
	/** Patch Version Value */
	private final static String msPatchVersion = "F";
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Get Patch Version Value.
     *
     * @return Patch Version Value.
     */
    public static String getPatchVersion()
    {
        // The value is a compile-time constant, so every call returns the same string with no
        // allocation.
        return msPatchVersion;
    }
}
