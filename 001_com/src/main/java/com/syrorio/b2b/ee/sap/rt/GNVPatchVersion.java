/*
 * Exposes a fixed patch version string through a static getter.
 */
package com.syrorio.b2b.ee.sap.rt;

public class GNVPatchVersion {

	private static final String msPatchVersion="";
	
	public static String getPatchVersion() {
		return msPatchVersion;
	}
} // end public class GNVPatchVersion
