package com.syrorio.b2b.ee.eci.rt;

public class GNVPatchVersion {

	/**
	 * Compile-time constant, so callers may inline it when compiled.
	 */
	private static final String msPatchVersion =   "B" ;

	/**
	 * returns the Patch version code
	 * @return java.lang.String
	 */
	public static String getPatchVersion() {
		return msPatchVersion;
	}

}
