package com.syrorio.b2b.ee.ericom.rt;

/**
 * Class containing the Patch version identifer.
 *
*/
public class GNVPatchVersion
{
	/**
	 * Fixed patch identifier returned by getPatchVersion.
	 */
	private static final String msPatchVersion = "B";

    public static String getPatchVersion() 
    {
        return  msPatchVersion;
    }
}
