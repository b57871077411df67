/*
 * Exposes a fixed patch version string through one static getter.
 */
package com.syrorio.b2b.ee.eci.rt;

public class GNVPatchVersion {
	private static final String msPatchVersion = "A";
	
	public static String getPatchVersion() {
		
		return msPatchVersion;
	}
	
}
