package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Messages of the terminal (3270) design-time classes.
 */
public class GVTdsMessage extends GVMessage
{
	/**
	 * Must match GVTdsException's bundle so message and exception ids resolve alike.
	 */
	private static final String BUNDLE = "com.syrorio.b2b.ee.tds.dt.DTMessages";

	public GVTdsMessage(String asID)
	{
		super(asID);
	}

	public GVTdsMessage(String asID, Object[] aArgs)
	{
		super(asID, aArgs);
	}

	public GVTdsMessage(String asID, Object[] aHeaderArgs, Object[] aDetailArgs)
	{
		super(asID, aHeaderArgs, aDetailArgs);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(BUNDLE);
	}

	/** The text of a key of the terminal bundle, or else of the designer's bundles. */
	public static String getMsg(String asID)
	{
		GNVResourceBundle lRes = GNVResourceBundle.getBundle(BUNDLE);
		// Keys missing here fall back to the designer's bundles, so shared keys need no copy in
		// this bundle.
		return lRes.hasKey(asID) ? lRes.getString(asID) : GVMessage.getMsg(asID);
	}
}
