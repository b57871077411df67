package com.syrorio.b2b.ee.http.rt;

/**
 * Holds a fixed patch version string, read through getPatchVersion.
 */
public class GNVPatchVersion {

    private static final String msPatchVersion = "";
    
	/**
	 * Return the patch version string
	 * 
	 * @return patch version string
	 */
	public static String getPatchVersion() {
		return msPatchVersion;

	}

}
