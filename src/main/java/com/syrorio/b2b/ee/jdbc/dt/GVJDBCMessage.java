package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Texts and messages of the JDBC design-time screens.
 */
public class GVJDBCMessage extends GVMessage
{
	static final String BUNDLE = "com.syrorio.b2b.ee.jdbc.dt.DTMessages";

	public GVJDBCMessage(String asID)
	{
		super(asID);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(BUNDLE);
	}

	/** The text of a key of the JDBC bundle, or else of the designer's bundles. */
	public static String getMsg(String asID)
	{
		GNVResourceBundle lRes = GNVResourceBundle.getBundle(BUNDLE);
		// A key missing from the JDBC bundle falls back to GVMessage.getMsg, so designer-wide keys
		// work here too.
		return lRes.hasKey(asID) ? lRes.getString(asID) : GVMessage.getMsg(asID);
	}
}
