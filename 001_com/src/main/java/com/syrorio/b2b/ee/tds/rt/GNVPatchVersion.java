package com.syrorio.b2b.ee.tds.rt;

/**
 * Holds the patch version of the product.
 */
public class GNVPatchVersion
{
	/**
	 * Empty means no patch level.
	 */
	private static final String msPatchVersion = "";
	public static String getPatchVersion()
	{
		return msPatchVersion;
	}
}
