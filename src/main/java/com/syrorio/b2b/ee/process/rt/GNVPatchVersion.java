/*
 * Exposes a fixed patch version letter through a static accessor.
 */
package com.syrorio.b2b.ee.process.rt;

public class GNVPatchVersion
{
	private static final String msPatchVersion = "B";
	
	public static String getPatchVersion()
	{
		return msPatchVersion;
	}

}
