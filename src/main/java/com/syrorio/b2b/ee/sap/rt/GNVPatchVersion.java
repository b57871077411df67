package com.syrorio.b2b.ee.sap.rt;

/**
 * GNVPatchVersion is used to keep track of the patch version.
 */
public class GNVPatchVersion {

	// patch version number
	private static final String msPatchVersion = "B";
	
	/**
	 * Returns the fixed value "B"; it never changes at runtime.
	 */
	public static String getPatchVersion() {
		return msPatchVersion;	
	}
	
}
