/*
 * Returns a fixed patch version string through a static getter; instances carry no state.
 */
package com.syrorio.b2b.ee.telnet.rt;

public class
GNVPatchVersion
{
	private final static String msPatchVersion="C";
	
	public
	GNVPatchVersion()
	{
	}
	
	public static String
	getPatchVersion()
	{
		return msPatchVersion;
	}
}
